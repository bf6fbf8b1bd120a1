/*
 * Collects the Q&A module's screen launches in one place. Each static method packs its arguments
 * into an Intent as extras under fixed key strings and starts the target screen from the given
 * Activity. All six detail-screen entries pass the reply parameters under "enterReplyChannelMsg".
 * All of them except the for-result one also add FLAG_ACTIVITY_NEW_TASK. Several entries take a
 * boolean that finishes the calling Activity right after the launch. Only
 * enterQADetailActivityForResult expects a result back, using REQUEST_FROM_QACHAT as its request
 * code.
 */
package com.oblalio.qa.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.qa.BoardActivity;
import com.oblalio.qa.GroupRewardTopicActivity;
import com.oblalio.qa.QAChatActivity;
import com.oblalio.qa.QAChatScanActivity;
import com.oblalio.qa.QADetailActivity;

public class QAActivityEntry {

    /**
     * Opens the chat for answering a question. msgId goes under "questionId" and photoIds under
     * "questionImageUrls". showKeyboard is set to true, where the session-list entry sets it to
     * false.
     */
    public static void enterQAChatActivity(Activity context, String otherUserId,
                                           String serverHostIdQC,
                                           String msgId, String qMainMsgId, String qReplyMainMsgId, String questionText, String[] photoIds, String questionChannelId, boolean firstAnswer,String comeFrom) {
        Intent intentAsk = new Intent(context, QAChatActivity.class);
        intentAsk.putExtra("otherUserId", otherUserId);
        intentAsk.putExtra("questionId", msgId);
        intentAsk.putExtra("questionMainMsgId", qMainMsgId);
        intentAsk.putExtra("questionReplyMsgId", qReplyMainMsgId);
        intentAsk.putExtra("serverHostId", serverHostIdQC);
        intentAsk.putExtra("questionText", questionText);
        intentAsk.putExtra("questionImageUrls", photoIds);
        intentAsk.putExtra("questionChannelId", questionChannelId);
        intentAsk.putExtra("firstAnswer", firstAnswer);
        intentAsk.putExtra("showKeyboard", true);
        intentAsk.putExtra("comeFrom", comeFrom);
        context.startActivity(intentAsk);
    }

    /**
     * The session-list entry passes a chatGroupId instead of question text, images, main or reply
     * message ids and firstAnswer, so none of those extras are present.
     */
    public static void enterQAChatActivityFromSessionList(Activity context, String chatGroupId, String serverHostIdQC, String msgId, String otherUserId,String comeFrom) {
        Intent intentMsg = new Intent(context, QAChatActivity.class);
        intentMsg.putExtra("chatGroupId", chatGroupId);
        intentMsg.putExtra("questionId", msgId);
        intentMsg.putExtra("serverHostId", serverHostIdQC);
        intentMsg.putExtra("otherUserId", otherUserId);
        intentMsg.putExtra("showKeyboard", false);
        intentMsg.putExtra("comeFrom", comeFrom);
        context.startActivity(intentMsg);
    }

    /**
     * The scan screen gets both participant ids under "qUserId" and "aUserId" plus the same
     * question id keys as enterQAChatActivity, but no showKeyboard or comeFrom extra.
     */
    public static void enterQAChatScanActivity(Activity mContext, String mChatGroupId, String mQuserId, String mAuserId, String mServerHostId, String mQId, String mqQmainMsgId, String mQReplyMsgId, String mQChannelId) {
        Intent mIntent= new Intent(mContext, QAChatScanActivity.class);
        mIntent.putExtra("chatGroupId", mChatGroupId);
        mIntent.putExtra("qUserId", mQuserId);
        mIntent.putExtra("aUserId", mAuserId);
        mIntent.putExtra("questionId", mQId);
        mIntent.putExtra("serverHostId", mServerHostId);
        mIntent.putExtra("questionMainMsgId", mqQmainMsgId);
        mIntent.putExtra("questionReplyMsgId", mQReplyMsgId);
        mIntent.putExtra("questionChannelId", mQChannelId);
        mContext.startActivity(mIntent);
    }

