/*
 * Holds the child views of one offline-download list row, looked up once from the row view so an
 * adapter can fill them without repeated searches. The row view and listener are passed on to
 * VideoListHolder, and each field is set in the constructor by resource id.
 */
package com.sina.sinavideo.logic.mine.offline;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.logic.mine.VideoListHolder;

public class OfflineVideoHolder extends VideoListHolder {
	public ImageView offline_adapter_item_thumb;
	public View offline_adapter_item_operation_layout;
	public ImageView offline_adapter_item_operation;
	public TextView offline_adapter_item_operation_content;
	public ProgressBar offline_adapter_item_progress;
	public TextView offline_adapter_item_percentage;
	
	public TextView offline_adapter_item_title;
	public TextView offline_adapter_item_size;
	public View offline_adapter_item_finish;
	public ImageView offline_adapter_item_mask;
	public ImageView offline_adapter_item_bottom_mask;
	
	/**
	 * Every lookup runs against the same row view; any id missing from the inflated layout leaves
	 * its field null, so binding code must match the layout used for this holder.
	 */
	public OfflineVideoHolder(View view, BaseViewHolder.IViewHolderListener listener) {
		super(view, listener);
		
		offline_adapter_item_thumb = (ImageView) view.findViewById(R.id.offline_adapter_item_thumb);
		offline_adapter_item_operation_layout = view.findViewById(R.id.offline_adapter_item_operation_layout);
		offline_adapter_item_operation = (ImageView) view.findViewById(R.id.offline_adapter_item_operation);
		offline_adapter_item_operation_content = (TextView) view.findViewById(R.id.offline_adapter_item_operation_content);
		offline_adapter_item_progress = (ProgressBar) view.findViewById(R.id.offline_adapter_item_progress);
		offline_adapter_item_percentage = (TextView) view.findViewById(R.id.offline_adapter_item_percentage);
		
		// The title field is read from the user_center_adapter_item_title id rather than an
		// offline_ id, so the offline row layout must define that shared id.
		offline_adapter_item_title = (TextView) view.findViewById(R.id.user_center_adapter_item_title);
		offline_adapter_item_size = (TextView) view.findViewById(R.id.offline_adapter_item_size);
		offline_adapter_item_finish = view.findViewById(R.id.offline_adapter_item_finish);
		offline_adapter_item_mask = (ImageView) view.findViewById(R.id.offline_adapter_item_mask);
		offline_adapter_item_bottom_mask = (ImageView) view.findViewById(R.id.offline_adapter_item_bottom_mask);
	}
}
