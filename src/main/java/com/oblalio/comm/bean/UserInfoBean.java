/*
 * Holds one user's profile, counters and level data, built from a login or profile response or
 * from lighter sources such as a SimpleUserInfoBean or a message-sender JSON. getUserInfoBenaJson
 * checks the response envelope and hands the base_info text to parseJson. parseJson fills the
 * fields and writes several values through c_preference. The bean is then saved with
 * UserInfoDbUtil, and when b_flag is set the logged-in user id is recorded, which the static
 * helpers read back to tell whether an id is the current user. The nested H5Content parses the
 * h5_url_info array that setH5Content turns into h5ContentItems.
 */
package com.oblalio.comm.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.aini.helper.AiNiHelper;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_preference;
import com.oblalio.question.bean.AnswererStats;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后返回用户个人信息
 */
public class UserInfoBean implements Serializable {
    /**
     * An explicit id for Serializable, so serialized beans keep the same stream class identity
     * across recompiles that leave the fields compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The String forms below are the ones isOfficial, isGod and isAuthorityUser compare against.
     * They are non-final statics, so reassigning one changes those checks everywhere.
     */
    public static int USER_IDENTITY_TYPE_NORMAL_INT = 0;// 普通用户
    public static int USER_IDENTITY_TYPE_OFFICIAL_INT = 1;// 官方
    public static int USER_IDENTITY_TYPE_GREAT_INT = 3;// 大神
    public static String USER_IDENTITY_TYPE_NORMAL = "0";// 普通用户
    public static String USER_IDENTITY_TYPE_OFFICIAL = "1";// 官方
    public static String USER_IDENTITY_TYPE_GREAT = "3";// 大神

    /**
     * Compared with the gender field by isBoy, isGirl and getGenderLabel. Any other value, such as
     * the "" that parseJson stores when the key is missing, matches neither.
     */
    public static final String GENDER_BOY = "0";
    public static final String GENDER_GIRL = "1";

    /**
     * Preference key for the logged-in user id. getUserInfoBenaJson writes it only when b_flag is
     * true, clearUserId sets it to "", and getUserId(Context) reads it.
     */
    public static final String LOGIN_USER_ID = "login_user_id";
    /**
     * parseJson writes the mobile and WEME account keys on every call, whatever b_flag is.
     */
    public static final String USER_MOBILE = "user_mobile";
    public static final String WEME_ACCOUNT_ID = "weme_account_id";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_PASSWORD_LENGTH = "user_password_length";
    public static final String USER_ACCOUNT = "user_account";
    /**
     * parseJson writes this key from "invite_code" on every call, even when the value is empty,
     * and getInviteCode reads it back.
     */
    public static String USER_INVITE_CODE_KEY = "user_invite_code";// 用户邀请码

    /**
     * Written only on an own-account login (b_flag true), taken from the response's
     * "duoduo_status".
     */
    public static final String USER_PROHIBIT_STATUS = "user_prohibit_status";

    /**
     * Stored only when b_flag is true. When the response has no "default_password" key,
     * DEFAULT_PASSWORD_FLAG_1 is stored.
     */
    public static final String DEFAULT_PASSWORD_FLAG = "default_password_flag";
    public static final String DEFAULT_PASSWORD_FLAG_0 = "0"; // 非默认密码
    public static final String DEFAULT_PASSWORD_FLAG_1 = "1"; // 默认密码

    /**
     * 用户是否设置过密码
     */
    public static final String USER_HAD_SET_PWD_TAG = "user_had_set_pwd";

    /**
     * Besides identifying the user, userId is appended to USER_HAD_SET_PWD_TAG to form a per-user
     * preference key in parseJson.
     */
    private String userId;
    private String gender;
    private String nickname;
    private String phoneNumber;
    private String signature;
    private String headSmallUrl;
    private String headBigUrl;
    private String province;
    private String city;
    /**
     * The three bind types stay 0 unless the response carries a non-empty string for them that
     * Integer.parseInt accepts.
     */
    private int bindMobileType;
    private int bindQqType;
    private int bindSinaType;
    private String wemeId;
    private String userCenterBackground;
    /**
     * Compared as a string against the USER_IDENTITY_TYPE_* String constants, never converted to
     * an int.
     */
    private String userIdentification;// 用户身份标识 0:普通用户 ， 1：官方

