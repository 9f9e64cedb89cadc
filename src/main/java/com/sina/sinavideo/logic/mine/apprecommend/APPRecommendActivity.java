/*
 * Shows a remote page of recommended apps in a WebView and falls back to the base activity's
 * offline view when there is no network or loading fails. WebView callbacks post message codes to
 * a Handler, which shows the offline view on an error and hides it once progress reaches 100.
 * Links tapped in the page open in an outside app through ACTION_VIEW instead of loading in place.
 * findView must run before obtainRootView and obtainDataView, since both read the WebView field.
 */
package com.sina.sinavideo.logic.mine.apprecommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseLoadDataActivity;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;

public class APPRecommendActivity extends BaseLoadDataActivity {

    private static final String TAG = APPRecommendActivity.class.getSimpleName();

    private WebView mSinaAgreementWebView;

    /**
     * Message codes run 0 to 3 in order; only the error and progress-complete codes change the UI.
     */
    public static final int WEBVIEW_ONPAGESTARTED = 0;

    public static final int WEBVIEW_ONPAGEFINISHED = WEBVIEW_ONPAGESTARTED + 1;

    public static final int WEBVIEW_ONRECEIVEDERROR = WEBVIEW_ONPAGEFINISHED + 1;

    public static final int WEBVIEW_ONPROGRESSCHANGED_COMPLETE = WEBVIEW_ONRECEIVEDERROR + 1;

    /**
     * Built in initData with the no-argument constructor, so it runs on the looper of the thread
     * calling initData.
     */
    private Handler mWebViewHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_main_apprecommend_activity;
    }

    @Override
    protected ViewGroup obtainRootView() {
        // The WebView's parent is the root; if the layout ever gives it a parent other than a
        // FrameLayout, this cast throws.
        return (FrameLayout) mSinaAgreementWebView.getParent();
    }

    @Override
    protected View obtainDataView() {
        return mSinaAgreementWebView;
    }

    @Override
    protected void findView(View parent) {
        mSinaAgreementWebView = (WebView) findViewById(R.id.mine_main_apprecommend_webview);
        // The field is set before calling super, so any call to obtainRootView or obtainDataView
        // made from the base findView finds a non-null WebView.
        super.findView(parent);
    }

    @Override
    protected void initData() {
        mSinaAgreementWebView.getSettings().setLoadWithOverviewMode(true);
        mSinaAgreementWebView.setVerticalScrollBarEnabled(true);
        mSinaAgreementWebView.setWebViewClient(new MoreAppWebViewClient());
        mSinaAgreementWebView.getSettings().setJavaScriptEnabled(true);
        // 设置加载进度
        mSinaAgreementWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can report 100 more than once per load, and each report hides the
                // offline view again.
                if (newProgress >= 100) {
                    mWebViewHandler.sendEmptyMessage(WEBVIEW_ONPROGRESSCHANGED_COMPLETE);
                }
            }
        });
        // Created before loadData runs, so the handler exists before any WebView callback posts to
        // it.
        mWebViewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WEBVIEW_ONRECEIVEDERROR: {
                        updateOffLineView(true);
                        break;
                    }
                    case WEBVIEW_ONPROGRESSCHANGED_COMPLETE: {
                        updateOffLineView(false);
                        break;
                    }
                    case WEBVIEW_ONPAGESTARTED:
                        break;
                    case WEBVIEW_ONPAGEFINISHED:
                        break;
                    default:
                        break;
                }
            }
        };
        // With no connection, nothing is requested and the offline view is shown at once.
        if (VDNetworkUtil.isNetworkConnected(APPRecommendActivity.this)) {
            loadData();
        } else {
            updateOffLineView(true);
        }
    }

    @Override
    protected void loadData() {
        mSinaAgreementWebView.loadUrl("https://interface.app.example/blog/app.d.html?source=2&system_id=2");
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.app_recommend_title);
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLoginmenuId() {
        return 0;
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    public class MoreAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            VDLog.e(TAG, "shouldOverrideUrlLoading " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The started and finished codes are no-ops in the handler; hiding the offline view
            // relies on the progress callback instead.
            mWebViewHandler.sendEmptyMessage(WEBVIEW_ONPAGEFINISHED);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebViewHandler.sendEmptyMessage(WEBVIEW_ONPAGESTARTED);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error switches to the offline view until a later load reaches full
            // progress.
            mWebViewHandler.sendEmptyMessage(WEBVIEW_ONRECEIVEDERROR);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

}
