/*
 * Contract for picked-channel view holders: bind views from a parent, take the source tab, module
 * and sub-tab names, then bind one data object.
 */
package com.sina.sinavideo.logic.picked.adapter.holder;

import android.view.View;

public interface IPickedChannelViewHolder {
    public void findView(View parent);
    public void setFromTabName(String name);
    public void setFromModuleName(String name);
    public void setFromSubTabName(String name);
    public void setData(Object data);
}
