/*
 * Builds, converts and parses channel messages, along with the user, medal, game-identity, tag and
 * task data that come with them. Messages written on the device start as ChannelMessageDetail from
 * the create methods and are flattened into ChannelMessageInfo rows with a JSON body by
 * convertChannelDetailToChannelInfo; sendMainTopicMsg then stores and announces them. Server
 * responses carry message rows as ten fields joined by "____", which the parse methods split into
 * ChannelMessageInfo, and convertChannelInfoToChannelDetail expands a row's JSON body back into a
 * detail. Many parsers also write to local databases, preferences and the in-memory user cache, so
 * calling them changes stored state. Most parsers print and swallow JSON errors and return empty,
 * partial or null results rather than throwing.
 */
package com.oblalio.message.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.ShowInfoBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.GameIdentityDbHelper;
import com.oblalio.comm.db.MedalDbHelper;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.uploadedpic.UploadPicInfo;
import com.oblalio.comm.uploadedpic.UploadPicInfoDbManager;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.group.bean.BwInfoBean;
import com.oblalio.group.bean.BwJSONBean;
import com.oblalio.group.tabs.TopicFragment;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.GameGroupEventsMessage;
import com.oblalio.message.bean.MessageTagsBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.data.bean.PostBean;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods plus one shared comparator, so it keeps no per-call state of its own.
 */
public class MessageHelper {


    /**
     * 创建主信息bean
     */
    public static ChannelMessageDetail createMainMessageDetail(Context mContext,
                                                               String mMainUserId, String mCategoryId,
                                                               String mChannelId, String mServerHostId,
                                                               String mMainMessageText, int mContentType,
                                                               String[] mUploadImgUrls, long mServerTime,
                                                               int mMessageType, int rewardGold, boolean isSend) {

        // Creates a new topic. A fresh main uuid is made here, and further down replyUuid is set
        // to "0", the same value convertChannelInfoToChannelDetail gives to non-reply rows.
        // Counters start at zero, and interactTime starts equal to mServerTime.
        ChannelMessageDetail messageDetail = new ChannelMessageDetail();
        messageDetail.setMainUuid(c_helper.c_fun.uuid_create());
        messageDetail.setSendUserId(mMainUserId);

        // A topic answers no earlier message, so the three at-fields are blank strings;
        // createReplyMessageDetail is where they get real values.
        messageDetail.setAtUserId("");
        messageDetail.setAtMsgUuId("");
        messageDetail.setAtMsgFloorNum("");
        messageDetail.setCategoryId(mCategoryId);
        messageDetail.setChannelId(mChannelId);
        messageDetail.setServerHostId(mServerHostId);
        messageDetail.setMessageText(mMainMessageText);
        messageDetail.setContentType(mContentType);
        messageDetail.setUploadImgUrls(mUploadImgUrls);

        // When sending, metadata comes from ImageUtils.getUploadImageInfos, and its entries 1, 2
        // and 3 are taken as ratios, width-height strings and image URLs; entry 0 is not read. A
        // null or empty result sets all three to null. When not sending, getScanImageInfos is used
        // instead, with ratios at entry 0 and sizes at entry 1, and the given URLs are kept as
        // image URLs. There an empty result leaves the three fields as the constructor made them.
        if (isSend) {
            List<String[]> infos = ImageUtils.getUploadImageInfos(mContext, mUploadImgUrls);
            if (infos != null && infos.size() > 0) {
                messageDetail.setImgRatios(infos.get(1));
                messageDetail.setImgWHs(infos.get(2));
                messageDetail.setImgUrls(infos.get(3));
            } else {
                messageDetail.setImgRatios(null);
                messageDetail.setImgWHs(null);
                messageDetail.setImgUrls(null);
            }
        } else {
            // The two Logg lines put millisecond timestamps around the scan call, so the log shows
            // how long reading image metadata took.
            Logg.i("time2: " + System.currentTimeMillis());
            List<String[]> infos = ImageUtils.getScanImageInfos(mContext, mUploadImgUrls);
            if (infos != null && infos.size() > 0) {
                messageDetail.setImgRatios(infos.get(0));
                messageDetail.setImgWHs(infos.get(1));
                messageDetail.setImgUrls(mUploadImgUrls);
            }
            Logg.i("time3: " + System.currentTimeMillis());
        }

        messageDetail.setMessageType(mMessageType);
        messageDetail.setServerTime(mServerTime);

        messageDetail.setReplyNums(0);
        messageDetail.setLoveNums(0);
        messageDetail.setScanNums(0);
        // sendStatus 1 marks a message built on this device; the server rows parsed in this class
        // get 0 instead, which is how the two origins can be told apart.
        messageDetail.setSendStatus(1);

        messageDetail.setReplyUuid("0");
        messageDetail.setEmotionId("");
        messageDetail.setSendByMe(true);

        messageDetail.setMeHadLove(false);
        messageDetail.setVideoUrl("");
        // Only the topic builder sets rewardCoins and audioTime; the two reply builders leave both
        // as the constructor set them.
        messageDetail.setRewardCoins(rewardGold);
        messageDetail.setAudioTime(0);
        messageDetail.setInteractTime(mServerTime);
        return messageDetail;
    }

    /**
     * 创建回复的bean
     */
    public static ChannelMessageDetail createReplyMessageDetail(Context mContext, String mMainUserId,
                                                                String mAtUserId, String mAtMsgUuId,
                                                                String mAtMsgFloorNum, String mCategoryId,
                                                                String mChannelId, String mServerHostId,
                                                                String mMainUuid, String mMessageText,
                                                                int mContentType, String[] mUploadImgUrls, long mServerTime) {

        // Builds a reply to an existing topic. mMainUuid is the topic's uuid and stays as
        // mainUuid, while the reply gets its own fresh replyUuid further down. The at-fields name
        // the user, message and floor being answered. Images always go through the upload path,
        // with the same entry layout and null fallback as the sending branch of
        // createMainMessageDetail.
        ChannelMessageDetail messageDetail = new ChannelMessageDetail();
        messageDetail.setMainUuid(mMainUuid);
        messageDetail.setSendUserId(mMainUserId);
        messageDetail.setAtUserId(mAtUserId);

        messageDetail.setAtMsgUuId(mAtMsgUuId);
        messageDetail.setAtMsgFloorNum(mAtMsgFloorNum);
        messageDetail.setCategoryId(mCategoryId);
        messageDetail.setChannelId(mChannelId);
        messageDetail.setServerHostId(mServerHostId);

        messageDetail.setMessageText(mMessageText);
        messageDetail.setContentType(mContentType);
        messageDetail.setUploadImgUrls(mUploadImgUrls);
        List<String[]> infos = ImageUtils.getUploadImageInfos(mContext, mUploadImgUrls);
        if (infos != null && infos.size() > 0) {
            messageDetail.setImgRatios(infos.get(1));
            messageDetail.setImgWHs(infos.get(2));
            messageDetail.setImgUrls(infos.get(3));
        } else {
            messageDetail.setImgRatios(null);
            messageDetail.setImgWHs(null);
            messageDetail.setImgUrls(null);
        }

        // -2 is the type both reply builders assign, and it is the type getRepoyMsgSize counts.
        messageDetail.setMessageType(-2);
        messageDetail.setServerTime(mServerTime);

        messageDetail.setReplyNums(0);
        messageDetail.setLoveNums(0);
        messageDetail.setScanNums(0);
        messageDetail.setSendStatus(1);

        messageDetail.setReplyUuid(c_helper.c_fun.uuid_create());
        messageDetail.setEmotionId("");
        messageDetail.setSendByMe(true);
        messageDetail.setMeHadLove(false);

        messageDetail.setVideoUrl("");
        messageDetail.setInteractTime(mServerTime);
        return messageDetail;
    }

    /**
     * 创建回复表情的bean
     */
    public static ChannelMessageDetail createReplyEmojiMessageDetail(String myUserId, String mAtUserId,
                                                                     String mAtUuid, String mFloorId,
                                                                     String mCategoryId, String mServerHostId,
                                                                     String mChannelId, String mUuid,
                                                                     String mEmotionId, long mServerTime,
                                                                     String mSendText) {

        // Emoji replies use the same identity layout as text replies: the parent uuid is the
        // mainUuid, a fresh replyUuid is made, and the type is -2. They carry an emotion id,
        // content type 3003 and no images. Upload URLs, ratios and sizes are never set here, so
        // they keep the constructor's values.
        ChannelMessageDetail messageDetail = new ChannelMessageDetail();
        messageDetail.setMainUuid(mUuid);
        messageDetail.setSendUserId(myUserId);
        messageDetail.setAtUserId(mAtUserId);

        messageDetail.setAtMsgUuId(mAtUuid);
        messageDetail.setAtMsgFloorNum(mFloorId);
        messageDetail.setCategoryId(mCategoryId);
        messageDetail.setChannelId(mChannelId);
        messageDetail.setServerHostId(mServerHostId);

        messageDetail.setMessageText(mSendText);
        messageDetail.setContentType(3003);
        messageDetail.setImgUrls(null);

        messageDetail.setMessageType(-2);
        messageDetail.setServerTime(mServerTime);

        messageDetail.setReplyNums(0);
        messageDetail.setLoveNums(0);
        messageDetail.setScanNums(0);
        messageDetail.setSendStatus(1);

        messageDetail.setReplyUuid(c_helper.c_fun.uuid_create());
        messageDetail.setEmotionId(mEmotionId);
        messageDetail.setSendByMe(true);
        messageDetail.setMeHadLove(false);

        messageDetail.setVideoUrl("");
        messageDetail.setInteractTime(mServerTime);
        return messageDetail;
    }

    /**
     * 将 ChannelMessageDetail 转换成 ChannelMessageInfo
     *
     * @return
     */
    public static ChannelMessageInfo convertChannelDetailToChannelInfo(Context mContext, ChannelMessageDetail cMessageDetail, boolean isSendToSvr) {

        // Flattens a detail into the row form that is stored and sent. For a main message, the
        // row's uuid is the main uuid and its mainUuid is "0". For a reply, the row's uuid is the
        // reply uuid and mainUuid points at the topic. If MsgUtils classes the type as neither,
        // both stay unset.
        ChannelMessageInfo cMessageInfo = new ChannelMessageInfo();

        if (MsgUtils.isMainMessage(cMessageDetail.getMessageType())) {
            cMessageInfo.setUuid(cMessageDetail.getMainUuid());
            cMessageInfo.setMainUuid("0");
        } else if (MsgUtils.isReplyMessage(cMessageDetail.getMessageType())) {
            cMessageInfo.setUuid(cMessageDetail.getReplyUuid());
            cMessageInfo.setMainUuid(cMessageDetail.getMainUuid());
        }
        // Type 10 reuses mainUuid to carry the gift status; a gift status of 2, for example,
        // becomes mainUuid "2". This check runs after the main/reply branch, so it overrides what
        // that branch set. parseOneMessageWithSplitStr does the reverse by reading gift_status
        // from the body of type 10 rows.
        if (10 == cMessageDetail.getMessageType()) {
            cMessageInfo.setMainUuid(cMessageDetail.getGiftStatus() + "");
        }

        // The current user id comes from UserInfoBean through the context, not from the detail.
        // The row is therefore tagged with whoever is logged in at conversion time, while the
        // sender stays the detail's own sendUserId.
        cMessageInfo.setCurrentUserId(UserInfoBean.getUserId(mContext));
        cMessageInfo.setSendUserId(cMessageDetail.getSendUserId());

        cMessageInfo.setChannelId(cMessageDetail.getChannelId());
        cMessageInfo.setCategoryId(cMessageDetail.getCategoryId());
        // The body comes from ChannelMessageDetail.toJsonString, with isSendToSvr passed through.
        // convertChannelInfoToChannelDetail later reads its keys back out of this body.
        cMessageInfo.setJsonContent(ChannelMessageDetail.toJsonString(cMessageDetail, isSendToSvr));
        cMessageInfo.setMessageType(cMessageDetail.getMessageType());
        cMessageInfo.setContentType(cMessageDetail.getContentType());
        cMessageInfo.setServerTime(cMessageDetail.getServerTime());
        cMessageInfo.setSendStatus(cMessageDetail.getSendStatus());

        cMessageInfo.setOverdue(0);
        cMessageInfo.setServerHostId(cMessageDetail.getServerHostId());

        return cMessageInfo;
    }

