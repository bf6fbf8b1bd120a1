/*
 * FragmentPagerAdapter that returns the fragments of the list given at construction in list order.
 * A null list reports zero pages.
 */
package com.oblalio.qa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 悬赏问答列表（悬赏 / 揭晓）两页的适配器，页面按列表顺序排列。
 */
public class QuestionViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public QuestionViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// No bounds check here; the pager asks only for positions below getCount.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
