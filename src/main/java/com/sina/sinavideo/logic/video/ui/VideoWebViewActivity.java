/*
 * Hosts an Android WebView page and chooses its start page from the launch Intent. A non-empty H5
 * URL is loaded directly. Otherwise, a positive activity id triggers a request through
 * VDRequestCenter, and the returned model's h5_url is loaded in onRequestSuccess. The web and
 * chrome clients keep the back, forward and refresh buttons, the title and the isRefreshing flag
 * in step with page loads, and they embed full-screen video views. File-chooser requests start a
 * picker or camera Intent whose answer returns through onActivityResult into the stored
 * mUploadFile callback. A share drawer opens and closes by animation, and a listener applies the
 * final visibility from mIsShareOpen.
 */
package com.sina.sinavideo.logic.video.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.share.VideoShareAdapter;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.picked.model.VideoActivityModel;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.view.NoneScrollGridView;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的webview播放页面。
 *
 */
public class VideoWebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoWebViewActivity.class.getSimpleName();

    /**
     * Name under which the JavascriptObject is exposed to page scripts, so scripts reach it as the
     * global object of this name.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "sinavideo";

    /** WebView的H5版url */
    public final static String VIDEO_INFO_WEBVIEW_H5URL = "video_info_webview_h5url";

    /** 活动页面ID */
    public final static String VIDEO_INFO_WEBVIEW_ACTIVITY_ID = "video_info_webview_activity_id";

    /** 请求资源的页面title */
    public final static String VIDEO_INFO_WEBVIEW_TITlE = "video_info_webview_title";

    /** 请求资源的页面默认分享图标 */
    public final static String VIDEO_INFO_WEBVIEW_IMAGELINK = "video_info_webview_imagelink";

    private ViewGroup mRootView;

    private ViewGroup mShareSlidingDrawer;

    /**
     * Container that shows the page's full-screen custom view; onShowCustomView fills it and
     * onHideCustomView empties it and hides it again.
     */
    ViewGroup mVideoViewArea;

    View mVideoView;

    /**
     * Callback handed over with the custom view in onShowCustomView, kept alongside mVideoView.
     */
    WebChromeClient.CustomViewCallback mVideoViewCallback;

    private View mBackBtn;

    private TextView mTitleView;

    /** 页面回退 */
    private View mBackwardView;

    /** 页面前进 */
    private View mForwardView;

    /** 用浏览器打开该页面 */
    private View mOpenInBrowser;

    /** 页面刷新与取消刷新 */
    private View mRefreshView;

    private View mShareMask;

    private View mShareCancel;

    private View mSharebtn;

    private WebView mWebView;

    private Animation mShareOpenAnimation;

    private Animation mShareCloseAnimation;

    /**
     * Target state of the share drawer, set before the animation starts; the animation listener
     * reads it at the end to pick VISIBLE or GONE, and onBackPressed reads it to close the drawer
     * first.
     */
    private boolean mIsShareOpen;

    private String mH5Url;

    /**
     * -1 means no activity id was supplied, so every check of the form mActivityId > 0 treats the
     * page as a plain H5 page.
     */
    private int mActivityId = -1;

    /**
     * Id of the outstanding activity request; request callbacks compare respStruct.mId against it
     * to ignore unrelated responses.
     */
    private long mActivityRequestId;

    private VideoActivityModel mActivityInfo;

    /**
     * True while a page load or activity request is in progress, which makes the refresh button
     * act as a stop button.
     */
    private boolean isRefreshing;

    ProgressDialog mProgressDialog;

    /**
     * h5_url of the activity model, used by open-in-browser when mH5Url is null.
     */
    private String mActivityUrl;

    /**
     * Share title; starts as the Intent title, or "" if none, and is replaced by each non-empty
     * page title from onReceivedTitle.
     */
    private String mVideoName;

    private String mImageLink;

    @Override
    public int getContentView() {
        return R.layout.video_webview;
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInit() {

    }

    /**
     * getExtraData must run before the views are wired, because the title text set below and
     * readyPlay both depend on the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        getExtraData(intent);
        initShareView();
        mRootView = (ViewGroup) findViewById(R.id.video_webview_root);
        mVideoViewArea = (ViewGroup) findViewById(R.id.videoViewArea);
        mWebView = (WebView) findViewById(R.id.webView);
        setWebViewSettings();

        mBackBtn = findViewById(R.id.imageview_left);
        mTitleView = (TextView) findViewById(R.id.textview_title);
        mBackwardView = findViewById(R.id.backward);
        mForwardView = findViewById(R.id.forward);
        mOpenInBrowser = findViewById(R.id.open_in_browser);
        mRefreshView = findViewById(R.id.imageview_right);
        mRefreshView.setVisibility(View.VISIBLE);

        mTitleView.setText(mVideoName);
        mBackBtn.setOnClickListener(this);
        mBackwardView.setOnClickListener(this);
        mForwardView.setOnClickListener(this);
        mOpenInBrowser.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载...");
        readyPlay();
    }

    /**
     * The H5 URL takes precedence. With an empty URL and an id of 5, the activity request is sent,
     * and loading waits for onRequestSuccess. With neither value, nothing is loaded.
     */
    private void readyPlay() {
        if (!TextUtils.isEmpty(mH5Url)) {
            mWebView.loadUrl(mH5Url);
        } else if (mActivityId > 0) {
            mActivityRequestId = VDRequestCenter.getInstance().getActivityVideo(this, mActivityId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Null title and image link become "", so share calls and setText never receive null. mH5Url
     * may stay null, which open_in_browser relies on.
     */
    private void getExtraData(Intent intent) {
        mH5Url = intent.getStringExtra(VIDEO_INFO_WEBVIEW_H5URL);
        mActivityId = intent.getIntExtra(VIDEO_INFO_WEBVIEW_ACTIVITY_ID, -1);
        mVideoName = intent.getStringExtra(VIDEO_INFO_WEBVIEW_TITlE);
        mImageLink = intent.getStringExtra(VIDEO_INFO_WEBVIEW_IMAGELINK);
        mVideoName = mVideoName == null ? "" : mVideoName;
        mImageLink = mImageLink == null ? "" : mImageLink;
    }

    private void doCommonAction() {
        AccountManager.getInstance().getUserInfo();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(16)
    private void setWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // The app's own agent string is appended after a space to the WebView default. If the
        // default is empty, the agent string is left unchanged.
        String defaultUA = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(defaultUA)) {
            webSettings.setUserAgentString(defaultUA + " " + VDRequestConfig.getInstance().getUserAgent());
        }

        mWebView.setWebViewClient(new SinaVideoWebViewClient());
        mWebView.setWebChromeClient(new SinaVideoWebChromeClient());
        mWebView.setKeepScreenOn(true);
        // Only methods annotated with @JavascriptInterface on this object are callable from page
        // scripts on API 17 and above.
        mWebView.addJavascriptInterface(new JavascriptObject(), JAVASCRIPT_INTERFACE_NAME);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
    }

    /**
     * Request codes that tell onActivityResult which picker produced the result; only these two
     * values are handled.
     */
    public static final int FILECHOOSER_REQUESTCODE_CAMERA = 1;
    public static final int FILECHOOSER_REQUESTCODE_OTHER = 2;
    /**
     * Directory where camera captures are written, under names built from the current time in
     * milliseconds.
     */
    File filePath = Environment.getExternalStorageDirectory();
    /**
     * Pending WebView file-upload callback; set by openFileChooser and answered then cleared in
     * onActivityResult.
     */
    ValueCallback<Uri> mUploadFile;
    Uri mImageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VDLog.d(TAG, "===requestCode=" + requestCode + "--resultCode=" + resultCode);
        // A cancelled picker may deliver null data, so result stays null in that case.
        Uri result = data == null ? null : data.getData();
        if (requestCode == FILECHOOSER_REQUESTCODE_CAMERA || requestCode == FILECHOOSER_REQUESTCODE_OTHER) {
            // The camera app writes to the Uri passed as EXTRA_OUTPUT, so the result comes from
            // mImageUri rather than from the returned Intent.
            if (requestCode == FILECHOOSER_REQUESTCODE_CAMERA) {
                result = mImageUri;
            }
            if (result != null) {
                if (ContentResolver.SCHEME_CONTENT.equals(result.getScheme())) {
                    try {
                        String[] proj = {
                                MediaStore.Images.Media.DATA
                        };
                        Cursor actualimagecursor = this.managedQuery(result, proj, null, null, null);
                        if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String img_path = actualimagecursor
                                    .getString(actual_image_column_index);
                            if (img_path != null) {
                                result = Uri.fromFile(new File(img_path));
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        VDLog.e(TAG, e.getMessage());
                    }
                }
            }
            // The callback is answered even when result is null, so the page's pending upload
            // completes. Clearing it afterwards keeps a later result from reaching a finished
            // request.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(result);
            }
            mUploadFile = null;
        }
    }

    /**
     * Called from onCreate before the other views are looked up; it wires the mask, cancel and
     * share buttons to onClick and each grid item to doShare.
     */
    private void initShareView() {

        mShareMask = findViewById(R.id.share_mask);
        mShareSlidingDrawer = (ViewGroup) findViewById(R.id.video_info_share_slidingdrawer);

        NoneScrollGridView shareGridView = (NoneScrollGridView) mShareSlidingDrawer.findViewById(R.id.share_grid_view);

        mShareCancel = mShareSlidingDrawer.findViewById(R.id.share_cancel);

        mSharebtn = findViewById(R.id.share_btn);
        mShareOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.video_detail_down_to_up_translate);
        mShareCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.video_detail_up_to_down_translate);

        mShareMask.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);
        mSharebtn.setOnClickListener(this);

        mShareOpenAnimation.setAnimationListener(mShareAnimationListener);
        mShareCloseAnimation.setAnimationListener(mShareAnimationListener);

        VideoShareAdapter shareAdapter = new VideoShareAdapter(this, true);
        shareGridView.setAdapter(shareAdapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doShare(position);

            }

        });
    }

    /**
     * Activity pages share the requested model's fields when they have arrived, or else the H5
     * URL, the title, "#title#" as content, and the image link. Plain pages use doShare with the
     * "webplay" tag. Both drawer views are then hidden at once, without the close animation.
     */
    private void doShare(int position) {
        VideoShare videoShare = VideoShare.getInstance();
        if (mActivityId > 0) {
            // 视频活动页面请求回来的
            if (mActivityInfo != null) {
                videoShare.doShareInActivity(this, position, mActivityInfo.h5_url, mActivityInfo.title,
                        mActivityInfo.brief, mActivityInfo.share_content, mActivityInfo.image_url);
            } else {
                videoShare.doShareInActivity(this, position, mH5Url, mVideoName, "", "#" + mVideoName + "#", mImageLink);
            }
        } else {
            videoShare.doShare(this, position, mH5Url, mVideoName, "", mImageLink, "webplay");
        }
        mShareMask.setVisibility(View.GONE);
        mShareSlidingDrawer.setVisibility(View.GONE);

    }

    /**
     * Only records the target state and starts the animation; mShareAnimationListener changes
     * visibility when the animation ends.
     */
    private void openOrCloseShare(boolean isOpen) {
        mIsShareOpen = isOpen;
        Animation animation = isOpen ? mShareOpenAnimation : mShareCloseAnimation;
        mShareSlidingDrawer.startAnimation(animation);
    }

    /**
     * Shared by both animations. At the end it clears the animation and sets mask and drawer to
     * the state stored in mIsShareOpen.
     */
    private Animation.AnimationListener mShareAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int i = mIsShareOpen ? View.VISIBLE : View.GONE;
            mShareSlidingDrawer.clearAnimation();
            mShareMask.setVisibility(i);
            mShareSlidingDrawer.setVisibility(i);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * The root's children are removed before WebView.destroy, so the WebView is detached from the
     * window when it is destroyed. A dialog still showing is dismissed so it does not outlive the
     * activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRootView != null) {
            mRootView.removeAllViews();
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
            mRootView = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.backward:
                // 页面回退
                mWebView.goBack();

                break;

            case R.id.forward:
                // 页面前进
                mWebView.goForward();
                break;
            // Sharing needs either the activity model or an H5 URL; with neither, the tap is
            // ignored and the drawer stays closed.
            case R.id.share_btn:
                if (mActivityInfo == null && TextUtils.isEmpty(mH5Url)) {
                    break;
                }
            	openOrCloseShare(true);
                break;
            // No break here: cancel falls through to the mask case, so both close the drawer.
            case R.id.share_cancel:

            case R.id.share_mask:
                openOrCloseShare(false);
                break;

            case R.id.imageview_right:
                // 页面刷新
                if (isRefreshing) {
                    mWebView.stopLoading();
                    mRefreshView.setBackgroundResource(R.drawable.browser_refersh);
                    isRefreshing = false;
                } else {
                    // When an activity id was given but its model has not arrived, the WebView
                    // holds no page to reload, so the request is sent again instead.
                    if (mActivityId > 0 && mActivityInfo == null) {
                        mActivityRequestId = VDRequestCenter.getInstance().getActivityVideo(
                                VideoWebViewActivity.this, mActivityId);
                    } else {
                        mWebView.reload();
                    }
                    mRefreshView.setBackgroundResource(R.drawable.browser_stop_refersh);
                    isRefreshing = true;
                }
                break;
            case R.id.open_in_browser:
                // A null mH5Url falls back to mActivityUrl. An empty but non-null mH5Url is kept,
                // and the isEmpty check below then skips the launch.
                String uri = (mH5Url == null) ? mActivityUrl : mH5Url;
                if (!TextUtils.isEmpty(uri)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;

        }

    }

    /**
     * Back closes an open share drawer first, then walks back through the WebView history, and
     * only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mIsShareOpen) {
            openOrCloseShare(!mIsShareOpen);
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes navigation and updates the toolbar as pages start and finish loading.
     */
    private class SinaVideoWebViewClient extends WebViewClient implements Serializable {

        private static final long serialVersionUID = -1143908983911903469L;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            VDLog.d(TAG, "===url:" + url);
            // Links with this scheme are handed to whatever handles them as an ACTION_VIEW Intent,
            // and this page is closed. Returning false lets the WebView load every other URL
            // itself.
            if (url != null && url.startsWith("jumptosinavideo://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                VideoWebViewActivity.this.startActivity(intent);
                finish();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mBackwardView.setEnabled(view.canGoBack());
            mForwardView.setEnabled(view.canGoForward());
            mRefreshView.setBackgroundResource(R.drawable.browser_stop_refersh);
            VideoWebViewActivity.this.isRefreshing = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBackwardView.setEnabled(view.canGoBack());
            mForwardView.setEnabled(view.canGoForward());
            mRefreshView.setBackgroundResource(R.drawable.browser_refersh);
            isRefreshing = false;
            try {
                view.loadUrl("javascript:__setSourceType(2)"); // 给H5页面设置来源类型标记
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Supplies the page title and full-screen video views, and handles upload requests from the
     * page.
     */
    private class SinaVideoWebChromeClient extends WebChromeClient implements Serializable {

        private static final long serialVersionUID = 6407424455745050407L;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
                mVideoName = title;
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            mVideoViewArea.addView(view);
            mVideoViewArea.setVisibility(View.VISIBLE);
            mVideoView = view;
            mVideoViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null check makes a second hide call, or a hide without a prior show, do nothing.
            if (mVideoView != null) {
                mVideoViewArea.removeView(mVideoView);
                mVideoViewArea.setVisibility(View.GONE);
                mVideoView = null;
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        /**
         * The shorter overloads pass null for the missing arguments, so all three share one
         * implementation.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, null, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, null);
        }

        /**
         * A capture value of "camera" opens the camera and saves to a new file under filePath. Any
         * other value, including null, opens a chooser for any openable content type. Both routes
         * answer through onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            mUploadFile = uploadFile;

            // Without a callback there is nobody to hand the result to, so no picker is started.
            if (mUploadFile == null) {
                return;
            }
            try {
                if ("camera".equals(capture)) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mImageUri = Uri.fromFile(new File(filePath, String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    startActivityForResult(i, FILECHOOSER_REQUESTCODE_CAMERA);
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "请选择"), FILECHOOSER_REQUESTCODE_OTHER);
                }
            } catch (Exception e) {
                e.printStackTrace();
                VDLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Object exposed to page scripts under JAVASCRIPT_INTERFACE_NAME.
     */
    class JavascriptObject implements Serializable {

        private static final long serialVersionUID = 4793087553573727572L;

        @JavascriptInterface
        public void playvideo(String jsonliveid) {
            try {
                JSONObject jo = new JSONObject(jsonliveid);
                jo.getString("liveid");
            } catch (JSONException e) {
                e.printStackTrace();
                VDToastUtil.showLongToast(R.string.msg_error_parameters);
                VDLog.e(TAG, "JavascriptObject.playvideo(String jsonliveid)---页面参数传递错误---jsonliveid:" + jsonliveid);
                return;
            }
            // Calls from page scripts arrive on a WebView background thread, so the dialog is
            // shown through runOnUiThread.
            VideoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mProgressDialog.show();

                }
            });
        }
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        if (respStruct.mId == mActivityRequestId) {
            mActivityInfo = (VideoActivityModel) respStruct.mData;
            mActivityUrl =  mActivityInfo.h5_url;
            mWebView.loadUrl(mActivityUrl);
        }
        if (respStruct.mResponseTime > 1000) {
            InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                    respStruct.mUri, 200, "", respStruct.mResponseTime, 3);
        }

    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        if (respStruct.mId == mActivityRequestId) {
            if (respStruct.mRequestCompleted) {
                mTitleView.setText(R.string.webview_load_fail_title);
                mRefreshView.setBackgroundResource(R.drawable.browser_refersh);
                InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                        respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
            }
        }
    }

}
