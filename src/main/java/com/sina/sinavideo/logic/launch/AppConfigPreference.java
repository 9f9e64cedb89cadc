/*
 * Keeps app-wide configuration in one static SharePreferenceUtil built on the store name
 * "app_config". init must run before any other method, because every accessor dereferences that
 * field and would otherwise throw NullPointerException. Most methods are getter and setter pairs
 * over a fixed key, each with a default for absent values. The splash, advertisement and generic
 * model entries are Java-serialized, Base64-encoded and saved as strings, and are read back by
 * reversing those steps. A failed read of these entries inside the try yields null.
 */
package com.sina.sinavideo.logic.launch;

import android.content.Context;
import android.util.Base64;

import com.sina.sinavideo.common.constant.Const;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.logic.launch.model.Advertisement;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.util.SharePreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * @ClassName: AppConfigPreference 
 * @Description: 用来保存和读取APP的配置，不论是版本的还是渠道的特殊配置
 */
public class AppConfigPreference {

	//存储共享数据的工具
	static SharePreferenceUtil mSharePreferenceUtil;

	/**
	 * Builds a new helper on each call, so a second init replaces the first one for every later
	 * accessor.
	 */
	public static void init(Context context){
		mSharePreferenceUtil=new SharePreferenceUtil(context, "app_config");
	}
	
	/**
	 * Empties the whole app_config store, so every getter afterwards returns its default, for
	 * example -2 for the config version and true for both online states.
	 */
	public static void clear() {
		mSharePreferenceUtil.clear();
	}
	
	///////////////////// 获取和保存APP配置的版本号 ///////////////////////////
	
	public static final int getAppConfigVersion(){
		// -2 comes back until saveAppConfigVersion has been called, and again after clear.
		return mSharePreferenceUtil.getIntValue("app_config_ver", -2);
	}
	
	public static void saveAppConfigVersion(int ver){
		mSharePreferenceUtil.writeIntValue("app_config_ver", ver);
	}
	
	/////////////////////// 保存发给新浪微博的文字 //////////////////////////
	
	@Deprecated
	public static final String getWeiboShareText(){
		return mSharePreferenceUtil.getStringValue("weibo_share_text", "");
	}
	
	@Deprecated
	public static void saveWeiboShareText(String text){
		mSharePreferenceUtil.writeStringValue("weibo_share_text", text);
	}
	
	///////////////////// 保存首页顶部热词 //////////////////////
	public static String getHotWord(){
		return mSharePreferenceUtil.getStringValue("hot_word", "");
	}
	
	public static void saveHotWord(String hotWord){
		mSharePreferenceUtil.writeStringValue("hot_word", hotWord);
	}
	
	//////////////////// 保存刷新icon ///////////////////////////
	/**
	 * 刷新icon的有效开始时间
	 * @return start time
	 */
	public static String getDropRefreshIconValidStartTime(){
		// Start and end times are kept as strings exactly as they were passed in; an empty string
		// means none has been saved.
		return mSharePreferenceUtil.getStringValue("drop_refresh_start_time", "");
	}
	
    /**
     * 设置刷新icon的有效开始时间
     */
    public static void saveDropRefreshIconValidStartTime(String time){
    	mSharePreferenceUtil.writeStringValue("drop_refresh_start_time", time);
	}
	/**
	 * 刷新icon的有效结束时间
	 * @return end time
	 */
	public static String getDropRefreshIconValidEndTime(){
		return mSharePreferenceUtil.getStringValue("drop_refresh_end_time", "");
	}
	
    /**
     * 设置刷新icon的有效结束时间
     */	
    public static void saveDropRefreshIconValidEndTime(String time){
    	mSharePreferenceUtil.writeStringValue("drop_refresh_end_time", time);
	}

	/**
	 * 刷新icon的有效期
	 * @return period
	 */
    public static float getDropRefreshIconValidPeriod(){
    	// 0 is returned when no period has been saved.
    	return mSharePreferenceUtil.getFloatValue("drop_refresh_period", 0);
    }

