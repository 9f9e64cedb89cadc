/*
 * Callback interface with one method that requests more list data.
 */
package com.sina.sinavideo.common.ui.adapter;

public interface LoadMoreListener {
    public void loadMoreData();
}
