/*
 * Builds and fills one gift row in the search "more" list. getView inflates item_search_gifts once
 * and caches its three text views in the inner ViewHolder. setData hands a SearchMessage to
 * SearchHelper to fill them, then attaches the click listener, so getView has to be called first.
 * What a click does depends on the call type given to the constructor. With 2 it records event
 * "9103" and opens the float gift detail. With any other value it records the search-gift event,
 * opens the gift detail screen and notifies the item interface.
 */
package com.oblalio.search.adapter.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.settings.help.SettingsEnterActivity;

@SuppressLint("InflateParams")
public class MoreGiftsHolder {

	private View convertView;

	ViewHolder holder;

	private Activity mActivity;

	private SearchMessage bean;

	private SearchMoreItemInterface itemInterface;
	private int mCallType;
	
	
	public MoreGiftsHolder(Activity activity,int call_type) {
		this.mActivity = activity;
		this.mCallType = call_type;
	}

	public View getView() {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_gifts, null);
			holder.title = (TextView) convertView.findViewById(R.id.gifts_title);
			holder.content = (TextView) convertView.findViewById(R.id.gifts_content);
			holder.time = (TextView) convertView.findViewById(R.id.gift_time);
		}
		return convertView;
	}

	public void setItemInterface(SearchMoreItemInterface itemInterface) {
		this.itemInterface = itemInterface;
	}

	public void setData(SearchMessage bean) {
		this.bean = bean;
		// A null bean skips filling the views, so they keep whatever the previous bind wrote; the
		// click listener is attached either way.
		if (bean != null) {
			SearchHelper.giftsSetViewData(mActivity, bean, holder.title, holder.content, holder.time);
		}
		addClicker();
	}

	public void addClicker() {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the non-2 branch calls back to the item interface; call type 2 records its
				// own event and goes straight to the float screen.
				if(mCallType == 2){
					StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "9103", AppDefine.NA, bean.getMessageBean().getMainUuid(), bean.getMessageBean().getChannelId(), AppDefine.NA);
					FloatEnterActivity.gotoFloatGiftDetail(mActivity, bean.getMessageBean().getMainUuid(), bean.getMessageBean().getServerHostId());
				}else{
					StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.SEARCH_GIFT_1891, AppDefine.NA, bean.getMessageBean().getMainUuid(), AppDefine.NA, AppDefine.NA);
					SettingsEnterActivity.enterGiftDetailActivity(mActivity, bean.getMessageBean().getMainUuid(), bean.getMessageBean().getChannelId(),"",false);
					if (itemInterface != null) {
						itemInterface.clickerCommitStatistics();
					}
				}
			}
		});
	}

	/**
	 * Caches the three text views found in getView so that setData does not look them up on every
	 * bind.
	 */
	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
