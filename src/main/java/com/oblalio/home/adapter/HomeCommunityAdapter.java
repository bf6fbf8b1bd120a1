/*
 * Adapter over a mixed list: HomeTopicBean entries become topic rows, and every other entry
 * becomes a my-game row bound from a List. For a new view, getView inflates the layout and tags it
 * with a holder. For a recycled view, it reads the holder back from the tag. It then binds the
 * row's data through that holder.
 */
package com.oblalio.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.group.R;
import com.oblalio.home.bean.HomeTopicBean;

import java.util.List;

public class HomeCommunityAdapter extends BaseAdapter {
	
	private static final int MYCHANNELITEM = 0;
	private static final int TOPICITEM = 1;
	private List<Object> data;
	private Activity activity;
	
	public HomeCommunityAdapter(Activity activity, List<Object> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Anything that is not a HomeTopicBean gets the my-game type, and getView then casts it to
		// List, so such entries must be lists.
		if (data.get(position) instanceof HomeTopicBean) {
			return TOPICITEM;
		} else {
			return MYCHANNELITEM;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two type constants. The list only recycles a view into a row of the same
		// type, which keeps the holder casts from the tag matching.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeMyGameHolder mMyGameHolder = null;
		HomeTopicHolder mHomeTopicHolder = null;
		if (null == convertView) {
			switch (getItemViewType(position)) {
				case MYCHANNELITEM:
					// Inflated with no parent, so the layout's root layout parameters are not
					// applied here.
					convertView = LayoutInflater.from(activity).inflate(R.layout.home_my_game_item, null);
					mMyGameHolder = new HomeMyGameHolder(convertView);
					convertView.setTag(mMyGameHolder);
					break;
				case TOPICITEM:
					convertView = LayoutInflater.from(activity).inflate(R.layout.home_topic_item, null);
					mHomeTopicHolder = new HomeTopicHolder(convertView);
					convertView.setTag(mHomeTopicHolder);
					break;
				default:
					break;
			}
		} else {
			switch (getItemViewType(position)) {
				case MYCHANNELITEM:
					mMyGameHolder = (HomeMyGameHolder) convertView.getTag();
					break;
				case TOPICITEM:
					mHomeTopicHolder = (HomeTopicHolder) convertView.getTag();
					break;
	
				default:
					break;
			}
		}
		Object object = data.get(position);
		
		switch (getItemViewType(position)) {
			case MYCHANNELITEM:
				mMyGameHolder.refresh((List) object, 1);
				break;
			case TOPICITEM:
				HomeTopicBean mHomeTopicBean = (HomeTopicBean) object;
				mHomeTopicHolder.refreshData(mHomeTopicBean.detail, mHomeTopicBean.channelBean, mHomeTopicBean.getHomeType(),1);
				break;
			default:
				break;
		}
		return convertView;
	}
	
}
