/*
 * Shared constants for the question feature: solve-status and player-role codes, a broadcast
 * action for question status changes together with its extra tags and change codes, and Intent
 * extra keys that QuestionActivityEntry uses.
 */
package com.oblalio.question.utils;

public final class QuestionConstants {
	
	public static final int USER_QA_NO_SOLVESTATUE = 0;
	public static final int USER_QA_SOLVESTATUE = 1;
	
	public static final String USER_QA_USER_PLAYER_ROLE = "1";
	public static final String USER_QA_OKAMI_PLAYER_ROLE = "2";
	
	/**
	 * Action string for the status-change broadcast; the three BROADCAST_TAG values below are
	 * extra keys.
	 */
	public static final String BROADCAST_ACTION_QUESTION_STATUS_CHANGED = "com.oblalio.group.question_status_changed";
	public static final String BROADCAST_TAG_QUESTION_ID = "questionId";
	public static final String BROADCAST_TAG_QUESTION_STATUS = "questionStatus";
	public static final String BROADCAST_TAG_COMMENT_STAR = "commentStar";
	
	public static final int QUESTION_STATUS_CHANGED_TO_CANCELED = 0;
	public static final int QUESTION_STATUS_CHANGED_TO_SOLVED = 1;
	public static final int QUESTION_STATUS_CHANGED_TO_COMMENTED_OTHER = 2;
	
	/**
	 * QuestionActivityEntry puts the description, type, id and channel id under these keys, so the
	 * receiving screens must read the same constants.
	 */
	public static final String KEY_QUESTION_DESCRIBE = "com.oblalio.duoduo.KEY_QUESTION_DESCRIBE";
	public static final String KEY_QUESTION_TYPE = "com.oblalio.duoduo.KEY_QUESTION_TYPE";
	public static final String KEY_QUESTION_ID = "com.oblalio.duoduo.KEY_QUESTION_ID";
	public static final String KEY_CHANNEL_ID = "com.oblalio.duoduo.KEY_CHANNEL_ID";
	
}
