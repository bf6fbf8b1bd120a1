/*
 * Declares how incoming notification payloads are handled and shown. sProcessNotify takes the raw
 * result string, while one method per notification kind takes an already parsed JSONObject and may
 * throw JSONException, each named with a code like those INotifyJsonImp compares notify types
 * against. The remaining methods track which idx values were handled and build, show or cancel
 * system notifications.
 */
package com.oblalio.notify.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public interface INotifyProcess {
    /**
     * 通知信息唯一标识符
     */
    String NOTIFICATION_IDX_INFO = "notification_idx_info";

    /**
     * Entry point that receives the payload as an unparsed String, unlike the per-kind handlers
     * below.
     */
    void sProcessNotify(Context context, String result);

    void aGrabOrder10000(Context context, JSONObject object) throws JSONException;

    void aOrderDeprecated10001(Context context, JSONObject object) throws JSONException;

    void aOrderGrabed10002(Context context, JSONObject object) throws JSONException;

    void aMeSwitchs10004(Context context, JSONObject object) throws JSONException;

    /**
     * Carries the same 1020 code for which INotifyJsonImp stores game_info_id, game_role and
     * game_info_status.
     */
    void aRoleCheck1020(Context context, JSONObject object) throws JSONException;

    /**
     * Its 1021 code is the one INotifyJsonImp reads question_id, server_id and qar_star for.
     */
    void aOkamiJudged1021(Context context, JSONObject object) throws JSONException;

    void sCollectPost1000(Context context, JSONObject object) throws JSONException;

    void sCollectReply1001(Context context, JSONObject object) throws JSONException;

    void sReplyMen1002(Context context, JSONObject object) throws JSONException;

    void sReplyPost1003(Context context, JSONObject object) throws JSONException;

    void sText1004(Context context, JSONObject object) throws JSONException;

    void sPraisePost1006(Context context, JSONObject object) throws JSONException;

    void sPraiseReply1007(Context context, JSONObject object) throws JSONException;

    void sDelPost1008(Context context, JSONObject object) throws JSONException;

    void sDelReply1009(Context context, JSONObject object) throws JSONException;

    void sGreatPost1010(Context context, JSONObject object) throws JSONException;

    void sStickPost1011(Context context, JSONObject object) throws JSONException;

    void sButton1005(Context context, JSONObject object) throws JSONException;

    void sApproveAnswer1015(Context context, JSONObject object) throws JSONException;

    void sThankAnswer1016(Context context, JSONObject object) throws JSONException;

    void sCollectAnswer1017(Context context, JSONObject object) throws JSONException;

    void sAnswerQuestion1018(Context context, JSONObject object) throws JSONException;

    void sUserFollow1019(Context context, JSONObject object) throws JSONException;

    void sReportReward1012(Context context, JSONObject object) throws JSONException;

    /**
     * 获取最新消息记录ID（取最大ID的类型）
     *
     * @return 最新消息记录ID（取最大ID的类型）
     */
    int getLastNotificationId(Context context);

    /**
     * 保存通知到数据库
     */
    int saveNotificationIdxInfo(Context context, String idx);

    /**
     * 获取此idx是否已经处理过，若是没有，则返回通知类型
     */
    int getNotificationId(Context context, String idx);

    /**
     * Returns a Bitmap, the same type sShowNotification accepts as its notifyIcon.
     */
    Bitmap sLoadAvatar(Context context, String url);

    /**
     * Besides the display texts, takes a count num and the idx string that getNotificationId and
     * saveNotificationIdxInfo work with.
     */
    void sShowNotification(Context context, Intent notificationIntent, int notifyId, Bitmap notifyIcon, String
            contentTitle, String contentText, String tickerText, int num, String idx);

    /**
     * <p>清除当前用户的通知栏信息</p>
     */
    void sCancelNotification(Context context);


}
