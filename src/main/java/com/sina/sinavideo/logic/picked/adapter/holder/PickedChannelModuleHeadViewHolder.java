/*
 * Base holder for a picked module whose header holds a title and a more button. It binds only
 * those shared views; its setData and source-name setters do nothing, so subclasses override what
 * they need.
 */
package com.sina.sinavideo.logic.picked.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sinavideo.R;

/**
 * 类描述：推荐APP视图的一个模块，顶部有一个文字和一个按钮
 */
public class PickedChannelModuleHeadViewHolder implements IPickedChannelViewHolder{
    
    protected TextView mModuleTitle;
    protected View mBtnMore;
    protected RelativeLayout mModuleLayout;
    protected View mPickedMuduleHead;
    
    public PickedChannelModuleHeadViewHolder(){
        
    }
    
    @Override
    public void findView(View parent) {
        // Both fields use the same id, so they hold the same view, and hiding either one hides the
        // other.
        mModuleLayout = (RelativeLayout) parent.findViewById(R.id.picked_moudul_head_layout);
        mPickedMuduleHead = parent.findViewById(R.id.picked_moudul_head_layout);
        mModuleTitle = (TextView) parent.findViewById(R.id.picked_module_name);
        mBtnMore = parent.findViewById(R.id.more_btn);
    }

    @Override
    public void setFromTabName(String name) {
        
    }

    @Override
    public void setFromModuleName(String name) {

    }
    
    @Override
    public void setFromSubTabName(String name) {

    }

    @Override
    public void setData(Object data) {

    }
}
