/*
 * Parses server JSON into NotifyBean, SessionBean and TagBean lists, logging and skipping entries
 * that fail and returning whatever was built. Notifies are classified by their notify_type code,
 * which decides whether a notify_object section is read and which of its keys fill the bean's
 * group, post, reply, button and session fields; later sections may overwrite fields set by
 * earlier ones, so their order matters. Parsing also has side effects: it stores a preference,
 * saves sender user info, reads chat tables, and for sessions reads and then deletes stored rows
 * through NotifyData.getINotifyDb().
 */
package com.oblalio.notify.data;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.notify.data.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private and without fields, so every call starts from fresh local state; persistence
 * goes through NotifyData.getINotifyDb(), the chat db managers and UserInfoDbUtil.
 */
class INotifyJsonImp implements INotifyJson {

    /**
     * Always returns the four-slot array; on a null context or empty json it holds an empty list,
     * 0, "0" and "0".
     */
    @Override
    public Object[] parseJson2Notifies(Context context, String json) {
        // Slot 0 is the List<NotifyBean>, slot 1 the boxed message_notify_num, slot 2 max_id and
        // slot 3 max_time, both as Strings; callers must cast by position.
        Object[] objects = new Object[4];
        List<NotifyBean> notifies = new ArrayList<NotifyBean>();
        int msgNum = 0;
        String msgIdInfo = "0";
        String msgTimeInfo = "0";
        if (context != null && !TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                object = object.getJSONObject("content");
                // Written before any item is parsed, so it is stored even if the array below is
                // missing; a missing key stores an empty string.
                c_preference.set(context, "notify_flag_num", object.optString
                        ("message_info_new"));
                // These three are read before message_notify_info, so a missing or malformed array
                // still reports them with an empty list.
                msgNum = object.optInt("message_notify_num");
                msgIdInfo = object.optString("max_id", "0");
                msgTimeInfo = object.optString("max_time", "0");
                long userId = 0;
                try {
                    // One user id is applied to every item: the payload's userid, else the
                    // logged-in user's id; if the chosen text is not a number the id stays 0 and
                    // parsing goes on.
                    userId = Long.parseLong(object.optString("userid", UserInfoBean.getUserId
                            (context)));
                } catch (Exception e) {
                    WeLog.i("Wind", "parse json to notifies error", "parse user ID error");
                    e.printStackTrace();
                }
                // getJSONArray throws when the key is absent, which lands in the outer catch and
                // leaves the list empty.
                JSONArray array = object.getJSONArray("message_notify_info");
                for (int j = 0; j < array.length(); j++) {
                    // Each item has its own catch, so one bad item is logged and dropped while the
                    // rest are still parsed.
                    try {
                        JSONObject item = array.getJSONObject(j);
                        NotifyBean notifyBean = new NotifyBean();
                        notifyBean.setUserId(userId);
                        notifyBean.setNotifyId(item.optString("id"));
                        notifyBean.setNotifyTime(item.optLong("time"));
                        notifyBean.setNotifyIdX(item.optString("idx"));
                        notifyBean.setNotifyCategory(item.optString("notify_category", String.valueOf("1")));
                        notifyBean.setNotifyType(item.optString("notify_type"));
                        // Reuses the outer variable: from here on it is this item's
                        // notify_content, whose own keys give the sender fields below while its
                        // nested content object gives the text.
                        object = item.getJSONObject("notify_content");
                        JSONObject content = object.optJSONObject("content");
                        // An item whose notify_content lacks a nested content object is skipped
                        // silently and never added to the list.
                        if (content != null) {
                            notifyBean.setContentPrefix(content.optString("prefix_content"));
                            // Type 1018 takes its reply id, text and images from the answer_* keys
                            // and sets no emoji, audio or subtype; every other type uses the
                            // reply_* keys.
                            if ("1018".equals(notifyBean.getNotifyType())) {
                                notifyBean.setReplyId(content.optString("answer_uuid"));
                                notifyBean.setContentText(StringUtil.restoreAllSpecialChar(content.optString
                                        ("answer_messageText")));
                                notifyBean.setContentImgs(content.optString("answer_imgUrls"));
                            } else {
                                notifyBean.setReplyId(content.optString("reply_uuid"));
                                notifyBean.setContentText(StringUtil.restoreAllSpecialChar(content.optString
                                        ("reply_messageText")));
                                notifyBean.setContentImgs(content.optString("reply_imgUrls"));
                                // Becomes a " [label]" suffix, or an empty string when
                                // reply_emotionId is empty; see parseEmojiId.
                                notifyBean.setContentEmojiId(parseEmojiId(content.optString
                                        ("reply_emotionId")));
                                // Stores a flag, not the URL: all '0' characters are stripped, so
                                // "" or "000" give "", while any text with another character, such
                                // as "100" (left as "1"), gives "1".
                                notifyBean.setContentAudioUrl(content.optString("reply_audioUrls").replace
                                        ("0", "").length() == 0 ? "" : "1");
                                // A non-empty audio flag clears the reply images, so an item
                                // carries audio or images, not both.
                                if (notifyBean.getContentAudioUrl().length() == 1) {
                                    notifyBean.setContentImgs("");
                                }
                                // message_flag gives the starting subtype, 0 when absent; the
                                // post, button and session sections below may replace it.
                                notifyBean.setNotifySubType(content.optInt("message_flag"));
                            }
                            notifyBean.setSenderId(object.optString("send_userid"));
                            notifyBean.setSenderNickname(object.optString("nickname"));
                            notifyBean.setSenderAvatar(object.optString("pic_for_user_avatar"));
                            notifyBean.setSenderFlag(object.optString("duoduo_user_official_flag"));

                            // whether the "notify_object" part has to be read
                            boolean isObject = false;
                            boolean isGroup = false;
                            boolean isPost = false;
                            boolean isReply = false;
                            boolean isButton = false;
                            boolean isAnswer = false;
                            boolean isRoleCheck = false;
                            boolean isSession = false;
                            boolean isJudged = false;
                            // Codes 1000-1003 and 1006-1012 take the channel-post path in the else
                            // branch; 1005, 1015-1021 and 2000 get their own section flags; any
                            // other code leaves every flag false and needs no notify_object.
                            if (!"1000".equals(notifyBean.getNotifyType()) && !"1001".equals(notifyBean.getNotifyType())
                                    && !"1002".equals(notifyBean.getNotifyType()) && !"1003".equals(notifyBean.getNotifyType())
                                    && !"1006".equals(notifyBean.getNotifyType()) && !"1007".equals(notifyBean.getNotifyType())
                                    && !"1008".equals(notifyBean.getNotifyType()) && !"1009".equals(notifyBean.getNotifyType())
                                    && !"1010".equals(notifyBean.getNotifyType()) && !"1011".equals(notifyBean.getNotifyType())
                                    && !"1012".equals(notifyBean.getNotifyType())) {
                                if ("1005".equals(notifyBean.getNotifyType())) {
                                    isObject = true;
                                    isButton = true;
                                } else if ("1015".equals(notifyBean.getNotifyType()) || "1016".equals(notifyBean
                                        .getNotifyType()) || "1017".equals(notifyBean.getNotifyType()) || "1018"
                                        .equals(notifyBean.getNotifyType())) {
                                    isObject = true;
                                    isAnswer = true;
                                } else if ("1019".equals(notifyBean.getNotifyType())) {
                                    // 1019 sets no section flag, yet still requires notify_object,
                                    // so an item of this type without it throws and is dropped.
                                    isObject = true;
                                } else if ("1020".equals(notifyBean.getNotifyType())) {
                                    isObject = true;
                                    isRoleCheck = true;
                                } else if ("2000".equals(notifyBean.getNotifyType())) {
                                    isObject = true;
                                    isSession = true;
                                } else if ("1021".equals(notifyBean.getNotifyType())) {
                                    isObject = true;
                                    isJudged = true;
                                }
                            } else {
                                // Post types always read channel and main post data; only some
                                // also read reply data.
                                isObject = true;
                                isGroup = true;
                                isPost = true;
                                if ("1001".equals(notifyBean.getNotifyType()) || "1007".equals(notifyBean
                                        .getNotifyType()) || "1009".equals(notifyBean.getNotifyType())) {
                                    isReply = true;
                                } else if ("1012".equals(notifyBean.getNotifyType())) {
                                    if (item.getJSONObject("notify_object").optString("reply_uuid")
                                            .length() != 0) {
                                        isReply = true;
                                    }
                                }
                            }

                            // group stays null only when isObject is false, and every flag that
                            // reads it below is set only together with isObject.
                            JSONObject group = null;
                            if (isObject) {
                                // Throws when notify_object is absent, so any flagged type without
                                // it is dropped by the item catch.
                                group = item.getJSONObject("notify_object");
                            }

                            if (isGroup) {
                                notifyBean.setGroupId(group.optString("channel_id"));
                                notifyBean.setGroupName(group.optString("channel_name"));
                                notifyBean.setGroupDescription(group.optString("channel_description"));
                                notifyBean.setGroupAvatar(group.optString("channel_url_for_icon"));
                            }

                            if (isPost) {
                                // Only fills the subtype when message_flag left it at 0, so a
                                // non-zero message_flag wins over notify_object's subtype.
                                if (notifyBean.getNotifySubType() == 0) {
                                    notifyBean.setNotifySubType(group.optInt("subtype", 0));
                                }
                                notifyBean.setPostId(group.optString("main_uuid"));
                                notifyBean.setPostText(StringUtil.replaceTopicSymbolToNewLine(group.optString
                                        ("main_messageText")));
                                notifyBean.setPostImgs(group.optString("main_imgUrls"));
                                notifyBean.setPostImgsRatios(group.optString("main_imgRatios")
                                );
                                notifyBean.setPostHostId(group.optString("main_serverHostId"));
                                notifyBean.setPostEmojiId(group.optString("main_emotionId"));
                                notifyBean.setPostAudioUrl(group.optString("main_audioUrls"));
                            }

                            if (isReply) {
                                if (isPost) {
                                    // Must run before the reply keys overwrite postHostId, so
                                    // contentHostId keeps the main post's server host id.
                                    notifyBean.setContentHostId(notifyBean.getPostHostId());
                                }
                                // Replaces the content's reply_uuid and the main post's text,
                                // images, ratios, host, emoji and audio with the replied entry's
                                // values, while postId keeps main_uuid.
                                notifyBean.setReplyId(group.optString("reply_uuid"));
                                notifyBean.setPostText(StringUtil.replaceTopicSymbolToNewLine(group.optString
                                        ("reply_messageText")));
                                notifyBean.setPostImgs(group.optString("reply_imgUrls"));
                                notifyBean.setPostImgsRatios(group.optString("reply_imgRatios")
                                );
                                notifyBean.setPostHostId(group.optString("reply_serverHostId"));
                                notifyBean.setPostEmojiId(group.optString("reply_emotionId"));
                                notifyBean.setPostAudioUrl(group.optString("reply_audioUrls"));
                            }

                            if (isButton) {
                                notifyBean.setButtonText(group.optString("button_text"));
                                // Unlike the post section, this overwrites the subtype
                                // unconditionally, setting 0 when notify_object has no subtype.
                                notifyBean.setNotifySubType(group.optInt("subtype"));
                                notifyBean.setButtonExtra(group.optString("parameter"));
                            }

                            // Answer types reuse the group fields for game data and overwrite
                            // replyId with notify_object's answer_uuid; 1018 takes the question's
                            // title, images and host, the others the answer's.
                            if (isAnswer) {
                                notifyBean.setPostId(group.optString("question_uuid"));
                                notifyBean.setReplyId(group.optString("answer_uuid"));
                                notifyBean.setGroupId(group.optString("game_id"));
                                notifyBean.setGroupName(group.optString("game_name"));
                                notifyBean.setGroupDescription(group.optString("game_description"
                                ));
                                notifyBean.setGroupAvatar(group.optString("game_icon"));
                                if ("1018".equals(notifyBean.getNotifyType())) {
                                    notifyBean.setPostText(StringUtil.replaceTopicSymbolToNewLine(group.optString
                                            ("question_messageTitle")));
                                    notifyBean.setPostImgs(group.optString("question_imgUrls"));
                                    notifyBean.setPostHostId(group.optString("question_server_hostId"));
                                } else {
                                    notifyBean.setPostText(StringUtil.replaceTopicSymbolToNewLine(group.optString
                                            ("answer_messageText")));
                                    notifyBean.setPostImgs(group.optString("answer_imgUrls"));
                                    notifyBean.setPostHostId(group.optString("answer_server_hostId"));
                                }
                            }

                            if (isRoleCheck) {
                                notifyBean.setPostId(group.optString("game_info_id"));
                                notifyBean.setPostText(group.optString("game_role"));
                                // game_info_status is kept as text in the emoji field, "0" when
                                // absent.
                                notifyBean.setPostEmojiId(String.valueOf(group.optInt("game_info_status")));
                            }

                            if (isSession) {
                                notifyBean.setSessionId(group.optString("group_id"));
                                notifyBean.setPostHostId(group.optString("group_server_id"));
                                // Integer.valueOf throws on a missing or non-numeric group_flag,
                                // which drops the item.
                                notifyBean.setNotifySubType(Integer.valueOf(group.optString("group_flag")));
                                notifyBean.setPostId(group.optString("group_ask_uuid"));
                                notifyBean.setGroupId(group.optString("group_ask_channel_id"));
                                notifyBean.setPostText(StringUtil.replaceTopicSymbolToNewLine(group.optString
                                        ("group_ask_text")));
                                notifyBean.setPostImgs(group.optString("group_ask_image_urls"));

                                // When the chat group exists locally, its last chat message
                                // replaces the content text and post images read above.
                                if (ChatGroupDbManager.getInstance().getChatGroup(context, notifyBean.getSessionId())
                                        != null) {
                                    ChatInfo chatInfo = ChatInfoDbManager.getInstance().getLastChatInfo(context,
                                            UserInfoBean.getUserId(context), notifyBean.getSessionId());
                                    if (chatInfo != null) {
                                        ChatDetail detail = ChatHelper.convertChatInfoToChatDetail(chatInfo);
                                        notifyBean.setContentText(StringUtil.restoreAllSpecialChar(detail
                                                .getMessageText()));
                                        notifyBean.setPostImgs(detail.getUrl());
                                    }
                                }

                                // Side effect on every parsed 2000 item: the sender's user info is
                                // saved from notify_object.
                                UserInfoDbUtil.saveUserInfo(context, ChatHelper.parseSendUserInfo(group));
                            }

                            if (isJudged) {
                                notifyBean.setPostId(group.optString("question_id"));
                                notifyBean.setGroupId(group.optString("channel_id"));
                                notifyBean.setPostHostId(group.optString("server_id"));
                                // The question id serves as both postId and sessionId for this
                                // type.
                                notifyBean.setSessionId(group.optString("question_id"));
                                notifyBean.setButtonExtra(group.optString("qar_star"));
                            }

                            // Session notifies take "0" when the db reports the session as new and
                            // "1" otherwise; all others use notify_read_status, defaulting to "1".
                            if (isSession) {
                                notifyBean.setNotifyStatus(NotifyData.getINotifyDb().isSessionNew(context,
                                        notifyBean.getSessionId()) ? "0" : "1");
                            } else {
                                notifyBean.setNotifyStatus(item.optString("notify_read_status", "1"));
                            }

                            notifies.add(notifyBean);
                        }
                    } catch (Exception e) {
                        WeLog.i("Wind", "parse json to notifies error", "parse json error");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                WeLog.i("Wind", "parse json to notifies error", e.toString());
                e.printStackTrace();
            }
        } else {
            WeLog.i("Wind", "parse json to notifies error", "method params error");
        }
        objects[0] = notifies;
        objects[1] = msgNum;
        objects[2] = msgIdInfo;
        objects[3] = msgTimeInfo;
        return objects;
    }

    /**
     * Returns "" for a null or empty id, otherwise a bracketed label with a leading space.
     */
    @Override
    public String parseEmojiId(String id) {
        String emoji = "";
        if (!TextUtils.isEmpty(id)) {
            try {
                // The id is parsed as an array index: "3" gives " [" + the label at index 3 + "]".
                emoji = " [" + EmoJiCardDefine.emojiDomokoLabelsAll[Integer.parseInt(id)] + "]";
            } catch (Exception e) {
                // A non-numeric, negative or too large id falls back to a fixed placeholder label
                // instead of failing.
                emoji = " [表情]";
                e.printStackTrace();
            }
        }
        return emoji;
    }

    /**
     * Returns an empty list without touching the db for a null context or empty json; otherwise
     * parsed sessions get the stored msgNum and draft of a matching session id before
     * deleteSessions(context, null) runs.
     */
    @Override
    public List<SessionBean> parseJson2Sessions(Context context, String json) {
        List<SessionBean> beans = new ArrayList<SessionBean>();
        if (context != null && !TextUtils.isEmpty(json)) {
            try {
                // The logged-in user's id is set on every session, not a value from the payload.
                String userId = UserInfoBean.getUserId(context);
                JSONObject object = new JSONObject(json);
                object = object.getJSONObject("content");
                JSONArray array = object.getJSONArray("contact_person_info");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sObject = array.getJSONObject(i);
                        SessionBean sBean = new SessionBean();
                        sBean.setUserId(userId);
                        sBean.setSessionFlag(sObject.optString("group_flag"));
                        sBean.setFriendId(sObject.optString("userid"));
                        sBean.setAvatarUrl(sObject.optString("pic_for_user_avatar"));
                        sBean.setNickname(sObject.optString("nickname"));

                        // Flag "0" clears group name and question id and saves the sender's user
                        // info; any other flag, including a missing one (""), reads the group ask
                        // fields.
                        if ("0".equals(sBean.getSessionFlag())) {
                            sBean.setGroupName("");
                            sBean.setQuestionId("");
                            sBean.setOfficialFlag(sObject.optString("duoduo_user_official_flag"));
                            UserInfoDbUtil.saveUserInfo(context, ChatHelper.parseSendUserInfo(sObject));
                        } else {
                            sBean.setGroupName(sObject.optString("group_name"));
                            sBean.setQuestionId(sObject.optString("group_ask_uuid"));
                            sBean.setGroupId(sObject.optString("group_ask_channel_id"));
                            sBean.setPostText(sObject.optString("group_ask_text"));
                            sBean.setPostImgUrl(sObject.optString("group_ask_image_urls"));
                            // Keeps only the first URL of a comma-separated list, e.g.
                            // "a.jpg,b.jpg" becomes "a.jpg".
                            if (sBean.getPostImgUrl().contains(",")) {
                                String[] imgUrls = sBean.getPostImgUrl().split(",");
                                sBean.setPostImgUrl(imgUrls[0]);
                            }
                            sBean.setOfficialFlag(sObject.optString("duoduo_user_official_flag"));
                        }

                        sBean.setSessionId(sObject.optString("group_id"));
                        sBean.setServerId(sObject.optString("group_server_id"));
                        sBean.setMsgBlock(sObject.optString("shield_flag", "0"));

                        // The last message arrives as JSON text; when the key is missing, parsing
                        // "" throws and the session is dropped.
                        object = new JSONObject(sObject.optString("group_message_jsoncontent"));
                        sBean.setAudio(object.optString("audioTime"));
                        // Only an audioTime of exactly "0" treats url as an image; any other
                        // value, including a missing key, stores url as audio and clears the
                        // image.
                        if ("0".equals(sBean.getAudio())) {
                            sBean.setAudio("");
                            sBean.setImgUrl(object.optString("url"));
                        } else {
                            sBean.setAudio(object.optString("url"));
                            sBean.setImgUrl("");
                        }
                        sBean.setContent(object.optString("messageText"));
                        sBean.setEmoji(object.optString("emotionId"));
                        sBean.setVideo("");

                        String time = sObject.optString("group_message_time");
                        // An empty time gives 0; non-numeric text throws and drops the session.
                        sBean.setTime(time.length() == 0 ? 0 : Long.parseLong(time));

                        beans.add(sBean);
                    } catch (Exception e) {
                        WeLog.i("Wind", "parse json to notifies error", e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                WeLog.i("Wind", "parse json to notifies error", e.toString());
                e.printStackTrace();
                // Returns before the merge and delete below; since per-item failures are caught in
                // the loop, only a structural failure gets here and beans is then empty.
                return beans;
            }
            // Nested scan over stored sessions: each parsed session takes msgNum and draft from
            // every stored one with the same id, so with duplicates the last match wins.
            List<SessionBean> localBeans = NotifyData.getINotifyDb().getSessions(context, null);
            for (SessionBean sBean : beans) {
                for (SessionBean localBean : localBeans) {
                    if (sBean.getSessionId().equals(localBean.getSessionId())) {
                        sBean.setMsgNum(localBean.getMsgNum());
                        sBean.setDraft(localBean.getDraft());
                    }
                }
            }
            // This must follow the merge above, which reads these rows. It is skipped when parsing
            // threw before the loop, so the local sessions are kept.
            NotifyData.getINotifyDb().deleteSessions(context, null);
        }
        return beans;
    }

    /**
     * Unlike the other parsers, context is not checked or used; a missing tag_info or malformed
     * json yields an empty list, and a bad entry is skipped.
     */
    @Override
    public List<TagBean> parseJson2Tags(Context context, String json) {
        List<TagBean> beans = new ArrayList<TagBean>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                object = object.getJSONObject("content");
                JSONArray array = object.getJSONArray("tag_info");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject sObject = array.getJSONObject(i);
                        TagBean sBean = new TagBean();
                        // Missing keys become empty strings through optString.
                        sBean.setTagId(sObject.optString("channel_tag_id"));
                        sBean.setTagName(sObject.optString("channel_tag_name"));
                        sBean.setTagIcon(sObject.optString("channel_tag_icon"));
                        sBean.setTagSize(sObject.optString("channel_tag_text_size"));
                        sBean.setTagColor(sObject.optString("channel_tag_text_color"));
                        sBean.setTagBackground(sObject.optString("channel_tag_background"));

                        beans.add(sBean);
                    } catch (Exception e) {
                        WeLog.i("Wind", "parse json to tags error", e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                WeLog.i("Wind", "parse json to tags error", e.toString());
                e.printStackTrace();
            }
        }
        return beans;
    }
}
