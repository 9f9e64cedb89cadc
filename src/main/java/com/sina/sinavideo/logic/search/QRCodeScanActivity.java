/*
 * Runs a full-screen camera preview that scans barcodes and opens the scanned video. The camera
 * manager is created on each resume and opened once the preview surface exists: directly when the
 * surface survived a pause, otherwise from surfaceCreated. Opening it creates the
 * CaptureActivityHandler and records the framing rectangle. A decoded result reaches handleDecode,
 * which beeps, checks the text against three accepted address prefixes, strips an optional
 * trailing play-time marker, and launches either the native player or a web player before
 * finishing. Rejected text shows a toast and schedules a preview restart through the handler.
 */
package com.sina.sinavideo.logic.search;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.google.zxing.Result;
import com.google.zxing.client.BeepManager;
import com.google.zxing.client.CaptureActivityHandler;
import com.google.zxing.client.ViewfinderView;
import com.google.zxing.client.camera.CameraManager;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.util.VideoUtil;

import java.io.IOException;

/**
 * 二维码扫描
 * 
 */
@TargetApi(9)
public final class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = QRCodeScanActivity.class.getSimpleName();

	/**
	 * Milliseconds to wait after a rejected scan before the handler restarts the preview.
	 */
	private static final int DEFAULT_RESTART_PREVIEW_DELAY = 5000;

	/** 视频地址前缀1 */
	private static final String URL_PREFIX1 = "http://video.galvevio.com.cn";
	/** 视频地址前缀2 */
	private static final String URL_PREFIX2 = "http://video.2014.galvevio.com.cn";
    /** 视频地址前缀3 */
    private static final String URL_PREFIX3 = "http://video.sina.cn/";
    /** 播放时间前缀*/
    private static final String PT_PREFIX = "#pt_";

	private ViewfinderView viewfinderView;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera
	 * directly instead of waiting for the callback.
	 */
	private boolean hasSurface = false;
	/**
	 * Framing rectangle captured on the first successful camera open and kept afterwards; its
	 * vertical center positions the invalid-code toast.
	 */
	private Rect mScanRect;
	/** 进度对话框 */
    private ProgressDialog mProgressDialog;
    /** 定位时间 */
    private long mPlayTime = -1;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 获取CameraManager
	 * 
	 * @return
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getContentView() {
		return R.layout.qrcode_scan;
	}

	/** {@inheritDoc} */
	@Override
	public void doInitFindView() {

	}
	
	/** {@inheritDoc} */
	@Override
	public void doInit() {

	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle icicle) {
		// Window flags are applied before super.onCreate, and the view lookups after it assume
		// super.onCreate has installed the layout from getContentView.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);
		View backBtn = findViewById(R.id.imageview_left);
        TextView titleView = (TextView) findViewById(R.id.textview_title);
        backBtn.setOnClickListener(this);
        titleView.setText(R.string.qrcode_scan_title);
        beepManager = new BeepManager(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.splash_loading));
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// A new camera manager is made on every resume and the handler is cleared, so initCamera
		// builds a fresh handler for it.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		handler = null;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
		}
		beepManager.updatePrefs();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		// The decode handler is stopped first and its pending messages, including any scheduled
		// preview restart, are dropped; only then does the camera driver close.
		if (handler != null) {
			handler.quitSynchronously();
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		beepManager.close();
		cameraManager.closeDriver();
		// If the surface never appeared, the callback added in onResume is removed so that
		// surfaceCreated cannot open the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    VDLog.d(TAG, TAG + " onDestroy!");
	}

	/** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 boolean dealWithKey = true;
    	 switch (keyCode) {
             // Volume keys switch the torch and are consumed; this uses the manager made in
             // onResume.
             case KeyEvent.KEYCODE_VOLUME_UP:
                 cameraManager.setTorch(true);
                 break;
             case KeyEvent.KEYCODE_VOLUME_DOWN:
                 cameraManager.setTorch(false);
                 break;
             case KeyEvent.KEYCODE_FOCUS:
             case KeyEvent.KEYCODE_CAMERA:
                 // Consume these keys without further handling
                 break;
             default:
                 dealWithKey = super.onKeyDown(keyCode, event);
         }
         return dealWithKey;
    }

	/**
	 * 重启预览
	 * 
	 * @param delayMS
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		// Removing the pending message first keeps at most one restart queued. With no handler, as
		// after a failed camera open, nothing is scheduled.
		if (handler != null) {
			handler.removeMessages(R.id.qrscan_restart_preview);
			handler.sendEmptyMessageDelayed(R.id.qrscan_restart_preview, delayMS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated again.
		hasSurface = false;
		
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	/**
	 * A valid barcode has been found, so give an indication of success & show the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void handleDecode(Result rawResult) {
		beepManager.playBeepSoundAndVibrate();
		handleDecodeInternally(rawResult.getText());
	}
	
	/**
	 * Accepts text only when the prefix ends it or is followed by '/', '?' or '#', unless the
	 * prefix itself ends in '/'. For a prefix P without a slash, "P/v" and "P#pt_5" match while
	 * "Px" does not.
	 */
	private static boolean hasUrlPrefix(String text, String prefix) {
		if (!text.startsWith(prefix)) {
			return false;
		}
		if (prefix.endsWith("/") || text.length() == prefix.length()) {
			return true;
		}
		char c = text.charAt(prefix.length());
		return c == '/' || c == '?' || c == '#';
	}

	private void handleDecodeInternally(String resultText) {
		VDLog.d(TAG, "handleDecodeInternally mScanResult " + resultText);
		if (resultText == null || (!hasUrlPrefix(resultText, URL_PREFIX1) && !hasUrlPrefix(resultText, URL_PREFIX2) && !hasUrlPrefix(resultText, URL_PREFIX3))) {
		    // Null or unmatched text shows a toast centred on the scan area and retries after five
		    // seconds.
		    showToast(R.string.qrcode_invalidate, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mScanRect.centerY());
		    restartPreviewAfterDelay(DEFAULT_RESTART_PREVIEW_DELAY);
		} else {
            // The last "#pt_" marker holds a number. A text ending in "#pt_90" sets mPlayTime to
            // 90 and is cut to the part before the marker, and the 90 later becomes 90000 in the
            // player intent. If the number fails to parse, mPlayTime keeps its earlier value but
            // the marker is still removed.
            int ptIndex = resultText.lastIndexOf(PT_PREFIX);
            if (resultText.contains(PT_PREFIX)) {
                try {
                    mPlayTime = Long.parseLong(resultText.substring(ptIndex + PT_PREFIX.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                    VDLog.e(TAG, e.getMessage());
                }
                resultText = resultText.substring(0, ptIndex);
            }
			String vid = VideoUtil.getVideoIdFromHtmlUrl(resultText);
			String from_tab = "usercenter";
			String from_sub_tab = "扫码";
			String from_module = "";
			String content_type = "";
			String content_title = "";
			String content_id = "";
			Intent intent = null;
			// With no video id, the text is opened in the web player with no play time. Otherwise
			// the native player gets the id, plus the play time when one was parsed.
			if (TextUtils.isEmpty(vid)) {
				content_id = resultText;
				intent = IntentBuilder.getPlayWebViewVideoH5Intent(this,resultText, null, null);
			} else {
				content_id = vid;
				intent = IntentBuilder.getPlayVideoIntent(this, vid, from_tab, from_sub_tab, from_module);
				if(mPlayTime>-1){
				    intent.putExtra("video_info_play_time", mPlayTime*1000);
				}
			}
			// The click is logged, and the scanner closes after handing off to the player.
			if (null != intent) {
				LogEventsManager.logDetailClickedEvent(from_tab, from_sub_tab, from_module, content_type, content_title, content_id);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Throws for a null holder and returns early if the camera is already open. The handler is
	 * created only when none exists, and the framing rectangle only once. If opening fails, the
	 * error is logged and the handler stays null.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager);
			}
			if (mScanRect == null) {
			    mScanRect = cameraManager.getFramingRect();
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
    /** {@inheritDoc} */
    @Override
    public void onRequestSuccess(VDRequestStruct reqStruct) {
    }

    /** {@inheritDoc} */
    @Override
    public void onRequestFail(VDRequestStruct reqStruct) {
    }

	/**
	 * 自定义toast
	 * 
	 * @param res
	 * @param gravity
	 * @param xOffset
	 * @param offset
	 */
	private void showToast(int res, int gravity, int xOffset, int offset) {
		Toast notice = Toast.makeText(this, res, Toast.LENGTH_LONG);
		// With Gravity.TOP the offset is measured down from the top edge, here to the scan area's
		// center.
		notice.setGravity(gravity, xOffset, offset);
		notice.show();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button in the title bar closes the scanner.
            case R.id.imageview_left:
                finish();
                break;
        }
    }

}
