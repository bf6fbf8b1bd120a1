/*
 * Shows a game's detail page as one list, turning each wrapper in the supplied list into one of
 * five row layouts and binding it through a matching holder. getItemViewType maps the wrapper's
 * numeric item type to a layout. getView then inflates a new row or reuses a recycled one, pulls
 * the row's payload out of the wrapper's special-item map by fixed string keys, and hands it to
 * the holder. The game detail bean and entry type come in through setters and are only read when a
 * row is bound, so a change reaches only rows bound after it.
 */
package com.oblalio.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.adapter.holder.GameDetailGiftHolder;
import com.oblalio.game.adapter.holder.GameDetailRelatedHolder;
import com.oblalio.game.adapter.holder.GameDetailSummaryHolder;
import com.oblalio.game.adapter.holder.GameDetailTitleHolder;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.GameDetailWrapperBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.adapter.HomeTopicHolder;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;

import java.util.List;
import java.util.Map;

/**
 * @note 游戏详情的适配器，支持GameInfo相关bean的填充
 */
public class GameDetailAdapter extends BaseAdapter {

	// title类型
	private final static int VIEW_TYPE_HEADER = 0;
	// 礼包类型
	private final static int VIEW_TYPE_GIFT = 1;
	// 简介类型
	private final static int VIEW_TYPE_SUMMARY = 2;
	// 话题类型
	private final static int VIEW_TYPE_TOPIC = 3;
	// 相关游戏类型
	private final static int VIEW_TYPE_GAME_INFO = 4;
	// 数据
	private List<GameDetailWrapperBean> wrappers;
	// 游戏详情数据
	private GameDetailBean gameBean;
	/**
	 * Used both to build holders and, in the topic click handler, cast to Activity, so the adapter
	 * must be created with an Activity context or a topic click throws ClassCastException.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	private GameDownloadManager downloadManager; // 下载的管理类
	private String gameId;
	/**
	 * Forwarded to every summary row on each bind; stays 0 unless setEnterType is called.
	 */
	private int enterType = 0;//进入游戏详情的页面标识
	/**
	 * The wrapper list is kept by reference rather than copied, so later changes to the caller's
	 * list show up in getCount and getItem.
	 */
	public GameDetailAdapter(Context context,
			List<GameDetailWrapperBean> wrappers, GameDownloadManager downloadManager,String  gameId) {
		super();
		this.context = context;
		this.wrappers = wrappers;
		this.downloadManager = downloadManager;
		this.gameId = gameId;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setGameDetail(GameDetailBean gameDetail) {
		this.gameBean = gameDetail;
	}
	/**
	 * 设置进入游戏详情的页面标识
	 * @param enterType
	 */
	public void setEnterType(int enterType){
		this.enterType = enterType;
	}
	@Override
	public int getCount() {
		return wrappers.size();
	}

	@Override
	public GameDetailWrapperBean getItem(int position) {
		return wrappers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Starting from HEADER makes any unknown item type fall back to the header row. For
		// example, type 9 hits default and still gets a header. The odd types 1, 3, 5 and 7 are
		// header rows, and the even types 2 to 8 are the content rows.
		int result = VIEW_TYPE_HEADER;
		switch (getItem(position).getItemType()) {
		case 1:
		case 3:
		case 5:
		case 7:
			result = VIEW_TYPE_HEADER;
			break;
		case 2:
			result = VIEW_TYPE_GIFT;
			break;
		case 4:
			result = VIEW_TYPE_SUMMARY;
			break;
		case 6:
			result = VIEW_TYPE_TOPIC;
			break;
		case 8:
			result = VIEW_TYPE_GAME_INFO;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every value returned by getItemViewType to lie in 0 to count minus 1,
		// so this must grow if a VIEW_TYPE constant above 4 is added.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		GameDetailTitleHolder titleHolder = null;
		GameDetailGiftHolder giftHolder = null;
		GameDetailSummaryHolder summaryHolder = null;
		HomeTopicHolder homeTopciHolder = null;
		GameDetailRelatedHolder gameHolder = null;

		final int viewType = getItemViewType(position);
		// A new row is inflated against the parent for layout params, but not attached, and its
		// holder is stored in the tag so that recycled rows can skip inflation.
		if (convertView == null) {
			switch (viewType) {
			case VIEW_TYPE_HEADER:
				view = layoutInflater.inflate(R.layout.game_detail_item_header, parent, false);
				titleHolder = new GameDetailTitleHolder(this.context, view);
				view.setTag(titleHolder);
				break;
			case VIEW_TYPE_GIFT:
				view = layoutInflater.inflate(R.layout.item_game_detail_gift, parent, false);
				giftHolder = new GameDetailGiftHolder(this.context, view,gameId);
				view.setTag(giftHolder);
				break;
			case VIEW_TYPE_SUMMARY:
				view = layoutInflater.inflate(R.layout.item_game_detail_summary,parent, false);
				summaryHolder = new GameDetailSummaryHolder(context, view);
				view.setTag(summaryHolder);
				break;

			case VIEW_TYPE_TOPIC:
				view = layoutInflater.inflate(R.layout.home_topic_item, parent, false);
				homeTopciHolder = new HomeTopicHolder(view);
				view.setTag(homeTopciHolder);
				break;
			case VIEW_TYPE_GAME_INFO:
				view = layoutInflater.inflate(R.layout.item_game_detail_related_game,parent, false);
				gameHolder = new GameDetailRelatedHolder(context, view,downloadManager,GameDownloadHelper.DOWNLOAD_PAGE_GAMEDETAIL_RECOMMEND);
				view.setTag(gameHolder);
				break;
			}
		} else {
			switch (viewType) {
			case VIEW_TYPE_HEADER:
				view = convertView;
				titleHolder = (GameDetailTitleHolder) view.getTag();
				// Only header rows guard against a recycled view that has no tag, by inflating a
				// fresh one. The other branches cast the tag directly.
				if (titleHolder == null) {
					view = layoutInflater.inflate(R.layout.game_detail_item_header, parent, false);
					titleHolder = new GameDetailTitleHolder(this.context, view);
					view.setTag(titleHolder);
				}
				break;
			case VIEW_TYPE_GIFT:
				view = convertView;
				giftHolder = (GameDetailGiftHolder) view.getTag();
				break;
			case VIEW_TYPE_SUMMARY:
				view = convertView;
				summaryHolder = (GameDetailSummaryHolder) view.getTag();
				break;
			case VIEW_TYPE_TOPIC:
				view = convertView;
				homeTopciHolder = (HomeTopicHolder) view.getTag();
				break;
			case VIEW_TYPE_GAME_INFO:
				view = convertView;
				gameHolder = (GameDetailRelatedHolder) view.getTag();
				break;
			}
		}

		GameDetailWrapperBean mWrapper = getItem(position);
		switch (viewType) {
		case VIEW_TYPE_HEADER:
			// The count is read from the map only for header type 1 when the count key is present.
			// Every other case sends "0". For example, header type 3 with a stored "5" still shows
			// "0".
			int headerType = mWrapper.getItemType();
			String count = "0";
			if (mWrapper.getSpecialItem() != null && mWrapper.getSpecialItem().get("type_gift_header_count") != null) {
				if (headerType == 1) {
					count = (String) mWrapper.getSpecialItem().get("type_gift_header_count");
				} else {
					count = "0";
				}
			}
			titleHolder.setData(headerType, count, gameBean);
			break;
		case VIEW_TYPE_GIFT:
			// 数据为礼包类型，更新礼包类型数据
			ChannelMessageDetail giftMsg = null;
			// Gift rows and topic rows both store their ChannelMessageDetail under the same map
			// key.
			giftMsg = (ChannelMessageDetail) mWrapper.getSpecialItem().get("type_gift_news_item_obj");
			giftHolder.setData(giftMsg);
			break;
		case VIEW_TYPE_SUMMARY:
			Map<String, Object> game0 = mWrapper.getSpecialItem();
			summaryHolder.setEnterType(enterType);
			summaryHolder.setData(game0,gameBean);
			break;
		case VIEW_TYPE_TOPIC:
			final ChannelMessageDetail detail = (ChannelMessageDetail) mWrapper.getSpecialItem().get("type_gift_news_item_obj"); 
			homeTopciHolder.refreshData(detail,-1);
			// A new listener is set on every bind, replacing the one from the row's previous use,
			// so the captured detail always matches the row now shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 话题点击统计
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1932, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					// The click is routed by message type. Type 10 opens gift detail. Type 6 opens
					// a banner page built from the H5 topic URL, titled with the channel name plus
					// the strategy string. QA main messages open QA detail. Anything else opens
					// the reply page.
					if (detail.getMessageType() == 10) {// 礼包
						SettingsEnterActivity.enterGiftDetailActivity((Activity) context, detail.getMainUuid(), null, gameId, false);
					} else if (detail.getMessageType() == 6) {
						GameImgBean gameImgBean = new GameImgBean();
						gameImgBean.setGotoUrl(detail.getH5TopicUrl());
						gameImgBean.setTitle(detail.getChannelName()+ context.getResources().getString(R.string.strategy));
						GameEnterActivity.enterGameBannerActivity((Activity) context, gameImgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
					}else if(MsgUtils.isQAMainMessage(detail.getMessageType())){
						EnterReplyParamsBean	enterBean = new EnterReplyParamsBean();
						enterBean.setMainMsgUuId(detail.getMainUuid());	
						enterBean.setComeFrom("MsgCenterList");
					
						QAActivityEntry.enterQADetailFromBannerOrConfig((Activity) context, enterBean, detail.getChannelId(), detail.getServerHostId(), false);
					} else   {
						EnterReplyParamsBean	enterBean = new EnterReplyParamsBean();
						enterBean.setMainMsgUuId(detail.getMainUuid());	
						enterBean.setComeFrom("MsgCenterList");
					
						MessageActivityEntry.enterReplyActivityFromHomePage((Activity) context, enterBean, detail.getChannelId(), detail.getServerHostId(), false);
						
					}
				}
			});
			break;
		case VIEW_TYPE_GAME_INFO:
			// The related-games payload is a HomeGameMainListData whose object data is cast,
			// unchecked, to a list of RedGameBean. The height type is set before the data so the
			// holder has it when it binds.
			HomeGameMainListData gameListData = (HomeGameMainListData) mWrapper.getSpecialItem().get("type_related_game_item_txt");
			List<RedGameBean> gameList = (List<RedGameBean>) gameListData.getObjData();
			gameHolder.setItemHeightType(gameListData.getItemHeightType());
			gameHolder.setData(gameList);
			break;
		}
		return view;
	}

}
