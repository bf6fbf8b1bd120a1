/*
 * Builds the rows of a floating-window navigation list from NavItem entries. The static factories
 * create and createNoGroup read three parallel resource arrays (labels, icons, ids) and build one
 * NavItem per label. getView inflates or reuses a row and fills it from the item at that position.
 * getItemId exposes each item's id, so list callbacks receive the resource id rather than the row
 * position.
 */
package com.oblalio.floatwindow.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.floatwindow.adapter.BaseFloatAdapter;
import com.oblalio.group.R;

import java.util.ArrayList;
import java.util.List;

public class NavAdapter extends BaseFloatAdapter<NavItem> {

	/**
	 * Caches a row's label and icon views in the row's tag, so a reused row skips findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageView icon;
	}

	public NavAdapter(Context context, List<NavItem> datas) {
		super(context, datas);
	}

	@Override
	public long getItemId(int position) {
		// Returns the id read from the ids array in create or createNoGroup, which is -1 when that
		// entry holds no resource reference.
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row can be reused, so one is inflated and its holder
		// attached; otherwise the holder saved earlier is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.float_nav_item, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.nav_label);
			holder.icon = (ImageView) convertView.findViewById(R.id.nav_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NavItem item = getItem(position);
		// A null item leaves the row showing whatever the reused view last held.
		if (item != null) {
			holder.label.setText(item.label);
			holder.icon.setImageResource(item.icon);
		}
		return convertView;
	}

	/**
	 * 生成正常列表数据
	 */
	public static NavAdapter create(Context context) {
		String[] labels = context.getResources().getStringArray(R.array.float_tab_labels);
		// The label count sets the item count; entry i of the icons and ids arrays is paired with
		// label i.
		int length = labels.length;
		List<NavItem> datas = new ArrayList<NavItem>(length);

		TypedArray icons = context.getResources().obtainTypedArray(R.array.float_tab_icons);
		TypedArray ids = context.getResources().obtainTypedArray(R.array.float_tab_ids);
		for (int i = 0; i < length; i++) {
			NavItem item = new NavItem();
			item.label = labels[i];
			item.icon = icons.getResourceId(i, -1);
			item.id = ids.getResourceId(i, -1);
			datas.add(item);
		}
		// Both TypedArrays are released once every resource id has been copied into plain int
		// fields, so the items do not depend on them.
		ids.recycle();
		icons.recycle();
		return new NavAdapter(context, datas);
	}

	/**
	 * 生成无群组时列表数据
	 */
	public static NavAdapter createNoGroup(Context context) {
		// Same as create, but reads the three arrays used when there is no group.
		String[] labels = context.getResources().getStringArray(R.array.float_tab_labels_nogroup);
		int length = labels.length;
		List<NavItem> datas = new ArrayList<NavItem>(length);

		TypedArray icons = context.getResources().obtainTypedArray(R.array.float_tab_icons_nogroup);
		TypedArray ids = context.getResources().obtainTypedArray(R.array.float_tab_ids_nogroup);
		for (int i = 0; i < length; i++) {
			NavItem item = new NavItem();
			item.label = labels[i];
			item.icon = icons.getResourceId(i, -1);
			item.id = ids.getResourceId(i, -1);
			datas.add(item);
		}
		ids.recycle();
		icons.recycle();
		return new NavAdapter(context, datas);
	}
}
