package com.sina.sinavideo.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;

/**
 * 播放页的网络提示: 只有移动网络且未允许移动网络播放时, 先弹出提示再播放;
 * 播放期间网络变为移动网络时再次提示(由 NetChangeDialog 完成)
 */
public class VideoHelperManager {

    private NetChangeDialog mNetChangeDialog;

    public VideoHelperManager(VDVideoViewController controller, Activity activity) {
        mNetChangeDialog = new NetChangeDialog(activity, controller);
    }

    public void setMobileForbiddenListener(NetChangeDialog.MobileForbiddenListener listener) {
        mNetChangeDialog.setMobileForbiddenListener(listener);
    }

    /**
     * 播放前检查网络: 本地文件直接播放, 否则在只有移动网络且未允许时提示
     *
     * @param info 要播放的视频
     * @param onOKListener 可以播放时调用
     * @param onCancelListener 用户不允许移动网络播放时调用
     */
    public void playVideoMobileCheck(VDVideoInfo info, View.OnClickListener onOKListener,
            View.OnClickListener onCancelListener) {
        mNetChangeDialog.registerListener();
        if (info != null && isLocalFile(info.mPlayUrl)) {
            onOKListener.onClick(null);
            return;
        }
        mNetChangeDialog.checkMobileAndPlay(onOKListener, onCancelListener);
    }

    private static boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 播放结束, 不再监听网络变化
     */
    public void notifyPlayEnd() {
        mNetChangeDialog.unRegisterListener();
    }

    public void onResume() {
        mNetChangeDialog.onResume();
    }

    public void onPause() {
        mNetChangeDialog.onPause();
    }
}
