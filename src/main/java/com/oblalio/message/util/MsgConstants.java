/*
 * Collects shared constants for the messaging code: integer codes that tag event-bus events,
 * string keys for passing values between screens, broadcast action names, request codes, and small
 * enumerations for message classes, send status, reply list item types and sort order. Nothing
 * here runs logic; a value matters only where two parts of the program must agree on the same
 * number or text. Codes within each group are distinct. Two pairs of string keys share the same
 * text, so each pair names one slot.
 */
package com.oblalio.message.util;

public class MsgConstants {

    /**
     * Event-bus type codes must all differ from each other so a receiver can tell events apart.
     * The trailing number in each name equals its value, and the list is not in numeric order.
     */
    public static final int EVENT_BUS_TYPE_LOGOUT_1 = 1;
    public static final int EVENT_BUS_SEND_TOPIC_2 = 2;
    public static final int EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3 = 3;
    public static final int EVENT_BUS_TYPE_CHANNEL_DELETED_4 = 4;
    public static final int EVENT_BUS_TYPE_GET_BITMAP_5 = 5;
    public static final int EVENT_BUS_TYPE_MAIN_MSG_DELETED_6 = 6;
    public static final int EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7 = 7;
    public static final int EVENT_BUS_TYPE_RESEND_MSG_8 = 8;
    public static final int EVENT_BUS_TYPE_DELETE_MSG_9 = 9;
    /**
     * This is a different code from the code 6 constant above despite the similar name, so a
     * receiver checking only for 6 does not see events sent with 10.
     */
    public static final int EVENT_BUS_TYPE_MAIN_MSG_DELETED_10 = 10;
    public static final int EVENT_BUS_TYPE_CONFINE_MSG_11 = 11;
    public static final int EVENT_BUS_TYPE_BE_AT_REPLY_MSG_UUID_102 = 102;
    public static final int EVENT_BUS_TYPE_DELETE_REPLY_MSG_UUID_103 = 103;
    public static final int EVENT_BUS_TYPE_PLAY_VIDEO_104 = 104;
    public static final int EVENT_BUS_TYPE_CLICK_REPLY_BTN_REPLY_105 = 105;
    public static final int EVENT_BUS_TYPE_FINISH_REPLY_ACTIVITY_106 = 106;
    public static final int EVENT_BUS_TYPE_FINISH_QA_REPLY_ACTIVITY_107 = 107;
    public static final int EVENT_BUS_TYPE_REPLY_MSG_DELETED_108 = 108;
    public static final int EVENT_BUS_TYPE_RESEND_REPLY_MSG_114 = 114;
    public static final int EVENT_BUS_TYPE_QA_REPLY_MSG_BACK_111 = 111;
    public static final int EVENT_BUS_TYPE_SCAN_ALL_REPLY_MSG_116 = 116;
    public final static int EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117 =  117;
    public final static int EVENT_BUS_TYPE_LOAD_MORE_MSG_115 = 115;
    /**
     * The two ENTER_MYSPACE codes, 100 and 101, are separate events, so a handler must test for
     * both to react to either.
     */
    public static final int EVENT_BUS_TYPE_ENTER_MYSPACE_100 = 100;
    public static final int EVENT_BUS_TYPE_ENTER_MYSPACE_101 = 101;
    public static final int EVENT_BUS_TYPE_REPLY_MSG_BACK_110 = 110;
    public static final int EVENT_BUS_TYPE_REPLY_GET_BITMAP_112 = 112;
    public static final int EVENT_BUS_TYPE_QA_REPLY_GET_BITMAP_113 = 113;


