/*
 * Binds a list-style cache row. The constructor looks up the thumbnail, title, play count and
 * divider views once. setData lets the base class record the row position, then fills the first
 * three from a SeriesVideoData.
 */
package com.sina.sinavideo.logic.video.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.video.adapter.CacheSeriesVideoAdapter;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.util.StringUtil;

public class CacheLinearViewHolder extends AbsRelativeViewHolder{


    private ImageView    info_adapter_item_thumb;
    private TextView     info_adapter_item_title;
    private TextView     info_adapter_item_play_count;
    private View         video_info_general_item_divider;

    String tagUrl;

    public CacheLinearViewHolder(View itemView, CacheSeriesVideoAdapter.CacheItemSelectListener l, View.OnClickListener listener) {
        super(itemView, listener);
        // The selection listener is kept in the inherited field, while the click listener goes to
        // the base constructor, which attaches it to the whole row.
        mCacheItemSelectListener = l;

        info_adapter_item_thumb = (ImageView) itemView
                .findViewById(R.id.info_adapter_item_thumb);
        info_adapter_item_title = (TextView) itemView
                .findViewById(R.id.info_adapter_item_title);
        info_adapter_item_play_count = (TextView) itemView
                .findViewById(R.id.info_adapter_item_play_count);

        video_info_general_item_divider = itemView.findViewById(R.id.video_info_general_item_divider);

    }

    @Override
    public void setData(SeriesVideoData data, int position, int curPlayIndex) {
        super.setData(data, position, curPlayIndex);
        // The offline default icon resource is handed to the image loader as the fallback image
        // for this thumbnail; the last argument is passed as null.
        VDImageLoader.getInstance().displayImage(info_adapter_item_thumb, data.getImage_url(), R.drawable.offline_item_default_icon, null);
        info_adapter_item_title.setText(data.getTitle());
        // The raw integer play count is turned into display text by StringUtil.formatPlayCount
        // rather than shown as a plain number.
        info_adapter_item_play_count.setText(StringUtil.formatPlayCount(data.getPlay_count()));
    }
}
