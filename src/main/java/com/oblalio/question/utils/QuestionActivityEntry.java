/*
 * Static helpers that build an Intent for one of the question screens, put channel, user and
 * question ids into it as extras, and start it. Methods that take a plain Context add
 * FLAG_ACTIVITY_NEW_TASK when that context is not an Activity, because Android needs a new task to
 * start an activity from outside an Activity context. enterAnswerSection picks between the
 * grab-order screen and the answer settings screen from a stored per-channel flag.
 */
package com.oblalio.question.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.question.GrabOrderActivity;
import com.oblalio.question.MyQaHistoryActivity;
import com.oblalio.question.MyQaTotalActivity;
import com.oblalio.question.QuestionChatActivity;
import com.oblalio.question.answer.AnswerSettingActivity;
import com.oblalio.question.ask.AskQuestionActivity;
import com.oblalio.question.ask.MappingMatinoActivity;

public class QuestionActivityEntry {

	/*
	 * 进入聊天界面
	 */
	public static void enterQuestionChatActivity(Activity activity,
			String toUserID, String channelId, String serverId,
			String questionId, boolean goKeyBord, String comeFrom) {

		Intent intent = new Intent(activity, QuestionChatActivity.class);
		// These extra keys are written inline rather than taken from QuestionConstants, so the
		// chat screen's reads must use these exact strings.
		intent.putExtra("otherUserId", toUserID);
		intent.putExtra("channelId", channelId);
		intent.putExtra("serverHostId", serverId);
		intent.putExtra("questionId", questionId);
		intent.putExtra("comeFrom", comeFrom);
		intent.putExtra("showKeyboard", goKeyBord);
		activity.startActivity(intent);
	}

	/*
	 * 进入问题记录界面
	 */
	public static void enterMyQaHistoryActivity(Activity activity,
			String channelId) {
		Intent intent = new Intent(activity, MyQaHistoryActivity.class);
		intent.putExtra(QuestionConstants.KEY_CHANNEL_ID, channelId);
		activity.startActivity(intent);
	}

	/*
	 * 进入我的解答汇总界面
	 */
	public static void enterMyQaTotalActivity(Activity activity,
			int anwserNumber, String channelId) {
		Intent intent = new Intent(activity, MyQaTotalActivity.class);
		// The key is spelled anwserNumber, and the receiving screen has to read it with that
		// spelling.
		intent.putExtra("anwserNumber", anwserNumber);
		intent.putExtra(QuestionConstants.KEY_CHANNEL_ID, channelId);
		activity.startActivity(intent);
	}

	/*
	 * 进入回答问答的设置界面
	 */
	public static void enterConfigAnswerActivity(Context context,
			String channelId) {
		Intent intent = new Intent(context, AnswerSettingActivity.class);
		intent.putExtra(QuestionConstants.KEY_CHANNEL_ID, channelId);
		// Without this flag, starting an activity from a non-Activity context such as an
		// Application or Service throws at runtime.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/*
	 * 进入自己提问的界面
	 */

	public static void enterAskActivity(Context context, String channelId) {
		Intent intent = new Intent(context, AskQuestionActivity.class);
		// The channel id goes under the literal key ChannelId here, not under
		// QuestionConstants.KEY_CHANNEL_ID as in the history and settings screens.
		intent.putExtra("ChannelId", channelId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/*
	 * 进入玩家帮助界面，进行问答
	 */

	public static void enterMappingQuestionActivity(Context context,
			String channelId, String questionDescribe, int questionType,
			int questionId) {

		Intent intent = new Intent(context, MappingMatinoActivity.class);
		intent.putExtra("ChannelId", channelId);
		intent.putExtra(QuestionConstants.KEY_QUESTION_DESCRIBE,
				questionDescribe);
		intent.putExtra(QuestionConstants.KEY_QUESTION_TYPE, questionType);
		intent.putExtra(QuestionConstants.KEY_QUESTION_ID, questionId);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/*
	 * 进入玩家帮助界面，已开启解答则进入抢单，否则先进行设置
	 */
	public static void enterAnswerSection(Context context, String channelId) {
		// When ChannelInfoDbUtil reports answering as started for the channel, the user goes
		// straight to grab-order with a null third argument; otherwise to the settings screen
		// through enterConfigAnswerActivity, which also applies the new-task flag.
		boolean ansewerstatue = ChannelInfoDbUtil.answerStarted(context,
				channelId);

		if (ansewerstatue) {

			GrabOrderActivity.startGrabOrderActivity(context, channelId, null);
		} else {
			enterConfigAnswerActivity(context, channelId);
		}
	}

}
