/*
 * Row holder for the user-center video lists; it carries the row's ids, image link and download
 * directory and shows selection through the row's checkable layout.
 */
package com.sina.sinavideo.logic.mine;

import android.view.View;

import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.view.CheckableRelativeLayout;

public class VideoListHolder extends BaseViewHolder {

    private CheckableRelativeLayout itemView;

    public Integer id;

    public String vid;

    public String imageLink;

    //下载文件存放地址
    public String dirPath;

    public VideoListHolder(View itemView, IViewHolderListener listener) {
        super(itemView, listener);
        // The row view must be a CheckableRelativeLayout, or this cast throws.
        this.itemView = (CheckableRelativeLayout) itemView;
    }

    public void setCheck() {
        setCheck(itemView.isChecked());
    }

    public void setCheck(boolean check) {
        itemView.setChecked(check);
    }

}
