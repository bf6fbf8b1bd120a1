/*
 * Fetches one channel's details from the server and sends a server-side reset of a tab's dot, each
 * as an AsyncTask on AsyncTask.THREAD_POOL_EXECUTOR. Each task is held in a static field, so a new
 * call cancels the request still in flight. On a good fetch, the parsed ChannelBean's red-tip
 * value goes to preferences. The bean, and for a getStatue() of 1 the user relation, are written
 * to the database on a single-thread pool. The caller's HttpPostImplGeneric then gets the bean on
 * the UI thread, and failures reach it through onProgressUpdate.
 */
package com.oblalio.group.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.HttpPostImplGeneric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupHttpUtils {

    /**
     * Latest channel-info fetch; each call to getChannelInfoFromServer replaces it, and
     * cancelChannelInfoTask clears it.
     */
    private static AsyncTask<String, String, ChannelBean> groupTask;

    /**
     * Latest reset request; a new resetTabDot call cancels it without interrupting a request
     * already running.
     */
    private static AsyncTask<String, Void, Void> resetTabDotTask;

    /**
     * Cancels with interruption and always drops the reference, even when the task has already
     * finished or was cancelled before.
     */
    public static void cancelChannelInfoTask() {
        if (groupTask != null && !groupTask.isCancelled()) {
            groupTask.cancel(true);
        }
        groupTask = null;
    }

    /**
     * 获取圈子信息
     * 
     * @param channelId
     *            定位的圈子id
     * @param userId
     *            用户id
     */
    public static final void getChannelInfoFromServer(
            final String channelId,
            final String userId,
            final HttpPostImplGeneric<ChannelBean> callbacks) {
        // 如果正在执行则取消掉
        if (groupTask != null && !groupTask.isCancelled()) {
            // The old task's onPostExecute then sees isCancelled() and never delivers a stale bean
            // to its callbacks.
            groupTask.cancel(true);
        }
        // Read on the calling thread before the task starts; the device id, preference write and
        // database writes all use it.
        final Context context = callbacks.getApplication();
        groupTask = new AsyncTask<String, String, ChannelBean>() {

            @Override
            protected ChannelBean doInBackground(String... params) {
                ChannelBean channel = null;

                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                // params[0] is channelId and params[1] is userId, matching the order passed to
                // executeOnExecutor below.
                requestMap.put("userid", params[1]);
                requestMap.put("channel_id", params[0]);
                requestMap.put("did", DataUtils.getDid(context));

                String result = HttpExecutor.httpsPost(null, HttpUtil
                        .makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_SCAN_GET_CHANNELBEAN_1107), requestMap);
                WeLog.i("ROMAN", "get group info 117", result);
                // An empty body, a bare "1" or "0", and status -1 are all published as failures
                // and leave channel null. Any other status besides 0 also leaves it null but
                // publishes nothing, so the caller gets no callback at all.
                if (TextUtils.isEmpty(result)) {
                    publishProgress(result);
                } else if ("1".equals(result) || "0".equals(result)) {
                    publishProgress(result);
                } else {
                    int status = HttpPostImpl.parseResultStatus(result);
                    if (status == -1) {
                        publishProgress(result);
                    } else if (status == 0) {
                        channel = SubscrubeJson.parseSingleChannelBean(context,
                                result);
                        // save tab dot状态
                        String KEY = "group_"
                                + channelId;
                        // The key is "group_" plus the channel id, for example "group_42", and the
                        // value is the string form of getIsRedTips(). It is written on the
                        // background thread before the bean is returned.
                        c_preference.set(context, KEY, "" + channel.getIsRedTips());
                        // do save channelInfo to dbs
                        final ChannelBean bean = channel;
                        // The database writes are queued on a single-thread pool, so they run one
                        // after another and do not hold up returning the bean; bean gives the
                        // runnable a final reference.
                        ThreadPool.getSingleThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // 保存圈子信息
                                ChannelInfoDbUtil.saveChannelInfo(context,
                                        bean);
                                // 保存圈子、用户关系信息(此圈子是订阅圈子)
                                if (bean.getStatue() == 1) {
                                    // The relation is keyed by the user id read from UserInfoBean,
                                    // not by the userId argument of the request.
                                    ChannelRelatDbUtil
                                            .saveChannelRelation(
                                                    context,
                                                    UserInfoBean
                                                            .getUserId(context),
                                                    bean.getStatue(), bean
                                                            .getChannelId(),
                                                    bean.getUnReadNumbers());
                                }
                            };
                        });
                    }
                }

                return channel;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Runs on the UI thread for each failure published by doInBackground; an empty
                // body goes straight to hcpo_error.
                if (values != null && values.length > 0) {
                    String result = values[0];
                    if (TextUtils.isEmpty(result)) {
                        callbacks.hcpo_error();
                    } else {
                        // An error JSON passes its "id" as both arguments. A body that is not a
                        // JSON object, such as "1" or "0", ends in the catch and reports a plain
                        // error.
                        try {
                            JSONObject object = new JSONObject(result);
                            callbacks.onFailureWithExtra(
                                    object.optString("id"),
                                    object.optString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbacks.hcpo_error();
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(ChannelBean result) {
                super.onPostExecute(result);
                // A null result or a cancelled task sends nothing here, so failures reach the
                // caller only through onProgressUpdate.
                if (!isCancelled() && result != null) {
                    callbacks.hcpok(result);
                }
            }
        };
        groupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelId,
                userId);
    }

    /**
     * Sends the reset and only logs the response; there is no callback and no local state is
     * changed.
     */
    public static final void resetTabDot(final String did,
            final String channelId, final String userId, final int tabType,
            final String serverId) {
        // 如果正在执行则取消掉
        if (resetTabDotTask != null && !resetTabDotTask.isCancelled()) {
            // cancel(false) lets a request already being sent run to the end; only a task still
            // queued is stopped.
            resetTabDotTask.cancel(false);
        }
        resetTabDotTask = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                // Indices follow the executeOnExecutor call: 0 did, 1 channelId, 2 userId, 3
                // tabType as text, 4 serverId.
                requestMap.put("userid", params[2]);
                requestMap.put("channel_id", params[1]);
                requestMap.put("did", params[0]);
                requestMap.put("type", params[3]);
                requestMap.put("server_id", params[4]);

                String result = HttpExecutor.httpsPost(null, HttpUtil
                        .makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_RESET_GROUP_TAB_DOTS), requestMap);
                WeLog.i("ROMAN", "groupResetTabDot 3204", result);
                return null;
            }
        };
        // Every AsyncTask parameter here is a String, so tabType is converted first; for example,
        // 2 is passed as "2".
        resetTabDotTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                did, channelId, userId, String.valueOf(tabType), serverId);
    }

}
