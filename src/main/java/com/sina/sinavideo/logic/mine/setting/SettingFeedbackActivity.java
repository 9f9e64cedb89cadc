/*
 * Shows the server's feedback page in a WebView with JavaScript, zoom and a wide viewport enabled,
 * and sends a user agent made of the WebView default plus the app's own agent.
 * SettingWebViewClient decides how navigation is handled and stops pages whose path contains
 * "callbackdata", while SettingWebChromeViewClient drives the progress bar from load progress. All
 * setup happens in onCreate, so findView, initData and the request callbacks are empty.
 */
package com.sina.sinavideo.logic.mine.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.request.VDRequestConfig;

import java.net.URL;

public class SettingFeedbackActivity extends BaseToolbarActivity  {
    public ProgressBar mProgressbar;
    public WebView mWebViewFeedback;
    /**
     * Built from the request config's base for the "/feedback" path; shouldOverrideUrlLoading
     * compares against it exactly.
     */
    public static final String REQUEST_URL = VDRequestConfig.makeUri("/feedback");
    private String mUserAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressbar = (ProgressBar) findViewById(R.id.setting_main_other_progress);
        mWebViewFeedback = (WebView) findViewById(R.id.setting_main_other_webview);
        // Built from the WebView's default agent, a single space, then the app's agent, so the
        // server sees both.
        mUserAgent = mWebViewFeedback.getSettings().getUserAgentString()+" "+ VDRequestConfig.getInstance().getUserAgent();
        mWebViewFeedback.getSettings().setUseWideViewPort(true);
        mWebViewFeedback.getSettings().setSupportZoom(true);
        mWebViewFeedback.getSettings().setBuiltInZoomControls(true);
        mWebViewFeedback.setVerticalScrollBarEnabled(true);
        mWebViewFeedback.setHorizontalScrollBarEnabled(true);
        mWebViewFeedback.getSettings().setJavaScriptEnabled(true);
        mWebViewFeedback.setWebViewClient(new SettingWebViewClient());
        mWebViewFeedback.setWebChromeClient(new SettingWebChromeViewClient());
        mWebViewFeedback.getSettings().setUserAgentString(mUserAgent);
        // Views are looked up after super.onCreate, and the page is loaded only after every
        // setting and client is in place.
        mWebViewFeedback.loadUrl(REQUEST_URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_main_feedback;
    }

    @Override
    protected void findView(View rootView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.text_suggest_feedback);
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
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {

    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {

    }

    public class SettingWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //WebView加载Url
            if(url.equals(REQUEST_URL)){
                finish();
            }
            // The target URL is loaded into this same WebView.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                URL mUrl = new URL(url);
                // Any page whose URL path contains "callbackdata" is stopped as soon as it starts
                // loading.
                if (mUrl.getPath().contains("callbackdata")) {
                    view.stopLoading();
                }
            } catch (Exception e) {
                // A URL that cannot be parsed is only logged, and that page keeps loading.
                e.printStackTrace();
            }
        }
    }

    public class SettingWebChromeViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown again on the first progress callback of each new load, because it
            // is hidden at 100.
            if (mProgressbar.getVisibility() != View.VISIBLE) {
                mProgressbar.setVisibility(View.VISIBLE);
            }
            mProgressbar.setProgress(newProgress);

            //若加载完成，则让ProgressBar消失
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            }
        }
    }
}
