/*
 * RecyclerView adapter that binds ProgramInfo items into ProgramHolder rows inflated from
 * layout_program_list_item. The listener is captured by each holder in onCreateViewHolder, so set
 * it before rows are created. setData does not notify the RecyclerView, so callers must do that
 * themselves.
 */
package com.sina.sinavideo.logic.program;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.program.model.ProgramInfo;

import java.util.List;

/**
 * 精选fragment分类节目adapter
 */

public class ProgramAdapter extends RecyclerView.Adapter<ProgramHolder> {
    private List<ProgramInfo> mProgramInfos;
    private BaseViewHolder.IViewHolderListener mListener;


    /**
     * Stores the reference only; the RecyclerView redraws only after a notify call from the
     * caller.
     */
    public void setData(List<ProgramInfo> data) {
        mProgramInfos = data;
    }

    public void setIViewHolderListener(BaseViewHolder.IViewHolderListener listener) {
        this.mListener = listener;
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_program_list_item, parent, false);
        return new ProgramHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ProgramHolder holder, int position) {
        ProgramInfo programInfo = mProgramInfos.get(position);
        String program_pic = programInfo.getImage_url();
        // Image and icon views are reset to VISIBLE or GONE on every bind, so a recycled holder
        // never keeps a stale picture for an item with an empty URL.
        if (!TextUtils.isEmpty(program_pic)) {
            holder.program_pic.setVisibility(View.VISIBLE);
            VDImageLoader.getInstance().displayImage(holder.program_pic, program_pic, null);
        } else {
            holder.program_pic.setVisibility(View.GONE);
        }
        String icon = programInfo.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            holder.program_logo.setVisibility(View.VISIBLE);
            VDImageLoader.getInstance().displayImage(holder.program_logo, icon, null);
        } else {
            holder.program_logo.setVisibility(View.GONE);
        }

        // Here the new badge follows only the item's own hasUpdate flag.
        holder.program_new.setVisibility(programInfo.hasUpdate() ? View.VISIBLE : View.GONE);
        holder.program_title.setText(programInfo.getName());
        holder.video_title.setText(programInfo.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list, before setData, shows zero rows.
        return mProgramInfos == null ? 0 : mProgramInfos.size();
    }

    public ProgramInfo getItem(int position) {
        // Returns null before setData; an out-of-range position still throws from List.get.
        return mProgramInfos == null ? null : mProgramInfos.get(position);
    }
}
