/*
 * Lists topic-management options as centered text rows in a popup. A row is drawn in one color
 * when its text starts with "已" or equals the string set through setSelectItem, and in another
 * color otherwise.
 */
package com.oblalio.message.reply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.group.R;

import java.util.List;

public class TopicManagerPopupAdapter extends BaseAdapter {
	private List<String> datas;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the params of the most recently inflated row; it is only used while setting up that
	 * row.
	 */
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Set by setSelectItem and compared by exact equality with each row's text in getView.
	 */
	private String selectStr = "";

	public TopicManagerPopupAdapter(Context context, List<String> list) {
		this.context = context;
		this.datas = list;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Does not refresh the list; the new selection shows on the next getView pass.
	 */
	public void setSelectItem(String str) {
		this.selectStr = str;
	}

	@Override
	public int getCount() {
		// The list is read without a null check, so the constructor must be given a non-null list.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = inflater.inflate(R.layout.manager_topic_lv_item, null);
			holder = new ViewHolder();
			holder.rootFrm = (FrameLayout) convertView.findViewById(R.id.cgld_lv_item_content_root_frm);
			holder.strTxt = (TextView) convertView.findViewById(R.id.cgld_lv_item_content_tv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cgld_lv_item_prg);

			// The text view's params are recentered once at inflation, overriding the XML gravity
			// and left margin; recycled rows keep that change.
			layoutParams = (FrameLayout.LayoutParams) holder.strTxt.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.leftMargin = 0;
			holder.strTxt.setLayoutParams(layoutParams);
			holder.strTxt.setGravity(Gravity.CENTER);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The color is set on every bind, so a recycled row that was highlighted goes back to the
		// plain color when its new text does not match.
		if (datas.get(position).startsWith("已") ||  datas.get(position).equals(selectStr)) {
			holder.strTxt.setTextColor(context.getResources().getColor(R.color.color_2dbe60));
		} else {
			holder.strTxt.setTextColor(context.getResources().getColor(R.color.color_555555));
		}
		
		holder.strTxt.setText(datas.get(position).toString());

		return convertView;
	}

	class ViewHolder {
		FrameLayout rootFrm;
		TextView strTxt;
		@SuppressWarnings("unused")
		ProgressBar progressBar;
	}
}