    public static void enterRewardActivity(Activity activity, EnterMainParamsBean entermainParamsBean) {
        Intent intent = new Intent(activity, GroupRewardTopicActivity.class);
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable inside a Bundle under "paramsBean".
        bundle.putSerializable("paramsBean", entermainParamsBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void enterQADetailActivityForResult(Activity context, EnterReplyParamsBean enterParamsBean) {
        Intent intent = new Intent(context, QADetailActivity.class);
        intent.putExtra("enterReplyChannelMsg", enterParamsBean);
        // The outcome comes back to the caller's onActivityResult with request code
        // REQUEST_FROM_QACHAT, which is 1.
        context.startActivityForResult(intent, QAConstants.REQUEST_FROM_QACHAT);
    }

    public static void enterQADetailAtivity(Activity context,EnterReplyParamsBean eParamsBean, boolean flag) {
        Intent intent=new Intent(context,QADetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterReplyChannelMsg",eParamsBean);
        context.startActivity(intent);
        // When flag is true the caller is finished as soon as the detail screen is launched.
        if (flag){
            context.finish();
        }
    }

    public static void enterQADetailFromMsgCenter(Activity context,EnterReplyParamsBean eParamsBean, String mChannelId, String mServerHostId, boolean finish) {
        Intent intent=new Intent(context,QADetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterReplyChannelMsg",eParamsBean);
        // This entry adds the server host and channel ids under the capitalised keys
        // "ServerHostId" and "ChannelId". These differ from the camel-case "serverHostId" used by
        // the chat entries.
        intent.putExtra("ServerHostId",mServerHostId);
        intent.putExtra("ChannelId",mChannelId);
        context.startActivity(intent);
        if (finish){
            context.finish();
        }
    }

    public static void enterQADetailFromBannerOrConfig(Activity context,EnterReplyParamsBean eParamsBean, String mChannelId, String mServerHostId, boolean finish) {
        Intent intent=new Intent(context,QADetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterReplyChannelMsg",eParamsBean);
        intent.putExtra("ServerHostId",mServerHostId);
        intent.putExtra("ChannelId",mChannelId);
        // The banner/config entry is the only one to add an int extra, 1, under a key named after
        // UserInfoActivity's COME_FROM; otherwise it matches enterQADetailFromMsgCenter.
        intent.putExtra("com.oblalio.settings.UserInfoActivity.COME_FROM",1);
        context.startActivity(intent);
        if (finish){
            context.finish();
        }
    }

    /**
     * The "Mine" entry and the elite/Q&A-list entry have identical bodies. Each sends the main
     * channel message under "chanel_msg_detail_bean" alongside the reply parameters.
     */
    public static void enterQADetailFromMine(Activity context,EnterReplyParamsBean enterReplyParamsBean , ChannelMessageDetail cDetailMsgMain, boolean finish) {
        Intent intent=new Intent(context,QADetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterReplyChannelMsg",enterReplyParamsBean);
        intent.putExtra("chanel_msg_detail_bean",cDetailMsgMain);
        context.startActivity(intent);
        if (finish){
            context.finish();
        }

    }

    public static void enterQADetailFromEliteOrQaList(Activity context,EnterReplyParamsBean enterReplyParamsBean, ChannelMessageDetail cDetailMsgMain, boolean finish) {
        Intent intent=new Intent(context,QADetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterReplyChannelMsg",enterReplyParamsBean);
        intent.putExtra("chanel_msg_detail_bean",cDetailMsgMain);
        context.startActivity(intent);
        if (finish){
            context.finish();
        }
    }

    /**
     * The board screen gets no extras; only the optional finish of the caller differs between
     * calls.
     */
    public static void enterBoardActivity(Activity context, boolean finish) {
        Intent intent = new Intent(context, BoardActivity.class);
        context.startActivity(intent);
        if (finish) {
            context.finish();
        }

    }
}
