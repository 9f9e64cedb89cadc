/*
 * Builds explicit Intents for the app's screens, with each static method pairing one destination
 * activity class with the extras that screen needs. Nothing is started here, so the caller has to
 * pass the returned Intent to startActivity or a similar call. Methods that take parameters copy
 * them into a new Bundle under fixed string keys and attach it with putExtras. Methods with no
 * parameters return a bare intent. No state is kept between calls, so every call yields an
 * independent Intent.
 */
package com.sina.sinavideo.common.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.sinavideo.logic.channel.sub.ChannelSubActivity;
import com.sina.sinavideo.logic.channel.sub.ChannelSubLiveActivity;
import com.sina.sinavideo.logic.live.ui.V2LiveDetailsActivity;
import com.sina.sinavideo.logic.mine.apprecommend.APPRecommendActivity;
import com.sina.sinavideo.logic.mine.favorite.FavoriteVideoActivity;
import com.sina.sinavideo.logic.mine.history.PlayHistoryActivity;
import com.sina.sinavideo.logic.mine.offline.OfflineActivity;
import com.sina.sinavideo.logic.mine.setting.SettingAboutActivity;
import com.sina.sinavideo.logic.mine.setting.SettingActivity;
import com.sina.sinavideo.logic.mine.setting.SettingFeedbackActivity;
import com.sina.sinavideo.logic.mine.setting.SinaAgreementActivity;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.logic.program.sub.ProgramDetailActivity;
import com.sina.sinavideo.logic.search.SearchActivity;
import com.sina.sinavideo.logic.subject.SubjectVideoListActivity;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;
import com.sina.sinavideo.logic.video.ui.VideoWebViewActivity;

/**
 * 
 * <p>
 * Title: IntentBuilder.java
 * </p>
 * <p>
 * Description: 跳转到不同模块的控制类
 * </p>
 * 
 */
public class IntentBuilder {

	/***
	 * 进入二级栏目
	 * 
	 * @param context
	 * @param id
	 * @param title
	 * @return
	 */
	public static Intent getSubChannelIntent(Context context, int id,
			String title) {
		// The intent is explicit, built from the caller's context and a concrete class, so it
		// reaches its target without any intent filter.
		Intent intent = new Intent(context, ChannelSubActivity.class);
		Bundle b = new Bundle();
		// "id" and "title" are literal keys, so whatever reads these extras has to use the
		// identical spelling.
		b.putInt("id", id);
		b.putString("title", title);
		// putExtras adds every entry of the bundle to the intent's extras.
		intent.putExtras(b);
		return intent;
	}

	/***
	 * 直播二级 列表
	 */

	public static Intent getSubChanneLivelIntent(Context context, int id,
			String title) {
		// Writes the same two keys as getSubChannelIntent and only changes the target activity, so
		// the caller picks the live or ordinary sub-channel screen by which method it calls.
		Intent intent = new Intent(context, ChannelSubLiveActivity.class);
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putString("title", title);
		intent.putExtras(b);
		return intent;

	}

	/****
	 * 进入专题， 固定位置的专题，和往期专题列表
	 * 
	 * @param context
	 * @param subject_id
	 * @param flag
	 *            false: 往期专题， true：固定位置专题
	 * @param sub_tab_name
	 *            二级栏目名称
	 * @param module_name
	 *            模块名称
	 * @return
	 */
	public static Intent getSubjectVideoListIntent(Context context,
			int subject_id, boolean flag, String sub_tab_name, String module_name) {
		Intent intent = new Intent(context, SubjectVideoListActivity.class);
		Bundle b = new Bundle();
		// The subject id goes under the generic "id" key and the flag under "key", and the reading
		// side must use these same names.
		b.putInt("id", subject_id);
		b.putString("sub_tab_name", sub_tab_name);
		b.putString("module_name", module_name);
		b.putBoolean("key", flag);
		intent.putExtras(b);
		return intent;
	}

