/*
 * Binds a grid of related-game recommendations on a game detail screen, plus a divider line. The
 * owner sets position, the download map, the button-state map and the item height type, then calls
 * setData, which reads those fields; setters called afterwards only matter at the next setData.
 * The first setData builds a RelatedGameAdapter and attaches it to the grid. Later calls push the
 * same settings into that adapter and refresh it. Tapping an item opens that game's detail screen
 * and records a statistics event with the game's id and type.
 */
package com.oblalio.game.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.List;
import java.util.Map;

/**
 * 游戏详情的"相关热门推荐"Holder
 * 
 */
public class GameDetailRelatedHolder {
	
	private Context context ;
	private GridView gridView ;
	private View line ;
	private RelatedGameAdapter adapter ;
	private GameDownloadManager downloadManager ;
	private int itemHeightType = 1 ;//默认大一点的
	
	private String page ;
	private int position ;
	private Map<String, Object> gameInfoMap ;
	private Map<String, HomeGameHolderTypeBean> map ;
	
	/**
	 * addListener can run before any adapter exists because the click handler reads the adapter
	 * field only when an item is tapped, and items appear only after setData has attached it.
	 */
	public GameDetailRelatedHolder(Context context, View view, GameDownloadManager downloadManager, String page){
		this.context = context ;
		this.downloadManager = downloadManager ;
		this.page = page ;
		findView(view);
		addListener() ;
	}
	
	private void findView(View view){
		gridView = (GridView) view.findViewById(R.id.id_game_detail_related_gridview) ;
		line = view.findViewById(R.id.game_detail_related_line_view) ;
	}
	
	/**
	 * Only affects an adapter created later: page reaches the adapter solely through its
	 * constructor in setData.
	 */
	public void setAction(String page){
		this.page = page ;
	}
	
	/**
	 * 设置itemHeightType
	 * @param itemHeightType
	 */
	public void setItemHeightType(int itemHeightType){
		this.itemHeightType = itemHeightType ;
	}
	
	/**
	 * 设置线的高度
	 * @param height
	 */
	public void setLineViewHeight(int height){
		if(height > 0){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
			return ;
		}
		ViewGroup.LayoutParams params = line.getLayoutParams() ;
		// Without layout params the line is still made visible, but its height and color stay as
		// they were.
		if(null != params){
			params.height = height ;
			line.requestLayout(); 
			if(height > 3){
				line.setBackgroundColor(0xffeaeaea) ;
			}else{
				line.setBackgroundColor(0xffc9c9c9) ;
			}
		}
	}
	
	/**
	 * 设置卡片位置
	 * @param position
	 */
	public void setPosition(int position){
		this.position = position ;
	}
	
	/**
	 * 设置下载的MAP缓存
	 * @param map
	 */
	public void setMap(Map<String, HomeGameHolderTypeBean> map){
		this.map = map ;
	}
	
	/**
	 * 设置按钮状态MAP缓存
	 * @param gameInfoMap
	 */
	public void setGameInfoMap(Map<String, Object> gameInfoMap){
		this.gameInfoMap = gameInfoMap ;
	}
	
	/** 
	 * 绑定数据
	 * @param data
	 */
	public void setData(List<RedGameBean> data){
		if(adapter == null){
			// map and page are passed only here, so setMap or setAction after the first setData
			// never reach the existing adapter.
			adapter = new RelatedGameAdapter(context, data, downloadManager, map, page) ;
			adapter.setGameLists(data, position);
			adapter.setGameInfoMap(gameInfoMap);
			adapter.setItemHeightType(itemHeightType);
			gridView.setAdapter(adapter) ;
		}else{
			// The settings go in before the new list, then notifyDataSetChanged redraws the grid
			// with both.
			adapter.setGameInfoMap(gameInfoMap);
			adapter.setItemHeightType(itemHeightType);
			adapter.setGameLists(data, position);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void addListener(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is fetched through the adapter, and anything that is not a RedGameBean
				// is ignored.
				Object object = adapter.getItem(position) ;
				if(object instanceof RedGameBean){
					RedGameBean redGameBean = (RedGameBean) object ;
					MessageActivityEntry.enterGameDetailActivity(context, redGameBean.getId(),false);
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1922,  AppDefine.NA, GameDownloadHelper.DOWNLOAD_PAGE_GAMEDETAIL_RECOMMEND, AppDefine.NA, redGameBean.getId(), redGameBean.getType() +"", AppDefine.NA);
				}
			}
		});
	}
	
	/**
	 * 获取GridView
	 * @return
	 */
	public GridView getGridView(){
		return gridView ;
	}
}
