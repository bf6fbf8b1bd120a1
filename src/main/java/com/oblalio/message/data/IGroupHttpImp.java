/*
 * Fetches one page of posts for a group, tag and starting post, fills in each post's sender avatar
 * and nickname, and reports back through an AsyncTaskCallback. Arguments and the network are
 * checked on the calling thread. The requests, parsing and user lookups run in doInBackground, and
 * onPostExecute calls onSuccess with a List of PostBean or onFailure with a message. Sender
 * details come from a per-call map, then the local user database, and only ids still unknown go to
 * a second, batched request.
 */
package com.oblalio.message.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.data.bean.PostBean;
import com.oblalio.message.helper.MessageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IGroupHttpImp implements IGroupHttp {

    @Override
    public void aGetSpecialPostlist1214(final Context context, final String serverHostId, final String groupId, final String postId, final int limit, final String tagId, final String flag, final AsyncTaskCallback callBack) {
        // A null context returns without calling the callback, because the error strings below
        // need a context to be resolved.
        if (context == null) {
            WeLog.i("Wind", "get special post list 1214 error", "context is null");
            return;
        }
        // Every string argument must be non-empty and the callback present; without a callback the
        // failure can only be logged.
        if (TextUtils.isEmpty(serverHostId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(postId) || TextUtils.isEmpty(tagId) || TextUtils.isEmpty(flag) || callBack == null) {
            if (callBack != null) {
                callBack.onFailure(context.getString(R.string.comm_error_server));
            }
            WeLog.i("Wind", "get special post list 1214 error", "method parameters error");
            return;
        }
        if (!c_helper.c_fun.is_network_ok(context)) {
            callBack.onFailure(context.getString(R.string.comm_error_no_network));
            return;
        }

        // Runs on the shared thread pool executor instead of the default serial one, so this
        // request does not queue behind other AsyncTasks.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... v) {
                HashMap<String, Object> params = new HashMap<>();
                String userId = UserInfoBean.getUserId(context);
                // A user with no stored id is sent as "-1" instead of an empty id.
                if (TextUtils.isEmpty(userId)) {
                    userId = "-1";
                }

                params.put("serverHostId", serverHostId);
                params.put("channelId", groupId);
                params.put("userid", userId);
                params.put("uuid", postId);
                params.put("page_size", String.valueOf(limit));
                params.put("tag_id", tagId);
                params.put("flag", flag);

                String str_ok = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_GREAT_POSTLIST_1214), params);

                WeLog.i("Wind", "get special post list 1214", str_ok);

                //parse json

                Object obj;
                // The result is either a List, meaning success, or a String message, meaning
                // failure; an empty response is reported as a timeout.
                if (TextUtils.isEmpty(str_ok)) {
                    obj = context.getString(R.string.comm_error_time_out);
                } else if (str_ok.contains("{\"status\":0,\"id\":1214,")) {
                    List<PostBean> postBeans = GroupData.getIGroupJson().parseJson2Posts(context, str_ok);
                    // An empty page needs no sender lookup and is returned as is.
                    if (postBeans.size() == 0) {
                        obj = postBeans;
                    } else {
                        Map<String, UserInfoBean> userInfoBeans = new HashMap<>();
                        String userIds = "";

                        UserInfoBean ub;
                        for (PostBean pb : postBeans) {
                            ub = userInfoBeans.get(pb.getSenderId());
                            if (ub == null) {
                                ub = UserInfoDbUtil.getUserInfo(context, pb.getSenderId());

                                if (ub == null) {
                                    // Unknown sender ids are collected in a caret-terminated
                                    // string, and the leading caret makes the check match whole
                                    // ids only. Example: senders A, B, A give "A^", then "A^B^",
                                    // and the second A is skipped because "^A^B^" contains "^A^".
                                    if (!("^" + userIds).contains("^" + pb.getSenderId() + "^")) {
                                        userIds = userIds + pb.getSenderId() + "^";
                                    }
                                } else {
                                    userInfoBeans.put(ub.getUserId(), ub);
                                }
                            }

                            if (ub != null) {
                                pb.setAvatarUrl(ub.getHeadSmallUrl());
                                pb.setNickname(ub.getNickname());
                            }
                        }

                        if (userIds.length() == 0) {
                            obj = postBeans;
                        } else {
                            // Drops the trailing caret, so "A^B^" becomes "A^B" for the batch
                            // request.
                            userIds = userIds.substring(0, userIds.lastIndexOf("^"));
                            // The map is reused, so the first request's keys are cleared before
                            // the batch parameters go in.
                            params.clear();
                            params.put("userid_myself", userId);
                            params.put("userid_other", userIds);

                            str_ok = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_USER_INFOS_118), params);

                            WeLog.i("Wind", "get users info 118", str_ok);

                            if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":118,")) {
                                final List<UserInfoBean> userInfoBeansServer = MessageHelper.parseJson2UserInfoList(context, str_ok);
                                // The fetched users are written to the database on a separate
                                // single-thread pool, so onPostExecute may run before the rows are
                                // saved.
                                ThreadPool.getSingleThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserInfoDbUtil.saveUserInfoList(context, userInfoBeansServer);
                                    }
                                });

                                for (PostBean pb : postBeans) {
                                    // A non-empty nickname means the sender was already resolved
                                    // locally; senders missing from the batch reply keep no
                                    // nickname or avatar.
                                    if (!TextUtils.isEmpty(pb.getNickname())) {
                                        continue;
                                    }

                                    for (UserInfoBean ueb : userInfoBeansServer) {
                                        if (pb.getSenderId().equals(ueb.getUserId())) {
                                            pb.setAvatarUrl(ueb.getHeadSmallUrl());
                                            pb.setNickname(ueb.getNickname());
                                            break;
                                        }
                                    }
                                }

                                obj = postBeans;
                            } else {
                                // If the batch lookup fails, the posts already parsed are
                                // discarded and the whole call reports a server error.
                                obj = context.getString(R.string.comm_error_server);
                            }
                        }
                    }
                } else {
                    obj = context.getString(R.string.comm_error_server);
                }

                return obj;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread; a String result is a failure message, and any other
                // non-null result is passed on as the success value.
                if (result == null) {
                    callBack.onFailure(context.getString(R.string.comm_error_server));
                } else if (result instanceof String) {
                    callBack.onFailure(result.toString());
                } else {
                    callBack.onSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
