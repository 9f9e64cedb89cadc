/*
 * Builds every server URL of the app from one base address, which is read from a system property
 * on each call. A process-wide singleton carries two switches. mIsOnLineData picks the online
 * server or the test path under the same base. mIsOnLineDataRelease adds a debug flag only while
 * online. Each endpoint getter passes a path, optionally with a query string, to api(), which
 * joins the base, the test prefix, the path and the flag. makeUri instead resolves addresses the
 * server hands back. Query values go through v(), which only maps null to empty and encodes
 * nothing, so callers encode values beforehand where needed.
 */
package com.sina.sinavideo.request;

import android.os.Build;

/**
 * 所有接口地址都在这里拼出来，全部基于同一个服务器地址。
 * 服务器地址由系统属性 {@link #PROPERTY_API_BASE} 指定，没有设置时为 {@link #DEFAULT_API_BASE}。
 * 测试服务器是同一地址下的 /test 路径；正式服务器的 Debug 模式在每个请求后加 debug=1。
 */
public class VDRequestConfig {

	/** 服务器地址的设置项，例如 -Dsinavideo.api.base=http://127.0.0.1:8080 */
	public static final String PROPERTY_API_BASE = "sinavideo.api.base";
	private static final String DEFAULT_API_BASE = "http://127.0.0.1:8080";
	private static final String TEST_SERVER_PATH = "/test";

	/**
	 * Also used in the push source tag and the User-Agent string, so changing it changes both.
	 */
	private static final String APP_VERSION = "4.0.0";
	/** push 注册时带上的客户端来源 */
	public static final String PUSH_FROM_APP_INFO = "sinavideo_android_" + APP_VERSION;

	/** true：正式服务器；false：测试服务器 */
	public boolean mIsOnLineData = true;
	/** 正式服务器 true：Release 模式；false：Debug 模式 */
	public boolean mIsOnLineDataRelease = true;

	/**
	 * Created eagerly; the constructor is package-private, so code outside this package shares
	 * this one instance.
	 */
	private static final VDRequestConfig sInstance = new VDRequestConfig();

	public static VDRequestConfig getInstance() {
		return sInstance;
	}

	VDRequestConfig() {
	}

