/*
 * Broadcast receiver that reads a uuid extra and removes the first answerList entry whose main
 * post uuid or first-reply uuid equals it, then redraws the adapter. A missing intent or an empty
 * uuid is ignored.
 */
package com.oblalio.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.message.bean.ChannelMessageMain;

/**
 * 帖子或回复被删除的广播：从已解决列表中移除第一条主贴或首条回复uuid相同的项
 */
class QASolvedReceiver extends BroadcastReceiver {

	private QASolvedActivity activity;

	QASolvedReceiver(QASolvedActivity activity) {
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
		for (int i = 0; i < activity.answerList.size(); i++) {
			ChannelMessageMain item = (ChannelMessageMain) activity.answerList.get(i);
			if (uuid.equals(item.getChannelMainMsg().getMainUuid())
					|| (item.getReplyMsg1() != null && uuid.equals(item.getReplyMsg1().getReplyUuid()))) {
				activity.answerList.remove(i);
				break;
			}
		}
		// Checked even when nothing was removed, so after any broadcast with a uuid, an empty list
		// ends in state 4.
		if (activity.answerList.size() == 0) {
			activity.showLoadingState(4);
		}
		activity.answerAdapter.notifyDataSetChanged();
	}
}
