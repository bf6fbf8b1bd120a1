/*
 * Holds the shared constants of the chat code: socket-status keys and values, group, content,
 * message and send-status codes, event-bus and handler message codes, broadcast actions and
 * priorities, intent extra keys and entry-source labels. It has no methods or state. Every member
 * is a static final primitive or String with a constant initializer, so Java inlines it into the
 * classes that use it, and changing a value means recompiling those classes.
 */
package com.oblalio.chat.utils;

public class ChatConstants {
	
	public static final String TAG_WAKE_UP_CPU = "wakeUpCpu";
	
	/**
	 * One key and three values describing the chat socket's connection state; being Strings, they
	 * must be compared with equals.
	 */
	public static final String CHAT_SOCKET_CONNECT_STUTAS_TAG = "SocketConnectStatus";
	public static final String CHAT_SOCKET_CONNECT_STUTAS_FAILED = "Failed";
	public static final String CHAT_SOCKET_CONNECT_STUTAS_SUCCESS = "Success";
	public static final String CHAT_SOCKET_CONNECT_STUTAS_CONNECTING = "Connecting";
	
	/**
	 * CHAT_FLOAT_GROUP_TYPE is an int, while the group types below are the digit strings "0" to
	 * "2", so the two kinds cannot be compared directly.
	 */
	public static final int CHAT_FLOAT_GROUP_TYPE = 100;
	public static final String CHAT_GROUP_TYPE_HI = "0";
	public static final String CHAT_GROUP_TYPE_QA = "1";
	public static final String CHAT_GROUP_TYPE_QUESTION = "2";
	
	/**
	 * Event-bus codes 1 to 7; each name ends with its own value, so a new code should keep that
	 * pattern and not reuse a number.
	 */
	public static final int EVENTBUS_TYPE_SMALL_EMOJI_DEL_1 = 1;
	public static final int EVENTBUS_TYPE_SMALL_EMOJI_ADD_2 = 2;
	public static final int EVENTBUS_TYPE_SEND_BIG_EMOJI_3 = 3;
	public static final int EVENTBUS_TYPE_CLEAR_CHAT_HISTORY_4 = 4;
	public static final int EVENTBUS_TYPE_UPDATE_CHAT_GROUP_STATUS_5 = 5;
	public static final int EVENTBUS_TYPE_RESEND_MSG_6 = 6;
	public static final int EVENTBUS_TYPE_DELETE_MSG_7 = 7;
	
	/**
	 * Content codes run from 201 to 208 (207 and 208 are declared further down) and from 300 to
	 * 302 for delete, forbid and un-forbid; MAX_LENGTH (1000) and CHAT_CONTENT_LOADING (3000) lie
	 * outside both ranges.
	 */
	public static final int MAX_LENGTH = 1000; 
	public static final int CHAT_CONTENT_TYPE_TEXT = 201;
	public static final int CHAT_CONTENT_TYPE_IMG = 202;
	public static final int CHAT_CONTENT_TYPE_EMOJI = 203;
	public static final int CHAT_CONTENT_TYPE_AUDIO = 204;
	public static final int CHAT_CONTENT_TYPE_ANSWER_PICK = 205;
	public static final int CHAT_CONTENT_TYPE_ANSWER_THANKFUL = 206;
	public static final int CHAT_CONTENT_TYPE_DEL = 300;
	public static final int CHAT_CONTENT_TYPE_FORBID = 301;

	public final static int CHAT_CONTENT_LOADING = 3000;// 聊天内容加载
	
	public static final int CHAT_AUDIO_UNREAD = 0;
	public static final int CHAT_AUDIO_READED = 1;
	/**
	 * CHAT_SPAN evaluates to 30 * 1000 = 30000.
	 */
	public static final int CHAT_SPAN = 30 * 1000;
	
	/**
	 * Only the failed status is negative, so a check of status < 0 singles out failures.
	 */
	public static final int SEND_STATUS_SUCCESS = 0;
	public static final int SEND_STATUS_SENDING = 1;
	public static final int SEND_STATUS_FAILED = -1;
	
	/**
	 * Handler message codes, whose name suffix repeats the value, as with the event-bus codes.
	 */
	public static final int HANDLER_TAG_RECEIVED_NEW_MSG_0 = 0;
	public static final int HANDLER_TAG_UPDATE_IMG_PROGRESS_1 = 1;
	public static final int HANDLER_TAG_SEND_MSG_FAILED_2 = 2;
	public static final int HANDLER_TAG_SEND_MSG_SUCCESS_3 = 3;
	public static final int HANDLER_TAG_PLAY_COINS_ANIM_5 = 5;
	public static final int HANDLER_TAG_SHOW_KEYBOARD_6 = 6;
	
