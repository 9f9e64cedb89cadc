/*
 * Loads plugin apks at runtime and hands out their classes and their video view. loadApk parses
 * the apk, builds a DexClassLoader, an AssetManager pointed at the apk and a Resources on top of
 * it, then caches the package by package name. getPluginClass, loadPluginClass and loadPluginView
 * only look in that cache, so loadApk must run first. The cache, the last apk path and the current
 * video view are shared by every caller of the singleton.
 */
package com.sina.sinavideo.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.utils.DLUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * 插件管理：用DexClassLoader加载插件apk，并为它建立资源
 */
public class DLPluginManager {

	private static final String TAG = "DLPluginManager";

	private static DLPluginManager sInstance;

	private Context mContext;
	/**
	 * Keyed by the package name read from the apk, not by the apk's path.
	 */
	private final HashMap<String, DLPluginPackage> mPackagesHolder = new HashMap<String, DLPluginPackage>();
	private String mDexPath;
	private ISinaVideoView mVideoView;

	private DLPluginManager(Context context) {
		// The application context is preferred so the singleton does not hold an Activity.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/**
	 * Double-checked lock; the context argument only matters on the first call.
	 */
	public static DLPluginManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DLPluginManager.class) {
				if (sInstance == null) {
					sInstance = new DLPluginManager(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * 加载插件apk
	 * 
	 * @param dexPath 插件apk路径
	 * @return 插件包，apk无法解析时返回null
	 */
	public DLPluginPackage loadApk(String dexPath) {
		PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
		if (packageInfo == null) {
			return null;
		}
		DLPluginPackage pluginPackage = mPackagesHolder.get(packageInfo.packageName);
		// Loading the same package name again returns the cached package, even when dexPath points
		// at a different file.
		if (pluginPackage != null) {
			return pluginPackage;
		}
		mDexPath = dexPath;
		// If any of these three steps fails, a null is stored inside the package and the package
		// is still cached. getPluginClass checks for a null class loader.
		DexClassLoader dexClassLoader = createDexClassLoader(dexPath);
		AssetManager assetManager = createAssetManager(dexPath);
		Resources resources = createResources(assetManager);
		pluginPackage = new DLPluginPackage(dexClassLoader, resources, packageInfo);
		mPackagesHolder.put(packageInfo.packageName, pluginPackage);
		return pluginPackage;
	}

	private DexClassLoader createDexClassLoader(String dexPath) {
		try {
			File dexOutputDir = mContext.getDir("dex", Context.MODE_PRIVATE);
			// The parent is the host class loader, so classes the plugin shares with the host,
			// such as ISinaVideoView, resolve to the host's copies.
			return new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null,
					mContext.getClassLoader());
		} catch (Throwable e) {
			Log.e(TAG, "create DexClassLoader error " + e);
			return null;
		}
	}

	private AssetManager createAssetManager(String dexPath) {
		try {
			// addAssetPath is reached by reflection. Any failure returns null, and createResources
			// then returns null too.
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, dexPath);
			return assetManager;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Resources createResources(AssetManager assetManager) {
		if (assetManager == null) {
			return null;
		}
		Resources superRes = mContext.getResources();
		// The host's display metrics and configuration are reused, so plugin resources are picked
		// for the same screen and settings.
		return new Resources(assetManager, superRes.getDisplayMetrics(),
				superRes.getConfiguration());
	}

	public DLPluginPackage getPackage(String packageName) {
		return mPackagesHolder.get(packageName);
	}

	public Resources getPackageResource(String packageName) {
		DLPluginPackage pluginPackage = mPackagesHolder.get(packageName);
		return pluginPackage == null ? null : pluginPackage.resources;
	}

	/**
	 * 从插件中取出一个类，没有时返回null
	 */
	public Class getPluginClass(String packageName, String className) {
		DLPluginPackage pluginPackage = mPackagesHolder.get(packageName);
		if (pluginPackage == null || pluginPackage.classLoader == null) {
			return null;
		}
		try {
			return pluginPackage.classLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "plugin class not found " + className);
			return null;
		}
	}

	/**
	 * 创建插件中的一个类的对象（无参构造）
	 */
	public Object loadPluginClass(String packageName, String className) {
		Class clazz = getPluginClass(packageName, className);
		if (clazz == null) {
			return null;
		}
		try {
			// This needs an accessible no-argument constructor; any failure returns null.
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建插件中的视频View
	 * 
	 * @return 0 成功，-1 失败
	 */
	public int loadPluginView(String packageName, String className) {
		// Cleared first, so a failed attempt leaves getVideoView returning null rather than an
		// older view.
		mVideoView = null;
		if (mPackagesHolder.get(packageName) == null) {
			Log.e(TAG, "plugin not loaded " + packageName + " " + mDexPath);
			return -1;
		}
		DLProxyViewImpl impl = new DLProxyViewImpl(mContext);
		impl.onCreate(className, packageName);
		mVideoView = impl.getRemoteVideoView();
		// Returns 0 only when the proxy produced a video view.
		return mVideoView == null ? -1 : 0;
	}

	public ISinaVideoView getVideoView() {
		return mVideoView;
	}
}
