/*
 * Builds and fills the header above a video's detail list, using one of two layouts chosen by a
 * type string: "series" or any other value. getSeriesVideoHeaderView inflates the chosen layout
 * into one reusable RelativeLayout and caches its child views. setType re-inflates only when the
 * type changes, and setVideoHeaderData then fills the counts plus either the series fields or the
 * default fields, so it relies on inflation for the same type. Tapping the header rotates an
 * arrow, and when the rotation ends the collapsible info section toggles.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.video.model.SeriesDetailInfo;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.logic.video.model.VideoDetailInfo;
import com.sina.sinavideo.logic.video.ui.TVDramaDescActivity;
import com.sina.sinavideo.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class SeriesVideoHeaderViewHelper implements View.OnClickListener {

  private String mType;

  private LayoutInflater mInflater;
  private RelativeLayout mSeriesVideoHeaderView;

  private View mVideoInfoHeader;
  private View mVideoInfoLayout;
  private ImageView mVideoInfoExpansion;

  private TextView mVideoPlayCount;
  private TextView mVideoShareCount;
  private TextView mVideoCommentCount;

  private View mVideoInfoShareIcon;

  // === type=series ===
  private ImageView mSeriesCurItemImg;
  private TextView mSeriesNumInfo;

  private TextView mSeriesCurItemTitle;
  private TextView mSeriesCurItemSocre;
  private TextView mSeriesDescription;
  private TextView mSeriesSummary;
  private TextView mSeriesCurrentIndex;// 剧集第n集
  private TextView mSeriesCurrentSummary;// 剧集第n集介绍
  private TextView mLookMoreSummary;

  // =#= type=series =#=

  // === type=default ===
  private TextView mVideoInfoTitle;
  private TextView mVideoInfoDetail;

  private TextView mVideoInfoNothing;
  // =#= type=default =#=

  private VideoDetailInfo mVideoDetailInfo;
  private Animation.AnimationListener mAnimationListener;
  private Context mContext;

  private List<SeriesVideoData> mSeriesList;

  public SeriesVideoHeaderViewHelper(Context context, String type) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mType = type;
  }

  /**
   * The comparison ignores case, so "Series" after "series" does nothing. A real change
   * re-inflates into the same container, so the view returned earlier stays valid.
   */
  public void setType(String type) {
    if (mType == null || !mType.equalsIgnoreCase(type)) {
      mType = type;
      getSeriesVideoHeaderView();
    }
  }

  /**
   * Calling this again reuses the container: the old children are removed and every cached
   * reference for the current type is replaced.
   */
  public View getSeriesVideoHeaderView() {
    if (mSeriesVideoHeaderView == null) {
      mSeriesVideoHeaderView = new RelativeLayout(mContext);
    }
    int layoutId;
    if ("series".equalsIgnoreCase(mType)) {
      layoutId = R.layout.video_details_type_series_video_header;

    } else {
      layoutId = R.layout.video_details_type_default_video_header;
    }

    // Without removeAllViews, switching type would stack the new layout on top of the old one
    // inside the container.
    mSeriesVideoHeaderView.removeAllViews();
    mInflater.inflate(layoutId, mSeriesVideoHeaderView);

    mVideoInfoLayout = mSeriesVideoHeaderView.findViewById(R.id.video_info_layout);
    // Each inflation starts with the info section collapsed, which the expand arrow logic relies
    // on.
    mVideoInfoLayout.setVisibility(View.GONE);
    ViewGroup video_info_layout = (ViewGroup) mSeriesVideoHeaderView.findViewById(R.id.video_info_layout);

    mVideoPlayCount = (TextView) mSeriesVideoHeaderView.findViewById(R.id.video_play_count);
    mVideoShareCount = (TextView) mSeriesVideoHeaderView.findViewById(R.id.video_share_count);
    mVideoCommentCount = (TextView) mSeriesVideoHeaderView.findViewById(R.id.video_comment_count);

    mVideoInfoShareIcon = mSeriesVideoHeaderView.findViewById(R.id.video_info_share_icon);

    mVideoInfoExpansion = (ImageView) mSeriesVideoHeaderView.findViewById(R.id.video_info_expansion);
    mVideoInfoHeader = mSeriesVideoHeaderView.findViewById(R.id.video_info_header);
    mVideoInfoHeader.setOnClickListener(this);

    if ("series".equalsIgnoreCase(mType)) {
      // === type=series ===
      mSeriesCurItemImg = (ImageView) mSeriesVideoHeaderView.findViewById(R.id.info_adapter_header_cur_video_img);
      mSeriesNumInfo = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_series_count_info);

      mSeriesCurItemTitle = (TextView) mSeriesVideoHeaderView
          .findViewById(R.id.info_adapter_header_series_cur_item_title);
      mSeriesCurItemSocre = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_series_cur_item_score);
      mSeriesDescription = (TextView) mSeriesVideoHeaderView.findViewById(R.id.info_adapter_header_series_description);
      mSeriesSummary = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_tvdrama_summary_value);
      mSeriesCurrentIndex = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_drama_current_title);
      mSeriesCurrentSummary = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_drama_current);

      mLookMoreSummary = (TextView) video_info_layout.findViewById(R.id.info_adapter_header_drama_more);
      mLookMoreSummary.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          lookMoreSummary();
        }
      });
    } else {
      // === type=default ===
      mVideoInfoTitle = (TextView) video_info_layout.findViewById(R.id.video_info_title);
      mVideoInfoDetail = (TextView) video_info_layout.findViewById(R.id.video_info_detail);

      mVideoInfoNothing = (TextView) video_info_layout.findViewById(R.id.video_info_nothing);
    }

    // In both layouts the share icon and share count start hidden.
    setShareViewVisibility(View.GONE);
    return mSeriesVideoHeaderView;
  }

  /**
   * This passes the list stored by the last setVideoHeaderData (null if there was none) with
   * request code 10. mContext must be an Activity for the cast to succeed.
   */
  private void lookMoreSummary() {
    Intent intent = new Intent(mContext, TVDramaDescActivity.class);
    intent.putExtra("video_info_series_list", (Serializable) mSeriesList);
    ((Activity) mContext).startActivityForResult(intent, 10);
  }

  private void setShareViewVisibility(int visibility) {
    mVideoInfoShareIcon.setVisibility(visibility);
    mVideoShareCount.setVisibility(visibility);
  }

  /**
   * 每个item获取头部信息的数据
   * @param video_data
   * @param index
   */
  public void setVideoHeaderData(VideoDetailDataModel.VideoDetailDataWrapper video_data, int index) {

    // Nothing is filled until the header view has been created. video_data and its player data
    // must be non-null.
    if (mSeriesVideoHeaderView != null) {
      mVideoDetailInfo = video_data.getPlayer_data();
      mVideoPlayCount.setText(StringUtil.formatPlayCount(mVideoDetailInfo.getPlay_count()));
      mVideoCommentCount.setText(StringUtil.formatPlayCount(mVideoDetailInfo.getComment_count()));

      if ("series".equalsIgnoreCase(mType)) {
        // series信息
        SeriesDetailInfo series_detail = video_data.getSeries_data().getSeries_detail();
        // series列表
        List<SeriesVideoData> series_list = video_data.getSeries_data().getSeries_list();
        mSeriesList = series_list;
        // 设置头部信息
        VDImageLoader.getInstance().displayImage(mSeriesCurItemImg, series_detail.getImage_url(),
            R.drawable.offline_item_default_icon, null);

        // finish 0 formats the "updated to" string and 1 formats the "all" string, both with the
        // list size; for example, 12 episodes gives 12. Any other value leaves the previous text
        // in place.
        if (series_detail.finish == 0) {
          mSeriesNumInfo.setText(String.format(mContext.getString(R.string.video_info_tvdrama_updateto),
              series_list.size()));
        } else if (series_detail.finish == 1) {
          mSeriesNumInfo.setText(String.format(mContext.getString(R.string.video_info_tvdrama_all), series_list.size()));
        }
        
        
        Log.i("video_detail", " index = " + index + " , " + series_list.size());
        // An index outside the list leaves the title and story from the previous call unchanged
        // instead of throwing.
        if (index >= 0 && index < series_list.size()) {
          mSeriesCurItemTitle.setText(series_list.get(index).getTitle());
          mSeriesCurrentSummary.setText(series_list.get(index).getStory());
          Log.i("video_detail", " index = " + index + " , " + series_list.get(index).getTitle() + " , story = " + series_list.get(index).getStory());
        }

        mSeriesCurItemSocre.setText(series_detail.getRank() + "");
        mSeriesDescription.setText(series_detail.getBrief());
        mSeriesSummary.setText(series_detail.getDescription());
        // The index is shown 1-based, so index 0 is formatted as episode 1.
        mSeriesCurrentIndex
            .setText(String.format(mContext.getString(R.string.video_info_tvdrama_one_desc), index + 1));

      } else {
        mVideoInfoTitle.setText(mVideoDetailInfo.getTitle());
        mVideoInfoDetail.setText(mVideoDetailInfo.getDescription());
      }
    }
  }

  /**
   * Each view is null-checked because only the views of the inflated type have been looked up;
   * views of the other type may never have been set.
   */
  public void resetViewAndData() {
    if (mVideoPlayCount != null) {
      mVideoPlayCount.setText("0");
    }
    if (mVideoCommentCount != null) {
      mVideoCommentCount.setText("0");
    }

    if (mSeriesNumInfo != null) {
      mSeriesNumInfo.setText("");
    }

    if (mSeriesCurItemTitle != null) {
      mSeriesCurItemTitle.setText("");
    }

    if (mSeriesCurrentSummary != null) {
      mSeriesCurrentSummary.setText("");
    }
    if (mSeriesCurItemTitle != null) {
      mSeriesCurItemTitle.setText("");
    }
    if (mSeriesCurItemSocre != null) {
      mSeriesCurItemSocre.setText("");
    }
    if (mSeriesDescription != null) {
      mSeriesDescription.setText("");
    }
    if (mSeriesSummary != null) {
      mSeriesSummary.setText("");
    }
    if (mSeriesCurrentIndex != null) {
      mSeriesCurrentIndex.setText("");
    }

    if (mVideoInfoTitle != null) {
      mVideoInfoTitle.setText("");
    }
    if (mVideoInfoDetail != null) {
      mVideoInfoDetail.setText("");
    }
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
    case R.id.video_info_header:
      // The listener is removed until onAnimationEnd restores it, so repeated taps during the 300
      // ms rotation cannot queue overlapping toggles.
      mVideoInfoHeader.setOnClickListener(null);
      updateVideoInfoExpansion(true);
      break;
    }
  }

  private void updateVideoInfoExpansion(boolean withAnim) {
    if (withAnim) {

      // Visibility flips only when the animation ends, so this reads the state before the tap.
      // Open rotates by 180 and closed by -180.
      boolean isOpen = mVideoInfoLayout.getVisibility() == View.VISIBLE;// 当前是否已经展开
      float angle = isOpen ? 180f : -180f;
      Animation anim = animRotate(angle, 0.5f, 0.5f);
      mVideoInfoExpansion.startAnimation(anim);
    } else {
      // Without animation, only the arrow drawable is synced to the current visibility; the
      // section itself is not toggled.
      mVideoInfoExpansion.setImageResource(mVideoInfoLayout.getVisibility() == View.VISIBLE ? R.drawable.video_info_opened
          : R.drawable.video_info_closed);
    }
  }

  /**
   * Rotates from 0 to degreesTo around a pivot given as a fraction of the view's own size, so 0.5,
   * 0.5 is the centre. One listener is created lazily and shared by every animation this returns.
   */
  protected Animation animRotate(float degreesTo, float pivotXValue, float pivotYValue) {
    RotateAnimation animationRotate = new RotateAnimation(0, degreesTo, Animation.RELATIVE_TO_SELF, pivotXValue,
        Animation.RELATIVE_TO_SELF, pivotYValue);

    if (mAnimationListener == null) {
      mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Clearing the filled-after rotation lets the swapped opened/closed drawable show
          // unrotated.
          mVideoInfoExpansion.clearAnimation();
          if (mVideoInfoLayout.getVisibility() == View.VISIBLE) {
            mVideoInfoLayout.setVisibility(View.GONE);
          } else {
            mVideoInfoLayout.setVisibility(View.VISIBLE);
          }
          mVideoInfoExpansion.setImageResource(mVideoInfoLayout.getVisibility() == View.VISIBLE ? R.drawable.video_info_opened
              : R.drawable.video_info_closed);
          mVideoInfoHeader.setOnClickListener(SeriesVideoHeaderViewHelper.this);
        }
      };
      animationRotate.setAnimationListener(mAnimationListener);
    } else {
      animationRotate.setAnimationListener(mAnimationListener);
    }
    // setFillAfter holds the final angle until the end callback swaps the drawable, which avoids a
    // visible snap back to 0.
    animationRotate.setFillAfter(true);
    animationRotate.setDuration(300);
    return animationRotate;
  }

  /**
   * Requires the header view to have been created first, since mVideoCommentCount is only set
   * there.
   */
  public void updateHeaderCommCount(int comm_count) {
    mVideoCommentCount.setText(StringUtil.formatPlayCount(comm_count));
  }
}
