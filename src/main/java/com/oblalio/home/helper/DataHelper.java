/*
 * Loads and caches the community home page: getHomePageMsgInfos fetches one page from the server
 * on a background AsyncTask, parses the JSON into channel, user and topic beans, and stores them
 * for offline use. getLocalHomeCommunityData rebuilds the same mixed list from those stores when
 * there is no network data. The stores are string entries written through c_preference, most keyed
 * by a prefix plus the current user id, and topic rows kept by ChannelMsgDBlHelperImpl. Page 1
 * clears every store before writing, and later pages append to the user and channel arrays, so
 * pages must be fetched in order from 1 for the cache to match what was shown. The rest are small
 * helpers: god list parsing, hot-head parsing, the input hint request, a status bar spacer and a
 * list difference.
 */
package com.oblalio.home.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.home.bean.HeadBean;
import com.oblalio.home.bean.HomeCommunityBean;
import com.oblalio.home.bean.HomeGodBean;
import com.oblalio.home.bean.HomeMyGameBean;
import com.oblalio.home.bean.HomeTopicBean;
import com.oblalio.home.bean.IHomeBean;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.GameGroupEventsMessage;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MessageType;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper {

	public static final String EXIST_KEYCODE_BACK_STATUE = "exist_keycode_back_statue";	//退出整个程序的状态
	/**
	 * Returned as the payload by getHomePageMsgInfos when the response status is not 0, which
	 * routes it to callback.onFailure.
	 */
	public static final int ERR_CODE=-1;
	/**
	 * Message class ids passed to ChannelMsgDBlHelperImpl when saving and querying rows; class 4
	 * is also compared with the home type of the first returned item to tell topic rows apart.
	 */
	public static final int MSG_CLASSES_NORMAL=0;
	public static final int MSG_CLASSES_WONDERFUL=1;
	public static final int MSG_CLASSES_HOT=2;
	public static final int MSG_CLASSES_RECOMMEND=3;
	public static final int MSG_CLASSES_ATTENTION_CHANNEL_HOT=4;
	public static final int MSG_CLASSES_ATTENTION_USER_NEWEST=5;
	
	/**
	 * Preference key under which getInputInfoHit stores the hint content string.
	 */
	public static String SEARCH_QUESTION_SHOW_HIT="SEARCH_QUESTION_SHOW_HIT";
	
	/**
	 * 首页相关缓存
	 */
	private static final String CACHE_HOME_HOT = "hot_head_data";
	/**
	 * The per-user prefixes get UserInfoBean.getUserId appended by their save/get helpers, so each
	 * logged-in user has separate entries.
	 */
	private static final String CACHE_HOME_CHANNEL ="home_channel_";
	private static final String CACHE_HOME_MY_GAME = "home_my_game_";
	/**
	 * Not per-user: one total channel count is shared by whoever is logged in.
	 */
	public static final String CACHE_CHANNEL_TOTAL_NUM = "channel_total_num";
	private static final String CACHE_HOME_GOD = "home_god_";
	private static final String CACHE_HOME_USER = "home_user_";
	
	/**
	 * 本地获取首页信息
	 * @param callback
	 */
	public final static void requestLocalData(final AsyncTaskCallback callback){
		
	}
	
	
	
	/**
	 * 拉取数据库里面的首页数据
	 * @param context
	 * @return
	 */
	public static HomeCommunityBean  getLocalHomeCommunityData(Context context){
		// Stays null when the user cache is empty, even if the other caches hold data, so callers
		// must handle a null result.
		HomeCommunityBean homeBean=null;
		String userJson = getUserCache(context);//拿到用户信息的缓存
		if(!TextUtils.isEmpty(userJson)){//用户信息不为空
			try {
				// Created before any parsing, so if parsing throws, the method still returns this
				// bean but without a data list, and the catch has already wiped the caches.
				homeBean = new HomeCommunityBean();
				List<Object> homeDataBean = new ArrayList<Object>();	
				
				/** 用户信息 **/
				List<SimpleUserInfoBean> simpleUserInfoBeans = MessageHelper.parseUserInfoToArray(context,new JSONArray(userJson));
				// Left null when no users parse; the null map is passed to the DB query as is.
				Map<String, SimpleUserInfoBean> userMap = null;
				if (simpleUserInfoBeans != null&&!simpleUserInfoBeans.isEmpty()) {// 用户信息
					userMap = new HashMap<String, SimpleUserInfoBean>();
					for (SimpleUserInfoBean user : simpleUserInfoBeans) {
						// Duplicate user ids keep the last entry, because the cache array grows by
						// appending one page after another.
						userMap.put(user.getUserId(), user);
					}
				}
				
				String myGameInfo = getMyGameInfo(context);//拿到我的游戏缓存的数据
				if(!TextUtils.isEmpty(myGameInfo)){//不为空则解析
					JSONArray myChannelInfos = new JSONArray(myGameInfo);
					if (null != myChannelInfos && myChannelInfos.length() > 0) {
						/** 我的频道 **/
						List<AttenTionChannelInfoBean> channelInfoBeans = MessageHelper.parseAttentionChannelBeans(context, myChannelInfos.toString());
						// Channels with a stored relation for this user are always kept; others
						// are kept only if the whole list has at most 7 entries and their
						// attention type is 0, and then their today count is reset to "0". With 9
						// cached channels, any without a relation are dropped whatever their type.
						List<AttenTionChannelInfoBean> infoBeans = new ArrayList<AttenTionChannelInfoBean>();
						for (int i = 0; i < channelInfoBeans.size(); i++) {
							AttenTionChannelInfoBean bean = channelInfoBeans.get(i);
							if (ChannelRelatDbUtil.isChannelRelationExist(context, bean.getChannelId(), UserInfoBean.getUserId(context))) {
								infoBeans.add(bean);
							} else {
								if (channelInfoBeans.size() <= 7) {
									if(bean.getChannelAttentionType()==0){
										bean.setTodayTopicNum("0");
										infoBeans.add(bean);
									}
								}
							}
						}
						// Appends a placeholder with data type 2 when fewer channels were kept
						// than the saved total, e.g. 5 kept and a total of 12; if no total was
						// ever saved, getChannelTotalNum gives 0 and no placeholder is added.
						if (infoBeans.size() < getChannelTotalNum(context)) {
							AttenTionChannelInfoBean bean = new AttenTionChannelInfoBean();
							bean.setDataType(2);
							infoBeans.add(bean);
						}
						// The channel list goes in as a single element, so the data list mixes one
						// List at the front with HomeTopicBean items after it.
						homeDataBean.add(infoBeans);
					}
				}
				
				int sortMode = MsgConstants.MSG_SORT_TYPE_NORMAL;//分类是普通
				int sendStatus = 0;
				String[] msgTypes = MessageType.getMainMsgTypes();
				
				// This cache holds channels appended from every fetched page, so topics from later
				// pages can still find their channel.
				String channelJson = getChannelCache(context);//获取到频道缓存信息
				Map<String, AttenTionChannelInfoBean> channelMap = null;
				if(!TextUtils.isEmpty(channelJson)){
					List<AttenTionChannelInfoBean> channelInfoBeans = MessageHelper.parseAttentionChannelBeans(context, getChannelCache(context));
			
					if(channelInfoBeans != null&&!channelInfoBeans.isEmpty()){
						channelMap = new HashMap<String, AttenTionChannelInfoBean>();
						for (AttenTionChannelInfoBean channelInfo : channelInfoBeans) {
							channelMap.put(channelInfo.getChannelId(), channelInfo);
						}
					}
				}
				
				// Queries the topic rows stored under class 4 with normal sort and send status 0,
				// resolving users and channels through the two maps.
				List<IHomeBean> gameItems = ChannelMsgDBlHelperImpl.getChannelMainMsgByClasses(context, MSG_CLASSES_ATTENTION_CHANNEL_HOT, msgTypes, sortMode, sendStatus,userMap,channelMap);//获取动态话题
				if(gameItems!=null&&!gameItems.isEmpty()){
					// Only the first item's type is checked; every item is then cast to
					// HomeTopicBean.
					if(MSG_CLASSES_ATTENTION_CHANNEL_HOT == gameItems.get(0).getHomeType()){
						List<HomeTopicBean> topicData = new ArrayList<HomeTopicBean>();
						for (int i = 0; i < gameItems.size(); i++) {
							HomeTopicBean bean = (HomeTopicBean) gameItems.get(i);
							if (channelMap != null) {
								bean.channelBean = channelMap.get(bean.getChannelId());
							}
							if(bean.detail!=null){
								// A stored value of 1 means the topic was read; anything else
								// marks it unread.
								int result = TopicIsReadDbHelper.getIntance().queryReadData(context, bean.detail.getMainUuid());
								bean.detail.setTopicIsRead(result==1);
							}
							topicData.add(bean);
						}
						homeDataBean.addAll(topicData);
					}
				}
				homeBean.setDataList(homeDataBean);
			} catch (Exception e) {
				// Any parse failure clears the DB rows and all per-user caches, so the next local
				// load returns null instead of failing again.
				deleteHomeCache(context);	//数据异常时候删除首页数据
				e.printStackTrace();
			}
		}
		return homeBean;
	}
	
	/**
	 * 本地数据
	 * @param context
	 * @return
	 */
	@Deprecated
	public static List<List<IHomeBean>>  getLocalHomePageData(Context context){
		
		// Start time for the elapsed-time log written before returning.
		long time=System.currentTimeMillis();
		List<List<IHomeBean>> data=null;
		String userJson = getUserCache(context);
		if(!TextUtils.isEmpty(userJson)){
			try {
				// Once a user cache exists the result is non-null, even if every section below
				// turns out empty.
				data=new ArrayList<List<IHomeBean>>();
				/** 用户信息 **/
				List<SimpleUserInfoBean> simpleUserInfoBeans = MessageHelper.parseUserInfoToArray(context, new JSONArray(userJson));
				Map<String, SimpleUserInfoBean> userMap = null;
				if (simpleUserInfoBeans != null&&!simpleUserInfoBeans.isEmpty()) {
					userMap = new HashMap<String, SimpleUserInfoBean>();
					for (SimpleUserInfoBean user : simpleUserInfoBeans) {
						userMap.put(user.getUserId(), user);
					}
				}
				// 我的游戏信息
				String myGameInfo = getMyGameInfo(context);
				if(!TextUtils.isEmpty(myGameInfo)){
					JSONArray myChannelInfos = new JSONArray(myGameInfo);
					
					if (null != myChannelInfos && myChannelInfos.length() > 0) {
						
						/** 我的频道 **/
						List<AttenTionChannelInfoBean> channelInfoBeans = MessageHelper.parseAttentionChannelBeans(context, myChannelInfos.toString());
						List<AttenTionChannelInfoBean> infoBeans = new ArrayList<AttenTionChannelInfoBean>();
						for (int i = 0; i < channelInfoBeans.size(); i++) {
							AttenTionChannelInfoBean bean = channelInfoBeans.get(i);
							if (ChannelRelatDbUtil.isChannelRelationExist(context, bean.getChannelId(), UserInfoBean.getUserId(context))) {
								infoBeans.add(bean);
							} else {
								if (channelInfoBeans.size() <= 7) {
									if(bean.getChannelAttentionType()==0){
										bean.setTodayTopicNum("0");
										infoBeans.add(bean);
									}
								}
							}
						}
						if (infoBeans.size() < getChannelTotalNum(context)) {
							AttenTionChannelInfoBean bean = new AttenTionChannelInfoBean();
							bean.setDataType(2);
							infoBeans.add(bean);
						}
						// My channels are wrapped in one HomeMyGameBean, with a header built from
						// its home type, forming a group of one item.
						List<IHomeBean> items=new ArrayList<IHomeBean>();
						HomeMyGameBean home = new HomeMyGameBean();
						home.myGames = infoBeans;
						home.head=HeadBean.build(context,home.getHomeType());
						items.add(home);
						data.add(items);
					}
				}
				int sortMode = MsgConstants.MSG_SORT_TYPE_NORMAL;
				int sendStatus = 0;
				String[] msgTypes = MessageType.getMainMsgTypes();
				

				// Recommended rows (class 3) are added as one group and are queried without a
				// channel map.
				List<IHomeBean> hots = ChannelMsgDBlHelperImpl.getChannelMainMsgByClasses(context,
						MSG_CLASSES_RECOMMEND, msgTypes, sortMode, sendStatus,
						userMap, null);
				if (null != hots && !hots.isEmpty()) {
					data.add(hots);
				}
				
				
				String channelJson = getChannelCache(context);
				
				Map<String, AttenTionChannelInfoBean> channelMap = null;
				if(!TextUtils.isEmpty(channelJson)){
					// 关注频道信息
					List<AttenTionChannelInfoBean> channelInfoBeans =MessageHelper.parseAttentionChannelBeans(context,getChannelCache(context));
			
					if(channelInfoBeans != null&&!channelInfoBeans.isEmpty()){
						channelMap = new HashMap<String, AttenTionChannelInfoBean>();
						for (AttenTionChannelInfoBean channelInfo : channelInfoBeans) {
							channelMap.put(channelInfo.getChannelId(), channelInfo);
						}
					}
				}
				List<IHomeBean> gameItems = ChannelMsgDBlHelperImpl.getChannelMainMsgByClasses(context,
						MSG_CLASSES_ATTENTION_CHANNEL_HOT, msgTypes, sortMode, sendStatus,
						userMap, channelMap);// 获取动态话题
				if(gameItems!=null&&!gameItems.isEmpty()){
					if(MSG_CLASSES_ATTENTION_CHANNEL_HOT == gameItems.get(0).getHomeType()){
						List<List<IHomeBean>> games=new ArrayList<List<IHomeBean>>();
						// Splits topics into groups of consecutive rows with the same channel id;
						// a new group starts whenever the id differs from the previous row's. Ids
						// A,A,B,A give the groups [A,A], [B], [A].
						String beforeChannelId = null;
						List<IHomeBean> items=null;
						for (int i = 0; i < gameItems.size(); i++) {
							HomeTopicBean bean = (HomeTopicBean) gameItems.get(i);
							if(!bean.getChannelId().equals(beforeChannelId)){
								beforeChannelId = bean.getChannelId();
								items=new ArrayList<IHomeBean>();
								games.add(items);
							}
							if(items!=null){
								items.add(bean);
							}
						}
						data.addAll(games);
					}
				}

			} catch (Exception e) {
				deleteHomeCache(context);	//数据异常时候删除首页数据
				e.printStackTrace();
			}
		}
		// Logs elapsed milliseconds even when nothing was loaded.
		WeLog.leary_print(DataHelper.class, "all time:" + (System.currentTimeMillis()-time));
		return data;
	}
	
	/**
	 * 分页获取首页信息
	 * 
	 * @param context
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void getHomePageMsgInfos(final Context context, final int pageNum, int pageSize,String lastChannelId,final AsyncTaskCallback callback) {
		// Read on the calling thread and captured, so the background work uses the user who was
		// logged in at call time.
		final String userId = UserInfoBean.getUserId(context);
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("page", pageNum);
		map.put("page_size", pageSize);
		map.put("did", DataUtils.getDid(context));
		map.put("last_channel_id", lastChannelId);
		
		// Runs on the shared thread pool executor, so this request can overlap other AsyncTasks
		// instead of queuing behind them.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... arg0) {
				Object payload=null;
				HomeCommunityBean homeBean = null;
				// step 1: 逻辑处理
				String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2700, HttpUtil.HTTP_VCMD_GET_HOME_PAGE_MSG_INFO_2701), map);
				// Only status 0 is parsed; any other status yields ERR_CODE.
				int status = HttpPostImpl.parseResultStatus(result);
				//状态码判断
				if (status == 0) {
					try {
						
						// If the content object is missing, json is null and the first use below
						// throws; the catch then hands back the empty bean created on the next
						// line.
						JSONObject json = new JSONObject(result).optJSONObject("content");
						homeBean = new HomeCommunityBean();
						List<Object> homeDataList = new ArrayList<Object>();	//数据
						
						/** 默认第一页开始,删除之前的数据**/
						if(pageNum == 1){
							deleteHomeCache(context);
						}
						/** 用户信息**/
						JSONArray userArray = json.optJSONArray("user_info");
						// userArray may be null when the key is absent; it is passed to the parser
						// unchanged.
						List<SimpleUserInfoBean> simpleUserInfoBeans = MessageHelper.parseUserInfoToArray(context, userArray);
						Map<String, SimpleUserInfoBean> userMap = null;
						if (simpleUserInfoBeans != null&&!simpleUserInfoBeans.isEmpty()) {
							userMap = new HashMap<String, SimpleUserInfoBean>();
							for (SimpleUserInfoBean user : simpleUserInfoBeans) {
								userMap.put(user.getUserId(), user);
							}
						}
						/** 频道总数 **/
						int channelNum=json.optInt("total_channel_num");
						saveChannelTotalNum(context,channelNum );
						/** 飘黄**/
						saveHotDeta(context, "");
						
						/** 我的游戏 **/
						JSONArray myChannelInfos = json.optJSONArray("my_channel_info");
						if(null != myChannelInfos && myChannelInfos.length()>0){
							List<AttenTionChannelInfoBean> channelInfoBeans = MessageHelper.parseAttentionChannelBeans(context, myChannelInfos.toString());
							
							// The relation rows for this user are deleted and then rewritten on a
							// background thread; a copy of the list is handed over so the
							// placeholder appended below is never seen by that loop.
							saveMyGameInfo(context,myChannelInfos.toString());	//保存我的游戏的信息
							ChannelRelatDbUtil.dUserChannelRealtion(context, userId);//删除游戏关联信息
							homeSaveChannelRelation(context, userId, new ArrayList<AttenTionChannelInfoBean>(channelInfoBeans));//保存关联信息
							AttenTionChannelInfoBean bean= null;
							// Placeholder with data type 2 when the user follows fewer channels
							// than the total, e.g. 3 of 10.
							if(channelInfoBeans.size() < channelNum){
								bean=new AttenTionChannelInfoBean();
								bean.setDataType(2);
								channelInfoBeans.add(bean);
							}
							
							homeDataList.add(channelInfoBeans);
						}
						/** 关注的游戏频道信息 **/						
						JSONObject attentionChannelObject = json.optJSONObject("attention_channel_info");
						if(attentionChannelObject != null){
							JSONArray channelArray = attentionChannelObject.optJSONArray("channel_info");//频道的信息
							List<AttenTionChannelInfoBean> channelInfoBeans = MessageHelper.parseAttentionChannelBeans(context, channelArray.toString());
							Map<String, AttenTionChannelInfoBean> channelMap = new HashMap<String, AttenTionChannelInfoBean>();
							if(channelInfoBeans !=null&&!channelInfoBeans.isEmpty()){
								for (AttenTionChannelInfoBean channelInfo : channelInfoBeans) {
									channelMap.put(channelInfo.getChannelId(), channelInfo);
								}
								// Appended to the cached channel array instead of replacing it, so
								// topics from earlier pages can still find their channel on a
								// local reload.
								saveChannelCacheByAdd(context,channelArray.toString());//保存频道解析信息，分页需要增加
								
								
								JSONArray attentMessageArray = attentionChannelObject.optJSONArray("message_info");
								if(attentMessageArray!=null&&attentMessageArray.length()>0){
									List<HomeTopicBean> saveData = new ArrayList<HomeTopicBean>();
									for (int i = 0; i < attentMessageArray.length(); i++) {
										// Each entry carries the topic as a string under
										// one_message, which HomeTopicBean parses itself, tagged
										// with class 4.
										String oneMessage = attentMessageArray.getJSONObject(i).optString("one_message");
										HomeTopicBean bean = new HomeTopicBean(oneMessage,userId,DataHelper.MSG_CLASSES_ATTENTION_CHANNEL_HOT);
										if (userMap != null) {// 用户信息
											bean.user = userMap.get(bean.getSendUserId());
										}
										if (channelMap != null) {// 频道信息
											bean.channelBean = channelMap.get(bean.getChannelId());
										}
										if(bean.detail!=null){
											// Records each topic's detail in the read table so the
											// local loader can restore its read flag.
											TopicIsReadDbHelper.getIntance().saveReadData(context, bean.detail);//保存话题已读信息
										}
										saveData.add(bean);
									}
									
									homeDataList.addAll(saveData);
									if(saveData!=null&&saveData.size()>0){
										/** 保存动态话题和频道 **/
										ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(context, saveData, MSG_CLASSES_ATTENTION_CHANNEL_HOT, MsgConstants.MSG_SORT_TYPE_NORMAL, pageNum);
									}
								}
							}
						}
						
						// The user array is appended to the cache only when it parsed to at least
						// one user.
						if(simpleUserInfoBeans!=null&&!simpleUserInfoBeans.isEmpty()){
							saveUserCacheByAdd(context,userArray.toString());
						}
						
						homeBean.setDataList(homeDataList);
						
						
						// With is_end equal to 1 the payload is an Object[] of bean and true;
						// otherwise it is the bean alone, so callers must handle both shapes in
						// onSuccess.
						final boolean isEnd = json.optInt("is_end")==1;
						//没有数据更新了
						if(isEnd){
							payload=new Object[]{homeBean,isEnd};
						}else{
							payload=homeBean;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// If the exception came before the bean was created, such as an unparsable
						// result, homeBean is null and the callback gets onFailure(null).
						payload=homeBean;
					}
				} else {
					payload=DataHelper.ERR_CODE;
				}
				return payload;
			}
			@Override
			protected void onPostExecute(Object result) {
				//判断结果
				if(result instanceof HomeCommunityBean||result instanceof Object[]){
					//把数据传递到外面
					callback.onSuccess(result);
				}else{
					callback.onFailure(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 请求大神信息
	 * @param context
	 * @param pid
	 * @param pageSize
	 * @param callback
	 */
	public static void getGoldInfos(final Context context, int pid, int pageSize,final AsyncTaskCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		map.put("page_size", pageSize);
		map.put("p_id", pid);
		new AsyncTask<Void, Void, Object>(){
			@Override
			protected Object doInBackground(Void... params) {
				List<IHomeBean> godInfoBeans = null;
				// Blocking post for the god list, run inside doInBackground.
				String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2700, HttpUtil.HTTP_VCMD_GET_HOME_PAGE_GOLD_INFO_2702), map);
				int status=HttpPostImpl.parseResultStatus(result);
				// Any status other than 0 returns null, whether through this branch or through the
				// untouched null list, so the callback gets onFailure(null).
				if(status==0){
					try {
						JSONObject godJson = new JSONObject(result).optJSONObject("content");
 						JSONArray array = godJson.optJSONArray("god_info");
						godInfoBeans = parseBigGodInfoBeans(context, array.toString());
						if(godInfoBeans!=null){
							// A trailer item marked for refresh, carrying last_id from the
							// response, goes after the parsed entries.
							HomeGodBean godBean = new HomeGodBean();
							godBean.setRefresh(true);
							godBean.setLastId(godJson.optInt("last_id"));
							godInfoBeans.add(godBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status==-1){
					return null;
				}
				return godInfoBeans;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// An empty list is still a List, so it is reported as success.
				if(result instanceof List){
					callback.onSuccess(result);
				}else{
					callback.onFailure(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 解析大神信息
	 * @param jsonString
	 * @return
	 */
	public static List<IHomeBean> parseBigGodInfoBeans(Context context,String jsonString) {
		// Returns null for an empty string; on a JSON error it returns the entries parsed before
		// the error.
		List<IHomeBean> infoBeans = null;
		if (!TextUtils.isEmpty(jsonString)) {
			infoBeans = new ArrayList<IHomeBean>();
			try {
				JSONArray array = new JSONArray(jsonString);
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HomeGodBean bean = new HomeGodBean();
						bean.setUserId(array.getJSONObject(i).optString("userid"));
						bean.setNickname(array.getJSONObject(i).optString("nickname"));
						bean.setHeadSmallUrl(array.getJSONObject(i).optString("avatar_url"));
						// Medal icons are one comma-separated string, e.g. "a,b" gives two medals;
						// split returns at least one element, so a missing field still yields one
						// medal entry.
						String[] icons = array.getJSONObject(i).optString("medal_icon").split(",");
						List<MedalBean> beans = null;
						if(icons!=null&&icons.length>0){
							beans=new ArrayList<MedalBean>();
							for(int j=0;j<icons.length;j++){
								MedalBean item = new MedalBean();
								item.setMedalIconUrl(icons[j]);
								beans.add(item);
							}
						}
						bean.setMedalList(beans);
						bean.setDescribe(array.getJSONObject(i).optString("reason"));
						infoBeans.add(bean);
						// Only the first god gets a header, built from its home type.
						if(i == 0){
							bean.head=HeadBean.build(context,bean.getHomeType());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoBeans;
	}
	
	/**
	 * 删除首页缓存的数据
	 * @param context
	 */
	public static void deleteHomeCache(Context context){
		// Clears the topic rows and the four per-user string caches of the current user; the total
		// channel count and the hot-head entry are left alone.
		ChannelMsgDBlHelperImpl.deleteHomePageData(context);
		saveMyGameInfo(context,"");
		saveChannelCache(context,"");
		saveGodCache(context,"");
		saveUserCache(context,"");
	}
	
	/**
	 * 解析飘黄的配置
	 * @param context
	 * @return 返回飘黄的集合
	 */
	public static List<GameGroupEventsMessage> parseEventsMessages(Context context){
		// Returns null when the cache is empty; on a JSON error it returns the entries parsed so
		// far.
		String hotHeadStr = DataHelper.getHotDeta(context);
		List<GameGroupEventsMessage> EventsMessages = null;
		if(!TextUtils.isEmpty(hotHeadStr)){
			EventsMessages = new ArrayList<GameGroupEventsMessage>();
			try {
				JSONArray jsonArray = new JSONArray(hotHeadStr);
				if(null != jsonArray && jsonArray.length() > 0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						GameGroupEventsMessage eventMessage = new GameGroupEventsMessage();
						eventMessage.setGroupID(object.optString("head_id"));
						// Missing fields fall back to color 1, goto type 1 and sort id "0".
						eventMessage.setColorType(object.optInt("head_title_color",1));
						eventMessage.setEventsName(object.optString("head_title"));
						eventMessage.setEventsTitleTxt(object.optString("head_content"));
						eventMessage.setGotoUrl(object.optString("head_goto_args"));
						eventMessage.setType(object.optInt("head_goto_type",1));
						eventMessage.setSortId(object.optString("head_sort_id","0"));
						EventsMessages.add(eventMessage);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return EventsMessages;
	}
	
/******************************数据存储方式*****************************************/
	/**
	 * 保存总频道数
	 * @param context
	 * @param channelNum
	 */
	private static void saveChannelTotalNum(Context context,int channelNum){
		// Stored as decimal text, so parseInt in getChannelTotalNum reads it back unchanged.
		c_preference.set(context, CACHE_CHANNEL_TOTAL_NUM, channelNum+"");
	}
	/**
	 * 获取保存的频道总数
	 * @param context
	 * @return
	 */
	public static int getChannelTotalNum(Context context){
		// Stays 0 when nothing was stored, which disables the placeholder checks that compare
		// against it.
		int channelNum=0;
		String channelNumStr = c_preference.get(context, CACHE_CHANNEL_TOTAL_NUM);
		if(!TextUtils.isEmpty(channelNumStr)){
			channelNum=Integer.parseInt(channelNumStr);
		}
		return channelNum;
	}
	
	/**
	 * 保存飘黄热点信息
	 * @param context
	 * @param jsonData
	 */
	private static void saveHotDeta(Context context, String jsonData) {
		c_preference.set(context, CACHE_HOME_HOT, jsonData);
	}

	/**
	 * 获取热点数据
	 * @param context
	 * @return
	 */
	private static String getHotDeta(Context context) {
		return c_preference.get(context, CACHE_HOME_HOT);
	}

	/**
	 * 保存我的的游戏数据
	 * 
	 * @param context
	 * @param jsonData
	 */
	private static void saveMyGameInfo(Context context,String jsonData) {
		c_preference.set(context, CACHE_HOME_MY_GAME+UserInfoBean.getUserId(context), jsonData);

	}
	/**
	 * 获取保存的我的游戏信息
	 * @param context
	 * @return
	 */
	private static String getMyGameInfo(Context context) {
		return c_preference.get(context, CACHE_HOME_MY_GAME+UserInfoBean.getUserId(context));

	}
	/**
	 * 保存频道数据，增加
	 * @param context
	 * @param channelStr
	 */
	private static void saveChannelCacheByAdd(Context context ,String channelStr) throws JSONException {
		// Merges two JSON array strings as text: the old array loses its closing bracket, the new
		// one loses its opening bracket, and a comma joins them. Old "[{a}]" plus new "[{b}]"
		// gives "[{a}" + "," + "{b}" + "]" = "[{a},{b}]"; duplicates across pages are kept.
		String oldStr = getChannelCache(context);
		if(TextUtils.isEmpty(oldStr)){
			saveChannelCache(context,channelStr);
		}else{
			StringBuilder builder = new StringBuilder();
			builder.append(oldStr.trim().substring(0, oldStr.length()-1));
			builder.append(",");
			builder.append(channelStr.trim().substring(1, channelStr.length()-1));
			builder.append("]");
			saveChannelCache(context,builder.toString());
		}
	}
	/**
	 * 保存频道信息
	 * @param context
	 * @param channelJson
	 */
	private static void saveChannelCache(Context context,String channelJson){
		c_preference.set(context, CACHE_HOME_CHANNEL+UserInfoBean.getUserId(context), channelJson);

	}
	/**
	 * 获取频道信息
	 * @param context
	 * @return
	 */
	private static String getChannelCache(Context context){
		return c_preference.get(context, CACHE_HOME_CHANNEL+UserInfoBean.getUserId(context));
	}
	/**
	 * 保存大神信息
	 * @param context
	 * @param jsonData
	 */
	private static void saveGodCache(Context context, String jsonData) {
		c_preference.set(context, CACHE_HOME_GOD+UserInfoBean.getUserId(context), jsonData);

	}
	/**
	 * 获取大神信息
	 * @param context
	 * @return
	 */
	private static String getGodCache(Context context) {
		return c_preference.get(context, CACHE_HOME_GOD+UserInfoBean.getUserId(context));
	}
	/**
	 * 保存用户信息(增加)
	 * @param context
	 * @param userJson
	 */
	private static void saveUserCacheByAdd(Context context ,String userJson) throws JSONException {
		// Same textual array merge as saveChannelCacheByAdd, for the per-user user-info array.
		String oldStr = getUserCache(context);
		if(TextUtils.isEmpty(oldStr)){
			saveUserCache(context,userJson);
		}else{
			StringBuilder builder = new StringBuilder();
			builder.append(oldStr.trim().substring(0, oldStr.length()-1));
			builder.append(",");
			builder.append(userJson.trim().substring(1, userJson.length()-1));
			builder.append("]");
			saveUserCache(context,builder.toString());
		}
	}
	/**
	 * 保存用户信息
	 * @param context
	 * @param userJson
	 */
	private static void saveUserCache(Context context, String userJson) {
		c_preference.set(context, CACHE_HOME_USER+UserInfoBean.getUserId(context), userJson);

	}
	/**
	 * 获取用户信息
	 * @param context
	 * @return
	 */
	private static String getUserCache(Context context) {
		return c_preference.get(context, CACHE_HOME_USER+UserInfoBean.getUserId(context));
	}
	/**
	 * 获取首页输入框提示信息
	 * @param context
	 * @param callback
	 */
	public static void getInputInfoHit(final Context context,final AsyncTaskCallback callback){
		//网络请求
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_GET_INPUT_INFO_2000), null, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(String str_ok) {
				// Success is detected by looking for the status-0 prefix in the raw response text
				// rather than by parsing the status; on any other response, or on error, the
				// callback is never called.
				if (str_ok.trim().contains("{\"status\":0,\"id\":2000,")) {
					try {
						String contentStr = new JSONObject(str_ok).optString("content");
						// The content is stored before the callback runs, so the hint can be read
						// back under SEARCH_QUESTION_SHOW_HIT later.
						c_preference.set(context, SEARCH_QUESTION_SHOW_HIT, contentStr);
						callback.onSuccess(contentStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void hcpo_error() {
			}
		});
	}
 
	
	/**
	 * Sizes a spacer view to the status bar height on API 19 and above; typeParam picks
	 * LayoutParams matching the parent, 1 for LinearLayout and 2 for RelativeLayout. Below API 19
	 * the spacer is hidden.
	 */
	public static void topBarPadding(View needToPaddingView,int typeParam){
		if(needToPaddingView == null){
			return;
		}
		if(Build.VERSION.SDK_INT>=19){
			// A height of 0 leaves the view as it is.
			if(BaseActivity.statusBarHeight == 0){
				return;
			}
			ViewGroup.LayoutParams relatParam = null;
			if(typeParam == 1){//线性布局父视图
				relatParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,BaseActivity.statusBarHeight);
			}else if(typeParam == 2){//相对布局父视图
				relatParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,BaseActivity.statusBarHeight);
			}
			needToPaddingView.setLayoutParams(relatParam);
		}else{
			needToPaddingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 计算两个排序的差异集合
	 * @param currenLList
	 * @param preViousList
	 * @return
	 */
	public static ArrayList<Integer> getDiffrent(List<Integer> currenLList,List<Integer> preViousList){
		// Returns the items of the current list that are absent from the previous one, in order
		// and with repeats kept: [3,1,4,3] against [1] gives [3,4,3]. Each contains call scans the
		// previous list.
		ArrayList<Integer> diffs=new ArrayList<Integer>();
		Iterator<Integer> currentIte = currenLList.iterator();
		Integer index = null;
		while(currentIte.hasNext()) {
			index = currentIte.next();
			if(!preViousList.contains(index))
				diffs.add(index);
		}
		return diffs;
	}
	
	
	/**
	 * 首页保存频道信息
	 * @param context
	 * @param userId
	 * @param channelInfoBeans
	 */
	public static void homeSaveChannelRelation(final Context context,final String userId ,final List<AttenTionChannelInfoBean> channelInfoBeans){
		// The single-thread pool runs these writes one after another in submission order; channels
		// with attention type 0 get no relation row, and today's topic count is stored as an int.
		ThreadPool.getSingleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				AttenTionChannelInfoBean infoBean= null;
				for (int i = 0; i < channelInfoBeans.size(); i++) {
					infoBean = channelInfoBeans.get(i);
					if(infoBean.getChannelAttentionType()!=0){
						ChannelRelatDbUtil.saveChannelRelation(context, userId, infoBean.getChannelAttentionType(),
								infoBean.getChannelId(), Integer.parseInt(infoBean.getTodayTopicNum()));
					}
				}
			}
		});
	}
}
