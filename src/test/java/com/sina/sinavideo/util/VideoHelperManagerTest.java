package com.sina.sinavideo.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 只有移动网络时, 播放前先提示, 同意后播放并记住; 本地文件直接播放
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoHelperManagerTest {

    private int mPlayed;

    @Test
    public void mobileNetworkAsksBeforePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDGlobal.getInstance().init(activity);
        CommonSharedPreference.setAllowMobileNetwork(false);
        VideoHelperManager helper = new VideoHelperManager(new VDVideoViewController(activity), activity);
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayed++;
            }
        };
        VDVideoInfo local = new VDVideoInfo();
        local.mPlayUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sinavideo/1.mp4";
        helper.playVideoMobileCheck(local, play, null);
        assertEquals(1, mPlayed);

        VDVideoInfo online = new VDVideoInfo();
        online.mPlayUrl = "http://127.0.0.1/1.m3u8";
        helper.playVideoMobileCheck(online, play, null);
        assertEquals(1, mPlayed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.button_sure).performClick();
        assertEquals(2, mPlayed);
        assertFalse(dialog.isShowing());
        assertTrue(CommonSharedPreference.isAllowMobileNetwork());
        helper.playVideoMobileCheck(online, play, null);
        assertEquals(3, mPlayed);
        helper.notifyPlayEnd();
    }
}
