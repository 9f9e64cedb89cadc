/*
 * Holds the thumbnail, video-name and play-count views of one non-live row in the program detail
 * list, resolved once from the inflated item layout.
 */
package com.sina.sinavideo.logic.program.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;

public class PDPlayHolder extends BaseViewHolder {

    public ImageView program_main_detail_img_video;
    public TextView program_main_detail_text_videoname;
    public TextView program_main_detail_text_playcount;

    /**
     * The activity passes itself as this listener, and its holderOnClickListener opens the clicked
     * item.
     */
    public PDPlayHolder(View itemView, IViewHolderListener listener) {
        super(itemView, listener);
        program_main_detail_img_video = (ImageView) itemView.findViewById(R.id.program_main_detail_img_video);
        program_main_detail_text_videoname = (TextView) itemView.findViewById(R.id
                .program_main_detail_text_videoname);
        program_main_detail_text_playcount = (TextView) itemView.findViewById(R.id
                .program_main_detail_text_playcount);
    }
}
