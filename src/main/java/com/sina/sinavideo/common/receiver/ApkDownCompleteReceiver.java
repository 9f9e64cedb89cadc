/*
 * Reacts to the system DownloadManager completion broadcast. It acts only when the finished
 * download is the task id that AppUpdateUtil recorded for the update package. It then looks up
 * that download's local file URI and launches the package installer on it. Broadcasts for any
 * other download id are ignored.
 */
package com.sina.sinavideo.common.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.CrashCrosspltHelper;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.util.AppUpdateUtil;

@SuppressLint("NewApi")
public class ApkDownCompleteReceiver extends BroadcastReceiver {
	public final static String TAG = "ApkDownCompleteReceiver";
	private final String tag = TAG;

	@Override
	public void onReceive(Context context, Intent intent) {
		VDLog.e(tag, "receive time change ...");
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// If the extra is absent, getLongExtra returns -1. If reading it throws, downId stays
			// 0 for the comparison below.
			long downId = 0;
			try {
				downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			} catch (Exception e) {
				// The handler logs the error, shows a short toast and reports a wrapped exception
				// with the user id to the crash helper. The user id is empty when there is no
				// AccountManager. Execution then continues.
				e.printStackTrace();
				VDLog.e(TAG, "[疑似通用型安卓拒绝服务漏洞攻击] getIntent() 参数非法");
				VDToastUtil.showShortToast("参数非法，新浪视频即将退出！");
				String loginUid = "";
				AccountManager manager = AccountManager.getInstance();
				if(manager != null) {
					loginUid = manager.getUserId();
				}
				CrashCrosspltHelper.exceptionHandle(new Exception("[疑似通用型安卓拒绝服务漏洞攻击] getIntent() 参数非法"), loginUid);
			}
			long myDownApkId = AppUpdateUtil.getDownTaskId();
			VDLog.e(TAG, "myDownApkId = " + myDownApkId + " , downId = " + downId);
			// 如果下载的不是apk，则会返回
			if (downId != myDownApkId) {
				return;
			}
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downId);
			Cursor c = dm.query(query);
			// A null or empty cursor means no record exists for this id, so nothing is installed.
			if (null != c && c.moveToFirst()) {
				int fileUriIdx = c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String fileUri = c.getString(fileUriIdx);
				if (!TextUtils.isEmpty(fileUri)) {
					Uri uri = Uri.parse(fileUri);
					Intent intent_install = new Intent();
					intent_install.setAction(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK is required when a receiver context starts an
					// activity.
					intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_install.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// If no activity can handle the install intent, the error is printed and
					// swallowed.
					try {
						context.startActivity(intent_install);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	
	

}
