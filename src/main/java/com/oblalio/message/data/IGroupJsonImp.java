/*
 * Parses a post-list response into PostBean objects by reading the content.message_info array.
 * Each entry's one_message string packs fields separated by four underscores, and the last field
 * is a JSON object with counters, media and flags. A broken entry is logged and skipped while the
 * other entries still load. A null context, an empty body or an unreadable top-level structure
 * yields an empty list, so the caller always gets a non-null list.
 */
package com.oblalio.message.data;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.message.data.bean.PostBean;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class IGroupJsonImp implements IGroupJson {

    @Override
    public List<PostBean> parseJson2Posts(Context context, String json) {
        List<PostBean> postBeans = new ArrayList<>();
        if (context == null) {
            WeLog.i("Wind", "parse json to PostBeans error", "context is null");
        } else if (TextUtils.isEmpty(json)) {
            WeLog.i("Wind", "parse json to PostBeans error", "json is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing content object throws into the outer catch, and a missing message_info
                // gives null, which fails at the loop's length call; either way no posts are
                // returned.
                JSONArray array = jsonObject.getJSONObject("content").optJSONArray("message_info");

                // The full response also goes to MessageHelper.parseSimpleUserInfo before any post
                // is read, even when message_info is absent.
                MessageHelper.parseSimpleUserInfo(context, json);

                String userId = UserInfoBean.getUserId(context);
                if (TextUtils.isEmpty(userId)) {
                    userId = "-1";
                }
                String[] arrays;

                for (int x = 0; x < array.length(); x++) {
                    try {
                        // Fields are read by position: indexes 0 to 3, 5, 7, 8 and 9 are used, and
                        // 4 and 6 are ignored. Fewer than ten parts throws, and only this entry is
                        // skipped.
                        arrays = array.getJSONObject(x).getString("one_message").split("____");

                        PostBean postBean = new PostBean();
                        postBean.setUserId(userId);
                        postBean.setServerTime(arrays[0]);
                        postBean.setPostId(arrays[1]);
                        postBean.setSenderId(arrays[2]);
                        postBean.setServerHostId(arrays[3]);
                        postBean.setGroupId(arrays[5]);
                        // A non-numeric type throws NumberFormatException, which also drops only
                        // this entry.
                        postBean.setPostType(Integer.parseInt(arrays[7]));
                        postBean.setContentType(Integer.parseInt(arrays[8]));

                        JSONObject json2 = new JSONObject(arrays[9]);
                        postBean.setCollectionNum(json2.optInt("loveNums"));
                        postBean.setReplyNum(json2.optInt("replyNums"));
                        postBean.setAudioTime(json2.optInt("audioTime"));
                        // The audio URL stays empty when audioTime is 0; otherwise it is read from
                        // the imgUrls key.
                        postBean.setAudioUrl(postBean.getAudioTime() == 0 ? "" : json2.optString("imgUrls"));
                        postBean.setTextTitle(json2.optString("title"));
                        postBean.setText(json2.optString("messageText"));
                        postBean.setEmojiId(json2.optString("emotionId"));
                        postBean.setVideoUrl(json2.optString("videoUrl"));
                        postBean.setH5Url(json2.optString("h5TopicUrl"));
                        // Boolean flags are stored as 1 or 0, and a missing key gives 0.
                        postBean.setiCollection(json2.optBoolean("meHadLove") ? 1 : 0);
                        postBean.setTagIds(json2.optString("tagId"));
                        postBean.setImgUrls(json2.optString("imgUrls"));
                        postBean.setImgWHs(json2.optString("imgWHs"));

                        long updateTime = json2.optLong("interactTime");
                        // With no interactTime, meaning 0 or missing, the update time falls back
                        // to the raw server time string from index 0.
                        postBean.setUpdateTime(updateTime == 0 ? postBean.getServerTime(context, false) : String.valueOf(updateTime));

                        postBean.setScanNum(json2.optInt("scanNums"));
                        postBean.setQuestionId(json2.optString("chatGroupId"));
                        postBean.setRewardCoins(json2.optInt("rewardCoins"));

                        postBean.setPraiseNum(json2.optInt("praiseNums"));
                        postBean.setiPraise(json2.optBoolean("meHadPraise") ? 1 : 0);
                        postBean.setiReport(json2.optBoolean("meHadReport") ? 1 : 0);
                        postBean.setImgRatios(json2.optString("imgRatios"));
                        postBean.setGiftGold(json2.optInt("giftGold"));
                        postBean.setEliteGold(json2.optInt("eliteGold"));

                        postBeans.add(postBean);
                    } catch (Exception e) {
                        WeLog.i("Wind", "parse json to PostBeans error", "json array is error");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                WeLog.i("Wind", "parse json to PostBeans error", "json is error");
                e.printStackTrace();
            }
        }

        return postBeans;
    }
}