    public static void saveDropRefreshIconValidPeriod(float period){
    	mSharePreferenceUtil.writeFloatValue("drop_refresh_period", period);
    }

    /**
     * 是否下载过刷新icon
     */
    public static boolean isDropRefreshIconDownload(){
    	// Reads false until saveDropRefreshIconDownloadState(true) has been called.
    	return mSharePreferenceUtil.getBooleanValue("drop_refresh_download_state", false);
	}
    
    public static void saveDropRefreshIconDownloadState(boolean downloaded){
    	mSharePreferenceUtil.writeBooleanValue("drop_refresh_download_state", downloaded);
	}
    
    /**
	 * app下载地址
	 */
    public static String getAppDownloadUrl(){
    	// The key comes from Const.AppConfigKey rather than a literal; an empty string means no
    	// URL has been saved.
    	return mSharePreferenceUtil.getStringValue(Const.AppConfigKey.APP_DOWNLOAD_URL, "");
    }
    
    public static void saveAppDownloadUrl(String downloadUrl){
    	mSharePreferenceUtil.writeStringValue(Const.AppConfigKey.APP_DOWNLOAD_URL,downloadUrl);
    }
    
    /**
	 * qr图片下载地址
	 */
    public static String getQrCodeUrl(){
    	return mSharePreferenceUtil.getStringValue(Const.AppConfigKey.QRCODE_URL, "");
    }
    
    public static void saveQrCodeUrl(String url){
    	mSharePreferenceUtil.writeStringValue(Const.AppConfigKey.QRCODE_URL,url);
    }
    
