/*
 * Sets up the title bar of a game detail section from a numeric section type, and opens the gift
 * list when the bar is tapped. setData stores the type and game bean, resets the bar to visible on
 * white, then each case sets the title and whether the right-hand text shows. The click listener
 * is attached once in findViews. It reads the stored type, the right text's visibility and the
 * bean at tap time, so it acts only after setData has run with type 1.
 */
package com.oblalio.game.adapter.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.group.R;
import com.oblalio.settings.help.SettingsEnterActivity;

/**
 * 游戏详情的Title Holder
 *
 */
public class GameDetailTitleHolder {

	private Context context;
	private TextView rightTextV , titleTextV;
	private View itemTitle ;
	private int type ;
	private GameDetailBean gameBean ;

	public GameDetailTitleHolder(Context context, View view) {
		this.context = context;
		findViews(view);
	}

	private void findViews(View view) {
		itemTitle = view.findViewById(R.id.gdih_item_title_Layout);
		titleTextV = (TextView) view.findViewById(R.id.gdih_tv_left);
		rightTextV = (TextView) view.findViewById(R.id.gdih_tv_right) ;
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The right text is shown only when the gift count is above 1, so with a count of
				// 1 a tap does nothing.
				if(1 == type && rightTextV.getVisibility() != View.GONE){
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1930, AppDefine.NA, AppDefine.NA, AppDefine.NA,AppDefine.NA);
					SettingsEnterActivity.enterGiftListActivity((Activity)context, gameBean.getGroupId(),gameBean.getServerId(), 1);
				}
			}
		});
	}

	/**
	 * 绑定数据
	 * @param titleName
	 */
	@SuppressLint("NewApi")
	public void setData(int type, String titleName,GameDetailBean gameBean){
		this.type = type ;
		this.gameBean = gameBean ;
		//处理不同Title
		itemTitle.setVisibility(View.VISIBLE);
		itemTitle.setBackgroundResource(R.color.white);
		switch (type) {
			case 1:
				itemTitle.setBackgroundResource(R.drawable.group_notify_center_read_bg);
				titleTextV.setText("礼包中心") ;
				// For type 1, titleName must be a decimal integer string, or parseInt throws. "3"
				// shows the count 3 in the right text, while "1" hides the right text.
				if(Integer.parseInt(titleName) > 1){
					rightTextV.setText(Html.fromHtml("全部<font color=#ff9e37> "+titleName+" </font>个礼包"));
					rightTextV.setVisibility(View.VISIBLE);
				}else{
					rightTextV.setVisibility(View.GONE);
				}
				break;
			// Type 3 hides the whole bar, though its title text is still set.
			case 3:
				itemTitle.setVisibility(View.GONE);
				titleTextV.setText("内容摘要") ;
				rightTextV.setVisibility(View.GONE);
				break;
			case 5:
				titleTextV.setText("游戏资讯") ;
				rightTextV.setVisibility(View.GONE);
				break;
			case 7:
				titleTextV.setText("热门推荐") ;
				rightTextV.setVisibility(View.GONE);
				break;
			// Any other type gets only the reset above, and both texts keep what was set before.
			default:
				break;
		}
		
	}

}
