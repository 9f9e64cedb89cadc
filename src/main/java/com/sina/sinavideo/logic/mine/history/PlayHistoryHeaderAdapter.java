/*
 * Supplies sticky section headers for the history list. Each row's header id is the string
 * resource id that PlayHistoryAdapter.setAdapterData stored in its entry, and the header text is
 * that same resource. It reads the list passed to setAdapterData directly rather than a copy.
 */
package com.sina.sinavideo.logic.mine.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;

import java.util.List;

public class PlayHistoryHeaderAdapter implements StickyHeadersAdapter<PlayHistoryHeaderAdapter.ViewHolder> {

    private List<PlayHistory> items;

    public void setAdapterData(List<PlayHistory> histories) {
        // A different list causes the previous one to be cleared; because initData passes the row
        // adapter's own list, this would also empty the rows.
        if (items != null && histories != items) {
            items.clear();
        }
        items = histories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_history_adapter_header, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder headerViewHolder, int position) {
        if (items != null) {
            int resId = items.get(position).getKindResId();
            headerViewHolder.history_adapter_header_text.setText(resId);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same kind resource id share a header id and therefore one header; with no
        // list set, 0 is returned.
        return items == null ? 0L : items.get(position).getKindResId();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView history_adapter_header_text;

        public ViewHolder(View headerView) {
            super(headerView);
            history_adapter_header_text = (TextView) headerView
                    .findViewById(R.id.history_adapter_header_text);
        }
    }
}
