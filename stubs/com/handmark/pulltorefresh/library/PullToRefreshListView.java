// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (Android-PullToRefresh): a ListView under a pull-to-refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() <= 0) {
            View first = listView.getChildAt(0);
            return first != null && first.getTop() >= listView.getPaddingTop();
        }
        return false;
    }
}
