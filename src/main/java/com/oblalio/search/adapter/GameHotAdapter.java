/*
 * Adapter that shows each GameHotWordBean's word in a TextView from search_game_hot_item, reusing
 * convertView when one is given. A null list gives zero items.
 */
package com.oblalio.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.search.bean.GameHotWordBean;

import java.util.List;

/**
 * 搜索页热门游戏词,每个词一个标签(search_game_hot_item 的根是 TextView)
 */
public class GameHotAdapter extends BaseAdapter {

	private Activity activity;
	private List<GameHotWordBean> list;

	public GameHotAdapter(Activity activity, List<GameHotWordBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GameHotWordBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView wordTv;
		if (convertView == null) {
			// Inflated against the parent but not attached to it, so the layout's own parameters
			// apply. The cast requires the layout root to be a TextView.
			wordTv = (TextView) LayoutInflater.from(activity).inflate(R.layout.search_game_hot_item, parent, false);
		} else {
			wordTv = (TextView) convertView;
		}
		wordTv.setText(getItem(position).getWord());
		return wordTv;
	}
}
