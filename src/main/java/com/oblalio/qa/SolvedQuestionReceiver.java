/*
 * Broadcast receiver that removes the first dataList entry whose main post uuid equals the uuid
 * extra. It sets state 4 when the list is left empty and calls openAnswerPage with the context and
 * uuid, then redraws. Reply uuids are not compared here.
 */
package com.oblalio.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.message.bean.ChannelMessageMain;

/**
 * 问题已解决的广播（slovedquestionbroadcast）：从未解决列表和本地缓存中移除该问题
 */
class SolvedQuestionReceiver extends BroadcastReceiver {

	private QAUnsolvedActivity activity;

	SolvedQuestionReceiver(QAUnsolvedActivity activity) {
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
			if (uuid.equals(((ChannelMessageMain) activity.dataList.get(i)).getChannelMainMsg().getMainUuid())) {
				activity.dataList.remove(i);
				break;
			}
		}
		if (activity.dataList.size() == 0) {
			activity.setLoadingState(4);
		}
		activity.openAnswerPage(context, uuid);
		activity.answerAdapter.notifyDataSetChanged();
	}
}
