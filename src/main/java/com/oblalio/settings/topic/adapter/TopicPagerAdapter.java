/*
 * Pager with two fixed fragments, a topic list and a reply list, both built in the constructor and
 * given the same user id, zero delay and zero head height as arguments. Titles arrive as varargs,
 * so a subclass can relabel the tabs. Whenever a page becomes primary, setPrimaryItem calls its
 * currentFragment.
 */
package com.oblalio.settings.topic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.settings.topic.TopicFragmentActivity;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;
import com.oblalio.settings.userinfo.view.MyMainTopicFragment;
import com.oblalio.settings.userinfo.view.MyReplyTopicFragment;

/**
 * 话题的两页：主题和回复，
 * 用户为自己（type 0）或 activity.userBean（type 1）。当前页在显示时加载数据。
 */
public class TopicPagerAdapter extends FragmentPagerAdapter {

	private final BaseUserInfoFragment[] fragments;
	private final String[] titles;

	public TopicPagerAdapter(FragmentManager fm, TopicFragmentActivity activity, int type) {
		// A null userBean falls back to the logged-in user, so type 1 without a user shows the
		// viewer's own pages.
		this(fm, (type == 0 || activity.userBean == null) ? UserInfoBean.getUserId(activity) : activity.userBean.getUserId(),
				activity.getString(R.string.topic_tx), activity.getString(R.string.reply_tx));
	}

	/** The two pages of userId's topics and replies, under the given titles. */
	protected TopicPagerAdapter(FragmentManager fm, String userId, String... titles) {
		super(fm);
		fragments = new BaseUserInfoFragment[] { new MyMainTopicFragment(), new MyReplyTopicFragment() };
		for (BaseUserInfoFragment fragment : fragments) {
			Bundle bundle = new Bundle();
			bundle.putString(BaseUserInfoFragment.KEY_USER_ID, userId);
			bundle.putLong(BaseUserInfoFragment.KEY_DELAY_TIME, 0);
			bundle.putInt(BaseUserInfoFragment.KEY_HEAD_HEIGHT, 0);
			fragment.setArguments(bundle);
		}
		// getPageTitle indexes this array by position, so it needs at least two entries; with
		// fewer, titling the second tab throws.
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager may call this more than once for the same page, so currentFragment must
		// tolerate repeat calls.
		super.setPrimaryItem(container, position, object);
		((BaseUserInfoFragment) object).currentFragment();
	}
}
