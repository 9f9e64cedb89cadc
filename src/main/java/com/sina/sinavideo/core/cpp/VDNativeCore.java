package com.sina.sinavideo.core.cpp;

import android.content.Context;
import android.os.Handler;

/***
 * 
 * <p>
 * Title: VDNativeCore.java
 * </p>
 * <p>
 * Description: jni接口
 * </p>
 * 
 */
public class VDNativeCore {

	static {
		// Runs once, on first use of the class. If the library cannot be loaded, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("sinavideo_core");
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread, which must have a Looper
	 * or construction throws.
	 */
	private Handler mHandler = new Handler();

	/***
	 * @category 设置contex
	 * @param context
	 */
	public Context mContext = null;

	public VDNativeCore() {
	}

	public VDNativeCore getInstance() {
		return VDNativeCoreINSTANCE.instance;
	}

	/**
	 * The instance is created once, when getInstance first touches this holder, under
	 * class-initialization locking.
	 */
	private static class VDNativeCoreINSTANCE {
		private static VDNativeCore instance = new VDNativeCore();
	}

	/***
	 * @category 加入监听目录文件夹改变的监听
	 * @param jpath
	 */
	public void addNotify(Context context, String jpath) {
	}

	/****
	 * @category jni回调 回调文件的变化
	 */
	private void addnotifyCallback(final String filename, final int what) {
		// Moves the native callback onto the Handler's looper thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/***
	 * 本地库接口封装
	 */
	private native void addnotify(String filename);

	public native void rmnotify();

	public static native void daemon(String filename);

	public interface VDNotifyListener {

		/****
		 * 當創建文件時，jni回調
		 * 
		 * @param filename
		 *            創建的文件名
		 */
		public void onCreate(String filename);

		/****
		 * 當刪除文件時，jni回調
		 * 
		 * @param filename
		 *            被刪除的文件
		 */
		public void onDelete(String filename);
	}
}
