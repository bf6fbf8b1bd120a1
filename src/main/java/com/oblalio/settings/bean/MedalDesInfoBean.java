/*
 * Turns a JSON string into a list of medal descriptions and appends a placeholder entry.
 * ParsingJson reads the "content" array and maps each object's fields onto a new bean. If at least
 * one medal was read, it adds a final entry with fixed description text and a black name colour.
 * MEDALINFOKEY is a key string that this class itself never reads.
 */
package com.oblalio.settings.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 描述：勋章详情称号介绍信息
 */
public class MedalDesInfoBean {
    public static final String MEDALINFOKEY="medal_info_json";
    private String medalName;
    private String medalDesc;
    private String medalIcon;
    private String medalNameColor;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalDesc() {
        return medalDesc;
    }

    public void setMedalDesc(String medalDesc) {
        this.medalDesc = medalDesc;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public void setMedalIcon(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public String getMedalNameColor() {
        return medalNameColor;
    }

    public void setMedalNameColor(String medalNameColor) {
        this.medalNameColor = medalNameColor;
    }

    public static List<MedalDesInfoBean> ParsingJson(String medalDescInfo) {
        List<MedalDesInfoBean> medalInfos = new ArrayList<MedalDesInfoBean>();
        try {
            JSONObject medalJson = new JSONObject(medalDescInfo);
            JSONArray medalArray = medalJson.optJSONArray("content");
            if (medalArray != null && medalArray.length() > 0) {
                for (int i = 0; i < medalArray.length(); i++) {
                    // Each element must be a JSON object; a failed cast is not covered by the
                    // JSONException handler.
                    JSONObject levelInfo = (JSONObject) medalArray.get(i);
                    MedalDesInfoBean mMedalDesInfoBean = new MedalDesInfoBean();
                    mMedalDesInfoBean.setMedalName(levelInfo.optString("medal_name"));
                    mMedalDesInfoBean.setMedalDesc(levelInfo.optString("medal_desc"));
                    mMedalDesInfoBean.setMedalIcon(levelInfo.optString("medal_big_icon"));
                    // The name colour falls back to "#000000" when the key is absent, while the
                    // other fields fall back to "" through optString.
                    mMedalDesInfoBean.setMedalNameColor(levelInfo.optString("medal_name_color", "#000000"));
                    medalInfos.add(mMedalDesInfoBean);
                }
            }
        } catch (JSONException e) {
            // Medals added before the exception stay in the list, and the placeholder step below
            // still runs on them.
            e.printStackTrace();
        }

        // The placeholder is added only when something was parsed, so empty or unparseable input
        // returns an empty list. For example, three medals give four entries, and the last one has
        // a null name and icon.
        if (medalInfos.size() > 0) {
            MedalDesInfoBean mMedalDesInfoBean = new MedalDesInfoBean();
            mMedalDesInfoBean.setMedalDesc("敬请期待...");
            mMedalDesInfoBean.setMedalNameColor("#000000");
            medalInfos.add(medalInfos.size(), mMedalDesInfoBean);
        }
        return medalInfos;
    }
}
