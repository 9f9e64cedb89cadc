/*
 * Feeds a paged list of items of type T into a RecyclerView through LoadMoreAdapter, with an
 * optional fixed header view at position 0. Each position is shifted by mHeaderCount, which is 0
 * or 1, before it reads from the item list, so subclasses see only their own data indexes.
 * Subclasses create item holders in obtainViewHolder(ViewGroup, LayoutInflater) and fill them in
 * bindViewHolder. The header view is wrapped as it is and is never bound.
 */
package com.sina.sinavideo.logic.program.sub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.common.ui.adapter.LoadMoreAdapter;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;

import java.util.List;

/**
 * 综艺详情页分页信息适配器
 * 
 * @param <T>
 */
public abstract class ProgramDetailAdapter<T> extends LoadMoreAdapter {

    /**
     * View type returned for position 0 when a header exists; obtainViewHolder compares against it
     * to build the header holder.
     */
    private static final int ITEM_TYPE_HEADER = 2;

    private List<T> mItems;

    private View mHeaderView;

    /** 是否有头视图 */
    private int mHeaderCount;

    public ProgramDetailAdapter(Context context, View headers) {
        super(context);
        mHeaderView = headers;
        // Only one header is supported, so the offset is 1 when a view is given and 0 for null.
        mHeaderCount = mHeaderView == null ? 0 : 1;
    }

    public void setData(List<T> items) {
        // Keeps the caller's list itself, so later addData calls append into that same list.
        mItems = items;
    }

    public void addData(List<T> items) {
        if (items != null) {
            if (mItems == null) {
                setData(items);
            } else {
                mItems.addAll(items);
            }
        }
    }

    /**
     * 获取数据条目
     * 
     * @param position
     * @return
     */
    public T getItem(int position) {
        // With a header, position 0 maps to index -1 and returns null, and position 3 reads item
        // 2.
        if (mItems != null && (position - mHeaderCount) >= 0) {
            return mItems.get(position - mHeaderCount);
        }
        return null;
    }

    @Override
    public int getDataSize() {
        if (mItems == null) {
            return mHeaderCount;
        }
        return mItems.size() + mHeaderCount;
    }

    public boolean isEmpty() {
        return mItems == null || mItems.size() <= 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderCount > 0 && (position == 0)) {
            return ITEM_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder obtainViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE_HEADER ? new HeaderViewHolder(mHeaderView) : obtainViewHolder(
                parent, mInflater);
    }

    @Override
    public void handlerViewHolder(BaseViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof HeaderViewHolder)) {
            T data = mItems.get(position - mHeaderCount);// 获取到每个对应的数据
            bindViewHolder(data, viewHolder);
        }
    }

    /**
     * 绑定ViewHolder对应的数据
     * 
     * @param data
     * @param viewHolder
     */
    public abstract void bindViewHolder(T data, RecyclerView.ViewHolder viewHolder);

    /**
     * 获取BaseViewHolder
     * 
     * @param parent
     * @param inflater
     * @return
     */
    public abstract BaseViewHolder obtainViewHolder(ViewGroup parent, LayoutInflater inflater);

    static class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View view) {
            super(view, null);
        }
    }

}
