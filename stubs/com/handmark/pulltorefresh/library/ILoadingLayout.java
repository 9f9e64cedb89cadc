// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh): what a pull-to-refresh header can be told; the project's internal.HeaderLoadingView implements it.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setLoadingDrawable(Drawable drawable);
}
