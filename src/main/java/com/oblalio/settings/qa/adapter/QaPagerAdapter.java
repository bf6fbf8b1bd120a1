/*
 * Reuses the topic pager's two pages, changing only the tab titles and taking the user from the
 * Q&A activity.
 */
package com.oblalio.settings.qa.adapter;

import android.support.v4.app.FragmentManager;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.settings.qa.QaTotalFragmentActivity;
import com.oblalio.settings.topic.adapter.TopicPagerAdapter;

/**
 * 问答的两页：提问（悬赏话题）和回答（解答的回复），页面同TopicPagerAdapter，
 * 用户为自己（type 0）或 activity.userBean（type 1）。
 */
public class QaPagerAdapter extends TopicPagerAdapter {

	public QaPagerAdapter(FragmentManager fm, QaTotalFragmentActivity activity, int type) {
		// A null userBean falls back to the logged-in user's id, even when type is 1.
		super(fm, (type == 0 || activity.userBean == null) ? UserInfoBean.getUserId(activity) : activity.userBean.getUserId(),
				activity.getString(R.string.qa_tab_question), activity.getString(R.string.qa_tab_answer));
	}
}
