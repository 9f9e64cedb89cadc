/*
 * Gathers event tag names as public string constants, each value starting with SV_; the class has
 * no state and no methods. Each is a static final String set to a literal, which makes it a
 * compile-time constant that Java copies into every class that reads it, so changing a value means
 * recompiling those classes too, not only this one.
 */
package com.sina.sinavideo.util;

/**
 * Only constants are declared, and none needs an instance to be read. Several tags carry identical
 * Javadoc text, so the constant name, not its comment, is what tells them apart.
 */
public class ReportUtil {

    /**
     * 直播列表页面，tab_select
     */
    public static final String TAG_TAB_SELECT = "SV_TabSelect";

    /**
     * 直播列表页面，tab_live
     */
    public static final String TAG_TAB_LIVE = "SV_TabLive";

    /**
     * app启动log
     */
    public static final String TAG_APPLANCH = "SV_AppLanch";

    /**
     * 表示列表页中频道点击行为
     */
    public static final String TAG_COLUMN_CLICKED = "SV_ColumnClicked";

    /**
     * 表示列表页直播卡片的显示
     */
    public static final String TAG_TAB_CARD_SHOW = "SV_TabCardShow";

    /**
     * 表示列表页中节目单按钮点击行为
     */
    public static final String TAG_TAB_PROGRAM = "SV_TabProgram";

    /**
     * 表示列表页中频道按钮点击行为
     */
    public static final String TAG_TAB_CHANNEL = "SV_TabChannel";

    /**
     * 详情页打点
     */
    public static final String TAG_DETAIL = "SV_Detail";

    /**
     * 详情页打点
     */
    public static final String TAG_DETAIL_ABOUT_SHOW = "SV_DetailAboutShow";

    /**
     * 详情页打点
     */
    public static final String TAG_DETAIL_ABOUT_PLAY = "SV_DetailAboutPlay";

    /**
     * 详情页的点击行为打点
     */
    public static final String TAG_DETAIL_CLICKED = "SV_DetailClicked";

    /**
     * 详情页的相关视频的点击行为打点
     */
    public static final String TAG_DETAIL_RELATIVE_CLICKED = "SV_DetailRelativeClicked";

    /**
     * Button_Clicked打点
     */
    public static final String TAG_BUTTON_CLICKED = "SV_ButtonClicked";

    /**
     * 个人页tab_user
     */
    public static final String TAG_TAB_USER = "SV_TabUser";

    /**
     * 首次启动订阅弹窗
     */
    public static final String TAG_FIRST_SUBSCIBE = "SV_FirstSubscibe";

    /**
     * 缓存页面打点
     */
    public static final String TAG_CACHE = "SV_Cache";

    /**
     * 观看历史页面打点
     */
    public static final String TAG_HISTORY = "SV_History";

    /**
     * 视频点赞
     */
    public static final String TAG_LIKE = "SV_Like";

    /**
     * 加载引导页上报接口
     */
    public static final String TAG_FIRST_GUIDE = "SV_FirstGuide";

    /**
     * 加载页上报接口
     */
    public static final String TAG_LOADING_FLASH = "SV_LoadingFlash";

    /**
     * 加载页中立即体验按钮点击上报接口
     */
    public static final String TAG_FLASH_ACTION_CLICKED = "SV_FlashActionClicked";

    /**
     * Push
     */
    public static final String TAG_PUSH = "SV_Push";

    /**
     * 用户登录点击
     */
    public static final String TAG_LOGIN = "SV_Login";

    /**
     * 用户登录成功
     */
    public static final String TAG_LOGIN_SUCCESS = "SV_LoginSuccess";

    /**
     * 设置页面点击
     */
    public static final String TAG_SETTING = "SV_Setting";

    /**
     * 广告页面点击
     */
    public static final String TAG_ADVERTISEMENT = "SV_Advertisement";

    /**
     * 直播分享
     */
    public static final String TAG_LIVE_SHARE = "SV_LiveShare";
    /**
     * 直播详情
     */
    public static final String TAG_LIVE_DETAIL = "SV_LiveDetail";
    /**
     * 直播聊天室
     */
    public static final String TAG_LIVE_CHAT_ROOM = "SV_LiveChatRoom";
    /**
     * SV_Shared分享
     */
    public static final String TAG_SHARED = "SV_Shared";
}
