/*
 * Lists every result of one search category in the floating window. mType decides both which
 * SearchBean list feeds the rows and which holder class draws them. getCount reads the size of the
 * matching list, and getView creates or reuses the holder from the view tag and then binds the
 * item at the position. Channel, user, gift and message-like rows share moreItemInterface, whose
 * callback sends statistics either to a SearchMoreActivity context or, for callType 2, as a
 * broadcast. Game rows open the game detail when clicked and are recorded in the shared map under
 * their game id.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.floattest.custom.FloatMoreChannelHolder;
import com.oblalio.floattest.custom.FloatMoreGiftsHolder;
import com.oblalio.floattest.custom.FloatMoreMessageHolder;
import com.oblalio.floattest.custom.FloatMoreUserHolder;
import com.oblalio.floattest.custom.FloatRedGameHolder;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.SearchMoreActivity;
import com.oblalio.search.adapter.more.SearchMoreItemInterface;
import com.oblalio.search.bean.SearchBean;

import java.util.Map;

public class FloatSearchMoreAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Recognised values are channel, user, gift, message, guides, information and game. Gift,
	 * message, guides and information all read getListMessageDetail.
	 */
	private String mType;

	private SearchBean listSearch;

	/** 总数 */
	private int i_size = 0;

	private int mCallType;

	/** 游戏ID对应的条目持有者 */
	private Map<String, FloatRedGameHolder> map;

	/** 下载管理 */
	private GameDownloadManager mDownloadManager;
	
	private FloatFramePageView current;

	public FloatSearchMoreAdapter(FloatFramePageView current, Context activity, String type, String keyword, SearchBean bean, int callType, GameDownloadManager downloadManager, Map<String, FloatRedGameHolder> map) {
		super();
		listSearch = new SearchBean();
		this.current = current;
		this.context = activity;
		this.mType = type;
		this.listSearch = bean;
		this.mCallType = callType;
		this.mDownloadManager = downloadManager;
		this.map = map;

	}

	/**
	 * Only swaps the reference; the list redraws with the new data after the usual BaseAdapter
	 * notifyDataSetChanged call.
	 */
	public void updateData(SearchBean listSearchbean) {
		listSearch = listSearchbean;
	}

	@Override
	public int getCount() {

		// No cap here, unlike FloatSearchMessageAdapter: mType "guides" with 7 messages gives 7
		// rows.
		if (listSearch != null) {
			if ("channel".equals(mType)) {
				i_size = listSearch.getListChannelBean() != null ? listSearch.getListChannelBean().size() : 0;
			} else if ("user".equals(mType)) {
				i_size = listSearch.getListUserInfoBean() != null ? listSearch.getListUserInfoBean().size() : 0;
			} else if ("guides".equals(mType) || "message".equals(mType)||"gift".equals(mType)||"information".equals(mType)) {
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
		// Returns the position itself as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FloatMoreChannelHolder channelHolder = null;
		FloatMoreUserHolder userHoler = null;
		FloatMoreGiftsHolder giftsHolder = null;
		FloatMoreMessageHolder messageHolder = null;
		FloatRedGameHolder redGameholder = null;
		// One adapter has a single mType, so a recycled view always carries the holder class that
		// the matching cast below expects. Game rows inflate red_item_game here, while the other
		// holders build their own view.
		if (convertView == null) {
			if ("channel".equals(mType)) {
				channelHolder = new FloatMoreChannelHolder(context);
				convertView = channelHolder.getView();
				convertView.setTag(channelHolder);
			} else if ("user".equals(mType)) {
				userHoler = new FloatMoreUserHolder(context);
				convertView = userHoler.getView();
				convertView.setTag(userHoler);
			} else if ("gift".equals(mType)) {
				giftsHolder = new FloatMoreGiftsHolder(current, context, mCallType);
				convertView = giftsHolder.getView();
				convertView.setTag(giftsHolder);
			}else if ("message".equals(mType)||"guides".equals(mType)||"information".equals(mType)) {
				messageHolder = new FloatMoreMessageHolder(current, context, mCallType);
				convertView = messageHolder.getView();
				convertView.setTag(messageHolder);
			} else if ("game".equals(mType)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.red_item_game, parent, false);
				redGameholder = new FloatRedGameHolder(context, convertView, mDownloadManager, GameDownloadHelper.DOWNLOAD_PAGE_SEARCH_LIST_4);
				convertView.setTag(redGameholder);
			}
		} else {
			if ("channel".equals(mType)) {
				channelHolder = (FloatMoreChannelHolder) convertView.getTag();
			} else if ("user".equals(mType)) {
				userHoler = (FloatMoreUserHolder) convertView.getTag();
			} else if ("gift".equals(mType)) {
				giftsHolder = (FloatMoreGiftsHolder) convertView.getTag();
			} else if ("message".equals(mType)||"guides".equals(mType)||"information".equals(mType)) {
				messageHolder = (FloatMoreMessageHolder) convertView.getTag();
			} else if ("game".equals(mType)) {
				redGameholder = (FloatRedGameHolder) convertView.getTag();
			}
		}

		// Binding runs for both new and recycled rows, with the item taken from the list that
		// getCount measured.
		if ("channel".equals(mType)) {
			channelHolder.setItemInterface(moreItemInterface);
			channelHolder.setData(listSearch.getListChannelBean().get(position));

		} else if ("user".equals(mType)) {
			userHoler.setItemInterface(moreItemInterface);
			userHoler.setData(listSearch.getListUserInfoBean().get(position));

		} else if ("gift".equals(mType)) {
			giftsHolder.setItemInterface(moreItemInterface);
			giftsHolder.setData(listSearch.getListMessageDetail().get(position));

		} else if ("message".equals(mType)||"guides".equals(mType)||"information".equals(mType)) {
			messageHolder.setItemInterface(moreItemInterface);
			// The message holder also receives mType, since three categories share it.
			messageHolder.setData(listSearch.getListMessageDetail().get(position), mType);

		} else if ("game".equals(mType)) {
			redGameholder.setData(listSearch.getListRedGame().get(position));
			// Sets the row's divider line height from the dp_03 dimension resource.
			redGameholder.setLineViewHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_03));
			// A new listener per bind captures the game bean at this position.
			convertView.setOnClickListener(new RedGameItemclicker(listSearch.getListRedGame().get(position)));
			// The map is optional; without it, game holders are not recorded.
			if (map != null) {
				map.put(listSearch.getListRedGame().get(position).getId(), redGameholder);
			}
		}

		return convertView;
	}

	/**
	 * Opens the game detail for the bean captured at bind time, passing false as the third
	 * argument.
	 */
	class RedGameItemclicker implements View.OnClickListener {
		private RedGameBean mBean;

		public RedGameItemclicker(RedGameBean bean) {
			mBean = bean;

		}

		@Override
		public void onClick(View v) {
			MessageActivityEntry.enterGameDetailActivity(context, mBean.getId(), false);
		}

	}

	/**
	 * Shared by all non-game holders; their clicks call back into commitStatistics.
	 */
	private SearchMoreItemInterface moreItemInterface = new SearchMoreItemInterface() {

		@Override
		public void clickerCommitStatistics() {
			commitStatistics();
		}
	};

	/**
	 * A SearchMoreActivity context is checked first and receives commitStatistics(false).
	 * Otherwise callType 2 sends the broadcast, and any other callType records nothing.
	 */
	private void commitStatistics() {
		if (context instanceof SearchMoreActivity) {
			((SearchMoreActivity) context).commitStatistics(false);
		} else if (mCallType == 2) {
			FloatWindowBroatcastHelper.searchMoreCommitStaticBroadcast(context);

		}
	}

}
