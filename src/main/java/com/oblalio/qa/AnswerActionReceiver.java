/*
 * Broadcast receiver that reads a uuid extra and removes the first dataList entry whose main post
 * uuid or first-reply uuid matches it, then redraws the list. A missing intent or an empty uuid is
 * ignored.
 */
package com.oblalio.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.message.bean.ChannelMessageMain;

/**
 * 帖子或回复被删除的广播：从未解决列表中移除第一条主贴或首条回复uuid相同的项，列表空了就不再加载更多
 */
class AnswerActionReceiver extends BroadcastReceiver {

	private QAUnsolvedActivity activity;

	AnswerActionReceiver(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String uuid = intent.getStringExtra("uuid");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		for (int i = 0; i < activity.dataList.size(); i++) {
			ChannelMessageMain item = (ChannelMessageMain) activity.dataList.get(i);
			if (uuid.equals(item.getChannelMainMsg().getMainUuid())
					|| (item.getReplyMsg1() != null && uuid.equals(item.getReplyMsg1().getReplyUuid()))) {
				activity.dataList.remove(i);
				// Stops at the first match, so any later duplicate stays in the list.
				break;
			}
		}
		// Runs even when nothing matched. With an empty list it sets state 4, turns off load-more
		// and posts 200 so the footer follows canLoadMore.
		if (activity.dataList.size() == 0) {
			activity.setLoadingState(4);
			activity.canLoadMore = false;
			activity.handler.sendEmptyMessage(200);
		}
		activity.answerAdapter.notifyDataSetChanged();
	}
}
