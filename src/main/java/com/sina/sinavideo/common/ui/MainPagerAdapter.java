/*
 * Feeds the main screen's pager one fragment per tab title in MainTabViewHelper.CONTENT. Each
 * fragment is created only when the pager first asks for it, then kept in an array, so later
 * requests for the same position get the same instance back. The page titles and the page count
 * both come from that same shared array.
 */
package com.sina.sinavideo.common.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.channel.ChannelFragment;
import com.sina.sinavideo.logic.mine.main.ui.MineMainFragment;
import com.sina.sinavideo.logic.picked.ui.PickedFragment;
import com.sina.sinavideo.logic.program.ProgramFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private BaseFragment[] mFragments;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
		// Sized from the title array so the page count, the titles and the cache slots stay in
		// step; every slot starts as null.
		mFragments = new BaseFragment[MainTabViewHelper.CONTENT.length];
		VDLog.d("MainPagerAdapter", "MainPagerAdapter --" + "position = "
				+ "");
	}

	public BaseFragment getFragmentsItem(int position) {
		// Returns null for any position that getItem has not yet built.
		return mFragments == null ? null : mFragments[position];
	}

	@Override
	public BaseFragment getItem(int position) {

		BaseFragment fragment = mFragments[position];
		VDLog.d("MainPagerAdapter", "MainPagerAdapter getItem --" + "position = "
				+ position +" -- fragment = " + fragment);
		// Only an empty slot leads to creation, so each position is built once; for example, a
		// second getItem(2) returns the cached ProgramFragment.
		if (fragment == null) {

			switch (position) {
			case 0:
				fragment = new PickedFragment();
				break;
			case 1:
				fragment = new ChannelFragment();
				break;

			case 2:
				fragment = new ProgramFragment();
				break;
			case 3:
				fragment = new MineMainFragment();
				break;

			default:
				break;
			}
			mFragments[position] = fragment;

		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return MainTabViewHelper.CONTENT[position];
	}

	@Override
	public int getCount() {
		return MainTabViewHelper.CONTENT.length;
	}
}
