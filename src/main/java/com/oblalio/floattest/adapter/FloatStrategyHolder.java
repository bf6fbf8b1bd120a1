/*
 * Fills the strategy section of the floating search results. fillData stores the message list,
 * hands its first rows to a FloatSearchMessageAdapter and then runs the base fillData. The "more"
 * view appears only when there are more than three messages. onMoreClick copies all of the
 * messages into a new SearchBean and, for callType 2, opens the full "guides" list, using the
 * keyword and callType fields of FloatSearchItemHolderImpl.
 */
package com.oblalio.floattest.adapter;

import android.view.View;

import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;

import java.util.ArrayList;
import java.util.List;

public class FloatStrategyHolder extends FloatSearchItemHolderImpl {
	
	private List<SearchMessage> beans;

	public FloatStrategyHolder(FloatFramePageView current) {
		super(current);
	}

	@Override
	public void fillData(SearchBean bean, String keyword, final int type , final int callType) {
		// Kept for getMoreViewVisibility and onMoreClick; the adapter gets the list through
		// getAdapterDatasource.
		beans = bean.getListMessageDetail();
		content.setAdapter(new FloatSearchMessageAdapter(ref.get(), current, getAdapterDatasource(beans), type,callType));
		super.fillData(bean, keyword, type,callType);
	}

	@Override
	public int getMoreViewVisibility() {
		// This matches the adapter's three-row cap: 4 messages give VISIBLE, while 3 or null give
		// GONE.
		return (beans == null ? 0 : beans.size()) > 3 ? View.VISIBLE : View.GONE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_strategy_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.search_strategy_tv;
	}

	@Override
	public void onMoreClick(View view) {
		// The detail page receives a fresh list, tagged STRATEGY_TYPE.
		SearchBean bean = new SearchBean(); 
		List<SearchMessage> list = new ArrayList<SearchMessage>();
		list.addAll(beans);
		bean.setListMessageDetail(list);
		bean.setType(SearchBean.STRATEGY_TYPE);
		// The channel id comes from the first message. The "guides" category makes
		// FloatSearchMoreAdapter read getListMessageDetail, and statistics are committed for every
		// callType.
		if (callType == 2) {
			FloatEnterActivity.gotoFloatSearchDetailPage(current, beans.get(0).getMessageBean().getChannelId(), bean, keyword, "guides");
		}
		commitStatistics();
	}

}
