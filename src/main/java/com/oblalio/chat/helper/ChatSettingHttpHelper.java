/*
 * Sends requests to block and unblock a chat partner. Both methods post the current user id from
 * UserInfoBean with the other user, group and server ids, then report through the callback. They
 * call onSuccess(true) when the reply holds the command's success marker and
 * ChatHelper.dealwithShieldChat accepts it, onFailure(2) when the server rejects or processing
 * fails, and onFailure(0) on a transport error. callBack is invoked without a null check on every
 * path, so callers must pass one.
 */
package com.oblalio.chat.helper;

import android.content.Context;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;

public class ChatSettingHttpHelper {

    /**
     * 屏蔽聊天网络请求
     * 
     * @param con
     * @param otherUserId
     * @param chatGroupId
     * @param chatServerId
     * @param callBack
     */
    public static void shieldChatHttp(final Context con,
            String otherUserId, String chatGroupId, String chatServerId,
            final AsyncTaskCallback callBack) {
        // The ids are not checked; null or empty values are posted as given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", UserInfoBean.getUserId(con));
        params.put("userid_other", otherUserId);
        params.put("group_id", chatGroupId);
        params.put("group_server_id", chatServerId);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_CHAT_SHIELD_USER_1502)), params,
            new i_http_client_post_ok() {

                @Override
                public void hcpo_ok(String str_ok) {
                    // As in ChatHttpHelper, success requires the exact text {"status":0,"id":1502,
                    // somewhere in the reply.
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1502 + ",")) {
                        boolean b_flag = ChatHelper.dealwithShieldChat(con,
                            str_ok);
                        // dealwithShieldChat decides the final result; false becomes onFailure(2),
                        // the same code as a server rejection.
                        if (b_flag) {
                            callBack.onSuccess(b_flag);
                        } else {
                            callBack.onFailure(2);
                        }
                    } else {
                        callBack.onFailure(2);
                    }
                }

                @Override
                public void hcpo_error() {
                    // 0 separates a transport failure from the server-side failures, which are
                    // reported as 2.
                    callBack.onFailure(0);
                }
            });
    }

    /**
     * 解除屏蔽聊天网络请求
     * 
     * @param con
     * @param otherUserId
     * @param chatGroupId
     * @param chatServerId
     * @param callBack
     */
    public static void removeShieldChatHttp(final Context con,
            String otherUserId, String chatGroupId, String chatServerId,
            final AsyncTaskCallback callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", UserInfoBean.getUserId(con));
        params.put("userid_other", otherUserId);
        params.put("group_id", chatGroupId);
        params.put("group_server_id", chatServerId);
        HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_CHAT_REMOVE_SHIELD_USER_1503)), params,
            new i_http_client_post_ok() {

                @Override
                public void hcpo_ok(String str_ok) {
                    // Same flow as shieldChatHttp with command 1503; the reply goes through the
                    // same dealwithShieldChat handler.
                    if (str_ok.trim().contains(
                        "{\"status\":0,\"id\":" + 1503 + ",")) {
                        boolean b_flag = ChatHelper.dealwithShieldChat(con,
                            str_ok);
                        if (b_flag) {
                            callBack.onSuccess(b_flag);
                        } else {
                            callBack.onFailure(2);
                        }
                    } else {
                        callBack.onFailure(2);
                    }
                }

                @Override
                public void hcpo_error() {
                    callBack.onFailure(0);
                }
            });
    }
}
