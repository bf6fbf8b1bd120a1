/*
 * Turns the server's search response JSON into typed bean lists and groups them into SearchBean
 * sections for the search screen. Each parser reads one array under the top-level "content" object
 * and builds one bean per element. It uses the opt getters, so absent fields become empty strings
 * or zero. It catches every exception and returns whatever it collected before the failure.
 * getListSearchBeans runs these parsers according to the requested type and adds a section only
 * when the parsed list is non-empty. As side effects it saves games on a background thread and
 * passes message details to TopicIsReadDbHelper.
 */
package com.oblalio.search.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.search.bean.GameHotWordBean;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.strategy.bean.CollectInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchJson {

	/**
	 * 解析所有
	 */
	private static final String PARSE_ALL = "parse_all";
	
	/**
	 * 解析频道
	 * @param json
	 * @return
	 */
	public static List<ChannelBean> getChannelBeanList(String json) {
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		JSONObject jsonObj = null;
		JSONArray channel = null;
		try {
			jsonObj = new JSONObject(json);
            // If "content" is absent, optJSONObject returns null and the chained call throws a
            // NullPointerException; the catch below then turns this into an empty list.
            channel = jsonObj.optJSONObject("content").optJSONArray("channel");
            if (channel != null && channel.length() > 0) {
            	for (int i = 0; i < channel.length(); i++) {
            		// A non-object element gives null here, so the next optString throws and ends
            		// the loop, keeping only the beans already added.
            		JSONObject channelObj = channel.optJSONObject(i);
            		ChannelBean bean = new ChannelBean();
            		bean.setChannelId(channelObj.optString("channelId"));
            		bean.setChannelServerId(channelObj.optString("serverHostId"));
            		bean.setChannelName(channelObj.optString("channel_name"));
            		bean.setChannelDescribe(channelObj.optString("channel_description"));
            		bean.setChannelHeadUrl(channelObj.optString("channel_url_for_icon"));
            		bean.setChannelBgUrl(channelObj.optString("channel_url_for_cover"));
            		// optInt falls back to 0 when the join flag is missing or not numeric, so an
            		// absent flag and an explicit 0 look the same.
            		bean.setStatue(channelObj.optInt("channel_user_join_flag"));
                    bean.setTopicNumbers(channelObj.optInt("topicNumbers"));
                    bean.setPeopleNumbers(channelObj.optInt("like_num"));
            		list.add(bean);
            	}
            }
		} catch (Exception e) {
			// Errors are only printed, never rethrown, so callers cannot tell a malformed response
			// from an empty result.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析用户
	 * @param json
	 * @return
	 */
	public static List<UserInfoBean> getUserInfoBeanList(String json) {
		List<UserInfoBean> list = new ArrayList<UserInfoBean>();
		JSONObject jsonObj = null;
		JSONArray user = null;
		try {
			jsonObj = new JSONObject(json);
			// Same shape as the channel parser: a missing "content" or "user" key yields an empty
			// list rather than an exception.
			user = jsonObj.optJSONObject("content").optJSONArray("user");
			if (user != null && user.length() > 0) {
            	for (int i = 0; i < user.length(); i++) {
            		JSONObject userObj = user.optJSONObject(i);
            		UserInfoBean bean = new UserInfoBean();
            		bean.setUserId(userObj.optString("id"));
            		bean.setNickname(userObj.optString("nickname"));
            		bean.setHeadSmallUrl(userObj.optString("pic_for_user_avatar"));
                    bean.setSignature(userObj.optString("signature"));
                    bean.setUserIdentification(userObj.optString("type"));
            		list.add(bean);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析圈子消息
	 * @param json 
     * @param searchType 搜索类型
	 * @return
	 */
	public static List<SearchMessage> getChannelMessageList(String json, String searchType) {
		List<SearchMessage> list = new ArrayList<SearchMessage>();
		JSONObject jsonObj = null;
		JSONArray message = null;
		try {
			jsonObj = new JSONObject(json);
            // searchType names the array under "content"; getListSearchBeans passes "guides",
            // "gift", "information" or "message", all of which share this field layout.
            message = jsonObj.optJSONObject("content").optJSONArray(searchType);
            if (message != null && message.length() > 0) {
            	for (int i = 0; i < message.length(); i++) {
            		JSONObject messageObj = message.optJSONObject(i);
            		SearchMessage searchMessage = new SearchMessage();
            		ChannelMessageDetail bean = new ChannelMessageDetail();
            		bean.setChannelId(messageObj.optString("channelId"));
            		bean.setMainUuid(messageObj.optString("uuid"));
                    bean.setServerTime(messageObj.optLong("adate"));
                    bean.setServerHostId(messageObj.optString("serverHostId"));
                    bean.setMessageType(messageObj.optInt("messageType"));
                    bean.setContentType(messageObj.optInt("contentType"));
                    bean.setVideoTopicBgUrl(messageObj.optString("videoUrl"));
                    // Body text and title both go through StringUtil.restoreAllSpecialChar before
                    // being stored; other string fields are stored as received.
                    String content = StringUtil.restoreAllSpecialChar(messageObj.optString("jsonContent"));
                    bean.setMessageText(content);
            		String title = StringUtil.restoreAllSpecialChar(messageObj.optString("title"));
            		bean.setTitle(title);
            		searchMessage.setNickName(messageObj.optString("user"));
            		searchMessage.setHeadUrl(messageObj.optString("avatar_url"));
              		searchMessage.setChannelName(messageObj.optString("channel_name"));
            		searchMessage.setMessageBean(bean);
            		 String picUrlsStr = messageObj.optString("imgUrls");
                     bean.setH5TopicUrl(messageObj.optString("strategy_url"));
                     String[] picUrls = null;
                     // 视频内容取视频封面地址
                     if (bean.getContentType() == 3005) {
                    	 picUrls = bean.getVideoTopicBgUrl().split(",");
                     } else if (picUrlsStr != null && picUrlsStr.length() > 0) {
                    	 // For other types, imgUrls "u1,u2" gives two URLs, and an empty imgUrls
                    	 // leaves the bean's image array null rather than empty.
                    	 picUrls = picUrlsStr.split(",");
                     }
                     bean.setImgUrls(picUrls);
                     String[] imgRatios = null;
                     String imgRatiosStr = messageObj.optString("imgRatios");
                     if (imgRatiosStr != null && imgRatiosStr.length() > 0) {
                    	 // Ratios are split the same way and stay null when absent; nothing checks
                    	 // that their count matches the image count.
                    	 imgRatios = imgRatiosStr.split(",");
                     }
                     bean.setImgRatios(imgRatios);
                     // Sizes are set only when imgWHs is non-empty; otherwise the bean's size
                     // array is left untouched.
                     if(!TextUtils.isEmpty(messageObj.optString("imgWHs"))){
                    	 bean.setImgWHs(messageObj.optString("imgWHs").toString().split(","));
                    }
                     
            		list.add(searchMessage);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
	
    /**
     * 获取所有数据
     * @param jsonStr
     * @param type
     * @return
     */
    public static List<SearchBean> getListSearchBeans(Context context,String jsonStr,String type){
    	// Sections are appended in a fixed order: games, channels, guides, gifts, information,
    	// posts, users. A type matching none of these returns an empty list.
    	List<SearchBean> listBean = new ArrayList<>();
    	if (PARSE_ALL.equals(type) || "game".equals(type)) {
    		//游戏
    		final List<RedGameBean> gameList = getListRedGameBean(jsonStr);
    		if (gameList != null && gameList.size() > 0) {
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListRedGame(gameList);
    			searchBean.setType(SearchBean.RED_GAME);
    			listBean.add(searchBean);
    		}
    		// The save is queued even when gameList is empty. It runs on the single-thread pool,
    		// so the caller does not wait for the database write and writes run one after another.
    		ThreadPool.getSingleThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					GameInfoDbUtil.saveGameInfos(context, gameList);
				}
			});
		}
    	if (PARSE_ALL.equals(type) || "channel".equals(type)) {
    		//频道
    		List<ChannelBean> channelList = getChannelBeanList(jsonStr);
    		if (channelList != null && channelList.size() > 0) {
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListChannelBean(channelList);
    			searchBean.setType(SearchBean.CHANNEL_TYPE);
    			listBean.add(searchBean); 
    		}
		}
    	if (PARSE_ALL.equals(type) || "guides".equals(type)) {
    		//攻略
    		List<SearchMessage> messageList = getChannelMessageList(jsonStr, "guides");
    		if (messageList != null && messageList.size() > 0) {
    			for(SearchMessage mess : messageList){
    				TopicIsReadDbHelper.getIntance().saveReadData(context, mess.getMessageBean());
    			}
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListMessageDetail(messageList);
    			searchBean.setType(SearchBean.STRATEGY_TYPE);
    			listBean.add(searchBean);
    		}
		}
    	if (PARSE_ALL.equals(type) || "gift".equals(type)) {
    		//礼包
    		List<SearchMessage> getList = getChannelMessageList(jsonStr, "gift");
    		if (getList != null && getList.size() > 0) {
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListMessageDetail(getList);
    			searchBean.setType(SearchBean.GIFTS_TYPE);
    			listBean.add(searchBean);
    		}
		}
    	if (PARSE_ALL.equals(type) || "information".equals(type)) {
    		//资讯
    		List<SearchMessage> getList = getChannelMessageList(jsonStr, "information");
    		if (getList != null && getList.size() > 0) {
    			for(SearchMessage mess : getList){
    				TopicIsReadDbHelper.getIntance().saveReadData(context, mess.getMessageBean());
    			}
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListMessageDetail(getList);
    			searchBean.setType(SearchBean.CONSULTATION_TYPE);
    			listBean.add(searchBean);
    		}
		}
    	if (PARSE_ALL.equals(type) || "message".equals(type)) {
    		//帖子
    		List<SearchMessage> messageList = getChannelMessageList(jsonStr, "message");
    		if (messageList != null && messageList.size() > 0) {
                for(SearchMessage mess : messageList){
                    TopicIsReadDbHelper.getIntance().saveReadData(context, mess.getMessageBean());
                }

    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListMessageDetail(messageList);
    			searchBean.setType(SearchBean.TOPIC_TYPE);
    			listBean.add(searchBean);
    		}
		}
    	if (PARSE_ALL.equals(type) || "user".equals(type)) {
    		//用户
			List<UserInfoBean> userList = getUserInfoBeanList(jsonStr);
    		if (userList != null && userList.size() > 0) {
    			SearchBean searchBean  = new SearchBean();
    			searchBean.setListUserInfoBean(userList);
    			searchBean.setType(SearchBean.PLAYER_TYPE);
    			listBean.add(searchBean);
    		}
		}
    	    	
    	// Each section holds one category's list, so a caller can render one block per entry in
    	// order.
    	return listBean;
    	
    }
    
	/**
	 * 解析游戏
	 * @param json
	 * @return
	 */
	public static List<RedGameBean> getListRedGameBean(String json) {
		List<RedGameBean> redGame = new ArrayList<RedGameBean>();
		JSONObject jsonObj = null;
		JSONArray gameArray = null;
		try {
			jsonObj = new JSONObject(json);
			// A missing "content" or "game" key throws or yields null; both paths end with an
			// empty list.
			gameArray = jsonObj.optJSONObject("content").optJSONArray("game");
			if (gameArray != null && gameArray.length() > 0) {
				for (int i = 0; i < gameArray.length(); i++) {
					// Construction from the raw element is left to RedGameBean, with -1 and false
					// passed through unchanged.
					RedGameBean gameBean = new RedGameBean(gameArray.optJSONObject(i), -1,false);
					redGame.add(gameBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return redGame;
	}	

	/**
	 * 热门筛选
	 * @param jsonObj
	 * @return
	 */
	public static List<GameHotWordBean> getGameHot(JSONObject jsonObj) {
		List<GameHotWordBean> list = new ArrayList<GameHotWordBean>();
		JSONArray gameArray = null;
		try {
            
			// Unlike the other parsers this takes an already parsed object, so a null argument
			// simply yields an empty list.
			if (jsonObj != null  ) {
			        JSONObject    jsonObject = jsonObj.optJSONObject("content");
			        if(jsonObject != null) {
			                  // getJSONArray, unlike optJSONArray, throws when "games" is missing
			                  // or not an array; the catch turns that into an empty list.
			                  gameArray = jsonObject.getJSONArray("games");
			                  if(gameArray != null ) {
	                                    for (int i = 0; i < gameArray.length(); i++) {
	                                        JSONObject  index = gameArray.optJSONObject(i);
	                                        GameHotWordBean hotWord = new GameHotWordBean();
	                                        // Only the "word" field of each entry is kept; a
	                                        // non-object entry throws and truncates the list
	                                        // there.
	                                        hotWord.setWord(index.optString("word"));
	                                        list.add(hotWord);
	                                        
	                                    }
			                  }
			        }
				
			}
		} catch (Exception e) {
		        e.printStackTrace();
		}
		return list;
	}	
	
    /**
     * 判断返回的数据是否正常
     */
	public static boolean isCheckJsonOk(String json) {
		boolean isFlag = false;
		try {
			JSONObject jsonType = new JSONObject(json);
			// Only a status string equal to "0" counts as success. A missing status reads as ""
			// and gives false, and unparsable or null input is caught and also gives false.
			if (jsonType.optString("status").equals("0")) {
				isFlag = true;
			}
		} catch (Exception e) {
			isFlag = false;
			e.printStackTrace();
		}
		return isFlag;
	}

}