	/**
	 * Serializes the list with ObjectOutputStream, Base64-encodes the bytes and stores the text
	 * under splash_info. If any element is not Serializable, writeObject throws; the exception is
	 * only printed and the stored value stays as it was. A null list is written as a serialized
	 * null and reads back as null.
	 */
	public static void saveSplashInfo(ArrayList<Splash> result) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = null;
		try {
			oo = new ObjectOutputStream(bo);
			oo.writeObject(result);
			// Base64 turns the binary stream into text because the helper stores strings. The
			// encoded output is ASCII, so building the String with the default charset keeps it
			// intact.
			String res = new String(Base64.encode(bo.toByteArray(),Base64.DEFAULT));
			mSharePreferenceUtil.writeStringValue("splash_info", res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bo)
					bo.close();
				if (null != oo)
					oo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static ArrayList<Splash> getSplashInfo() {
		ArrayList<Splash> result = null;
		// The null default marks the key as absent, so a saved empty list still comes back as an
		// empty list and not as null.
		String res = mSharePreferenceUtil.getStringValue("splash_info", null);
		if (null == res)
			return null;
		// decode sits outside the try, so text that is not valid Base64 makes this method throw
		// IllegalArgumentException instead of returning null.
		byte[] base64Bytes = Base64.decode(res, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream oi = null;
		try {
			oi = new ObjectInputStream(bi);
			// The cast is unchecked, so the element type is not verified here. A
			// ClassNotFoundException or a corrupt stream is caught and leaves result null.
			result = (ArrayList<Splash>) oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bi)
					bi.close();
				if (null != oi)
					oi.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Uses the same encoding as saveSplashInfo under the key adertisement_info, which
	 * getAdvertisementInfo reads with the identical spelling.
	 */
	public static void saveAdvertisementInfo(ArrayList<Advertisement> result) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = null;
		try {
			oo = new ObjectOutputStream(bo);
			oo.writeObject(result);
			String res = new String(Base64.encode(bo.toByteArray(),Base64.DEFAULT));
			mSharePreferenceUtil.writeStringValue("adertisement_info", res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bo)
					bo.close();
				if (null != oo)
					oo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Mirrors getSplashInfo for adertisement_info. It returns null when nothing was saved or when
	 * the stored bytes cannot be deserialized.
	 */
	public static ArrayList<Advertisement> getAdvertisementInfo() {
		ArrayList<Advertisement> result = null;
		String res = mSharePreferenceUtil.getStringValue("adertisement_info", null);
		if (null == res)
			return null;
		byte[] base64Bytes = Base64.decode(res, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream oi = null;
		try {
			oi = new ObjectInputStream(bi);
			result = (ArrayList<Advertisement>) oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bi)
					bi.close();
				if (null != oi)
					oi.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Stores any model under the caller-chosen key font, and getAppConfigField must be given the
	 * same key. A key that another accessor already uses would have its entry overwritten with
	 * Base64 text.
	 */
	public static void saveAppConfigField(VDBaseModel info,String font){
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = null;
		try {
			oo = new ObjectOutputStream(bo);
			oo.writeObject(info);
			String res = new String(Base64.encode(bo.toByteArray(),Base64.DEFAULT));
			mSharePreferenceUtil.writeStringValue(font, res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bo)
					bo.close();
				if (null != oo)
					oo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * A stored object that is not a VDBaseModel makes the cast throw ClassCastException. The catch
	 * turns that into a null result, so callers cast to the concrete subclass themselves and must
	 * check for null.
	 */
	public static VDBaseModel getAppConfigField(String font) {
		VDBaseModel result = null;
		String res = mSharePreferenceUtil.getStringValue(font, null);
		if (null == res)
			return null;
		byte[] base64Bytes = Base64.decode(res, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream oi = null;
		try {
			oi = new ObjectInputStream(bi);
			result = (VDBaseModel) oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bi)
					bi.close();
				if (null != oi)
					oi.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
    
    /**
     * 是否获取过APP的配置信息
     */
    public static boolean isSettingInfoLoaded(){
    	// The loaded flags only move one way, because their save methods always write true; clear
    	// is the only method here that resets them.
    	return mSharePreferenceUtil.getBooleanValue("read_setting_info", false);
    }
    
    /**
     * 标记已经获取过APP的配置信息
     */
    public static void saveSettingInfoLoaded(){
    	mSharePreferenceUtil.writeBooleanValue("read_setting_info", true);
    }
    
    
    /**
     * 是否获取过离线路径的配置信息
     */
    public static boolean isOfflinePathSettingLoaded(){
    	return mSharePreferenceUtil.getBooleanValue("read_offline_path_info", false);
    }
    
    /**
     * 标记已经获取过离线路径的配置信息
     */
    public static void saveOfflinePathSettingLoaded(){
    	mSharePreferenceUtil.writeBooleanValue("read_offline_path_info", true);
    }
    
    /**
     * 是否已经加载首次安装后的引导页
     * @return true:已经加载过，false:没有加载过
     */
    public static boolean isFirstGuideLoaded(){
    	return mSharePreferenceUtil.getBooleanValue("first_guide_loaded", false);
    }
    
    /**
     * 标记已经加载了首次的引导页
     */
    public static void saveFirstGuideLoaded(){
    	mSharePreferenceUtil.writeBooleanValue("first_guide_loaded", true);
    }
    
	/**
	 * 获取上次崩溃记录的时间
	 */
	public static long getLashCrashTime() {
		// -1 means no crash time has been saved.
		return mSharePreferenceUtil.getLongValue("crash_last_time", -1);
	}

	/**
	 * 保存上次崩溃记录的时间
	 */
	public static void saveLashCrashTime(long time) {
		mSharePreferenceUtil.writeLongValue("crash_last_time", time);
	}
	
	/**
	 * The online and online-release flags use separate keys, and both read as true until they are
	 * explicitly saved as false.
	 */
	public static void saveOnlineState(boolean status){
		mSharePreferenceUtil.writeBooleanValue("online_state", status);
	}
	public static void saveOnlineReleaseState(boolean status){
		mSharePreferenceUtil.writeBooleanValue("online_release_state", status);
	}
	
	public static boolean getOnlineState(){
		return mSharePreferenceUtil.getBooleanValue("online_state", true);
		
	}	
	public static boolean getOnlineReleaseState(){
		return mSharePreferenceUtil.getBooleanValue("online_release_state", true);
	}
}
