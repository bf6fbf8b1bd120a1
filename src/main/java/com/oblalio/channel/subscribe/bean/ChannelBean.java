/*
 * Holds one channel's server-supplied settings and counters as a serializable bean, with nested
 * types for its question categories and its tabs, and a Meta holder of shared key names and tab
 * constants. The tab list and the question-type list are each kept twice: once as raw JSON text
 * and once as a parsed list, and the JSON setters are the only code here that assigns the parsed
 * lists. hasTab and hasQASection read the parsed tab list. changeHeadBeanData copies a HeadBean's
 * values in. getContentValues flattens a bean into ContentValues keyed by column names,
 * re-encoding the question types from their parsed list.
 */
package com.oblalio.channel.subscribe.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.oblalio.home.bean.HeadBean;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class ChannelBean implements Serializable{

	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * ChannelBean instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5134600199545014994L;
	/**
	 * 状态
	 * */
	public static final int STATUE_ADD = 0x01;
	/**
	 * 频道话题数
	 * */
	private int topicNumbers;
	/**
	 * 频道人数
	 * */
	private int peopleNumbers;
	/**
	 * 未读话题数
	 * */
	private int unReadNumbers;
	/**
	 * 频道ID
	 * */
	private String channelId;
	/**
	 * 频道名
	 * */
	private String channelName;
	/**
	 * 频道介绍
	 * */
	private String channelDescribe;
	/**
	 * 频道活动介绍
	 * */
	private String channelActivity_Describe;
	/**
	 * 频道背景图地址
	 * */
	private String channelBgUrl;
	/**
	 * 频道类别名
	 * */
	private String channelTypeName;
	/**
	 * 频道类别ID
	 * */
	private String channelTypeId;
	/**
	 * 状态
	 * */
	private int statue;
	/**
	 * 加入时间
	 * */
	private String channelDate;
	/**频道ICON*/
	private String channelHeadUrl ;
	/**所在的区*/
	private String channelServerId;
	/**分享图标*/
	private String shareIconUrl;
	/**频道视频图标*/
	private String  channelVideoIconUrl;
	/**频道报名后应用包名用于下载卸载*/
	private String channelPackageName;
	/**频道攻略状态*/
	private String 	channelStrategyStatus;
	/**频道报名后对应的组数*/
	private int channelGroupNumber;
	/**频道活动状态*/
	private int channelActivity_Status;
	/**频道活动链接地址 */
	private String channelActivity_Url;
	/**频道活动公告状态*/
	private int channelActivity_Describe_Status;
	/**我的小组的时间*/
	private String myGroupDate;
	/**
	 * 回复总数
	 * */
	private int channel_reply_number;

	/**
	 * 问答未解决数
	 * */
	private String channelAskUnsolveNumber;

	/**
	 * 置顶帖数
	 * */
	private int stickPostNumber;
	/**
	 * 管理员uuid
	 * */
	private String channelAdminUsers;
	/*
     * 头部view 下线按钮显示状态
     * */
	private String  down_Statue;
	/**
	 * 头部下线按钮的链接
	 * */
	private String down_Url;
	/**我的频道分类排序id，用于加载评分高的频道进行排序缓存*/
	private String channelCategorySortId;
	/**
	 * 频道战报状态，0不显示，1显示旧战报，2显示新战报
	 */
	private int channelBwStatus;
	/**
	 * 频道战报h5地址
	 */
	private String channelBwH5Url;

	/**废弃的字段，请使用 {@link #tabTypes} 进行判断与解析*/
	private int channelQaStatus;

	/**
	 * 精华开关状态<br/>
	 * 0:频道精华开关关闭<br/>
	 * 1:频道精华开关打开<br/>
	 */
	private int channelEssentialStatus;

	/**频道神贴背景图片地址*/
	private String answerBgUrl;

	/**
	 * 礼品领取开关状态 1:打开,0:关闭
	 */
	private int channelGiftStatus;
	/**频道礼品链接地址 */
	private String channelGifturl;
	/** 是否显示红名提示，0不显示，1显示*/
	private int isRedTips = 0;
	/**主话题的uuid值*/
	private String mainTopicUuId;
	/**加载方式，1：从服务端请求全部帖子，2：从服务端请求评分高的帖子，3：急需过来由用户切换加载频道的方式*/
	private int strategyType;
	/**游戏ID*/
	private String gameId;

	/**频道状态，0：普通频道，1：自定义频道*/
	private String channelStatus;
	/**自定义频道模板，1：综合，2：二级综合，3：公告通知,默认为1*/
	private int showViewMode ;
	/**频道封王库开关状态，0表示未开启，1表示开启状态*/
	private String fwStatus;

	public String getTabTypesJson () {
		return tabTypesJson;
	}
	/**
	 * The raw text is stored first, then parsed into tabTypes only when it is non-empty, so a null
	 * or empty string leaves the previous parsed list in place. Malformed JSON or an empty array
	 * makes the parsed list null while the raw text is still kept, and that raw text is what
	 * getContentValues writes to tab_types.
	 */
	public void setTabTypesJson (String anTabTypes) {
		tabTypesJson = anTabTypes;
		if (!TextUtils.isEmpty(tabTypesJson)) {
			tabTypes = ChannelTabType.fromJSONArray(tabTypesJson);
		}
	}
	/**
	 * Returns the stored list itself, or null before any non-empty tab JSON has been set; hasTab
	 * treats null and empty alike.
	 */
	public List<ChannelTabType> getTabTypes () {
		return tabTypes;
	}
	/**
	 * Starts at Meta.ANSWER_STATUS_NONE (-1) until set, which tells an unset status apart from 0
	 * (stopped) and 1 (started); getContentValues writes it under god_open_status.
	 */
	public int getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(int anBuGodStatus) {
		answerStatus = anBuGodStatus;
	}

	public  String getChannelQuestionTypeJson () {
		return channelQuestionTypeJson;
	}
	/**
	 * Same pattern as setTabTypesJson: the raw text is always stored, it is parsed into
	 * channelQuestionTypes only when non-empty, and the list becomes null if the text is not a
	 * non-empty array of objects. getContentValues does not write this raw text but rebuilds JSON
	 * from the parsed list.
	 */
	public void setChannelQuestionTypeJson (String anChannelQuestionTypeJson) {
		channelQuestionTypeJson = anChannelQuestionTypeJson;
		if (!TextUtils.isEmpty(channelQuestionTypeJson)) {
			channelQuestionTypes = ChannelQuestionType.fromJSONArray(channelQuestionTypeJson);
		}
	}
	/**
	 * Null until a non-empty question-type string has been set, and also null after a failed
	 * parse.
	 */
	public List<ChannelQuestionType> getChannelQuestionTypes () {
		return channelQuestionTypes;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelDescribe() {
		return channelDescribe;
	}
	public void setChannelDescribe(String channelDescribe) {
		this.channelDescribe = channelDescribe;
	}
	/**
	 * Reads channelBgUrl; getContentValues stores this value under the bgUrl key.
	 */
	public String getChangelBgUrl() {
		return channelBgUrl;
	}
	public void setChannelBgUrl(String channelBgUrl) {
		this.channelBgUrl = channelBgUrl;
	}
	public int getTopicNumbers() {
		return topicNumbers;
	}
	public void setTopicNumbers(int topicNumbers) {
		this.topicNumbers = topicNumbers;
	}
	public int getPeopleNumbers() {
		return peopleNumbers;
	}
	public void setPeopleNumbers(int peopleNumbers) {
		this.peopleNumbers = peopleNumbers;
	}
	public String getChannelTypeName() {
		return channelTypeName;
	}
	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}
	public String getChannelTypeId() {
		return channelTypeId;
	}
	public void setChannelTypeId(String channelTypeId) {
		this.channelTypeId = channelTypeId;
	}
	public int getStatue() {
		return statue;
	}
	public void setStatue(int statue) {
		this.statue = statue;
	}
	public int getUnReadNumbers() {
		return unReadNumbers;
	}
	public void setUnReadNumbers(int unReadNumbers) {
		this.unReadNumbers = unReadNumbers;
	}
	public String getChannelDate() {
		return channelDate;
	}
	public void setChannelDate(String channelDate) {
		this.channelDate = channelDate;
	}
	public String getChannelHeadUrl() {
		return channelHeadUrl;
	}
	public void setChannelHeadUrl(String channelHeadUrl) {
		this.channelHeadUrl = channelHeadUrl;
	}
	public String getChannelServerId() {
		return channelServerId;
	}
	public void setChannelServerId(String channelServerId) {
		this.channelServerId = channelServerId;
	}
	public int getChannelGroupNumber() {
		return channelGroupNumber;
	}
	public void setChannelGroupNumber(int channelGroupNumber) {
		this.channelGroupNumber = channelGroupNumber;
	}
	public String getChannelStrategyStatus() {
		return channelStrategyStatus;
	}
	public void setChannelStrategyStatus(String channelStrategyStatus) {
		this.channelStrategyStatus = channelStrategyStatus;
	}
	public String getShareIconUrl() {
		return shareIconUrl;
	}
	public void setShareIconUrl(String shareIconUrl) {
		this.shareIconUrl = shareIconUrl;
	}
	public String getChannelVideoIconUrl() {
		return channelVideoIconUrl;
	}
	public void setChannelVideoIconUrl(String channelVideoIconUrl) {
		this.channelVideoIconUrl = channelVideoIconUrl;
	}

	public String getChannelPackageName() {
		return channelPackageName;
	}
	public void setChannelPackageName(String channelPackageName) {
		this.channelPackageName = channelPackageName;
	}
	public int getChannelActivity_Status() {
		return channelActivity_Status;
	}
	public void setChannelActivity_Status(int channelActivity_Status) {
		this.channelActivity_Status = channelActivity_Status;
	}
	public String getChannelActivity_Url() {
		return channelActivity_Url;
	}
	public void setChannelActivity_Url(String channelActivity_Url) {
		this.channelActivity_Url = channelActivity_Url;
	}
	public int getChannelActivity_Describe_Status() {
		return channelActivity_Describe_Status;
	}
	public void setChannelActivity_Describe_Status(
			int channelActivity_Describe_Status) {
		this.channelActivity_Describe_Status = channelActivity_Describe_Status;
	}
	public String getChannelActivity_Describe() {
		return channelActivity_Describe;
	}
	public void setChannelActivity_Describe(String channelActivity_Describe) {
		this.channelActivity_Describe = channelActivity_Describe;
	}

	public int getChannel_reply_number() {
		return channel_reply_number;
	}
	public void setChannel_reply_number(int channel_reply_number) {
		this.channel_reply_number = channel_reply_number;
	}

	/**
	 * Never returns null or empty: a missing count comes back as the string "0", so callers always
	 * receive non-empty text.
	 */
	public String getChannelAskUnsolveNumber() {
		if (TextUtils.isEmpty(channelAskUnsolveNumber)) {
			return "0";
		}

		return channelAskUnsolveNumber;
	}
	public void setChannelAskUnsolveNumber(String channelAskUnsolveNumber) {
		this.channelAskUnsolveNumber = channelAskUnsolveNumber;
	}
	public int getStickPostNumber() {
		return stickPostNumber;
	}
	public void setStickPostNumber(int stickPostNumber) {
		this.stickPostNumber = stickPostNumber;
	}
	public String getChannelAdminUsers() {
		return channelAdminUsers;
	}
	public void setChannelAdminUsers(String channelAdminUsers) {
		this.channelAdminUsers = channelAdminUsers;
	}
	public String getDown_Statue() {
		return down_Statue;
	}
	public void setDown_Statue(String down_Statue) {
		this.down_Statue = down_Statue;
	}
	public String getDown_Url() {
		return down_Url;
	}
	public void setDown_Url(String down_Url) {
		this.down_Url = down_Url;
	}
	public String getChannelCategorySortId() {
		return channelCategorySortId;
	}
	public void setChannelCategorySortId(String channelCategorySortId) {
		this.channelCategorySortId = channelCategorySortId;
	}
	public String getMyGroupDate() {
		return myGroupDate;
	}
	public void setMyGroupDate(String myGroupDate) {
		this.myGroupDate = myGroupDate;
	}
	/**
	 * 获取频道战报状态
	 *
	 * @return 0不显示，1显示旧战报，2显示新战报
	 */
	public int getChannelBwStatus () {
		return channelBwStatus;
	}
	/**
	 * 设置频道战报状态
	 *
	 * @param anChannelBwStatus 0不显示，1显示旧战报，2显示新战报
	 */
	public void setChannelBwStatus (int anChannelBwStatus) {
		channelBwStatus = anChannelBwStatus;
	}
	/**
	 * 获取频道战报H5地址
	 *
	 * @return 获取频道战报H5地址
	 */
	public String getChannelBwH5Url () {
		return channelBwH5Url;
	}
	/**
	 * 设置频道战报H5地址
	 *
	 * @param anChannelBwH5Url 频道战报H5地址
	 */
	public void setChannelBwH5Url (String anChannelBwH5Url) {
		channelBwH5Url = anChannelBwH5Url;
	}

	/**
	 * 获取频道问答开关状态
	 *
	 * @return 频道问答开关状态
	 */
	@Deprecated
	public int getChannelQaStatus () {
		// Still written to channel_qa_status by getContentValues, but hasQASection does not read
		// it and checks the parsed tab list for type 1 instead.
		return channelQaStatus;
	}
	/**
	 * 设置频道问答开关状态
	 *
	 * @param channelQaStatus 频道问答开关状态
	 */
	public void setChannelQaStatus (int channelQaStatus) {
		this.channelQaStatus = channelQaStatus;
	}

	public int getChannelEssentialStatus () {
		return channelEssentialStatus;
	}
	public void setChannelEssentialStatus (int channelEssentialStatus) {
		this.channelEssentialStatus = channelEssentialStatus;
	}
	public String getAnswerBgUrl () {
		return answerBgUrl;
	}
	public void setAnswerBgUrl (String answerBgUrl) {
		this.answerBgUrl = answerBgUrl;
	}
	/**
	 * 获取领取礼堂开关状态
	 *
	 * @return 领取礼堂开关状态
	 */
	public int getChannelGiftStatus () {
		return channelGiftStatus;
	}
	/**
	 * 设置领取礼堂开关状态
	 *
	 * @param channelGiftStatus 领取礼堂开关状态
	 */
	public void setChannelGiftStatus (int channelGiftStatus) {
		this.channelGiftStatus = channelGiftStatus;
	}
	/**
	 * 获取礼堂地址
	 *
	 * @return 礼堂地址
	 */
	public String getChannelGifturl () {
		return channelGifturl;
	}
	/**
	 * 设置礼堂地址
	 *
	 * @param channelGifturl 礼堂地址
	 */
	public void setChannelGifturl (String channelGifturl) {
		this.channelGifturl = channelGifturl;
	}
	/**
	 * 获取是否显示红名提示，0不显示，1显示
	 *
	 * @return 是否显示红名提示，0不显示，1显示
	 */
	public int getIsRedTips () {
		return isRedTips;
	}
	/**
	 * 是否显示红名提示，0不显示，1显示
	 *
	 * @param anIsRedTips 是否显示红名提示，0不显示，1显示
	 */
	public void setIsRedTips (int anIsRedTips) {
		isRedTips = anIsRedTips;
	}

	/**
	 * 获得主话题的uuid值
	 *
	 * @return 主话题的uuid值
	 */
	public String getMainTopicUuId () {
		return mainTopicUuId;
	}
	/**
	 * 设置主话题的uuid值
	 *
	 * @param  anMainTopicUuId 话题的uuid值
	 */
	public void setMainTopicUuId (String anMainTopicUuId) {
		mainTopicUuId = anMainTopicUuId;
	}
	/**主话题发送的消息*/
	private ChannelMessageDetail topicMsg;
	/**
	 * 获取小组的主话题
	 *
	 * @return 小组的主话题
	 */
	public ChannelMessageDetail getTopicMsg () {
		return topicMsg;
	}
	/**
	 * 设置小组的主话题
	 *
	 * @param topicMsg 设置小组的主话题
	 */
	public void setTopicMsg (ChannelMessageDetail topicMsg) {
		this.topicMsg = topicMsg;
	}
	public int getStrategyType () {
		return strategyType;
	}
	public void setStrategyType (int strategyType) {
		this.strategyType = strategyType;
	}
	public String getGameId () {
		return gameId;
	}
	public void setGameId (String anGameId) {
		gameId = anGameId;
	}
	public String getChannelStatus () {
		return channelStatus;
	}
	public void setChannelStatus (String channel_status) {
		channelStatus = channel_status;
	}
	public int getShowViewMode() {
		return showViewMode;
	}
	public void setShowViewMode(int anShowViewMode) {
		showViewMode = anShowViewMode;
	}
	public String getFwStatus() {
		return fwStatus;
	}
	public void setFwStatus(String anFwStatus) {
		fwStatus = anFwStatus;
	}
	/**
	 * Rebuilds the question-type JSON from the parsed list rather than returning the stored raw
	 * string, so the output uses toJson's key set with has_choose as 1 or 0. Returns null, not
	 * "[]", for a null or empty list. Each try covers one element, so an element whose toJson
	 * throws is logged and skipped while the rest are still written. Every element must be
	 * non-null, because toJson is called on it directly. Example: two types with ids 3 and 5 give
	 * a two-object array string.
	 */
	public String channelQuestionTypeToJson () {
		if (channelQuestionTypes == null || channelQuestionTypes.isEmpty()) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();

		for (int i = 0, j = channelQuestionTypes.size(); i < j; ++i) {
			JSONObject jsonObject = null;
			try {
				jsonObject = channelQuestionTypes.get(i).toJson();
				if (jsonObject != null) {
					jsonArray.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonArray.toString();
	}

	/**
	 * 判断该频道是否有某一Tab<br/>
	 * 1 QA模块<br/>
	 * 2 精华模块<br/>
	 * 4 攻略模块<br/>
	 * 8 礼包模块<br/>
	 * @param anTabType 参考类型值
	 * @return 存在true，否则false
	 */
	@SuppressWarnings("unused")
	public boolean hasTab (int anTabType) {
		// Compares each tab's type for exact equality, not as a bit mask. With tabs of type 1 and
		// 4, hasTab(4) is true but hasTab(5) is false even though 5 is 1|4, and Meta.TAB_ALL (-1)
		// matches only a tab whose type is -1. A null or empty tab list gives false, and the loop
		// stops at the first match.
		boolean result = false;

		if (tabTypes != null && !tabTypes.isEmpty()) {
			for (int i = 0, j = tabTypes.size(); i < j; ++i) {
				ChannelTabType tab = tabTypes.get(i);
				if (tab.type == anTabType) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * 检测是否具有QA模块
	 * @return 存在true，否则false
	 */
	public boolean hasQASection () {
		// 1 is Meta.TAB_QA; the result depends only on the parsed tab list, so it stays false
		// until setTabTypesJson has parsed a list holding that type.
		return hasTab(1);
	}

	/**
	 * 入参为首页的频道信息存储身,更新到当前频道信息里
	 * @param bean 首页的频道信息存储身
	 */
	public void changeHeadBeanData(HeadBean bean) {
		// The bean must be non-null. Ten values are copied in the order written, and the three
		// counts go through Integer.parseInt, which throws NumberFormatException for null or
		// non-numeric text; fields assigned before the failing line stay updated. For example, if
		// getAttentionNumber() is non-numeric, the id, icon, name, both descriptions and
		// topicNumbers are already overwritten, while statue, unReadNumbers and channelServerId
		// keep their old values. Tab and question types are never touched here.
		channelId = bean.getChannelId();
		channelHeadUrl = bean.getUrl();
		channelName = bean.getName();
		channelDescribe = bean.getGroupDesc();
		channelActivity_Describe = bean.getActivityDesc();
		topicNumbers = Integer.parseInt(bean.getTopicNumber());
		peopleNumbers = Integer.parseInt(bean.getAttentionNumber());
		statue = bean.getGroupAttentionType();
		unReadNumbers = Integer.parseInt(bean.getTopicNum());
		channelServerId = bean.getServerId();
	}

	/**
	 * 构造一个频道的ContentValues结构
	 *
	 * @param anChannelBean 频道实体类
	 * @return ContentValues实例，入参为null时返回null
	 * */
	public static ContentValues getContentValues(ChannelBean anChannelBean) {
		// Returns null for a null bean. Otherwise it puts 42 entries, some under keys that differ
		// from the getter names, such as bgUrl, channel_apk_name and chanel_fw_status, so readers
		// must use these exact strings. unReadNumbers, statue, myGroupDate, isRedTips,
		// channelStatus and topicMsg are not written.
		ContentValues values = null;
		if (anChannelBean != null) {
			values = new ContentValues();
			values.put("channelId", anChannelBean.getChannelId());
			values.put("channelHeadUrl", anChannelBean.getChannelHeadUrl());
			// Name, description and activity description pass through
			// c_helper.c_fun.convert_string_2_db_string before being stored; the other text fields
			// are written exactly as their getters return them.
			values.put("channelName", c_helper.c_fun.convert_string_2_db_string (anChannelBean.getChannelName()));
			values.put("channelDescribe", c_helper.c_fun.convert_string_2_db_string (anChannelBean.getChannelDescribe()));
			values.put("bgUrl", anChannelBean.getChangelBgUrl());
			values.put("topicNumbers", anChannelBean.getTopicNumbers());
			values.put("peopleNumbers", anChannelBean.getPeopleNumbers());
			values.put("channelTypeName", anChannelBean.getChannelTypeName());
			values.put("channelTypeId", anChannelBean.getChannelTypeId());
			values.put("channelDate", anChannelBean.getChannelDate());
			values.put("channelServerId", anChannelBean.getChannelServerId());
			values.put("channelGroupNumber", anChannelBean.getChannelGroupNumber());
			values.put("channelStrategyStatus", anChannelBean.getChannelStrategyStatus());
			values.put("shareIconUrl", anChannelBean.getShareIconUrl());
			values.put("channelVideoIconUrl", anChannelBean.getChannelVideoIconUrl());
			values.put("channelActivityStatus", anChannelBean.getChannelActivity_Status());
			values.put("channelActivityUrl", anChannelBean.getChannelActivity_Url());
			values.put("channelActivityDescribeStatus", anChannelBean.getChannelActivity_Describe_Status());
			values.put("channelActivityDescribe", c_helper.c_fun.convert_string_2_db_string (anChannelBean.getChannelActivity_Describe()));
			values.put("channel_reply_number", anChannelBean.getChannel_reply_number());
			values.put("channel_stick_number", anChannelBean.getStickPostNumber());
			// The getter already maps null and empty to "0", so this column always receives
			// non-empty text.
			values.put("channelAskUnsolved", TextUtils.isEmpty(anChannelBean.getChannelAskUnsolveNumber())?"0":anChannelBean.getChannelAskUnsolveNumber());
			values.put("channelAdminUsers", anChannelBean.getChannelAdminUsers());
			values.put("downStatue", anChannelBean.getDown_Statue());
			values.put("downUrl", anChannelBean.getDown_Url());
			values.put("channel_apk_name", anChannelBean.getChannelPackageName());
			values.put("channel_category_sort_id", anChannelBean.getChannelCategorySortId());
			values.put("strategy_type", anChannelBean.getStrategyType());
			values.put("channel_bw_status", anChannelBean.getChannelBwStatus());
			values.put("channel_bw_h5_url", anChannelBean.getChannelBwH5Url());
			values.put("channel_qa_status", anChannelBean.getChannelQaStatus());
			values.put("channel_essential_status", anChannelBean.getChannelEssentialStatus ());
			values.put("channel_gift_status", anChannelBean.getChannelGiftStatus());
			values.put("channel_gift_url", anChannelBean.getChannelGifturl());
			values.put("main_topic_uuid", anChannelBean.getMainTopicUuId());
			values.put("god_open_status", anChannelBean.getAnswerStatus());
			// Encoded from the parsed list by channelQuestionTypeToJson, so this is null whenever
			// that list is null or empty, even if raw question JSON was set.
			values.put("qa_type_info", anChannelBean.channelQuestionTypeToJson());
			values.put("answerBgUrl", anChannelBean.getAnswerBgUrl());
			// Unlike qa_type_info, this is the raw text last passed to setTabTypesJson, and it is
			// written even if that text failed to parse.
			values.put("tab_types", anChannelBean.getTabTypesJson());
			values.put("chanel_fw_status", anChannelBean.getFwStatus());
			values.put("gameId", anChannelBean.getGameId());
			values.put("showViewMode", anChannelBean.getShowViewMode());
		}
		return values;
	}

	/**
	 * Shared JSON and column key names plus tab constants. The tab values are powers of two, so
	 * they could be combined as flags, but hasTab compares a single type for equality. TAB_ALL is
	 * -1, which has every bit set in two's complement.
	 */
	@SuppressWarnings("unused")
	public static class Meta {

		public static final String ANSWERBGURL = "answerBgUrl";
		public static final String RED_DOT  = "red_dot";
		public static final String TYPE_ID = "type";
		public static final String ANSWER_STATUS = "god_open_status";
		public static final String QUESTION_TYPE = "qa_type_info";
		public static final String TAB_TYPES = "tab_types";
		/** 频道默认的tab */
		public static final int TAB_NONE		= 0x00;
		/** QA模块 */
		public static final int TAB_QA			= 0x01;							// 1
		/** 精华模块 */
		public static final int TAB_ESSENCE	= (TAB_QA << 1);				// 2
		/** 攻略模块 */
		public static final int TAB_STRATEGY=	(TAB_ESSENCE << 1);			// 4
		/** 礼包模块 */
		public static final int TAB_GIFT		= (TAB_STRATEGY << 1);		// 8
		/** 新闻模块 */
		public static final int TAB_NEWS		= (TAB_GIFT << 1);			// 16
		/** 公告模块 */
		public static final int TAB_NOTICE		= (TAB_NEWS << 1);			// 32
		/** 各种模块 */
		public static final int TAB_ALL		= -0x01;

		/**
		 * Values for answerStatus; ANSWER_STATUS_NONE is that field's default and means no status
		 * has been set.
		 */
		public static final int ANSWER_STATUS_STOP = 0;
		public static final int ANSWER_STATUS_START = 1;
		public static final int ANSWER_STATUS_NONE = -1;
	}

	/**
	 * One question category read from a JSON object with icon, name, id and has_choose keys.
	 * toJson writes the same four keys, so a list round-trips through fromJSONArray and
	 * toJson(List).
	 */
	public static class ChannelQuestionType implements Serializable {
		private static final long serialVersionUID = 7148248760182765148L;
		public String icon;
		public String name;
		public int id;
		public boolean checked;

		/**
		 * Returns null, after printing the stack trace, when the text is not a JSON object;
		 * otherwise it delegates to the JSONObject overload.
		 */
		public static ChannelQuestionType fromJson (String anJson) {
			ChannelQuestionType result = null;
			try {
				JSONObject jsonObject = new JSONObject(anJson);
				result = fromJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Never returns null. Missing keys fall back to optString's empty string and optInt's 0,
		 * so an empty object gives empty icon and name, id 0 and checked false.
		 */
		private static ChannelQuestionType fromJson (JSONObject anJson) {
			ChannelQuestionType result = new ChannelQuestionType();
			result.icon = anJson.optString("icon");
			result.name = anJson.optString("name");
			result.id = anJson.optInt("id");
			// Any non-zero has_choose counts as checked, so 2 reads as true and is written back as
			// 1 by toJson.
			result.checked = (anJson.optInt("has_choose") != 0);
			return result;
		}

		/**
		 * All-or-nothing. It returns null for malformed text and for an empty array. It also
		 * returns null when any element is not a JSON object, because getJSONObject throws and the
		 * catch discards the partly built list. For [{"id":3},{"id":5}] it returns two entries
		 * with ids 3 and 5.
		 */
		public static List<ChannelQuestionType> fromJSONArray (String anJson) {
			List<ChannelQuestionType> result = null;
			try {
				JSONArray jsonArray = new JSONArray(anJson);
				if (jsonArray != null && jsonArray.length() > 0) {
					int size = jsonArray.length ();
					result = new ArrayList<>(size);
					ChannelQuestionType member = null;
					for (int i = 0; i < size; ++i) {
						member = fromJson(jsonArray.getJSONObject(i));
						if (member != null){
							result.add(member);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		/**
		 * Declared to throw JSONException; each caller in this class catches it.
		 */
		public JSONObject toJson () throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("icon", icon);
			jsonObject.put("has_choose", (checked ? 1 : 0));
			return jsonObject;
		}

		/**
		 * Unlike channelQuestionTypeToJson, this returns "[]" for a null or empty list and skips
		 * null elements. One try wraps the whole loop, so if an element's toJson throws, the loop
		 * stops and the array built so far is returned.
		 */
		public static String toJson (List<ChannelQuestionType> anQuestionTypes) {
			JSONArray itemsArray = new JSONArray();
			if (anQuestionTypes != null && !anQuestionTypes.isEmpty()) {
				int size = anQuestionTypes.size ();
				try {
					for (int i = 0; i < size; ++i) {
						ChannelQuestionType questionType = anQuestionTypes.get(i);
						if (questionType == null) {
							continue;
						}

						JSONObject jsonObject = questionType.toJson();
						if (jsonObject != null) {
							itemsArray.put(jsonObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return itemsArray.toString();
		}
	}

	/**
	 * Parsed tab list and the raw JSON it came from; only setTabTypesJson assigns them, and it
	 * keeps the raw text even when parsing fails.
	 */
	private List<ChannelTabType> tabTypes;
	private String tabTypesJson;
	/**
	 * 神贴开关状态 1:打开,0:关闭<br/>
	 * @see {@link #channelQuestionTypes}<br/>
	 * 有值说明此功能打开了
	 */
	private int answerStatus = Meta.ANSWER_STATUS_NONE;
	/**
	 * Parsed question types and their raw JSON, assigned only by setChannelQuestionTypeJson.
	 */
	private List<ChannelQuestionType> channelQuestionTypes;
	private String channelQuestionTypeJson;

	/**
	 * One tab of the channel, read from an object keyed by Meta.TYPE_ID and Meta.RED_DOT.
	 */
	public static class ChannelTabType implements Serializable {
		private static final long serialVersionUID = -6547876934083743750L;

		public int type;
		/** 是否存在红点<br/> 0: 不显示，1: 显示<br/>*/
		public int redDot;

		/**
		 * Returns null, after printing the stack trace, when the text is not a JSON object.
		 */
		public static ChannelTabType fromJson (String anJson) {
			ChannelTabType result = null;
			try {
				JSONObject jsonObject = new JSONObject(anJson);
				result = fromJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Depends only on type, matching equals, so tabs that differ only in redDot hash alike;
		 * for type 4 the hash is 31 + 4 = 35.
		 */
		@Override
		public int hashCode () {
			final int prime = 31;
			return prime + type;
		}

		/**
		 * Equality is by type alone and requires exactly the same class, so a subclass instance
		 * never equals a ChannelTabType. redDot is ignored, so a HashSet keeps only one of two
		 * tabs with the same type but different red dots.
		 */
		@Override
		public boolean equals (Object obj) {
			if (this != obj) {
				if (obj == null) {
					return false;
				}

				if (getClass() != obj.getClass()) {
					return false;
				}

				ChannelTabType other = (ChannelTabType) obj;
				if (type != other.type) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Public, unlike the question-type overload. Missing keys default to 0, so a tab without a
		 * type becomes Meta.TAB_NONE and one without red_dot shows no red dot.
		 */
		public static ChannelTabType fromJson (JSONObject anJson) {
			ChannelTabType result = new ChannelTabType();
			result.type = anJson.optInt(Meta.TYPE_ID, 0);
			result.redDot = anJson.optInt(Meta.RED_DOT, 0);
			return result;
		}

		/**
		 * Same all-or-nothing rule as ChannelQuestionType.fromJSONArray: null for malformed text,
		 * for an empty array, or for any element that is not an object.
		 */
		public static List<ChannelTabType> fromJSONArray (String anJson) {
			List<ChannelTabType> result = null;
			try {
				JSONArray jsonArray = new JSONArray(anJson);
				if (jsonArray != null && jsonArray.length() > 0) {
					int size = jsonArray.length ();
					result = new ArrayList<>(size);
					ChannelTabType member = null;
					for (int i = 0; i < size; ++i) {
						member = fromJson(jsonArray.getJSONObject(i));
						if (member != null){
							result.add(member);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		public JSONObject toJson () throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Meta.TYPE_ID, type);
			jsonObject.put(Meta.RED_DOT, redDot);
			return jsonObject;
		}

		/**
		 * Returns "[]" for a null or empty list and skips null elements; a JSONException stops the
		 * loop and keeps what was already added.
		 */
		public static String toJson (List<ChannelTabType> anTabTypes) {
			JSONArray itemsArray = new JSONArray();
			if (anTabTypes != null && !anTabTypes.isEmpty()) {
				int size = anTabTypes.size ();
				ChannelTabType tabType = null;

				try {
					for (int i = 0; i < size; ++i) {
						tabType = anTabTypes.get(i);
						if (tabType == null) {
							continue;
						}

						JSONObject jsonObject = tabType.toJson();
						if (jsonObject != null) {
							itemsArray.put(jsonObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return itemsArray.toString();
		}
	}

}
