/*
 * Shows the "my community" section: sets the title, creates the channel grid adapter on the first
 * refresh and reuses it afterwards, and sets the grid's height to the number of rows it needs.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.home.bean.AttenTionChannelInfoBean;

import java.util.List;

public class HomeMyGameHolder {
	
	private TextView titleTxt;
	private GridView gridView;
	private Context context;
	private HomeMyGameAdapter adapter;
	/**
	 * Match the adapter's type codes 1 and 2, which choose the statistics event logged on a
	 * channel click.
	 */
	public static final int HOMETYPE = 1;
	public static final int REDTYPE = 2;
	private int TEAM_MAX_COL = 4;
	
	public HomeMyGameHolder(View convertView){
		context = convertView.getContext();
		gridView = (GridView) convertView.findViewById(R.id.id_home_my_game_gridview);
		titleTxt = (TextView) convertView.findViewById(R.id.recomm_title_name_textV);
		convertView.findViewById(R.id.recomm_title_more_textV).setVisibility(View.GONE);
	}
	
	public void refresh(List<AttenTionChannelInfoBean> myGames,int type){
		titleTxt.setText("我的社区");
		
		if(null == adapter){
			// The type is read only here; later refreshes go through updateData and keep the first
			// type.
			adapter = new HomeMyGameAdapter(context, myGames,type);
			gridView.setAdapter(adapter);
		}else{
			adapter.updateData(myGames);
		}
		
		// Rounds up to whole rows of four: 9 channels give 2 + 1 = 3 rows, 8 give 2, and an empty
		// list gives height 0.
		int col = (myGames.size() / TEAM_MAX_COL) + (myGames.size() % TEAM_MAX_COL == 0 ? 0 : 1) ;
			gridView.getLayoutParams().height =  context.getResources().getDimensionPixelSize(R.dimen.dp_110)* col;
	}

}
