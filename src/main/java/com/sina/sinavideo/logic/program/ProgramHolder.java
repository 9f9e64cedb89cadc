/*
 * RecyclerView holder for a program row, used by ProgramAdapter. It passes the row view and click
 * listener to BaseViewHolder and caches the five child views that onBindViewHolder fills. The ids
 * match layout_program_list_item; an id missing from the inflated layout leaves its field null.
 */
package com.sina.sinavideo.logic.program;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;

public class ProgramHolder extends BaseViewHolder {
    public ImageView program_pic;
    public ImageView program_logo;
    public ImageView program_new;
    public TextView program_title;
    public TextView video_title;

    public ProgramHolder(View itemView , IViewHolderListener listener) {
        super(itemView , listener);
        this.program_pic = (ImageView) itemView.findViewById(R.id.program_pic);
        this.program_logo = (ImageView) itemView.findViewById(R.id.program_logo);
        this.program_new = (ImageView) itemView.findViewById(R.id.program_new);
        this.program_title = (TextView) itemView.findViewById(R.id.program_title);
        this.video_title = (TextView) itemView.findViewById(R.id.video_title);
    }
}
