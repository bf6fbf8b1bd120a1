/*
 * Adapter that shows a list of RedGameBean items as game_detail_related_item_layout rows bound by
 * GameGridViewItemHolder, reusing each holder through its row view's tag. The setters only change
 * state and none calls notifyDataSetChanged, so callers must refresh the list themselves. When a
 * holder map is supplied, every bound holder is recorded under its game id and parentPosition, so
 * other code can find the holders showing a given game.
 */
package com.oblalio.game.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGameHolderTypeBean;

import java.util.List;
import java.util.Map;

public class RelatedGameAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflate;

	private List<RedGameBean> gameList;
	
	/**
	 * Applied to the holder on every bind, before setData.
	 */
	private int itemHeightType = 1;
	
	private Map<String, Object> gameInfoMap ;

	private GameDownloadManager downloadManager;
	private Map<String, HomeGameHolderTypeBean> map;
	private int parentPosition;
	private String action;

	public RelatedGameAdapter(Context context, List<RedGameBean> list, GameDownloadManager downloadManager,
			Map<String, HomeGameHolderTypeBean> map, String action) {
		this.context = context;
		this.gameList = list;
		this.downloadManager = downloadManager;
		this.map = map;
		this.action = action;
		inflate = LayoutInflater.from(context);
	}

	/**
	 * parentPosition is the key under which holders are filed in the map; the one-argument
	 * overload keeps the previous value.
	 */
	public void setGameLists(List<RedGameBean> list, int parentPosition) {
		this.gameList = list;
		this.parentPosition = parentPosition;
	}

	public void setGameLists(List<RedGameBean> list) {
		this.gameList = list;
	}
	
	public void setGameInfoMap(Map<String, Object> map){
		this.gameInfoMap = map ;
	}
	
	public void setItemHeightType(int type){
		this.itemHeightType = type ; 
	}

	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameGridViewItemHolder holder;

		if (convertView == null) {
			convertView = inflate.inflate(R.layout.game_detail_related_item_layout, parent, false);
			holder = new GameGridViewItemHolder(context, convertView, downloadManager, action);
			// The map is given to a holder only when its view is first inflated, so a map set
			// later reaches only rows created afterwards.
			holder.setGameInfoMap(gameInfoMap);
			convertView.setTag(holder);
		} else {
			holder = (GameGridViewItemHolder) convertView.getTag();
		}

		RedGameBean gameBean = gameList.get(position);
		
		holder.setItemHeightType(itemHeightType);
		holder.setData(gameBean);

		// A game id seen for the first time gets a new HomeGameHolderTypeBean. The holder is then
		// filed under parentPosition, and put stores the bean whether it is new or already
		// present.
		if (map != null) {
			HomeGameHolderTypeBean holderTypeBean = map.get(gameBean.getId());
			if (holderTypeBean == null) {
				holderTypeBean = new HomeGameHolderTypeBean();
			}
			holderTypeBean.putHolder(parentPosition, holder);
			map.put(gameBean.getId(), holderTypeBean);
		}

		return convertView;
	}

}
