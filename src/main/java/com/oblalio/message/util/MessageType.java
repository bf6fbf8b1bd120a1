/*
 * Defines the numeric message type codes and the same codes as decimal strings, lists which types
 * count as main posts, and maps a type code to a group label string resource.
 */
package com.oblalio.message.util;

import com.oblalio.group.R;

public class MessageType {

	//1 话题 2精选主贴 3非精选主贴 4精选子贴 5非精选子贴 自己子贴-2 8被小萌选中的精彩回复 9小攻略 10新礼包 11游戏动态

	public static final int MSG_TYPE_MAIN = 1;
	public static final int MSG_TYPE_QA_MAIN_SOLVED = 2;
	public static final int MSG_TYPE_QA_MAIN_UNSOLVED = 3;
	public static final int MSG_TYPE_QA_REPLY_PICKED = 4;
	public static final int MSG_TYPE_QA_REPLY_NORMAL = 5;
	public static final int MSG_TYPE_H5_TOPIC = 6;
	public static final int MSG_TYPE_H5_TOPIC_REPLY = 7;
	public static final int MSG_TYPE_QA_REPLY_PICKED_BY_SYSTEM = 8;
	public static final int MSG_TYPE_STRATEGY_TOPIC = 9;
	public static final int MSG_TYPE_GIFT_TOPIC = 10;
	public static final int MSG_TYPE_NEWS_TOPIC = 11;
	public static final int MSG_TYPE_REPLY = -2;

	/**
	 * Each String constant is the decimal form of the int constant with the same prefix. When a
	 * code changes, change both together so the string and int comparisons stay in step.
	 */
	public static final String MSG_TYPE_MAIN_STR = "1";
	public static final String MSG_TYPE_QA_MAIN_SOLVED_STR = "2";
	public static final String MSG_TYPE_QA_MAIN_UNSOLVED_STR = "3";
	public static final String MSG_TYPE_QA_REPLY_PICKED_STR = "4";
	public static final String MSG_TYPE_QA_REPLY_NORMAL_STR = "5";
	public static final String MSG_TYPE_H5_TOPIC_STR = "6";
	public static final String MSG_TYPE_H5_TOPIC_REPLY_STR = "7";
	public static final String MSG_TYPE_QA_REPLY_PICKED_BY_SYSTEM_STR = "8";
	public static final String MSG_TYPE_STRATEGY_TOPIC_STR = "9";
	public static final String MSG_TYPE_GIFT_TOPIC_STR = "10";
	public static final String MSG_TYPE_NEWS_TOPIC_STR = "11";
	public static final String MSG_TYPE_REPLY_STR = "-2";

	public static String[] getMainMsgTypes() {
		// Returns a new array on each call, holding the seven main-post codes. The reply types 4,
		// 5, 7, 8 and -2 are left out, and callers may modify the result freely.
		return new String[] { MSG_TYPE_MAIN_STR, MSG_TYPE_QA_MAIN_SOLVED_STR, MSG_TYPE_QA_MAIN_UNSOLVED_STR, MSG_TYPE_H5_TOPIC_STR,
		        MSG_TYPE_STRATEGY_TOPIC_STR, MSG_TYPE_GIFT_TOPIC_STR, MSG_TYPE_NEWS_TOPIC_STR };
	}

	/**
	 * Holds types 2, 3 and 6: the solved and unsolved QA main posts and the H5 topic.
	 */
	private static final int[] TYPES_CANT_MODIFY = new int[] { MSG_TYPE_QA_MAIN_SOLVED, MSG_TYPE_QA_MAIN_UNSOLVED, MSG_TYPE_H5_TOPIC };
	
	public static boolean allowModify(int type) {
	    return MsgContentType.contains(TYPES_CANT_MODIFY, type);
	}
	
	/**
	 * Types 6 and 9 share the strategy label. Any other code, including 1, -2 and unknown values,
	 * falls through to the topic label.
	 */
	public static final int getResByType(int type) {
	    switch (type) {
	    case MessageType.MSG_TYPE_GIFT_TOPIC:
	        return R.string.group_type_gift;
	    case MessageType.MSG_TYPE_NEWS_TOPIC:
	        return R.string.group_type_news;
	    case MessageType.MSG_TYPE_H5_TOPIC:
	    case MessageType.MSG_TYPE_STRATEGY_TOPIC:
	        return R.string.group_type_strategy;
	    default:
	        return R.string.group_type_topic;
	    }
	}
	
}
