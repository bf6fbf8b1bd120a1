/*
 * Binds one saved-strategy row. The constructor looks up the row's views once. LogicData fills
 * them from a CollectInfoBean and attaches new click and long-click listeners on every call, so a
 * recycled row always acts on its latest bean. A tap builds a StrategyParamBean from the bean and
 * opens the strategy screen, while a long press opens a CollectDialog for the same bean. Every
 * listener this holder creates uses its activity and user id.
 */
package com.oblalio.settings.userinfo.adpter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.view.EllipsizeText;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.strategy.helper.StrategyEnterActivity;
import com.oblalio.strategy.view.CollectDialog;

public class CollectStratgeyHolder {
	private String userId = "";
	private Activity activity;
	
	RelativeLayout collectItemPopRelat;
	ImageView channelIconImg;
	EllipsizeText collectTitleTv;
	TextView collectTagTv;
	CollectInfoBean collectInfo;
	
	private int cournerSize = 0;
	
	public CollectStratgeyHolder(Activity act, View convertView,String user_id) {
		this.activity = act;
		this.userId = user_id;
		// The corner radius is computed once per holder and reused by every icon load in
		// LogicData.
		cournerSize = ImageUtils.calculateHeadCornerInPx(43);
		findViews(convertView);
	}

	private void findViews(View convertView) {
		collectItemPopRelat = (RelativeLayout) convertView.findViewById(R.id.collect_item_pop_relat);
		channelIconImg = (ImageView) convertView.findViewById(R.id.channel_icon_img);
		collectTitleTv = (EllipsizeText) convertView.findViewById(R.id.collect_title_tv);
		collectTagTv = (TextView) convertView.findViewById(R.id.collect_tag_tv);
	}
	
	public void LogicData(CollectInfoBean Collect){
		collectInfo = Collect;
		// Listeners are replaced on each bind, and each one captures the bean passed here rather
		// than reading the collectInfo field later.
		collectItemPopRelat.setOnClickListener(new CollectItemClicker(Collect));
		collectItemPopRelat.setOnLongClickListener(new collectItemOnLong(Collect));

		ImageLoaderUtil.loadChannelIconSpapeImage(channelIconImg, Collect.getChannelHeadUrl(), true, cournerSize);

		// A null or empty title hides the view. The else branch must set VISIBLE again because a
		// recycled row may have been hidden by an earlier bean.
		if (TextUtils.isEmpty(Collect.getStrategyTitle())){
			collectTitleTv.setVisibility(View.GONE);
		}else{
			collectTitleTv.setVisibility(View.VISIBLE);
			collectTitleTv.setText(Collect.getStrategyTitle());			
		}

		// A tag that is null, empty or the literal text "null" is cleared, so no tag from a
		// recycled row stays on screen.
		if (Collect.getStrategyTag() == null || TextUtils.isEmpty(Collect.getStrategyTag()) || "null".equals(Collect.getStrategyTag())){
			collectTagTv.setText("");
		}else{
			collectTagTv.setText(Collect.getStrategyTag());
		}

	}
	
	class collectItemOnLong implements View.OnLongClickListener{
		private CollectInfoBean collectBean;
		public collectItemOnLong(CollectInfoBean collect){
			collectBean = collect;
		}
		@Override
		public boolean onLongClick(View v) {
			CollectDialog Collect_Dialog = new CollectDialog(activity, userId, collectBean);
			Collect_Dialog.showDialog();
			// Returning true consumes the long press.
			return true;
		}
		
	}

	class CollectItemMenuClicker implements View.OnClickListener {
		private CollectInfoBean collectBean;
		public CollectItemMenuClicker(CollectInfoBean collect){
			collectBean = collect;
		}
		@Override
		public void onClick(View v) {
			CollectDialog Collect_Dialog = new CollectDialog(activity, userId, collectBean);
			Collect_Dialog.showDialog();
		}
	}

	class CollectItemClicker implements View.OnClickListener {

		private CollectInfoBean collectBean;
		public CollectItemClicker(CollectInfoBean collect){
			collectBean = collect;
		}
		@Override
		public void onClick(View v) {
			StrategyParamBean Param = new StrategyParamBean(userId, collectBean.getChannelId(), collectBean.getChannelHeadUrl(), collectBean.getChannelName(), collectBean.getStrategyTitle(), collectBean.getStrategyId(), collectBean.getStrategyUrl(), collectBean.getStrategyType(), collectBean.getStrategyTag(), collectBean.getShareIconUrl(), "2");
			boolean isCollect = false;
			// The strategy screen opens with isCollect true only when UserInfoBean.isUserId
			// accepts this holder's user id.
			if (UserInfoBean.isUserId(activity, userId)){
				isCollect = true;
			}
			StrategyEnterActivity.enterStrategyActivity(activity, Param, isCollect);
		}
		
	}
}
