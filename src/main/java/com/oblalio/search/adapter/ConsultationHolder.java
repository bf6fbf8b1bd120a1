/*
 * Shows the news section of the search results. fillData hands at most MAX_ITEMS messages to a
 * SearchMessageAdapter, and the More link opens a list that holds a copy of every message, typed
 * 0.
 */
package com.oblalio.search.adapter;

import android.view.View;

import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;

import java.util.ArrayList;
import java.util.List;

public class ConsultationHolder extends SearchItemHolderImpl {

	private List<SearchMessage> beans;

	/**
	 * The messages are stored and the adapter set before super.fillData, because the base call
	 * reads getMoreViewVisibility, which depends on beans.
	 */
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		beans = bean.getListMessageDetail();
		content.setAdapter(new SearchMessageAdapter(ref.get(), getAdapterDatasource(beans), type, callType));
		super.fillData(bean, keyword, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		return (beans == null ? 0 : beans.size()) <= MAX_ITEMS ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_consultation_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.group_tab_news;
	}

	@Override
	public void onMoreClick(View view) {
		SearchBean bean = new SearchBean();
		List<SearchMessage> listMessageDetail = new ArrayList<SearchMessage>();
		listMessageDetail.addAll(beans);
		bean.setListMessageDetail(listMessageDetail);
		bean.setType(0);

		// Both the floating-window and the search branch end in commitStatistics. The float branch
		// reads the channel id from the first message, so beans must not be empty here.
		if (callType == CALL_TYPE_FLOAT) {
			FloatEnterActivity.gotoFloatMoreSearchAcitivity(ref.get(), beans.get(0).getMessageBean().getChannelId(), bean,
					keyword, "information");
		} else {
			SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "information",
					false);
		}
		commitStatistics();
	}
}
