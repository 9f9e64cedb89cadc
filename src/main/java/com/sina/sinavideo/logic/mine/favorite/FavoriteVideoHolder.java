/*
 * Holds the views of one favorite row, looked up once when the holder is created, for the adapter
 * to fill on each bind.
 */
package com.sina.sinavideo.logic.mine.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.logic.mine.VideoListHolder;

public class FavoriteVideoHolder extends VideoListHolder {

    public ImageView favorite_video_adapter_item_thumb;
    public TextView favorite_video_adapter_item_title;
    /**
     * The adapter fills this with the formatted collection date.
     */
    public TextView favorite_video_adapter_item_size;
    public FavoriteVideoHolder(View itemView, BaseViewHolder.IViewHolderListener listener) {
        super(itemView, listener);
        favorite_video_adapter_item_thumb = (ImageView) itemView.findViewById(R.id.favorite_video_adapter_item_thumb);
        // The title uses the user_center_adapter_item_title id, so the favorite item layout must
        // declare a view with that id.
        favorite_video_adapter_item_title = (TextView) itemView.findViewById(R.id.user_center_adapter_item_title);
        favorite_video_adapter_item_size = (TextView) itemView.findViewById(R.id.favorite_video_adapter_item_size);
    }

}
