/*
 * Backs the list for one search result category in the "more" view. mType is fixed at construction
 * and picks both the SearchBean list that supplies rows and the holder class that builds each row:
 * channel, user, gift, the three message-like types, or game. getView creates the holder for a
 * fresh row and stores it as the view tag, or recovers it from the tag of a recycled row, then
 * binds the item at that position. Clicks in the non-game holders call back through
 * moreItemInterface to commitStatistics. That reports to the hosting activity or, for call type 2,
 * sends a broadcast.
 */
package com.oblalio.search.adapter.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.SearchMoreActivity;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;

import java.util.Map;

public class SearchMoreAdapter extends BaseAdapter {

	private Activity mActivity;

	/**
	 * Replaced by the constructor argument and by updateData, and may become null; getCount treats
	 * null as empty.
	 */
	private SearchBean listSearch = new SearchBean();

	private String mType;

	/**
	 * Last computed count, kept as a field. With a non-null bean and an mType that matches no
	 * branch, getCount returns the previous value, which starts at 0.
	 */
	private int i_size = 0;

	/**
	 * Shared by every holder this adapter creates, so every row click that reports statistics ends
	 * up in commitStatistics.
	 */
	private SearchMoreItemInterface moreItemInterface = new SearchMoreItemInterface() {
		@Override
		public void clickerCommitStatistics() {
			commitStatistics();
		}
	};

	private int mCallType;
	
	/**
	 * Game id to the holder showing it, filled on every game bind; supplied by the caller and may
	 * be null.
	 */
	private Map<String,RedGameHolder> map;

	private GameDownloadManager mDownloadManager;

	public SearchMoreAdapter(Activity activity, String type, String keywords,
			SearchBean list, int call_type, GameDownloadManager downloadManager, Map<String,RedGameHolder> map) {
		this.mActivity = activity;
		this.mType = type;
		this.listSearch = list;
		this.mCallType = call_type;
		this.mDownloadManager = downloadManager;
		this.map = map;
	}

	/**
	 * Only swaps the reference; the list does not redraw until the adapter is notified of the
	 * change.
	 */
	public void updateData(SearchBean listSearchbean) {
		listSearch = listSearchbean;
	}

