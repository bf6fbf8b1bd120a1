/*
 * Builds a sign-in level summary and its task list from a JSON string, either passed in directly
 * or read from preferences under TASKINFOSKEY. resolveJsonToObject copies content.sign_info into
 * this object's own fields and its inherited TaskDescDetail fields. It then maps each element of
 * content.task_desc into a separate TaskDescDetail. getTaskDescInfo reads the stored string and
 * delegates to resolveJsonToObject.
 */
package com.oblalio.settings.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.library.helper.c_preference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 描述：签到等级，任务介绍信息
 */
public class TaskDescInfo extends TaskDescDetail {
    public static final String TASKINFOSKEY="task_infos_key";
    private String userId;
    private int level;
    private double rate;
    private int MaxRate;
    private String levelBig;
    private String levelSmall;

    /**
     * Stays null unless content.task_desc is a non-empty array.
     */
    private List<TaskDescDetail> taskInfos;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getMaxRate() {
        return MaxRate;
    }

    public void setMaxRate(int maxRate) {
        MaxRate = maxRate;
    }

    public String getLevelBig() {
        return levelBig;
    }

    public void setLevelBig(String levelBig) {
        this.levelBig = levelBig;
    }

    public String getLevelSmall() {
        return levelSmall;
    }

    public void setLevelSmall(String levelSmall) {
        this.levelSmall = levelSmall;
    }

    public List<TaskDescDetail> getTaskInfos() {
        return taskInfos;
    }

    public void setTaskInfos(List<TaskDescDetail> taskInfos) {
        this.taskInfos = taskInfos;
    }

    public static TaskDescInfo resolveJsonToObject(String taskJson) {
        // Null is returned when the JSON fails to parse, lacks "content", or lacks "sign_info".
        TaskDescInfo mTaskDescInfo = null;
        try {
            JSONObject taskDescObject = new JSONObject(taskJson);
            JSONObject content = taskDescObject.optJSONObject("content");
            JSONObject signInfo = content == null ? null : content.optJSONObject("sign_info");
            if (signInfo != null) {
                mTaskDescInfo = new TaskDescInfo();
                mTaskDescInfo.setUserId(signInfo.optString("userid"));
                // Missing numbers read as 0 from optInt and as NaN from optDouble.
                mTaskDescInfo.setLevel(signInfo.optInt("level"));
                mTaskDescInfo.setRate(signInfo.optDouble("rate"));
                mTaskDescInfo.setMaxRate(signInfo.optInt("max_rate"));
                mTaskDescInfo.setLevelBig(signInfo.optString("level_big_icon"));
                mTaskDescInfo.setLevelSmall(signInfo.optString("level_small_icon"));
                // These task fields from sign_info fill the inherited TaskDescDetail part of this
                // object itself, separate from the taskInfos list.
                mTaskDescInfo.setTaskName(signInfo.optString("task_desc_name"));
                mTaskDescInfo.setTaskImg(signInfo.optString("task_imgUrls"));
                mTaskDescInfo.setTaskContent(signInfo.optString("task_desc_content"));
                mTaskDescInfo.setTaskReward(signInfo.optString("task_desc_reward"));
                mTaskDescInfo.setTaskLimit(signInfo.optString("task_desc_limit"));
                mTaskDescInfo.setTaskId(signInfo.optInt("task_id"));

                JSONArray taskInfoArray = content.optJSONArray("task_desc");
                if (taskInfoArray != null && taskInfoArray.length() > 0) {
                    List<TaskDescDetail> taskInfos = new ArrayList<TaskDescDetail>();
                    for (int i = 0; i < taskInfoArray.length(); i++) {
                        // Each element must be a JSON object; the cast is not covered by the
                        // JSONException handler.
                        JSONObject taskInfo = (JSONObject) taskInfoArray.get(i);
                        TaskDescDetail mTaskDescDetail = new TaskDescDetail();
                        mTaskDescDetail.setTaskName(taskInfo.optString("task_desc_name"));
                        mTaskDescDetail.setTaskImg(taskInfo.optString("task_imgUrls"));
                        mTaskDescDetail.setTaskContent(taskInfo.optString("task_desc_content"));
                        mTaskDescDetail.setTaskReward(taskInfo.optString("task_desc_reward"));
                        mTaskDescDetail.setTaskLimit(taskInfo.optString("task_desc_limit"));
                        mTaskDescDetail.setTaskId(taskInfo.optInt("task_id"));
                        taskInfos.add(mTaskDescDetail);
                    }
                    mTaskDescInfo.setTaskInfos(taskInfos);
                }
            }
        } catch (JSONException e) {
            // If the exception comes from inside the task_desc loop, the object built so far is
            // still returned, but without a task list, because setTaskInfos is never reached.
            e.printStackTrace();
        }
        return mTaskDescInfo;
    }

    public static TaskDescInfo getTaskDescInfo(Context mContext){
        String taskJson = c_preference.get(mContext,TaskDescInfo.TASKINFOSKEY);
        TaskDescInfo mTaskDescInfo=null;
        // An empty or null stored string returns null without any parsing.
        if (!TextUtils.isEmpty(taskJson)){
            mTaskDescInfo=resolveJsonToObject(taskJson);
        }
        return mTaskDescInfo;
    }
}
