/*
 * Wires the four bottom tab views to a ViewPager so that tapping a tab moves the pager to that
 * tab's index. setSelectTab keeps just one tab in the selected state. init must run before
 * setSelectTab, because init fills the tab array.
 */
package com.sina.sinavideo.common.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;

public class MainTabViewHelper {
	private View[] mTabs;
	/**
	 * -1 means no tab has been selected yet.
	 */
	private int mCurIndex = -1;

	private ViewPager mViewPager;
	private ViewGroup mTabPickedLayout;
	private ViewGroup mTabColumnLayout;
	private ViewGroup mTabChannelLayout;
	private ViewGroup mTabMineLayout;

	public static final String[] CONTENT = new String[] { "精选", "栏目", "频道", "我的" };

	public void init(ViewGroup parent, ViewPager vp) {
		mViewPager = vp;
		mTabs = new View[4];

		mTabPickedLayout = (ViewGroup) parent
				.findViewById(R.id.tab_picked_layout);

		mTabColumnLayout = (ViewGroup) parent
				.findViewById(R.id.tab_column_layout);
		mTabChannelLayout = (ViewGroup) parent
				.findViewById(R.id.tab_channel_layout);
		mTabMineLayout = (ViewGroup) parent.findViewById(R.id.tab_mine_layout);

		mTabs[0] = mTabPickedLayout;
		mTabs[1] =mTabChannelLayout ;

		mTabs[2] = mTabColumnLayout ;
		mTabs[3] = mTabMineLayout;

		for (int i = 0; i < mTabs.length; i++) {
			// Copied into a final local so each listener keeps its own index instead of the loop
			// variable.
			final int index = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

	}

	public void setSelectTab(int index) {
		if (mCurIndex != index) {
			// The first call has nothing to deselect, and a repeat call with the current index
			// changes nothing.
			if (mCurIndex > -1) {
				mTabs[mCurIndex].setSelected(false);
			}
			mCurIndex = index;
			mTabs[mCurIndex].setSelected(true);
		}
	}

}
