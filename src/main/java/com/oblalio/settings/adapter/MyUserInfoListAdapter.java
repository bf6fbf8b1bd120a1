/*
 * Backs the list with a single MyUserInfoListItem built in the constructor; every getView returns
 * that item's view and fills it with the bean for the position. A null or empty list still gives
 * one row, whose bean is null.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.view.NewMyListView;

import java.util.List;

/**
 * “我的”页的列表：只有一行，即 MyUserInfoListItem。登录时显示用户信息，
 * 未登录（列表为空）时这一行显示未登录的布局。
 */
public class MyUserInfoListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<UserInfoBean> userInfos;
	private MyUserInfoListItem userInfoItem;

	public MyUserInfoListAdapter(Activity mActivity, List<UserInfoBean> userInfos, NewMyListView listView) {
		this.mActivity = mActivity;
		this.userInfos = userInfos;
		this.userInfoItem = new MyUserInfoListItem(mActivity, listView);
	}

	@Override
	public int getCount() {
		// A null or empty list counts as one row, so getView(0) runs and the item receives null
		// from getItem.
		return (userInfos == null || userInfos.isEmpty()) ? 1 : userInfos.size();
	}

	@Override
	public UserInfoBean getItem(int position) {
		return (userInfos == null || position >= userInfos.size()) ? null : userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and every position gets the view of the one shared item, which
		// setData then refills.
		View view = userInfoItem.getView(mActivity);
		userInfoItem.setData(getItem(position));
		return view;
	}
}