	/**
	 * Intent action strings: a receiver matches only when its filter uses exactly the same text,
	 * so refer to these constants rather than retyping the strings.
	 */
	public static final String BROADCAST_TAG_CHECK_SOCKET_STATUS = "weme.intent.check_socket_status";
	public static final String BROADCAST_TAG_CHAT_SOCKET_STATUS_CHANGED = "weme.intent.chat_socket_status_changed";
	public static final String BROADCAST_TAG_RECEIVE_NEW_MSG = "weme.intent.receive_newmsg";
	public static final String BROADCAST_TAG_RECEIVE_NEW_MSG_FLOAT = "weme.intent.receive_newmsg_float";
	public static final String BROADCAST_TAG_CLICK_NOTIFY_MSG = "weme.intent.click_notify_msg";
	public static final String BROADCAST_TAG_CHECK_SCREEN_OFF_WAKEUP_SOCKET = "weme.intent.wakeup_socket";
	public static final String BROADCAST_TAG_CHECK_CHAT_NOTIFY = "weme.intent.check_chat_notify";
	public static final String BROADCAST_TAG_SEND_CHAT_MSG_TO_SVR = "weme.intent.send_chat_msg_to_svr";
	public static final String BROADCAST_TAG_GET_CONTACTS_SUCCESS = "weme.intent.get_contacts_success";
	public static final String BROADCAST_TAG_REFRESH_SESSION_LIST = "weme.intent.refresh_session_list";
	public static final String BROADCAST_TAG_AUDIO_TRANSFER_SUCCESS = "weme.intent.audio_transfer_success";
	public static final String BROADCAST_TAG_AUDIO_RECOGNIZE_SUCCESS = "weme_intent.audio_recognize_success";
	public static final String BROADCAST_TAG_SEND_CHAT_MSG_FAILED = "weme.intent.send_chat_msg_failed";
	public static final String BROADCAST_TAG_SEND_CHAT_MSG_SUCCESS = "weme.intent.send_chat_msg_success";
	public static final String BROADCAST_TAG_SHOW_EXPERIENCE_DIALOG = "weme.intent.show_experience_dialog";
	
	public static final String SCREEN_OFF = "ScreenOff";
	
	/** 通知发出后，分别在哪些地方有接收通知 */
	public static final int BROADCAST_PRIORITY_TITLE_NOTIFICATION_0 = 0;
	/**
	 * As Android ordered-broadcast priorities, a receiver at 9 would get the broadcast before one
	 * at 7, and that before one at 0.
	 */
	public static final int BROADCAST_PRIORITY_MSG_ACTIVITY_7 = 7;
	public static final int BROADCAST_PRIORITY_CHAT_ACTIVITY_9 = 9;
	
	public final static String COME_FROM_CHAT = "chat";
	public final static String COME_FROM_STRATEGY = "strategy";
	
	public static final int REQUEST_CODE_50 = 50;

	// 聊天详情json串
	public static final String INTENT_EXTRA_TAG_CHATDETAIL = "ChatDetail";
	/**
	 * ChatDetail and ChatDetails differ only by the trailing s, so a typo silently swaps the
	 * single extra and the list extra.
	 */
	public static final String INTENT_EXTRA_TAG_LIST_CHATDETAIL = "ChatDetails";
	public static final String INTENT_EXTRA_TAG_JSONSTR = "JsonStr";
	// 对话浮层需要用到
	public static final String INTENT_EXTRA_TAG_LIST_CHATDETAIL_FLOAT = "ChatDetails_float";
	
	/**
	 * Labels for the screen a chat was opened from; they fit the comeFrom string that
	 * ChatEnterActivity.enterChatListActivity puts into its intent.
	 */
	public final static String CHAT_COME_FROM_SESSION_LIST = "session_list";
	public final static String CHAT_COME_FROM_MY_HIS_LIST = "my_his_list";
	public final static String CHAT_COME_FROM_PROFILE = "profile";
	public final static String CHAT_COME_FROM_NOTIFYCATION = "notifycation";
	public final static String CHAT_COME_FROM_REPLY_ACTIVITY = "reply_activity";
	public final static String CHAT_COME_FROM_ALL_POST_LIST = "all_post_list";
	public final static int CHAT_CONTENT_TYPE_QUESTION_SOLVED = 207;
	public final static int CHAT_CONTENT_TYPE_QUESTION_SYSTEM_AUTO_SEND = 208;
	public final static int CHAT_CONTENT_TYPE_UN_FORBID = 302;
	
	/**
	 * The message mode codes 11 to 14 do not overlap the content-type codes, so a value alone
	 * shows which set it belongs to.
	 */
	public final static int CHAT_MESSAGE_TYPE_DEFAULT = 11;// 默认
	public final static int CHAT_MESSAGE_TYPE_QA = 12;// Q&A模式
	public final static int CHAT_MESSAGE_TYPE_QA_FIRST = 13;// Q&A第一轮模式
	public final static int CHAT_MESSAGE_TYPE_QUESTION = 14;// 提问模式
	}
