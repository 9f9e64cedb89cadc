// Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter (recyclerview-stickyheaders): makes and binds the header shown above each group of items with the same header id.
package com.eowise.recyclerview.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {

    HeaderViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(HeaderViewHolder headerViewHolder, int position);

    long getHeaderId(int position);
}