	/****
	 * 进入专题， 固定位置的专题，和往期专题列表
	 * 
	 * @param context
	 * @param subject_id
	 * @param flag
	 *            false: 往期专题， true：固定位置专题
	 * @return
	 */
	public static Intent getSubjectVideoListIntent(Context context,
			int subject_id, boolean flag) {
		// This shorter overload never writes sub_tab_name, so that key is absent from the extras
		// rather than null. module_name is set to a fixed literal instead of a caller's value.
		Intent intent = new Intent(context, SubjectVideoListActivity.class);
		Bundle b = new Bundle();
		b.putInt("id", subject_id);
		b.putString("module_name", "");
		b.putBoolean("key", flag);
		intent.putExtras(b);
		return intent;
	}

	/***
	 * 进入离线模块
	 */
	public static Intent getOffLineIntent(Context context) {
		// From here down to the agreement page, the builders add no extras, so the intent carries
		// only its target class.
		Intent intent = new Intent(context, OfflineActivity.class);
		return intent;
	}

	/***
	 * 进入搜索模块
	 */
	public static Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		return intent;
	}

	/***
	 * 进入播放历史模块
	 */
	public static Intent getHistoryIntent(Context context) {
		Intent intent = new Intent(context, PlayHistoryActivity.class);
		return intent;
	}

	/***
	 * 进入我的收藏模块
	 */
	public static Intent getFavoriteIntent(Context context) {
		Intent intent = new Intent(context, FavoriteVideoActivity.class);
		return intent;
	}

	/***
	 * 进入应用推荐模块
	 */
	public static Intent getAppRecommendIntent(Context context) {
		Intent intent = new Intent(context, APPRecommendActivity.class);
		return intent;
	}

	/***
	 * 进入设置模块
	 */
	public static Intent getSettingIntent(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		return intent;
	}

	/***
	 * 进入设置反馈界面模块
	 */
	public static Intent getSettingFeedback(Context context) {
		Intent intent = new Intent(context, SettingFeedbackActivity.class);
		return intent;
	}

	/***
	 * 进入关于我们模块
	 */
	public static Intent getSettingAboutIntent(Context context) {
		Intent intent = new Intent(context, SettingAboutActivity.class);
		return intent;
	}

	/***
	 * 进入新浪服务条款
	 */
	public static Intent getSettingAboutAgreement(Context context) {
		Intent intent = new Intent(context, SinaAgreementActivity.class);
		return intent;
	}

	/***
	 * 进入栏目详情
	 * 
	 * @param context
	 * @param item
	 * @return
	 */
	public static Intent getProgramDetailIntent(Context context,
			ProgramInfo item) {
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		Bundle b = new Bundle();
		// item must be non-null, because three getters are called on it. Its name, id and live
		// flag are read at call time, so later changes to item do not reach the intent.
		b.putString("name", item.getName());
		b.putString("program_id", item.getProgram_id());
		b.putBoolean("islive", item.isLive());
		intent.putExtras(b);
		return intent;
	}

	/***
	 * 进入栏目详情
	 * 
	 * @param context
	 * @param program_id
	 * @param islive
	 * @return
	 */
	public static Intent getProgramDetailIntent(Context context,
			String program_id, boolean islive) {
		// Unlike the ProgramInfo overload, this one writes no "name" extra, so the detail screen
		// receives only the id and the live flag.
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("program_id", program_id);
		b.putBoolean("islive", islive);
		intent.putExtras(b);
		return intent;
	}

	/***
	 * 进入视频播放模块
	 * 
	 * @param context
	 * @param videoId
	 * @return
	 */
	public static Intent getPlayVideoIntent(Context context, String videoId) {
		Intent videoIntent = new Intent(context, VideoPlayActitity.class);
		Bundle videoBundle = new Bundle();
		// This short overload writes only the video id and none of the three video_from_* source
		// keys that the overload below adds.
		videoBundle.putString("video_info_video_id", videoId);
		videoIntent.putExtras(videoBundle);
		return videoIntent;
	}

	/***
	 * 进入视频播放模块
	 * 
	 * @param context
	 * @param videoId
	 * @return
	 */
	public static Intent getPlayVideoIntent(Context context, String videoId,
			String video_from_tab, String video_from_sub_tab,
			String video_from_module) {
		Intent videoIntent = new Intent(context, VideoPlayActitity.class);
		Bundle videoBundle = new Bundle();
		videoBundle.putString("video_info_video_id", videoId);
		// The three source labels are stored exactly as given, null included, because
		// Bundle.putString accepts null values.
		videoBundle.putString("video_from_tab", video_from_tab);
		videoBundle.putString("video_from_sub_tab", video_from_sub_tab);
		videoBundle.putString("video_from_module", video_from_module);
		videoIntent.putExtras(videoBundle);
		return videoIntent;
	}

	/***
	 * 进入大直播视频播放模块
	 * 
	 * @param context
	 * @param activity_id
	 *            大直播视频id
	 * @param title
	 *            网页显示的标题
	 * @param imagelink
	 *            分享时候显示的缩略图链接
	 * @return
	 */
	public static Intent getPlayWebViewVideoActivityIntent(Context context,
			int activity_id, String title, String imagelink) {
		// Both web-view builders target VideoWebViewActivity and share the title and imagelink
		// keys. They differ only in whether an int activity id or a string page URL is supplied.
		Intent videoWebviewIntent = new Intent(context,
				VideoWebViewActivity.class);
		Bundle videoWebviewBundle = new Bundle();
		// The id is stored as an int, so a reader must use getInt for this key. This method never
		// sets the h5url key.
		videoWebviewBundle.putInt("video_info_webview_activity_id", activity_id);
		videoWebviewBundle.putString("video_info_webview_title", title);
		videoWebviewBundle.putString("video_info_webview_imagelink", imagelink);
		videoWebviewIntent.putExtras(videoWebviewBundle);
		return videoWebviewIntent;
	}

	/***
	 * 进入大直播视频播放模块
	 * 
	 * @param h5url
	 *            网页地址
	 * @param title
	 *            网页显示的标题
	 * @param imagelink
	 *            分享时候显示的缩略图链接
	 * @return
	 */
	public static Intent getPlayWebViewVideoH5Intent(Context context,
			String h5url, String title, String imagelink) {
		Intent videoWebviewIntent = new Intent(context,
				VideoWebViewActivity.class);
		Bundle videoWebviewBundle = new Bundle();
		// The page address is stored under its own key, and no activity id is written, so only one
		// of the two identifying keys is present.
		videoWebviewBundle.putString(
				"video_info_webview_h5url", h5url);
		videoWebviewBundle.putString(
				"video_info_webview_title", title);
		videoWebviewBundle.putString(
				"video_info_webview_imagelink", imagelink);
		videoWebviewIntent.putExtras(videoWebviewBundle);
		return videoWebviewIntent;
	}

	/***
	 * 进入直播视频详情页
	 * 
	 * @param context
	 * @param data
	 * @param serverTime
	 * @return
	 */
	public static Intent getPlayLiveDetailIntent(Context context,
			LiveVideoData data, String serverTime) {
		Intent intent = new Intent(context, V2LiveDetailsActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable carries the whole LiveVideoData object as a Serializable, and serverTime
		// travels beside it as a plain string under a separate key.
		bundle.putSerializable("extra.living", data);
		bundle.putString("extra.living.time", serverTime);
		intent.putExtras(bundle);
		return intent;
	}

	/***
	 * 进入直播视频详情页
	 * 
	 * @param context
	 * @param vid
	 * @param platform_vid
	 * @return
	 */
	public static Intent getPlayLiveDetailIntent(Context context, int vid,
			int platform_vid) {
		Intent intent = new Intent(context, V2LiveDetailsActivity.class);
		Bundle bundle = new Bundle();
		// This overload sends two int ids instead of the serialized object. The same activity can
		// therefore be opened with either a full data object or just the ids, each under different
		// keys.
		bundle.putInt("extra.living.vid", vid);
		bundle.putInt("extra.platform.living.vid", platform_vid);
		intent.putExtras(bundle);
		return intent;
	}
}
