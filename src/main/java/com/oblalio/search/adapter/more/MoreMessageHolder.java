/*
 * Builds and fills one message row in the search "more" list for the "message", "guides" and
 * "information" result types. getView inflates the topic layout once and lets
 * SearchMessageViewHolder bind its children. setData stores the bean, its message detail and the
 * type, passes the views to SearchHelper.setData and attaches the click. getView must run first,
 * since setData dereferences holder and convertView. On click, call type 2 records "9103" and
 * opens the float message screen. Otherwise it opens the message screen, records an event chosen
 * by type and tells the item interface.
 */
package com.oblalio.search.adapter.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.search.helper.SearchMessageViewHolder;

public class MoreMessageHolder {

	SearchMessageViewHolder holder;

	private View convertView;

	private SearchMoreItemInterface itemInterface;

	private Activity mActivity;
	
	SearchMessage bean;
	
	private ChannelMessageDetail messageDetail;
	
	private int mCallType;
	
	/**
	 * Result type handed in by the adapter; it only decides which statistics event a click
	 * records.
	 */
	private String type = "";

	public MoreMessageHolder(Activity activity,int call_type) {
		this.mActivity = activity;
		this.mCallType = call_type;
	}

	@SuppressLint("InflateParams")
	public View getView() {
		if (convertView == null) {
			holder = new SearchMessageViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_topic, null);
			holder.initData(convertView, holder);
		}
		return convertView;
	}

	public void setItemInterface(SearchMoreItemInterface itemInterface) {
		this.itemInterface = itemInterface;
	}

	public void setData(SearchMessage bean,String type) {
		this.bean = bean;
		// Cached for the click listener, which passes it to the message screen and uses its id for
		// the per-type events.
		this.messageDetail = bean.getMessageBean();
		this.type = type;
		SearchHelper.setData(mActivity, bean, holder.pictureRelat, holder.picture, holder.name, holder.desc, holder.content,holder.videoPlayerImg);
		addClicker();
	}
	
	public void addClicker(){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallType==2){
					StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "9103", AppDefine.NA, bean.getMessageBean().getMainUuid(), bean.getMessageBean().getChannelId(), AppDefine.NA);
					SearchEnterActivity.enterFloatMessageActivity(mActivity, messageDetail);
				}else{
					SearchEnterActivity
							.enterMessageActivity(mActivity, messageDetail);
					// A type other than these three still opens the screen and notifies the item
					// interface, but records no per-type event.
					if ("message".equals(type)) {
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "6406", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if ("guides".equals(type)) {
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "6408", AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					} else if ("information".equals(type)) {
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.SEARCH_CONSULTATION_1880, AppDefine.NA, messageDetail.getMainUuid(), AppDefine.NA, AppDefine.NA);
					}
					
					if (itemInterface != null) {
						itemInterface.clickerCommitStatistics();
					}
				}
				
			}
		});
	}
}
