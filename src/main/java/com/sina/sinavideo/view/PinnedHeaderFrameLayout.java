/*
 * A FrameLayout that builds its own full-size PinnedHeaderListView and lets a header view be
 * stacked above it and handed to the list as its pinned view.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.sinavideo.view.pinnedheader.PinnedHeaderListView;

public class PinnedHeaderFrameLayout extends FrameLayout {

    private PinnedHeaderListView mListView;

    public PinnedHeaderFrameLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so the list is always
        // created.
        this(context, null);
    }

    public PinnedHeaderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mListView = new PinnedHeaderListView(context);
        mListView.setFadingEdgeLength(0);
        mListView.setDividerHeight(0);
        addView(mListView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }


    public PinnedHeaderListView getPinnedHeaderListView() {
        return mListView;
    }

    public void addPinnedHeadeView(View view) {
        // Added after the list, so the header is drawn on top of it.
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setPinnedView(view);
    }

    public void destory() {
    	mListView.setPinnedView(null);
    	removeAllViews();
    	// After this, getPinnedHeaderListView returns null.
    	mListView = null;
    }

}
