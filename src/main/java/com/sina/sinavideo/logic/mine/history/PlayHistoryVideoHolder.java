/*
 * Holds the views of one play-history row, looked up once by id when the holder is built, so
 * PlayHistoryAdapter can fill them on each bind without searching again.
 */
package com.sina.sinavideo.logic.mine.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.logic.mine.VideoListHolder;

public class PlayHistoryVideoHolder extends VideoListHolder {
	public ImageView history_adapter_item_thumb;
	public ProgressBar history_adapter_item_progress;
	public TextView history_adapter_item_percentage;
	public TextView history_adapter_item_title;
	public TextView history_adapter_item_size;
	public View history_adapter_item_from_others;
	public View history_adapter_item_divider;

	public PlayHistoryVideoHolder(View itemView,
			BaseViewHolder.IViewHolderListener listener) {
		// The listener is passed to VideoListHolder, which decides how row events reach it.
		super(itemView, listener);
		history_adapter_item_thumb = (ImageView) itemView
				.findViewById(R.id.history_adapter_item_thumb);
		history_adapter_item_progress = (ProgressBar) itemView
				.findViewById(R.id.history_adapter_item_progress);
		history_adapter_item_percentage = (TextView) itemView
				.findViewById(R.id.history_adapter_item_percentage);
		// The title is found under user_center_adapter_item_title rather than a history_ id, so
		// the row layout must contain that id or this field is null.
		history_adapter_item_title = (TextView) itemView
				.findViewById(R.id.user_center_adapter_item_title);
		history_adapter_item_size = (TextView) itemView
				.findViewById(R.id.history_adapter_item_size);
		history_adapter_item_from_others = itemView
				.findViewById(R.id.history_adapter_item_from_others);
		history_adapter_item_divider = itemView
				.findViewById(R.id.history_adapter_item_divider);
	}
}
