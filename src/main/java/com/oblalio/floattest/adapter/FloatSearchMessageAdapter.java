/*
 * Shows at most three message search results in the floating window. Each row is bound through
 * FloatSearchHelper.setData, with a view holder kept in the view tag for reuse. A click first
 * records a statistics event, whose code depends on callType and mType, and then opens the message
 * through FloatEnterActivity. FloatStrategyHolder and FloatTopicHolder create this adapter from a
 * search bean's message list.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.search.bean.SearchMessage;

import java.util.List;

public class FloatSearchMessageAdapter extends BaseAdapter {

	/**
	 * May be null; getCount and getItem then treat the list as empty.
	 */
	private List<SearchMessage> datas;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Page handed to FloatSearchHelper.setData for binding and to
	 * FloatEnterActivity.gotoFloatSearchMessage when a row is clicked.
	 */
	private FloatFramePageView current;

	/**
	 * Picks the statistics event code sent on click. Only 2, 3 and 5 send one; any other value
	 * opens the message without an event.
	 */
	private int mType;

	/**
	 * When 2, events also carry the channel id and a search-commit broadcast follows; any other
	 * value uses the second group of event codes.
	 */
	private int callType;

	public FloatSearchMessageAdapter(Context context, FloatFramePageView current, List<SearchMessage> datas, int type, int callType) {
		super();
		this.datas = datas;
		this.context = context;
		this.current = current;
		this.mType = type;
		this.callType = callType;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the rows at three: 10 results give 3 rows, 2 give 2, and null gives 0. The section
		// holders show their "more" view when there are more than three.
		return Math.min(3, datas == null ? 0 : datas.size());
	}

	@Override
	public SearchMessage getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FloatSearchMessageViewHolder holder;
		// A new row is inflated and its holder stored as the tag; a recycled row takes its holder
		// back from the tag, so the child views are looked up only once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.float_item_search_result_topic, parent, false);
			holder = new FloatSearchMessageViewHolder();
			holder.initData(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (FloatSearchMessageViewHolder) convertView.getTag();
		}
		final SearchMessage bean = getItem(position);
		// A null entry skips binding, so a recycled row keeps whatever the earlier item put into
		// it.
		if (bean != null) {
			FloatSearchHelper.setData(current, context, bean, holder.pictureRelat, holder.picture, holder.name, holder.desc, holder.content, holder.videoPlayerImg);
		}
		// The listener is replaced on every bind so that it captures this position's bean rather
		// than the bean of the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMessageDetai(bean.getMessageBean());
			}

			private void gotoMessageDetai(ChannelMessageDetail messageDetail) {

				// With callType 2 the event carries both the main uuid and the channel id, and
				// after opening the message the search-commit broadcast is sent.
				if (callType == 2) {
					if (mType == 2) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9105", AppDefine.NA, messageDetail.getMainUuid(), messageDetail.getChannelId(), AppDefine.NA);
					} else if (mType == 3) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9103", AppDefine.NA, messageDetail.getMainUuid(), messageDetail.getChannelId(), AppDefine.NA);
					} else if (mType == 5) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9104", AppDefine.NA, messageDetail.getMainUuid(), messageDetail.getChannelId(), AppDefine.NA);
					}
					FloatEnterActivity.gotoFloatSearchMessage(current, messageDetail);

					FloatWindowBroatcastHelper.searchCommitStaticBroadcast(context);

				} else {
					// Here the event carries only the main uuid, and no broadcast is sent.
					if (mType == 2) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "6406", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if (mType == 3) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "6408", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if (mType == 5) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SEARCH_CONSULTATION_1880, AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					}
					FloatEnterActivity.gotoFloatSearchMessage(current, messageDetail);
				}

			}
		});

		return convertView;
	}

}
