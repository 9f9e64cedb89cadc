/*
 * Shows one reusable dialog asking whether video may play over a mobile-only connection, and
 * reacts to network changes while video plays. checkMobileAndPlay gates a single playback with its
 * own callbacks; show3GDialog, reached from canPlayVideoWithNetwork and mobileConnected, uses the
 * shared click handler and the MobileForbiddenListener. Confirming stores the allow-mobile
 * preference, after which the checks no longer show the dialog. registerListener sets the playing
 * flag and subscribes NetChangeListener; onResume and onPause track visibility, so a change seen
 * while paused is rechecked on resume, and a Wi-Fi connection dismisses the dialog.
 */
package com.sina.sinavideo.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.sdk.VDVideoViewController;

import java.io.File;

public class NetChangeDialog {
    private static final String TAG = "NetChangeDialog";
    private Activity act;
    private Dialog mNetChangeDialog;
    private NetChangeListener mNetChangeListener;
    /**
     * Set by wifiConnected and cleared by the other two callbacks, so onResume can dismiss the
     * dialog after Wi-Fi returned while paused.
     */
    private boolean mIsWifiReconnect;
    /**
     * Handler for dialogs from show3GDialog: cancel reports onMobileForbidden, or finishes the
     * activity when no listener is set; confirm stores the permission and reports onMobileOK.
     * Either button then closes the dialog.
     */
    private View.OnClickListener mNetChangeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_cancel) {
                if (mMobileForbiddenListener != null) {
                    mMobileForbiddenListener.onMobileForbidden();
                } else {
                    act.finish();
                }
            } else if (v.getId() == R.id.button_sure) {
                CommonSharedPreference.setAllowMobileNetwork(true);
                if (mMobileForbiddenListener != null) {
                    mMobileForbiddenListener.onMobileOK();
                }
            }
            if (mNetChangeDialog != null && mNetChangeDialog.isShowing()) {
                mNetChangeDialog.cancel();
            }
        }
    };

    /**
     * Pending confirm callback of a checkMobileAndPlay dialog; dismiss3GDialog runs it when Wi-Fi
     * arrives, so it is cleared whenever the dialog is answered or replaced.
     */
    private View.OnClickListener mOnOKListener;
    private VDVideoViewController mVDVideoViewController;

    private MobileForbiddenListener mMobileForbiddenListener;

    /**
     * Starts paused and not playing, so onResume skips the network check until registerListener
     * has run.
     */
    public NetChangeDialog(Activity act, VDVideoViewController manager) {
        this.act = act;
        mVDVideoViewController = manager;
        mActivityPaused = true;
        mVideoPlaying = false;
    }

    public void setMobileForbiddenListener(
            MobileForbiddenListener mMobileForbiddenListener) {
        this.mMobileForbiddenListener = mMobileForbiddenListener;
    }

    /**
     * Runs onOKListener at once with a null view when mobile playback is allowed or another
     * network is up, so onOKListener must not be null then. Otherwise it shows the dialog wired to
     * these two callbacks; with no cancel callback, cancel finishes the activity.
     */
    public void checkMobileAndPlay(View.OnClickListener onOKListener,
            View.OnClickListener onCancelListener) {
        boolean isOnlyMobileNet = VDNetworkUtil.isOnlyMobileType(act);
        boolean isSwitchOpen = CommonSharedPreference.isAllowMobileNetwork();
        mOnOKListener = null;
        if (isOnlyMobileNet && !isSwitchOpen) {
            // An open dialog is closed first because the same Dialog object is reused below.
            if (mNetChangeDialog != null && mNetChangeDialog.isShowing()) {
                mNetChangeDialog.cancel();
            }
            mOnOKListener = onOKListener;
            View view = LayoutInflater.from(act).inflate(
                    R.layout.dialog_net_change, null);
            view.findViewById(R.id.button_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnOKListener = null;
                            if (onCancelListener != null) {
                                onCancelListener.onClick(v);
                            } else if (act != null) {
                                act.finish();
                            }
                            if (mNetChangeDialog != null
                                    && mNetChangeDialog.isShowing()) {
                                mNetChangeDialog.cancel();
                            }
                        }
                    });
            view.findViewById(R.id.button_sure).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnOKListener = null;
                            CommonSharedPreference.setAllowMobileNetwork(true);
                            if (onOKListener != null) {
                                onOKListener.onClick(v);
                            }
                            if (mNetChangeDialog != null
                                    && mNetChangeDialog.isShowing()) {
                                mNetChangeDialog.cancel();
                            }
                        }
                    });
            // The Dialog is created once; each show replaces its content view.
            if (mNetChangeDialog == null) {
                mNetChangeDialog = new Dialog(act, R.style.MyDialog);
            }
            mNetChangeDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams lp = mNetChangeDialog
                    .getWindow().getAttributes();
            lp.width = act.getResources().getDimensionPixelSize(R.dimen.dp_394);
            mNetChangeDialog.getWindow().setAttributes(lp);
            // Not cancelable, so Back cannot dismiss it; one of the buttons must be chosen.
            mNetChangeDialog.setCancelable(false);
            mNetChangeDialog.show();
        } else {
            onOKListener.onClick(null);
        }
    }

    /**
     * Does nothing when the activity is gone or a dialog is already showing, so repeated network
     * events do not stack dialogs. Clearing mOnOKListener keeps dismiss3GDialog from running an
     * old checkMobileAndPlay callback.
     */
    public void show3GDialog() {
        mOnOKListener = null;
        if (act == null || act.isFinishing()) {
            return;
        }
        if (mNetChangeDialog == null || !mNetChangeDialog.isShowing()) {
            View view = LayoutInflater.from(act).inflate(
                    R.layout.dialog_net_change, null);
            view.findViewById(R.id.button_cancel).setOnClickListener(
                    mNetChangeClick);
            view.findViewById(R.id.button_sure).setOnClickListener(
                    mNetChangeClick);
            if (mNetChangeDialog == null) {
                mNetChangeDialog = new Dialog(act, R.style.MyDialog);
            }
            mNetChangeDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams lp = mNetChangeDialog
                    .getWindow().getAttributes();
            lp.width = act.getResources().getDimensionPixelSize(R.dimen.dp_394);
            mNetChangeDialog.getWindow().setAttributes(lp);
            if (act != null && !act.isFinishing()) {
                mNetChangeDialog.setCancelable(false);
                mNetChangeDialog.show();
            }
        }
    }

    /**
     * Used when Wi-Fi returns: runs any pending confirm callback with the confirm button as its
     * view, then onMobileOK, then closes the dialog. The allow-mobile preference is not changed.
     */
    public void dismiss3GDialog() {
        if (mNetChangeDialog != null && mNetChangeDialog.isShowing()) {
            if (mOnOKListener != null) {
                mOnOKListener.onClick(mNetChangeDialog
                        .findViewById(R.id.button_sure));
                mOnOKListener = null;
            }
            if (mMobileForbiddenListener != null) {
                mMobileForbiddenListener.onMobileOK();
            }
            mNetChangeDialog.dismiss();
        }
    }

    /**
     * Mobile playback is rechecked here because mobileConnected does not show the dialog while
     * paused.
     */
    public void onResume() {
        VDLog.d(TAG, "onResume");
        mActivityPaused = false;
        if (!mVideoPlaying) {
            VDLog.d(TAG, "onResume, not in play, return");
            return;
        }
        canPlayVideoWithNetwork();
        if (mIsWifiReconnect) {
            dismiss3GDialog();
        }
    }

    /**
     * Returns false and shows the dialog, after telling the listener through onShowDialog, when
     * only mobile network is available and not yet allowed; true otherwise.
     */
    public boolean canPlayVideoWithNetwork() {
        boolean isCanPlay = true;
        boolean isOnlyMobileNet = VDNetworkUtil.isOnlyMobileType(act);
        boolean isSwitchOpen = CommonSharedPreference.isAllowMobileNetwork();
        VDLog.d(TAG, "isOnlyMobileNet " + isOnlyMobileNet + " isSwitchOpen "
                + isSwitchOpen);
        if (isOnlyMobileNet && !isSwitchOpen) {
            if (mMobileForbiddenListener != null) {
                mMobileForbiddenListener.onShowDialog();
            }
            show3GDialog();
            isCanPlay = false;
        }
        return isCanPlay;
    }

    /**
     * mActivityPaused suppresses dialogs while the activity is not in front; mVideoPlaying, set by
     * registerListener, gates the recheck in onResume.
     */
    private boolean mActivityPaused;
    private boolean mVideoPlaying;

    public void onPause() {
        VDLog.d(TAG, "onPause");
        mActivityPaused = true;
    }

    /**
     * The listener object is created once, so unRegisterListener removes the same instance that
     * was added.
     */
    public void registerListener() {
        VDLog.d(TAG, "registerListener");
        mVideoPlaying = true;
        if (mNetChangeListener == null) {
            mNetChangeListener = new NetChangeListener();
        }
        VDNetworkMonitorUtil.addListener(mNetChangeListener);
    }

    public void unRegisterListener() {
        VDLog.d(TAG, "unRegisterListener");
        mVideoPlaying = false;
        VDNetworkMonitorUtil.removeListener(mNetChangeListener);
    }

    /**
     * 网络变化时，若只有移动网络且未允许移动网络播放，弹出3G网络播放提示
     * 
     */
    public class NetChangeListener implements NetworkBroadcastReceiver.NetworkNotifyListener {
        @Override
        public void wifiConnected() {
            // Remembered so onResume can dismiss the dialog if Wi-Fi came back while paused.
            mIsWifiReconnect = true;
            if (!mActivityPaused) {
                dismiss3GDialog();
            }
        }

        @Override
        public void mobileConnected() {
            mIsWifiReconnect = false;
            boolean isOnlyMobileNet = VDNetworkUtil.isOnlyMobileType(act);
            boolean isSwitchOpen = CommonSharedPreference
                    .isAllowMobileNetwork();
            // Nothing happens without a current video and a play url.
            if (mVDVideoViewController.getCurrentVideo() == null) {
                return;
            }
            String url = mVDVideoViewController.getCurrentVideo().mPlayUrl;
            if (url == null) {
                return;
            }
            if (isOnlyMobileNet && !isSwitchOpen) {

                File file = Environment.getExternalStorageDirectory();
                if (VDFileUtil.isSdcardReady() && file != null
                        && url.startsWith(file.getAbsolutePath())) {
                    // 视频为本地文件，播放时，不需要弹出移动网络播放提示
                    return;
                }
                // Without a listener the controller is paused directly; with one, pausing is left
                // to onShowDialog.
                if (mMobileForbiddenListener != null) {
                    mMobileForbiddenListener.onShowDialog();
                } else {
                    mVDVideoViewController.pause();
                }
                // While paused only the step above happens; onResume later rechecks and shows the
                // dialog.
                if (!mActivityPaused) {
                    show3GDialog();
                } else {
                    VDLog.d(TAG, "mobileConnected, not resume, return");
                }
            }
        }

        @Override
        public void nothingConnected() {
            mIsWifiReconnect = false;
        }
    }

    /**
     * 未同意移动网络播放时，需要暂停；同意后，需要播放
     * 
     */
    public interface MobileForbiddenListener {
        /**
         * Called after confirming in a show3GDialog dialog, or when dismiss3GDialog closes an open
         * dialog.
         */
        public void onMobileOK();

        /**
         * Called when cancel is pressed in a show3GDialog dialog, in place of finishing the
         * activity.
         */
        public void onMobileForbidden();

        /**
         * Called before the dialog is shown by canPlayVideoWithNetwork or mobileConnected;
         * mobileConnected relies on it in place of pausing the controller itself.
         */
        public void onShowDialog();
    }
}
