/*
 * Feeds the search result list with one section row per SearchBean. getView picks a holder by the
 * bean's type: it creates the holder and its view on a fresh row, or reads the holder back from
 * the tag of a recycled one. It then calls fillData with the current keyword and CALL_TYPE_SEARCH.
 * The keyword and the list are replaced from outside through setKeyWord and updateList_Bean, and
 * the download manager and map go only to the red-game holder.
 */
package com.oblalio.search.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.search.bean.SearchBean;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

	/**
	 * The section holders cap their rows with SearchItemHolder.MAX_ITEMS, not with this value.
	 */
	public static final int MAX_ITEMS = 2;
	private List<SearchBean> listBean;

	private GameDownloadManager mDownloadManager;

	private Activity mActivity;

	private String mKeyword = "";

	private Map<String, RedGameHolder> map;

	public SearchAdapter(Activity activity, List<SearchBean> list_bean,GameDownloadManager downloadManager,Map<String, RedGameHolder> map) {
		this.mActivity = activity;
		this.listBean = list_bean;
		this.mDownloadManager = downloadManager;
		this.map = map;
		
	}

	/**
	 * Leading and trailing spaces are trimmed, so " abc " reaches the holders as "abc"; keyword
	 * must not be null.
	 */
	public void setKeyWord(String keyword) {
		mKeyword = keyword.trim();
	}

	/**
	 * Only swaps the reference; the list shows the new data once the adapter is notified of a data
	 * change.
	 */
	public void updateList_Bean(List<SearchBean> list_bean) {
		this.listBean = list_bean;
	}

	@Override
	public int getCount() {
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView requires each type to lie in 0 to getViewTypeCount() - 1, so every SearchBean type
	 * here must be below SEARCH_ADAPTER_VIEWTYPE_COUNT.
	 */
	@Override
	public int getItemViewType(int position) {
		return listBean.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return SearchItemHolder.SEARCH_ADAPTER_VIEWTYPE_COUNT;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchItemHolder holder = null;
		try {
			if (convertView == null) {
				if (getItemViewType(position) == SearchBean.CHANNEL_TYPE) {
					holder = new GroupHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				} else if (getItemViewType(position) == SearchBean.PLAYER_TYPE) {
					holder = new UserHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				} else if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
					holder = new TopicHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				} else if (getItemViewType(position) == SearchBean.STRATEGY_TYPE) {
					holder = new StrategyHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				} else if (getItemViewType(position) == SearchBean.GIFTS_TYPE) {
					holder = new GiftsHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				} else if (getItemViewType(position) == SearchBean.CONSULTATION_TYPE) {
					holder = new ConsultationHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}  else if (getItemViewType(position) == SearchBean.RED_GAME) {
					holder = new SearchRedGameHolder(mDownloadManager,map);
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}  
			} else {
				// ListView only hands back a convertView made for the same view type, so the tag
				// cast matches the branch.
				if (getItemViewType(position) == SearchBean.CHANNEL_TYPE) {
					holder = (GroupHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.PLAYER_TYPE) {
					holder = (UserHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
					holder = (TopicHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.STRATEGY_TYPE) {
					holder = (StrategyHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.GIFTS_TYPE) {
					holder = (GiftsHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.CONSULTATION_TYPE) {
					holder = (ConsultationHolder) convertView.getTag();
				} else if (getItemViewType(position) == SearchBean.RED_GAME) {
					holder = (SearchRedGameHolder) convertView.getTag();
				}
			}
			holder.fillData(listBean.get(position), mKeyword, getItemViewType(position), SearchItemHolder.CALL_TYPE_SEARCH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
