/*
 * Keeps the moderation state for the float channel chat and sends moderation commands to the
 * server. The single shared instance must be created with initialize before getInstance is called.
 * It holds a permission flag, a synchronized list of forbid menu entries filled from JSON, and an
 * in-memory map of forbid records keyed by session id joined to user id. The three request methods
 * post on the AsyncTask thread pool and handle the reply on the main thread through an
 * HttpPostImpl callback. Forbid and unforbid update the map, and isForbid, getForbidTime and
 * getForbidDescription read it against server time.
 */
package com.oblalio.floatwindow.chat.command;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.qa.utils.QAUtils;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandHandler {

    private int mPermission;
    private Context mContext;
    private static CommandHandler instance = null;
    private List<ForbidMenuBean> mForbidList;
    /**
     * The key is sessionId and userId concatenated with no separator, the same way in every method
     * that reads or writes the map.
     */
    private HashMap<String,ForbidBean> forbidCache;  //禁言的map

    /**
     * Replaces any earlier record under the same key, so a repeated forbid restarts the countdown.
     * A null bean is ignored.
     */
    public void putForbid(ForbidBean forbidBean){
        if(forbidBean != null && forbidCache != null){
            forbidCache.put(forbidBean.getSessionId()+forbidBean.getUserId(),forbidBean);
        }
    }

    /**
     * Does nothing when no record exists for the key.
     */
    public void removeForbid(String sessionId,String userId){
        if(forbidCache != null){
            forbidCache.remove(sessionId+userId);
        }
    }

    /**
     * initialize must run first; otherwise this throws IllegalStateException instead of returning
     * null.
     */
    public static CommandHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("no initialization!");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance, and later calls are ignored. The application
     * context is kept so the instance does not hold on to an Activity.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new CommandHandler(context.getApplicationContext());
        }
    }

    private CommandHandler(Context context) {
        mContext = context;
        mForbidList = Collections.synchronizedList(new ArrayList<ForbidMenuBean>());
        forbidCache = new HashMap<>();
    }

    /**
     * Check if current user is in the channel's admin list.
     *
     * @return boolean true as admin, false others
     */
    public boolean isAdmin() {
        // Compares the current user's id with each admin id. A null or empty admin list gives
        // false.
        boolean isAdmin = false;
        String[] admins = FloatChannelUtil.getInstance().getAdmins();
        String userId = UserInfoBean.getUserId(mContext);
        if (admins != null && admins.length > 0) {
            for (String admin : admins) {
                if (admin.equals(userId)) {
                    isAdmin = true;
                    break;
                }
            }
        }
        return isAdmin;
    }

    /**
     * Update forbid message desc list.
     *
     * @param array
     */
    public void updateForbidList(JSONArray array) {
        // Locks the list so the clear and refill happen as one step for other code that also locks
        // on it. getForbidList hands out this same list, so callers iterating it should hold the
        // same lock.
        synchronized (mForbidList) {
            // clear data first
            mForbidList.clear();
            // A null or empty array leaves the menu empty.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // optInt and optString give 0 and "" for missing keys, so an entry missing its
                    // fields still produces a menu item.
                    ForbidMenuBean menu = new ForbidMenuBean(obj.optInt("forbid_id"), obj.optString("forbid_desc"));
                    mForbidList.add(menu);
                }
            }
        }
    }

    /**
     * Channel open permission set or not.
     *
     * @return
     */
    public boolean isPermission() {
        // Only permission values 1 and 2 count as set. The field stays 0, which gives false, until
        // updatePermission is called.
        return mPermission == 1 || mPermission == 2 ? true : false;
    }

    /**
     * Update permission set.
     *
     * @param permission
     */
    public void updatePermission(int permission) {
        mPermission = permission;
    }

    /**
     * Return forbid desc list.
     *
     * @return
     */
    public List<ForbidMenuBean> getForbidList() {
        // Returns the live list rather than a copy, so a later updateForbidList changes what
        // callers hold.
        return mForbidList;
    }

    /**
     * Return is forbid or not by session id and user id.
     * @param sessionId
     * @param userId
     * @return
     */
    public boolean isForbid(String sessionId,String userId) {
        boolean b = false;
        if(forbidCache != null){
            ForbidBean forbidBean = forbidCache.get(sessionId+userId);
            if(forbidBean != null){
                // A record is active when forbidTime is -1 (permanent), or when it is positive and
                // the server time elapsed since the start is shorter than forbidTime. For example,
                // with start 1,000,000, forbidTime 600,000 and now 1,300,000, the elapsed 300,000
                // is less than 600,000, so the user is forbidden. Expired records stay in the map
                // and simply test false.
                if(forbidBean.getForbidTime() == -1
                        || (forbidBean.getForbidTime() > 0 && (ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()-forbidBean.getCurrentForbidTime()) < forbidBean.getForbidTime())){
                    b = true;
                }
            }
        }

        WeLog.leary_print(this, "sessionId=>" + sessionId + "  userId=>" + userId + ", isForbid: " + b);
        return b;
    }

    /**
     * Return description when forbided.
     *
     * @return
     */
    public String getForbidDescription(String sessionId,String userId) {
        // Returns null when there is no record. Otherwise the remaining time is forbidTime minus
        // the elapsed time. A permanent record has forbidTime -1, which makes this negative, and
        // the overload maps any negative value to the permanent text.
        String description = null;
        ForbidBean forbidBean = forbidCache.get(sessionId+userId);
        if(forbidBean != null){
            long forbidTime = forbidBean.getForbidTime();
            long currentForbidTime = forbidBean.getCurrentForbidTime();
            long currentTime = ServerTimeHelper.getInstance(mContext).getServerTimeInMillis();
            long lastTime = forbidTime - (currentTime - currentForbidTime);
            description = getForbidDescription(lastTime);
        }
        return description;
    }

    public String getForbidDescription(long time) {
        String description;
        // A negative time, or anything over 31 days, is shown as a permanent forbid.
        if (time < 0 || time > 31L * 24 * 60 * 60 * 1000) {
            description = "禁言中，永久禁言";
        } else {
            // at least 1 ms
            time = Math.max(time, 1);

            if (time < 60 * 60 * 1000) {
                // Adds one minute after flooring. For example, 90,000 ms gives 1 + 1 = 2 minutes,
                // and an exact 120,000 ms gives 3.
                description = "禁言中，" + (time / 1000 / 60 + 1) + "分钟后解禁";
            } else if (time < 24 * 60 * 60 * 1000) {
                // A true ceiling in hours. For example, 3,600,000 ms gives 0 + 1 = 1 hour, and
                // 5,400,000 ms gives 1 + 1 = 2 hours.
                description = "禁言中，" + ((time - 1) / 1000 / 60 / 60 + 1) + "小时后解禁";
            } else {
                // 60 * 60 * 24 * 1000
                description = "禁言中，" + (time / 1000 / 60 / 60 / 24) + "天后解禁";
            }
        }
        return description;
    }

    /**
     * Return forbid time.
     *
     * @return
     */
    public long getForbidTime(String sessionId,String userId) {
        // Gives the remaining milliseconds, or 0 when there is no record. The value is negative
        // for a permanent record or an expired one.
        long time = 0;
        ForbidBean forbidBean = forbidCache.get(sessionId+userId);
        if(forbidBean != null){
            long forbidTime = forbidBean.getForbidTime();
            long currentForbidTime = forbidBean.getCurrentForbidTime();
            long currentTime = ServerTimeHelper.getInstance(mContext).getServerTimeInMillis();
            time = forbidTime - (currentTime - currentForbidTime);
        }
        return time;
    }

    /**
     * Posts a forbid command for userId in the session. forbidId identifies the chosen menu
     * reason. With a null callback the reply is discarded and no local state changes.
     */
    public void requestCommandForbid(String channelId, final String sessionId, String serverId, final String myUserId, final String userId, int forbidId, final HttpPostImpl callback) {
        final HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("channel_id", channelId);
        paramMap.put("group_id", sessionId);
        paramMap.put("server_id", serverId);
        paramMap.put("operate_user", myUserId);
        paramMap.put("banned_user", userId);
        paramMap.put("forbid_id", forbidId);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_FORBID_USER_3305), paramMap);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (callback != null) {
                    try {
                        // A parse result of 0 means success; any other value takes the error
                        // branch.
                        int ret = callback.parseResult(result);
                        if (ret == 0) {
                            JSONObject jsonContent = callback.getJsonContent();
                            // The server's forbid_time is in seconds and is stored as ms, except
                            // -1, which is kept as -1 for a permanent forbid. The
                            // start is stamped with server time when the response arrives, and the
                            // record is keyed by the banned_user the server returns.
                            ForbidBean  forbidBean = new ForbidBean(jsonContent.optString("banned_user"),
                                    sessionId,
                                    ServerTimeHelper.getInstance(callback.getApplication()).getServerTimeInMillis(),
                                    jsonContent.optLong("forbid_time") == -1 ? -1 : jsonContent.optLong("forbid_time")*1000);
                            putForbid(forbidBean);
                            // The server's one_message object is stored and broadcast as if
                            // received by myUserId, so the local chat shows the forbid notice.
                            jsonContent = jsonContent.optJSONObject("one_message");
                            sendMessage(myUserId, jsonContent);

                            // Reports the banned user id taken from the server reply, not the
                            // requested userId.
                            callback.hcpo_ok(forbidBean.getUserId());
                        } else {
                            if (callback.getErrorId() == 3305.4) {
                                // 已经被禁言的情况回来现在的禁言时间
                                ForbidBean forbidBean = new ForbidBean(userId,
                                        sessionId,
                                        ServerTimeHelper.getInstance(callback.getApplication()).getServerTimeInMillis(),
                                        callback.getJsonContent().optLong("forbid_time") == -1 ? -1 : callback.getJsonContent().optLong("forbid_time") * 1000);
                                putForbid(forbidBean);
                            }
                            // Failures with a server description go to onFailureWithExtra with the
                            // error id as a string. Failures without one go to hcpo_error.
                            if (!TextUtils.isEmpty(callback.getDescription())) {
                                callback.onFailureWithExtra(callback.getErrorId() + "", callback.getDescription());
                            } else {
                                callback.hcpo_error();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building the record, storing the message, or in
                        // hcpo_ok itself ends in hcpo_error.
                        callback.hcpo_error();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only messages of type 11 or 14, float messages, and QA chat messages are saved to the chat
     * database and broadcast; all others are dropped.
     */
    private void sendMessage(String userId, JSONObject message) {
        ChatInfo chatInfo = new ChatInfo(message, userId);
        if (chatInfo.getMessageType() == 11 || chatInfo.isFloatMessage() || QAUtils.isQAChatMessage(chatInfo.getMessageType()) || chatInfo.getMessageType() == 14) {
            ChatDbFactory.getChatInfoDbManager().saveChatInfo(mContext,
                    chatInfo);
            ChatBroadcastHelper.sendReceivedNewMsgBroadcast(mContext, ChatHelper.convertChatInfoToChatDetail(chatInfo));
        }
    }

    /**
     * Posts an unforbid command. On success the local record is removed so isForbid returns false
     * immediately.
     */
    public void requestCommandUnForbid(String channelId, final String sessionId, final String myUserId, final String userId, final HttpPostImpl callback) {
        final HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("channel_id", channelId);
        paramMap.put("group_id", sessionId);
        paramMap.put("operate_user", myUserId);
        paramMap.put("banned_user", userId);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_UN_FORBID_USER_3306), paramMap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (callback != null) {
                    int ret = callback.parseResult(result);
                    if (ret == 0) {
                        try {
                            JSONObject jsonContent = callback.getJsonContent();
                            jsonContent = jsonContent.optJSONObject("one_message");
                            sendMessage(myUserId, jsonContent);


                            // Runs only after sendMessage returns. If storing the message throws,
                            // the record stays and hcpo_error is called.
                            removeForbid(sessionId,userId);

                            // jsonContent now points at the one_message object, so banned_user is
                            // read from there, and is "" if absent.
                            callback.hcpo_ok(jsonContent.optString("banned_user"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.hcpo_error();
                        }
                    } else {

                        // For this error id the local record is cleared as well, the same as on
                        // success.
                        if (callback.getErrorId() == 3306.4) {
                            removeForbid(sessionId,userId);
                        }

                        if (!TextUtils.isEmpty(callback.getDescription())) {
                            callback.onFailureWithExtra(callback.getErrorId() + "", callback.getDescription());
                        } else {
                            callback.hcpo_error();
                        }

                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a delete command for the message with this uuid. Only the callback is notified; no
     * local chat data is changed here.
     */
    public void requestCommandDelMessage(String channelId, String serverId, final String myUserId, final String uuid, final HttpPostImpl callback) {
        final HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("channel_id", channelId);
        paramMap.put("server_id", serverId);
        paramMap.put("operate_user", myUserId);
        paramMap.put("uuid", uuid);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_DEL_CHAT_MESSAGE_3307), paramMap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (callback != null) {
                    int ret = callback.parseResult(result);
                    if (ret == 0) {
                        try {
                            JSONObject jsonContent = callback.getJsonContent();
                            // optString gives "" when the reply has no banned_user field.
                            callback.hcpo_ok(jsonContent.optString("banned_user"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.hcpo_error();
                        }
                    } else {
                        if (!TextUtils.isEmpty(callback.getDescription())) {
                            callback.onFailureWithExtra(callback.getErrorId() + "", callback.getDescription());
                        } else {
                            callback.hcpo_error();
                        }
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
