/*
 * BaseAdapter version of the load-more list for ListView and other AbsListView widgets. The
 * subclass supplies data rows through obtainConvertView and getDataSize, and the adapter adds a
 * single footer when load-more is on and data exists. The adapter is also the list's scroll
 * listener and the footer's click listener. onScroll records whether the end is near,
 * onScrollStateChanged calls onLastItemVisible when scrolling stops there, and a click on a failed
 * footer resets it to loading and calls the same method. The footer view is inflated once, on
 * first use, and cached.
 */
package com.sina.sinavideo.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.sinavideo.R;

public abstract class LoadMoreAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener, View.OnClickListener {

    public static final int ITEM_TYPE_GENERAL = 0;
    public static final int ITEM_TYPE_LOADMORE = 1;

    /**
     * Built by getMoreView on first use and reused afterwards.
     */
    private View mMoreView;
    private boolean mLastItemVisible;
    private boolean mCanLoadMore;  //加载更多item是否显示

    protected LayoutInflater mInflater;

    public LoadMoreAdapter2(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case ITEM_TYPE_GENERAL:
                convertView = obtainConvertView(position, convertView, parent);
                break;
            case ITEM_TYPE_LOADMORE:
                // AbsListView recycles views by view type, so a non-null convertView here is
                // already the footer and is returned unchanged.
                if (convertView == null) {
                    convertView = getMoreView();
                }
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        //判断最后一个item
        if (canLoadMore()
                && (position - getOtherCount() == getDataSize())) {
            return ITEM_TYPE_LOADMORE;
        }
        return ITEM_TYPE_GENERAL;
    }

    @Override
    public int getViewTypeCount() {
        return getTypeCount();
    }


    /**
     * Must cover every type getItemViewType can return, and each type must be below this count.
     * Subclasses that add row types raise it.
     */
    public int getTypeCount() {
        return 2;
    }


    public boolean canLoadMore() {
        return mCanLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public boolean needMoreView() {
        return true;
    }

    public int getOtherCount() {
        return 0;
    }

    @Override
    public final int getCount() {
        int dataCount = getDataSize();
        // Unlike the RecyclerView adapter, this adds no footer slot when there is no data. 0 rows
        // give 0, and 10 rows with load-more give 11.
        if (canLoadMore() && dataCount != 0)
            dataCount += 1;
        return dataCount;
    }

    public View getMoreView() {

        if (mMoreView == null) {
            mMoreView = mInflater.inflate(R.layout.layout_load_more_foot, null);
            load_more_text = (TextView) mMoreView.findViewById(R.id.load_more_text);
            load_more_text.setTag(R.string.text_list_footer_loading);
            // Only the text view listens for clicks, not the whole footer.
            load_more_text.setOnClickListener(this);
        }

        return mMoreView;
    }

    private TextView load_more_text;

    public void updateLoadMoreText(boolean succ) {
        if (load_more_text != null) {
            if (succ) {
                load_more_text.setText(R.string.text_list_footer_loading);
                load_more_text.setTag(R.string.text_list_footer_loading);
            } else {
                load_more_text.setText(R.string.text_list_footer_load_fail);
                load_more_text.setTag(R.string.text_list_footer_load_fail);
            }
        }
    }

    public boolean updateLoadIsFailed() {
        if (load_more_text != null) {
            return (Integer) load_more_text.getTag() == R.string.text_list_footer_load_fail;
        }
        return false;
    }

    private void clickLoadMoreAgain() {
        onLastItemVisible();
    }

    @Override
    public void onClick(View v) {
        if (load_more_text != null) {
            switch ((Integer) load_more_text.getTag()) {
                case R.string.text_list_footer_load_fail:
                    load_more_text.setText(R.string.text_list_footer_loading);
                    load_more_text.setTag(R.string.text_list_footer_loading);
                    clickLoadMoreAgain();
                    break;
                case R.string.text_list_footer_loading:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One row of slack: with 11 total rows, first visible 5 and 5 visible gives 10 >= 10. That
        // is true while the footer at position 10 is not yet on screen.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on each change to idle while the flag holds, so every stop near the end requests
        // another page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
            onLastItemVisible();
        }
    }

    /**
     * Returns the adapter itself, which must be set as the list's scroll listener for automatic
     * loading to happen.
     */
    public AbsListView.OnScrollListener getOnListViewScrollListener() {
        return this;
    }

    protected abstract View obtainConvertView(int position, View convertView, ViewGroup parent);

    public abstract int getDataSize();

    public abstract void onLastItemVisible();

}
