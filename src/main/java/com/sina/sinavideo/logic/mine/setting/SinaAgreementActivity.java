package com.sina.sinavideo.logic.mine.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;

/**
 * Shows the user agreement from an HTML page bundled in the app's assets, under a fixed toolbar
 * title; the WebView is found and loaded in onCreate, so findView, initData, the menu hooks and
 * the request callbacks do nothing.
 */
public class SinaAgreementActivity extends BaseToolbarActivity {
    public WebView mSinaAgreementWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is looked up after super.onCreate and before readHtmlFormAssets, which uses
        // it.
        mSinaAgreementWebView = (WebView) findViewById(R.id.setting_main_user_agreement_webview);
        readHtmlFormAssets();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_main_sina_agreement;
    }

    @Override
    protected void findView(View rootView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle("用户协议");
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

    /**
     * Loads the agreement page from the assets folder; overview mode makes the page first appear
     * zoomed out to fit its width.
     */
    private void readHtmlFormAssets () {
        mSinaAgreementWebView.loadUrl("file:///android_asset/html/sinaAgreement.html");
        mSinaAgreementWebView.getSettings().setLoadWithOverviewMode(true);
        mSinaAgreementWebView.setVerticalScrollBarEnabled(true);
    }
}
