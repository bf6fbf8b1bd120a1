/*
 * Shows profile info rows built from a UserInfoBean handed in through setUserInfo, with no server
 * paging. Rows are built on a worker thread and swapped into the adapter's list on the main
 * thread.
 */
package com.oblalio.settings.userinfo.view;

import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;
import com.oblalio.settings.userinfo.adpter.MyHomeInfoAdapter;
import com.oblalio.settings.userinfo.bean.MyHomeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MyHomeInfoFragment extends BaseUserInfoFragment {

	private UserInfoBean userInfo;

	private List<MyHomeInfoBean> data;
	private List<MyHomeInfoBean> dataThread;
	private MyHomeInfoAdapter mAdapter;

	/**
	 * Before the fragment is added and initialised, this only stores the bean, and the load call
	 * in onLoadData picks it up later.
	 */
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
		if (isAdded()&&isInit) {
			load();
		}
	}
	
	private void load() {
		// Rows are built only when the user has a non-empty gold value, using whether the profile
		// is the signed-in user's and the adapter's expanded state.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserGold())) {
			new Thread() {
				@Override
				public void run() {
					dataThread = MyHomeInfoBean.buildByUser(userInfo, DataUtils.getUserId(getActivity()).equals(userInfo.getUserId()), mAdapter.isEx());
					runMainThreadTask(new Runnable() {
						@Override
						public void run() {
							data.clear();
							data.addAll(dataThread);
							mAdapter.notifyDataSetChanged();
							loadingStatues(STATUS_FOOTER_NO_MORE);
						}
					});
				}
			}.start();
		}
	}

	@Override
	protected void onLoadData(IHandleDoneCallback callbck) {
		isSelected = true;
		data = new ArrayList<MyHomeInfoBean>();
		mAdapter = new MyHomeInfoAdapter(getActivity(), data, userId);
		topicListView.setAdapter(mAdapter);
		load();
	}

	@Override
	protected void onReqeustServerData(boolean isRefresh, IHandleDoneCallback callbck) {

	}

	@Override
	protected boolean isEmpty() {
		return false;
	}

	@Override
	protected boolean hasMove() {
		return false;
	}

}
