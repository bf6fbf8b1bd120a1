package com.oblalio.settings.qa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.settings.qa.QaTotalFragmentActivity;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;
import com.oblalio.settings.userinfo.view.MyMainTopicFragment;
import com.oblalio.settings.userinfo.view.MyReplyTopicFragment;

/**
 * 问答的两页：提问（悬赏话题）和回答（解答的回复），
 * 用户为自己（type 0）或 activity.userBean（type 1）。当前页在显示时加载数据。
 */
public class QaPagerAdapter extends FragmentPagerAdapter {

	private final BaseUserInfoFragment[] fragments;
	private final String[] titles;

	public QaPagerAdapter(FragmentManager fm, QaTotalFragmentActivity activity, int type) {
		super(fm);
		String userId = (type == 0 || activity.userBean == null) ? UserInfoBean.getUserId(activity) : activity.userBean.getUserId();
		fragments = new BaseUserInfoFragment[] { new MyMainTopicFragment(), new MyReplyTopicFragment() };
		for (BaseUserInfoFragment fragment : fragments) {
			Bundle bundle = new Bundle();
			bundle.putString(BaseUserInfoFragment.KEY_USER_ID, userId);
			bundle.putLong(BaseUserInfoFragment.KEY_DELAY_TIME, 0);
			bundle.putInt(BaseUserInfoFragment.KEY_HEAD_HEIGHT, 0);
			fragment.setArguments(bundle);
		}
		titles = new String[] { activity.getString(R.string.qa_tab_question), activity.getString(R.string.qa_tab_answer) };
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
		super.setPrimaryItem(container, position, object);
		((BaseUserInfoFragment) object).currentFragment();
	}
}