    /**
     * 将 ChannelMessageInfo 转换成 ChannelMessageDetail
     *
     * @return
     */
    public static ChannelMessageDetail convertChannelInfoToChannelDetail(Context context, ChannelMessageInfo cMessageInfo) {
        // Expands a row back into a detail, and a null row gives null. Rows whose type is neither
        // main nor reply come back as an empty detail. A body that is not valid JSON also returns
        // the empty detail, because the JSONObject constructor is the only call in the try that
        // throws JSONException, and it fails before any setter runs.
        ChannelMessageDetail cMessageDetail = new ChannelMessageDetail();
        JSONObject jsonObject;
        if (cMessageInfo == null) {
            cMessageDetail = null;
        } else if (MsgUtils.isMainMessage(cMessageInfo.getMessageType()) || MsgUtils.isReplyMessage(cMessageInfo.getMessageType())) {

            String msgDetail = cMessageInfo.getJsonContent();
            try {
                jsonObject = new JSONObject(msgDetail);

                // Identity is rebuilt as the mirror of convertChannelDetailToChannelInfo. For a
                // reply, the row uuid becomes replyUuid and the row mainUuid becomes the topic
                // uuid. For a main message, the row uuid becomes mainUuid and replyUuid is "0".
                if (MsgUtils.isReplyMessage(cMessageInfo.getMessageType())) {
                    cMessageDetail.setMainUuid(cMessageInfo.getMainUuid());
                    cMessageDetail.setReplyUuid(cMessageInfo.getUuid());
                } else {
                    cMessageDetail.setMainUuid(cMessageInfo.getUuid());
                    cMessageDetail.setReplyUuid("0");
                }
                cMessageDetail.setSendUserId(cMessageInfo.getSendUserId());

                cMessageDetail.setChannelId(cMessageInfo.getChannelId());
                cMessageDetail.setCategoryId(cMessageInfo.getCategoryId());
                cMessageDetail.setMessageType(cMessageInfo.getMessageType());
                cMessageDetail.setContentType(cMessageInfo.getContentType());
                cMessageDetail.setServerHostId(cMessageInfo.getServerHostId());

                cMessageDetail.setServerTime(cMessageInfo.getServerTime());
                // Keys missing from the body fall back to optString's empty string, optInt's 0 or
                // the default given, so an older or shorter body still yields a usable detail.
                cMessageDetail.setAtUserId(jsonObject.optString("atUserId"));
                cMessageDetail.setMessageText(jsonObject.optString("messageText"));

                cMessageDetail.setEmotionId(jsonObject.optString("emotionId"));
                cMessageDetail.setRewardCoins(jsonObject.optInt("rewardCoins"));
                cMessageDetail.setGiftGold(jsonObject.optInt("giftGold", 0));
                cMessageDetail.setTitle(jsonObject.optString("title"));
                cMessageDetail.setFloorNum(jsonObject.optInt("floor", 0));
                cMessageDetail.setInnerLinks(jsonObject.optString("innerLinks"));
                cMessageDetail.setGifPositions(jsonObject.optString("gifPositions"));

                // 问答回复类型
                if (MsgUtils.isQAReplyMessage(cMessageInfo.getMessageType())) {
                    // Other message types skip these two keys, so their audio time and chat group
                    // keep the detail's defaults.
                    cMessageDetail.setAudioTime(jsonObject.optInt("audioTime"));
                    cMessageDetail.setChatGroupId(jsonObject.optString("chatGroupId"));
                }

                // 游戏话题
                if (cMessageInfo.getContentType() == 3008) {
                    // Game ids are stored as one comma-joined string; for example "12,40" becomes
                    // the array ["12","40"]. An empty value leaves gameIds unset, and only content
                    // type 3008 reads this key at all.
                    String gameIdsStr = jsonObject.optString("gameIds");
                    if (gameIdsStr != null && gameIdsStr.length() > 0) {
                        String[] gameIds = gameIdsStr.split(",");
                        cMessageDetail.setGameIds(gameIds);
                    }
                }

                String[] mlistPicUrls;
                // Image URLs and ratios are stored comma-joined and split here, and an absent or
                // empty key sets the array to null. Sizes are handled differently: an empty imgWHs
                // leaves the field untouched instead of nulling it. The three arrays are meant to
                // line up by index, so lists of different counts in the body give arrays of
                // different lengths.
                String list_pic = jsonObject.optString("imgUrls");
                if (list_pic != null && list_pic.length() > 0) {
                    mlistPicUrls = list_pic.split(",");
                    cMessageDetail.setImgUrls(mlistPicUrls);
                } else {
                    mlistPicUrls = null;
                    cMessageDetail.setImgUrls(null);
                }

                String[] imgRatios;
                String imgRatiosStr = jsonObject.optString("imgRatios");
                if (imgRatiosStr != null && imgRatiosStr.length() > 0) {
                    imgRatios = imgRatiosStr.split(",");
                    cMessageDetail.setImgRatios(imgRatios);
                } else {
                    imgRatios = null;
                    cMessageDetail.setImgRatios(null);
                }

                if (!TextUtils.isEmpty(jsonObject.optString("imgWHs"))) {
                    cMessageDetail.setImgWHs(jsonObject.optString("imgWHs").toString().split(","));
                }

                cMessageDetail.setScanNums(jsonObject.optInt("scanNums"));
                cMessageDetail.setLoveNums(jsonObject.optInt("loveNums"));
                cMessageDetail.setReplyNums(jsonObject.optInt("replyNums"));
                // optString renders a JSON boolean true as "true", so these flags are set for both
                // a boolean true and the string "true". Anything else, including a missing key,
                // gives false.
                cMessageDetail.setMeHadLove(jsonObject.optString("meHadLove").equals("true"));
                cMessageDetail.setMeHadPraise(jsonObject.optString("meHadPraise").equals("true"));
                cMessageDetail.setPraiseNums(jsonObject.optInt("praiseNums"));

                cMessageDetail.setMeReportMessage(jsonObject.optString("meHadReport").equals("true"));
                // loveTime and interactTime are read as strings and parsed to long only when they
                // are non-empty. A missing key therefore keeps the detail's own time instead of
                // forcing 0.
                String love_date = jsonObject.optString("loveTime");
                if (!TextUtils.isEmpty(love_date)) {
                    cMessageDetail.setLoveTime(Long.parseLong(love_date));
                }

                // Send status comes from the row, not the body, so a row's status survives the
                // trip through JSON.
                cMessageDetail.setSendStatus(cMessageInfo.getSendStatus());
                cMessageDetail.setAtMsgUuId(jsonObject.optString("atMsgUuId"));
                cMessageDetail.setAtMsgFloorNum(jsonObject.optString("atMsgFloorNum"));
                cMessageDetail.setVideoUrl(jsonObject.optString("videoUrl"));

                if (!TextUtils.isEmpty(jsonObject.optString("interactTime"))) {
                    cMessageDetail.setInteractTime(Long.parseLong(jsonObject.optString("interactTime")));
                }

                cMessageDetail.setTags(jsonObject.optString("tagId"));
                cMessageDetail.setH5TopicUrl(jsonObject.optString("h5TopicUrl"));
                cMessageDetail.setEliteGold(jsonObject.optInt("eliteGold", 0));
                cMessageDetail.setChannelName(jsonObject.optString("channel_name"));
                // Several flags are stored as integers and become true only for exactly 1. For
                // example, is_admin 1 means admin, while 0 or 2 does not.
                cMessageDetail.setAdamin(jsonObject.optInt("is_admin") == 1);

                cMessageDetail.setVideoTopicBgUrl(jsonObject.optString("video_background_icon"));

                cMessageDetail.setBigCategoryId(jsonObject.optString("bigCategoryId"));
                cMessageDetail.setBigCategoryName(jsonObject.optString("bigCategoryName"));
                cMessageDetail.setCategoryName(jsonObject.optString("categoryName"));
                cMessageDetail.setEditTime(jsonObject.optLong("editTime"));

                // isLock and isSink default to 0, so when the keys are absent the message counts
                // as unlocked and not sunk.
                cMessageDetail.setLock(jsonObject.optInt("isLock", 0) == 1);
                cMessageDetail.setSink(jsonObject.optInt("isSink", 0) == 1);
                // gift_status filled here is what convertChannelDetailToChannelInfo writes into
                // mainUuid for type 10 rows. is_overdue gives true only for 1.
                cMessageDetail.setGiftStatus(jsonObject.optInt("gift_status"));
                cMessageDetail.setNewGift(jsonObject.optInt("new_gift") == 1);
                cMessageDetail.setGiftSortId(jsonObject.optInt("sort_id"));
                cMessageDetail.setGiftUseMode(jsonObject.optString("use_mode"));
                cMessageDetail.setGiftExpired(jsonObject.optInt("is_overdue") == 1);
                cMessageDetail.setGiftGroupName(jsonObject.optString("gift_group_name"));
                cMessageDetail.setGiftGroupHead(jsonObject.optString("gift_group_head"));
                cMessageDetail.setGiftTotal(jsonObject.optString("gift_sum_total"));
                cMessageDetail.setGiftUsed(jsonObject.optString("gift_use_total"));
                cMessageDetail.setGiftChannelType(jsonObject.optInt("else_gift",0));
                cMessageDetail.setChannelOpenStatus(jsonObject.optInt("channel_status",0));
                //设置攻略icon
                cMessageDetail.setStategyIconUrl(jsonObject.optString("stategyIconUrl"));
                //显示视图模式
                cMessageDetail.setShowViewMode(jsonObject.optInt("channel_view_mode",0));
                //游戏apk名字
                cMessageDetail.setGameApkName(jsonObject.optString("game_apk_name"));
                //游戏apk id
                cMessageDetail.setGameApkId(jsonObject.optString("game_id"));
                //消息标识
                cMessageDetail.setMessageTextExt(jsonObject.optString("messageTextExt"));
            } catch (JSONException e) {
                // The failure is only printed, and the caller still receives the detail object
                // that was created before parsing.
                e.printStackTrace();
            }
        }

        return cMessageDetail;
    }

