/*
 * List row for a series or related video: setData shows the title and thumbnail, and shows a
 * background overlay image only on the row whose position equals the current play index.
 */
package com.sina.sinavideo.logic.video.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

public class LinearViewHolder extends AbsRelativeViewHolder{
    private ImageView mVideoPic,mVideoPic2;
    public LinearViewHolder(View itemView, View.OnClickListener l) {
        super(itemView, l);
        this.mVideoPic = (ImageView) itemView.findViewById(R.id.video_detail_series_pic);
        this.mVideoPic2 = (ImageView) itemView.findViewById(R.id.video_detail_series_pic_bg);
    }

    @Override
    public void setData(SeriesVideoData data, int position, int curPlayIndex) {
        super.setData(data, position, curPlayIndex);
        // Both branches set visibility because recycled rows must drop an overlay shown for an
        // earlier position.
        if(curPlayIndex == position){
            mVideoPic2.setVisibility(View.VISIBLE);
        }else{
            mVideoPic2.setVisibility(View.GONE);
        }
        mText.setText(data.getTitle());
        VDImageLoader.getInstance().displayImage(mVideoPic, data.getImage_url(), R.drawable.picked_item_default);
    }

}
