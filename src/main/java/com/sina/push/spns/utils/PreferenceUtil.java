/*
 * Centralises the push client's persisted settings behind one lazily created instance. Plain
 * settings live in a SharedPreferences file, while user and device identifiers and some flags go
 * through a database helper's getValueByKey/updateValueByKey. Several values are also held in
 * static fields that getters fill on first use from storage or system services. initialize writes
 * cached and stored copies together, so it should run before the cached getters are read.
 */
package com.sina.push.spns.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

@SuppressLint("NewApi")
public final class PreferenceUtil {

	public static final String PREFERENCES_NAME = "sina_push_spns_pref";
	/**
	 * This handle is opened once in the constructor. The put/get helpers and most cached getters
	 * use it, while several getters reopen the same file by name with MODE_PRIVATE.
	 */
	private SharedPreferences mPrefenrence;

	/**
	 * isUserExisted reads through this instance rather than through this.
	 */
	private static PreferenceUtil obj;

	private static final String KEY_MSG_RECEIVER_ACTION = "key.msg.receiver.action";
	private static final String KEY_SERVICE_ACTION = "key.service.action";
	private static final String KEY_CLIENT_LOGGABLE = "key.client.loggable";
	private static final String KEY_CLIENT_UA = "key.client.ua";

	public static final String KEY_S = "key.weibo.s";
	public static final String KEY_C = "key.weibo.c";
	public static final String KEY_UID = "key.uid";
	public static final String KEY_GSID = "key.gsid";
	public static final String KEY_GDID = "key.gdid";
	public static final String KEY_LANG = "key.lang";
	public static final String KEY_CAN_PUSH = "key.can.push";
	public static final String KEY_PACKAGE_NAME = "key.package.name";
	public static final String KEY_PUSH_SERVICE_ENABLED = "key.push.service.enabled";

	private static final String KEY_APPID = "key.appid";

	private static final String KEY_FROM = "key.from";

	private static final String KEY_WM = "key.wm";

	private static final String KEY_NET_TRAFFIC_UPLOAD = "key.net.traffic.upload";
	private static final String KEY_NET_TRAFFIC_DOWNLOAD = "key.net.traffic.download";

	/**
	 * Holds the last service-enabled value written or read. isPushServiceEnabled reloads it from
	 * the database on every call, so it never acts as a cache.
	 */
	private static String isPushServiceEnabled = null;
	/**
	 * getAppId reloads this only when it is null, so an empty string, once cached, stays until
	 * initialize replaces it.
	 */
	private static String appId = null;
	private static String client_ua = null;
	/**
	 * The device identifier caches below are reloaded from system services whenever they are null
	 * or empty.
	 */
	private static String device_imei = null;
	private static String device_mac = null;
	private static String device_serial = null;
	private static String serviceAction = null;
	private static String msgReceiverAction = null;

	/**
	 * This KEY used for time stamp of last check anchor
	 */
	public static final String LAST_CHECK_LOGGABLE_ANCHOR = "key.last.check.loggable.time";
	public static final String LAST_UPLOAD_LOG_ANCHOR = "key.last.upload.log.time";

	/**
	 * Used for system services, the database helper and reopening the preferences file.
	 */
	private Context mContext;

