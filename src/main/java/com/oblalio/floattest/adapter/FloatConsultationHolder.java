/*
 * Search-result section for consultation messages. fillData keeps the full list but shows only its
 * first MAX_ITEMS entries through a message adapter, and reveals the more link only when the list
 * is longer. Clicking more opens the float search detail page with a copy of the list.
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

public class FloatConsultationHolder extends FloatSearchItemHolderImpl {

	private List<SearchMessage> beans;

	public FloatConsultationHolder(FloatFramePageView current) {
		super(current);
	}

	@Override
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		// The whole list is kept so that the more link and the detail page see every result, not
		// just the trimmed rows.
		beans = bean.getListMessageDetail();
		// content and ref are set in getView, so getView must run before this. The adapter is set
		// before super.fillData, which reads beans to decide the more link's visibility.
		content.setAdapter(new FloatSearchMessageAdapter(ref.get(), current,getAdapterDatasource(beans), type, callType));
		super.fillData(bean, keyword, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		int size = beans == null ? 0 : beans.size();
		// For example, 3 results give GONE and 4 give VISIBLE.
		return size <= MAX_ITEMS ? View.GONE : View.VISIBLE;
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
		List<SearchMessage> list = new ArrayList<SearchMessage>();
		// Copied into a new list so the detail bean does not share the holder's list object.
		list.addAll(beans);
		bean.setListMessageDetail(list);
		bean.setType(0);

		if (callType == CALL_TYPE_FLOAT) {
			// The channel id comes from the first result. The more link is visible only with more
			// than MAX_ITEMS results, so beans has entries when this runs.
			FloatEnterActivity.gotoFloatSearchDetailPage(current,beans.get(0).getMessageBean().getChannelId(), bean, keyword, // 浮层中可以拿到频道id，所以将其传入
					"information");
		}
		// Statistics are committed for both call types here, unlike the more click in the gifts
		// holder.
		commitStatistics();
	}
}
