/*
 * Lists recommended games for a game detail page, one HomeGameMainListData per row, all in the
 * same layout. For each row, getView works out whether it starts a new group of data type, so the
 * holder can decide on a section title. The detail bean and both maps come in through setters, are
 * held here, and are pushed into the reused holder on every bind.
 */
package com.oblalio.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.game.adapter.holder.DetailRecomGameItemHolder;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.home.bean.HomeGameMainListData;

import java.util.List;
import java.util.Map;

public class GameDetailRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<HomeGameMainListData> recomGameDatas;
	private LayoutInflater layoutInflater;
	private GameDownloadManager downloadManager; // 下载的管理类
	private GameDetailBean gameDetail;//游戏详情数据
	private Map<String, HomeGameHolderTypeBean> map;
	private Map<String,Object> gameInfoMap;//绑定列表项用

	/**
	 * The list is stored by reference, so changes made by the caller are seen by getCount and
	 * getView.
	 */
	public GameDetailRecommendAdapter(Context context,List<HomeGameMainListData> recomGameDatas, GameDownloadManager downloadManager) {
		super();
		this.context = context;
		this.recomGameDatas = recomGameDatas;
		this.downloadManager = downloadManager;
		layoutInflater = LayoutInflater.from(context);
	}
	public void setGameDetail(GameDetailBean gameDetail){
		this.gameDetail = gameDetail;
	}
	/**
	 * @param map the map to set
	 */
	public void setMap(Map<String, HomeGameHolderTypeBean> map) {
		this.map = map;
	}
	
	public void setGameInfoMap(Map<String, Object> gameInfoMap) {
		this.gameInfoMap = gameInfoMap;
	}
	@Override
	public int getCount() {
		return recomGameDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return recomGameDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailRecomGameItemHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.game_detail_related_game_list_item, parent, false);
			holder = new DetailRecomGameItemHolder(context, convertView, downloadManager,GameDownloadHelper.DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_10);
			convertView.setTag(holder);
		}else {
			// Recycled rows reuse the holder kept in the tag, so setup that depends on the row
			// must be redone below.
			holder = (DetailRecomGameItemHolder) convertView.getTag();
		}
		HomeGameMainListData data = recomGameDatas.get(position);
		int typeTitle ;
		// typeTitle is 0 for the first row, 1 when the data type differs from the previous row,
		// and 2 when it repeats. For example, data types A, A, B give 0, 2, 1.
		if (position == 0) {
			typeTitle = 0;
		}else {
			if (recomGameDatas.get(position-1).getDataType() != data.getDataType()) {
				typeTitle = 1;
			}else {
				typeTitle = 2;
			}
		}
		// Every holder setter is re-run on each bind, because a recycled holder still carries the
		// values of the row it showed before.
		holder.setGameDetail(gameDetail);
		holder.setPosition(position);
		holder.setMap(map);
		holder.setGameInfoMap(gameInfoMap);
		holder.setData(data,typeTitle);
		return convertView;
	}

}
