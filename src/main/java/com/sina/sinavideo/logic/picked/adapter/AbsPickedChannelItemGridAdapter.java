/*
 * Base for grid adapters in the picked channel module; it keeps the context and builds one
 * LayoutInflater from it up front for subclasses to inflate item views with.
 */
package com.sina.sinavideo.logic.picked.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 精选频道模块中网格的Adapter基类
 */
public abstract class AbsPickedChannelItemGridAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public AbsPickedChannelItemGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
}