    /**
     * These keys pass values between screens, and each side must use the same constant so the text
     * matches exactly.
     */
    public static final String REPLY_MSG_UUID = "ReplyMsgUuId";
    public static final String MAIN_MSG_UUID = "MainMsgUuId";
    public static final String CATEGORY_ID = "CategoryId";
    public static final String CHANNEL_ID = "ChannelId";
    public static final String ENTER_REPLY_CHANNNEL_MSG = "enterReplyChannelMsg";
    public static final String COME_FROM = "ComeFrom";
    public static final String COME_FROM_MAIN_LIST = "ChannelMainList";
    public static final String COME_FROM_BEST_TOPIC = "BestTopicList";
    public static final String COME_FROM_MSG_CENTER = "MsgCenterList";
    public static final String COME_FROM_PROFILE = "ProfileMsgList";
    public static final String COME_FROM_NOTIFY_CENTER = "NotifyCenterList";
    public static final String COME_FROM_CHANNEL_STRATEGY_CENTER = "channelStrategyList";
    public static final String COME_FROM_ANSER_LIST = "AnswerList";
    public static final String COME_FROM_MyQAANSWER = "MyQaAnswer";
    public static final String COME_FROM_OTHERQAQUESTION = "OtherQaQuestion";
    public static final String COME_FROM_OTHERQAANSWER = "OtherQaAnswer";
    public static final String COME_FROM_MYQAQUESTION = "MyQaQuestion";
    public static final String COME_FROM_NEWS = "GroupTabNews";

    public static final String SHOW_KEYBOARD = "ShowKeyboard";
    public static final String IS_FINISH = "IsFinish";
    public static final String ENTER_PREVIEWS_TYPE = "topic_msg_data";
    public static final String NEED_SHOW_LOADING_VIEW = "needShowLoadingView";

    public static final String SELECT_PIC_KEY = "Key";

    public static final String SELECT_PIC_PATH = "SelectPicPath";
    /**
     * Has the same text as PREVIEW_PHOTO_RESULT_PATHS below, so both constants name one value.
     */
    public static final String SELECT_PIC_PATHS = "selectPicPaths";
    /**
     * Has the same text as CHANNEL_ID, so a value stored under either key is read back under the
     * other.
     */
    public static final String SELECT_PIC_CHANNEL_ID = "ChannelId";

    public static final String NEED_CUT_PHOTO = "NeedCutPhoto";
    public static final String SELECT_SINGLE_PIC = "SelectSinglePic";
    public static final String ISSHOWREPLYCHANNELTOPINFO = "is_show_reply_top_info";
    public static final String SERVER_HOST_ID = "ServerHostId";

    /**
     * Every broadcast action below is "com.oblalio.group" + this value + a suffix, joined with no
     * separator. For example, the first gives
     * "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_USER_INFO_ACTION". Changing this
     * value renames all of those actions at once.
     */
    private static final String PACKEGE_NAME = "com.wem.message";

    /**
     * PACKEGE_NAME is a final String with a literal value, so each of these concatenations is a
     * compile-time constant that is inlined into any class using it. Changing the text therefore
     * needs those classes recompiled.
     */
    public static final String BROADCAST_DEFINE_REFRESH_USER_INFO_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_REFRESH_USER_INFO_ACTION";

    public static final String BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK";

    public static final String BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED";

    public static final String BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION";

    public static final String BROADCAST_DEFINE_EXTRA_STRING_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_EXTRA_STRING";

    public static final String BROADCAST_DEFINE_EXTRA_IMG_WIDTH_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_EXTRA_IMG_WIDTH";

    public static final String BROADCAST_DEFINE_EXTRA_IMG_HEIGHT_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_EXTRA_IMG_HEIGHT";

    public static final String BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR";

    public static final String BROADCAST_DEFINE_DESTORY_REPY_ACTIVITY_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_DESTORY_REPY_ACTIVITY_ACTION";

    public static final String BROADCAST_DEFINE_CLOSE_KEY
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_CLOSE_KEY";

    public static final String BROADCAST_DEFINE_SENDING_CHANNID_MESSAGE_TO_SVR_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_SENDING_CHANNID_MESSAGE_TO_SVR_ACTION";

    public static final String BROADCAST_DEFINE_UPLOAD_PIC_SCAN_FINISH_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_UPLOAD_PIC_SCAN_FINISH_ACTION";

    /**
     * The name says PREVIEWS, but the text ends in REFRESH_SEND_TOPIC_MSG. Senders and receivers
     * match on the text, so refer to this constant rather than retyping the action.
     */
    public static final String BROADCAST_DEFINE_PREVIEWS_SEND_TOPIC_MSG
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_DEFINE_REFRESH_SEND_TOPIC_MSG";

    public static final String BROADCAST_LOAD_MORE_HOT_ACTION
            = "com.oblalio.group" + PACKEGE_NAME + "BROADCAST_LOAD_MORE_HOT_ACTION";

