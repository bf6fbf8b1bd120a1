/*
 * Wraps the sending of app-wide broadcasts for chat events. Each static method builds an Intent
 * with a fixed action string and pins it to the app's own package with setPackage, so only this
 * app's receivers get it. It then attaches the payload as extras and sends it. Message-arrival
 * events go out as ordered broadcasts, split into a float channel and a regular channel by
 * ChatDetail.isFloatMessage(); every other event is a plain broadcast. The methods keep no state
 * and can be called in any order.
 */
package com.oblalio.chat.helper;

import android.content.Context;
import android.content.Intent;

import com.oblalio.chat.bean.ChatDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ChatBroadcastHelper {

    /**
     * 发送消息发送成功的广播
     */
    public static void sendMsgSuccessBroadcast(Context act, String chatGroupId, String uuid, int messageType) {
        // The chatGroupId and uuid extras identify which pending message finished. Extra keys are
        // case-sensitive, so receivers must read exactly these names.
        act.sendBroadcast(new Intent("weme.intent.send_chat_msg_success").setPackage(act.getPackageName())
                .putExtra("chatGroupId", chatGroupId)
                .putExtra("uuid", uuid).putExtra("messageType", messageType));
    }

    /**
     * 发送消息发送失败的广播
     */
    public static void sendMsgFailedBroadcast(Context act, String chatGroupId, String uuid, String errorCode) {
        act.sendBroadcast(new Intent("weme.intent.send_chat_msg_failed").setPackage(act.getPackageName())
                .putExtra("chatGroupId", chatGroupId)
                .putExtra("uuid", uuid).putExtra("errorCode", errorCode));
    }

    /**
     * 将消息发送给服务器的广播
     */
    public static void sendMsgToSvrBroadcast(Context act, ChatDetail chatDetail) {
        act.sendBroadcast(new Intent("weme.intent.send_chat_msg_to_svr").setPackage(act.getPackageName()).putExtra("ChatDetail",
            chatDetail));
    }

    /**
     * 收到聊天消息的广播
     */
    public static void sendReceivedNewMsgBroadcast(Context act, ChatDetail chatDetail) {
        // A null chatDetail skips the float test and goes out on the regular channel with a null
        // extra. In an ordered broadcast, receivers run one at a time in priority order and any of
        // them can abort delivery; the null permission means receivers need no permission.
        if (null != chatDetail && chatDetail.isFloatMessage()) {// 如果该消息是悬浮消息则采用单独的广播渠道
            act.sendOrderedBroadcast(new Intent("weme.intent.receive_newmsg_float").setPackage(act.getPackageName()).putExtra(
                "ChatDetail", chatDetail), null);
        } else {
            act.sendOrderedBroadcast(new Intent("weme.intent.receive_newmsg").setPackage(act.getPackageName()).putExtra("ChatDetail",
                chatDetail), null);
        }
    }

    /**
     * 收到聊天离线消息的广播
     * 
     * @param act
     * @param chatDetails
     */
    public static void sendReceivedOfflineMsgBroadcast(Context act, List<ChatDetail> chatDetails) {
        // A null or empty list sends nothing.
        if (null != chatDetails && !chatDetails.isEmpty()) {
            // Messages are split into two lists so each channel gets one batched broadcast. For
            // example, three offline messages, one of them floating, give a regular broadcast
            // carrying two and a float broadcast carrying one.
            List<ChatDetail> app_chatDetails = new ArrayList<ChatDetail>();
            List<ChatDetail> float_chatDetails = new ArrayList<ChatDetail>();
            // 分离悬浮消息
            for (ChatDetail chatDetail : chatDetails) {
                if (chatDetail.isFloatMessage()) {
                    float_chatDetails.add(chatDetail);
                } else {
                    app_chatDetails.add(chatDetail);
                }
            }

            // Each list is sent only when non-empty, under its own extra key ("ChatDetails" or
            // "ChatDetails_float"), which differs from the single-message key "ChatDetail". The
            // Serializable cast is needed because putExtra has no List overload; ArrayList is
            // Serializable.
            if (!app_chatDetails.isEmpty()) {
                act.sendOrderedBroadcast(new Intent("weme.intent.receive_newmsg").setPackage(act.getPackageName()).putExtra(
                    "ChatDetails", (Serializable) app_chatDetails), null);
            }
            if (!float_chatDetails.isEmpty()) {
                act.sendOrderedBroadcast(new Intent("weme.intent.receive_newmsg_float").setPackage(act.getPackageName()).putExtra(
                    "ChatDetails_float", (Serializable) float_chatDetails), null);
            }
        }
    }

    /**
     * 显示获得经验值对话框
     */
    public static void sendShowExperienceDialogBroadcast(Context act, String jsonStr) {
        // jsonStr is passed through unparsed; sendChatMessage passes the whole server reply here.
        act.sendBroadcast(new Intent("weme.intent.show_experience_dialog").setPackage(act.getPackageName())
                .putExtra("JsonStr", jsonStr));
    }

    /**
     * 刷新SessionList
     */
    public static void refreshSessionListBroadcast(Context act, String chatGroupId) {
        act.sendBroadcast(new Intent("weme.intent.refresh_session_list").setPackage(act.getPackageName()).putExtra("chatGroupId",
            chatGroupId));
    }

    public static void sendCheckChatNotifyBroadcast(Context act) {
        act.sendBroadcast(new Intent("weme.intent.check_chat_notify").setPackage(act.getPackageName()));
    }

    public static void sendGetContactsSuccessBroadcast(Context act) {
        act.sendBroadcast(new Intent("weme.intent.get_contacts_success").setPackage(act.getPackageName()));
    }

    public static void sendSocketStatusChangeBroadcast(Context act, String socketStatus) {
        // socketStatus is a free-form string carried under "SocketConnectStatus"; this class does
        // not constrain its values.
        act.sendBroadcast(new Intent("weme.intent.chat_socket_status_changed").setPackage(act.getPackageName()).putExtra("SocketConnectStatus",
            socketStatus));
    }

    public static void sendCheckSocketStatusBroadcast(Context act) {
        act.sendBroadcast(new Intent("weme.intent.check_socket_status").setPackage(act.getPackageName()));
    }
}