	@Override
	public int getCount() {
		if (listSearch != null) {
			// "gift", "message", "guides" and "information" all count from the message-detail
			// list, so the same SearchBean field feeds all four views.
			if ("channel".equals(mType)) {
				i_size = listSearch.getListChannelBean() != null ? listSearch.getListChannelBean().size() : 0;
			} else if ("user".equals(mType)) {
				i_size = listSearch.getListUserInfoBean() != null ? listSearch.getListUserInfoBean().size() : 0;
			} else if ("guides".equals(mType) || "message".equals(mType) || "gift".equals(mType) || "information".equals(mType)) {
				i_size = listSearch.getListMessageDetail() != null ? listSearch.getListMessageDetail().size() : 0;
			} else if ("game".equals(mType)) {
				i_size = listSearch.getListRedGame() != null ? listSearch.getListRedGame().size() : 0;
			}
		} else {
			i_size = 0;
		}
		return i_size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreChannelHolder channelHolder = null;
		MoreUserHolder userHoler = null;
		MoreGiftsHolder giftsHolder = null;
		MoreMessageHolder messageHolder = null;
		RedGameHolder redGameholder = null ;

		// The holder class in the tag always matches mType, because mType never changes after
		// construction; the casts below rely on this.
		if (convertView == null) {
			if ("channel".equals(mType)) {
				channelHolder = new MoreChannelHolder(mActivity);
				convertView = channelHolder.getView();
				convertView.setTag(channelHolder);
			} else if ("user".equals(mType)) {
				userHoler = new MoreUserHolder(mActivity);
				convertView = userHoler.getView();
				convertView.setTag(userHoler);
			} else if ("gift".equals(mType)) {
				giftsHolder = new MoreGiftsHolder(mActivity, mCallType);
				convertView = giftsHolder.getView();
				convertView.setTag(giftsHolder);
			} else if ("message".equals(mType)
					|| "guides".equals(mType)
					|| "information".equals(mType)) {
				messageHolder = new MoreMessageHolder(mActivity, mCallType);
				convertView = messageHolder.getView();
				convertView.setTag(messageHolder);
			}else if ("game".equals(mType)){
				// Unlike the other types, the game row is inflated against the parent for layout
				// params without being attached, and RedGameHolder wraps that view.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.red_item_game, parent, false);
				redGameholder = new RedGameHolder(mActivity, convertView, mDownloadManager, GameDownloadHelper.DOWNLOAD_PAGE_SEARCH_LIST_4);
				convertView.setTag(redGameholder);
			}
		} else {
			if ("channel".equals(mType)) {
				channelHolder = (MoreChannelHolder) convertView.getTag();
			} else if ("user".equals(mType)) {
				userHoler = (MoreUserHolder) convertView.getTag();
			} else if ("gift".equals(mType)) {
				giftsHolder = (MoreGiftsHolder) convertView.getTag();
			} else if ("message".equals(mType)
					|| "guides".equals(mType)
					|| "information".equals(mType)) {
				messageHolder = (MoreMessageHolder) convertView.getTag();
			}else if ("game".equals(mType)){
				redGameholder = (RedGameHolder) convertView.getTag();
			}
		}

		// An mType outside the listed values leaves a fresh row's convertView null and binds
		// nothing.
		if ("channel".equals(mType)) {
			channelHolder.setItemInterface(moreItemInterface);
			channelHolder.setData(listSearch.getListChannelBean().get(position));
		} else if ("user".equals(mType)) {
			userHoler.setItemInterface(moreItemInterface);
			userHoler.setData(listSearch.getListUserInfoBean().get(position));
		} else if ("gift".equals(mType)) {
			giftsHolder.setItemInterface(moreItemInterface);
			giftsHolder.setData(listSearch.getListMessageDetail().get(position));
		} else if ("message".equals(mType)
				|| "guides".equals(mType)
				|| "information".equals(mType)) {
			messageHolder.setItemInterface(moreItemInterface);
			messageHolder.setData(listSearch.getListMessageDetail().get(position), mType);
		}else if ("game".equals(mType)){
			redGameholder.setData(listSearch.getListRedGame().get(position));
			redGameholder.setLineViewHeight(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_03));
			redGameholder.hiddenLine();
			// A new listener captures the bean at this position. It opens the game detail and,
			// unlike the other row types, does not go through commitStatistics.
			convertView.setOnClickListener(new RedGameItemclicker(listSearch.getListRedGame().get(position)));
			if(map != null){
				// Registers the holder under the bound game's id so the caller can reach the row
				// that shows a given game.
				map.put(listSearch.getListRedGame().get(position).getId(), redGameholder);
			}
		}
		return convertView;
	}

	/**
	 * The SearchMoreActivity check is tried first. A host that is neither that activity nor call
	 * type 2 records nothing.
	 */
	private void commitStatistics() {
		if (mActivity instanceof SearchMoreActivity) {
			((SearchMoreActivity) mActivity).commitStatistics(false);
		} else if (mCallType == 2) {
			FloatWindowBroatcastHelper.searchMoreCommitStaticBroadcast(mActivity);
		}
	}
	
	
	/**
	 * Holds one game row's bean so that a click opens that game's detail page.
	 */
	class RedGameItemclicker implements View.OnClickListener {

		private RedGameBean mBean;

		public RedGameItemclicker(RedGameBean bean) {
			this.mBean = bean;
		}

		@Override
		public void onClick(View v) {
			MessageActivityEntry.enterGameDetailActivity(mActivity, mBean.getId(), false);
		}
	}
}
