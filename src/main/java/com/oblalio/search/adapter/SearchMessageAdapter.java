/*
 * Backs the list of message search results, showing at most three rows, each inflated from the
 * topic result layout and filled through SearchHelper. A row click logs a statistics event and
 * then opens the message. The event code depends on both mType and callType. A callType of 2 opens
 * the floating-window message screen and sends a search-commit broadcast. Any other value opens
 * the regular message screen and, when the host is a SearchActivity, asks it to commit its
 * statistics.
 */
package com.oblalio.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.search.SearchActivity;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.search.helper.SearchMessageViewHolder;

import java.util.List;

//搜索模块专用Adapter
public class SearchMessageAdapter extends BaseAdapter {
	private List<SearchMessage> datas;
	private LayoutInflater inflater;
	private Activity mActivity;
	/**
	 * Result type; only the values 2, 3 and 5 log a click event, and other values still navigate.
	 */
	private int mType;
	/**
	 * A value of 2 sends clicks to the floating-window path, and any other value uses the regular
	 * screens.
	 */
	private int callType;

	public SearchMessageAdapter(Activity activity, List<SearchMessage> datas, int type,
			int callType) {
		this.datas = datas;
		this.mActivity = activity;
		this.mType = type;
		this.callType = callType;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Caps the rows at three, so only a preview is shown. Five results give three rows, two
		// results give two, and a null list gives zero.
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
		SearchMessageViewHolder holder;
		// A holder is built and tagged only for a new view, and a recycled view reuses its tag, so
		// every tag here must hold a SearchMessageViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_result_topic, parent, false);
			holder = new SearchMessageViewHolder();
			holder.initData(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (SearchMessageViewHolder) convertView.getTag();
		}

		final SearchMessage bean = getItem(position);
		// A null entry skips filling, so the row keeps whatever its views already show.
		if (bean != null) {
			SearchHelper.setData(mActivity, bean, holder.pictureRelat,
					holder.picture, holder.name, holder.desc, holder.content,
					holder.videoPlayerImg);
		}
		// A fresh listener is set on each bind, so a click on a recycled row refers to the bean
		// now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMessageDetai(bean.getMessageBean());
			}

			private void gotoMessageDetai(final ChannelMessageDetail messageDetail) {

				// Floating-window events carry both the main uuid and the channel id of the
				// message.
				if (callType == 2) {
					if (mType == 2) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, "9105", AppDefine.NA, messageDetail.getMainUuid(),
								messageDetail.getChannelId(), AppDefine.NA);

					} else if (mType == 3) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, "9103", AppDefine.NA, messageDetail.getMainUuid(),
								messageDetail.getChannelId(), AppDefine.NA);

					} else if (mType == 5) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, "9104", AppDefine.NA, messageDetail.getMainUuid(),
								messageDetail.getChannelId(), AppDefine.NA);

					}
					// Navigation happens first, and the search-commit broadcast follows it.
					SearchEnterActivity.enterFloatMessageActivity(mActivity, messageDetail);
					FloatWindowBroatcastHelper.searchCommitStaticBroadcast(mActivity);
				} else {
					// Regular events carry only the main uuid, with the channel id left as NA.
					if (mType == 2) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, "6406", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if (mType == 3) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, "6408", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if (mType == 5) {
						StatisticsUtil.statisticsDataHelper(
								mActivity, AppDefine.NA, StatisticsConstant.SEARCH_CONSULTATION_1880, AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					}
					SearchEnterActivity.enterMessageActivity(mActivity, messageDetail);
					// Only a SearchActivity host commits statistics here; other hosts just get the
					// detail screen.
					if (mActivity != null && mActivity instanceof SearchActivity) {
						((SearchActivity) mActivity).commitStatistics(false);
					}
				}
			}
		});

		return convertView;
	}

}
