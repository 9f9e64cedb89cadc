/*
 * ViewPager adapter over page views that are built in advance. A page is added to the pager when
 * needed and removed when dropped, but the same View object is reused each time.
 */
package com.sina.sinavideo.logic.live.emotion;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情分页的ViewPager Adapter，每页是一个表情网格
 */
public class EmotionPageAdapter extends PagerAdapter {

    private List<View> mPageViews;

    public EmotionPageAdapter(List<View> pageViews) {
        mPageViews = pageViews;
    }

    @Override
    public int getCount() {
        return mPageViews == null ? 0 : mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
