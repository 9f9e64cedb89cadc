/*
 * Numbered grid cell for a series. setData shows the episode order number and marks the cell that
 * is currently playing, and updateProgress drives an optional progress bar.
 */
package com.sina.sinavideo.logic.video.adapter.holder;

import android.view.View;
import android.widget.Checkable;
import android.widget.ProgressBar;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

public class GridViewHolder extends AbsRelativeViewHolder{

    private ProgressBar mProgressBar ;
    public GridViewHolder(View itemView, View.OnClickListener l) {
        super(itemView, l);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.info_adapter_gridview_item_progress);
    }

    @Override
    public void setData(SeriesVideoData data, int position, int curPlayIndex) {
        super.setData(data, position, curPlayIndex);
        mText.setText(String.valueOf(data.getOrder_id()));
        if (itemView instanceof Checkable) {
            // The playing cell is checked and disabled so it takes no clicks, and every other cell
            // is reset both ways, since recycled views keep the state of their last row.
            if (position == curPlayIndex) {
                ((Checkable) itemView).setChecked(true);
                itemView.setEnabled(false);
            } else {
                ((Checkable) itemView).setChecked(false);
                itemView.setEnabled(true);
            }
        }
    }

    @Override
    public void updateProgress(long progress, long total) {
        super.updateProgress(progress, total);
        if(mProgressBar != null){
            if (total > 0) {
                mProgressBar.setMax(1000);
            }
            // Progress is scaled to a 0 to 1000 range, so 30 out of 120 gives 0.25 * 1000 = 250.
            mProgressBar.setProgress((int) (progress / (float)total * 1000f));
        }
    }
}
