/*
 * Records user-behaviour events through LogManager. Most log methods that build an array and pass
 * it on put a device id under "did", then add event-specific values. The array alternates keys and
 * values and goes with a fixed event id to addEvents. The same pairs are then written to the debug
 * log through showAttributesInfo. addEvents keeps failures of the logging layer away from callers:
 * it returns false for an empty event id, a missing LogManager instance or any exception, and true
 * only when the stored id is zero or more.
 */
package cn.com.galvevio.locallog.manager;

import android.text.TextUtils;

import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDDeviceUtil;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.List;

/**
 * 用户行为日志相关统计.
 */
public class LogEventsManager {
    /**
     * Tag for every VDLog.d call made by this class.
     */
    private static final String TAG = LogEventsManager.class.getSimpleName();

    public static final String DETAIL_TYPE_VIDEO = "video";
    public static final String DETAIL_TYPE_LIVE = "live";
    public static final String DETAIL_TYPE_WEBPLAY = "webplay";
    public static final String DETAIL_TYPE_ACTIVITY = "activity";

    public static final String FROM_TAB_COLUMN = "column";
    public static final String FROM_TAB_CHANNEL = "channel";
    public static final String FROM_TAB_CHOICE = "choice";
    public static final String FROM_TAB_USERCENTER = "usercenter";
    public static final String FROM_TAB_OTHER = "other";

    public static final String FROM_SUBTAB_HISTORY = "历史";
    public static final String FROM_SUBTAB_FAVORITE = "收藏";
    public static final String FROM_SUBTAB_DOWNLOAD = "下载";
    public static final String FROM_SUBTAB_SCAN = "扫码";
    public static final String FROM_SUBTAB_SEARCH = "搜索";

    public static final String FROM_MODULE_POPULARIZE = "推广";
    public static final String FROM_MODULE_KEYIMAGE = "焦点图";
    public static final String FROM_MODULE_LIVE= "直播";

