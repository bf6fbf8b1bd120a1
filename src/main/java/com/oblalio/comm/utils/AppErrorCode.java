/*
 * Defines the error codes for HTTP results, each stored as a String holding a decimal number
 * rather than as an int. The values run from "1" to "36" with no gaps and no repeats. The trailing
 * number in every field name equals that field's value. The fields are static but not final, so
 * callers read them at run time instead of having the values copied into their own code. A code
 * read from a response has to be compared with equals against these Strings.
 */
package com.oblalio.comm.utils;

public class AppErrorCode {
    //返回错误代码

    public static String HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1 = "1";
    public static String HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2="2";
    public static String
            HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3 = "3";
    public static String
            HTTP_ERROR_CODE_USERID_NOT_EXIT_4 = "4";
    public static String
            HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5 = "5";
    public static String
            HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6 = "6";
    public static String
            HTTP_ERROR_CODE_CHANNELID_OR_MAIN_MSGID_IS_NULL_7 = "7";
    public static String
            HTTP_ERROR_CODE_DENIED_USER_8 = "8";
    public static String
            HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9 = "9";
    public static String
            HTTP_ERROR_CODE_COINS_NOT_ENOUGH_10 = "10";
    /**
     * The two codes whose names mention missing or empty parameters, "11" here and "32" further
     * down, are separate values and never compare equal.
     */
    public static String
            HTTP_ERROR_CODE_PARAMETER_EMPTY_11 = "11";
    public static String
            HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12 = "12";
    public static String
            HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13 = "13";
    public static String
            HTTP_ERROR_CODE_MESSAGE_SENDID_ERROR_14 = "14";
    public static String
            HTTP_ERROR_CODE_REPLY_MSG_NOT_EXIT_15 = "15";
    public static String
            HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16 = "16";
    public static String
            HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17 = "17";
    public static String
            HTTP_ERROR_CODE_GAME_NOT_EXIST_18 = "18";
    public static String
            HTTP_ERROR_CODE_QUESTION_TYPE_EMPTY_19 = "19";
    public static String
            HTTP_ERROR_CODE_QUESTION_ID_EMPTY_20 = "20";
    public static String
            HTTP_ERROR_CODE_FIND_MATINO_21 = "21";
    public static String
            HTTP_ERROR_CODE_NOT_FIND_MANITO_22 = "22";
    public static String
            HTTP_ERROR_CODE_MASTER_HAD_REPLY_CANCEL_QUESTION_FAILED_23 = "23";

    public static String
            HTTP_ERROR_CODE_QUESTION_ALREADY_SOLVED_24 = "24";
    public static String HTTP_ERROR_CODE_QUESTION_NOT_EXSIT_25 = "25";

    /**
     * 昵称已经被占用
     */
    public static String
            HTTP_ERROR_CODE_NICKNAME_EXSIT_26 = "26";
    /**
     * 未绑定或则未注册的微信账号
     */
    public static String HTTP_ERROR_CODE_WECHAT_UNBIND_OR_UNREGISTER_27 = "27";


    /**
     * 输入的不是一个手机号
     */
    public static String
            HTTP_ERROR_CODE_NOT_A_PHONE_NUMBER_28 = "28";


    /**
     * 获取短信验证码太过频繁
     */
    public static String
            HTTP_ERROR_CODE_GET_SMS_CODE_TOO_MORE_29 = "29";


    /**
     * 设为精华达到上限
     */
    public static String
            HTTP_ERROR_CODE_ESSENCE_TO_MUCH_30 = "30";

    /**
     * 账号被封停
     */
    public static String
            HTTP_ERROR_CODE_ACCOUNT_BANNED_31 = "31";

    /**
     * 缺少参数
     */
    public static String
            HTTP_ERROR_CODE_MISSING_PARAM_32 = "32";


    /**
     * 消息不存在
     */
    public static String
            HTTP_ERROR_CODE_MSG_NOT_EXIT_33 = "33";


    /**
     * 用户无权限
     */
    public static String
            HTTP_ERROR_CODE_USER_NOT_ADMIN_34 = "34";

    /**
     * 消息已经设为精华
     */
    public static String
            HTTP_ERROR_CODE_MSG_IS_ESSENCED_35 = "35";


    /**
     * 已经领取
     */
    public static String
            HTTP_ERROR_CODE_HAS_REWARD_36 = "36";

}
