/*
 * Empty ViewPager.OnPageChangeListener: every method here does nothing, so a subclass overrides
 * only the callbacks it needs, such as onPageSelected alone.
 */
package com.sina.sinavideo.view;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener的空实现，子类只覆写关心的回调
 */
public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