    /**
     * This is a boxed Integer rather than an int, so it is not a compile-time constant and cannot
     * be a switch case label. Comparing it with an int unboxes it.
     */
    public static final Integer DEFINE_GET_LOOK_PIC_URL = 96;
    /**
     * This field is not final, so it is read at run time and cannot serve as a switch case label.
     * Its text equals SELECT_PIC_PATHS.
     */
    public static String PREVIEW_PHOTO_RESULT_PATHS = "selectPicPaths";
    public static final String MESSAGE_DETAIL = "messageDetail";

    /**
     * Message class codes run from 0 to 7 without gaps, so a new class would take the next unused
     * value, 8.
     */
    public static final int MSG_CLASSES_NORMAL = 0; //默认
    public static final int MSG_CLASSES_WONDERFUL = 1; //精品
    public static final int MSG_CLASSES_HOT = 2; //热贴
    public static final int MSG_CLASSES_HOT_RECOMMEND = 3; //热贴推荐
    public static final int MSG_CLASSES_ATTENTION_CHANNEL_HOT = 4; //关注频道热门
    public static final int MSG_CLASSES_ATTENTION_USER_NEWEST = 5; //关注好友最新
    public static final int MSG_CLASS_STRATEGY = 6; // 攻略
    public static final int MSG_CLASSES_GROUP_NEWS = 7; //公团

    public static final String CHANNEL_MSG_DETAIL_BEAN = "chanel_msg_detail_bean";

    public static final String CHANNEL_BEAN = "channelBean";
    public static final String CROP_TYPE = "cropType";

    public static final String VIDEO_URL_TYPE_YOUKU_HMTL_URL = "http://v.youku.com/";
    public static final String VIDEO_URL_TYPE_YOUKU_COMMON_URL = "http://player.youku.com/";
    public static final String VIDEO_URL = "video_url";
    public static final String STRATEGY_TAG_LAST_UPDATE_TIME = "StrategyLastUpdateTime";

    /**
     * The topic action codes are 1 and 2. The request codes below (12, 19 and 28 to 32) are all
     * distinct, so code that branches on them can tell them apart.
     */
    public static final int LOCK_TOPIC = 1;
    public static final int SINK_TOPIC = 2;
    public static final int REQUEST_CODE_29 = 29;
    public static final int REQUEST_CODE_30 = 30;
    public static final int REQUEST_CODE_31 = 31;
    public static final int REQUEST_CODE_32 = 32;

    public static final int REQUEST_CODE_28 = 28;
    public static final int REQUEST_CODE_19 = 19;
    public static final int REQUEST_CODE_FROM_PREVIEW_PHOTO = 12;

    public static final int send_pic_width = 600;

    /**
     * Failure is -1, success is 0 and sending is 1, so among these three a test such as status > 0
     * picks out only sending.
     */
    public static final int SEND_STATUS_SUCCESS = 0;
    public static final int SEND_STATUS_FAILED = -1;
    public static final int SEND_STATUS_SENDING = 1;

    /**
     * Item types are consecutive from 0 to 4, giving five types in all.
     */
    public static final int REPLY_ITEM_TYPE_REPLY_MSG = 0; // 回复层
    public static final int REPLY_ITEM_TYPE_TITLE = 1;  // 标题
    public static final int REPLY_ITEM_TYPE_SCAN_MORE = 2; // 查看更多
    public static final int REPLY_ITEM_TYPE_BLANK_LINE = 3; // 空行
    public static final int REPLY_ITEM_TYPE_RELATED_TOPIC = 4;

    public static final int srollToTopDuration = 500;
    public static final long minLoadTime = 100;

    public static final String ENTER_SCAN_PICS = "ENTER_SCAN_PICS";

    /**
     * These sort, overdue and toast values are static but not final, so they can be reassigned at
     * run time and cannot be used as switch case labels.
     */
    public static int MSG_SORT_TYPE_NORMAL = 0;
    public static int MSG_SORT_TYPE_INTERACTTIME = 1;
    public static int MSG_SORT_TYPE_FLOOR = 2;

    public static int MSG_OVERDUE = 1; // 已过期
    public static int MSG_NOT_OVERDUE = 0; // 未过期

    public static int AWARD_TOAST_SHOW_TIME = 1500;
    public static int AWARD_TOAST_SHOW_DELAY_TIME = 2000;
}
