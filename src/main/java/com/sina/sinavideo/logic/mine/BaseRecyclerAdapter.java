/*
 * Base adapter for the profile video lists: onCreateViewHolder inflates getItemLayoutId() for
 * every view type and hands the view to obtainViewHolder, which each subclass implements.
 */
package com.sina.sinavideo.logic.mine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 个人中心视频列表的Adapter基类：按getItemLayoutId()创建条目，由子类生成ViewHolder
 */
public abstract class BaseRecyclerAdapter<T extends VideoListHolder> extends RecyclerView.Adapter<T> {

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the parent's layout params apply while RecyclerView
        // attaches the view itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return obtainViewHolder(view);
    }

    /**
     * 绑定数据后调用，由界面根据编辑状态更新条目
     */
    public void bindHolder(T holder) {
    }

    public abstract int getItemLayoutId();

    public abstract T obtainViewHolder(View itemView);
}
