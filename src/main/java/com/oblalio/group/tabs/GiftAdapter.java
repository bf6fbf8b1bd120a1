/*
 * Binds the channel gift list from ChannelMessageDetail items, choosing between two row layouts by
 * each item's state. Items that are not done, not already owned and not expired get the layout
 * with a progress bar; all others get the plain layout. Section titles and bottom lines depend on
 * whether neighbouring items share the same expiry state, so the list should keep expired items
 * together. Status text and color come from the item, and tapping a row opens the gift detail.
 * setData swaps the list without refreshing; the caller has to call notifyDataSetChanged
 * afterwards.
 */
package com.oblalio.group.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.List;

/**
 * 福利列表的adapter
 * 
 *{@link #getItemViewType(int)}返回的type
 *{@link #TYPE_PROGRESS}，{@link #TYPE_NONE_PROGRESS}
 *
 */
public class GiftAdapter extends BaseAdapter {

	/**
	 * 包含着进度条的type
	 */
	private static final int TYPE_PROGRESS = 0;
	/**
	 * 不包含进度条的type
	 */
	private static final int TYPE_NONE_PROGRESS = 1;

	/**
	 * This is cast to Activity when a row is clicked, so it must be an Activity instance.
	 */
	private Context context;
	private List<ChannelMessageDetail> data;

	public GiftAdapter(Context context, List<ChannelMessageDetail> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<ChannelMessageDetail> data) {
		this.data = data;
	}

	/**
	 * Returns the same list object the adapter reads, so in-place edits by the caller show up
	 * after notifyDataSetChanged.
	 */
	public List<ChannelMessageDetail> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ChannelMessageDetail getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants, 0 and 1; getItemViewType must stay within this range.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ChannelMessageDetail data = getItem(position);
		assert data != null;
		// getView repeats this same condition when choosing the status text, so layout and text
		// stay in step.
		if (data.alreadyDone() || data.alreadyHave() || data.isGiftExpired()) {
			return TYPE_NONE_PROGRESS;
		} else {
			return TYPE_PROGRESS;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Because there are two view types, a recycled convertView always comes from a row of the
		// same type and already has the matching layout.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_PROGRESS) {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_gift_list_item_with_progress, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_gift_list_item, parent, false);
			}
			holder.title = (TextView) convertView.findViewById(R.id.title_tex);
			holder.content = (TextView) convertView.findViewById(R.id.content_tex);
			holder.status = (TextView) convertView.findViewById(R.id.status_tex);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_title);
			holder.newGift = (TextView) convertView.findViewById(R.id.new_gift);
			holder.line = convertView.findViewById(R.id.line);
			// Bold text is set once when the view is inflated; recycled rows keep it.
			holder.title.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChannelMessageDetail item = getItem(position);
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.content.setText(StringUtil.restoreAllSpecialChar(item.getMessageText()));
			holder.sectionTitle.setVisibility(getSectionTitleVisibility(position));
			holder.sectionTitle.setText(item.getGiftSectionTitle());
			holder.line.setVisibility(getLineVisible(position));
			{
				// statusLabel is a string resource id. For an in-progress gift it is used as a
				// format string filled with getGiftStatus(), and the same value sets the bar; for
				// example, a status of 40 fills the text with 40 and sets progress to 40.
				int statusLabel = item.getGiftStatusLabel();
				if (!item.alreadyDone() && !item.alreadyHave() && !item.isGiftExpired()) {
					holder.status.setText(context.getString(statusLabel, item.getGiftStatus()));
					holder.progressBar.setProgress(item.getGiftStatus());
				} else {
					holder.status.setText(statusLabel);
				}
			}
			holder.newGift.setVisibility(item.isNewGift() ? View.VISIBLE : View.GONE);
			holder.status.setTextColor(context.getResources().getColor(getStatusColor(item)));
			// The listener is rebuilt each bind around the final item, so a recycled row opens the
			// gift it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtil.statisticsDataHelper(context.getApplicationContext(), AppDefine.NA, AppDefine.NA, AppDefine.NA,
							item.getMainUuid(), AppDefine.NA, AppDefine.NA);
					SettingsEnterActivity.enterGiftDetailActivity((Activity) context, item.getMainUuid(), item.getChannelId(), "", false);
				}
			});
		}
		return convertView;
	}

	/**
	 * 根据事件状态获取显示的颜色
	 * 
	 * @param bean
	 * @return
	 */
	public static int getStatusColor(ChannelMessageDetail bean) {
		// The checks run in order, so done wins over owned, and owned wins over expired. An owned
		// item that is also expired therefore shows green; only items that are none of the three
		// show orange.
		int color = R.color.color_7c7c7c;
		if (bean.alreadyDone()) {
			color = R.color.color_7c7c7c;
		} else if (bean.alreadyHave()) {
			color = R.color.color_2dbe60;
		} else if (bean.isGiftExpired()) {
			color = R.color.color_7c7c7c;
		} else {
			color = R.color.color_ff9d35;
		}

		return color;
	}

	/**
	 * 根据gift是否过期判断是否显示section，第一项或与上一项的过期状态不同时显示
	 * 
	 * @param position
	 * @return
	 */
	public int getSectionTitleVisibility(int position) {
		// Shows a section title on the first row, and on any row whose expiry state differs from
		// the row before it. For example, expired flags [F,F,T] give visible, gone, visible; a
		// negative position gives gone.
		int result = View.VISIBLE;
		if (position == 0) {
			result = View.VISIBLE;
		} else if (position > 0) {
			boolean currentExpired = getItem(position).isGiftExpired();
			boolean lastExpired = getItem(position - 1).isGiftExpired();
			if (currentExpired == lastExpired) {
				result = View.GONE;
			}
		} else {
			result = View.GONE;
		}
		return result;
	}

	/**
	 * 与下一项的过期状态相同时显示底部的线
	 * 
	 * @param position
	 * @return
	 */
	public int getLineVisible(int position) {
		// The line shows only when the next row has the same expiry state, so the last row and the
		// last row of each section get no line. For example, [F,F,T] gives visible, gone, gone.
		int result = View.GONE;
		if (position < getCount() - 1) {
			boolean currentExpired = getItem(position).isGiftExpired();
			boolean nextExpired = getItem(position + 1).isGiftExpired();
			if (currentExpired == nextExpired) {
				result = View.VISIBLE;
			}
		}
		return result;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView status;
		ProgressBar progressBar;
		TextView sectionTitle;
		TextView newGift;
		View line;
	}
}
