/*
 * Wraps a GridView of game entries. The first setData builds a RelatedGameAdapter from the
 * download manager, type map, game info map and item height type, then attaches it. Later calls
 * only push the new list, column count and height type and notify the adapter. A tap on a
 * RedGameBean item opens its detail screen and records a statistics event.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.adapter.holder.RelatedGameAdapter;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.List;
import java.util.Map;

/**
 * @description 游戏专题 推荐专题
 */
public class HomeGameGridViewItemHolder {
	private Context context;
	
	private GridView gridView;
	private int itemHeightType = 1;// 1代表大的
	private View line;
	private Map<String , HomeGameHolderTypeBean> map;
	private RelatedGameAdapter adapter;
	
	/**
	 * Handed to the adapter only when it is created, so it must be set before the first setData to
	 * take effect.
	 */
	private Map<String , Object> gameInfoMap;
	
	private GameDownloadManager downloadManager;
	
	public HomeGameGridViewItemHolder(Context context, View view , GameDownloadManager downloadManager , Map<String , HomeGameHolderTypeBean> map , boolean isFixImgSize) {
		this.context = context;
		this.downloadManager = downloadManager;
		this.map = map;
		findView(view);
		addListener();
	}
	
	public void setGameInfoMap(Map<String , Object> gameInfoMap ){
		this.gameInfoMap = gameInfoMap;
	}
	
	private void findView(View view) {
		gridView = (GridView) view.findViewById(R.id.id_gv_home_game_gridview);
		
		line = view.findViewById(R.id.id_iv_home_game_gridview_line_view);
	}
	
	/**
	 * Takes effect at the next setData, which passes it to the adapter.
	 */
	public void setItemHeightType(int itemHeightType) {
		this.itemHeightType = itemHeightType;
	}
	
	public void setData(List<RedGameBean> mLaterlyPlayedRedGameBeanList, int numColumns) {
		
		// Built on the first call, once a list is available. Later calls reuse it, so the grid
		// keeps the same adapter.
		if (adapter == null) {
			adapter = new RelatedGameAdapter(context,mLaterlyPlayedRedGameBeanList, downloadManager, map , GameDownloadHelper.DOWNLOAD_PAGE_HOME_GAME_1);
			adapter.setGameLists(mLaterlyPlayedRedGameBeanList, numColumns);
			adapter.setGameInfoMap(gameInfoMap);
			adapter.setItemHeightType(itemHeightType);
			gridView.setAdapter(adapter);
		} else {
			adapter.setGameLists(mLaterlyPlayedRedGameBeanList, numColumns);
			adapter.setItemHeightType(itemHeightType);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void addListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items can only be tapped after setData has set the adapter on the grid, so
				// adapter is non-null here. Items that are not RedGameBean are ignored.
				Object object = adapter.getItem(position);
				if(object instanceof RedGameBean) {
					RedGameBean mRedGameBean = (RedGameBean) object;
					MessageActivityEntry.enterGameDetailActivity(context, mRedGameBean.getId(), false);
					StatisticsUtil.statisticsDataHelper(context,
							AppDefine.NA, StatisticsConstant.ACTION_1922, AppDefine.NA, GameDownloadHelper.DOWNLOAD_PAGE_HOME_GAME_1, AppDefine.NA, mRedGameBean.getId(), "" + mRedGameBean.getType() , AppDefine.NA);
				}
			}
			
		});
	}
	
	public GridView getGridView() {
		return gridView;
	}
	
	public void setLineViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
		if(layoutParams != null) {
			layoutParams.height = height;
			line.requestLayout();
			// Lines taller than 3 px get one fixed color and thinner lines get the other.
			// requestLayout applies the new height.
			if(height > 3) {
				line.setBackgroundColor(0xffeaeaea);
			}else {
				line.setBackgroundColor(0xffc9c9c9);
			}
		}
	}
}
