/*
 * Fills the summary card of a game detail screen: an image gallery, the summary text, a grid of
 * category tags, and an entry view leading to the game's group. setData pulls these values from a
 * map under fixed string keys, and reads the GameDetailBean for its id, bind status and group id.
 * The tag adapter is created on the first call that has tags and refreshed on later ones.
 * enterType is read at click time, so it decides whether the entry view opens the group detail
 * screen or finishes the current activity.
 */
package com.oblalio.game.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.view.WemeGallary;
import com.oblalio.group.R;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.List;
import java.util.Map;

/**
 * 游戏详情的"内容摘要"Holder
 * 
 */
public class GameDetailSummaryHolder {
	/**
	 * Tags per grid row, used to work out how many rows the tag grid needs.
	 */
	private static final int TEAM_MAX_COL = 4;
	private WemeGallary gallary;
	private TextView textView;
	private Context mContext;
	private GridView gvGameTagInfo;
	private GameDetailTagInfoAdapter adapter;
	private int enterType = 0 ; //0进入频道详情，其他则关闭当前页面
	private View enterChannel ;
	private String gameId ;

	public GameDetailSummaryHolder(Context context, View view) {
		mContext = context;
		findViews(view);
	}

	private void findViews(View view) {
		gallary = (WemeGallary) view.findViewById(R.id.gdsh_iv_wemeGallary);
		textView = (TextView) view.findViewById(R.id.gdsh_tv_summary);
		gvGameTagInfo = (GridView) view.findViewById(R.id.gdsh_gv_game_tag_infos);
		enterChannel = view.findViewById(R.id.enter_channel_view);
	}
	
	public void setEnterType(int  type){
		this.enterType = type ;
	}
	
	/**
	 * 绑定数据
	 * @param map
	 */
	public void setData(Map<String, Object> map,final GameDetailBean gameBean){
		gameId = gameBean.getId();
		
		// Map values are cast directly, so each key must hold its expected type (String array,
		// String or List of tags) or null, otherwise a ClassCastException is thrown.
		String[] imgUrls = (String[]) map.get("type_summary_item_imgs");
		String[] imgWhs = (String[]) map.get("type_summary_pic_img_whs");
		gallary.showView(imgUrls, imgWhs);

		String summary = (String) map.get("type_summary_item_txt");
		// Special characters are restored only in non-empty text; null or empty text is set
		// unchanged.
		if (!TextUtils.isEmpty(summary)) {
			summary = StringUtil.restoreAllSpecialChar(summary);
		}
		
		final List<GameCategoryBean> gameTagList = (List<GameCategoryBean>)map.get("type_game_tag_list");
		if(gameTagList != null && gameTagList.size() > 0){
			gvGameTagInfo.setVisibility(View.VISIBLE);
			// Despite its name, numcolumn is the row count, a ceiling division by TEAM_MAX_COL.
			// For example, 5 tags give 5/4 + 1 = 2 rows, and 8 tags give 2 + 0 = 2.
			int numcolumn = gameTagList.size()/TEAM_MAX_COL + (gameTagList.size()%TEAM_MAX_COL == 0 ? 0 : 1);
			// The grid height is written directly as one dp_32 row height per row, so it grows
			// with the number of rows.
			gvGameTagInfo.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_32)*numcolumn;
			if (adapter == null) {
				adapter = new GameDetailTagInfoAdapter(mContext, gameTagList);
				gvGameTagInfo.setAdapter(adapter);
			} else {
				adapter.updateGameTagInso(gameTagList);
			}
			
            // Each setData replaces the listener, and the new one captures this call's
            // gameTagList, so a tapped position indexes the list bound here.
            gvGameTagInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GameCategoryBean gameCategoryBean = gameTagList.get(position);
					// mContext is cast to Activity, so the holder must be built with an Activity
					// context.
					EnterActivityUtil.enterGameListActivityByCategory((Activity)mContext, gameCategoryBean.getCategoryId(),
							gameCategoryBean.getCategoryName(), false);
					StatisticsUtil.statisticsDataHelper((Activity)mContext,AppDefine.NA,StatisticsConstant.ACTION_1942,AppDefine.NA,
							gameCategoryBean.getCategoryId(),AppDefine.NA,AppDefine.NA);
				}
			});
		}else{
			gvGameTagInfo.setVisibility(View.GONE);
		}
		
		textView.setText(summary);
		
		//进入渠道逻辑
		if(gameBean.getBindStatus() == 0){
			// INVISIBLE keeps the entry view's space in the layout when bind status is 0. Any
			// other status shows it.
			enterChannel.setVisibility(View.INVISIBLE);
		}else{
			enterChannel.setVisibility(View.VISIBLE);
			enterChannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// enterType is read at click time, so setEnterType after setData still takes
					// effect.
					if(enterType == 0){
						MessageActivityEntry.enterGroupDetailActivity((Activity)mContext, gameBean.getGroupId(), 1, false, false, "",false);
					}else{
						((Activity)mContext).finish();
					}
				}
			});
		}
		
	}

}
