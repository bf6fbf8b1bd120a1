/*
 * Shared keys and codes for the Q&A screens: bundle tags, the request code used when the detail
 * screen is started for a result, chat operation codes and the comeFrom values handed to the chat
 * entries.
 */
package com.oblalio.qa.utils;

public class QAConstants {
    public static final String QA_DETAIL_BUNDLE_TAG_MSG_LIST = "MsgList";
    public static final String QA_DETAIL_BUNDLE_TAG_REPLY_SCAN_NUM = "ReplyScanNums";
    public static final String QA_DETAIL_BUNDLE_TAG_FLAG = "ReplyFalg";
    public static final String QA_DETAIL_BUNDLE_MAIN_ASK_FLAG = "MainMsgFalg";
    public static final int REQUEST_FROM_QACHAT = 1;
    public static final String QA_PREFERENCE_TAG_PLAY_COINS_ANIM_IDS = "PlayCoinsAnimIds";
    /**
     * Operation codes are the strings "1" to "3", so callers compare them as text, not as ints.
     */
    public static final String QA_CHAT_OPERATE_INVITE_COMMONT_1 = "1";
    public static final String QA_CHAT_OPERATE_PICK_ANSWER_2 = "2";//采纳
    public static final String QA_CHAT_OPERATE_THANKFUL_3 = "3";//感谢
    public static final String BROADCAST_TAG_QA_MAIN_MSG_NOT_EXIT = "weme.intent.qa_main_msg_not_exsit";


    /**
     * These values are meant for the comeFrom argument, which QAActivityEntry's chat entries put
     * into the Intent unchanged.
     */
    public static final String QA_CHAT_COME_FROM_DETAIL="detail";
    public static final String QA_CHAT_COME_FROM_SNAPSHOT="snapshot";
    public static final String QA_CHAT_COME_FROM_NOTIFY="notify";
    public static final String QA_CHAT_COME_FROM_USER_CENTRE="user_centre";
    public static final String QA_CHAT_COME_FROM_SESSION_LIST="session_list";

}
