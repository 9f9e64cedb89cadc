// Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder (recyclerview-stickyheaders): joins a RecyclerView, its adapter and a StickyHeadersAdapter into a StickyHeadersItemDecoration.
package com.eowise.recyclerview.stickyheaders;

import android.support.v7.widget.RecyclerView;

public class StickyHeadersBuilder {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private StickyHeadersAdapter mHeadersAdapter;

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter headersAdapter) {
        mHeadersAdapter = headersAdapter;
        return this;
    }

    public StickyHeadersItemDecoration build() {
        if (mRecyclerView == null || mAdapter == null || mHeadersAdapter == null) {
            throw new IllegalStateException("RecyclerView, adapter and StickyHeadersAdapter must be set");
        }
        return new StickyHeadersItemDecoration(mRecyclerView, mAdapter, mHeadersAdapter);
    }
}
