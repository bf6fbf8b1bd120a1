/*
 * Helpers for the speech screens: they launch RecognizerActivity for a result and turn one JSON
 * recognition result into plain text.
 */
package com.oblalio.comm.recognizer;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 简介： 对RecognizerResult 作的处理工具
 */
public class RecognizerUtils {

    public static final int RECOGNIXER_REQUEST_CODE_10 = 10;

    public static final int RECOGNIXER_REQUEST_CODE_5 = 5;

    /**
     * 简介： 启动录音界面
     */
    public static void enterRecognizerActivity(Activity activity, String comeFrom, String text, int selection) {
        // Launches with request code 5 and auto-start on. No position extra is sent, so the
        // activity sees -1 and leaves its length cap off.
        Intent intent = new Intent(activity, RecognizerActivity.class);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("text", text);
        intent.putExtra("selection", selection);
        intent.putExtra("enterAutoStart", true);
        activity.startActivityForResult(intent, RECOGNIXER_REQUEST_CODE_5);
    }

    /**
     * 简介：启动录音界面（enterAutoStart表示进入自动开始录音）
     */
    public static void enterRecognizerActivity(Activity activity, String comeFrom, String text, int selection,
            boolean enterAutoStart) {
        // Same launch as above, with the auto-start choice left to the caller; false keeps the
        // first onResume from listening.
        Intent intent = new Intent(activity, RecognizerActivity.class);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("text", text);
        intent.putExtra("selection", selection);
        intent.putExtra("enterAutoStart", enterAutoStart);
        activity.startActivityForResult(intent, RECOGNIXER_REQUEST_CODE_5);
    }

    /**
     * 简介：转换JSON格式为正常的文本
     */
    public static String parseRecognizerResult(String json) {
        // Walks ws, each entry's cw array and that array's first w:
        // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives 你好.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // Parse errors are caught, so callers get the text gathered so far, possibly empty,
            // instead of an exception.
            e.printStackTrace();
        }
        return ret.toString();
    }

}
