/*
 * Issues chat-related HTTPS requests and turns their replies into stored data and callback
 * results. Most methods first check the required ids; if one is empty they call
 * callBack.onFailure(null) at once without any request. Otherwise they fill a parameter map, post
 * it through HttpExecutor.httpsPost with an i_http_client_post_ok listener, and handle the reply
 * there. Successful replies are parsed through ChatHelper or QAHelper, saved through ChatDbFactory
 * or ChatInfoDbManager, and then handed to onSuccess. Failures are mapped to AppErrorCode values
 * or null, while getSocketHostAndPortSync returns the reply string directly.
 */
package com.oblalio.chat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.qa.helper.QAHelper;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHttpHelper {

    /**
     * 获取聊天组
     */
    public static void GetChatGroup(final Context context,
            String currentUserId, String otherUserId,
            final AsyncTaskCallback callBack) {
        // Both ids are required. When either is null or empty, the failure is reported on the
        // caller's thread before any network work, and a null callback is tolerated.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(otherUserId)) {
            Logg.w("myselfUserId or otherUserId is null");
            if (null != callBack) {
                callBack.onFailure(null);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", currentUserId);
        params.put("userid_other", otherUserId);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_GET_CHAT_GROUP_INFO_1500)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    // Success is found by substring match, not JSON parsing: the reply must
                    // contain exactly {"status":0,"id":1500, with no spaces. A reply with keys in
                    // another order, or with whitespace, falls to the failure branch even when
                    // status is 0.
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1500 + ",")) {
                        ChatGroup cg = ChatHelper.dealWithChatGroupJson(
                            context, str_ok);
                        // The group is saved locally before onSuccess runs, so a callback that
                        // reads the group back from the database will find it.
                        ChatDbFactory.getChatGroupDbManager().saveChatGroup(
                            context, cg);
                        if (null != callBack) {
                            callBack.onSuccess(cg);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onFailure(null);
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }

    /**
     * 获取问答聊天组
     */
    public static void GetQAChatGroup(final Context context,
            String currentUserId, String otherUserId, String severHostId,
            String questionId, String questionChannelId, String questionText,
            String questionImageUrls, String questionMainId,
            String questionReplyId, String groupName,
            final AsyncTaskCallback callBack) {
        // Only the two user ids and questionId are required. The other question fields are posted
        // as given, including null or empty values.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(otherUserId)
                || TextUtils.isEmpty(questionId)) {
            if (null != callBack) {
                callBack.onFailure(null);
            }
            Logg.w("myselfUserId or otherUserId or severHostId or questionId is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", currentUserId);
        params.put("userid_other", otherUserId);
        params.put("group_ask_uuid", questionId);
        params.put("group_ask_channel_id", questionChannelId);
        params.put("group_ask_text", questionText);
        params.put("group_ask_image_urls", questionImageUrls);
        params.put("group_server_id", severHostId);
        params.put("group_name", groupName);
        params.put("main_uuid", questionMainId);
        params.put("reply_uuid", questionReplyId);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_GET_QA_CHAT_GROUP_INFO_1507)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    // The success marker uses 1507, the same command number as the URL built
                    // above; changing one requires changing the other.
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1507 + ",")) {
                        ChatGroup cg = ChatHelper.dealWithChatGroupJson(
                            context, str_ok);
                        ChatDbFactory.getChatGroupDbManager().saveChatGroup(
                            context, cg);
                        if (null != callBack) {
                            callBack.onSuccess(cg);
                        }
                    } else {
                        if (null != callBack) {
                            // Rejections are told apart by the fractional id in the reply. For
                            // example, a reply containing {"status":-1,"id":1507.2, becomes
                            // HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12. A failure reply with any id
                            // other than 1507.1 to 1507.4 reports null.
                            if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1507.1,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
                            } else if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1507.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12);
                            } else if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1507.3,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16);
                            } else if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1507.4,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }

    /**
     * HI聊重新获取聊天组
     */
    public static void GetQAChatGroup(final Context context,
            String currentUserId, String otherUserId, String chatGroupId,
            final AsyncTaskCallback callBack) {
        // This overload re-fetches an existing group by chatGroupId. main_uuid and reply_uuid are
        // fixed to "0" rather than taken from a question.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(otherUserId)
                || TextUtils.isEmpty(chatGroupId)) {
            if (null != callBack) {
                callBack.onFailure(null);
            }
            Logg.w("myselfUserId or otherUserId or chatGroupId is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", currentUserId);
        params.put("userid_other", otherUserId);
        params.put("group_id", chatGroupId);
        params.put("main_uuid", "0");
        params.put("reply_uuid", "0");
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_GET_QA_CHAT_GROUP_INFO_BY_GROUP_ID_1510)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1510 + ",")) {
                        ChatGroup cg = ChatHelper.dealWithChatGroupJson(
                            context, str_ok);
                        ChatDbFactory.getChatGroupDbManager().saveChatGroup(
                            context, cg);
                        if (null != callBack) {
                            callBack.onSuccess(cg);
                        }
                    } else {
                        if (null != callBack) {
                            // Only the 1510.2 rejection maps to a specific code; any other failure
                            // reply reports null.
                            if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1510.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }

    /**
     * 获取问题聊天组
     */
    public static void GetQuestionChatGroup(final Context context,
            String currentUserId, String otherUserId, String serverHostId,
            String channelId, final String questionId,
            final AsyncTaskCallback callBack) {
        // questionId is not part of this check and is posted as given.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(otherUserId)
                || TextUtils.isEmpty(serverHostId)
                || TextUtils.isEmpty(channelId)) {
            if (null != callBack) {
                callBack.onFailure(null);
            }
            Logg.w("myselfUserId or otherUserId or chatGroupId or serverHostId or channelId is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", currentUserId);
        params.put("userid_other", otherUserId);
        params.put("qa_id", questionId);
        params.put("server_id", serverHostId);
        params.put("group_ask_channel_id", channelId);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2500, HttpUtil.HTTP_VCMD_GET_QUESTION_CHAT_GROUP_INFO_2500)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    try {
                        // Unlike the other methods, this one parses the reply as JSON. A reply
                        // that is not a JSON object throws JSONException and reports null.
                        JSONObject jsonObj = new JSONObject(str_ok);
                        // optInt defaults to 0, so a reply with no status field counts as success
                        // and goes to dealWithChatGroupJson.
                        int status = jsonObj.optInt("status", 0);
                        if (status == 0) {
                            ChatGroup cg = ChatHelper.dealWithChatGroupJson(
                                context, str_ok);
                            ChatDbFactory.getChatGroupDbManager().saveChatGroup(
                                context, cg);
                            if (null != callBack) {
                                callBack.onSuccess(cg);
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onFailure(null);
                            }
                        }
                    } catch (JSONException e) {
                        if (null != callBack) {
                            callBack.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }

    /**
     * 发送聊天消息
     * 
     * @param context
     * @param chatInfo
     */
    public static void sendChatMessage(final Context context,
            ChatInfo chatInfo, final AsyncTaskCallback callBack) {
        // With a null context or chatInfo, nothing is posted and callBack is never invoked.
        if (null != context && null != chatInfo) {
            // The eight fields are joined with "____" into the single v_message parameter in a
            // fixed order: uuid, sender id, server host id, group id, message type, content type,
            // JSON content, server time. Position carries meaning, so inserting or reordering a
            // field shifts every later one. A null getter result is appended as the text "null".
            StringBuffer messageSb = new StringBuffer();
            messageSb.append(chatInfo.getUuid());// uuid
            messageSb.append("____");
            messageSb.append(chatInfo.getSendUserId());// userid_myself
            messageSb.append("____");
            messageSb.append(chatInfo.getServerHostId());// group_server_id
            messageSb.append("____");
            messageSb.append(chatInfo.getChatGroupId());// group_id
            messageSb.append("____");
            messageSb.append(chatInfo.getMessageType());// send_type
            messageSb.append("____");
            messageSb.append(chatInfo.getContentType());// message_type
            messageSb.append("____");
            messageSb.append(chatInfo.getJsonContent());// message_text
            messageSb.append("____");
            messageSb.append(chatInfo.getServerTime());// server_time
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("v_message", messageSb.toString());
            HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1600, HttpUtil.HTTP_VCMD_SEND_CHAT_MSG_1600)),
                params, new i_http_client_post_ok() {
                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Task info and the experience broadcast are handled inside a catch-all. A
                        // parse failure there is only printed, and onSuccess(null) still follows,
                        // so a successful send passes no data to the callback.
                        if (str_ok.trim().contains(
                            "{\"status\":0,\"id\":" + 1600 + ",")) {
                            try {
                                JSONObject jsonObj = new JSONObject(str_ok);
                                if (null != jsonObj) {
                                    JSONObject contentObj = jsonObj
                                            .optJSONObject("content");
                                    if (null != contentObj) {
                                        // 解析任务信息
                                        MessageHelper.ResolveTaskInfo(context,
                                            contentObj);
                                    }
                                    // 发送显示获得经验值对话框的广播
                                    ChatBroadcastHelper
                                            .sendShowExperienceDialogBroadcast(
                                                context, str_ok);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (null != callBack) {
                                callBack.onSuccess(null);
                            }
                        } else {
                            if (null != callBack) {
                                // 1600.1 maps to HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9.
                                // 1600.5 and every other rejection end in onFailure(null).
                                if (str_ok
                                        .trim()
                                        .contains(
                                            "{\"status\":-1,\"id\":1600.1,")) {
                                    callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9);
                                } else if (str_ok
                                        .trim()
                                        .contains(
                                            "{\"status\":-1,\"id\":1600.5,")) {
                                    // For a 1600.5 rejection, the server's description is shown as
                                    // a toast when present and non-empty. A reply that fails to
                                    // parse still reaches onFailure.
                                    try {
                                        JSONObject json = new JSONObject(str_ok);
                                        String str = json
                                                .optString("description");
                                        if (!TextUtils.isEmpty(str)
                                                && context != null) {
                                            WemeDialogs
                                                    .showToast(context, str);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callBack.onFailure(null);
                                } else {
                                    callBack.onFailure(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        if (null != callBack) {
                            callBack.onFailure(null);
                        }
                    }
                });
        }
    }

    /**
     * 获取聊天socket链接的ip地址和端口
     */
    public static String getSocketHostAndPortSync() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // flag is 0 when AppDefine.APP_DEBUG_SWITCH is on and 1 otherwise. Unlike the other
        // requests, the parameters go into the URL through makeURLS, and no body map is posted.
        if (AppDefine.APP_DEBUG_SWITCH)
            params.put("flag", 0);
        else
            params.put("flag", 1);
        String urlString = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1600, HttpUtil.HTTP_VCMD_GET_CHAT_SOCKET_INFO_1602, params);
        // This overload returns the reply string to the caller instead of using a listener. The
        // text is returned unparsed, so extracting host and port is left to the caller.
        String result = HttpExecutor.httpsPost(null, urlString, null);
        return result;
    }

    /**
     * 获取Hi聊消息
     * 
     * @param context
     * @param serverHostId
     *            服务器id
     * @param chatGroupId
     *            群组id
     * @param currentUserId
     *            当前用户id
     * @param page
     *            分页
     * @param pageSize
     *            每页数目
     * @param callBack
     *            方法回调对象
     */
    public static void GetHiChatMsgList(final Context context,
            String serverHostId, String chatGroupId, String currentUserId,
            final int page, final int pageSize, final AsyncTaskCallback callBack) {
        // Only chatGroupId and serverHostId are required; currentUserId is posted even when empty.
        // page and pageSize are sent as given, with sort fixed to "desc".
        if (TextUtils.isEmpty(chatGroupId)
                || TextUtils.isEmpty(serverHostId)) {
            if (null != callBack) {
                callBack.onFailure(null);
            }
            Logg.w("myselfUserId or chatGroupId is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serverHostId", serverHostId);
        params.put("group_id", chatGroupId);
        params.put("userid", currentUserId);
        params.put("page_size", pageSize);
        params.put("page", page);
        params.put("sort", "desc");
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1600, HttpUtil.HTTP_VCMD_GET_HI_CHAT_MSG_LIST_1603)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    // Same substring success test as the other methods, here with command 1603.
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1603 + ",")) {
                        // 解析数据
                        List<ChatInfo> chatinfoList = QAHelper
                                .parseChatMsgList(str_ok, currentUserId);
                        // 消息过滤：去掉内容类型为300的消息
                        if (null != chatinfoList) {
                            // Matching entries are collected first and removed in one removeAll,
                            // because removing from chatinfoList inside the for-each loop would
                            // throw ConcurrentModificationException. For example, a page of 20
                            // with 2 entries of content type 300 saves and returns 18.
                            List<ChatInfo> delInfos = new ArrayList<ChatInfo>();
                            for (ChatInfo info : chatinfoList) {
                                if (info.getContentType() == 300) {
                                    delInfos.add(info);
                                }
                            }
                            chatinfoList.removeAll(delInfos);
                        }
                        // The filtered list is stored before conversion, so the database and the
                        // ChatDetail list passed to onSuccess hold the same messages.
                        ChatInfoDbManager.getInstance().saveChatInfos(context,
                            chatinfoList);
                        List<ChatDetail> cdl = ChatHelper
                                .convertChatInfoToChatDetail(chatinfoList);
                        if (null != callBack) {
                            callBack.onSuccess(cdl);
                        }
                    } else {
                        if (null != callBack) {
                            // 1603.1 and 1603.2 map to their own codes; any other rejection
                            // reports null.
                            if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1603.1,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
                            } else if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1603.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }

    /**
     * 获取Hi聊消息，按lastUUID分页
     * 
     * @param context
     * @param serverHostId
     *            服务器id
     * @param chatGroupId
     *            群组id
     * @param currentUserId
     *            当前用户id
     * @param page
     *            分页
     * @param pageSize
     *            每页数目
     * @param callBack
     *            方法回调对象
     */
    public static void GetHiChatMsgListNew(final Context context,
            String serverHostId, final String chatGroupId,
            String currentUserId, final int page, final int pageSize,
            final String lastUUID, final AsyncTaskCallback callBack) {
        // Same request as GetHiChatMsgList plus last_uuid, which pages from the last message
        // already loaded. An empty lastUUID marks the first load.
        if (TextUtils.isEmpty(chatGroupId)
                || TextUtils.isEmpty(serverHostId)) {
            if (null != callBack) {
                callBack.onFailure(null);
            }
            Logg.w("myselfUserId or chatGroupId is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serverHostId", serverHostId);
        params.put("group_id", chatGroupId);
        params.put("userid", currentUserId);
        params.put("page_size", pageSize);
        params.put("page", page);
        params.put("sort", "desc");
        params.put("last_uuid", lastUUID);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1600, HttpUtil.HTTP_VCMD_GET_HI_CHAT_MSG_LIST_1603)), params,
            new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1603 + ",")) {
                        // 解析数据
                        List<ChatInfo> chatinfoList = QAHelper
                                .parseChatMsgList(str_ok, currentUserId);
                        // 消息过滤：去掉内容类型为300的消息
                        if (null != chatinfoList) {
                            List<ChatInfo> delInfos = new ArrayList<ChatInfo>();
                            for (ChatInfo info : chatinfoList) {
                                if (info.getContentType() == 300) {
                                    delInfos.add(info);
                                }
                            }
                            chatinfoList.removeAll(delInfos);
                        }
                        // On a first load, the group's stored messages are deleted before the new
                        // page is saved, so local history is replaced by the latest page. Later
                        // pages, sent with a lastUUID, are added to what is stored. The deletion
                        // happens only after a success reply, so a failed first load keeps the old
                        // history.
                        if (TextUtils.isEmpty(lastUUID)) {
                            // 首次加载时清空数据库历史记录
                            ChatInfoDbManager.getInstance()
                                    .deleteChatInfoByChatGroupId(context,
                                        chatGroupId);
                        }
                        ChatInfoDbManager.getInstance().saveChatInfos(context,
                            chatinfoList);
                        List<ChatDetail> cdl = ChatHelper
                                .convertChatInfoToChatDetail(chatinfoList);
                        if (null != callBack) {
                            callBack.onSuccess(cdl);
                        }
                    } else {
                        // Error mapping is the same as in GetHiChatMsgList.
                        if (null != callBack) {
                            if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1603.1,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
                            } else if (str_ok
                                .trim()
                                .contains(
                                    "{\"status\":-1,\"id\":1603.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(null);
                    }
                }
            });
    }
}
