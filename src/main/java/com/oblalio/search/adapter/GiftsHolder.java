/*
 * Shows the gift-pack section of the search results. fillData stores the full message list and
 * hands at most MAX_ITEMS of it to the inner GiftsAdapter, which binds each row through
 * SearchHelper.giftsSetViewData and opens the gift detail on click. The More link passes a copy of
 * the full list, typed GIFTS_TYPE, to either the floating window or the search-more screen, chosen
 * by the callType the base class records in fillData.
 */
package com.oblalio.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftsHolder extends SearchItemHolderImpl {

	private List<SearchMessage> beans;
	
	/**
	 * beans must be set before super.fillData, which calls getMoreViewVisibility.
	 */
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		beans = bean.getListMessageDetail();
		content.setAdapter(new GiftsAdapter(context, getAdapterDatasource(beans)));
		super.fillData(bean, keyword, type, callType);
	}
	
	@Override
	public int getMoreViewVisibility() {
		// With MAX_ITEMS at 3, four gifts show three rows plus the More link; three or fewer hide
		// it.
		return (beans == null ? 0 : beans.size()) <= MAX_ITEMS ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_gift_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.group_tab_gift;
	}

	@Override
	public void onMoreClick(View view) {
		SearchBean bean = new SearchBean();
		List<SearchMessage> listMessageDetail = new ArrayList<SearchMessage>();
		listMessageDetail.addAll(beans);
		bean.setListMessageDetail(listMessageDetail);
		bean.setType(SearchBean.GIFTS_TYPE);

		// Unlike the news section, commitStatistics here runs only on the search branch.
		if (callType == CALL_TYPE_FLOAT) {
			FloatEnterActivity.gotoFloatMoreSearchAcitivity(ref.get(), beans.get(0).getMessageBean().getChannelId(), bean,
					keyword, "gift");
		} else {
			SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "gift",
					false);
			commitStatistics();
		}
	}

	/**
	 * Inner, not static, so each row click reads the holder's current callType and ref.
	 */
	class GiftsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<SearchMessage> datas;

		public GiftsAdapter(Context context, List<SearchMessage> datas) {
			this.datas = datas;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list is already capped by getAdapterDatasource; the min keeps the count in range
			// if a longer list is passed.
			return Math.min(MAX_ITEMS, datas == null ? 0 : datas.size());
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
			GiftsViewHolder holder = null;
			// Rows are recycled: a new row caches its three TextViews in its tag, and a reused row
			// reads them back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_gifts, parent, false);
				holder = new GiftsViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.gifts_title);
				holder.content = (TextView) convertView.findViewById(R.id.gifts_content);
				holder.time = (TextView) convertView.findViewById(R.id.gift_time);
				convertView.setTag(holder);
			} else {
				holder = (GiftsViewHolder) convertView.getTag();
			}
			final SearchMessage bean = getItem(position);
			if(bean!=null){
				SearchHelper.giftsSetViewData(context,bean,holder.title,holder.content,holder.time);
			}
			// The listener is replaced on every bind so that it captures this position's bean,
			// whose message data it reads.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击每条礼包的时候统计
					if (callType == CALL_TYPE_FLOAT) {
						// The float path logs the main uuid with the channel id and opens the
						// detail by main uuid and server host id. The search path logs only the
						// main uuid and opens the detail by main uuid and channel id.
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9103", AppDefine.NA,
								bean.getMessageBean().getMainUuid(), bean.getMessageBean().getChannelId(), AppDefine.NA);
						FloatEnterActivity.gotoFloatGiftDetail(ref.get(), bean.getMessageBean().getMainUuid(),
								bean.getMessageBean().getServerHostId());
					} else {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SEARCH_GIFT_1891,
								bean.getMessageBean().getMainUuid(), AppDefine.NA, AppDefine.NA, AppDefine.NA);
						SettingsEnterActivity.enterGiftDetailActivity(ref.get(), bean.getMessageBean().getMainUuid(), bean
								.getMessageBean().getChannelId(), "", false);
					}
		
					commitStatistics();
				}
			});
			return convertView;
		}
	}

	/**
	 * Row view cache, stored in each convertView's tag.
	 */
	private class GiftsViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}

}
