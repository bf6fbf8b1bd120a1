/*
 * Binds one recommendation section of the game detail page. It shows a title row chosen by a
 * numeric type, and above it hands a list of related games to an inner GameDetailRelatedHolder.
 * The constructor finds the title views and builds the inner holder. setGameDetail, setPosition,
 * setMap and setGameInfoMap only store state that setData reads later, so they must be called
 * before setData. setData picks the title, works out the download-page action from the data type
 * and passes action, height type, position, both maps and the game list to the inner holder.
 */
package com.oblalio.game.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.home.bean.HomeGameMainListData;

import java.util.List;
import java.util.Map;

public class DetailRecomGameItemHolder  {
	
	private View gameInfoTipsTitle;
    private TextView tipsTitleTxt;
    private View itemTitle;
    private TextView itemTitleTxt;
    private GameDetailRelatedHolder holder;
    
    private Map<String, HomeGameHolderTypeBean> map;
    private Map<String,Object> gameInfoMap;
    private int position;
    private Context context;
    private GameDetailBean gameDetail;
    
    private GameDownloadManager downloadManager;//下载管理
    /**
     * Set in the constructor, but every setData call overwrites it, so the constructor value is
     * only kept until the first bind.
     */
    private String action;
	
	public DetailRecomGameItemHolder(Context context,View view,GameDownloadManager downloadManager,String action){
		this.context=context;
		this.downloadManager=downloadManager;
		this.action=action;
		findView(view);
	}
	

	/**
	 * The right-hand label of the item title row is always hidden. The inner holder starts with
	 * the _10 action until setData replaces it.
	 */
	private void findView(View view){
		gameInfoTipsTitle = view.findViewById(R.id.game_info_tips_title);
        itemTitle = view.findViewById(R.id.item_title);
        tipsTitleTxt = (TextView) view.findViewById(R.id.tips_title_txt);
        itemTitleTxt = (TextView) view.findViewById(R.id.gdih_tv_left);
        view.findViewById(R.id.gdih_tv_right).setVisibility(View.GONE);
        holder=new GameDetailRelatedHolder(context,view,downloadManager,GameDownloadHelper.DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_10);
	}
	
	public void setGameDetail(GameDetailBean gameDetail){
		this.gameDetail=gameDetail;
	}
	
	public void setPosition(int position){
		this.position=position;
	}
	
	public void setMap(Map<String,HomeGameHolderTypeBean> map){
		this.map=map;
	}
	
	public void setGameInfoMap(Map<String,Object> gameInfoMap){
		this.gameInfoMap=gameInfoMap;
	}
	
	

	/**
	 * Type 0 shows the tips header with the game name, 1 shows the item title with the game
	 * category, and 2 or any other value hides both. Types 0 and 1 read gameDetail, so it must be
	 * set first.
	 */
	public void setData(HomeGameMainListData data,int showTitleType){
		
		switch (showTitleType) {
		case 0:
			// Html.fromHtml renders the font tag, so only the game name is drawn in green inside
			// the sentence.
			String text = "下载<font color='#2dbe60'>" + gameDetail.getName() + "</font>的人，还下载了";
			tipsTitleTxt.setText(Html.fromHtml(text));
			gameInfoTipsTitle.setVisibility(View.VISIBLE);
			itemTitle.setVisibility(View.GONE);
			break;
		case 1:
			String categoryTitle = "更多" + gameDetail.getCategory() + "类游戏";
			itemTitleTxt.setText(categoryTitle);
			itemTitle.setVisibility(View.VISIBLE);
			gameInfoTipsTitle.setVisibility(View.GONE);
			break;
		case 2:
			gameInfoTipsTitle.setVisibility(View.GONE);
			itemTitle.setVisibility(View.GONE);
			break;
		default:
			gameInfoTipsTitle.setVisibility(View.GONE);
			itemTitle.setVisibility(View.GONE);
		}
		// Lattice data maps to the _10 action and every other data type maps to _11. The choice is
		// passed to the inner holder before its data is set.
		if (data.getDataType()==HomeGameMainListData.LATTICEDATATYEP) {
			action=GameDownloadHelper.DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_10;
		}else {
			action=GameDownloadHelper.DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_11;
		}
		
		holder.setAction(action);
		holder.setItemHeightType(data.getItemHeightType());
		holder.setPosition(position);
		holder.setMap(map);
		holder.setGameInfoMap(gameInfoMap);
		// Raw cast: getObjData must hold the list of games that the inner holder renders.
		holder.setData((List)data.getObjData());
		
	}
	
	/**
	 * Returns the one inner holder built in findView; setData reuses the same instance on every
	 * call.
	 */
	public GameDetailRelatedHolder getGameItemHolder(){
		return holder;
	}
}