	/** 当前服务器地址（不以 / 结尾） */
	private static String getApiBase() {
		// The property is read on every call, so setting it at runtime redirects every URL built
		// afterwards.
		String base = System.getProperty(PROPERTY_API_BASE);
		// A null or whitespace-only value falls back to the default.
		if (base == null || base.trim().length() == 0) {
			base = DEFAULT_API_BASE;
		}
		base = base.trim();
		// All trailing slashes are stripped, so a path starting with / never gives a double slash;
		// for example a base ending in // loses both slashes.
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/** 服务器返回的地址：完整地址原样使用，以 / 开头的路径接在服务器地址后面 */
	public static String makeUri(String address) {
		if (address == null) {
			return null;
		}
		// Absolute http or https addresses come back unchanged; relative ones get only the base,
		// never the test path or debug flag that api() adds.
		if (address.startsWith("http://") || address.startsWith("https://")) {
			return address;
		}
		// A relative path without a leading slash gets one, so video/1 becomes the base plus
		// /video/1.
		if (!address.startsWith("/")) {
			address = "/" + address;
		}
		return getApiBase() + address;
	}

	/**
	 * URLs built before the toggle keep pointing at the old server.
	 */
	public void changeHttpServer() {
		mIsOnLineData = !mIsOnLineData;
	}

	public void changeOnLineStatus() {
		mIsOnLineDataRelease = !mIsOnLineDataRelease;
	}

	public String getUserAgent() {
		return "SinaVideo/" + APP_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/** path 可以带查询串 */
	private String api(String path) {
		StringBuilder sb = new StringBuilder(getApiBase());
		if (!mIsOnLineData) {
			sb.append(TEST_SERVER_PATH);
		}
		sb.append(path);
		if (mIsOnLineData && !mIsOnLineDataRelease) {
			// Uses & when the path already carries a query string and ? otherwise, so the result
			// always has exactly one ?.
			sb.append(path.indexOf('?') < 0 ? '?' : '&').append("debug=1");
		}
		return sb.toString();
	}

	/**
	 * Null becomes an empty string so concatenation never writes the text null into a URL.
	 */
	private static String v(String s) {
		return s == null ? "" : s;
	}

	// 启动
	public String getAppConfigDataUrl() {
		return api("/app/config");
	}

	public String getSyncServerTimeUrl() {
		return api("/app/time");
	}

	// 精选
	public String getPickedListUrl() {
		return api("/picked/list");
	}

	public String getVideoActivityUrl() {
		return api("/picked/activity");
	}

	public String getLiveDataUrl() {
		return api("/live/list");
	}

	public String getLiveStatusUrl() {
		return api("/live/status");
	}

	// 频道、专题
	public String getChannelSubListUrl() {
		return api("/channel/sub");
	}

	public String getSubjectVideoListUrl() {
		return api("/subject/videos");
	}

	// 节目
	public String getProgramListUrl() {
		return api("/program/list");
	}

	/** 节目的点播列表 */
	public String getVideoPlayUrl() {
		return api("/program/plays");
	}

	/** 节目的直播列表 */
	public String getLivePlayUrl() {
		return api("/program/lives");
	}

	// 视频
	public String getVideoDetailUrl() {
		return api("/video/detail");
	}

	/** 一个视频的播放（下载）地址信息 */
	public String getVideoPlayUrl(String vid) {
		return api("/video/play?vid=" + v(vid));
	}

	public String getRelativeVideoListUrl(int num, int pid, String vids) {
		return api("/video/relative?num=" + num + "&pid=" + pid + "&vids=" + v(vids));
	}

	public String getReportVideoStatusUrl() {
		return api("/video/report");
	}

	// 评论
	public String getCommentUrl(String channel, String newsid, int page) {
		return api("/comment/list?channel=" + v(channel) + "&newsid=" + v(newsid) + "&page=" + page);
	}

	/** content 已经编码 */
	public String getPublishCommentUrl(String mid, String channel, String newsid, String content) {
		return api("/comment/post?channel=" + v(channel) + "&newsid=" + v(newsid) + "&parent=" + v(mid)
				+ "&content=" + v(content));
	}

	/** content 已经编码，token 为加密后的登录 token */
	public String getPublishCommentLoginUrl(String mid, String channel, String newsid, String content, String token) {
		// The token is appended after the full URL built by api(), so in debug mode it follows
		// debug=1.
		return getPublishCommentUrl(mid, channel, newsid, content) + "&token=" + v(token);
	}

	// 直播聊天
	public String getLiveChatMsgListUrl(String channel, String seq, int size) {
		return api("/live/chat/list?channel=" + v(channel) + "&seq=" + v(seq) + "&size=" + size);
	}

	/** msg、nickname 已经编码 */
	public String getSendLiveChatMsgUrl(String msg, String channel, String userId, String nickname, String pic,
			String seq, int size) {
		return api("/live/chat/send?channel=" + v(channel) + "&uid=" + v(userId) + "&nick=" + v(nickname)
				+ "&pic=" + v(pic) + "&msg=" + v(msg) + "&seq=" + v(seq) + "&size=" + size);
	}

	/** setting 已经编码，带语音地址和时长 */
	public String getSendLiveChatVoiceUrl(String msg, String channel, String userId, String nickname, String pic,
			String seq, int size, String setting) {
		// As with the login comment URL, setting is appended after api() has run, so in debug mode
		// it comes after debug=1.
		return getSendLiveChatMsgUrl(msg, channel, userId, nickname, pic, seq, size) + "&setting=" + v(setting);
	}

	public String getV2LiveChatMsgListUrl(int liveId, String mid, String order) {
		return api("/v2/live/chat/list?live_id=" + liveId + "&mid=" + v(mid) + "&order=" + v(order));
	}

	public String getV2SendLiveChatMsgUrl() {
		return api("/v2/live/chat/send");
	}

	public String getUploadMsgUrl(long fileLength) {
		return api("/live/voice/address?length=" + fileLength);
	}

	public String getLiveLikedUrl() {
		return api("/live/like");
	}

	public String getLiveSubscribe() {
		return api("/live/subscribe");
	}

	// 搜索，key 已经编码
	public String getSearchVideoUrl(String key, int page, int count) {
		return api("/search/videos?keyword=" + v(key) + "&page=" + page + "&count=" + count);
	}

	public String getSearchKeywordCompleteUrl(String key) {
		return api("/search/complete?keyword=" + v(key));
	}

	// 微博
	public String getWeiboUserInfoUrl() {
		return api("/weibo/user");
	}

	public String getWeiboCookieUrl(String token) {
		return api("/weibo/cookie?access_token=" + v(token));
	}

	public String getWeiboLogoutUrl() {
		return api("/weibo/logout");
	}

	public String getShareWeiboUrl() {
		return api("/weibo/share");
	}

	public String getUploadWeiboPicsUrl() {
		return api("/weibo/share/pics");
	}

	public String getUploadWeiboPicUrl() {
		return api("/weibo/pic");
	}

	// 统计、推送、崩溃
	public String getStatisticsDataReportedUrl() {
		return api("/stat/report");
	}

	public String getHttpPushSetClientInfo() {
		return api("/push/client");
	}

	public String getPushAppCrashLogUrl() {
		return api("/crash/report");
	}
}
