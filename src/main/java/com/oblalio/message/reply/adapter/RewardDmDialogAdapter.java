/*
 * Shows reward amounts, held as strings, one text row each, appending a localized gold suffix from
 * resources to every value.
 */
package com.oblalio.message.reply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.group.R;

import java.util.List;

/**
 * 打赏列表适配器
 * 
 */
public class RewardDmDialogAdapter extends BaseAdapter {
	private List<String> datasList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared holder field: getView assigns it to the current row's holder before calling setData,
	 * which reads it, so setData is only valid inside getView.
	 */
	ViewHolder viewHolder = null;
	
	public RewardDmDialogAdapter(Context context, List<String> list) {
		this.context = context;
		this.datasList = list;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return datasList == null ? 0 : datasList.size();
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reward_dm_dialog_item, null);
			viewHolder.dmNumTxt = (TextView) convertView.findViewById(R.id.reward_dm_item_num_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(datasList.get(position));
		return convertView;
	}
	private void setData(String dmNum){
		// Example: the entry "10" is shown as "10" followed by the string from my_space_gold_tv.
		viewHolder.dmNumTxt.setText( dmNum + context.getResources().getString(R.string.my_space_gold_tv));
	}
	private class ViewHolder {
		private TextView dmNumTxt;
	}

}
