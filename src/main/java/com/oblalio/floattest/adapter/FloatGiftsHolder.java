/*
 * Search-result section for gift packs. fillData keeps all results and feeds a local adapter that
 * shows up to MAX_ITEMS rows, each filled by FloatSearchHelper.giftsSetViewData. A more link
 * appears past MAX_ITEMS and opens the float search detail page with a bean typed as gifts.
 * Tapping a row in the float call type records a statistic and opens the gift detail page. Row
 * clicks read callType, which super.fillData stores.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索礼包
 * 
 */
public class FloatGiftsHolder extends FloatSearchItemHolderImpl {

	private List<SearchMessage> beans;

	public FloatGiftsHolder(FloatFramePageView current) {
		super(current);
	}

	@Override
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		// The full list drives the more link's visibility and the detail page; the adapter gets at
		// most the first MAX_ITEMS entries.
		beans = bean.getListMessageDetail();
		// Uses the page context taken in the constructor, while the consultation holder passes the
		// weakly held getView context.
		content.setAdapter(new GiftsAdapter(context,getAdapterDatasource(beans)));
		super.fillData(bean, keyword, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		int size = beans == null ? 0 : beans.size();
		return size <= MAX_ITEMS ? View.GONE : View.VISIBLE;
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
		List<SearchMessage> list = new ArrayList<SearchMessage>();
		list.addAll(beans);
		bean.setListMessageDetail(list);
		bean.setType(SearchBean.GIFTS_TYPE);

		// Only the float call type navigates, and no statistics are committed on this path.
		if (callType == CALL_TYPE_FLOAT) {// 浮层中
			// The channel id comes from the first result, which exists because more is visible
			// only past MAX_ITEMS results.
			FloatEnterActivity.gotoFloatSearchDetailPage(current,beans.get(0).getMessageBean().getChannelId(), bean, keyword, // 浮层中可以拿到频道id，所以将其传入
					"gift");
		}
	}

	/**
	 * Adapter over the trimmed list. getCount also caps at MAX_ITEMS, so a longer list would still
	 * show at most three rows.
	 */
	class GiftsAdapter extends BaseAdapter {

		private List<SearchMessage> datas;
		private LayoutInflater inflater;

		public GiftsAdapter(Context context, List<SearchMessage> datas) {
			this.datas = datas;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// For example, 5 items show 3 rows and null datas shows none.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GiftsViewHolder holder;
			// Row recycling: a new row inflates the layout and stores its TextViews as the tag,
			// and a recycled row reads them back.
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
			// A null item leaves whatever text a recycled row last showed.
			if (bean != null) {
				FloatSearchHelper.giftsSetViewData(context, bean, holder.title, holder.content,holder.time);
			}
			// A new listener is set on each bind so that it captures this position's bean.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the float call type records the statistic and navigates;
					// commitStatistics runs for both.
					if(callType==CALL_TYPE_FLOAT){
						// Records event code 9103 with the gift's main uuid and channel id.
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9103",
								AppDefine.NA, bean.getMessageBean().getMainUuid(), bean.getMessageBean().getChannelId(), AppDefine.NA);
						
						FloatEnterActivity.gotoFloatGiftDetailPage(current,bean.getMessageBean().getMainUuid(), bean.getMessageBean().getServerHostId());
					}
					commitStatistics();
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached child views of one row, kept as the row's tag.
	 */
	private class GiftsViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
