/*
 * Stores the solved and gold counts as two preference strings whose keys end with the channel id,
 * so each channel keeps its own pair.
 */
package com.oblalio.qa.cache;

import android.content.Context;

import com.oblalio.library.helper.c_preference;

/**
 * 悬赏问答频道的已解决数和金币数的本地缓存（按频道id保存在偏好设置中）
 */
public class QaCountCache {

	private static final String KEY_SOLVED_COUNT = "qa_unsolved_solved_count_";
	private static final String KEY_GOLD_COUNT = "qa_unsolved_gold_count_";

	/**
	 * @return 长度为2的数组：[0] 已解决数，[1] 金币数；没有缓存时为空串
	 */
	public static String[] getCounts(Context context, String channelId) {
		// Builds a new array on each call. A null channelId becomes the text null inside the key
		// through string concatenation.
		return new String[] { c_preference.get(context, KEY_SOLVED_COUNT + channelId),
				c_preference.get(context, KEY_GOLD_COUNT + channelId) };
	}

	public static void saveCounts(Context context, String channelId, String solvedCount, String goldCount) {
		c_preference.set(context, KEY_SOLVED_COUNT + channelId, solvedCount);
		c_preference.set(context, KEY_GOLD_COUNT + channelId, goldCount);
	}
}
