/*
 * Adapts a Cursor to RecyclerView. The constructor and swapCursor keep mCursor, mRowIDColumn and
 * mDataValid in step and move both observers onto whichever cursor is current. Content changes
 * reach onContentChanged, which requeries only with FLAG_AUTO_REQUERY, while data-set changes flip
 * mDataValid and refresh the list.
 */
package com.sina.sinavideo.logic.mine;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * 以Cursor为数据源的RecyclerView.Adapter，用法同CursorAdapter
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** 内容变化时自动requery */
    public static final int FLAG_AUTO_REQUERY = 0x01;
    /** 监听Cursor的内容变化，回调onContentChanged() */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    protected boolean mDataValid;
    protected boolean mAutoRequery;
    protected Cursor mCursor;
    protected Context mContext;
    protected int mRowIDColumn;
    protected ChangeObserver mChangeObserver;
    protected DataSetObserver mDataSetObserver;

    public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        mAutoRequery = (flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY;
        mCursor = c;
        mDataValid = cursorPresent;
        mContext = context;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _id column;
        // -1 marks that there is no cursor.
        mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        // Either flag creates both observers, so FLAG_AUTO_REQUERY alone also registers them; with
        // flags 0 the adapter never hears of changes.
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER
                || mAutoRequery) {
            mChangeObserver = new ChangeObserver();
            mDataSetObserver = new MyDataSetObserver();
        }
        if (cursorPresent) {
            if (mChangeObserver != null) {
                c.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                c.registerDataSetObserver(mDataSetObserver);
            }
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no cursor or it was invalidated, so the list shows empty instead
        // of reading a stale cursor.
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIDColumn);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Moves the shared cursor to the row so the abstract overload reads that row's columns;
        // the cursor stays at that position afterward.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    /**
     * 用Cursor当前行的数据绑定ViewHolder
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * 换上新的Cursor，关闭旧的
     */
    public void changeCursor(Cursor cursor) {
        // Closing is skipped when swapCursor returns null, e.g. when the same cursor is passed
        // again.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * 换上新的Cursor，返回旧的（不关闭）
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor does nothing and returns null rather than the cursor, so
        // changeCursor never closes the cursor still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // The observers are removed from the old cursor before it is handed back, so later changes
        // to it no longer reach this adapter.
        if (oldCursor != null) {
            if (mChangeObserver != null) {
                oldCursor.unregisterContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (mChangeObserver != null) {
                newCursor.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
        }
        // Always refreshes, also when the new cursor is null and the list becomes empty.
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Cursor的内容变化时调用
     */
    protected void onContentChanged() {
        // requery returns false on failure, which marks the data invalid; a successful requery
        // fires the DataSetObserver, whose onChanged refreshes the list.
        if (mAutoRequery && mCursor != null && !mCursor.isClosed()) {
            mDataValid = mCursor.requery();
        }
    }

    private class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            // new Handler() binds to the Looper of the thread that runs the adapter constructor,
            // so onChange is delivered on that thread, and that thread must have a Looper.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
