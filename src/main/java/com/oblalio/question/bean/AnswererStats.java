/*
 * Builds an answerer's statistics (user id, average rating, answer count, coins earned,
 * coin-config flag and unrated flag) from a JSON string through fromJson.
 */
package com.oblalio.question.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取问道统计
 */
public class AnswererStats {
    public String userId;
    /**
     * 问答评分
     */
    public double score;
    /**
     * 总回答数
     */
    public int totalAnswers;
    /**
     * 获得多米币
     */
    public int duomi;
    /**
     * 是否配置了多米币
     */
    public boolean configStatus;
    /**
     * 是否有未评价红点
     */
    public boolean redDot;

    /**
     * Returns null for a null or empty string, and also when the JSONObject constructor rejects
     * the text, because instance is only created after parsing succeeds. A missing avg_star gives
     * NaN, and missing integer keys give 0.
     */
    public static AnswererStats fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AnswererStats instance = null;
        try {
            JSONObject jo = new JSONObject(json);
            instance = new AnswererStats();
            instance.userId = jo.optString("userid");
            instance.score = jo.optDouble("avg_star");
            instance.totalAnswers = jo.optInt("answer_num");
            instance.duomi = jo.optInt("get_duomi");
            // Both flags are true only for the exact value 1, so 0, 2 or an absent key all give
            // false.
            instance.configStatus = jo.optInt("duomi_conf_status", 0) == 1;
            instance.redDot = jo.optInt("has_no_evalate", 0) == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return instance;
    }
}
