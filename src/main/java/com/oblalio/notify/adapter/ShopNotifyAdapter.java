/*
 * List adapter that inflates item_notify_list rows and lets a ShopNotifyHolder bind each
 * NotifyBean. A recycled row reuses the holder stored as its tag. Item access comes from the
 * parent adapter, which is given null as its second constructor argument.
 */
package com.oblalio.notify.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.group.R;
import com.oblalio.notify.ShopNotifyActivity;
import com.oblalio.notify.adapter.holder.ShopNotifyHolder;
import com.oblalio.notify.data.bean.NotifyBean;

import java.util.List;

/**
 * 宝贝兑换通知列表的适配器：图片与列表同SysNotifyAdapter，行由ShopNotifyHolder绑定，只有第一行显示顶部分割线。
 */
public class ShopNotifyAdapter extends SysNotifyAdapter {

	private ShopNotifyActivity context;
	private LayoutInflater layoutInflater;

	public ShopNotifyAdapter(ShopNotifyActivity context, List<NotifyBean> notifies) {
		super(context, null, notifies);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopNotifyHolder shopNotifyHolder = null;
		if (convertView == null) {
			// Inflated without a parent. The holder is built once per new row and cached as the
			// tag, so recycled rows reuse it instead of building another.
			convertView = layoutInflater.inflate(R.layout.item_notify_list,
					null);
			shopNotifyHolder = new ShopNotifyHolder(context, this, convertView);
			convertView.setTag(shopNotifyHolder);
		} else {
			// Relies on every row from this adapter carrying a ShopNotifyHolder tag. A view with
			// any other tag fails this cast.
			shopNotifyHolder = (ShopNotifyHolder) convertView.getTag();
		}
		// 顶部分割线只在第一行显示
		shopNotifyHolder.setNotify(getItem(position), position == 0);
		return convertView;
	}
}