    private String userGold;// 用户金币
    private int userWork;// 代办工作数量
    private String userPower;// 用户权力
    /**
     * Starts as "0". This getter, and those for raiders, topic, qa and collect counts, replace a
     * null or empty value with "0" when it is read.
     */
    private String okTaskNumber = "0";// 已完成任务数量
    private String raidersNumber;// 我的攻略数量
    private String topicNumber;// 我的帖子数量 和 评论数量（我的评论）
    private String qaNumber;// 我的问答数量 和 回答问题（我的回答）
    private String collectNumber;// 我收藏的数量
    private String totalTask;// 用户总任务数
    private int attentionNumber;// 关注数
    private int fansNumber;// 粉丝数
    private int newFansNumber;// 新粉丝数
    private String manitoReason;// 他 / 她上首页原因
    private int attentionStatus;// 是否关注状态
    private int isReport;// 是否举报

    private int userLevel;//等级
    private int exp; //经验值
    private int levelExp;//经验获取下级的进度条
    private int totalExp;//总经验值
    /**
     * Kept as raw JSON text and not parsed here. Of these three, parseJson fills only
     * medalInfoJson.
     */
    private String gameInfoJson;//游戏信息
    private String medalInfoJson;//勋章信息
    private String groupInfoJson;//群信息
    private int signStatus;//签到状态
    private String levelBigIcon;
    private String levelSmallIcon;
    /**
     * h5Content is the raw array text and h5ContentItems is the list parsed from it. setH5Content
     * updates both, while setH5ContentItems changes only the list.
     */
    private String h5Content;
    private ArrayList<H5Content> h5ContentItems;

    /*代表作解析以及获得*/
    public static class Meta {
        public static final String H5_CONTENT = "h5_url_info";
        public static final String ANSWERER_STATS_JSON = "answer_stats_json";
    }

    /**
     * One entry of the h5 array. indexId is taken from the "owner_id" key, not from a key of its
     * own name.
     */
    public static class H5Content implements Serializable {
        public String name;
        public String url;
        public long indexId;

        /**
         * Returns null for a null object or the JSONObject.NULL sentinel. Missing keys give "" or
         * 0 through the opt getters rather than failing.
         */
        public static H5Content fromJSON(JSONObject object) {
            H5Content result = null;
            if (object != null && !object.equals(JSONObject.NULL)) {
                result = new H5Content();
                result.name = object.optString("name");
                result.url = object.optString("url");
                result.indexId = object.optLong("owner_id");
            }
            return result;
        }

