/*
 * Adapter for the tag grid that shows one text cell per game category, labelled with the category
 * name. updateGameTagInso swaps in a new list and tells the grid to redraw.
 */
package com.oblalio.game.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.group.R;

import java.util.List;

/**
 * 游戏详情标签列表Adapter
 *
 */
public class GameDetailTagInfoAdapter extends BaseAdapter{

	private Context context;
	private List<GameCategoryBean> gameTagList;

	public GameDetailTagInfoAdapter(Context context, List<GameCategoryBean> gameTagList) {
		this.context = context;
		this.gameTagList = gameTagList;
	}
	
	public void updateGameTagInso(List<GameCategoryBean> gameTagList){
		this.gameTagList = gameTagList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return gameTagList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagHolder tagHolder = null;
		// A row view is inflated and given a TagHolder only when none is recycled, so findViewById
		// runs once per row view.
		if (convertView == null) {
			tagHolder = new TagHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.game_detail_tag_info_item, parent, false);
			tagHolder.tagTxt = (TextView) convertView.findViewById(R.id.game_detail_tag_info_item_txt);
			convertView.setTag(tagHolder);
		} else {
			tagHolder = (TagHolder) convertView.getTag();
		}

		GameCategoryBean gameCategoryBean = gameTagList.get(position);
		tagHolder.tagTxt.setText(gameCategoryBean.getCategoryName());
		return convertView;
	}
	
	class TagHolder{
		TextView tagTxt;
	}

}
