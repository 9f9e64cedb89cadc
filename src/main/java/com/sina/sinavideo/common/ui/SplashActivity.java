/*
 * Shows the launch splash image for a timed interval and then opens MainActivity. When the intent
 * carries a video or live id, it skips the splash and opens the play detail screen instead. doInit
 * schedules a delayed handler message that calls jumpToNextActivity. The image comes either
 * straight from LaunchManager or later through a config-ready broadcast. Tapping the action view
 * jumps early and passes the splash target on to MainActivity, while mHasJump makes sure the jump
 * runs only once.
 */
package com.sina.sinavideo.common.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.CrashCrosspltHelper;
import com.sina.sinavideo.crossplt.CrosspltApi;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.ActivityStateUtils;
import com.sina.sinavideo.util.AsyncImageLoader;

import java.io.File;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Message id used both to send the pending jump and to remove it.
	 */
	private static final int EVENT_JUMP_TO_NEXT_ACTIVITY = 2;
	/**
	 * Delay in milliseconds before the automatic jump; it is reused to restart the wait once an
	 * actionable image is shown.
	 */
	private static final long ACTION_MORE_DURATION = 4000l;
	public static final String EXTRA_VID = "vid";
	public static final String EXTRA_PLATFORM_LIVE_ID = "platform_live_id";

	private Animation mAnimation;
	private AsyncImageLoader mLoader;
	private View mActionMoreView;
	private ImageView mContentImg;
	/**
	 * Set when the jump starts, so the timer and a click cannot both open MainActivity.
	 */
	private boolean mHasJump;
	private Splash mSplashData;
	private ProgressDialog mProgressDialog;
	private boolean mIsClickMoreView;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its id, leads to the jump.
			jumpToNextActivity();
		}
	};

	private int mVid;
	private int mPlatfromLiveID;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.sina.sinavideo.intent.action.APP_CONFIG_READY".equals(action)) {
				// A missing status counts as failure; on failure no image is shown, and the timer
				// already scheduled still moves on.
				int status = intent.getIntExtra("com.sina.sinavideo.extra.STATUS", LaunchManager.STATUS_FAILED);
				if (status == LaunchManager.STATUS_SUCCESS) {
					mSplashData = LaunchManager.getInstance().getCurSplash();
					showImage(mSplashData);
				}
			}
		}
	};

	@Override
	public int getContentView() {
		return R.layout.activity_splash;
	}

	@Override
	public void doInitFindView() {
		mContentImg = (ImageView) findViewById(R.id.splash_img);
		mActionMoreView = findViewById(R.id.action_more);
	}

	@Override
	public void doInit() {
		CrosspltApi.init(this, TAG);
		// Runs on its own thread because it lists and deletes files.
		new Thread() {
			@Override
			public void run() {
				checkVideoCache();
			};
		}.start();

		mActionMoreView.setOnClickListener(this);
		mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.splash_fade_in_and_zoom_in);
		// The timer starts before any image is known, so the app moves on even if the launch
		// config never arrives.
		handlerToFinish(ACTION_MORE_DURATION);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.splash_loading));
		try {
			mVid = getIntent().getIntExtra(EXTRA_VID, 0);
			// Both ids default to 0 when absent, which chooses the splash branch below.
			mPlatfromLiveID = getIntent().getIntExtra(EXTRA_PLATFORM_LIVE_ID, 0);
			VDLog.d(TAG, "mVid = " + mVid + " |" + "mPlatfromLiveID = " + mPlatfromLiveID);
		} catch (Exception e) {
			e.printStackTrace();
			VDToastUtil.showShortToast("参数非法，新浪视频即将退出！");
			String uid = "";
			AccountManager instance = AccountManager.getInstance();
			if (null != instance) {
				uid = instance.getUserId();
			}
			CrashCrosspltHelper.exceptionHandle(e,uid);
			finish();
		}

		// 没有传入视频或直播id时显示起屏图片，否则直接进入播放详情页
		if (mVid <= 0 && mPlatfromLiveID <= 0) {
			mLoader = new AsyncImageLoader(getApplicationContext());
			mLoader.setCache2File(true);
			mLoader.setCachedDir(VDFileUtil.getInstance().getCachePath());

			// While the config is still loading, the image waits for the broadcast that mReceiver
			// handles.
			if (!LaunchManager.getInstance().isLaunchLoading()) {
				mSplashData = LaunchManager.getInstance().getCurSplash();
				showImage(mSplashData);
			} else {
				LaunchManager.getInstance().registerReceiver(mReceiver);
			}
		} else {
			if (ActivityStateUtils.getInstance().isVideoDetailsActivityExist()) {
				// Sent synchronously so that a detail screen already open releases its video view
				// before the new one starts.
				Intent releaseIntent = new Intent(
						"com.sina.sinavideo.intent.action.release.videoview");
				LocalBroadcastManager
						.getInstance(VDGlobal.getInstance().mAppContext)
						.sendBroadcastSync(releaseIntent);
			}
			Intent jumpIntent = IntentBuilder.getPlayLiveDetailIntent(this,
					mVid, mPlatfromLiveID);
			startActivity(jumpIntent);
			finish();
		}
		VDRequestCenter
				.getInstance().pushStatisticsDataReported();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LaunchManager.getInstance().unregisterReceiver(mReceiver);
		// Drops the pending jump so it does not fire after the activity is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mProgressDialog.cancel();
	}

	@Override
	public void onRequestSuccess(VDRequestStruct respStruct) {

	}

	@Override
	public void onRequestFail(VDRequestStruct respStruct) {

	}

	/**
	 * 显示起屏图片
	 */
	private void showImage(Splash data) {
		String imageUrl = null;
		String type = null;
		if (data != null) {
			imageUrl = data.image_url;
			type = data.type;
		}
		// Null data and an empty URL both fall back to the bundled default image.
		if (TextUtils.isEmpty(imageUrl)) {
			mContentImg.setImageResource(R.drawable.splash_image_default);
		} else {
			mLoader.downloadImage(imageUrl, true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String url) {
							if (bitmap != null) {
								mContentImg.setImageBitmap(bitmap);
							} else {
								mContentImg
										.setImageResource(R.drawable.splash_image_default);
							}
						}
					});
		}
		mContentImg.setVisibility(View.VISIBLE);
		// A non-empty type marks a clickable splash: the action view appears and the timer
		// restarts, giving a full 4000 ms from this moment rather than from doInit.
		if (!TextUtils.isEmpty(type)) {
			mActionMoreView.setVisibility(View.VISIBLE);
			handlerToFinish(ACTION_MORE_DURATION);
		}
		mContentImg.startAnimation(mAnimation);
	}

	/**
	 * 切换到下一个界面
	 */
	private void jumpToNextActivity() {
		VDLog.i(TAG, "jumpToNextActivity ...");
		if (!mHasJump) {
			// Unregisters so that a later config broadcast no longer reaches mReceiver.
			LaunchManager.getInstance().unregisterReceiver(mReceiver);
			mHasJump = true;
			Intent intent = new Intent(this, MainActivity.class);
			// Target extras are added only when the user tapped the action view and splash data
			// exists; a timed jump opens MainActivity with no extras.
			if (mSplashData != null && mIsClickMoreView) {
				intent.putExtra("type",
						mSplashData.type);
				intent.putExtra("vid", mSplashData.target);
				intent.putExtra("target_type",
						mSplashData.target_type);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 删除下载目录中数据库里没有记录的本地文件
	 */
	private void checkVideoCache() {
		String path = DownloadManager.getInstance(getApplicationContext()).getDownloadPath();
		File vodeoLocalFile = new File(path);
		// Does nothing when the download path is missing or is not a directory.
		if (vodeoLocalFile != null && vodeoLocalFile.exists()
				&& vodeoLocalFile.isDirectory()) {
			File[] files = vodeoLocalFile.listFiles();
			if (files != null && files.length > 0) {
				VDLog.w(TAG, "files.length === " + files.length);
				VideoDownloadOperator operator =VideoApplication
						.getInstance().mOperator;
				for (File file : files) {
					// A file is kept only if the download table holds its absolute path; any file
					// the table lacks is a candidate for deletion.
					if (!operator.hasDownloadFile(file
							.getAbsolutePath())) {
						try {
							// Subdirectories are never removed; only plain files are deleted.
							if (file.isFile()) {
								file.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void handlerToFinish(long deleyTime) {
		if (!mHasJump && mHandler != null) {
			// Removing first means each call restarts the countdown instead of queuing a second
			// jump; once the jump has begun, no new timer is set.
			mHandler.removeMessages(EVENT_JUMP_TO_NEXT_ACTIVITY);
			mHandler.sendEmptyMessageDelayed(EVENT_JUMP_TO_NEXT_ACTIVITY,
					deleyTime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_more:
			// The dialog covers the delay while MainActivity starts; the event is logged after the
			// jump call, and mSplashData may be null if no config arrived.
			mProgressDialog.show();
			mIsClickMoreView = true;
			jumpToNextActivity();
			LogEventsManager.logFlashActionClickedEvent(mSplashData);
			break;
		default:
			break;
		}
	}

}
