/*
 * Feeds a list view with DuoDuoAccountInfo rows. Each row is inflated from find_wechat_item once
 * and paired with a FindWechatHolder stored in the view's tag. The row is then refilled through
 * the holder's setData on every getView call, including when a scrolled-off view is reused.
 */
package com.oblalio.aini.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.aini.bean.DuoDuoAccountInfo;
import com.oblalio.group.R;

import java.util.List;

/**
 * 
 * @desc 查找 微信好友的Adapter
 *       
 */
public class FindWeChatAdapter extends BaseAdapter {

	private Activity mActivity;

	private List<DuoDuoAccountInfo> mDataList;

	private LayoutInflater inflater;

	public FindWeChatAdapter(Activity mActivity, List<DuoDuoAccountInfo> mDataList) {
		super();
		this.mActivity = mActivity;
		this.mDataList = mDataList;
		inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public DuoDuoAccountInfo getItem(int position) {
		
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindWechatHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.find_wechat_item, parent, false);
			holder = new FindWechatHolder(mActivity,convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder set at inflation, so its child views are
			// not looked up again.
			holder = (FindWechatHolder) convertView.getTag();
		}
		
		holder.setData(getItem(position));
			
		return convertView;
	}

	
}
