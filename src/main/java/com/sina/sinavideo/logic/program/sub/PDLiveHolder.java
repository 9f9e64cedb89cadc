/*
 * Holds the views of one live-match row in the program detail list. These are a background image,
 * a name, logo and score for each of two teams, and a title, all looked up once so that binding
 * code can set them directly.
 */
package com.sina.sinavideo.logic.program.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;

public class PDLiveHolder extends BaseViewHolder {

    public ImageView video_item_bg;
    public TextView team1_score;
    public TextView team1_name;
    public ImageView team1_logo;
    public TextView team2_score;
    public TextView team2_name;
    public ImageView team2_logo;
    public TextView video_name;

    private IViewHolderListener mListener;

    /**
     * The listener goes to BaseViewHolder. findViewById returns null for any id missing from the
     * inflated layout, and that would show up later as a NullPointerException during binding.
     */
    public PDLiveHolder(View itemView, IViewHolderListener listener) {
        super(itemView, listener);
        video_item_bg = (ImageView) itemView.findViewById(R.id.video_item_bg);
        team1_score = (TextView) itemView.findViewById(R.id.team1_score);
        team1_name = (TextView) itemView.findViewById(R.id.team1_name);
        team1_logo = (ImageView) itemView.findViewById(R.id.team1_logo);
        team2_score = (TextView) itemView.findViewById(R.id.team2_score);
        team2_name = (TextView) itemView.findViewById(R.id.team2_name);
        team2_logo = (ImageView) itemView.findViewById(R.id.team2_logo);
        video_name = (TextView) itemView.findViewById(R.id.video_name);
    }
}
