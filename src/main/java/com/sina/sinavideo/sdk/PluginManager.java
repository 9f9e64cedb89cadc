/*
 * Locates, copies and loads a bundled player-core plugin APK, then hands out interface objects
 * built from classes inside it. initPlayer runs copyMINIcore on a background thread. copyMINIcore
 * picks the APK path, recopies the asset APK when needed, and calls loadMINIcore, which reads the
 * package info, loads the APK through DLPluginManager and calls the plugin's static initialize.
 * The volatile ready flag is shared state: the getters spin until it is set and return null while
 * no package info exists. The path, version and MD5 saved in preferences decide what the next
 * start does.
 */
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sina.sinavideo.coreplayer.ISinaDLNA;
import com.sina.sinavideo.coreplayer.ISinaSplayer;
import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.coreplayer.IStreamPlayer;
import com.sina.sinavideo.dynamicload.internal.DLPluginManager;
import com.sina.sinavideo.dynamicload.internal.DLPluginPackage;
import com.sina.sinavideo.dynamicload.internal.PluginContext;
import com.sina.sinavideo.sdk.bip.BipManager;
import com.sina.sinavideo.sdk.utils.LogS;
import com.sina.sinavideo.sdk.utils.MD5Utils;
import com.sina.sinavideo.sdk.utils.VDLog;
import com.sina.sinavideo.sdk.utils.VDSharedPreferencesUtil;
import com.sina.sinavideo.sdk.utils.VDUtility;
import com.sina.sinavideo.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PluginManager implements ISinaSplayer{
	
	private IStreamPlayer	mStreamPlayer;
	private ISinaDLNA mRemoteDlnaClass;
	private ISinaVideoView mRemoteVideoView;
	
	/**
	 * Package info of the loaded plugin, or a default built from the asset name when the archive
	 * can't be parsed; it stays null until loadMINIcore runs.
	 */
	private PackageInfo mPluginInfo;
	
	/**
	 * Prefix to which getRemoteView appends the view class name for each decoding type.
	 */
	String mClassName = "com.sina.sinavideo.coreplayer.splayer.";
	String mDlnaClassName = "com.sina.sinavideo.dlna.SinaDLNA";
	String mPlayerClassName = "com.sina.sinavideo.coreplayer.splayer.SPlayer";

	
	private static PluginManager sPluginManager = null;
	/**
	 * Volatile so that getters spinning on another thread see the write made by the loader thread.
	 */
	private static volatile boolean mIsReady = false;
	private String mApkPath;
	// 插件里找不到播放器类时只重新拷贝一次插件
	private boolean mRecopied = false;
	
	private static String ApkTargetPath = "/sinaplugin";
	private static String apkName = "MINIplayercore.apk";
	private static String pluginAppid = "sinavideo";
	public Context mContext;
	/**
	 * Created with no explicit looper, so it binds to the looper of the thread that constructs the
	 * manager; message 1 marks the plugin ready and message 0 only logs.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				VDLog.d("", "plugin not found");
				break;
			case 1:
				mIsReady = true;
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	public PluginManager(Context context){
		mContext = context;
	}
	
	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized PluginManager getInstance(Context context){
		if (sPluginManager == null) {
			sPluginManager = new PluginManager(context);
		}
		return sPluginManager;
	}

	public void initPlayer() {
		new Thread() {
			public void run() {

				// Gives the worker thread its own looper; loop() is never called here.
				Looper.prepare();
				
				copyMINIcore();
				// Set even when copyMINIcore returned early, so waiting getters stop spinning and
				// see a null mPluginInfo.
				mIsReady = true;
				
				// 插件升级：新版本下载到本地插件的位置，还没有插件时为copyMINIcore先找的位置
				if (mPluginInfo == null) {
					VDSharedPreferencesUtil.setPluginPath(mContext, mContext.getFilesDir().getAbsolutePath()
							+ ApkTargetPath + "/" + apkName);
				}
				// Plugin info is requested after the local copy has been handled.
				PluginDownloadManager.getInstance(mContext).downloadPluginInfo(pluginAppid);
			}
		}.start();
	}
	
	public void copyMINIcore() {
		
		mApkPath = VDSharedPreferencesUtil.getPluginPath(mContext);
		// A saved path is used only if it resolves canonically inside the app files directory;
		// otherwise the default files-dir path is used.
		if (!isInAppFilesDir(mApkPath)) {
			mApkPath = mContext.getFilesDir().getAbsolutePath() + ApkTargetPath
					+ "/" + apkName;
		}

		String newApkName = getNewPluginName();
		// Null only when listing the assets threw.
		if(newApkName == null){
			return;
		}
		// Copies when the app is newly installed, when the file is missing or fails its MD5 check,
		// or when the asset is newer; e.g. saved version 5 and asset "core-7.apk" give 7 > 5, so
		// it copies.
		if (isAppFirstInstall(mContext) || !getPluginExist(mApkPath)
				|| (getVersionCompare(newApkName))) {

			// On failure it retries in the document path; if that also fails it marks the plugin
			// ready and returns without loading.
			if (!copyApkFromAssets(mContext, newApkName, mApkPath)) {
				mApkPath = VDUtility.getDocumentPath(mContext)
						+ ApkTargetPath + "/" + apkName;
				if (!copyApkFromAssets(mContext, newApkName, mApkPath)) {
					mIsReady = true;
					return;
				}
			}
		} 
		
		loadMINIcore(mApkPath);
		// Message 1 sets the ready flag on the handler's thread after loading.
		mhandler.sendEmptyMessage(1);
	}

	
	private boolean isInAppFilesDir(String path) {
		if (path == null) {
			return false;
		}
		try {
			// The trailing separator keeps a sibling directory such as "files2" from matching the
			// prefix "files".
			String base = mContext.getFilesDir().getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true (copy needed) when no path is saved; otherwise true only if the asset version
	 * is greater than the saved version.
	 */
	public boolean getVersionCompare(String name) {
		
		boolean flag = true;

		String str = VDSharedPreferencesUtil.getPluginPath(mContext);
		if (str != null) {
			int oldVersion = VDSharedPreferencesUtil.getPluginVersion(mContext);
			int newVersion = getNewVersion(name);
			if (oldVersion >= newVersion) {
				flag = false;
			}
		}
		
		return flag;
	}
	
	public String getNewPluginName() {
		String str;
		try {
			str = "";
			String[] file = mContext.getAssets().list("");

			// When several asset names contain "apk", the last one in listing order wins.
			for (String filename : file) {

				if (filename.contains("apk")) {
					str = filename;
				}
			}
		} catch (IOException e) {
			str = null;
		}
		return str;
	}
	
	public int getNewVersion(String str){
		int i = 0;
		if(str != null){
			// Takes the text between the first '-' and the last '.', e.g. "core-12.apk" gives
			// "12", so 12; text that is not a number throws NumberFormatException.
			str = str.substring(str.indexOf("-") + 1, str.lastIndexOf("."));
			i = Integer.valueOf(str);
		}
		return i;
	}

	/**
	 * Fallback info: the version comes from the asset name and the package name is fixed.
	 */
	public PackageInfo getDefaultPackageInfo() {

		PackageInfo defaultinfo = new PackageInfo();
		defaultinfo.versionCode = getNewVersion(getNewPluginName());
		defaultinfo.packageName = "com.sina.sinavideo.coreplayer";
		defaultinfo.versionName = "3.0.0";
		return defaultinfo;

	}

	/**
	 * An unparsable archive and a missing class loader are only reported, and loading still goes
	 * on. The saved version and path are what the next start's copyMINIcore and getVersionCompare
	 * read.
	 */
	public void loadMINIcore(String path) {
		if (path != null) {
			mPluginInfo = DLUtils.getPackageInfo(mContext, path);
			
			if(mPluginInfo == null){
				BipManager.getBipLogManager().reportError("plugin", "getPackageAchiveInfo error", "plugin path", path);
				mPluginInfo = getDefaultPackageInfo();
			}
			DLPluginPackage dlPluginPackage = null;
			dlPluginPackage = DLPluginManager.getInstance(mContext).loadApk(path);
			if( dlPluginPackage != null && dlPluginPackage.classLoader == null && dlPluginPackage.packageInfo != null){
				BipManager.getBipLogManager().reportError("plugin", "pluginPackage classLoader error", "pluginPackage name", dlPluginPackage.packageInfo.packageName);
			}
			
			if (mPluginInfo != null) {
				VDSharedPreferencesUtil.setPluginVersion(mContext,
						mPluginInfo.versionCode);
				// Saves mApkPath rather than the path argument; the two are the same when called
				// from copyMINIcore.
				VDSharedPreferencesUtil.setPluginPath(mContext, mApkPath);
				LogS.d("xianjia", "plugin load sucess versioncode = "+ mPluginInfo.versionCode);
				initSplayerCore(mContext, this);
			}
		}

	}
	
	/**
	 * Looks up the player class inside the plugin package. If the class is missing it runs
	 * copyMINIcore again just once; mRecopied stops the copyMINIcore, loadMINIcore,
	 * initSplayerCore cycle from repeating.
	 */
	public void initSplayerCore(Context context, ISinaSplayer pluginlistener) {
		Class mClazz = DLPluginManager.getInstance(mContext).getPluginClass(
				mPluginInfo.packageName,
				mPlayerClassName);
		
		if(mClazz == null){
			BipManager.getBipLogManager().reportError("plugin", "plugin clazz not found", "plugin path", mApkPath);
			if (mRecopied) {
				return;
			}
			mRecopied = true;
			try{
				copyMINIcore();
			}catch(Exception e) {
				return;
			}
			return;
		}

		Method method = null;
		try {
			// Calls the static initialize(Context, ISinaSplayer) with a null receiver; any
			// reflection failure is swallowed and leaves the core uninitialized.
			method = mClazz.getMethod("initialize", new Class[] {
					Context.class, ISinaSplayer.class });
			method.invoke(null, new Object[] { context, pluginlistener });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			e.getMessage();
		} catch (IllegalAccessException e) {

		} catch (NoSuchMethodException e) {

		} catch (InvocationTargetException e) {

		}
	}

	public Context getPluginContext(Context context) {
		return PluginContext.getPluginContext(context);
	}
	

	public void showLoadingDialog() {
	}
	
	public void hideLoadingDialog() {
	}
	
	
	/**
	 * Blocks the caller until ready, then loads a stream player by class name from the plugin
	 * package on each call.
	 */
	public IStreamPlayer getIStreamPlayer() {
		while(!mIsReady);
		if(mPluginInfo == null){
			return null;
		}
		mStreamPlayer = (IStreamPlayer) DLPluginManager.getInstance(mContext)
				.loadPluginClass(
						mPluginInfo.packageName,
						"com.sina.sinavideo.coreplayer.splayer.P2PStreamer");
		
		return mStreamPlayer;
	}

	public ISinaDLNA getSinaDLNA() {
		while(!mIsReady);
		if(mPluginInfo == null){
			return null;
		}
		// get SinaDLNA interface
		mRemoteDlnaClass = (ISinaDLNA) DLPluginManager.getInstance(mContext)
				.loadPluginClass(mPluginInfo.packageName   ,  mDlnaClassName);
		return mRemoteDlnaClass;
	}

	/**
	 * Loads the view class picked by decoding type (soft VideoView, VR VideoViewVR, hardware
	 * VideoViewHard, system SystemVideoView), then returns DLPluginManager's current video view; a
	 * nonzero load result means the class wasn't loaded.
	 */
	public ISinaVideoView getRemoteView(VDVideoConfig.eVDDecodingType type) {
		
		while(!mIsReady);
		
		ISinaVideoView iSinaVideoView = null;
		
		if(mPluginInfo == null){
			return null;
		}

		if (type == VDVideoConfig.eVDDecodingType.eVDDecodingTypeSoft) {
			int res = DLPluginManager
					.getInstance(mContext)
					.loadPluginView(
							mPluginInfo.packageName , mClassName + "VideoView");
			if (res == 0) {
				LogS.d("DLPluginManager", "LoadPlugin VideoView success");
			} else {
				Toast.makeText(mContext, "pluging Class not found",
						Toast.LENGTH_LONG);
			}
		} else if (type == VDVideoConfig.eVDDecodingType.eVDVRSystemPlayer) {
			int res = DLPluginManager
					.getInstance(mContext)
					.loadPluginView(
							mPluginInfo.packageName , mClassName + "VideoViewVR");
			if (res == 0) {
				LogS.d("DLPluginManager", "LoadPlugin VideoView success");
			} else {
				Toast.makeText(mContext, "pluging Class not found",
						Toast.LENGTH_LONG);
			}
		} else if(type == VDVideoConfig.eVDDecodingType.eVDDecodingTypeHardWare){
			int res = DLPluginManager
					.getInstance(mContext)
					.loadPluginView(
							mPluginInfo.packageName , mClassName + "VideoViewHard");
			if (res == 0) {
				LogS.d("DLPluginManager", "LoadPlugin VideoView success");
			} else {
				Toast.makeText(mContext, "pluging Class not found",
						Toast.LENGTH_LONG);
			}
		} else if (type == VDVideoConfig.eVDDecodingType.eVDSystemPlayer) {
			int res = DLPluginManager
					.getInstance(mContext)
					.loadPluginView(
							mPluginInfo.packageName , mClassName + "SystemVideoView");
			if (res == 0) {
				LogS.d("DLPluginManager", "LoadPlugin VideoView success");
			} else {
				Toast.makeText(mContext, "pluging Class not found",
						Toast.LENGTH_LONG);
			}
		}

		// For a type outside the four handled, no view class is loaded before this call.
		iSinaVideoView = DLPluginManager.getInstance(mContext).getVideoView();

		return iSinaVideoView;
	}
	
	/**
	 * True only when the file exists and its MD5 matches the saved value ignoring case, so a
	 * changed or partly written file leads to a fresh copy.
	 */
	public boolean getPluginExist(String s){
		boolean flag = false;
		File file = new File(s);
		if(file.exists()){
			String curMd5sum = MD5Utils.md5sum(s);
			String savedMd5sum = VDSharedPreferencesUtil.getPluginMD5(mContext);
			if(curMd5sum != null && curMd5sum.equalsIgnoreCase(savedMd5sum)){
				flag = true;
			} 
		}
		return flag;
	}
	
	/**
	 * Synchronized so two copies can't interleave writes. The MD5 is computed while streaming and
	 * saved only after the whole asset is written; getPluginExist later checks against it.
	 */
	public static synchronized boolean copyApkFromAssets(Context context,
			String apkName, String apkCacheDirectory) {
		boolean flag = false;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			in = context.getAssets().open(apkName);
			File file = new File(apkCacheDirectory);
			if (file.exists()) {
				// Any old file is deleted and parent directories are created before writing.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			out = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = in.read(temp)) > 0) {
				 md5.update(temp, 0, i );
				out.write(temp, 0, i);
			}
			VDSharedPreferencesUtil.setPluginMD5(context, MD5Utils.toHexString(md5.digest()));
			flag = true;
		} catch (IOException e) {
			// An IOException is reported and the method returns false; streams are closed in
			// finally.
			BipManager.getBipLogManager().reportError("plugin", "copy apk error", "plugin path", apkCacheDirectory);
			Log.e("AppUtils", "---copy apk error---");
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	public static boolean isAppFirstInstall(Context con) {
		return PluginDownloadManager.getInstance(con).isFirstInstall();
	}
	
	/**
	 * Null before a plugin is loaded; otherwise the resources of the plugin package.
	 */
	public Resources getResource(){
		if(mPluginInfo == null){
			return null;
		}
		return DLPluginManager.getInstance(mContext).getPackageResource(mPluginInfo.packageName);
	}
	
}
