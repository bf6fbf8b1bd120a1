package com.oblalio.floatwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

/**
 * Gift list adapter of the floattest panel: the rows of FloatGiftAdapter without their own click
 * listener, so the list's OnItemClickListener (FloatGiftPage) opens the detail page.
 */
public class NewFloatGiftAdapter extends FloatGiftAdapter {

	public NewFloatGiftAdapter(Context context, List<ChannelMessageDetail> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(null);
		view.setClickable(false);
		return view;
	}
}
