/*
 * Loads one page of a channel's latest news from the server, keeping one request alive through a
 * static task that each new call cancels. A successful response's content.information array is
 * parsed into message infos. These are written to the database on a single-thread pool and
 * converted into ChannelMessageDetail objects, and their read state is recorded. A failure is
 * published to the caller, after which the task cancels itself so no second result follows. Any
 * other outcome, including a null list, reaches hcpok on the UI thread.
 */
package com.oblalio.group.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.HttpPostImplGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsHttpUtils {
    /**
     * The only news request in flight; getNewsFromServer replaces it and cancelGetNewsTask clears
     * it.
     */
    private static AsyncTask<String, String, List<ChannelMessageDetail>> newsTask;

    /**
     * 获取某个频道的最新动态
     * 
     * @param channelId
     *            定位的圈子id
     * @param serverId
     *            某个频道的最新动态的serverid
     */
    public static final void getNewsFromServer(
            final String channelId,
            final String serverId,
            final int page,
            final int limit,
            final HttpPostImplGeneric<List<ChannelMessageDetail>> callbacks) {
        if (newsTask != null && !newsTask.isCancelled()) {
            newsTask.cancel(true);
        }
        final Context context = callbacks.getApplication();
        // Read once on the calling thread; it goes both into the request and into parseMsgInfos.
        final String userId = UserInfoBean.getUserId(context);
        newsTask = new AsyncTask<String, String, List<ChannelMessageDetail>>() {
            @Override
            protected List<ChannelMessageDetail> doInBackground(String... params) {
                List<ChannelMessageDetail> channelMessageInfos = null;
                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                // Indices match executeOnExecutor: 0 channelId, 1 userId, 2 serverId, 3 page, 4
                // limit, with numbers passed as text.
                requestMap.put("channel_id",  params[0]);
                requestMap.put("userid",  params[1]);
                requestMap.put("server_id",  params[2]);
                requestMap.put("page",  params[3]);
                requestMap.put("limit",  params[4]);
                
                String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(
                        HttpUtil.HTTP_VCLASS_3100, HttpUtil.HTTP_VCMD_GROUP_NEWS),
                        requestMap);
                WeLog.i("ROMAN", "get group info 3100", result);
                if (TextUtils.isEmpty(result)) {
                    publishProgress(result);
                    // publishProgress comes first because AsyncTask drops progress once a task is
                    // cancelled. Cancelling then makes AsyncTask call onCancelled instead of
                    // onPostExecute, so hcpok(null) never follows an error.
                    this.cancel(true);
                } else if ("1".equals(result) || "0".equals(result)) {
                    publishProgress(result);
                    this.cancel(true);
                } else {
                    // A status other than -1 or 0 falls through with a null list. The task is not
                    // cancelled, so it reaches the caller as hcpok(null).
                    int status = HttpPostImpl.parseResultStatus(result);
                    if (status == -1) {
                        publishProgress(result);
                        this.cancel(true);
                    } else if (status == 0) {
                        try {
                            // 一级节点
                            JSONObject object1 = new JSONObject(result);
                            // "content"字段
                            JSONObject object2 = object1
                                    .optJSONObject("content");
                            JSONArray jsonInfos = object2
                                    .optJSONArray("information");
                            // 得到的是服务器的最原始数据，下面需要处理
                            final List<ChannelMessageInfo> infos = MessageHelper
                                    .parseMsgInfos(userId, jsonInfos);
                            
                            // The delete and the save run in one runnable, in that order. The
                            // single-thread pool keeps the writes of successive fetches from
                            // interleaving.
                            ThreadPool.getSingleThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ChannelMsgDBlHelperImpl helper = new ChannelMsgDBlHelperImpl();
                                    //删除当前圈子的消息
                                    helper.deleteChannelMessage(context, channelId, String.valueOf(11));
                                    ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(
                                            context, infos,
                                            MsgConstants.MSG_CLASSES_GROUP_NEWS,
                                            0, page);
                                }
                            });
                            
                            // channelInfos转换为channelDetails
                            if (infos == null) {
                                // A null parse result is returned as is and reaches the caller as
                                // hcpok(null).
                                channelMessageInfos = null;
                            } else {
                                // Infos are converted in order, so index i of the returned list
                                // matches infos.get(i); read state is then saved for the converted
                                // list.
                                channelMessageInfos = new ArrayList<ChannelMessageDetail>(
                                        infos.size());
                                int size = infos.size();
                                for (int i = 0; i < size; i++) {
                                    channelMessageInfos
                                            .add(MessageHelper
                                                    .convertChannelInfoToChannelDetail(context, infos.get(i)));
                                }
                                //记录已读未读的状态
                                TopicIsReadDbHelper.getIntance().saveReadData(context, channelMessageInfos);
                            }
                        } catch (JSONException e) {
                            // When the body cannot be read as JSON, the list stays null and the
                            // task is not cancelled, so the caller gets hcpok(null) rather than an
                            // error callback.
                            e.printStackTrace();
                        }
                    }
                }
                return channelMessageInfos;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if (values != null && values.length > 0) {
                    String result = values[0];
                    if (TextUtils.isEmpty(result)) {
                        callbacks.hcpo_error();
                    } else {
                        try {
                            // An error body passes its "id" twice to onFailureWithExtra; a
                            // non-JSON body such as "1" ends in the catch and calls hcpo_error.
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
            protected void onPostExecute(
                    List<ChannelMessageDetail> channelMessageInfos) {
                super.onPostExecute(channelMessageInfos);
                // Unlike the channel-info task, a null list is delivered too; a task cancelled by
                // an error or by a newer request delivers nothing.
                if (!isCancelled()) {
                    callbacks.hcpok(channelMessageInfos);
                }
            }
        };
        newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelId, userId, serverId,
                String.valueOf(page), String.valueOf(limit));
    }
    
    
    /**
     * cancel async task
     */
    public static final void cancelGetNewsTask() {
        // The reference is cleared only when this call does the cancelling; a task that already
        // cancelled itself after an error stays referenced.
        if (newsTask != null && !newsTask.isCancelled()) {
            newsTask.cancel(true);
            newsTask = null;
        }
    }

}