        /**
         * Text that is not a JSON object is logged and gives null, the same result as a null
         * object in the overload above.
         */
        public static H5Content fromJSON(String json) {
            H5Content result;
            try {
                JSONObject object = new JSONObject(json);
                result = fromJSON(object);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        /**
         * Never returns null: a null or empty array gives an empty list. Each element is parsed
         * inside its own try, so a non-object element only drops itself. For example,
         * [{"name":"a"},5,{"name":"b"}] yields two items.
         */
        public static ArrayList<H5Content> fromJSONArray(JSONArray array) {
            ArrayList<H5Content> result = new ArrayList<H5Content>();
            if (array != null && array.length() != 0) {
                // Replaces the default list with one sized to the array length before filling it.
                result = new ArrayList<H5Content>(array.length());
                int j = array.length();
                H5Content content;
                JSONObject o;
                for (int i = 0; i < j; i++) {
                    try {
                        o = array.getJSONObject(i);
                        content = H5Content.fromJSON(o);
                        if (content != null) {
                            result.add(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            return result;
        }

        /**
         * Unlike the single-object overload, invalid text gives an empty list, not null, so
         * callers can iterate the result directly.
         */
        public static ArrayList<H5Content> fromJSONArray(String array) {
            ArrayList<H5Content> result;
            try {
                JSONArray o = new JSONArray(array);
                result = fromJSONArray(o);
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ArrayList<H5Content>(0);
            }
            return result;
        }
    }

    /**
     * answererStats is derived from answererStatsJson, and only setAnswererStatsJson sets them,
     * always together. parseJson sets neither.
     */
    private AnswererStats answererStats;
    private String answererStatsJson;

    /**
     * 获取回答问题信息
     *
     * @return 回答问题统计，参见{@link AnswererStats}
     */
    public AnswererStats getAnswererStats() {
        return answererStats;
    }

    /**
     * 用于解析Json来设置回答统计信息。
     *
     * @param json Json表示回答统计信息
     */
    public void setAnswererStatsJson(String json) {
        // The raw text is stored before it is parsed, so both fields always describe the same
        // input.
        answererStatsJson = json;
        answererStats = AnswererStats.fromJson(answererStatsJson);
    }

    public UserInfoBean() {
    }

    /**
     * The head URL lands in headBigUrl here, while changeUserInfo and fromMessageSenderJSON put
     * theirs into headSmallUrl.
     */
    public UserInfoBean(String userId, String nackName, String headUrl, String userIdentification) {
        this.userId = userId;
        this.nickname = nackName;
        this.headBigUrl = headUrl;
        this.userIdentification = userIdentification;
    }

    /**
     * 拷贝简单信息返回给UserInfoBean
     *
     * @param infoBean
     * @return
     */
    public static UserInfoBean changeUserInfo(SimpleUserInfoBean infoBean) {
        // Copies only id, nickname, head URL (as the small head), identity, level and the two
        // level icons. All other fields keep their defaults, so counts read as "0" or 0.
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setUserId(infoBean.getUserId());
        userInfo.setNickname(infoBean.getNickName());
        userInfo.setHeadSmallUrl(infoBean.getHeadUrl());
        userInfo.setUserIdentification(infoBean.getUserIdentification());
        userInfo.setUserLevel(infoBean.getUserLevel());
        userInfo.setLevelBigIcon(infoBean.getLevelBigIcon());
        userInfo.setLevelSmallIcon(infoBean.getLevelSmallIcon());
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadSmallUrl() {
        return headSmallUrl;
    }

    public void setHeadSmallUrl(String headSmallUrl) {
        this.headSmallUrl = headSmallUrl;
    }

    public String getHeadBigUrl() {
        return headBigUrl;
    }

    public void setHeadBigUrl(String headBigUrl) {
        this.headBigUrl = headBigUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取微米ID
     *
     * @return
     */
    public String getWemeId() {
        return wemeId;
    }

    /**
     * 设置微米ID
     */
    public void setWemeId(String wemeId) {
        this.wemeId = wemeId;
    }

    public int getBindMobileType() {
        return bindMobileType;
    }

    public void setBindMobileType(int bindMobileType) {
        this.bindMobileType = bindMobileType;
    }

    public int getBindSinaType() {
        return bindSinaType;
    }

    public void setBindSinaType(int bindSinaType) {
        this.bindSinaType = bindSinaType;
    }

    public int getBindQqType() {
        return bindQqType;
    }

    public void setBindQqType(int bindQqType) {
        this.bindQqType = bindQqType;
    }

    /**
     * 用户中心背景
     */
    public String getUserCenterBackground() {
        return userCenterBackground;
    }

    /**
     * 设置用户中心背景
     */
    public void setUserCenterBackground(String userCenterBackground) {
        this.userCenterBackground = userCenterBackground;
    }

    /**
     * 获取用户身份标识
     */
    public String getUserIdentification() {
        return userIdentification;
    }

    /**
     * 设置用户身份标识
     */
    public void setUserIdentification(String userIdentification) {
        this.userIdentification = userIdentification;
    }

    /**
     * 获取用户金币
     *
     * @return
     */
    public String getUserGold() {
        return userGold;
    }

    /**
     * 设置用户金币
     *
     * @param userGold
     */
    public void setUserGold(String userGold) {
        this.userGold = userGold;
    }

    /**
     * 获得用户未完成任务订单
     *
     * @return
     */
    public int getUserWork() {
        return userWork;
    }

    /**
     * 设置用户未完成任务订单
     *
     * @param userWork
     */
    public void setUserWork(int userWork) {
        this.userWork = userWork;
    }

    /**
     * 获取用户权力信息
     *
     * @return 用户权力信息
     */
    public String getUserPower() {
        return userPower;
    }

    /**
     * 设置用户权力信息
     *
     * @param userPower 用户权力信息
     */
    public void setUserPower(String userPower) {
        this.userPower = userPower;
    }

    /**
     * 获取已完成任务量
     *
     * @return
     */
    public String getOkTaskNumber() {
        // The default is written back into the field, so later reads and serialization also see
        // "0".
        if (TextUtils.isEmpty(okTaskNumber)) {
            okTaskNumber = "0";
        }
        return okTaskNumber;
    }

    /**
     * 设置已完成任务量
     *
     * @param okTaskNumber
     */
    public void setOkTaskNumber(String okTaskNumber) {
        this.okTaskNumber = okTaskNumber;
    }

    /**
     * 获取已发表攻略量
     *
     * @return
     */
    public String getRaidersNumber() {
        if (TextUtils.isEmpty(raidersNumber)) {
            raidersNumber = "0";
        }
        return raidersNumber;
    }

    /**
     * 设置已发表攻略量
     *
     * @param raidersNumber
     */
    public void setRaidersNumber(String raidersNumber) {
        this.raidersNumber = raidersNumber;
    }

    /**
     * 获取发帖评论量
     *
     * @return
     */
    public String getTopicNumber() {
        if (TextUtils.isEmpty(topicNumber)) {
            topicNumber = "0";
        }
        return topicNumber;
    }

    /**
     * 设置发帖帖子量
     *
     * @param topicNumber
     */
    public void setTopicNumber(String topicNumber) {
        this.topicNumber = topicNumber;
    }

    /**
     * 获取回答问题的量
     *
     * @return
     */
    public String getQaNumber() {
        if (TextUtils.isEmpty(qaNumber)) {
            qaNumber = "0";
        }
        return qaNumber;
    }

    /**
     * 设置回答问题数量
     *
     * @param qaNumber
     */
    public void setQaNumber(String qaNumber) {
        this.qaNumber = qaNumber;
    }

    /**
     * 获取收藏问题的量
     *
     * @return
     */
    public String getCollectNumber() {
        if (TextUtils.isEmpty(collectNumber)) {
            collectNumber = "0";
        }
        return collectNumber;
    }

    /**
     * 设置收藏问题数量
     *
     * @param collectNumber
     */
    public void setCollectNumber(String collectNumber) {
        this.collectNumber = collectNumber;
    }

    /**
     * 获取用户任务总量
     *
     * @return
     */
    public String getTotalTask() {
        // Unlike the count getters above, this one has no "0" fallback and may return null.
        return totalTask;
    }

    /**
     * 设置用户任务总量
     *
     * @param totalTask
     */
    public void setTotalTask(String totalTask) {
        this.totalTask = totalTask;
    }

    /**
     * 关注数
     *
     * @return
     */
    public int getAttentionNumber() {
        return attentionNumber;
    }

    /**
     * 关注数
     */
    public void setAttentionNumber(int attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    /**
     * 粉丝数
     *
     * @return
     */
    public int getFansNumber() {
        return fansNumber;
    }

    /**
     * 粉丝数
     */
    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    /**
     * 新粉丝数
     *
     * @return
     */
    public int getNewFansNumber() {
        return newFansNumber;
    }

    /**
     * 新粉丝数
     */
    public void setNewFansNumber(int newFansNumber) {
        this.newFansNumber = newFansNumber;
    }

    /**
     * 他 / 她 的 魅力用户理由
     *
     * @return
     */
    public String getManitoReason() {
        return manitoReason;
    }

    /**
     * 他 / 她 的 魅力用户理由
     */
    public void setManitoReason(String manitoReason) {
        this.manitoReason = manitoReason;
    }

    /**
     * 是否关注值
     *
     * @return
     */
    public int getAttentionStatus() {
        return attentionStatus;
    }

    /**
     * 是否关注值
     */
    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    /**
     * 是否举报
     *
     * @return
     */
    public int getIsReport() {
        return isReport;
    }

    /**
     * 是否举报
     */
    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public int getTotalExp() {
        return totalExp;
    }

    public void setTotalExp(int totalExp) {
        this.totalExp = totalExp;
    }

    public String getGameInfoJson() {
        return gameInfoJson;
    }

    public void setGameInfoJson(String gameInfoJson) {
        this.gameInfoJson = gameInfoJson;
    }

    public String getMedalInfoJson() {
        return medalInfoJson;
    }

    public void setMedalInfoJson(String medalInfoJson) {
        this.medalInfoJson = medalInfoJson;
    }

    public String getGroupInfoJson() {
        return groupInfoJson;
    }

    public void setGroupInfoJson(String groupInfoJson) {
        this.groupInfoJson = groupInfoJson;
    }

    /**
     * 获取签到的状态
     *
     * @return 0:没签到 1:已签到
     */
    public int getSignStatus() {
        return signStatus;
    }

    /**
     * 设置该用户签到的状态
     *
     * @param signStatus
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getLevelBigIcon() {
        return levelBigIcon;
    }

    public void setLevelBigIcon(String levelBigIcon) {
        this.levelBigIcon = levelBigIcon;
    }

    public String getLevelSmallIcon() {
        return levelSmallIcon;
    }

    public void setLevelSmallIcon(String levelSmallIcon) {
        this.levelSmallIcon = levelSmallIcon;
    }

    public String getH5Content() {
        return h5Content;
    }

    public void setH5Content(String h5Content) {
        this.h5Content = h5Content;
        // Re-parses on every set. A null or empty string skips the parse, so h5ContentItems keeps
        // whatever list it held before.
        handleH5ContentItems();
    }

    public ArrayList<H5Content> getH5ContentItems() {
        return h5ContentItems;
    }

    public void setH5ContentItems(ArrayList<H5Content> h5ContentItems) {
        this.h5ContentItems = h5ContentItems;
    }

    /**
     * Fills this bean from the base_info JSON text and writes preferences; b_flag marks the user's
     * own login and gates the account-only writes. Every exception is caught and printed, so on
     * bad input the fields set before the failure stay set, later ones do not, and the caller gets
     * no signal.
     */
    public void parseJson(Context context, String str_ok, String passwordMD5, boolean b_flag) {

        try {

            WeLog.i("Wind", "login user info", str_ok);

            JSONObject json = new JSONObject(str_ok);

            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than null.
            setUserId(json.optString("userid"));
            setWemeId(json.optString("weme_id"));
            setHeadSmallUrl(json.optString("pic_for_user_avatar"));
            setHeadBigUrl(json.optString("pic_for_user_avatar_big"));
            setNickname(json.optString("nickname"));
            setSignature(json.optString("signature"));
            setGender(json.optString("gender"));
            setProvince(json.optString("address_province"));
            setCity(json.optString("address_city"));
            setPhoneNumber(json.optString("mobile"));
            //保存WEME账号
            c_preference.set(context, USER_MOBILE, getPhoneNumber());
            c_preference.set(context, WEME_ACCOUNT_ID, getWemeId());

            setUserCenterBackground(json.optString("pic_for_user_center_background"));
            setUserIdentification(json.optString("duoduo_user_official_flag"));
            setUserPower(json.optString("vip_level"));
            setTotalTask(json.optString("total_task"));
            setUserWork(json.optInt("unfinished_tasks"));
            // Goes through setH5Content so that h5ContentItems is rebuilt in the same step.
            setH5Content(json.optString(Meta.H5_CONTENT));
            setUserLevel(json.optInt("user_level"));
            setTotalExp(json.optInt("total_exp"));
            setLevelExp(json.optInt("level_exp"));
            setExp(json.optInt("exp"));
            setSignStatus(json.optInt("sign_status"));
            setUserGold(json.optString("duoduo_gold"));
            setLevelBigIcon(json.optString("level_big_icon", ""));
            setLevelSmallIcon(json.optString("level_small_icon", ""));
            setMedalInfoJson(json.optString("medal_info_json", ""));

            // A non-numeric value here makes Integer.parseInt throw NumberFormatException. That
            // jumps to the outer catch and skips every later step, including the oauth and
            // password preference writes. "1" becomes 1, while "" is skipped and leaves 0.
            String bind_mobile_str = json.optString("bind_mobile_type");
            //邀请码
            c_preference.set(context, USER_INVITE_CODE_KEY, json.optString("invite_code"));
            if (!TextUtils.isEmpty(bind_mobile_str)) {
                setBindMobileType(Integer.parseInt(bind_mobile_str));
            }
            String bind_sina_str = json.optString("bind_sina_type");
            if (!TextUtils.isEmpty(bind_sina_str)) {
                setBindSinaType(Integer.parseInt(bind_sina_str));
            }
            String bind_qq_str = json.optString("bind_qq_type");
            if (!TextUtils.isEmpty(bind_qq_str)) {
                setBindQqType(Integer.parseInt(bind_qq_str));
            }

            // 用于让其他页面可以取到当前的绑定情况
            c_preference.set(context, "oauth_banding_weibo", String.valueOf(
                    json.optInt("bind_sina_type", Integer.parseInt("0"))));
            if (!TextUtils.isEmpty(json.optString("bind_sina_nickname"))) {
                c_preference.set(context, "oauth_banding_weibo_nickname",
                        json.optString("bind_sina_nickname"));
            }
            c_preference.set(context, "oauth_banding_qq", String.valueOf(
                    json.optInt("bind_qq_type", Integer.parseInt("0"))));
            if (!TextUtils.isEmpty(json.optString("bind_qq_nickname"))) {
                c_preference.set(context, "oauth_banding_qq_nickname",
                        String.valueOf(json.optString("bind_qq_nickname")));
            }

            // 微信
            c_preference.set(context, "oauth_banding_wechat", String.valueOf(
                    json.optInt("bind_wechat_type", Integer.parseInt("0"))));
            if (!TextUtils.isEmpty(json.optString("bind_wechat_nickname"))) {
                c_preference.set(context, "oauth_banding_wechat_nickname",
                        json.optString("bind_wechat_nickname"));
            }

            // 登录自有账号，保存昵称设置
            if (b_flag) {
                String nickname_flag = json.optString("nickname_flag");
                c_preference.set(context, "nickname_flag", nickname_flag);
                // 用户禁用状态
                c_preference
                        .set(context, USER_PROHIBIT_STATUS, json.optString("duoduo_status"));// 禁用状态
                // 获取注册与是否5毛用户的标识
                c_preference.set(context, AppDefine.REGISTER_TIME, json.optString("register_adate"));
                c_preference.set(context, AppDefine.IS5MAO, json.optString("five_mao"));
                c_preference.set(context, AppDefine.APP_CHANNELID, json.optString("e_market_signature"));
                c_preference.set(context, DEFAULT_PASSWORD_FLAG, json
                        .optString("default_password", DEFAULT_PASSWORD_FLAG_1));
            }

            // 是否设置过密码
            String hadSetPwd = json.optString("is_default_password");
            if (!TextUtils.isEmpty(hadSetPwd)) {
                c_preference.set(context, USER_HAD_SET_PWD_TAG + userId, hadSetPwd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only non-empty text is parsed. H5Content.fromJSONArray turns invalid text into an empty
     * list.
     */
    public void handleH5ContentItems() {
        if (!TextUtils.isEmpty(h5Content)) {
            setH5ContentItems(H5Content.fromJSONArray(h5Content));
        }
    }

    /**
     * Expects an envelope of the form {"status":..., "content":{"base_info":...}} and returns null
     * unless status reads as "0". A missing content or base_info key throws before the bean
     * exists, and the method then returns null. Once the bean exists, any later exception is
     * caught and the bean is still returned.
     */
    public static UserInfoBean getUserInfoBenaJson(Context context, String str_ok,
                                                   String passwordMD5, boolean b_flag) {

        UserInfoBean ub = null;

        try {

            JSONObject json_obj = c_json.get_json_by_string(str_ok);
            // Tolerates a null result from c_json.get_json_by_string; the method then returns
            // null.
            if (json_obj != null) {

                // getString turns a numeric status into text, so both 0 and "0" pass this check.
                String statue_str = json_obj.getString("status");
                if ("0".equals(statue_str)) {

                    JSONObject content_obj = json_obj.getJSONObject("content");

                    // getString yields the base_info value as text, which parseJson then parses
                    // again on its own.
                    String user_info = content_obj.getString("base_info");

                    ub = new UserInfoBean();

                    // 解析成功则保存用户信息
                    ub.parseJson(context, user_info, passwordMD5, b_flag);

                    if (ub != null) {

                        // 响应id为115或112且已绑定手机时，同步SDK账号信息
                        if ((str_ok.contains("{\"status\":0,\"id\":115,") || str_ok
                                .contains("{\"status\":0,\"id\":112,"))
                                && 1 == ub.getBindMobileType()
                                && !TextUtils.isEmpty(ub.getPhoneNumber())) {
                            // 第二个参数是手机号，第三个参数是密码的MD5
                            AiNiHelper.updateSDKAccountInfo(context, ub.getPhoneNumber(), passwordMD5);
                        }

                        // Saved for every response with status "0", whether or not b_flag marks
                        // the user's own login.
                        UserInfoDbUtil.saveUserInfo(context, ub);

                        // 是自己登录的账号存在缓存以备使用
                        if (b_flag) {
                            // Only the user's own login replaces the stored login id, so parsing
                            // another user's profile leaves it unchanged.
                            c_preference.set(context, LOGIN_USER_ID, ub.getUserId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ub;
    }

    /**
     * 获取当前登录用户ID
     *
     * @param con
     * @return
     */
    public static String getUserId(Context con) {

        // A null context gives "" rather than reading preferences. Otherwise the value comes from
        // the application context's preferences.
        if (con == null) {
            return "";
        }

        return c_preference.get(con.getApplicationContext(), LOGIN_USER_ID);
    }

    /**
     * 清除登入用户ID
     *
     * @param con
     */
    public static void clearUserId(Context con) {
        c_preference.set(con, LOGIN_USER_ID, "");
    }

    /**
     * 判断当前ID是否是登录用户ID
     *
     * @param userId
     * @return
     */
    public static boolean isUserId(Context con, String userId) {

        boolean b_flag = false;

        // equals is called on the stored id. With a null context that id is "", so only an empty
        // userId matches.
        if (getUserId(con).equals(userId)) {

            b_flag = true;
        }

        return b_flag;
    }

    /**
     * 判断用户身份是否是官方
     *
     * @return true: 是官方，否则普通用户
     */
    public static boolean isAuthorityUser(String user_identificationStr) {

        boolean b_flag = false;

        // Only the exact string "1" counts. Null, "0" and "3" all return false.
        if (USER_IDENTITY_TYPE_OFFICIAL.equals(user_identificationStr)) {

            b_flag = true;
        }

        return b_flag;
    }

    /**
     * 判断用户是否是大神
     *
     * @return true:大神 false:正常用户
     */
    public boolean isGod() {
        // True only when the identity is exactly "3". An official user ("1") returns false.
        return USER_IDENTITY_TYPE_GREAT.equals(getUserIdentification());
    }

    /**
     * 获得他或者她的 Text Label
     *
     * @return
     */
    public int getGenderLabel() {
        // Returns a string resource id, or 0 when gender is neither "0" nor "1". Callers must
        // check for 0 before using the result as a resource.
        if (GENDER_GIRL.equals(getGender())) {
            return R.string.she_collect_tx;
        } else if (GENDER_BOY.equals(gender)) {
            return R.string.he_collect_tx;
        }
        return 0;
    }

    /**
     * 获取等级标签
     *
     * @return
     */
    public CharSequence getLevelLabel() {

        // The label is just the decimal text of the level, so level 12 gives "12".
        return fromLevel(userLevel);
    }

    /**
     * 获取等级标签
     *
     * @return
     */
    public static CharSequence getLevelLabel(int level) {

        return fromLevel(level);
    }

    private static CharSequence fromLevel(int level) {
        // Both getLevelLabel overloads route through here, so a change to the label format applies
        // to both.
        return String.valueOf(level);
    }

    /**
     * 判断是否是0:男
     *
     * @return
     */
    public boolean isBoy() {
        return GENDER_BOY.equals(gender);
    }

    /**
     * 判断是否是1:女
     *
     * @return
     */
    public boolean isGirl() {
        return GENDER_GIRL.equals(gender);
    }

    @Override
    public String toString() {
        // Includes only gender, nickname and the small head URL; ids and counts are left out.
        return "UserInfoBean [gender=" + gender + ", nickname=" + nickname + ", headSmallUrl="
                + headSmallUrl + "]";
    }

    /**
     * 是否签到, 判断是否签到
     *
     * @return true-->已签到 false-->未签到
     */
    public boolean hasDailyAttendance() {
        // Only a sign status of exactly 1 counts as signed in. Any other value, including the
        // default 0, returns false.
        return getSignStatus() == 1;
    }

    /**
     * 获取邀请码
     *
     * @param context 上下文
     * @return 邀请码
     */
    public String getInviteCode(Context context) {
        // Reads the shared preference that the last parseJson call wrote, not a field of this
        // bean, so the result does not depend on which user this instance holds.
        String inviteCodeStr = c_preference.get(context, USER_INVITE_CODE_KEY);
        return inviteCodeStr;
    }

    public void showExtraSymbol(TextView tv) {

        // The official check comes first, so an official identity always shows the official label.
        // A user who is neither official nor "3" gets the view set to GONE.
        if (isOfficial()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.official_str);
        } else if (isGod()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.great_str);
        } else {
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * 是否是官方账号
     *
     * @return
     */
    public boolean isOfficial() {
        return USER_IDENTITY_TYPE_OFFICIAL.equals(userIdentification);
    }

    /*这个方法和取出来的使用真的很恶心，请在使用时候先想清楚。*/
    public JSONObject toMessageSenderJSON() throws JSONException {
        // Writes four keys that fromMessageSenderJSON reads back under the same names. "official"
        // carries the full identification string, not a boolean, so a great ("3") identity
        // survives the round trip.
        JSONObject object = new JSONObject();
        object.put("user_id", getUserId());
        object.put("nickname", getNickname());
        object.put("headSmallUrl", getHeadSmallUrl());
        object.put("official", getUserIdentification());
        return object;
    }

    public static UserInfoBean fromMessageSenderJSON(String json) throws JSONException {
        // Invalid text throws JSONException to the caller. Missing keys become "" through
        // optString, and every field outside the four keys keeps its default.
        JSONObject object = new JSONObject(json);
        UserInfoBean sender = new UserInfoBean();
        sender.setUserId(object.optString("user_id"));
        sender.setNickname(object.optString("nickname"));
        sender.setHeadSmallUrl(object.optString("headSmallUrl"));
        sender.setUserIdentification(object.optString("official"));
        return sender;
    }

}
