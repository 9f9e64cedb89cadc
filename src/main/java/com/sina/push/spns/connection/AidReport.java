/*
 * Reports the device's aid to a push update endpoint on a background thread and falls back to
 * restarting the socket push when reporting keeps failing. isAidNeedReport stores a changed aid in
 * preferences and sets the need-report flag. reportAid posts the stored app id, aid, ua and gdid,
 * makes up to three tries with a 20 second pause between them, and clears the flag once the server
 * answers "0". One shared instance is kept, built from the service passed to the first getInstance
 * call.
 */
package com.sina.push.spns.connection;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.spns.exception.PushApiException;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.net.HttpManager;
import com.sina.push.spns.parser.ResponseDataParser;
import com.sina.push.spns.response.AidReportResult;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;

/**
 * @ClassName: AidReport
 * @Description: 上报AID。如果3次后仍失败，则尝试重新打开socket链接
 */

public class AidReport {
	/**
	 * Built once by getInstance; later calls ignore their argument and return this same object.
	 */
	private static AidReport instance;
	private SinaPushService mSinaPush;
	private PreferenceUtil mPref;
	private PushLogMgr mLogMgr;
	private Thread runner = null;
	/**
	 * Set from the calling thread and cleared from the worker thread, hence volatile.
	 */
	private volatile boolean mIsRunning = false;

	public static final String RESULT_NORMAL = "0";

	public static final String FLAG_NEED_REPORT_AID = "1";
	public static final String FLAG_NOT_NEED_REPORT_AID = "0";

	private String mUrl = "https://api.weibo.cn/2/push/update.php";

	private final int MAX_RETRY_TIMES = 3;
	private final long MAX_INTERVAL = 10 * 60 * 1000;
	/**
	 * 20000 ms pause after each failed try that is retried; three failures therefore cost two
	 * pauses, 40 s, before giving up.
	 */
	private final long INTERVAL = 20 * 1000;

	private AidReport(SinaPushService sinaPush) {
		mSinaPush = sinaPush;
		mPref = sinaPush.getPreferenceUtil();
		mLogMgr = sinaPush.getPushLogMgr();
	}

	/**
	 * Synchronized so concurrent first calls still build a single instance.
	 */
	public static synchronized AidReport getInstance(SinaPushService sinaPush) {
		if (instance == null) {
			instance = new AidReport(sinaPush);
		}
		return instance;
	}

	/**
	 * Returns true only when newAid is non-empty and differs from the stored aid; it then saves
	 * the aid and sets the flag to "1". An empty or unchanged aid leaves preferences untouched and
	 * returns false. It does not start reporting itself.
	 */
	public boolean isAidNeedReport(String newAid) {
		boolean result = false;
		if (!TextUtils.isEmpty(newAid) && !mPref.getAid().equals(newAid)) {
			mPref.setNeedReportAid(FLAG_NEED_REPORT_AID);
			mPref.setAid(newAid);
			result = true;
		}
		return result;
	}

	/**
	 * Each call starts a new worker thread, whether or not mIsRunning is already set.
	 */
	public void reportAid() {
		mIsRunning = true;
		runner = new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker a message queue, which the Looper.loop call at the end of run
				// requires.
				Looper.prepare();
				try {
					LogUtil.debug("report aid Start : " + mPref.getClient_ua());
					// case 2 : 上报状态
					Bundle mData = new Bundle();
					mData.putString("app_id", mPref.getAppId());
					mData.putString("device_key", mPref.getAid());
					mData.putString("ua", mPref.getClient_ua());
					mData.putString("gdid", mPref.getGdid());
					mData.putString("of", "json");

					// Counts failed tries: for example, fail, fail, fail gives 1, 2, 3, and
					// reaching 3 rethrows to the outer catch.
					int mRetryTimes = 0;
					while (mRetryTimes < MAX_RETRY_TIMES) {
						LogUtil.debug("report aid mRetryTimes :" + mRetryTimes);
						try {
							// 发送给服务器
							String retStr = HttpManager.post(mUrl, mData, mSinaPush);
							// 处理服务器相应
							ResponseDataParser.checkResponse(retStr);
							AidReportResult result = ResponseDataParser.parseAidReportResult(retStr);
							LogUtil.debug("report aid retStr:" + retStr);
							LogUtil.debug("report aid result: " + result.toString());

							// A parsed result other than "0" counts as a failed try, like an
							// exception does.
							if (result != null && result instanceof AidReportResult) {
								if (result.getResult().equals(RESULT_NORMAL)) {
									mPref.setNeedReportAid(FLAG_NOT_NEED_REPORT_AID);
									LogUtil.debug("report aid success!");
									mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_REPORT_AID_SUCCESS), mPref.getAid(), mPref.getGdid());
									break; // 成功即跳出
								} else {
									mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_API_ERR), "report aid fail !", "receive result : " + result);
									LogUtil.debug("report aid fail! Result = " + result.getResult());
									mRetryTimes++;
									if (mRetryTimes >= MAX_RETRY_TIMES) {
										// A plain Exception skips the inner catches and reaches
										// the outer one, which restarts the socket push.
										throw new Exception();
									}
								}
							}
						} catch (IOException e) {
							// The first two IO failures are logged and retried; the third is
							// rethrown without being logged here.
							mRetryTimes++;
							if (mRetryTimes >= MAX_RETRY_TIMES) {
								throw e;
							} else {
								mLogMgr.writeIOExLog(e, mUrl);
								LogUtil.error("report aid err", e);
							}
						} catch (PushParseException e) {
							mRetryTimes++;
							if (mRetryTimes >= MAX_RETRY_TIMES) {
								throw e;
							} else {
								mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), AidReport.class.getName(), "reportAid", e.getMessage());
								LogUtil.error("report aid err", e);
							}
						} catch (PushApiException e) {
							mRetryTimes++;
							if (mRetryTimes >= MAX_RETRY_TIMES) {
								throw e;
							} else {
								mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), AidReport.class.getName(), "reportAid", e.getMessage());
								LogUtil.error("report aid err", e);
							}
						}

						// Reached only after a failed try that will be retried, since success
						// breaks and the last failure throws.
						Thread.sleep(INTERVAL);
					}
				} catch (Exception e) {
					// 尝试重新链接服务器
					LogUtil.debug("report aid reStart Push!");
					// Runs for exhausted tries and for any other exception, including an
					// interrupted sleep; restart stops and then starts the socket task.
					if(mSinaPush.getPushTaskManager() != null) {
						mSinaPush.getPushTaskManager().restartSocketPush();
					}
				} finally {
					// Runs on success as well, so these fields are reset however the tries end.
					mIsRunning = false;
					runner = null;
				}
				Looper.loop();
			}
		});
		runner.setName("aid report-thread");
		runner.start();
	}
}
