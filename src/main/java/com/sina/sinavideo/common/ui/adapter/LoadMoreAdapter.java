/*
 * Base RecyclerView adapter that adds one load-more footer row after the subclass's data and asks
 * the subclass for more data when the list comes to rest at its end. Subclasses supply the data
 * count, row holders and binding, and the adapter builds the footer holder itself. The listener
 * from getScrollListener must be added to a RecyclerView with a LinearLayoutManager. Its
 * onScrolled records whether the last row is showing during a downward scroll, and
 * onScrollStateChanged then calls onLastItemVisible once scrolling goes idle. The footer's text
 * tag holds a loading or failed state, and a click on a failed footer retries through the same
 * callback.
 */
package com.sina.sinavideo.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;

/**
 * RecyclerView.Adapter的包装类，到底添加加载更多功能
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int ITEM_TYPE_GENERAL = 0;
    /**
     * Only the footer position gets this type, and onCreateViewHolder sends every other viewType
     * to obtainViewHolder, so a subclass's own row types should not use 1.
     */
    public static final int ITEM_TYPE_LOADMORE = 1;

    /**
     * Recomputed on each scroll callback, and any upward or zero-dy scroll clears it. It is still
     * set at idle only if the last scroll reached the end while moving down.
     */
    private boolean mLastItemVisible;
    /**
     * False by default, so there is no footer row until setCanLoadMore(true).
     */
    private boolean mCanLoadMore;

    private RecyclerView.OnScrollListener mScrollListener;

    protected LayoutInflater mInflater;


    /**
     * 构造函数
     */
    public LoadMoreAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastItemVisible) {
                    onLastItemVisible();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast means the RecyclerView must use a LinearLayoutManager or a subclass of
                // it, otherwise it throws ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // getItemCount includes the footer, so with 10 data rows and load-more on the
                // total is 11, and the flag needs position 10, the footer, to be visible.
                int totalItemCount = getItemCount();
                //判断是否滑动到了最后一个item，并且是向上滑动
                mLastItemVisible = (totalItemCount > 0) && (dy > 0) && (lastVisibleItem >= totalItemCount - 1);
            }
        };
    }

    /**
     * 需调用addOnScrollListener(getScrollListener())，滑动到底部时才会触发加载更多
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return mScrollListener;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            default:
                viewHolder = obtainViewHolder(mInflater, parent, viewType);
                break;
            case ITEM_TYPE_LOADMORE:
                // The footer holder is also stored so getMoreViewHolder can return it for text
                // updates. A later footer creation replaces that reference.
                viewHolder = moreViewHolder = new MoreViewHolder(mInflater, null);
                break;
        }

        return viewHolder;
    }


    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer rows need no binding because their text is changed through updateLoadMoreText.
        if (holder instanceof MoreViewHolder) {
            //ignore
        } else {
            handlerViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_GENERAL;
        // The footer type goes to the position equal to getDataSize() plus getOtherCount(). With
        // the default 0 extra rows and 10 data rows, that is position 10.
        if (canLoadMore() && (position - getOtherCount() == getDataSize())) {
            type = ITEM_TYPE_LOADMORE;
        }
        return type;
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
    public final int getItemCount() {
        // Adds one footer slot whenever load-more is on, even with no data: 0 data rows give a
        // count of 1.
        return canLoadMore() ? (getDataSize() + 1) : getDataSize();
    }

    private void clickLoadMoreAgain() {
        onLastItemVisible();
    }

    private MoreViewHolder moreViewHolder;

    /**
     * 获取创建底部似的ViewHolder
     * @return MoreViewHolder
     */
    public final MoreViewHolder getMoreViewHolder() {
        return moreViewHolder;
    }

    /**
     * 监听底部事件的ViewHolder
     */
    public class MoreViewHolder extends BaseViewHolder {
        private TextView load_more_text;

        public MoreViewHolder(LayoutInflater inflater, IViewHolderListener viewHolderListener) {
            super(inflater.inflate(R.layout.layout_load_more_foot, null), viewHolderListener);
            load_more_text = (TextView) itemView.findViewById(R.id.load_more_text);
            // Starts in the loading state. updateLoadIsFailed and onClick read the tag, not the
            // displayed text.
            load_more_text.setTag(R.string.text_list_footer_loading);
        }

        /**
         * true shows the loading text and state. false shows the failure text and makes the footer
         * respond to a click.
         */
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

        @Override
        public void onClick(View v) {
            if (load_more_text != null) {
                // Only a failed footer reacts. It switches back to loading before calling
                // onLastItemVisible, so further clicks during that load do nothing.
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
    }

    /**
     * 处理ViewHolder事件
     * @param holder ViewHolder
     * @param position 位置
     */
    public abstract void handlerViewHolder(BaseViewHolder holder, int position);

    /**
     * 获取ViewHolder
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param type 类型
     * @return ViewHolder
     */
    public abstract BaseViewHolder obtainViewHolder(LayoutInflater inflater, ViewGroup parent, int type);

    /**
     * 获取数组大小
     * @return 大小
     */
    public abstract int getDataSize();


    /**
     * 当滑动到最后一个item，并且停止滑动时的响应事件
     */
    public abstract void onLastItemVisible();

}
