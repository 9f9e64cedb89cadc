/*
 * Tracks the device's network type in static fields that HttpManager reads before each request.
 * check, called by NetworkChangedReceiver when connectivity changes, updates netStatus and the
 * proxy authorization header value. It also manages one shared Wi-Fi lock and reads the SIM
 * operator and the preferred APN.
 */
package com.sina.push.spns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sina.push.spns.utils.ApnUtil;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PushLogMgr;

public final class NetworkState {
	/**
	 * Sent by HttpManager as Proxy-Authorization whenever it is not null.
	 */
	public static String sAuthorization = null;

	private static WifiManager.WifiLock mWifiLock;

	/**
	 * Starts as UNKNOW, so HttpManager refuses every request until check has run at least once.
	 */
	public static NetStatus netStatus = NetStatus.UNKNOW;

	/**
	 * When the new status is UNKNOW, sAuthorization keeps its previous value and only netStatus
	 * changes.
	 */
	public static void check(Context context) {
		netStatus = NetworkState.getNetStatus(context);
		LogUtil.debug("NetStatus : " + netStatus);
		if (netStatus != NetworkState.NetStatus.UNKNOW) {
			if (netStatus == NetStatus.WIFI) {
				sAuthorization = null;
			} else {
				sAuthorization = ApnUtil.userProxy(context);
			}
		}
	}

	/*
	 * 获取当前网络状态
	 */
	public static NetStatus getNetStatus(Context context) {
		// Returns UNKNOW when there is no active network, when it is not available, or when its
		// type name is neither "WIFI" (exact case) nor "MOBILE" (any case).
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		NetStatus netState;
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (networkInfo.getTypeName().equals("WIFI")) {
				netState = NetStatus.WIFI;
			} else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				netState = NetStatus.MOBILE;
			} else {
				netState = NetStatus.UNKNOW;
			}
		} else {
			netState = NetStatus.UNKNOW;
		}
		return netState;
	}

	/**
	 * Creates the lock once, from the first Context passed in, and acquires it only when not
	 * already held, so one call to releaseWifiLock frees it.
	 */
	public static void lockWifi(Context ctx) {
		if (mWifiLock == null) {
			WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			mWifiLock = manager.createWifiLock("SinaPushWifiLock");
		}
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	public static void releaseWifiLock(Context ctx) {
		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/*
	 * 获取当前sim卡信息
	 */
	public static SIMTYPE getSIMType(Context context) {
		TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iNumeric = iPhoneManager.getSimOperator();
		// An empty operator string gives UNKNOW. Otherwise the operator code is compared with four
		// fixed codes, and any other value also gives UNKNOW.
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
				// 中国移动
				return SIMTYPE.CMCC;
			} else if (iNumeric.equals("46001")) {
				// 中国联通
				return SIMTYPE.CUCC;
			} else if (iNumeric.equals("46003")) {
				// 中国电信
				return SIMTYPE.CT;
			}
		}
		return SIMTYPE.UNKNOW;
	}

	/**
	 * Returns the "apn" column, index 1 in the projection, of the first row of the preferred-APN
	 * table. If the query fails or returns no rows, the placeholder string set below is returned;
	 * a failure while reading the row is also logged through PushLogMgr.
	 */
	public static String getPreferApn(Context context) {
		String[] projection = new String[] { "_id", "apn" };
		final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		String apn = "con't found apn";
		Cursor cur = null;
		try {
			// A failed query is ignored here and leaves cur null, so the placeholder is returned.
			cur = context.getContentResolver().query(PREFERRED_APN_URI, projection, null, null, null);
		} catch (Exception e) {

		}
		if (cur != null) {
			try {
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					apn = cur.getString(1);
					LogUtil.verbose("apn:" + apn);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PushLogMgr.getInstance(context).writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), NetworkState.class.getName(), "getPreferApn", e.getMessage());
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}
		return apn;
	}

	public static enum SIMTYPE {
		CMCC, CUCC, CT, UNKNOW;
	}

	public static enum NetStatus {
		MOBILE, WIFI, UNKNOW;
	}

	/**
	 * Refreshes the shared network state on each connectivity change, so HttpManager picks its
	 * proxy from the current network.
	 */
	public static class NetworkChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				check(context);
			}
		}
	}

}
