/*
 * ListView adapter for the program list that fills rows from ProgramInfo items and decides whether
 * each row shows a new badge. The badge depends on the item's update flag and on a title stored in
 * the program_new_flag preferences, keyed by program id. ProgramFragment writes that title when a
 * row is clicked, so the badge goes away once the current title has been opened. setData replaces
 * the list and redraws it.
 */
package com.sina.sinavideo.logic.program;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.util.SharePreferenceUtil;

import java.util.List;

/**
 * 精选fragment分类节目adapter
 */

public class ProgramAdapter2 extends BaseAdapter {
    private List<ProgramInfo> mProgramInfos;

    /**
     * Reads the same preferences file that ProgramFragment writes on click.
     */
    private SharePreferenceUtil mSharePreferenceUtil;

    public ProgramAdapter2() {
        mSharePreferenceUtil = new SharePreferenceUtil(VideoApplication.getInstance(), "program_new_flag");
    }


    public void setData(List<ProgramInfo> data) {
        mProgramInfos = data;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder = null;

        // Only a fresh row inflates the layout and tags a new holder; recycled rows reuse the
        // tagged holder, so the child lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_program_list_item, parent, false);
            holder = new ProgramViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }

        ProgramInfo programInfo = mProgramInfos.get(position);

        String program_pic = programInfo.getImage_url();
        if (!TextUtils.isEmpty(program_pic)) {
            holder.program_pic.setVisibility(View.VISIBLE);
            // Unlike the icon, the cover picture is loaded with the large default drawable passed
            // to the loader.
            VDImageLoader.getInstance().displayImage(holder.program_pic, program_pic, R.drawable.picked_item_default_large);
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

        holder.program_new.setVisibility(programInfo.hasUpdate() ? View.VISIBLE : View.GONE);
        // This call sets the badge's final visibility by checking the stored title; see hasUpdate.
        holder.program_new.setVisibility(hasUpdate(programInfo.getProgram_id(),
                programInfo.getTitle(), programInfo.hasUpdate()) ? View.VISIBLE : View.GONE);
        holder.program_title.setText(programInfo.getName());
        holder.video_title.setText(programInfo.getTitle());
        return convertView;
    }

    /**
     * True only when the item is flagged as updated, its title is non-empty, and that title
     * differs, ignoring case, from the one stored for this program id. For example, flag true,
     * title "Ep 5" and stored "Ep 4" gives true; after a click stores "Ep 5" it gives false. With
     * nothing stored, oldTitle is null and any flagged non-empty title counts as new.
     */
    private boolean hasUpdate(String program_id, String title, boolean isUpdate) {
        String oldTitle = mSharePreferenceUtil.getStringValue(program_id, null);
        if (isUpdate && !TextUtils.isEmpty(title) && !title.equalsIgnoreCase(oldTitle)) {
            return true;
        }
        return false;
    }


    @Override
    public int getCount() {
        return mProgramInfos == null ? 0 : mProgramInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgramInfos == null ? null : mProgramInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    /**
     * Caches a row's child views so getView can fill them; the ids come from
     * layout_program_list_item.
     */
    public static class ProgramViewHolder {
        public ImageView program_pic;
        public ImageView program_logo;
        public ImageView program_new;
        public TextView program_title;
        public TextView video_title;

        public ProgramViewHolder(View itemView) {
            this.program_pic = (ImageView) itemView.findViewById(R.id.program_pic);
            this.program_logo = (ImageView) itemView.findViewById(R.id.program_logo);
            this.program_new = (ImageView) itemView.findViewById(R.id.program_new);
            this.program_title = (TextView) itemView.findViewById(R.id.program_title);
            this.video_title = (TextView) itemView.findViewById(R.id.video_title);
        }
    }
}
