package com.sina.sinavideo;

import android.app.Application;
import android.graphics.Bitmap;

import cn.com.galvevio.locallog.manager.LogManager;

import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.mine.offline.parser.VideoPlayUrlParser;
import com.sina.sinavideo.sdk.PluginManager;

/**
 * 新浪视频的Application：启动时准备全局环境、配置、本地日志、离线缓存、推送、播放器插件，并请求APP配置
 */
public class VideoApplication extends Application {

	private static VideoApplication sInstance;

	/** 离线缓存的数据库操作 */
	public VideoDownloadOperator mOperator;
	/** 离线缓存时取得视频下载地址 */
	public VideoPlayUrlParser mParser;
	/** 状态栏高度，由第一个Activity量出 */
	public int mStateBarHeight;
	/** 已登录用户的圆形头像和它的地址 */
	public Bitmap mUserAvatarBitmap;
	public String mUserAvatarUrl;

	public static VideoApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		VDGlobal.getInstance().init(this);
		AppConfigPreference.init(this);

		// 本地日志：从第一个页面开始记录
		LogManager.getInstance();

		// 离线缓存
		mOperator = new VideoDownloadOperator(this);
		mParser = new VideoPlayUrlParser();
		DownloadManager.getInstance(this);

		// 播放器插件
		PluginManager.getInstance(this).initPlayer();

		// 推送：注册新浪推送，启动推送服务并保持连接
		com.sina.push.spns.PushSystemMethod push = com.sina.push.spns.PushSystemMethod.getInstance(this);
		push.initialize(com.sina.sinavideo.push.SinaPushHelper.APP_ID, getPackageName(),
				com.sina.sinavideo.request.VDRequestConfig.getInstance().getUserAgent(),
				"com.sina.sinavideo.action.push.service", "com.sina.sinavideo.action.push.msgrecv",
				com.sina.sinavideo.push.SinaPushHelper.WM, com.sina.sinavideo.push.SinaPushHelper.FROM);
		push.start();
	}
}