    public static List<ChannelMessageDetail> convertChannelInfoToChannelDetail(List<ChannelMessageInfo> channelMessageInfos) {

        List<ChannelMessageDetail> channelMessageDetails;

        // Returns null, not an empty list, for null or empty input. Otherwise each row is
        // converted in order with a null context, and a null row becomes a null element.
        if (channelMessageInfos == null || channelMessageInfos.size() == 0) {
            channelMessageDetails = null;
        } else {

            channelMessageDetails = new ArrayList<>();
            for (ChannelMessageInfo channelMessageInfo : channelMessageInfos) {
                channelMessageDetails.add(MessageHelper.convertChannelInfoToChannelDetail(null, channelMessageInfo));
            }
        }


        return channelMessageDetails;
    }

    /**
     * 游戏群组数据解析
     *
     * @param jsonArray
     * @return
     */
    public static List<GameGroupEventsMessage> parseJson2GameGroupEventsMsgs(JSONArray jsonArray, String groupId) {
        // Builds one event per element from the ad_* keys. Title colour and goto type default to 1
        // and the sort id to "0". A single try wraps the whole loop, so an element that is not an
        // object ends parsing there, and the events already built are returned.
        List<GameGroupEventsMessage> eventsMsgs = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GameGroupEventsMessage msg = new GameGroupEventsMessage();
                    JSONObject object = jsonArray.getJSONObject(i);
                    msg.setColorType(object.optInt("ad_title_color", 1));
                    msg.setEventsName(object.optString("ad_title"));
                    msg.setEventsTitleTxt(object.optString("ad_content"));
                    msg.setGotoUrl(object.optString("ad_goto_args"));
                    msg.setGroupID(groupId);
                    msg.setType(object.optInt("ad_goto_type", 1));
                    msg.setSortId(object.optString("ad_sort_id", "0"));
                    eventsMsgs.add(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventsMsgs;
    }

    /**
     * 游戏群组数据解析
     *
     * @param jsonArray
     * @return
     */
    public static List<ChannelMessageMain> parseJson2GameGroupEventsMsgs1(JSONArray jsonArray, String groupId) {
        // Works like parseJson2GameGroupEventsMsgs but also copies the id key. The result is typed
        // as ChannelMessageMain, which the list accepts because GameGroupEventsMessage is
        // assignable to it.
        List<ChannelMessageMain> eventsMsgs = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GameGroupEventsMessage msg = new GameGroupEventsMessage();
                    JSONObject object = jsonArray.getJSONObject(i);
                    msg.setEventId(object.optString("id"));
                    msg.setColorType(object.optInt("ad_title_color", 1));
                    msg.setEventsName(object.optString("ad_title"));
                    msg.setEventsTitleTxt(object.optString("ad_content"));
                    msg.setGotoUrl(object.optString("ad_goto_args"));
                    msg.setGroupID(groupId);
                    msg.setType(object.optInt("ad_goto_type", 1));
                    msg.setSortId(object.optString("ad_sort_id", "0"));
                    eventsMsgs.add(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventsMsgs;
    }

    /**
     * 解析服务器传下来的消息
     *
     * @throws JSONException
     */
    public static ChannelMessageInfo parseJsonMainTopoicInfo(String msgJson, String currentUserId) throws JSONException {
        ChannelMessageInfo msgInfo = null;
        // Unlike the other parsers, this one lets JSONException reach the caller. The split has no
        // limit, so trailing empty fields are dropped, and a row left with fewer than ten fields
        // ends in an index exception inside parseStringArray.
        JSONObject jsonObject = new JSONObject(msgJson);

        if (jsonObject != null) {
            msgInfo = parseStringArray(jsonObject.optString("one_message").split("____"), currentUserId, 0);
        }


        return msgInfo;
    }

    public static List<ChannelMessageInfo> parseJson2ChannelMessageInfoList(JSONArray jsonArray, String currentUserId) {
        List<ChannelMessageInfo> msgInfoList = new ArrayList<>();
        // Returns an empty list, never null, for null or empty input. Each row is parsed in its
        // own try, so one that is not an object, has too few fields or has non-numeric numbers is
        // skipped and the rest are kept. Because trailing empty fields are dropped, a row whose
        // JSON body is empty also fails and is skipped.
        if (jsonArray == null || jsonArray.length() <= 0)
            return msgInfoList;

        try {
            if (jsonArray == null || jsonArray.length() <= 0)
                return msgInfoList;

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ChannelMessageInfo msgInfo = parseStringArray(jsonArray.getJSONObject(i).optString("one_message").split("____"), currentUserId, 0);
                    msgInfoList.add(msgInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgInfoList;
    }


    /**
     * Maps the ten fields by position: 0 server time, 1 uuid, 2 sender, 3 host, 4 category, 5
     * channel, 6 main uuid, 7 message type, 8 content type, 9 JSON body. Fields 0, 7 and 8 must be
     * numeric or valueOf throws. sendType becomes sendStatus, and every caller in this class
     * passes 0.
     */
    private static ChannelMessageInfo parseStringArray(String[] split, String currentUserId, int sendType) {
        ChannelMessageInfo msgInfo = new ChannelMessageInfo();

        msgInfo.setServerTime(Long.valueOf(split[0]));
        msgInfo.setUuid(split[1]);
        msgInfo.setSendUserId(split[2]);
        msgInfo.setServerHostId(split[3]);
        msgInfo.setCategoryId(split[4]);
        msgInfo.setChannelId(split[5]);
        msgInfo.setMainUuid(split[6]);
        msgInfo.setMessageType(Integer.valueOf(split[7]));
        msgInfo.setContentType(Integer.valueOf(split[8]));
        msgInfo.setJsonContent(split[9]);
        msgInfo.setCurrentUserId(currentUserId);
        msgInfo.setSendStatus(sendType);
        return msgInfo;
    }

    /**
     * 解析服务器传下来的一组消息
     *
     * @return
     */
    public static List<ChannelMessageInfo> parseJson2ChannelMessageInfoList(String jsonStr, String currentUserId) {

        // Expects content.message_info. A missing object or array raises a JSONException, which is
        // printed and gives the empty list; an empty string gives the empty list too.
        List<ChannelMessageInfo> msgInfoList = new ArrayList<>();

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dataJson = new JSONObject(jsonStr).getJSONObject("content");
                JSONArray jsonContent = dataJson.getJSONArray("message_info");
                msgInfoList.addAll(parseJson2ChannelMessageInfoList(jsonContent, currentUserId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return msgInfoList;
    }

    public static List<ChannelMessageInfo> paraseJsonHotMessageInfo(String jsonStr, String userId) {
        // If content is missing, dataJson is null and the next call throws a NullPointerException,
        // which the broad catch turns into the empty list. A missing hot_message_info array also
        // gives an empty list, through the array overload.
        List<ChannelMessageInfo> hotmessageInfos = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(jsonStr).optJSONObject("content");
            JSONArray jsonContent = dataJson.optJSONArray("hot_message_info");
            hotmessageInfos = parseJson2ChannelMessageInfoList(jsonContent, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotmessageInfos;
    }

    public static String parseJson2StrForReply(String jsonStr, String key) {
        // Returns the array under key as JSON text. If the string is not JSON or the key is
        // missing, the prepared empty array is returned, so the result is "[]" rather than null.
        JSONArray jsonContent = new JSONArray();
        try {
            jsonContent = new JSONObject(jsonStr).getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonContent.toString();
    }


    /**
     * 主消息相关信息numbers
     */
    public static ReplyScanNumsBean parseJson2MainMsgNumbers(String jsonStr) {
        // The three counts are read only after both nested objects are found, so any parse failure
        // returns the bean with none of them set.
        ReplyScanNumsBean mainMsgNumbers = new ReplyScanNumsBean();
        try {
            JSONObject dataJson = new JSONObject(jsonStr).getJSONObject("content");
            JSONObject jsonContent = dataJson.getJSONObject("view_praise_reply_info");

            mainMsgNumbers.setScanNum(jsonContent.optInt("view_number"));
            mainMsgNumbers.setLoveNum(jsonContent.optInt("praise_number"));
            mainMsgNumbers.setReplyNum(jsonContent.optInt("reply_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainMsgNumbers;
    }

    /**
     * 回复信息List
     */
    public static Bundle parseJson2ChannelMessageInfoListForReplyMsgs(String jsonStr, String currentUserId) {
        // Returns null only when the top-level object has no content. An empty string or invalid
        // JSON still gives a bundle with unset counters and an empty list. Counters are filled
        // only when view_praise_reply_info is present and non-empty, and an empty or missing
        // interactTime becomes 0.
        Bundle bundle = new Bundle();
        ChannelMessageInfo msgInfo;

        ReplyScanNumsBean mainMsgNumbers = new ReplyScanNumsBean();
        List<ChannelMessageInfo> msgInfoList = new ArrayList<>();

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                JSONObject dataJson = jsonObject.optJSONObject("content");
                if (dataJson == null) return null;

                JSONObject jsonContent = dataJson.optJSONObject("view_praise_reply_info");
                if (jsonContent != null && jsonContent.length() > 0) {
                    mainMsgNumbers.setScanNum(jsonContent.optInt("view_number"));
                    mainMsgNumbers.setLoveNum(jsonContent.optInt("praise_number"));
                    mainMsgNumbers.setReplyNum(jsonContent.optInt("reply_number"));
                    mainMsgNumbers.setPraiseNum(jsonContent.optInt("real_praise_number"));
                    mainMsgNumbers.setMainMsgInteractTime(TextUtils.isEmpty(jsonContent.optString("interactTime")) ? 0 : Long.parseLong(jsonContent.optString("interactTime")));
                }

                JSONArray jsonContent2 = dataJson.optJSONArray("message_info");
                if (jsonContent2 != null && jsonContent2.length() > 0) {
                    for (int i = 0; i < jsonContent2.length(); i++) {
                        try {
                            // Each row is split inline in the same field order as
                            // parseStringArray, with sendStatus 0. Its own try skips a bad row
                            // without losing the rows around it.
                            String[] split = jsonContent2.getJSONObject(i).optString("one_message").split("____");

                            msgInfo = new ChannelMessageInfo();
                            msgInfo.setServerTime(Long.valueOf(split[0]));
                            msgInfo.setUuid(split[1]);
                            msgInfo.setSendUserId(split[2]);
                            msgInfo.setServerHostId(split[3]);
                            msgInfo.setCategoryId(split[4]);
                            msgInfo.setChannelId(split[5]);
                            msgInfo.setMainUuid(split[6]);
                            msgInfo.setMessageType(Integer.valueOf(split[7]));
                            msgInfo.setContentType(Integer.valueOf(split[8]));
                            msgInfo.setJsonContent(split[9]);
                            msgInfo.setCurrentUserId(currentUserId);
                            msgInfo.setSendStatus(0);
                            msgInfoList.add(msgInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bundle.putSerializable("ReplyScanNums", mainMsgNumbers);
        // Bundle.putSerializable needs a Serializable value, so the list is cast to ArrayList,
        // which is the type the list was built as above.
        bundle.putSerializable("MsgList", (ArrayList) msgInfoList);

        return bundle;
    }

    /**
     * 将服务器返回的UserInfo转成UserInfoBean对象
     *
     * @param jsonStr
     * @return
     */
    public static List<UserInfoBean> parseJson2UserInfoList(Context mContext, String jsonStr) {
        // Each content.user_info element goes through parseJson2UserInfo, which also rewrites that
        // user's stored medals and game identities, so this is not a pure parse. A bad element is
        // skipped. A missing content object ends parsing with an empty list, and a missing
        // user_info array gives an empty list as well.
        List<UserInfoBean> userInfoList = new ArrayList<>();
        UserInfoBean userInfo;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dataJson = new JSONObject(jsonStr);
                JSONArray jsonContent = dataJson.getJSONObject("content").optJSONArray("user_info");

                if (jsonContent != null && jsonContent.length() > 0) {
                    JSONObject json;
                    for (int i = 0; i < jsonContent.length(); i++) {
                        try {
                            json = jsonContent.getJSONObject(i);
                            userInfo = MessageHelper.parseJson2UserInfo(mContext, json);
                            userInfoList.add(userInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return userInfoList;
    }

    //解析用户信息
    public static UserInfoBean parseJson2UserInfo(Context mContext, JSONObject json) {
        // Counts such as okTaskNumber and topicNumber are kept as strings defaulting to "0", while
        // attention, fan, level and experience counts are ints defaulting to 0.
        UserInfoBean userInfoBean = new UserInfoBean();

        userInfoBean.setUserId(json.optString("userid"));
        userInfoBean.setWemeId(json.optString("weme_id"));
        userInfoBean.setHeadSmallUrl(json.optString("pic_for_user_avatar"));
        userInfoBean.setHeadBigUrl(json.optString("pic_for_user_avatar_big"));

        userInfoBean.setNickname(json.optString("nickname"));
        userInfoBean.setSignature(json.optString("signature", ""));
        userInfoBean.setGender(json.optString("gender"));
        userInfoBean.setProvince(json.optString("address_province"));

        userInfoBean.setCity(json.optString("address_city"));
        userInfoBean.setPhoneNumber(json.optString("mobile"));
        userInfoBean.setUserCenterBackground(json.optString("pic_for_user_center_background"));
        userInfoBean.setUserIdentification(json.optString("duoduo_user_official_flag"));

        userInfoBean.setUserGold(json.optString("duoduo_gold"));
        userInfoBean.setUserPower(json.optString("vip_level"));

        userInfoBean.setTotalTask(json.optString("total_task"));
        userInfoBean.setUserWork(json.optInt("unfinished_tasks"));
        userInfoBean.setOkTaskNumber(json.optString("okTaskNumber", "0"));
        userInfoBean.setTopicNumber(json.optString("topicNumber", "0"));

        userInfoBean.setRaidersNumber(json.optString("raidersNumber", "0"));
        userInfoBean.setQaNumber(json.optString("qaNumber", "0"));
        userInfoBean.setCollectNumber(json.optString("collectNumber", "0"));

        userInfoBean.setAttentionNumber(json.optInt("attention_num", 0));
        userInfoBean.setFansNumber(json.optInt("fans_num", 0));
        userInfoBean.setNewFansNumber(json.optInt("new_fans_num", 0));
        userInfoBean.setManitoReason(json.optString("manito_reason", ""));
        userInfoBean.setAttentionStatus(json.optInt("attention_relation", 0));
        userInfoBean.setIsReport(json.optInt("is_report", 0));
        userInfoBean.setUserLevel(json.optInt("user_level", 0));
        userInfoBean.setTotalExp(json.optInt("total_exp", 0));
        userInfoBean.setExp(json.optInt("exp", 0));
        userInfoBean.setLevelExp(json.optInt("level_exp", 0));
        userInfoBean.setH5Content(json.optString("h5_url_info"));
        String gameInfoJson = json.optString("game_info_json", "");
        userInfoBean.setGameInfoJson(gameInfoJson);
        String medal = json.optString("medal_info_json", "");
        userInfoBean.setMedalInfoJson(medal);
        userInfoBean.setGroupInfoJson(json.optString("group_info_json", ""));
        userInfoBean.setSignStatus(json.optInt("sign_status", 0));
        userInfoBean.setLevelBigIcon(json.optString("level_big_icon", ""));
        userInfoBean.setLevelSmallIcon(json.optString("level_small_icon", ""));

        // The delByUserId calls run before the saves made inside parseGameBindInfo and
        // parseMedalInfo. Reversing that order would run the deletes after the rows for this
        // response were saved. The user id comes from this JSON even when the nested game or medal
        // strings are empty.
        MedalDbHelper.delByUserId(mContext, userInfoBean.getUserId());
        GameIdentityDbHelper.delByUserId(mContext, userInfoBean.getUserId());
        parseGameBindInfo(mContext, gameInfoJson);

        MedalDbHelper.delByUserId(mContext, userInfoBean.getUserId());
        parseMedalInfo(mContext, medal);
        return userInfoBean;
    }


    /**
     * 根据获取到的ChannelMessageInfo获取用户的id  ---------  8,17^8
     *
     * @param messageInfos
     * @return
     */
    public static String getUserIdsByListChannelMessageInfo(Context context, List<ChannelMessageInfo> messageInfos) {
        String userIds;

        // Returns null for null or empty input. Otherwise it returns sender ids joined by "^" with
        // the trailing "^" cut off, or "" when every sender is already stored locally.
        if (messageInfos == null || messageInfos.size() == 0) {
            userIds = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (ChannelMessageInfo msgInfo : messageInfos) {

                // Only senders not yet stored locally are collected, giving the ids still to be
                // fetched. An id counts as present when it already appears as a whole entry in the
                // built string.
                if (!UserInfoDbUtil.isCheckUserInfoExist(context, msgInfo.getSendUserId()) && (!("^" + stringBuilder).contains("^" + msgInfo.getSendUserId() + "^"))) {
                    stringBuilder.append(msgInfo.getSendUserId());
                    stringBuilder.append("^");
                }
            }
            // For example, with senders 8, 17, 8 none of whom are stored, the builder grows to
            // "8^17^" because the second 8 matches "^8^". Dropping the last character gives
            // "8^17". The leading "^" in the test keeps id 8 from matching inside an entry such as
            // "18^".
            userIds = stringBuilder.toString();

            if (userIds != null && userIds.length() > 0) {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
        }
        return userIds;
    }

    /**
     * 根据获取到的ChannelMessageInfo获取用户的id  ---------  8,17^8
     *
     * @param messageInfos
     * @return
     */
    public static String getUserIds(Context context, List<ChannelMessageInfo> messageInfos) {
        String userIds;

        // Returns null for null or empty input; senders 8, 17, 8 give "8^17".
        if (messageInfos == null || messageInfos.size() == 0) {
            userIds = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (ChannelMessageInfo msgInfo : messageInfos) {
                // Collects every sender regardless of local storage, with the same "^" joining and
                // whole-entry dedup as getUserIdsByListChannelMessageInfo.
                if ((!("^" + stringBuilder).contains("^" + msgInfo.getSendUserId() + "^"))) {
                    stringBuilder.append(msgInfo.getSendUserId());
                    stringBuilder.append("^");
                }
            }
            // Cutting the last character removes the trailing separator that each appended id
            // brings.
            userIds = stringBuilder.toString();

            if (userIds != null && userIds.length() > 0) {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
        }
        return userIds;
    }

	/*
	 * 用户标签id集合
	 */
    public static String getTagUserIds(Context context, List<PostBean> posts) {
        String userIds;

        // Uses the same joining and whole-entry dedup over PostBean sender ids, so senders 5, 5,
        // 12 give "5^12"; null or empty input gives null.
        if (posts == null || posts.size() == 0) {
            userIds = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (PostBean bean : posts) {
                if ((!("^" + stringBuilder).contains("^" + bean.getSenderId() + "^"))) {
                    stringBuilder.append(bean.getSenderId());
                    stringBuilder.append("^");
                }
            }
            userIds = stringBuilder.toString();

            if (userIds != null && userIds.length() > 0) {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
        }
        return userIds;
    }

    public static int getRepoyMsgSize(List<ChannelMessageInfo> messageInfos) {
        // Counts rows of type -2, the type the reply builders assign; a null or empty list gives
        // 0.
        int size = 0;
        if (messageInfos != null && messageInfos.size() > 0) {
            for (ChannelMessageInfo item : messageInfos) {
                if (item.getMessageType() == -2) {
                    size++;
                }
            }
        }
        return size;
    }


    //获取用戶金币信息
    public static Bundle parseCoinNumber(String jsonStr) {
        // When content.base_info exists, the bundle holds "coins" and "threshold", each defaulting
        // to 0. When that object is missing or the JSON is bad, the empty bundle made here is
        // returned.
        Bundle bundle = new Bundle();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            JSONObject jsonObject = dataJson.getJSONObject("content").optJSONObject("base_info");
            if (jsonObject != null) {
                int coins = jsonObject.optInt("duoduo_gold", 0);
                int threshold = jsonObject.optInt("gold_threshold", 0);
                bundle = new Bundle();
                bundle.putInt("coins", coins);
                bundle.putInt("threshold", threshold);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 获取需要下载的音频消息
     *
     * @param messageInfos
     * @return
     */
    public static ArrayList<ChannelMessageDetail> getShouldDownloadAudios(Context context, List<ChannelMessageInfo> messageInfos) {
        ArrayList<ChannelMessageDetail> messageDetails;

        // Returns null when the context is null or the list is empty. Otherwise only rows with
        // content type 3006 are converted, in order, giving an empty list if none match.
        if (context == null || messageInfos.size() == 0) {
            messageDetails = null;
        } else {
            messageDetails = new ArrayList<>();
            for (int i = 0; i < messageInfos.size(); i++) {
                if (messageInfos.get(i).getContentType() == 3006) {
                    ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, messageInfos.get(i));
                    messageDetails.add(messageDetail);
                }
            }
        }

        return messageDetails;
    }

    /**
     * Returns the wall-clock time in milliseconds since the epoch.
     */
    public static long getnowTime() {
        return (System.currentTimeMillis());
    }


    public static List<ChannelMessageInfo> parseJson2ChannelMessageInfoListInReply(String jsonStr, String currentUserId) {
        // Returns null when content is missing. It returns an empty list for an empty string, a
        // missing or empty message_info, or bad JSON. Each row is split inline like
        // parseStringArray, and bad rows are skipped.
        List<ChannelMessageInfo> msgInfoList = new ArrayList<>();
        ChannelMessageInfo msgInfo;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dataJson = new JSONObject(jsonStr).optJSONObject("content");
               if (dataJson == null) return null;

                JSONArray jsonContent = dataJson.optJSONArray("message_info");
                if (jsonContent == null || jsonContent.length() <= 0)
                    return msgInfoList;

                for (int i = 0; i < jsonContent.length(); i++) {
                    try {
                        String[] split = jsonContent.getJSONObject(i).optString("one_message").split("____");

                        msgInfo = new ChannelMessageInfo();
                        msgInfo.setServerTime(Long.valueOf(split[0]));
                        msgInfo.setUuid(split[1]);
                        msgInfo.setSendUserId(split[2]);
                        msgInfo.setServerHostId(split[3]);
                        msgInfo.setCategoryId(split[4]);
                        msgInfo.setChannelId(split[5]);
                        msgInfo.setMainUuid(split[6]);
                        msgInfo.setMessageType(Integer.valueOf(split[7]));
                        msgInfo.setContentType(Integer.valueOf(split[8]));
                        msgInfo.setJsonContent(split[9]);
                        msgInfo.setCurrentUserId(currentUserId);
                        msgInfo.setSendStatus(0);
                        msgInfoList.add(msgInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgInfoList;
    }

    /**
     * 回复分享的话题链接
     *
     * @param jsonStr
     * @return
     */
    public static ChannelMessageInfo parseJsonToChannelMsg(String jsonStr, String currentUserId) {
        // Reads content.one_message and passes it to the length-checked splitter, so a row with
        // too few fields gives null. Null is also returned for an empty string or a response
        // without content.
        ChannelMessageInfo channelMessageInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject jsonContent = new JSONObject(jsonStr).getJSONObject("content");
                if (jsonContent != null) {
                    String replyInfo = jsonContent.optString("one_message");
                    channelMessageInfo = parseOneMessageWithSplitStr(replyInfo, currentUserId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelMessageInfo;
    }
    /**
     * 话题消息的快照功能
     *
     * @param jsonStr
     * @return
     */

    public static Bundle parseJson2ChannelMessage(final Context context, String jsonStr, String currentUserId
            , String uuid) {
        // Fills a bundle for one topic view. "view_praise_reply_info" and "locked" are put only
        // when that object is non-empty. "mainMessage" is put only when it parses, while
        // "replyMessage" is put even when it is null. An empty string or bad JSON gives an empty
        // bundle, and a JSONException partway through leaves the keys already put in place.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(jsonStr)) {
            ChannelMessageInfo channelMessageInfo = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonContent = jsonObject.getJSONObject("content");
                ReplyScanNumsBean bean = new ReplyScanNumsBean();
                if (jsonContent != null) {
                    JSONObject jsonContent1 = jsonContent.optJSONObject("view_praise_reply_info");
                    if (jsonContent1 != null && jsonContent1.length() > 0) {
                        bean.setScanNum(jsonContent1.optInt("view_number"));
                        bean.setLoveNum(jsonContent1.optInt("praise_number"));
                        bean.setReplyNum(jsonContent1.optInt("reply_number"));
                        bean.setPraiseNum(jsonContent1.optInt("real_praise_number"));
                        bean.setMainMsgInteractTime(TextUtils.isEmpty(jsonContent1.optString("interactTime")) ? 0 :
                                Long.parseLong(jsonContent1.optString("interactTime")));
                        bean.setMainMsgAskFlag(jsonContent1.optString("ask_flag"));
                        bean.setReplyBtnFlag(jsonContent1.optString("flag"));

                        bundle.putSerializable("view_praise_reply_info", bean);
                        bundle.putBoolean("locked", jsonContent1.optInt("locked", 0) == 1);
                    }

                    String mainInfo = jsonContent.optString("main_message");
                    String replyInfo = jsonContent.optString("reply_message");

                    // The main message is split twice, once to test it for null and once to store
                    // it.
                    if (parseOneMessageWithSplitStr(mainInfo, currentUserId) != null) {
                        bundle.putSerializable("mainMessage", parseOneMessageWithSplitStr(mainInfo, currentUserId));
                    }

                    bundle.putSerializable("replyMessage", parseOneMessageWithSplitStr(replyInfo, currentUserId));

                    // Re-parses the whole response for content.user_info, which refreshes the user
                    // cache and database and each user's stored medals and game identities.
                    MessageHelper.parseSimpleUserInfo(context, jsonStr);

                    JSONArray jsonContent2 = jsonContent.optJSONArray("at_message");
                    if (jsonContent2 != null && jsonContent2.length() > 0) {
                        // Each at_message row overwrites channelMessageInfo, so only the last row
                        // is kept. If the last row fails to parse, an earlier result is replaced
                        // by null and "atMsg" is not put.
                        for (int i = 0; i < jsonContent2.length(); i++) {
                            String oneMessage = jsonContent2.getJSONObject(i).optString("one_message");
                            channelMessageInfo = parseOneMessageWithSplitStr(oneMessage, currentUserId);
                        }

                        if (channelMessageInfo != null) {
                            bundle.putSerializable("atMsg", channelMessageInfo);
                        }
                    }

                    //保存用户标签序列化
                    JSONArray jsonContent3 = jsonContent.optJSONArray("main_message_status");
                    // Each tag bean is stamped with the given uuid, and the list is saved only
                    // when at least one element had a message_status object.
                    if (jsonContent3 != null && jsonContent3.length() > 0) {
                        List<MessageTagsBean> beans = parseJsonArryToTagsList(context, jsonContent3, uuid);
                        if (beans != null && beans.size() > 0) {
                            MsgTagsDBHelper.getIntance().saveMessageTagsBeanList(context, beans);
                        }
                    }

                    JSONArray gameInfos = jsonContent.optJSONArray("game_info");
                    if (gameInfos != null && gameInfos.length() > 0) {
                        List<RedGameBean> redGameBeanList = new ArrayList<>();
                        for (int i = 0; i < gameInfos.length(); i++) {
                            RedGameBean redGameBean = new RedGameBean(gameInfos.getJSONObject(i), -1, false);
                            redGameBeanList.add(redGameBean);
                        }
                        // The beans are built on the calling thread, where a bad element throws
                        // before anything is saved. The database write runs on the single-thread
                        // pool so it does not hold up the caller, and the runnable captures the
                        // finished list.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                GameInfoDbUtil.saveGameInfos(context, redGameBeanList);
                            }
                        };
                        ThreadPool.getSingleThreadPool().execute(runnable);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    public static String parseUserBannedChannels(String jsonStr) {
        // Returns content.user_banned_channels as text. It gives "" for an empty string, bad JSON,
        // missing content or an empty content object, since getJSONObject throws when content is
        // absent.
        String bannedChannels = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonContent = jsonObject.getJSONObject("content");

                if (jsonContent != null && jsonContent.length() > 0) {
                    bannedChannels = jsonContent.optString("user_banned_channels");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bannedChannels;
    }

    public static EssenceAndNormalMsgBean parseEssenceAndNormalMsg(final Context context, String jsonStr, String currentUserId
            , String uuid) {
        // The bean is returned in every case, filled only as far as the response goes. Each list
        // is set only when its array is non-empty, so missing sections keep the bean's own
        // defaults. Side effects include a preference write, related topics and tags saved to the
        // database, a user-info refresh, and game info saved on the pool thread.
        EssenceAndNormalMsgBean bean = new EssenceAndNormalMsgBean();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonContent = jsonObject.optJSONObject("content");

                if (jsonContent != null && jsonContent.length() > 0) {
                    // 是否被锁定
                    JSONObject jsonContent2 = jsonContent.optJSONObject("view_praise_reply_info");
                    if (jsonContent2 != null && jsonContent2.length() > 0) {
                        bean.setMainMsgLocked(jsonContent2.optInt("locked", 0) == 1);
                    }

                    // 解析精华消息
                    JSONArray essenceObject = jsonContent.optJSONArray("essence_message");
                    if (essenceObject != null && essenceObject.length() > 0) {
                        List<ChannelMessageInfo> essenceInfos = parseMsgInfos(currentUserId, essenceObject);
                        bean.setEssenceMsgList(essenceInfos);
                    }

                    // The flag defaults to "1", so a missing key shows the guide. The raw value is
                    // also stored under the key uuid + "channel_open_type"; for example, uuid
                    // "abc" gives the key "abcchannel_open_type".
                    String channelStatus = jsonContent.optString("game_link_channel_open", "1");
                    bean.setShowGuide("1".equals(channelStatus));
                    c_preference.set(context, uuid + "channel_open_type", channelStatus);
                    //解析普通消息
                    JSONArray ordinaryObject = jsonContent.optJSONArray("ordinary_message");
                    if (ordinaryObject != null && ordinaryObject.length() > 0) {
                        List<ChannelMessageInfo> ordinaryInfos = parseMsgInfos(currentUserId, ordinaryObject);
                        bean.setNormalMsgList(ordinaryInfos);
                    }

                    // 解析相关话题
                    JSONArray relatedObject = jsonContent.optJSONArray("related_message");
                    if (relatedObject != null && relatedObject.length() > 0) {
                        List<ChannelMessageInfo> relatedInfos = parseMsgInfos(currentUserId, relatedObject);
                        bean.setRelatedTopicList(relatedInfos);
                        // Related topics are saved to the local message table as well as returned,
                        // with 1 passed as the last argument to saveChannelMsgInfoList.
                        ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsgInfoList(context, relatedInfos, 1);
                    }

                    // 解析@用户的消息
                    JSONArray atArray = jsonContent.optJSONArray("at_message");
                    if (atArray != null && atArray.length() > 0) {
                        List<ChannelMessageInfo> ordinaryInfos = parseMsgInfos(currentUserId, atArray);
                        bean.setAtMsgList(ordinaryInfos);
                    }

                    // 是否有更多的消息
                    String hasMoreMsg = jsonContent.optString("have_more");
                    // Only the text "1" means there are more messages; optString turns a JSON
                    // integer 1 into "1". Values such as "0" or "true", or a missing key, give
                    // false.
                    if ("1".equals(hasMoreMsg)) {
                        bean.setHasMoreMsg(true);
                    } else {
                        bean.setHasMoreMsg(false);
                    }
                    // Users are refreshed from the whole response before the main message is
                    // parsed, the same way parseJson2ChannelMessage does it.
                    MessageHelper.parseSimpleUserInfo(context, jsonStr);

                    String mainMessage = jsonContent.optString("main_message");
                    bean.setMainMsg(parseOneMessageWithSplitStr(mainMessage, currentUserId));

                    //保存用户标签序列化
                    JSONArray jsonContent3 = jsonContent.optJSONArray("main_message_status");
                    if (jsonContent3 != null && jsonContent3.length() > 0) {
                        List<MessageTagsBean> beans = parseJsonArryToTagsList(context, jsonContent3, uuid);
                        if (beans != null && beans.size() > 0) {
                            MsgTagsDBHelper.getIntance().saveMessageTagsBeanList(context, beans);
                        }
                    }

                    // Works the same as in parseJson2ChannelMessage: the beans are built here, and
                    // the list is saved on the single-thread pool.
                    JSONArray gameInfos = jsonContent.optJSONArray("game_info");
                    if (gameInfos != null && gameInfos.length() > 0) {
                        List<RedGameBean> redGameBeanList = new ArrayList<>();
                        for (int i = 0; i < gameInfos.length(); i++) {
                            RedGameBean redGameBean = new RedGameBean(gameInfos.getJSONObject(i), -1, false);
                            redGameBeanList.add(redGameBean);
                        }
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                GameInfoDbUtil.saveGameInfos(context, redGameBeanList);
                            }
                        };
                        ThreadPool.getSingleThreadPool().execute(runnable);
                    }

                    JSONObject preJson = jsonContent.optJSONObject("pre_message");
                    // ExpandInfo is set on the bean even when neither neighbour is present, so
                    // callers get an object with its fields unset rather than null.
                    EssenceAndNormalMsgBean.ExpandInfo info = new EssenceAndNormalMsgBean.ExpandInfo();
                    if (preJson != null) {
                        info.setPreUUID(preJson.optString("uuid"));
                        info.setPreTitle(preJson.optString("pre_title"));
                    }

                    JSONObject nextJson = jsonContent.optJSONObject("next_message");
                    if (nextJson != null) {
                        info.setNextUUID(nextJson.optString("uuid"));
                        info.setNextTitle(nextJson.optString("next_title"));
                    }

                    bean.setExpandInfo(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }


    public static ChannelMessageInfo parseOneMessageWithSplitStr(String str, String currentUserId) {
        ChannelMessageInfo info;

        if (!TextUtils.isEmpty(str) && str.split("____", -1).length >= 10) {
            // The -1 limit keeps trailing empty strings, so a row whose JSON body is empty still
            // yields ten fields; a row with fewer fields gives null.
            String[] split = str.split("____", -1);
            info = new ChannelMessageInfo();
            // An empty time field is replaced by the current time instead of failing, but fields 7
            // and 8 must still be numeric for valueOf.
            info.setServerTime(TextUtils.isEmpty(split[0]) ? System.currentTimeMillis() : Long.valueOf(split[0]));
            info.setUuid(split[1]);
            info.setSendUserId(split[2]);
            info.setServerHostId(split[3]);
            info.setCategoryId(split[4]);
            info.setChannelId(split[5]);
            info.setMainUuid(split[6]);
            info.setMessageType(Integer.valueOf(split[7]));
            info.setContentType(Integer.valueOf(split[8]));
            info.setJsonContent(split[9]);
            info.setCurrentUserId(currentUserId);
            info.setSendStatus(0);
            // For type 10 rows with a body, the category id and main uuid are overwritten from
            // is_overdue and gift_status. This is the reverse of how
            // convertChannelDetailToChannelInfo stores gift status in mainUuid. A body that is not
            // JSON is printed, and the split values stay.
            if (info.getMessageType() == 10 && !TextUtils.isEmpty(info.getJsonContent())) {
                try {
                    JSONObject object = new JSONObject(info.getJsonContent());
                    info.setCategoryId(object.optString("is_overdue"));
                    info.setMainUuid(object.optString("gift_status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * 根据MessageInfo生成集合
     *
     * @param context
     * @param mMessageInfoList
     * @return
     */
    public static List<ReplyItemBean> generateReplyItemBean(Context context, List<ChannelMessageInfo> mMessageInfoList, int type) {
        // Returns null for null or empty input. Each row is converted, recorded through
        // TopicIsReadDbHelper.saveReadData, and wrapped with the given type, in input order.
        List<ReplyItemBean> messageDetailList = null;
        if (mMessageInfoList == null || mMessageInfoList.size() <= 0)
            return messageDetailList;

        ChannelMessageDetail messageDetail;
        messageDetailList = new ArrayList<>();
        for (int i = 0; i < mMessageInfoList.size(); i++) {
            messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, mMessageInfoList.get(i));


            TopicIsReadDbHelper.getIntance().saveReadData(context, messageDetail);
            ReplyItemBean messageItemBean = new ReplyItemBean(type, messageDetail);
            messageDetailList.add(messageItemBean);
        }
        return messageDetailList;
    }

    public static List<ReplyItemBean> sort(List<ReplyItemBean> beans, boolean isDesc) {
        // Sorts in place by floor, ascending, then reverses the whole list when isDesc is set, so
        // the same list passed in is changed and returned. Floors 3, 1, 2 become 1, 2, 3, or 3, 2,
        // 1 when descending. Collections.sort is stable, so ties keep their input order before any
        // reverse.
        Collections.sort(beans, comparator);
        if (isDesc) {
            Collections.reverse(beans);
        }
        return beans;
    }

    /**
     * Orders by floor number only when both items wrap a ChannelMessageDetail. Any other pair,
     * including null items or other object types, compares as equal. For example, floors 5 and 2
     * give 3, so floor 5 sorts after floor 2.
     */
    private static Comparator<ReplyItemBean> comparator = new Comparator<ReplyItemBean>() {

        @Override
        public int compare(ReplyItemBean lhs, ReplyItemBean rhs) {
            if (lhs != null && lhs.getObject() != null && rhs != null && rhs.getObject() != null) {
                Class mClass = lhs.getObject().getClass();
                if (mClass == ChannelMessageDetail.class && rhs.getObject().getClass() == ChannelMessageDetail.class) {
                    ChannelMessageDetail detail1 = (ChannelMessageDetail) lhs.getObject();
                    ChannelMessageDetail detail2 = (ChannelMessageDetail) rhs.getObject();
                    return detail1.getFloorNum() - detail2.getFloorNum();
                }
            }
            return 0;
        }
    };

    /**
     * 根据ChannelMessageInfo生成ReplyItemBean
     *
     * @param context
     * @param messageInfo
     * @return
     */
    public static ReplyItemBean generateReplyItemBean(Context context, ChannelMessageInfo messageInfo, int type) {
        // Returns null for a null row; otherwise the row is converted and wrapped. Unlike the list
        // overload, it does not record read state through TopicIsReadDbHelper.
        ReplyItemBean messageItemBean = null;
        if (messageInfo != null) {
            ChannelMessageDetail messageDetail;
            messageItemBean = new ReplyItemBean();
            messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, messageInfo);
            messageItemBean = new ReplyItemBean(type, messageDetail);
        }

        return messageItemBean;
    }

    /**
     * 根据ChannelMessageDetail生成ReplyItemBean
     *
     * @param meDetail
     * @param type
     * @return
     */
    public static ReplyItemBean generateReplyItemBean(Context context, ChannelMessageDetail meDetail, int type) {
        // Wraps an existing detail without converting or recording it, and returns null for a null
        // detail.
        ReplyItemBean messageItemBean = null;
        if (meDetail != null) {
            messageItemBean = new ReplyItemBean();
            messageItemBean = new ReplyItemBean(type, meDetail);
        }

        return messageItemBean;
    }

    public static void parseSimpleUserInfo(Context context, String jsonStr) {
        // Hands a non-empty content.user_info array to parseUserInfoToArray, which updates the
        // cache and database. Malformed JSON is printed and ignored, and nothing is returned to
        // the caller.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject dataJson = new JSONObject(jsonStr);
                JSONObject jsonContent2 = dataJson.optJSONObject("content");
                if (jsonContent2 != null) {
                    JSONArray arrayUserInfo = jsonContent2.optJSONArray("user_info");
                    if (arrayUserInfo != null && arrayUserInfo.length() > 0) {
                        MessageHelper.parseUserInfoToArray(context, arrayUserInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static HashMap<String, GameIdentityBean> parseGameBindInfo(Context context, String gameInfoArray) {
        HashMap<String, GameIdentityBean> beans = new HashMap<>();
        // Returns null for empty input, otherwise a map from channel id to identity, which may be
        // empty. Only entries whose game_info has status 2 and a non-empty channel_id are used. A
        // comma-joined channel_id gives one bean per channel; "3,7", for example, gives beans
        // under "3" and "7". A later entry for the same channel replaces the earlier one in the
        // map, while both stay in the saved list.
        if (TextUtils.isEmpty(gameInfoArray))
            return null;
        try {
            JSONArray gameInfo = new JSONArray(gameInfoArray);
            if (gameInfo != null && gameInfo.length() > 0) {
                List<GameIdentityBean> idList = new ArrayList<>();
                for (int i = 0; i < gameInfo.length(); i++) {
                    JSONObject obj = (JSONObject) gameInfo.get(i);
                    JSONObject obgGameId = obj.optJSONObject("game_info");
                    if (obgGameId != null && obgGameId.optInt("status", 0) == 2) {
                        String channelId = obgGameId.optString("channel_id", "");
                        if (channelId != null && !TextUtils.isEmpty(channelId)) {
                            String userId = obgGameId.optString("user_id", "");
                            // Deletes run inside the loop and the single save runs after it, so a
                            // later entry's delete for the same user cannot remove rows that an
                            // earlier entry in this array added.
                            GameIdentityDbHelper.delByUserId(context, userId);
                            String id = obgGameId.optString("id");
                            String gameArea = obgGameId.optString("game_area", "");
                            String gameRole = obgGameId.optString("game_role", "");
                            String gameName = obgGameId.optString("game_name", "");
                            String showInfoJson = obgGameId.optString("show_info", "");
                            String[] channelIds = channelId.split(",");
                            for (String aChannelId : channelIds) {
                                GameIdentityBean identityBean = new GameIdentityBean();
                                identityBean.setId(id);
                                identityBean.setChannelId(aChannelId);
                                identityBean.setUserId(userId);
                                identityBean.setGameAreaClothing(gameArea);
                                identityBean.setGameName(gameName);
                                identityBean.setGameNickName(gameRole);
                                identityBean.setShowInfoJson(showInfoJson);
                                identityBean.setInfoBeans(parseShowInfoJson(showInfoJson));
                                idList.add(identityBean);
                                beans.put(aChannelId, identityBean);
                            }
                        }

                    }
                }
                if (idList.size() > 0) {
                    // The save happens once, only when something was kept. A JSONException partway
                    // through skips the save but still returns the map built so far.
                    GameIdentityDbHelper.saveMedalList(context, idList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    public static List<ShowInfoBean> parseShowInfoJson(String json) {
        // Empty input gives an empty list, and a parse failure returns the items read before it.
        List<ShowInfoBean> infoBeans = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return infoBeans;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                ShowInfoBean infoBean = new ShowInfoBean();
                infoBean.setName(object.optString("name"));
                infoBean.setDesc(object.optString("desc"));
                infoBean.setType(object.optInt("type"));
                infoBean.setValue(object.optString("value"));
                infoBeans.add(infoBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoBeans;
    }

    /**
     * 解析奖牌信息
     *
     * @param medalInfoArray
     */
    public static List<MedalBean> parseMedalInfo(String medalInfoArray) {
        // Unlike the context overload, this one writes nothing to the database and ignores
        // user_id, sort id and is_overall. It also keeps a comma-joined medal_channel_id as a
        // single value. Only entries with has_medal 1 are kept, and empty input gives an empty
        // list.
        List<MedalBean> medalBeans = new ArrayList<>();

        if (TextUtils.isEmpty(medalInfoArray)) {
            return medalBeans;
        }

        try {
            JSONArray array = new JSONArray(medalInfoArray);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obgMedalLinfo = array.getJSONObject(i).optJSONObject("medal_info");
                    if (obgMedalLinfo != null && obgMedalLinfo.optInt("has_medal", 0) == 1) {
                        MedalBean bean = new MedalBean();
                        bean.setMedalIconUrl(obgMedalLinfo.optString("medal_icon", ""));
                        bean.setMedalId(obgMedalLinfo.optInt("medal_id", 0));
                        bean.setMedalName(obgMedalLinfo.optString("medal_name", ""));
                        bean.setChannelId(obgMedalLinfo.optString("medal_channel_id", ""));
                        medalBeans.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medalBeans;
    }

    /**
     * 解析奖牌信息
     *
     * @param context
     * @param medalInfoArray
     */
    public static HashMap<String, List<MedalBean>> parseMedalInfo(Context context, String medalInfoArray) {
        // Returns null for empty input, otherwise a map from channel id to that channel's medals.
        // An entry needs has_medal 1, a non-empty medal_channel_id and a non-zero medal_id, and
        // is_overall counts as true only for 1.
        List<MedalBean> medalBeans = new ArrayList<>();
        HashMap<String, List<MedalBean>> medalBeenMap = new HashMap<>();

        if (TextUtils.isEmpty(medalInfoArray)) {
            return null;
        }


        try {
            JSONArray array = new JSONArray(medalInfoArray);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    JSONObject obgMedalLinfo = obj.optJSONObject("medal_info");
                    if (obgMedalLinfo != null && obgMedalLinfo.optInt("has_medal", 0) == 1) {
                        String channelId = obgMedalLinfo.optString("medal_channel_id", "");
                        int medalId = obgMedalLinfo.optInt("medal_id", 0);
                        if (channelId != null && !TextUtils.isEmpty(channelId) && medalId != 0) {
                            String userId = obgMedalLinfo.optString("user_id", "");
                            String medalName = obgMedalLinfo.optString("medal_name", "");
                            String medalIcon = obgMedalLinfo.optString("medal_icon", "");
                            int medalSortId = obgMedalLinfo.optInt("medal_sort_id", 0);
                            int is_Overall = obgMedalLinfo.optInt("is_overall", 0);
                            boolean isOverall = false;
                            if (is_Overall == 1) {
                                isOverall = true;
                            }
                            // A medal for channels "2,9" gives two beans that are identical except
                            // for channel id. One goes into the list under key "2" and one under
                            // key "9", and both also go into the flat list that is saved.
                            String[] channelIds = channelId.split(",");
                            for (String aChannelId : channelIds) {
                                MedalBean bean = new MedalBean();
                                bean.setUserId(userId);
                                bean.setMedalIconUrl(medalIcon);
                                bean.setMedalName(medalName);
                                bean.setMedalSortMode(medalSortId);
                                bean.setMedalId(medalId);
                                bean.setOverall(isOverall);
                                List<MedalBean> medalBeanList = medalBeenMap.get(aChannelId);
                                if (medalBeanList == null) {
                                    medalBeanList = new ArrayList<>();
                                    medalBeenMap.put(aChannelId, medalBeanList);
                                }
                                bean.setChannelId(aChannelId);
                                medalBeans.add(bean);
                                medalBeanList.add(bean);
                            }

                        }

                    }
                }
                if (medalBeans.size() > 0) {
                    // Saved once, only when something was kept. A JSONException partway through
                    // skips the save but still returns the partial map.
                    MedalDbHelper.saveMedalList(context, medalBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return medalBeenMap;
    }

    public static List<SimpleUserInfoBean> parseUserInfoToArray(Context context, JSONArray userInfoArray) {
        // Returns null for a null array. Elements without a one_user object are skipped. For each
        // user, stored identities and medals are deleted and then re-parsed and saved, the maps
        // are attached only when non-empty, and the bean is cached by userid.
        if (userInfoArray == null) {
            Logg.w("userInfoArray or arrayMap is null");
            return null;
        }

        List<SimpleUserInfoBean> tempList = new ArrayList<SimpleUserInfoBean>();

        try {
            JSONObject json;
            SimpleUserInfoBean userInfoBean;

            for (int i = 0; i < userInfoArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) userInfoArray.get(i);
                JSONObject jsonObject2 = jsonObject.optJSONObject("one_user");
                if (jsonObject2 != null) {

                    json = jsonObject2;
                    String userId = json.optString("userid");

                    userInfoBean = new SimpleUserInfoBean();

                    userInfoBean.setUserId(json.optString("userid"));
                    userInfoBean.setHeadUrl(json.optString("pic_for_user_avatar"));
                    userInfoBean.setNickName(json.optString("nickname"));
                    userInfoBean.setUserIdentification(json.optString("duoduo_user_official_flag"));
                    userInfoBean.setUserLevel(json.optInt("user_level", 0));
                    userInfoBean.setLevelBigIcon(json.optString("level_big_icon"));
                    userInfoBean.setLevelSmallIcon(json.optString("level_small_icon"));
                    GameIdentityDbHelper.delByUserId(context, userId);
                    HashMap<String, GameIdentityBean> identityMap =
                            parseGameBindInfo(context, json.optString("game_info_json", ""));
                    if (identityMap != null && identityMap.size() > 0) {
                        userInfoBean.setIdentityMap(identityMap);
                    }

                    MedalDbHelper.delByUserId(context, userId);

                    HashMap<String, List<MedalBean>> medalMap =
                            parseMedalInfo(context, json.optString("medal_info_json", ""));

                    if (medalMap != null && medalMap.size() > 0) {
                        userInfoBean.setMedalMap(medalMap);
                    }

                    tempList.add(userInfoBean);
                    WemeApplication.simpleUserInfoCaches.put(userId, userInfoBean);
                }
            }
            // The database update runs once after the loop. A JSONException partway through skips
            // it, but users cached before the failure stay in simpleUserInfoCaches.
            UserInfoDbUtil.updateUserInfoStatement(context, tempList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /* 标记列表标识
             */
    public static List<MessageTagsBean> parseJsonArryToTagsList(Context context, JSONArray jsonArray, String
            uuid) {
        // Builds one tag bean per element that has a message_status object, each stamped with the
        // given uuid. A null array gives an empty list, and any exception keeps the items read
        // before it.
        List<MessageTagsBean> mList = new ArrayList<MessageTagsBean>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobAry = jsonArray.getJSONObject(i).optJSONObject("message_status");
                    if (jobAry != null) {
                        MessageTagsBean msg = new MessageTagsBean();
                        msg.setUuid(uuid);
                        msg.setUserId(jobAry.optInt("userid"));
                        msg.setNickName(jobAry.optString("nickname"));
                        msg.setUserOfficialFlag(jobAry.optInt("user_official_flag"));
                        msg.setMessageTagId(jobAry.optInt("message_tag_id"));
                        msg.setRewardCoin(jobAry.optInt("reward_coin"));
                        msg.setAdate(jobAry.optString("adate"));
                        mList.add(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mList;
    }

    public static void ResolveTaskInfo(Context mContext, JSONObject jsonObject) throws Exception {
        // Each part is written only when present, and the task array only when it is non-empty. A
        // null object does nothing. Exceptions from the database utilities pass to the caller, as
        // the signature allows.
        if (jsonObject != null) {
            JSONObject userObj = jsonObject.optJSONObject("user_info");

            if (userObj != null) {
                //更新用户任务信息
                UserInfoDbUtil.updateUserTaskInfo(mContext, userObj.toString());
            }

            JSONArray taskArray = jsonObject.optJSONArray("task_info");

            if (taskArray != null && taskArray.length() > 0) {
                /**
                 * 更新已完成任务信息
                 */
                TaskDbUtil.updateFromFinishTasks(mContext, taskArray.toString());
            }
        }
    }


    public static List<AttenTionChannelInfoBean> parseAttentionChannelBeans(Context mContext, String jsonString) {
        List<AttenTionChannelInfoBean> infoBeans;
        // Returns null for empty input; otherwise it returns a list, possibly empty. The unread
        // count defaults to "0", the server id to "1" and the essential status to 0. A parse
        // failure returns the beans read so far.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            infoBeans = new ArrayList<AttenTionChannelInfoBean>();
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AttenTionChannelInfoBean bean = new AttenTionChannelInfoBean();
                    bean.setChannelId(obj.optString("channel_id"));
                    bean.setChannelName(obj.optString("channel_name"));
                    bean.setChannelUrl(obj.optString("channel_url_for_icon"));
                    bean.setTodayTopicNum(obj.optString("channel_user_unread_number", "0"));
                    bean.setChannelAttentionNum(obj.optString("channel_user_number"));
                    bean.setChannelDesc(obj.optString("channel_description"));
                    bean.setChannelTopicNum(obj.optString("channel_message_number"));
                    bean.setActivityDesc(obj.optString("channel_activity_content_desc"));
                    bean.setChannelAttentionType(obj.optInt("channel_essential_status", 0));
                    bean.setServerId(obj.optString("channel_server_id", "1"));
                    infoBeans.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoBeans;
    }

    /**
     * 解析消息的信息
     * @param currentUserId
     * @param jsonArray
     * @return
     */
    public static List<ChannelMessageInfo> parseMsgInfos(String currentUserId, JSONArray jsonArray) {
        // Returns null for a missing or empty array. Rows whose one_message is empty or has fewer
        // than ten fields are skipped.
        List<ChannelMessageInfo> hotMsgInfos;
        if (jsonArray != null && jsonArray.length() > 0) {
            hotMsgInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String oneMessage = jsonArray.getJSONObject(i).optString("one_message");
                    // Rows go through the length-checked splitter, so type 10 rows get their gift
                    // fields moved into the category id and main uuid, and rows keep their input
                    // order.
                    ChannelMessageInfo channelMessageInfo = parseOneMessageWithSplitStr(oneMessage, currentUserId);
                    if (channelMessageInfo != null) {
                        hotMsgInfos.add(channelMessageInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            hotMsgInfos = null;
        }

        return hotMsgInfos;
    }

    /**
     * 发送话题消息到服务器
     *
     * @param mContext
     */
    public static void sendMainTopicMsg(Context mContext, ChannelMessageDetail messageDetail) {
        // Converts with isSendToSvr false, so the stored body is the local form. The row is then
        // stored under TopicFragment.mPage, its uuid and type are broadcast, and the detail is
        // posted on the default EventBus. The row is stored before the broadcast, which carries
        // only the uuid and the type.
        ChannelMessageInfo messageInfo = MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false);
        new ChannelMsgDBlHelperImpl().saveChannelMsg(mContext, messageInfo, TopicFragment.mPage);
        SendMsgBroadcastHelper.sendMsgToSvrBroadcast(mContext, messageInfo.getUuid(), messageInfo.getMessageType());
        EventBus.getDefault().post(messageDetail);
    }


    /**
     * 将本地图片压缩,返回上传图片的地址
     *
     * @param context
     * @param captureSelectImgs
     * @param isUseUploadImgUrlDB 是否压缩图片
     * @return
     */
    public static List<String[]> getUploadImageInfos(Context context, String[] captureSelectImgs, Map<String, String> imageRatiosNameTemp, Map<String, String> widthHeightsTemp, boolean isUseUploadImgUrlDB) {
        // Returns null for null or empty input. Otherwise it returns four parallel arrays in this
        // order: original paths, ratios, "width&height" strings and URLs. Each is as long as the
        // input and each iteration fills index count before incrementing it, so entry i always
        // describes input i.
        List<String[]> infos = null;

        if (captureSelectImgs == null || captureSelectImgs.length == 0) return infos;

        infos = new ArrayList<>();

        String[] sendImageUrls = new String[captureSelectImgs.length];
        String[] imageRatios = new String[captureSelectImgs.length];
        String[] widthHeights = new String[captureSelectImgs.length];
        String[] imageUrls = new String[captureSelectImgs.length];

        String newImagePath;
        String widthHeight;
        int count = 0;
        for (String captureSelectImg : captureSelectImgs) {
            //---判断是否有压缩过，是否存在于上传url的数据库中，如果有，就用数据库中的值
            String imageFileMd5Value = main.jniMd5ForFile(captureSelectImg);
            int uploadType = ImageUtils.getUploadMode(context);
            UploadPicInfo uploadPicInfo = UploadPicInfoDbManager.getInstance().getUploadPicInfo(context, imageFileMd5Value, uploadType);
            if (uploadPicInfo != null) {
                sendImageUrls[count] = captureSelectImg;
                imageRatios[count] = uploadPicInfo.getImageRatio();
                widthHeights[count] = uploadPicInfo.getImageWH();
                imageUrls[count] = uploadPicInfo.getImageUrl();
                count++;
                continue;
            }

            //此URL如果存在图片宽高比例记录中，则直接使用记录的值
            if (imageRatiosNameTemp != null && imageRatiosNameTemp.containsKey(captureSelectImg)) {
                sendImageUrls[count] = captureSelectImg;
                imageRatios[count] = imageRatiosNameTemp.get(captureSelectImg);
                widthHeights[count] = widthHeightsTemp.get(captureSelectImg);
                imageUrls[count] = captureSelectImg;
            } else {
                // When the flag is true, ImageUtils compresses the file and the compressed copy is
                // measured; when it is false, the original file is measured.
                if (isUseUploadImgUrlDB) {
                    newImagePath = ImageUtils.compressImageFile2SdcardFile(context, uploadType, captureSelectImg, false);
                } else {
                    newImagePath = captureSelectImg;
                }

                //BitmapFactory.Options只解析图片的大小，而不加载到内存
                BitmapFactory.Options newOptions = new BitmapFactory.Options();
                newOptions.inJustDecodeBounds = true;

                // 原图鉴宽高比
                BitmapFactory.decodeFile(newImagePath, newOptions);

                int degree = 0;
                try {
                    // Orientation is read from the original path. A read failure leaves degree at
                    // 0, and the image is then measured as stored.
                    ExifInterface exifInterface = new ExifInterface(captureSelectImg);
                    // 读取图片中相机方向信息
                    degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                double imgRatio;
                // EXIF orientations 6 and 8 are quarter turns, so width and height are swapped.
                // Bounds of 4000 by 3000 with orientation 6 give ratio 0.75 and "3000&4000", while
                // orientation 1 gives 1.33 and "4000&3000".
                if (degree == 6 || degree == 8) {
                    imgRatio = (double) newOptions.outHeight / (double) newOptions.outWidth;
                    widthHeight = newOptions.outHeight + "&" + newOptions.outWidth;
                } else {
                    imgRatio = (double) newOptions.outWidth / (double) newOptions.outHeight;
                    widthHeight = newOptions.outWidth + "&" + newOptions.outHeight;
                }

                // Records the measured path in preferences, using the original path itself as the
                // key.
                c_preference.set(context, captureSelectImg, newImagePath);

                sendImageUrls[count] = captureSelectImg;
                // Locale.CHINA fixes "." as the decimal separator, so a 4:3 ratio is "1.33"
                // whatever the device locale.
                imageRatios[count] = String.format(Locale.CHINA, "%.2f", imgRatio);
                widthHeights[count] = widthHeight;
                imageUrls[count] = captureSelectImg;
            }

            count++;
        }

        // Callers read the arrays by position, so this order of paths, ratios, sizes and URLs must
        // not change.
        infos.add(sendImageUrls);
        infos.add(imageRatios);
        infos.add(widthHeights);
        infos.add(imageUrls);

        return infos;
    }


    public static MessageTagsBean paraseMsgTagsBean(String uuid, String str_ok) {
        // Returns null when str_ok is not JSON. If content is missing, the bean comes back with
        // only uuid set, because the NullPointerException is thrown after setUuid and caught by
        // the broad catch. Unlike parseJsonArryToTagsList, this parser also reads tagId.
        MessageTagsBean tagsBean = null;
        try {
            JSONObject jobAry = new JSONObject(str_ok).optJSONObject("content");
            tagsBean = new MessageTagsBean();
            tagsBean.setUuid(uuid);
            tagsBean.setUserId(jobAry.optInt("userid"));
            tagsBean.setNickName(jobAry.optString("nickname"));
            tagsBean.setUserOfficialFlag(jobAry.optInt("user_official_flag"));
            tagsBean.setMessageTagId(jobAry.optInt("message_tag_id"));
            tagsBean.setRewardCoin(jobAry.optInt("reward_coin"));
            tagsBean.setAdate(jobAry.optString("adate"));
            tagsBean.setTagsId(jobAry.optString("tagId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagsBean;
    }

    public static void copyContent(Context mContext, String contentStr) {
        // Topic symbols in the text are turned into newlines before it goes to the clipboard, and
        // then a toast with the copy_success string is shown.
        c_helper.c_fun.copy_text_2_Clipboard(mContext, StringUtil.replaceTopicSymbolToNewLine(contentStr));
        WemeDialogs.showToast(mContext, 0, 10, mContext.getResources().getString(R
                .string.copy_success));
    }

    /**
     * 对预览图片信息进行替换
     *
     * @param context
     * @param messageDetail
     */
    public static ChannelMessageDetail generateNewMessageDetailFormPreview(Context context, ChannelMessageDetail messageDetail) {

        // Walks getImgUrls and, for each entry that is not an http link, replaces index i in the
        // upload URLs, ratios, sizes and image URLs with the four values from
        // ImageUtils.getUploadImageInfo. Http entries are left alone. imgUrls must be non-null and
        // the other three arrays at least as long, and the same detail instance is changed and
        // returned.
        int i = 0;
        String[] infos;
        for (String item : messageDetail.getImgUrls()) {
            if (!HttpUtil.isHttpLink(item)) {
                infos = ImageUtils.getUploadImageInfo(context, item);
                messageDetail.getUploadImgUrls()[i] = infos[0];
                messageDetail.getImgRatios()[i] = infos[1];
                messageDetail.getImgWHs()[i] = infos[2];
                messageDetail.getImgUrls()[i] = infos[3];
            }
            i++;
        }

        return messageDetail;
    }

    public static BwJSONBean paraseBwJSONBean(Context context, String str) {
        // Returns null when str is not JSON or has no content. The guide is HTML-unescaped.
        // Moderators become type 1 items and medal holders type 2 items, with moderators first in
        // the list.
        BwJSONBean bwJsonBean = null;
        try {
            JSONObject json = new JSONObject(str).optJSONObject("content");
            if (json != null) {
                bwJsonBean = new BwJSONBean();
                String guide = json.optString("guide");
                guide = StringUtil.restoreHtmlAllSpecialChar(guide);
                bwJsonBean.setGuide(guide);
                JSONArray moderatorInfo = json.optJSONArray("moderator_info");
                List<BwInfoBean> list = new ArrayList<>();
                if (moderatorInfo != null && moderatorInfo.length() > 0) {
                    BwInfoBean bwBean;
                    SimpleUserInfoBean userInfoBean;
                    for (int i = 0; i < moderatorInfo.length(); i++) {
                        JSONObject obj = moderatorInfo.optJSONObject(i);
                        bwBean = new BwInfoBean();
                        userInfoBean = new SimpleUserInfoBean();

                        userInfoBean.setUserId(obj.optString("userid"));
                        userInfoBean.setHeadUrl(obj.optString("pic_for_user_avatar"));
                        userInfoBean.setNickName(obj.optString("nickname"));
                        userInfoBean.setSign(obj.optString("signature"));
                        userInfoBean.setOnline(obj.optInt("online_status", 0));
                        HashMap<String, GameIdentityBean> identityMap =
                                parseGameBindInfo(context, obj.optString("game_info_json", ""));
                        // The identity map is set even when parseGameBindInfo returned null for an
                        // empty game_info_json. Parsing it also writes that moderator's identities
                        // to the database.
                        userInfoBean.setIdentityMap(identityMap);
                        bwBean.setType(1);
                        bwBean.setSimpleBean(userInfoBean);
                        list.add(bwBean);
                    }
                }

                JSONArray medalInfo = json.optJSONArray("medal_info");
                if (medalInfo != null && medalInfo.length() > 0) {
                    BwInfoBean bwBean;
                    SimpleUserInfoBean userInfoBean;
                    for (int i = 0; i < medalInfo.length(); i++) {
                        JSONObject obj = medalInfo.optJSONObject(i);
                        bwBean = new BwInfoBean();
                        userInfoBean = new SimpleUserInfoBean();

                        userInfoBean.setUserId(obj.optString("userid"));
                        userInfoBean.setHeadUrl(obj.optString("pic_for_user_avatar"));
                        userInfoBean.setNickName(obj.optString("nickname"));
                        userInfoBean.setSign(obj.optString("signature"));
                        userInfoBean.setOnline(obj.optInt("online_status", 0));
                        userInfoBean.setModerReson(obj.optString("reason"));

                        bwBean.setMedalBigIcon(obj.optString("medal_big_icon"));
                        bwBean.setMedalIcon(obj.optString("medal_icon"));
                        bwBean.setType(2);
                        bwBean.setSimpleBean(userInfoBean);
                        list.add(bwBean);
                    }
                }
                bwJsonBean.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bwJsonBean;
    }


    /*EventBus选择更改任务状态*/
    public static void updateTaskData(Context context, Object object) {
        // object must be a String response. Anything else, or bad JSON, is printed and ignored by
        // the broad catch, and finished tasks are written only when content.task_info is
        // non-empty.
        try {
            String jsonStr = (String) object;
            JSONObject jsonObject = new JSONObject(jsonStr).optJSONObject("content");
            if (jsonObject != null) {
                JSONArray taskArray = jsonObject.optJSONArray("task_info");
                if (taskArray != null && taskArray.length() > 0) {
                    TaskDbUtil.updateFromFinishTasks(context,taskArray.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
