/*
 * Serves ViewPager pages from a caller-owned Fragment list, by position.
 */
package com.oblalio.settings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 个人空间的四个页签（资料、主题、回复、收藏）
 */
public class UsetInfoViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public UsetInfoViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	/** 返回该 Fragment 所在的页签序号，不在其中时返回 POSITION_NONE */
	@Override
	public int getItemPosition(Object object) {
		// indexOf matches by equals, so a fragment taken out of the list reports POSITION_NONE and
		// its page is dropped on notifyDataSetChanged, while one still present reports its current
		// index.
		int index = fragments == null ? -1 : fragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
