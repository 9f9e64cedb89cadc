/*
 * Shows the About screen with the app version, a new-version badge, an update check, a store
 * rating link and the user agreement link. findView binds the views and their listeners, initData
 * creates the update helper that the update listener relies on, and onResume refreshes the badge
 * each time the screen shows. Three quick taps on the version area open the diagnostics email
 * screen.
 */
package com.sina.sinavideo.logic.mine.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.customUI.VDToast;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.update.AppUpdateHelper;
import com.sina.sinavideo.util.AppUpdateUtil;

/**
 * @Class SettingAboutActivity
 * @Description 关于
 */
public class SettingAboutActivity extends BaseToolbarActivity implements View.OnClickListener{
    private static final String TAG = "SettingAboutActivity";


    private TextView mNewVersionTextView;
    private AppUpdateHelper mAppUpdateHelper;

    private RelativeLayout mScoreLayout;
    private RelativeLayout mCheckUpdateLayout;
    private TextView mUserAgreement;
    private View mVersionArrow;
    /**
     * These counters serve only the version area's hidden triple tap.
     */
    private  long mFirstClickTime = 0;
    private  int mClickCount = 0;
    private static final int CLICK_COUNT = 3;
    private static final int CLICK_INTERVAL = 800; //ms
    /**
     * Acts only when a new version is flagged: while a download is already running it shows a
     * toast, and otherwise it starts the helper's update check.
     */
    private View.OnClickListener checkUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUpdateUtil.hasOrNotNewVersion()) {
            	
            	if(AppUpdateUtil.apkIsDownLoading(SettingAboutActivity.this)){  	
					VDToast.shortTimeShow(getString(R.string.setting_about_downloading)); 			
            	}else{
            		mAppUpdateHelper.checkUpdate();
            	}        	
            } else {
                VDToastUtil.showShortToast(R.string.app_no_new_version);
            }
        }
    };

    /*
    * 分数
    * */
    private View.OnClickListener scoreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds a market details link from this app's package name and wraps it in a chooser,
            // so the user picks which store app opens it.
            String mAddress = "market://details?id=" + getPackageName();
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse(mAddress));
            marketIntent = Intent.createChooser(marketIntent, getString(R.string.choose_market));
            startActivity(marketIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_main_about;
    }

    @Override
    protected void findView(View baseView) {
        mVersionArrow = findViewById(R.id.version_arrow);
        mNewVersionTextView = (TextView)findViewById(R.id.setting_about_new_version);
        mCheckUpdateLayout = (RelativeLayout) findViewById(R.id.setting_main_layout_update);
        mCheckUpdateLayout.setOnClickListener(checkUpdateClick);
        mScoreLayout = (RelativeLayout) findViewById(R.id.setting_main_layout_score);
        mScoreLayout.setOnClickListener(scoreClick);
        mUserAgreement = (TextView)findViewById(R.id.user_agreement);
        mUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserAgreement.setOnClickListener(this);
        View versionView = findViewById(R.id.setting_about_layout);
        versionView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // All three taps must land within 800 ms of the first. For example, taps at 0, 400
                // and 750 ms open the screen.
                if (now - mFirstClickTime <= CLICK_INTERVAL) {
                    mClickCount ++;
                    if (mClickCount >= CLICK_COUNT) {
                        // Resetting here makes a fourth quick tap begin a new sequence instead of
                        // opening the screen again.
                        mFirstClickTime = 0;
                        mClickCount = 0;
                        Intent intent = new Intent(SettingAboutActivity.this, SendEmailActivity.class);
                        startActivity(intent);
                    }
                } else {
                    mFirstClickTime = now;
                    mClickCount = 1;
                }
                
            }
        });
        TextView textView = (TextView)findViewById(R.id.setting_about_version);
        textView.setText("Android V" + VDApkUtil.getAppVersion());
    }

    @Override
    protected void initData() {
        LogEventsManager.logAboutUsEvent();//用户行为，关于
        // Created here rather than in findView, so checkUpdateClick depends on initData having run
        // before a tap.
        mAppUpdateHelper = new AppUpdateHelper(this);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.text_about_title);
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
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the badge and arrow follow the update state after the user
        // comes back, showing exactly one of the two.
        if (AppUpdateUtil.hasOrNotNewVersion()) {//有新版本更新时有提示"新版本"
            mNewVersionTextView.setVisibility(View.VISIBLE);
            mVersionArrow.setVisibility(View.INVISIBLE);
        } else {
            mVersionArrow.setVisibility(View.VISIBLE);
            mNewVersionTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {

    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_agreement:
                // IntentBuilder supplies the agreement screen's intent, so its target is chosen
                // there.
                Intent intent = IntentBuilder.getSettingAboutAgreement(this);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