	/**
	 * SDK levels above 9 open the file with MODE_MULTI_PROCESS so that writes from other processes
	 * are reloaded. Lower levels pass 0, which is MODE_PRIVATE.
	 */
	private PreferenceUtil(Context context)
	{
		mPrefenrence = context.getSharedPreferences(PREFERENCES_NAME,
				(Build.VERSION.SDK_INT > 9) ? Context.MODE_MULTI_PROCESS : 0);
		mContext = context;
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance. The first Context
	 * passed is the one kept.
	 */
	public synchronized static PreferenceUtil getInstance(Context context)
	{
		if (obj == null)
		{
			obj = new PreferenceUtil(context);
		}
		return obj;
	}

	public void put(String key, String value)
	{
		// commit writes synchronously before returning, so a following read in another process
		// sees the value.
		SharedPreferences.Editor et = mPrefenrence.edit();
		et.putString(key, value);
		et.commit();
	}

	public String get(String key)
	{
		// Returns null when the key was never stored.
		String value = mPrefenrence.getString(key, null);
		return value;
	}

	public long getLong(String key)
	{
		return mPrefenrence.getLong(key, 0);
	}

	public void putLong(String key, long value)
	{
		SharedPreferences.Editor et = mPrefenrence.edit();
		et.putLong(key, value);
		et.commit();
	}

	public void putInt(String key, int value)
	{
		SharedPreferences.Editor et = mPrefenrence.edit();
		et.putInt(key, value);
		et.commit();
	}

	/**
	 * All eight values go into one editor and a single commit. App id, package name, UA, service
	 * action and receiver action also refresh the static caches at once, while lang, wm and from
	 * are only stored.
	 */
	public void initialize(String appId, String appPackteName, String lang,
			String client_ua, String serviceAction, String msgRecvAction,
			String wm, String from)
	{

		SharedPreferences.Editor et = mPrefenrence.edit();

		PreferenceUtil.appId = appId;
		et.putString(KEY_APPID, appId);

		PreferenceUtil.packageName = appPackteName;
		et.putString(KEY_PACKAGE_NAME, appPackteName);

		et.putString(KEY_LANG, lang);

		PreferenceUtil.client_ua = client_ua;
		et.putString(KEY_CLIENT_UA, client_ua);

		PreferenceUtil.serviceAction = serviceAction;
		et.putString(KEY_SERVICE_ACTION, serviceAction);

		PreferenceUtil.msgReceiverAction = msgRecvAction;
		et.putString(KEY_MSG_RECEIVER_ACTION, msgRecvAction);

		et.putString(KEY_WM, wm);
		et.putString(KEY_FROM, from);

		et.commit();

	}

	public boolean isPushOpen()
	{
		// Push counts as open only for the exact string "1". Because getCanPushFlag defaults to
		// "1", a device that never stored a flag is open.
		if (getCanPushFlag().equals("1"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	public void setCanPushFlag(String flag)
	{
		put(KEY_CAN_PUSH, flag);
	}

	public String getCanPushFlag()
	{
		String Push_FLAG = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_CAN_PUSH, "1");// 如果不存在 默认返回1
		return Push_FLAG;
	}

	public void setPushServiceEnabled(boolean isEnabled)
	{
		// The flag is stored as "1" or "0" in the database, not in SharedPreferences.
		if (isEnabled)
		{
			isPushServiceEnabled = "1";
		} else
		{
			isPushServiceEnabled = "0";
		}
		SinaPushDB.getInstance(mContext).updateValueByKey(
				"key.is.pushservice.enable", isPushServiceEnabled);
		LogUtil.debug("set PreferenceUtil.isPushServiceEnabled==============="
				+ isPushServiceEnabled);
	}

	public boolean isPushServiceEnabled()
	{
		// The value is read from the database on every call, so a value written elsewhere is seen.
		// Anything other than "1", including a missing value, means disabled.
		isPushServiceEnabled = SinaPushDB.getInstance(mContext).getValueByKey(
				"key.is.pushservice.enable");
		LogUtil.debug("get PreferenceUtil.isPushServiceEnabled==============="
				+ isPushServiceEnabled);
		if ("1".equals(isPushServiceEnabled))
		{
			return true;
		} else
		{
			return false;
		}

	}

	public boolean isGdidExist()
	{
		String gdid = getGdid();
		// Both null and an empty string count as no gdid.
		if (TextUtils.isEmpty(gdid))
		{
			return false;
		}
		return true;
	}

	public String getGdid()
	{
		String gdid = SinaPushDB.getInstance(mContext).getValueByKey(
				KEY_GDID);
		return gdid;
	}

	public void setGdid(String gdid)
	{
		// Null or empty input is ignored so the stored gdid is kept. setGsid and setUid follow the
		// same rule.
		if (!TextUtils.isEmpty(gdid))
		{
			SinaPushDB.getInstance(mContext).updateValueByKey(
					KEY_GDID, gdid);
		}
	}

	public String getAppId()
	{
		if (appId == null)
		{
			// A missing key yields "", which is then cached; see the appId field.
			appId = mContext.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE).getString(KEY_APPID, "");
		}
		return appId;
	}

	public void setGsid(String gsid)
	{
		if (!TextUtils.isEmpty(gsid))
		{
			SinaPushDB.getInstance(mContext).updateValueByKey(
					KEY_GSID, gsid);
		}
	}

	public String getGsid()
	{
		String gsid = SinaPushDB.getInstance(mContext).getValueByKey(
				KEY_GSID);
		return gsid;
	}

	public void setUid(String uid)
	{
		if (!TextUtils.isEmpty(uid))
		{
			SinaPushDB.getInstance(mContext).updateValueByKey(KEY_UID,
					uid);
		}
	}

	/**
	 * uid = 0表示没有用户，若返回值 > 0则表示用户存在
	 */
	public long getUid()
	{
		// Returns 0 for a missing, empty or unparsable value. For example, "abc" logs an error and
		// yields 0, while "-5" parses to -5, which isUserExisted treats as no user.
		long uid = 0;
		try
		{
			String uid_db = SinaPushDB.getInstance(mContext).getValueByKey(
					KEY_UID);
			if (!TextUtils.isEmpty(uid_db))
			{
				uid = Long.parseLong(uid_db);
			}

		} catch (NumberFormatException e)
		{
			LogUtil.error("parse uid error");
		}
		return uid;
	}

	/**
	 * 检查gsid，uid
	 */
	public boolean isUserExisted()
	{
		boolean result = false;
		// The gsid is logged only as "empty" or masked, never in full.
		LogUtil.debug("isUserExisted gsid = "
				+ (TextUtils.isEmpty(obj.getGsid()) ? "empty" : "***"));
		LogUtil.debug("isUserExisted uid = " + obj.getUid());
		// Both a non-empty gsid and a uid above 0 are required, and each is read from the database
		// again here.
		if (!TextUtils.isEmpty(obj.getGsid()) && obj.getUid() > 0)
		{
			result = true;
		}
		return result;
	}

	public String getC()
	{
		// Returns "" when unset. getS below uses the same default.
		String c = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_C, "");
		return c;
	}

	public String getS()
	{
		String s = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_S, "");
		return s;
	}

