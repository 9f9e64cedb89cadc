/*
 * Gives RecyclerView rows a click and long-press handler that report the holder and its layout
 * position to one IViewHolderListener. The constructor wires both handlers onto the row view, and
 * each event is dropped while the listener is null.
 */
package com.sina.sinavideo.common.ui.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的ViewHolder基类，把条目的点击、长按交给IViewHolderListener
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private IViewHolderListener mListener;

    public BaseViewHolder(View itemView, IViewHolderListener listener) {
        super(itemView);
        mListener = listener;
        // The holder is itself the handler, so each row needs no separate listener objects.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getLayoutPosition gives the position as currently laid out, which can differ from
            // the adapter position while changes are pending.
            mListener.holderOnClickListener(this, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.holderOnLongClickListener(this, getLayoutPosition());
            // Returning true consumes the long press, so no click follows it; with no listener the
            // press is left unhandled.
            return true;
        }
        return false;
    }

    /**
     * 条目点击、长按的监听
     */
    public interface IViewHolderListener<T extends BaseViewHolder> {
        void holderOnClickListener(T holder, int position);

        void holderOnLongClickListener(T holder, int position);
    }
}