    /**
     * params is read as alternating keys and values; a null from becomes an empty string so
     * LogManager never receives null for it, and any exception thrown inside is swallowed and
     * reported as false.
     */
    public static Boolean addEvents(String from, String event_id, String... params) {
        if (!TextUtils.isEmpty(event_id)) {
            try {
                LogManager logManager = LogManager.getInstance();
                if (logManager != null) {
                    long id = logManager.addEvents(from == null ? "" : from, event_id, params);
                    // Only a non-negative id from LogManager counts as success.
                    return id >= 0;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Variant with no from value and no attributes; it follows the same empty-id, missing-instance
     * and exception rules as the overload above.
     */
    public static Boolean addEvents(String event_id) {
        if (!TextUtils.isEmpty(event_id)) {
            try {
                LogManager logManager = LogManager.getInstance();
                if (logManager != null) {
                    long id = logManager.addEvents(event_id);
                    return id >= 0;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public static void logFirstGuideEvent() {
        String[] ss = {"", ""};
    }

    public static void logTabEvent(final String type) {
        String[] ss = {"tab", type};
    }

    public static void logPickedTabEvent(String type, int cardid, String cardtitle, String cardcreate, String url) {
        String[] ss = {"type", type, "cardid", String.valueOf(cardid), "cardtitle", cardtitle, "cardcreate", cardcreate, "data", url};
    }

    public static void logLiveEvent(String type, String live_id) {
        String[] ss = {"type", type, "vid", live_id};
    }

    public static void logProgramEvent(String type, String programname, String starttime, String endtime) {
        String[] ss = {"type", type, "program", programname, "programid", starttime, "data", endtime};
    }

    public static void logUserEvent(String type, String data) {
        String[] ss = {"type", type, "data", data};
    }

    public static void logOfflineCacheEvent(String type, String data) {
        String[] ss = {"type", type, "vurl", data};
    }

    public static void logHistoryEvent(String type, String data) {
        String[] ss = {"type", type, "vurl", data};
    }

    public static void logFavoriteEvent(String type, String data) {
        String[] ss = {"type", type, "vurl", data};
    }

    public static void logFeedbackEvent() {
        String[] ss = {"", ""};
    }

    public static void logAboutUsEvent() {
        String[] ss = {"", ""};
    }

    public static void logPlayVideoEvent(String type) {
        String[] ss = {"type", "play", "data", type};
    }

    public static void logShareEvent(String type) {
        String[] ss = {"type", "share", "data", type};
    }

    public static void logChatRoomEvent(String type) {
        String[] ss = {"type", type};
    }

    public static void logLiveDetailEvent(String type) {
        String[] ss = {"vid", type};
    }

    public static void logLivePlayEvent(String type) {
        String[] ss = {"type", "liveshare", "data", type};
    }

    public static void logAboutShowEvent(final List<SeriesVideoData> vd) {
        if (vd != null &&
                vd.size() == 0) {
        }
    }

    public static void logAboutPlayEvent(final VDVideoInfo vd) {
    }

    /**
     * App启动事件
     */
    public static void logAppLaunchEvent() {
        // The launch event sends six pairs: device id, model, the fixed system type "android", OS
        // version, app version and user id.
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        String dType = VDDeviceUtil.getMobileModel();
        String sysType = "android";
        String sysVersion = VDGlobal.getOSVersionStr();
        String appVersion = VDApkUtil.getAppVersion();
        String appUid = "0"; // 0表示未登录的用户
        // When an access token exists its uid replaces the "0" placeholder; otherwise the
        // not-logged-in value is sent.
        Oauth2AccessToken token = AccountManager.getInstance().getAccessToken();
        if (token != null) {
            appUid = token.getUid();
        }
        String[] attributes = new String[]{
                "did", did,
                "dtype", dType,
                "systype", sysType,
                "sysversion", sysVersion,
                "appversion", appVersion,
                "appuid", appUid};
        // Every event in this class passes an empty from, and the event id string is sent exactly
        // as written.
        addEvents("", "SV_AppLanch", attributes);
        // The debug line is written whether or not addEvents reported success.
        VDLog.d(TAG, "[用户行为日志上报]App启动事件." + showAttributesInfo(attributes));
    }

    /**
     * 欢迎页点击跳转子页面
     */
    public static void logFlashActionClickedEvent(Splash item) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // item is dereferenced outside any try, so a null Splash throws a NullPointerException
        // here before anything is recorded.
        String[] attributes = new String[]{
                "did", did,
                "image_url", item.image_url,
                "action_type", item.type,
                "action_target", item.target,
                "start_time", item.start_time,
                "end_time", item.end_time};
        addEvents("", "SV_FlashActionClicked", attributes);
        VDLog.d(TAG, "[用户行为日志上报]欢迎页点击跳转子页面." + showAttributesInfo(attributes));
    }


    /**
     * 跳转详情页
     */
    public static void logDetailClickedEvent(String fromTab, String fromSubTab, String fromModule, String detailType, String detailTitle, String detailId) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // The arguments go out in order as from_tab, from_subtab, from_module, detail_type,
        // detail_title and detail_id; null arguments stay null in the array handed to addEvents.
        String[] attributes = new String[]{
                "did", did,
                "from_tab", fromTab,
                "from_subtab", fromSubTab,
                "from_module", fromModule,
                "detail_type", detailType,
                "detail_title", detailTitle,
                "detail_id", detailId};
        addEvents("", "SV_DetailClicked", attributes);
        VDLog.d(TAG, "[用户行为日志上报]跳转详情页." + showAttributesInfo(attributes));
    }


    /**
     * 分享渠道选择
     */
    public static void logActivitySharedEvent(String sv_liveId, String activityUrl, String feedId, String shareTo) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // The keys follow the array, not the parameter names: sv_liveId is sent under
        // activity_title and feedId under share_from.
        String[] attributes = new String[]{
                "did", did,
                "activity_title", sv_liveId,
                "activity_url", activityUrl,
                "share_from", feedId,
                "share_to", shareTo};
        addEvents("", "SV_Shared", attributes);
        VDLog.d(TAG, "[用户行为日志上报]活动分享选择渠道." + showAttributesInfo(attributes));
    }

    /**
     * 列表式点击进入栏目子页面
     */
    public static void logColumnClickedEvent(String from_pos, String fromTitle) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // from_pos is reported under the key column_id.
        String[] attributes = new String[]{
                "did", did,
                "column_id", from_pos,
                "column_title", fromTitle};
        addEvents("", "SV_ColumnClicked", attributes);
        VDLog.d(TAG, "[用户行为日志上报]点击进入栏目子页面." + showAttributesInfo(attributes));
    }

    /**
     * 详情页-相关推荐点击
     */
    public static void logDetailRelativeClickedEvent(String originVid, String originTitle, String relativeId, String relativeTitle) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // The video being viewed goes out as current_id and current_title, and the clicked
        // recommendation as relative_id and relative_title.
        String[] attributes = new String[]{
                "did", did,
                "current_id", originVid,
                "current_title", originTitle,
                "relative_id", relativeId,
                "relative_title", relativeTitle};
        addEvents("", "SV_DetailRelativeClicked", attributes);
        VDLog.d(TAG, "[用户行为日志上报]点击详情页相关推荐." + showAttributesInfo(attributes));
    }

    /**
     * 各类按钮点击事件
     */
    public static void logButtonClickedEvent(String type) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // Only the device id and the caller's button type are sent.
        String[] attributes = new String[]{
                "did", did,
                "type", type};
        addEvents("", "SV_ButtonClicked", attributes);
        VDLog.d(TAG, "[用户行为日志上报]各类按钮被点击." + showAttributesInfo(attributes));
    }


    /**
     * 用户登陆
     */
    public static void logLoginEvent(String type) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // The login attempt carries just the device id and the type string given by the caller.
        String[] attributes = new String[]{
                "did", did,
                "type", type};
        addEvents("", "SV_Login", attributes);
        VDLog.d(TAG, "[用户行为日志上报]用户登陆." + showAttributesInfo(attributes));
    }


    /**
     * 登陆成功
     */
    public static void logLoginSuccessEvent(String uid, String type) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // Unlike logAppLaunchEvent, the user id comes from the caller rather than from the stored
        // access token.
        String[] attributes = new String[]{
                "did", did,
                "appuid", uid,
                "type", type};
        addEvents("", "SV_LoginSuccess", attributes);
        VDLog.d(TAG, "[用户行为日志上报]用户登陆成功." + showAttributesInfo(attributes));
    }

