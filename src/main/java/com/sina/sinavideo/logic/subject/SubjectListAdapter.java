/*
 * Shows subject videos two per row in a list, fed by setSubjectList (replace) and addSubjectList
 * (append) on one flat list. getDataSize turns the video count into a row count, and
 * obtainConvertView fills row p from list indexes 2p and 2p+1. Each filled cell carries its video
 * as the view tag, so one shared click listener can log the click and start playback using the
 * tab, sub-tab and module strings set through the setters. onLastItemVisible passes paging
 * requests on to the LoadMoreListener, if one is set.
 */
package com.sina.sinavideo.logic.subject;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.adapter.LoadMoreAdapter2;
import com.sina.sinavideo.common.ui.adapter.LoadMoreListener;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.subject.SubjectModel.SubjectVideo;
import com.sina.sinavideo.util.DipUtil;
import com.sina.sinavideo.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends LoadMoreAdapter2 {

    /**
     * Flat list of videos, null until the first set or add call; rows are derived from it two
     * items at a time.
     */
    private List<SubjectVideo> subjectList;

    private Context mContext;

    private LoadMoreListener mLoadMoreListener;

    /**
     * 90dp converted to pixels once in the constructor, then forced onto both cell images of every
     * row so the heights match.
     */
    private int mGridTwoHeight;
    /**
     * These three strings are passed unchanged to the click log event and to playback; they stay
     * null until their setters run.
     */
    private String mFromTab;
    private String mFromSubTab;
    private String mFromModule;

    public SubjectListAdapter(Context context) {
        super(context);
        mContext = context;
        mGridTwoHeight = DipUtil.dip2px(mContext, 90);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    /**
     * Returns null regardless of position; a row holds two videos, and click handlers get their
     * video from the cell's view tag.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the caller's list object itself, so a later addSubjectList appends into that same
     * list; passing null makes getDataSize report zero rows.
     */
    public void setSubjectList(List<SubjectVideo> list) {
        subjectList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use; the argument must be non-null, because addAll on null
     * throws.
     */
    public void addSubjectList(List<SubjectVideo> list) {
        if (subjectList == null) {
            subjectList = new ArrayList<>();
        }
        subjectList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    protected View obtainConvertView(int position, View convertView,
                                     ViewGroup parent) {
        SubjectListViewHolder viewholder;
        // The holder is stored under a keyed tag, so the plain tags set on the item layouts
        // further down cannot overwrite it.
        if (convertView == null || convertView.getTag(R.id.subject_listview_tag) == null) { // 复用来的可能是“加载更多”那一行
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.subject_grid_item, null);
            viewholder = new SubjectListViewHolder(convertView);
            convertView.setTag(R.id.subject_listview_tag, viewholder);
        } else {
            viewholder = (SubjectListViewHolder) convertView.getTag(R.id.subject_listview_tag);
        }
        // Depends on subjectList being non-null; with a null list getDataSize returns 0, so no row
        // is requested. For example, with 5 videos, row 2 gets index 4 on the left and index 5,
        // which is at least the size, so its right cell is hidden.
        int listSize = subjectList.size();
        int index_0 = position * 2;
        int index_1 = position * 2 + 1;
        if (index_0 < listSize) {
            SubjectVideo video = subjectList.get(index_0);
            viewholder.mItemLayout1.setVisibility(View.VISIBLE);
            // The mark badge is hidden when the mark is null or empty, and shown otherwise.
            viewholder.mVideoProcess1.setVisibility(TextUtils.isEmpty(video.mark) ? View.GONE : View.VISIBLE);
            viewholder.mVideoProcess1.setText(video.mark);
            viewholder.mVideoTitle1.setText(video.title);
            viewholder.mVideoSubTitle1.setText(video.subtitle);
            LayoutParams lp = viewholder.mVideoPic1.getLayoutParams();
            // The height is applied only when the image already has layout params to change.
            if (lp != null) {
                lp.height = mGridTwoHeight;
                viewholder.mVideoPic1.setLayoutParams(lp);
            }
            VDImageLoader.getInstance().displayImage(viewholder.mVideoPic1, video.image_url, R.drawable.channel_item_default);
            // The tag tells the shared itemClickListener which video this cell shows.
            viewholder.mItemLayout1.setTag(video);
            viewholder.mItemLayout1.setOnClickListener(itemClickListener);
        } else {
            // The left cell only misses when the row lies beyond the data, so the whole cell is
            // removed.
            viewholder.mItemLayout1.setVisibility(View.GONE);
        }

        if (index_1 < listSize) {
            SubjectVideo video = subjectList.get(index_1);
            viewholder.mItemLayout2.setVisibility(View.VISIBLE);
            viewholder.mVideoProcess2.setVisibility(TextUtils.isEmpty(video.mark) ? View.GONE : View.VISIBLE);
            viewholder.mVideoProcess2.setText(video.mark);
            viewholder.mVideoTitle2.setText(video.title);
            viewholder.mVideoSubTitle2.setText(video.subtitle);
            LayoutParams lp = viewholder.mVideoPic2.getLayoutParams();
            if (lp != null) {
                lp.height = mGridTwoHeight;
                viewholder.mVideoPic2.setLayoutParams(lp);
            }
            VDImageLoader.getInstance().displayImage(viewholder.mVideoPic2, video.image_url, R.drawable.channel_item_default);
            viewholder.mItemLayout2.setTag(video);
            viewholder.mItemLayout2.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the empty right cell's space in the layout, so a
            // lone left cell keeps its place.
            viewholder.mItemLayout2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Ignores views whose tag is not a SubjectVideo. For a tapped video it logs a detail click of
     * type "video", using the title and id, then starts playback with the same origin strings.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof SubjectVideo) {
                SubjectVideo video = (SubjectVideo) tag;
                //add log info
                String fromTab = mFromTab;
                String fromSubTab = mFromSubTab;
                String fromModule = mFromModule;
                String detailType = "video";
                String detailTitle = video.title;
                String detailId = video.video_id;

                LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule, detailType, detailTitle, detailId);
                VideoUtil.playVideo(mContext, video.video_id, -1, video.h5_url, video.title, video.image_url, video.is_h5_play, fromTab, fromSubTab, fromModule);
            }
        }
    };

    /**
     * Caches the view lookups for one inflated row; fields ending in 1 hold the cell for index 2p,
     * and fields ending in 2 the cell for 2p+1.
     */
    static class SubjectListViewHolder {

        public View mItemLayout1;
        public TextView mVideoProcess1;
        public TextView mVideoTitle1;
        public TextView mVideoSubTitle1;
        public ImageView mVideoPic1;

        public View mItemLayout2;
        public TextView mVideoProcess2;
        public TextView mVideoTitle2;
        public TextView mVideoSubTitle2;
        public ImageView mVideoPic2;

        public SubjectListViewHolder(View convertView) {
            mItemLayout1 = convertView.findViewById(R.id.subject_item_layout1);
            mVideoProcess1 = (TextView) convertView.findViewById(R.id.pc_gridview_item_video_process_1);
            mVideoTitle1 = (TextView) convertView.findViewById(R.id.pc_gridview_item_title1_1);
            mVideoSubTitle1 = (TextView) convertView.findViewById(R.id.pc_gridview_item_title2_1);
            mVideoPic1 = (ImageView) convertView.findViewById(R.id.pc_gridview_item_pic_1);

            mItemLayout2 = convertView.findViewById(R.id.subject_item_layout2);
            mVideoProcess2 = (TextView) convertView.findViewById(R.id.pc_gridview_item_video_process_2);
            mVideoTitle2 = (TextView) convertView.findViewById(R.id.pc_gridview_item_title1_2);
            mVideoSubTitle2 = (TextView) convertView.findViewById(R.id.pc_gridview_item_title2_2);
            mVideoPic2 = (ImageView) convertView.findViewById(R.id.pc_gridview_item_pic_2);
        }
    }

    public void setFromTab(String fromTab) {
        this.mFromTab = fromTab;
    }

    public void setFromSubTab(String fromSubTab) {
        this.mFromSubTab = fromSubTab;
    }

    public void setFromModule(String fromModule) {
        this.mFromModule = fromModule;
    }

    /**
     * Does nothing when no listener is set; the activity clears the listener once no further page
     * can load.
     */
    @Override
    public void onLastItemVisible() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.loadMoreData();
        }
    }

    @Override
    public int getDataSize() {
        int size = 0;
        if (subjectList != null) {
            size = subjectList.size();
            if (size % 2 == 0) {
                size = size / 2;
            } else {
                size = size / 2 + 1;
            }
        }
        return size;
    }

}
