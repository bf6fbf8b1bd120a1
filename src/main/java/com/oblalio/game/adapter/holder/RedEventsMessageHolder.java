/*
 * Builds a vertical list of event rows inside one LinearLayout, which callers take from getView()
 * and place in their own layout. The constructor creates the empty container once. Each setData
 * call stores the list and rebuilds every row, inflating one item view per message and binding it
 * through TopicTopHolder.
 */
package com.oblalio.game.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicTopHolder;
import com.oblalio.message.bean.GameGroupEventsMessage;

import java.util.List;

public class RedEventsMessageHolder {
    private Context context;

    private LinearLayout layout;

    private List<GameGroupEventsMessage> eventsMessages;

    public RedEventsMessageHolder(Context context) {
	this.context = context;
	initView();
    }

    public View getView() {
	return layout;
    }

    public void setData(List<GameGroupEventsMessage> eventsMessages) {
	this.eventsMessages = eventsMessages;
	loadView();
    }

    private void initView() {
	layout = new LinearLayout(context);
	// AbsListView params let the container sit directly as a row of a list-type parent: full
	// width, with a height that fits its rows.
	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	layout.setLayoutParams(layoutParams);
	layout.setOrientation(LinearLayout.VERTICAL);
    }

    private void loadView() {
	// Clearing first means a null or empty list leaves no rows, and repeated setData calls never
	// stack duplicate rows.
	layout.removeAllViews();
	if (eventsMessages != null && !eventsMessages.isEmpty()) {
	    int num = 0;
	    for (GameGroupEventsMessage groupEventsMessage : eventsMessages) {
		View itemView = LayoutInflater.from(context).inflate(
			R.layout.group_topic_list_events_item_view, layout,
			false);

		TopicTopHolder holder = new TopicTopHolder(context, itemView);

		// The flag is true only for the last message; with three messages, num runs 0, 1, 2 and
		// only 2 equals size - 1.
		holder.setData(groupEventsMessage, num == (eventsMessages.size() - 1),
			TopicTopHolder.HOMEEVENTS);
		layout.addView(itemView);
		num++;
	    }
	}

    }
}
