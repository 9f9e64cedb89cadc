/*
 * Toggles whether the current video is a favorite from a bottom-bar image button, and keeps the
 * button's icon in step with the stored favorites. initView binds the button and its click
 * handler, and setVideoDetailInfo supplies the video and refreshes the icon. A click removes the
 * favorite if it is already stored; otherwise it tries to add it and shows a toast for the result
 * code. The icon is then re-read from storage either way.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.db.operator.FavoriteOperator;
import com.sina.sinavideo.logic.video.model.VideoDetailInfo;

public class FavoriteHelper {
  private ImageView mBottomFavorite;
  private Context mContext;
  private VideoDetailInfo mVideoData;

  public FavoriteHelper(Context context) {
    mContext = context;
  }

  /**
   * videoData must be non-null, because its id is read at once. If initView has not run yet, the
   * refresh does nothing.
   */
  public void setVideoDetailInfo(VideoDetailInfo videoData) {
    mVideoData = videoData;
    updateFavoriteButton(mVideoData.getVideo_id());
  }

  public void initView(Activity activity) {
    mBottomFavorite = (ImageView) activity.findViewById(R.id.video_info_bottom_collect);
    mBottomFavorite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doClick();
      }
    });
  }

  /**
   * Clicks before setVideoDetailInfo are ignored.
   */
  private void doClick() {
    if (mVideoData == null) {
      return;
    }
    String vid = mVideoData.getVideo_id();
    if (FavoriteOperator.hasCollected(mContext, vid)) {
      FavoriteOperator.deleteFavoriteByVid(mContext, vid);
    } else {
      LogEventsManager.logFavoriteEvent("add",
          vid);
      if (TextUtils.isEmpty(vid)) {
        VDToastUtil.showShortToast(R.string.text_collect_failed_by_url_empty);
        return;
      }
      int ret = FavoriteOperator.collectFavorite(mContext, mVideoData.getVideo_id(), mVideoData.getTitle(),
          mVideoData.getImage_url());
      // Result codes map to toasts: 0 is success and the icon is set at once, -2 means the video
      // is already stored, and any other value is a generic failure.
      if (ret == 0) {
        mBottomFavorite.setImageResource(R.drawable.video_info_bottom_collected);
        VDToastUtil.showShortToast(R.string.text_collect_success);
      } else if (ret == -2) {
        VDToastUtil.showShortToast(R.string.text_collect_failed_exist);
      } else {
        VDToastUtil.showShortToast(R.string.text_collect_failed);
      }
    }
    // This runs after both branches, so the icon matches storage even after a delete, which sets
    // no icon itself.
    updateFavoriteButton(mVideoData.getVideo_id());
  }

  /**
   * The icon is never changed before initView has found the button.
   */
  public void updateFavoriteButton(String videoId) {
    if (mBottomFavorite != null) {
      if (FavoriteOperator.hasCollected(mContext, videoId)) {
        mBottomFavorite.setImageResource(R.drawable.video_info_bottom_collected);
      } else {
        mBottomFavorite.setImageResource(R.drawable.video_info_bottom_collect);
      }
    }
  }
}
