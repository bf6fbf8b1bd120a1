/*
 * Classifies message action types by fixed codes; 14 is tested on its own, apart from 12 and 13.
 */
package com.oblalio.qa.utils;

public class QAUtils {

    // 12、13 为问答聊天消息类型
    public static boolean isQAChatMessage(int actiontype) {
        return actiontype == 12 || actiontype == 13;
    }

    public static boolean isQuestionChatMessage(int actiontype) {
        return actiontype == 14;
    }
}
