/*
 * Grid adapter over ChannelQuestionType items. Each cell shows the type's name and icon, and the
 * cell's selected state mirrors the type's checked field. setChecked writes that field and
 * redraws, so selection lives in the data list, not in the views, and recycled cells get the right
 * state on each bind.
 */
package com.oblalio.question.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;

import java.util.List;

/**
 * 频道问题类型（提问选择类型 / 回答配置多米称号）的宫格适配器，选中状态保存在类型的checked字段
 */
public class ChannelQuestionTypeAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelBean.ChannelQuestionType> types;

	public ChannelQuestionTypeAdapter(Context context, List<ChannelBean.ChannelQuestionType> types) {
		this.context = context;
		this.types = types;
	}

	/**
	 * 同步宫格的选中状态并刷新
	 */
	public void setChecked(int position, boolean checked) {
		// A null list and out-of-range positions are ignored. Example: with 4 types, position 4 or
		// -1 changes nothing and skips the redraw.
		if (types != null && position >= 0 && position < types.size()) {
			types.get(position).checked = checked;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return types != null ? types.size() : 0;
	}

	@Override
	public ChannelBean.ChannelQuestionType getItem(int position) {
		// Throws on a null list, but getCount then returns 0, so the grid asks for no items.
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_question_type, null);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.item_question_type_icon_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_question_type_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelBean.ChannelQuestionType type = getItem(position);
		holder.nameTv.setText(type.name);
		ImageLoaderUtil.loadChannelIconSpapeImage(holder.iconImg, type.icon, true, 0);
		// Set on every bind, so a recycled cell does not keep the selected state of the type it
		// showed before.
		convertView.setSelected(type.checked);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconImg;
		TextView nameTv;
	}
}
