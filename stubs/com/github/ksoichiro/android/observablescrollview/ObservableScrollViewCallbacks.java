// Stand-in for com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks (Android-ObservableScrollView): told of an observable view's scroll position and of its touches.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {

    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    public void onDownMotionEvent();

    public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