    /**
     * Push相关统计
     */
    public static void logPushEvent(String push_id, String push_title) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // Push events carry the push id and title exactly as received.
        String[] attributes = new String[]{
                "did", did,
                "push_id", push_id,
                "push_title", push_title};
        addEvents("", "SV_Push", attributes);
        VDLog.d(TAG, "[用户行为日志上报]Push相关统计." + showAttributesInfo(attributes));
    }

    /**
     * 广告相关统计
     */
    public static void logAdvertisementEvent(boolean isPreadAd,boolean isOpenAdDetail,String adId,String adTitle,String startTime,String endTime) {
        String did = VDDeviceUtil.getInstance().getRealSinaDid();
        // The two flags pick fixed labels: type is the pre-roll label when isPreadAd is true and
        // the still-frame label otherwise, and action is the ad-detail label when isOpenAdDetail
        // is true and the skip label otherwise; id, title and the two times are passed through
        // unchanged.
        String[] attributes = new String[]{
                "did", did,
                "type", isPreadAd?"前贴片广告":"静帧广告",
                "action",isOpenAdDetail?"广告详情":"广告跳过",
                "id",adId,
                "title",adTitle,
                "start_time",startTime,
                "end_time",endTime
        };
        addEvents("", "SV_Advertisement", attributes);
        VDLog.d(TAG, "[用户行为日志上报]广告相关统计." + showAttributesInfo(attributes));
    }

    /**
     * 显示日志
     */
    private static String showAttributesInfo(String[] attributes) {
        // Formats pairs as {key:value,...}: for {"did","d1","type","x"} the loop runs with i=0 and
        // i=2 and yields "{did:d1,type:x}"; a trailing key with no value is dropped, an empty or
        // one-element array gives "{}", and a null array gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (attributes != null) {
            int len = attributes.length;
            sb.append("{");
            // i advances by two only after a complete pair is appended; a lone last key ends the
            // loop through the break.
            for (int i = 0; i < len; ) {
                int j = i + 1;
                if (j < len) {
                    String key = attributes[i];
                    String vlaue = attributes[j];
                    sb.append(key).append(":").append(vlaue).append(",");
                    i = j + 1;
                } else {
                    break;
                }
            }
            // Strips the comma after the last pair; when no pair was written the builder holds
            // only "{" and nothing is removed.
            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("}");
        }
        return sb.toString();
    }

}
