/*
 * Stands in for the application in each Robolectric test, so that each test starts like a fresh
 * process. Before VideoApplication.onCreate runs, it names an unnamed active network by its type
 * and resets the singletons and flags that app startup depends on. After it runs, it rebuilds the
 * image loaders and the account manager.
 */
package com.sina.sinavideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.galvevio.locallog.manager.LogManager;

import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.sdk.PluginDownloadManager;
import com.sina.sinavideo.sdk.PluginManager;
import com.sina.sinavideo.sdk.VDVideoViewController;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 用它代替 VideoApplication（"Test" + 应用类名）：Robolectric 默认的网络（已连接的移动网络）
 * 没有类型名，真机上总有，推送客户端启动时要读它；每个测试是一次新的启动，而 Robolectric 把类的静态量
 * 留给下一个测试：启动时做的单例（分享、下载管理、本地日志）和图片加载（缓存在这次安装的目录里）重新做
 */
public class TestVideoApplication extends VideoApplication {

	@Override
	public void onCreate() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only fills a missing name, so a network a test has already named keeps its name; any
		// type other than WIFI is named MOBILE.
		if (network != null && network.getTypeName() == null) {
			ReflectionHelpers.setField(network, "mTypeName",
					network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		ReflectionHelpers.setStaticField(VideoShare.class, "sInstance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(LogManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(PluginManager.class, "sPluginManager", null); // 播放器插件在这次安装里重新准备、升级
		ReflectionHelpers.setStaticField(PluginDownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(VDVideoViewController.class, "sPluginInited", false);
		// A new receiver and a cleared flag let this test's application register for network
		// changes again.
		ReflectionHelpers.setStaticField(VDNetworkMonitorUtil.class, "sReceiver", new NetworkBroadcastReceiver());
		ReflectionHelpers.setStaticField(VDNetworkMonitorUtil.class, "sRegistered", false);
		VDGlobal.getInstance().init(this); // LaunchManager 在构造时取全局 context
		// The first nested class of LaunchManager is taken as the holder of its instance, and a
		// new LaunchManager is placed there.
		ReflectionHelpers.setStaticField(LaunchManager.class.getDeclaredClasses()[0], "instance",
				ReflectionHelpers.callConstructor(LaunchManager.class));
		super.onCreate();
		// Done after super.onCreate: the loader that startup initialized is destroyed, and a new
		// VDImageLoader replaces the held instance.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ReflectionHelpers.setStaticField(VDImageLoader.class.getDeclaredClasses()[0], "instance",
				ReflectionHelpers.callConstructor(VDImageLoader.class));
		// 账号也是：上一个测试登录的用户和它的 token 不属于这次启动
		AccountManager.getInstance().destory();
		// The old manager is torn down first, then a new AccountManager replaces it in its holder
		// class.
		ReflectionHelpers.setStaticField(AccountManager.AccountManagerInstance.class, "instance",
				ReflectionHelpers.callConstructor(AccountManager.class));
	}
}
