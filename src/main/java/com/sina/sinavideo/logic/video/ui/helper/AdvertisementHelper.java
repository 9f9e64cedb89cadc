/*
 * Manages the video screen's advertisements through one shared instance: it loads the stored ad
 * list, splits it into frame (image) ads and video ads, and drives the views that show them.
 * initView must run first, because it binds the views, creates the main-thread Handler and loads
 * the lists that every other method reads. Video ads are placed at the front of a play list, and
 * the skip buttons appear 5 seconds after delayShowSkipVideoADBtn. Frame ads rotate through their
 * list on each addFrameAD call. Clicking a frame ad opens its detail page and clicking its close
 * button hides it, and both clicks are logged.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDScreenUtil;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.model.Advertisement;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class AdvertisementHelper implements View.OnClickListener {

    /**
     * Message code that the handler turns into showing the skip buttons.
     */
    private static final int EVENT_SHOW_CANCEL_BTN = 10;

    /**
     * Share of the screen's shorter side used as the portrait frame ad container width; a
     * 1080-pixel short side gives 453 wide and 339 high.
     */
    private static final double WIDTH_RATE = 0.42;//竖屏
    /**
     * Share of the screen's longer side used as the landscape container width; a 1920-pixel long
     * side gives 960 wide and 720 high.
     */
    private static final double HEIGHT_RATE = 0.5;//横屏

    private ArrayList<Advertisement> mAdvList;

    private ImageView mFrameADImageView;//竖屏页面操作按钮
    private ImageView mHorFrameADImageView;//横屏页面操作按钮
    private ImageView mFramADCancelBtn;//竖屏页面点击关闭按钮
    private ImageView mHorFrameADCancelBtn;//横屏页面点击关闭按钮

    private ImageButton mSoundBtn;//声音按钮
    private ImageButton mHorSoundBtn;//横屏页时的声音按钮

    private TextView mSkipVideoADBtn;
    private TextView mSkipHorVideoADBtn;

    /**
     * Both indexes start at -1, so the first advance selects entry 0, and each advance wraps back
     * to 0 after the last entry.
     */
    private int mCurVideoADIndex = -1;
    private int mCurFrameADIndex = -1;
    private Handler mHandler;

    private ArrayList<Advertisement> mVideoADList;
    private ArrayList<Advertisement> mFrameADList;

    /**
     * True while a frame ad counts as showing. addFrameAD and showFrameADView set it, and hiding a
     * frame ad or opening an ad's detail clears it.
     */
    private boolean mADViewVisible;

    private Context mContext;

    private HideVideoADListener mHideVideoADListener;

    /**
     * Log tag, taken from the Advertisement model class rather than from this helper.
     */
    private String TAG = Advertisement.class.getSimpleName();

    private AdvertisementHelper() {

    }

    /**
     * Holder class: the JVM initialises it once, on the first getInstance call, so every caller
     * gets the same object.
     */
    private static class AdvertisementHelperInstance {
        private static AdvertisementHelper mInstance = new AdvertisementHelper();
    }

    public static AdvertisementHelper getInstance() {
        return AdvertisementHelperInstance.mInstance;
    }

    /**
     * Binds views by id from the activity's layout, and keeps the activity as the context later
     * used to start detail pages. The four frame ad views get listeners without null checks, so
     * those ids must exist in the layout.
     */
    public void initView(Activity activity) {
        mContext = activity;

        mFrameADImageView = (ImageView) activity.findViewById(R.id.frame_ad_image_btn);
        mHorFrameADImageView = (ImageView) activity.findViewById(R.id.hor_frame_ad_image_btn);
        mFramADCancelBtn = (ImageView) activity.findViewById(R.id.frame_ad_cancel_btn);
        mHorFrameADCancelBtn = (ImageView) activity.findViewById(R.id.hor_frame_ad_cancel_btn);

        mSkipVideoADBtn = (TextView) activity.findViewById(R.id.tv_skip_ad);
        mSkipHorVideoADBtn = (TextView) activity.findViewById(R.id.tv_hor_skip_ad);
        mSoundBtn = (ImageButton) activity.findViewById(R.id.ad_sound_btn);
        mHorSoundBtn = (ImageButton) activity.findViewById(R.id.ad_sound_hor_btn);

        mFrameADImageView.setOnClickListener(this);
        mHorFrameADImageView.setOnClickListener(this);
        mFramADCancelBtn.setOnClickListener(this);
        mHorFrameADCancelBtn.setOnClickListener(this);


        // Bound to the main looper, so the delayed skip-button message updates views on the UI
        // thread.
        mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_SHOW_CANCEL_BTN:
                        showVideoADCancelBtn();
                        break;
                    default:
                        break;
                }
            }
        };

        // Sizing runs before initADInfo, so when there are no frame ads hideFrameADParent
        // afterwards shrinks the containers to zero.
        adjustFrameADMeasure();
        initADInfo();
    }

    public void setHideVideoADListener(HideVideoADListener hideVideoADListener) {
        mHideVideoADListener = hideVideoADListener;
    }

    /**
     * Sizes the parent containers of both frame ad images at a 4:3 ratio.
     */
    private void adjustFrameADMeasure() {
        float width = VDScreenUtil.getInstance().getScreenWidth();
        float height = VDScreenUtil.getInstance().getScreenHeight();

        // After the swap, width holds the shorter side in either orientation, so the sizes do not
        // depend on how the device is held.
        if (width > height) {
            float tmp = width;
            width = height;
            height = tmp;
        }

        VDLog.d(TAG, "adjustFrameADMeasure width height " + width + " | " + height);

        if (mFrameADImageView != null) {
            ViewGroup.LayoutParams params = ((View) mFrameADImageView.getParent()).getLayoutParams();
            params.width = (int) (width * WIDTH_RATE);
            // Integer arithmetic: a width of 453 gives 453 * 3 / 4 = 339.
            params.height = params.width * 3 / 4;
            VDLog.d(TAG, "mFrameADImageView width height " + params.width + " | " + params.height);
            ((View) mFrameADImageView.getParent()).setLayoutParams(params);
        }

        if (mHorFrameADImageView != null) {
            ViewGroup.LayoutParams params = ((View) mHorFrameADImageView.getParent()).getLayoutParams();
            params.width = (int) (height * HEIGHT_RATE);
            params.height = params.width * 3 / 4;
            VDLog.d(TAG, "mHorFrameADImageView width height " + params.width + " | " + params.height);
            ((View) mHorFrameADImageView.getParent()).setLayoutParams(params);
        }
    }


    /**
     * Collapses both containers to 0 by 0 through their layout size and leaves their visibility as
     * it is.
     */
    private void hideFrameADParent() {
        if (mFrameADImageView != null) {
            ViewGroup.LayoutParams params = ((View) mFrameADImageView.getParent()).getLayoutParams();
            params.width = 0;
            params.height = 0;
            ((View) mFrameADImageView.getParent()).setLayoutParams(params);
        }

        if (mHorFrameADImageView != null) {
            ViewGroup.LayoutParams params = ((View) mHorFrameADImageView.getParent()).getLayoutParams();
            params.width = 0;
            params.height = 0;
            ((View) mHorFrameADImageView.getParent()).setLayoutParams(params);
        }
    }

    /**
     * Reads the stored ads and sorts each one into the frame list or the video list; ads that are
     * neither kind are dropped. If the stored list is null, both lists keep their previous values,
     * which are null on the first call.
     */
    private void initADInfo() {
        mAdvList = AppConfigPreference.getAdvertisementInfo();
        if (mAdvList != null) {
            mFrameADList = new ArrayList<>();
            mVideoADList = new ArrayList<>();
            for (Advertisement item : mAdvList) {
                if (item.isFrameAD()) {
                    mFrameADList.add(item);
                } else if (item.isVideoAD()) {
                    mVideoADList.add(item);
                }
            }
        }
        // Covers both cases: no stored list at all, and stored ads that include no frame ad.
        if (mFrameADList == null || mFrameADList.size() <= 0) {
            hideFrameADParent();
        }
    }

    public void addVideoAD() {
        if (mVideoADList != null) {
            int listLen = mVideoADList.size();
            // With an empty list the index is still advanced and then reset to 0.
            mCurVideoADIndex++;
            if (mCurVideoADIndex >= listLen) {
                mCurVideoADIndex = 0;
            }
            if (listLen > 0) {
                Advertisement adv = mVideoADList.get(mCurVideoADIndex);
                VDVideoListInfo mVideoListInfo = new VDVideoListInfo();
                VDVideoInfo info = new VDVideoInfo();
                mVideoListInfo.mInsertADType = 1;
                mVideoListInfo.mIsSetInsertADTime = false;
                info.mTitle = adv.getTitle();
                info.mVideoId = adv.getVideo_id();
                info.mIsInsertAD = true;
                mVideoListInfo.addVideoInfo(info);
            }
        }
    }

    /**
     * Puts the next video ad, in round-robin order, at position 0 of the given play list so that
     * it plays first. Hides the skip buttons until delayShowSkipVideoADBtn shows them again. The
     * index advances even when no ad is inserted.
     */
    public void insertVideoADInfo(VDVideoListInfo mVideoListInfo) {
        if (mVideoADList != null) {
            int listLen = mVideoADList.size();
            mCurVideoADIndex++;
            if (mCurVideoADIndex >= listLen) {
                mCurVideoADIndex = 0;
            }
            // No ad is inserted when only a mobile network is available.
            boolean isOnlyMobileNet = VDNetworkUtil.isOnlyMobileType(mContext);
            if (listLen > 0 && !isOnlyMobileNet) {
                Advertisement adv = mVideoADList.get(mCurVideoADIndex);
                VDVideoInfo info = new VDVideoInfo();
                mVideoListInfo.mInsertADType = 1;
                mVideoListInfo.mIsSetInsertADTime = false;
                info.mTitle = adv.getTitle();
                // The ad's video id goes into mVMSId here, whereas addVideoAD puts it into
                // mVideoId.
                info.mVMSId = adv.getVideo_id();
                info.mIsInsertAD = true;
                mVideoListInfo.addVideoInfo(0, info);
                hideVideoADCancelBtn();
            }

        }
    }

    private void setSoundBtnVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        if (mSoundBtn != null) {
            mSoundBtn.setVisibility(visibility);
        }
        if (mHorSoundBtn != null) {
            mHorSoundBtn.setVisibility(visibility);
        }
    }

    /**
     * Walks the video list round-robin from the current index and returns the first ad whose start
     * and end times enclose the current time. Each ad outside its window is removed from
     * mVideoADList for good, and null is returned once the list is empty. A missing start time
     * counts as 0, so the ad has always started. A missing end time also counts as 0, so that ad
     * is treated as ended and removed.
     */
    private Advertisement getEffectiveVideoAD() {
        Advertisement result = null;
        if (mVideoADList != null) {
            while (mVideoADList.size() > 0) {
                int listLen = mVideoADList.size();
                mCurVideoADIndex++;
                if (mCurVideoADIndex >= listLen) {
                    mCurVideoADIndex = 0;
                }
                result = mVideoADList.get(mCurVideoADIndex);
                long startTime = 0;
                long endTime = 0;
                try {
                    if (!TextUtils.isEmpty(result.getStartTime())) {
                        startTime = DateUtil.getTheDate(result.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                    }
                    if (!TextUtils.isEmpty(result.getEndTime())) {
                        endTime = DateUtil.getTheDate(result.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                    }
                    long curTime = System.currentTimeMillis();
                    if (startTime <= curTime && endTime >= curTime) {
                        break;
                    }
                    mVideoADList.remove(mCurVideoADIndex);
                    result = null;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the ad at the current index, meaning the one last chosen by insertion or lookup, or
     * null when the index is past the end of the list.
     */
    public Advertisement getCurVideoAD() {
        if (mVideoADList != null && mCurVideoADIndex < mVideoADList.size()) {
            return mVideoADList.get(mCurVideoADIndex);
        }
        return null;
    }

    public Advertisement getCurFrameAD() {
        if (mFrameADList != null && mCurFrameADIndex < mFrameADList.size()) {
            return mFrameADList.get(mCurFrameADIndex);
        }
        return null;
    }

    public boolean isHasVideoAD() {
        return mVideoADList != null && mVideoADList.size() > 0;
    }

    /**
     * Set by callers. isWillPlayVideoAD also requires a non-empty video list.
     */
    private boolean mIsWillPlayVideoAD;

    public boolean isWillPlayVideoAD() {
        return isHasVideoAD() && mIsWillPlayVideoAD;
    }

    public void setIsWillPlayVideoAD(boolean isWillPlayVideoAD) {
        mIsWillPlayVideoAD = isWillPlayVideoAD;
    }

    /**
     * Shows the sound buttons at once and the skip buttons 5000 ms later. Removing any pending
     * message first restarts the delay when this is called again.
     */
    public void delayShowSkipVideoADBtn() {
        setSoundBtnVisible(true);
        mHandler.removeMessages(EVENT_SHOW_CANCEL_BTN);
        mHandler.sendEmptyMessageDelayed(EVENT_SHOW_CANCEL_BTN, 5000);
    }

    private void showVideoADCancelBtn() {
        setVideoADCancelBtnVisible(true);
    }

    private void hideVideoADCancelBtn() {
        setVideoADCancelBtnVisible(false);
    }

    private void setVideoADCancelBtnVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        if (mSkipVideoADBtn != null) {
            mSkipVideoADBtn.setVisibility(visibility);
        }
        if (mSkipHorVideoADBtn != null) {
            mSkipHorVideoADBtn.setVisibility(visibility);
        }
    }

    private void hideVideoADView() {
        if (mHideVideoADListener != null) {
            mHideVideoADListener.onHideVideoADView();
        }
    }

    /**
     * Rotates to the next frame ad and loads its image into both the portrait and the landscape
     * view. It marks the ad as visible even when the list is empty, and it does not change the
     * containers' visibility.
     */
    public void addFrameAD() {
        if (mFrameADList != null) {
            mADViewVisible = true;
            int listLen = mFrameADList.size();
            mCurFrameADIndex++;
            if (mCurFrameADIndex >= listLen) {
                mCurFrameADIndex = 0;
            }
            if (listLen > 0) {
                Advertisement adv = mFrameADList.get(mCurFrameADIndex);
                String imageUrl = adv.getImage();
                if (mFrameADImageView != null) {
                    VDImageLoader.getInstance().displayImage(mFrameADImageView, imageUrl, null);
                }
                if (mHorFrameADImageView != null) {
                    VDImageLoader.getInstance().displayImage(mHorFrameADImageView, imageUrl, null);
                }
            }

        }
    }

    /**
     * Sets both image containers to GONE and clears the visible flag.
     */
    private void hideFrameADView() {
        mADViewVisible = false;
        if (mFrameADImageView != null) {
            ((View) mFrameADImageView.getParent()).setVisibility(View.GONE);
        }
        if (mHorFrameADImageView != null) {
            ((View) mHorFrameADImageView.getParent()).setVisibility(View.GONE);
        }
    }

    public void showFrameADView() {
        mADViewVisible = true;
        if (mFrameADImageView != null) {
            ((View) mFrameADImageView.getParent()).setVisibility(View.VISIBLE);
        }
        if (mHorFrameADImageView != null) {
            ((View) mHorFrameADImageView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void openVideoADDetail() {
        if (mVideoADList != null && mCurVideoADIndex < mVideoADList.size()) {
            Advertisement ad = mVideoADList.get(mCurVideoADIndex);
            openADDetail(ad);
        }
    }

    public void openFrameADDetail() {
        if (mFrameADList != null && mCurFrameADIndex < mFrameADList.size()) {
            Advertisement ad = mFrameADList.get(mCurFrameADIndex);
            openADDetail(ad);
        }
    }

    /**
     * Clears the visible flag because the detail page takes over the screen, then opens a web
     * video page built from the ad's URL, title and image.
     */
    private void openADDetail(Advertisement ad) {
        mADViewVisible = false;
        String url = ad.getUrl();
        String title = ad.getTitle();
        String thumbUrl = ad.getImage();
        Intent intent = IntentBuilder.getPlayWebViewVideoH5Intent(mContext, url, title, thumbUrl);
        mContext.startActivity(intent);
    }

    /**
     * Skipping is allowed only while the portrait skip button is visible, that is, after the delay
     * from delayShowSkipVideoADBtn and before insertVideoADInfo hides the button again.
     */
    public boolean isCanSkipInsertAD() {
        return mSkipVideoADBtn != null && mSkipVideoADBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * The portrait and landscape ids share each branch. Both branches log the current frame ad,
     * and the second flag tells a click on the ad (true) from a close (false).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_ad_image_btn:
            case R.id.hor_frame_ad_image_btn:
                openFrameADDetail();
                Advertisement curFrameAd = getCurFrameAD();
                LogEventsManager.logAdvertisementEvent(false, true, curFrameAd.getAdvertisement_id(), curFrameAd.getTitle(), curFrameAd.getStartTime(), curFrameAd.getEndTime());
                break;
            case R.id.frame_ad_cancel_btn:
            case R.id.hor_frame_ad_cancel_btn:
                hideFrameADView();
                Advertisement curFrameAd2 = getCurFrameAD();
                LogEventsManager.logAdvertisementEvent(false, false, curFrameAd2.getAdvertisement_id(), curFrameAd2.getTitle(), curFrameAd2.getStartTime(), curFrameAd2.getEndTime());
                break;
        }
    }

    public boolean isADViewVisible() {
        return mADViewVisible;
    }

    private void hideADView() {
        hideFrameADView();
    }

    private void showADView() {
        showFrameADView();
    }

    /**
     * Callback for hiding the video ad view; hideVideoADView forwards to it when one is set.
     */
    public interface HideVideoADListener {
        public void onHideVideoADView();
    }
}
