/*
 * Static helpers that turn server JSON replies into message beans, and one that builds a reply
 * message from a local chat. Nearly every reply is read from a top-level "content" object, and
 * missing keys fall back to empty strings, zeros or empty lists. Message records packed as one
 * string are split on "____" into ten positional fields. Most JSON errors are printed and
 * swallowed, so callers get defaults rather than exceptions, except where noted.
 */
package com.oblalio.qa.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.MessageTagsBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON数据帮助类
 */
public class QAHelper {

    /**
     * 解析回答按钮是否可点击的标志
     */
    public static String parseButtonStatus(String retDescribe){
        // Returns an empty string when the text is not JSON or content or base_info is missing;
        // optString also gives an empty string for a missing flag.
        String flag = "";
        try {
            JSONObject contentJsonObject = new JSONObject(retDescribe).optJSONObject("content");
            if(contentJsonObject != null){
                JSONObject baseInfoJsonObject = contentJsonObject.optJSONObject("base_info");
                if(baseInfoJsonObject != null){
                    flag = baseInfoJsonObject.optString("flag");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 把自己发送的文本、图片、语音、贴图聊天消息转换成回帖消息
     */
    public static ChannelMessageDetail createReplyChannelMessageByChatDetail(String mainUuid,
            String chatGroupId, String channelId, String categoryId, String serverHostId, ChatDetail chatInfo) {
        // A null chat gives null; otherwise the reply starts with zero counters, empty mention
        // fields, a send status of 1 and the sent-by-me mark.
        if(chatInfo==null)return null;
        ChannelMessageDetail bean = new ChannelMessageDetail();
        bean.setMainUuid(mainUuid);
        bean.setSendUserId(chatInfo.getSendUserId());
        bean.setAtUserId("");
        bean.setAtMsgUuId("");
        bean.setAtMsgFloorNum("");
        bean.setCategoryId(categoryId);
        bean.setChannelId(channelId);
        bean.setServerHostId(serverHostId);
        // A new uuid is made on every call, so converting the same chat twice yields two distinct
        // replies.
        bean.setReplyUuid(c_helper.c_fun.uuid_create());
        bean.setVideoUrl("");
        bean.setChatGroupId(chatGroupId);
        bean.setInteractTime(chatInfo.getServerTime());
        bean.setMessageType(5);
        bean.setServerTime(chatInfo.getServerTime());
        bean.setReplyNums(0);
        bean.setLoveNums(0);
        bean.setScanNums(0);
        bean.setSendStatus(1);
        bean.setSendByMe(true);
        bean.setMeHadLove(false);
        // Maps chat content types to reply content types: 201 to 3001 with text, 202 to 3002 with
        // one image URL and ratio, 203 to 3003 with an emotion id, and 204 to 3006 with URL, ratio
        // and audio time. Any other type leaves text, content type, images and emotion as the new
        // bean holds them.
        switch (chatInfo.getContentType()){
            case 201:
                bean.setMessageText(chatInfo.getMessageText());
                bean.setContentType(3001);
                bean.setImgUrls(null);
                bean.setImgRatios(null);
                bean.setEmotionId("");
                break;
            case 202:
                bean.setMessageText("");
                bean.setContentType(3002);
                bean.setImgUrls(new String[]{chatInfo.getUrl()});
                bean.setImgRatios(new String[]{chatInfo.getImgRatio()});
                bean.setEmotionId("");
                break;
            case 203:
                bean.setMessageText("");
                bean.setContentType(3003);
                bean.setImgUrls(null);
                bean.setImgRatios(null);
                bean.setEmotionId(chatInfo.getEmotionId());
                break;
            case 204:
                bean.setMessageText("");
                bean.setContentType(3006);
                bean.setImgUrls(new String[]{chatInfo.getUrl()});
                bean.setImgRatios(new String[]{chatInfo.getImgRatio()});
                bean.setEmotionId("");
                bean.setAudioTime(chatInfo.getAudioTime());
                break;
                default:
                    break;
        }
        return bean;
    }

    /**
     * 解析出消息列表，并且重新组装成ChannelMessageInfo类型的信息
     *
     * @param json string
     * @param userId 当前用户ID
     */
    public static Bundle parseJson2ChannelMessageInfoList(String json, String userId) {
        // Returns null when content is missing, but an empty or unparsable json still returns a
        // Bundle with ReplyFalg, ReplyScanNums and an empty MsgList.
        int i;
        String replyFalg = "";
        String mainMsgFalg = "";
        Bundle mBundle = new Bundle();
        ReplyScanNumsBean n_bean = new ReplyScanNumsBean();
        ArrayList<ChannelMessageInfo> msgInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONObject contentObject = object.optJSONObject("content");
                if(contentObject==null){
                    return null;
                }
                JSONObject jsonObject = contentObject.optJSONObject("view_praise_reply_info");
                if (jsonObject != null && jsonObject.length() > 0) {
                    n_bean.setScanNum(jsonObject.optInt("view_number"));
                    n_bean.setLoveNum(jsonObject.optInt("praise_number"));
                    n_bean.setReplyNum(jsonObject.optInt("reply_number"));
                    n_bean.setPraiseNum(jsonObject.optInt("real_praise_number"));
                    // An empty interactTime gives 0. A non-numeric one throws
                    // NumberFormatException, which is not a JSONException and so leaves the
                    // method.
                    n_bean.setMainMsgInteractTime(TextUtils.isEmpty(jsonObject.optString("interactTime")) ? 0 : Long.parseLong(jsonObject.optString("interactTime")));
                }
                JSONObject argsJObj = contentObject.optJSONObject("args_info");
                if (argsJObj != null && argsJObj.length() > 0) {
                    replyFalg = argsJObj.optString("flag");
                    mainMsgFalg = argsJObj.optString("ask_flag");
                }
                JSONArray jsonContent = contentObject.optJSONArray("message_info");
                if (jsonContent != null && jsonContent.length() > 0) {
                    for (i = 0; i < jsonContent.length(); i++) {
                        try {
                            JSONObject jo = jsonContent.getJSONObject(i);
                            String jsonInfo = jo.optString("one_message");
                            // Field order is serverTime, uuid, sendUserId, serverHostId,
                            // categoryId, channelId, mainUuid, messageType, contentType,
                            // jsonContent. Split drops trailing empty strings, so a record ending
                            // in an empty jsonContent has nine parts, throws on infos[9] and is
                            // skipped by the inner catch. Parts after the tenth are ignored.
                            String[] infos = jsonInfo.split("____");
                            ChannelMessageInfo mBean = new ChannelMessageInfo();
                            // A non-numeric time or type throws here, and the inner catch drops
                            // only this record.
                            mBean.setServerTime(Long.valueOf(infos[0]));
                            mBean.setUuid(infos[1]);
                            mBean.setSendUserId(infos[2]);
                            mBean.setServerHostId(infos[3]);
                            mBean.setCategoryId(infos[4]);
                            mBean.setChannelId(infos[5]);
                            mBean.setMainUuid(infos[6]);
                            mBean.setMessageType(Integer.valueOf(infos[7]));
                            mBean.setContentType(Integer.valueOf(infos[8]));
                            mBean.setJsonContent(infos[9]);
                            mBean.setCurrentUserId(userId);
                            // Messages loaded from the server get send status 0, unlike the status
                            // of 1 given to locally built replies.
                            mBean.setSendStatus(0);
                            msgInfoList.add(mBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The key is omitted when the flag is empty, so Bundle.getString returns null for it
        // rather than an empty string.
        if (!TextUtils.isEmpty(mainMsgFalg)) {
            mBundle.putString("MainMsgFalg", mainMsgFalg);
        }
        mBundle.putString("ReplyFalg", replyFalg);
        mBundle.putSerializable("ReplyScanNums", n_bean);
        mBundle.putSerializable("MsgList", msgInfoList);
        return mBundle;
    }

    /**
     * 解析出聊天消息列表
     */
    public static List<ChatInfo> parseChatMsgList(String json, String userId) {
        // Returns null, not an empty list, when content is missing or empty or the JSON is
        // invalid.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray content = obj.optJSONArray("content");
            if (content != null && content.length() > 0) {
                List<ChatInfo> list = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) {
                    // A non-object element throws ClassCastException, which the JSONException
                    // catch does not handle.
                    JSONObject jo = (JSONObject) content.get(i);
                    // A missing one_message makes this null, and that null is passed to the
                    // ChatInfo constructor.
                    jo = jo.optJSONObject("one_message");
                    ChatInfo info = new ChatInfo(jo, userId);
                    list.add(info);
                }
                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param json      解析出消息列表
     * @param userId    当前用户ID
     * @param jsonType  json的类型
     */
    public static List<ChannelMessageInfo> parseJsonUnsolvedChannelMessageInfoList(String json, String userId, String jsonType) {
        // Uses the same ten-field split as parseJson2ChannelMessageInfoList, but reads the array
        // named by jsonType. It never returns null: missing json, content or key all give an empty
        // list.
        int i;
        List<ChannelMessageInfo> msgInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONObject obj = object.optJSONObject("content");
                JSONArray jsonContent = obj == null ? null : obj.optJSONArray(jsonType);
                if (jsonContent != null && jsonContent.length() > 0) {
                    for (i = 0; i < jsonContent.length(); i++) {
                        try {
                            JSONObject jo = jsonContent.getJSONObject(i);
                            String jsonInfo = jo.optString("one_message");
                            String[] infos = jsonInfo.split("____");
                            ChannelMessageInfo mBean = new ChannelMessageInfo();
                            mBean.setServerTime(Long.valueOf(infos[0]));
                            mBean.setUuid(infos[1]);
                            mBean.setSendUserId(infos[2]);
                            mBean.setServerHostId(infos[3]);
                            mBean.setCategoryId(infos[4]);
                            mBean.setChannelId(infos[5]);
                            mBean.setMainUuid(infos[6]);
                            mBean.setMessageType(Integer.valueOf(infos[7]));
                            mBean.setContentType(Integer.valueOf(infos[8]));
                            mBean.setJsonContent(infos[9]);
                            mBean.setCurrentUserId(userId);
                            mBean.setSendStatus(0);
                            msgInfoList.add(mBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgInfoList;
    }

    /**
     * 解析出等待解决的问题、回答问题的朋友的金币数量
     *
     * @param json string
     */
    public static String[] parseJsonUnsolvedInfo(String json) {
        // Both slots stay null unless sovle_gold_number is present, in which case missing keys
        // become empty strings.
        String[] unsolvedInfoStr = new String[2];
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject objcontent = obj.optJSONObject("content");
            // A missing content object throws NullPointerException here, and the broad catch turns
            // it into the two-null result.
            JSONObject unsolvedInfo = objcontent.optJSONObject("sovle_gold_number");
            if (unsolvedInfo != null) {
                unsolvedInfoStr[0] = unsolvedInfo.optString("solve_number");
                unsolvedInfoStr[1] = unsolvedInfo.optString("gold_number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unsolvedInfoStr;
    }

    /**
     * 解析出 回答某一问题时，获取的金币数量
     *
     * @param json    string
     */
    public static int parseRewardCoins(String json) {
        // optInt gives 0 for a missing or non-numeric duoduo_gold, so 0 also stands for a failed
        // parse.
        int num = 0;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject contentObj = obj.optJSONObject("content");
            if (contentObj != null) {
                JSONObject argsObj = contentObj.optJSONObject("args_info");
                if (argsObj != null) {
                    num = argsObj.optInt("duoduo_gold");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }


    /**
     * 解析出 每日打卡获得的金币数
     */
    public static int parseDaylyRewardCoins(String jsonString) {
        int num = 0;
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject contentObj = obj.optJSONObject("content");
            if (contentObj != null) {
                String coinsStr = contentObj.optString("task_info");
                if (!TextUtils.isEmpty(coinsStr)) {
                    // optString turns a JSON number 5 into "5", which parses. A value such as
                    // "5.0" throws NumberFormatException, which the JSONException catch does not
                    // handle.
                    num = Integer.valueOf(coinsStr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 解析出 精华、普通问答的消息
     *
     * @param json       string
     * @param uuid       问题uuid
     * @param userId     当前用户ID
     */
    public static EssenceAndNormalMsgBean parseQaJson2ChannelMessageInfoList(Context mContext, String json, String userId, String uuid) {
        // Returns null only when content is missing. Otherwise the bean is always returned, and a
        // JSONException partway through keeps the sections filled before it: counts, related,
        // essence, normal, main message, have_more, user info, then tags.
        EssenceAndNormalMsgBean mBean = new EssenceAndNormalMsgBean();
        ReplyScanNumsBean n_bean = new ReplyScanNumsBean();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONObject contentObject = object.optJSONObject("content");
                if (contentObject == null) {
                    return null;
                }
                JSONObject jsonObject = contentObject.optJSONObject("view_praise_reply_info");
                if (jsonObject != null && jsonObject.length() > 0) {
                    n_bean.setScanNum(jsonObject.optInt("view_number"));
                    n_bean.setLoveNum(jsonObject.optInt("praise_number"));
                    n_bean.setReplyNum(jsonObject.optInt("reply_number"));
                    n_bean.setPraiseNum(jsonObject.optInt("real_praise_number"));
                    n_bean.setMainMsgInteractTime(TextUtils.isEmpty(jsonObject.optString("interactTime")) ? 0 : Long.parseLong(jsonObject.optString("interactTime")));
                    n_bean.setMainMsgAskFlag(jsonObject.optString("ask_flag"));
                    n_bean.setReplyBtnFlag(jsonObject.optString("flag"));
                    // The counts bean is attached only when view_praise_reply_info is present and
                    // non-empty; otherwise it stays unset on the result.
                    mBean.setBean(n_bean);//问答底部回复等按钮的状态信息
                    // Only the value 1 locks the main message; a missing key or any other number
                    // leaves it unlocked.
                    int locked = jsonObject.optInt("locked", 0);
                    mBean.setMainMsgLocked(locked == 1);//主消息是否锁定，true锁定，false没锁定
                }


                /**
                 * 相关话题
                 */
                JSONArray relatedObject = contentObject.optJSONArray("related_message");
                if (relatedObject != null && relatedObject.length() > 0) {
                    List<ChannelMessageInfo> relatedInfos = MessageHelper.parseMsgInfos(userId,relatedObject);
                    mBean.setRelatedTopicList(relatedInfos);
                }


                /**
                 * 精华问答
                 */
                JSONArray essenceObject = contentObject.optJSONArray("essence_message");
                if (essenceObject != null && essenceObject.length() > 0) {
                    List<ChannelMessageInfo> essenceInfos = MessageHelper.parseMsgInfos(userId,essenceObject);
                    mBean.setEssenceMsgList(essenceInfos);
                }

                /**
                 * 普通问答
                 */
                JSONArray ordinaryObject = contentObject.optJSONArray("ordinary_message");
                if (ordinaryObject != null && ordinaryObject.length() > 0) {
                    List<ChannelMessageInfo> ordinaryInfos = MessageHelper.parseMsgInfos(userId,ordinaryObject);
                    mBean.setNormalMsgList(ordinaryInfos);
                }

                /**
                 * 主消息
                 */
                String jsString = contentObject.optString("main_message");
                // optString returns an empty string, not null, for a missing key, so the length
                // check is what skips an absent main message.
                if (jsString != null && jsString.length() > 0) {
                    ChannelMessageInfo curInfo = MessageHelper.parseOneMessageWithSplitStr(jsString,userId);
                    if(curInfo!=null){
                        mBean.setMainMsg(curInfo);
                    }
                }

                /**
                 * 是否有更多消息
                 */
                String hasMoreMsg = contentObject.optString("have_more");
                // Only the exact text 1 means more messages; a JSON number 1 also reads as "1" and
                // counts.
                if ("1".equals(hasMoreMsg)) {
                    mBean.setHasMoreMsg(true);
                } else {
                    mBean.setHasMoreMsg(false);
                }

                // Called only for its side effect on the full json text; nothing it returns is
                // used here.
                MessageHelper.parseSimpleUserInfo(mContext, json);

                JSONArray mainMsgTagArray = contentObject.optJSONArray("main_message_status");
                if (mainMsgTagArray != null && mainMsgTagArray.length() > 0) {
                    // Tags are keyed by the uuid argument, not by any uuid from the json, and are
                    // saved only when at least one was parsed.
                    List<MessageTagsBean> beans = parseJsonArryToTagsList(mContext, mainMsgTagArray, uuid);
                    if (beans != null && beans.size() > 0) {
                        MsgTagsDBHelper.getIntance().saveMessageTagsBeanList(mContext, beans);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mBean;
    }

    /**
     * 解析出 JSONArray对象中的数据，组装成MessageTagsBean类型的数据
     */
    public static List<MessageTagsBean> parseJsonArryToTagsList(Context mContext, JSONArray array, String msgUuid) {
        // Never returns null. Entries without message_status are skipped. A non-object entry
        // throws and ends the loop, so the list keeps only the tags parsed before it.
        int i = 0;
        List<MessageTagsBean> beans = new ArrayList<>();
        if (array != null) {
            try {
                for (; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i).optJSONObject("message_status");
                    if (obj != null) {
                        MessageTagsBean bean = new MessageTagsBean();
                        bean.setUuid(msgUuid);
                        // optInt gives 0 for a missing or non-numeric userid, and the same holds
                        // for the other int fields read here.
                        bean.setUserId(obj.optInt("userid"));
                        bean.setNickName(obj.optString("nickname"));
                        bean.setUserOfficialFlag(obj.optInt("user_official_flag"));
                        bean.setMessageTagId(obj.optInt("message_tag_id"));
                        bean.setRewardCoin(obj.optInt("reward_coin"));
                        bean.setAdate(obj.optString("adate"));
                        beans.add(bean);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }



}
