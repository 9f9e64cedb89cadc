/*
 * Recycles ViewPager pages. destroyItem detaches a page and files it in a scrap list for its type.
 * instantiateItem takes the most recently scrapped view of the page's type, or calls createView if
 * there is none, binds it with setPage and adds it to the container. The object handed to
 * ViewPager is the view itself, and setViewTypeCount rebuilds the scrap lists empty.
 */
package com.sina.sinavideo.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 带缓存的 PagerAdapter，回收并复用页面 View
 */

public abstract class RecyclePagerAdapter extends PagerAdapter {

    protected Context mContext;

    public RecyclePagerAdapter(Context context, int viewTypeCount) {
        mContext = context;
        // setViewTypeCount below assigns this again and throws IllegalArgumentException for a
        // count below 1.
        mViewTypeCount = viewTypeCount;
        setViewTypeCount(viewTypeCount);
    }

    private OnMoveToScrapListener mOnMoveToScrapListener;

    public interface OnMoveToScrapListener {
        /**
         * Called with each page as it enters the scrap, before it is stored.
         */
        void onMoveToScrap(View view, int position);
    }

    public void setOnMoveToScrapListener(OnMoveToScrapListener l) {
        mOnMoveToScrapListener = l;
    }

    /**
     * Alias of mScrapViews[0], used directly when there is only one type.
     */
    private ArrayList<View> mCurrentScrap;
    private ArrayList<View>[] mScrapViews;
    private int mViewTypeCount;

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // noinspection unchecked
        ArrayList<View>[] scrapViews = new ArrayList[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new ArrayList<View>();
        }
        mViewTypeCount = viewTypeCount;
        mCurrentScrap = scrapViews[0];
        mScrapViews = scrapViews;
    }

    private void addScrapView(View scrap, int position) {
        if (scrap == null) {
            return;
        }
        if (mOnMoveToScrapListener != null) {
            mOnMoveToScrapListener.onMoveToScrap(scrap, position);
        }

        if (mViewTypeCount == 1) {
            mCurrentScrap.add(scrap);
        } else {
            // getPageType must return a value from 0 to viewTypeCount - 1; anything else throws
            // ArrayIndexOutOfBoundsException here.
            int viewType = getPageType(position);
            mScrapViews[viewType].add(scrap);
        }
    }

    private View getScrapView(int position, int viewType) {
        if (mViewTypeCount == 1) {
            ArrayList<View> scrapViews = mCurrentScrap;
            int size = scrapViews.size();
            if (size > 0) {
                // Views come off the end of the list, last scrapped first, which ArrayList removes
                // without shifting.
                return scrapViews.remove(size - 1);
            }
        } else {
            int whichScrap = viewType;
            // An out-of-range type finds no scrap and returns null, so a fresh view is created.
            if (whichScrap >= 0 && whichScrap < mScrapViews.length) {
                ArrayList<View> scrapViews = mScrapViews[whichScrap];
                int size = scrapViews.size();
                if (size > 0) {
                    return scrapViews.remove(size - 1);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int type = getPageType(position);
        View scrap = getScrapView(position, type);
        if (scrap == null) {
            scrap = createView(position, type);
        }
        setPage(scrap, position);
        try {
            // Pages before the current item are appended and the rest are inserted at index 0:
            // with current item 3, page 2 goes last and page 4 first. Any addView exception is
            // printed, and the view is still returned.
            if (position < getCurrentItem()) {
                container.addView(scrap);
            } else {
                container.addView(scrap, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrap;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View scrap = (View) object;
            container.removeView(scrap);
            // Fresh ViewPager.LayoutParams clear the per-page values the pager kept in the old
            // params before the view is reused.
            scrap.setLayoutParams(new ViewPager.LayoutParams());
            addScrapView(scrap, position);
        }

    }

    public abstract int getPageType(int position);

    protected abstract View createView(int position, int type);

    protected abstract void setPage(View view, int position);

    protected abstract int getCurrentItem();
}
