/*
 * Shows the topic section of search results, reusing SearchMessageAdapter for up to three rows and
 * a "more" entry once more than three exist. "More" copies the full list into a new SearchBean of
 * topic type and opens the "message" more screen. When callType is 2, that is the floating-window
 * screen, keyed by the first result's channel id. Otherwise it is the regular screen, which also
 * logs event 6407.
 */
package com.oblalio.search.adapter;

import android.view.View;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicHolder extends SearchItemHolderImpl {

	private List<SearchMessage> beans;

	@Override
	public void fillData(SearchBean bean, String searchKey, int type, int callType) {
		beans = bean.getListMessageDetail();
		content.setAdapter(new SearchMessageAdapter(ref.get(), getAdapterDatasource(beans), type, callType));
		super.fillData(bean, searchKey, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		// Zero to three results hide "more", and four or more show it.
		return (beans == null ? 0 : beans.size()) <= 3 ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_topic_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.search_topic_tv;
	}

	@Override
	public void onMoreClick(View view) {
		SearchBean bean = new SearchBean();
		List<SearchMessage> list = new ArrayList<SearchMessage>();
		list.addAll(beans);
		bean.setListMessageDetail(list);
		bean.setType(SearchBean.TOPIC_TYPE);
		// Reads the channel id from the first result, and this runs only from "more", which shows
		// with four or more results.
		if (callType == 2) {
			FloatEnterActivity.gotoFloatMoreSearchAcitivity(ref.get(), beans.get(0).getMessageBean().getChannelId(), 
					bean, keyword, "message");
		} else {
			SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "message",
					false);

			StatisticsUtil.statisticsDataHelper(
					ref.get(), AppDefine.NA, "6407",
					AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		// Runs on both branches, after navigation.
		commitStatistics();
	}
}
