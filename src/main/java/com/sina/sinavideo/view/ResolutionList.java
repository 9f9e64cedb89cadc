/*
 * A resolution list that, the first time its container becomes visible, moves itself horizontally
 * so it is centered over an anchor view set through setAnchor. The computed left margin is kept in
 * leftMargin, and the position is only worked out again while that value is zero.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionList;

/**
 * Resolution bar
 * 
 * **/
public class ResolutionList extends VDVideoResolutionList {
    private View mAnchor;
    private int loc[];
    private int leftMargin = 0;


    public ResolutionList(Context context) {
        super(context);
    }

    public ResolutionList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setAnchor(View v) {
        mAnchor = v;

    }

    @Override
    public void onResolutionContainerVisible(boolean visibility) {
        super.onResolutionContainerVisible(visibility);
        // setAnchor must have been called before the container is first shown, because
        // updateResolutionPos reads mAnchor.
        if(visibility && leftMargin == 0) {
            updateResolutionPos();

        }
    }

    private void updateResolutionPos() {
        if(loc == null) {
            loc = new int[2];
        }
        // anchor can get the position of the resolution button
        mAnchor.getLocationOnScreen(loc);
        // With the anchor as both child and parent the loop is skipped, so loc becomes the
        // anchor's left and top within its own parent.
        getLocationInParentView(loc, mAnchor, mAnchor);  // figure out the click position relative to this resolution bar .

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // left center .
        lp.leftMargin = (int) (loc[0] - (this.getResources().getDimension(R.dimen.controller_bottom_resolution_layout_width) - mAnchor.getWidth())/2);
        leftMargin = lp.leftMargin;

        setLayoutParams(lp);

    }

    private void getLocationInParentView(int[] location, View child,
                                         View parent) {
        location[0] = child.getLeft();
        location[1] = child.getTop();
        View tmp = child;
        while (tmp != parent) {
            location[0] += tmp.getLeft() - tmp.getScrollX();
            location[1] += tmp.getTop() - tmp.getScrollY();
            tmp = (View) tmp.getParent();
        }
    }
}