	/**
	 * put 方式以流程优先，请尽早调用initialize();
	 */
	public String getPackageName()
	{
		// The cache is reloaded while it is empty, so a stored "" causes a preferences read on
		// every call.
		if (TextUtils.isEmpty(packageName))
		{
			packageName = mPrefenrence.getString(KEY_PACKAGE_NAME, "");
		}
		return packageName;
	}

	public String getClient_ua()
	{
		if (TextUtils.isEmpty(client_ua))
		{
			client_ua = mPrefenrence.getString(KEY_CLIENT_UA, "");
		}
		return client_ua;
	}

	public String getLang()
	{
		String lang = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_LANG, null);
		return lang;
	}

	public String getDevice_imei()
	{
		if (TextUtils.isEmpty(device_imei))
		{
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, which leaves the cache empty so the next call asks the
			// TelephonyManager again.
			device_imei = tm.getDeviceId();
		}
		return device_imei;
	}

	public String getDevice_serial()
	{
		if (TextUtils.isEmpty(device_serial))
		{
			// Cached once the helper returns a non-empty serial.
			device_serial = SinaPushUtil.getDeviceSerial(mContext);
		}
		return device_serial;
	}

	public String getDevice_Mac()
	{
		if (TextUtils.isEmpty(device_mac))
		{
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// When there is no connection info, the cache stays empty and the next call retries.
			if (info != null)
				device_mac = info.getMacAddress();
		}
		return device_mac;
	}

	public String getServiceAction()
	{
		// Reloaded from preferences while empty. The receiver action below works the same way.
		if (TextUtils.isEmpty(serviceAction))
		{
			serviceAction = mPrefenrence.getString(KEY_SERVICE_ACTION, "");
		}
		return serviceAction;
	}

	/**
	 * 消息发送广播action
	 */
	public String getMsgRecvAction()
	{
		if (TextUtils.isEmpty(msgReceiverAction))
		{
			msgReceiverAction = mPrefenrence.getString(
					KEY_MSG_RECEIVER_ACTION, "");
		}
		return msgReceiverAction;
	}

	/**
	 * These static fields are shared process-wide. packageName is filled by initialize or
	 * getPackageName, and aid by setAid or getAid.
	 */
	private static String packageName = null;
	private static String aid=null;

	/**
	 * 存储包名对应的appID
	 * 
	 * @param packageName
	 * @param AppID
	 */
	public void putPackageAppID(String packageName, int AppID)
	{
		// The package name itself becomes the key, in the same file as the fixed keys, and the id
		// is stored as a decimal string, so 1234 becomes "1234".
		put(packageName, String.valueOf(AppID));
	}

	/**
	 * 获取包名对应的appID
	 * 
	 * @param packageName
	 */
	public String getAppIDByPackage(String packageName)
	{
		// Returns null for a package whose id was never stored.
		return get(packageName);
	}

	/**
	 * 获取当前运行应用的appID
	 */
	public String getRunningAppID(Context context)
	{
		// Looks up the stored id of the package reported as running, and returns null when none
		// was stored for it.
		String mcurrtentPkg = SinaPushUtil.getRunningPacketName(context);
		return get(mcurrtentPkg);
	}

	public boolean isClientLoggable()
	{
		boolean isOpen = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(KEY_CLIENT_LOGGABLE, false);
		return isOpen;
	}

	public void setClientLoggable(boolean isLoggable)
	{
		SharedPreferences.Editor et = mPrefenrence.edit();
		et.putBoolean(KEY_CLIENT_LOGGABLE, isLoggable);
		et.commit();
	}

	/**
	 * 获取渠道号
	 */
	public String getWM()
	{
		return mPrefenrence.getString(KEY_WM, "");
	}

	/**
	 * 获取from字段
	 */
	public String getFROM()
	{
		return mPrefenrence.getString(KEY_FROM, "");
	}

	
	public void setAid(String _aid)
	{
		// The cache is updated even for empty input, but the database is written only for
		// non-empty input. So setAid("") clears the cache and the next getAid reloads the stored
		// value.
		aid=_aid;
		if (!TextUtils.isEmpty(aid))
		{
			SinaPushDB.getInstance(mContext).updateValueByKey(
					"key.aid", aid);
		}
	}
	public String getAid()
	{
		if(TextUtils.isEmpty(aid))
		{
			aid=SinaPushDB.getInstance(mContext).getValueByKey("key.aid");
		}
		return aid;
	}
	
	/**
	 * 服务器需要上报aid吗？为1则上报
	 */
	public boolean isNeedReportAid()
	{
		// True only when the stored value equals "1".
		return SinaPushDB.getInstance(mContext).getValueByKey("key.need.report.aid").equals("1");
	}
	
	/**
	 * 设置服务器要求设备上报aid
	 */
	public void setNeedReportAid(String is_need)
	{
		SinaPushDB.getInstance(mContext).updateValueByKey("key.need.report.aid", is_need);
	}
	
	
	
	/**
	 * 设置联网类型
	 */
	public void setConnectionType(int connecttype)
	{
		try {
				// Stored as a decimal string. Any failure is printed and otherwise ignored.
				SinaPushDB.getInstance(mContext).updateValueByKey("key.connection.type", String.valueOf(connecttype));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取联网类型
	 */
	public int getConnectionType()
	{
		
		// 1 is the fallback when the stored value is missing or unparsable. For example, "abc"
		// throws, the exception is caught and 1 is returned, while "3" returns 3.
		int connecttype=1;
		try {
			String nettype=SinaPushDB.getInstance(mContext).getValueByKey("key.connection.type");
			connecttype=Integer.parseInt(nettype);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connecttype;
	}
	
	/**
	 * 设置上行流量滚动值
	 * @param totalTraffic
	 */
	public void setNetTrafficUpload(long totalTraffic)
	{
		// NetUtil computes this rolled-over total before it is stored here.
		putLong(KEY_NET_TRAFFIC_UPLOAD, totalTraffic);
	}
	
	/**
	 * 设置下行流量滚动值
	 * @param totalTraffic
	 */
	public void setNetTrafficDownload(long totalTraffic)
	{
		putLong(KEY_NET_TRAFFIC_DOWNLOAD, totalTraffic);
	}
	
	/**
	 * 获取上行流量
	 */
	public long getNetTrafficUpload()
	{
		 // Returns 0 when nothing has been stored. The value is read through a fresh MODE_PRIVATE
		 // handle, and the download getter below does the same.
		 return mContext.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE).getLong(KEY_NET_TRAFFIC_UPLOAD, 0);
	}
	
	/**
	 * 获取下行流量
	 */
	public long getNetTrafficDownload()
	{
		 return mContext.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE).getLong(KEY_NET_TRAFFIC_DOWNLOAD, 0);
	}
}
