/*
 * Shows the game section of a search result page, with up to three games in the holder's list view
 * and a "more" entry once more than three exist. Each row is bound through a RedGameHolder that
 * uses the shared download manager. The holder bound to each game id is put into the map passed
 * in, so its owner can reach the row showing a given game. A row click logs event 6410 and opens
 * that game's detail page. "More" copies the full list into a new SearchBean of red-game type and
 * opens the "game" more screen.
 */
package com.oblalio.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchRedGameHolder extends SearchItemHolderImpl {

	/**
	 * Full game list from the last fillData; it sets the "more" visibility and is the list copied
	 * when "more" is clicked.
	 */
	private List<RedGameBean> beans;

	private GameDownloadManager downloadManager;

	/**
	 * Owned by the caller; the keys are game ids and the values are the holders last bound to
	 * them.
	 */
	private Map<String, RedGameHolder> map;

	public SearchRedGameHolder(GameDownloadManager mDownloadManager, Map<String, RedGameHolder> map) {
		this.downloadManager = mDownloadManager;
		this.map = map;
	}

	@Override
	public void fillData(SearchBean bean, String searchKey, int type, int callType) {
		beans = bean.getListRedGame();
		// The adapter gets the list from getAdapterDatasource, not beans directly, and is set
		// before super.fillData runs.
		content.setAdapter(new SearchRedGameAdapter(ref.get(), getAdapterDatasource(beans)));
		super.fillData(bean, searchKey, type, callType);
	}

	@Override
	public int getMoreViewVisibility() {
		// Matches the three-row cap: null or up to three games hide "more", and four or more show
		// it.
		return (beans == null ? 0 : beans.size()) <= 3 ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_redgame_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.bindgame_game_tv;
	}

	@Override
	public void onMoreClick(View view) {
		StatisticsUtil.statisticsDataHelper(ref.get(), AppDefine.NA, "6411", AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
		SearchBean bean = new SearchBean();
		// A new list is filled so that the bean handed on does not share the list object held in
		// beans.
		List<RedGameBean> list = new ArrayList<RedGameBean>();
		list.addAll(beans);
		bean.setListRedGame(list);
		bean.setType(SearchBean.RED_GAME);
		SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "game", false);
		commitStatistics();
	}

	public ListView getListView() {
		return content;
	}
	
	class SearchRedGameAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RedGameBean> datas;
		public SearchRedGameAdapter(Context context,List<RedGameBean> datas) {
			this.datas = datas;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Math.min(3, datas == null ? 0 : datas.size());
		}

		@Override
		public RedGameBean getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RedGameHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.red_item_game, parent, false);
				// The download page constant is fixed when the holder is created, so recycled rows
				// keep the same manager and page.
				holder = new RedGameHolder(ref.get(), convertView, downloadManager, GameDownloadHelper.DOWNLOAD_PAGE_SEARCH_LIST_4);
				convertView.setTag(holder);
			} else {
				holder = (RedGameHolder) convertView.getTag();
			}

			RedGameBean bean = getItem(position);
			// Stores the holder before binding, replacing any holder stored earlier under the same
			// game id.
			map.put(bean.getId(), holder);
			holder.setData(bean);
			holder.hiddenLine();
			// A new clicker on each bind ties the click to the game now shown in this row.
			convertView.setOnClickListener(new RedGameItemclicker(bean));
			return convertView;
		}

	}
	
	class RedGameItemclicker implements View.OnClickListener{
		private RedGameBean mBean;
		
		public RedGameItemclicker(RedGameBean bean) {
			mBean = bean;
		}

		@Override
		public void onClick(View v) {
			StatisticsUtil.statisticsDataHelper(
					context, AppDefine.NA, "6410",
					AppDefine.NA, mBean.getId(),mBean.getChannelId(),AppDefine.NA);
			MessageActivityEntry.enterGameDetailActivity(ref.get(), mBean.getId(), false);
		}
		
	}
}
