/*
 * Fetches strategy categories and entries from the server on background tasks, turns the JSON into
 * wrapper rows, and saves both locally. requestStrategyTypes returns one of two result shapes,
 * chosen by a channel_info flag: a single type with its first subtype and its entries, or a list
 * of every type with its subtypes. requestStrategyItems loads one page of entries for a subtype
 * and clears that subtype's stored entries when page is 1. Both requests use parseListItems, which
 * joins each message to its sender and queues the raw messages for saving. The grid helpers
 * regroup list rows into fixed-size groups and flatten them back.
 */
package com.oblalio.strategy_new.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategySingleWrapper;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyDataHelper {
	
	/**
	 * 解析StrategyType
	 * @param obj
	 * @return
	 */
	private static StrategyType parseType(JSONObject obj) {
		// Missing keys fall back to the empty string from optString and 0 from optInt, so an
		// incomplete category still yields a type.
		StrategyType type = new StrategyType();
		type.setChannelId(obj.optString("channel_id"));
		type.setServerId(obj.optString("server_id"));
		type.setTypeName(obj.optString("name"));
		type.setTypeId(obj.optString("id"));
		type.setIconUrl(obj.optString("icon"));
		type.setSortId(obj.optInt("sort_id"));
		
		return type;
	}

	/**
	 * 解析StrategySubType
	 * @param obj
	 * @param editAble
	 * @return
	 */
	private static StrategySubType parseSubType(JSONObject obj , boolean editAble) {

		StrategySubType subType = new StrategySubType();
		subType.setTypeId(obj.optString("id"));
		subType.setIconUrl(obj.optString("icon"));
		subType.setTypeName(obj.optString("name"));
		subType.setSortId(obj.optInt("sort_id"));
		subType.setShowMode(obj.optString("show_mode"));
		// The flags arrive as ints; only the value 1 counts as true, so any other or absent value
		// reads as false.
		subType.setTesting(obj.optInt("testing") == 1);
		subType.setNew(obj.optInt("is_new") == 1);
		subType.setGotoType(obj.optInt("goto_type"));
		subType.setMsgUuid(obj.optString("uuid"));
		// Edit permission comes from the caller, which passes the channel-level is_strategy_god
		// flag, not from the subtype JSON.
		subType.setEditAble(editAble);
		
		return subType;
	}
	
	/**
	 * 解析列表数据
	 * @param context
	 * @param strategyArray
	 * @param userArray
	 * @param showType
	 * @return
	 */
	private static ArrayList<StrategyWrapper> parseListItems(final Context context ,JSONArray strategyArray, JSONArray userArray, int showType) {
		ArrayList<StrategyWrapper> data = new ArrayList<StrategyWrapper>();
		
		// 解析user_info
		Map<String, SimpleUserInfoBean> userMap = null;
		// Builds a userId-to-user lookup; if no users parse, userMap stays null and no entry is
		// added below.
		List<SimpleUserInfoBean> infos = MessageHelper.parseUserInfoToArray(context, userArray);
		if (infos != null && !infos.isEmpty()) {
			userMap = new HashMap<String, SimpleUserInfoBean>();
			for (SimpleUserInfoBean user : infos) {
				// A repeated user id keeps the later user.
				userMap.put(user.getUserId(), user);
			}
		}
		
		if (strategyArray != null && strategyArray.length() > 0) {
			List<ChannelMessageInfo> saveInfos = new ArrayList<ChannelMessageInfo>();
			for (int i = 0, length = strategyArray.length(); i < length; i++) {
				JSONObject obj = strategyArray.optJSONObject(i);
				StrategyItemWrapper item = new StrategyItemWrapper();
				
				// Each entry's message string is parsed against the current user's id; every
				// parsed message is queued for saving, even when its entry is dropped below.
				ChannelMessageInfo chatInfo = MessageHelper.parseOneMessageWithSplitStr(obj.optString("one_message"),UserInfoBean.getUserId(context));
				saveInfos.add(chatInfo);

				item.detail = MessageHelper.convertChannelInfoToChannelDetail(context, chatInfo);
				// 保存详情的已读数据
				TopicIsReadDbHelper.getIntance().saveReadData(context, item.detail);
				
				// An entry is kept only when there is a user map and the detail converted; its
				// user can still be null when the sender is absent from user_info.
				if (userMap != null && item.detail != null) {
					item.user= userMap.get(item.detail.getSendUserId());
					StrategyWrapper wrapper = new StrategyWrapper(showType , item);
					data.add(wrapper);
				}
			}
			
			final List<ChannelMessageInfo> saves = saveInfos;
			// The whole batch is written in one task on the shared pool under the strategy message
			// class, off the calling thread.
			ThreadPool.getSingleThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(context, saves, MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
				}
			});
		}
		
		// Returns an empty list, never null, when there are no entries.
		return data;
	}
	
	/**
	 * 发起攻略类型、攻略子类型请求
	 * @param con
	 * @param channel
	 * @param limit
	 * @param callback
	 */
	public static void requestStrategyTypes(Context con ,  ChannelBean channel  , int limit ,  final AsyncTaskCallback callback , boolean isFw) {
		// Returns without calling back when any required argument is null, so a caller waiting on
		// the callback hears nothing.
		if (con == null || channel == null || callback == null) {
			return;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(con));
		map.put("channel_id", channel.getChannelId());
		map.put("server_id", channel.getChannelServerId());
		map.put("limit", limit);
		map.put("did", DataUtils.getDid(con));
		map.put("is_fw", isFw? "1" : "0");
		
		// The application context is captured so the background task does not keep a reference to
		// the caller's context.
		final Context mContext = con.getApplicationContext();
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				String parma = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_GET_STRATEGY_TYPES_1407);
				String result = HttpExecutor.httpsPost(null, parma, map);
				// Any nonzero status skips parsing and returns null, which leads to onFailure.
				int status = HttpPostImpl.parseResultStatus(result);
				try {
					if (status == 0) {
						JSONObject object = new JSONObject(result).optJSONObject("content");
						
						// 隶属于此频道的攻略
						boolean isStrategy = (object.optJSONObject("channel_info").optInt("is_strategy") == 1);
						
						// 如果是顶级用户 就拥有编辑攻略的最高权限
						JSONObject channel_info = object.optJSONObject("channel_info");
						boolean isHyper = (channel_info.optInt("is_strategy_god") == 1);
						
						JSONArray typeArray = object.optJSONArray("category");
						
						// When the channel holds its own strategy, only the first category and its
						// first sub_category are used; if either is missing, the task returns null
						// and onFailure runs.
						if (isStrategy) {
							JSONObject typeObj = typeArray == null ? null : typeArray.optJSONObject(0);
							if (typeObj == null) {
								return null;
							}
							
							// 解析StrategyType
							StrategyType type = parseType(typeObj);
							
							JSONArray subTypeArray = typeObj.optJSONArray("sub_category");
							JSONObject obj = subTypeArray == null ? null : subTypeArray.optJSONObject(0);
							if (obj == null) {
								return null;
							}
							
							final String channel_id = channel.getChannelId();
							
							StrategySubType subType = parseSubType(obj, isHyper);
							
							final StrategySingleWrapper wrapper = new StrategySingleWrapper();
							wrapper.subType = subType;
							wrapper.type = type;

							int itemShowType = 0;
							// show_mode 1 means grid. Any other value means list, including a
							// missing one, which optString reads as an empty string.
							if (subType.getShowMode().equals("1")) {// 网格
								itemShowType = StrategyWrapper.TYPE_GRID;
								
							} else {// 列表
								itemShowType = StrategyWrapper.TYPE_LIST;
							
							}
							
							// 移除攻略数据
							ThreadPool.getSingleThreadPool().execute(new Runnable() {
								public void run() {
									// Deletes this channel's stored entries. It is queued before
									// parseListItems queues the new save on the same pool, so the
									// delete lands first only if that pool runs tasks in
									// submission order.
									ChannelMsgDBlHelperImpl.deleteStrategyByChannelId(mContext, channel_id);
								}
							});

							// 解析攻略
							JSONArray strategyArray = object.optJSONArray("strategy");
							// 解析攻略user_info
							JSONArray userinfoArray = object.optJSONArray("user_info");
							wrapper.details = parseListItems(mContext, strategyArray, userinfoArray, itemShowType);
							
							List<StrategyType> strategyTypes = new ArrayList<StrategyType>();
							List<StrategySubType> subTypes = new ArrayList<StrategySubType>();
							subTypes.add(subType);
							// The type carries exactly this one subtype, and that is what
							// saveTypes stores.
							type.setDetailTypes(subTypes);
							strategyTypes.add(type);
							
							// 移除攻略类型
							StrategyTypeDao.delTypesByChannelId(mContext, channel_id);
							// The channel's stored types are replaced on this background thread,
							// delete first and then insert, each call holding the DAO's class
							// lock.
							StrategyTypeDao.saveTypes(mContext, strategyTypes);
							
							return wrapper;
						} else {
							// Otherwise every category becomes a TYPE_ALL row, and all of its
							// subtypes get the same isHyper edit flag.
							List<StrategyWrapper> data = new ArrayList<StrategyWrapper>();
							for (int i = 0, length = typeArray == null ? 0 : typeArray.length(); i < length; i++) {
								JSONObject typeObj = typeArray.optJSONObject(i);
								StrategyType type = parseType(typeObj);

								JSONArray subTypeArray = typeObj.optJSONArray("sub_category");
								List<StrategySubType> subTypes = new ArrayList<StrategySubType>();
								// A category without a sub_category array is left out of both the
								// result and storage.
								if (subTypeArray != null) {
									for (int k = 0, length2 = subTypeArray.length(); k < length2; k++) {
										JSONObject obj = subTypeArray.optJSONObject(k);
										StrategySubType subType = parseSubType(obj, isHyper);
										subTypes.add(subType);
									}
									type.setDetailTypes(subTypes);
									
									StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_ALL, type);
									data.add(wrapper);
								}
								
							}
							
							// 移除攻略类型
							StrategyTypeDao.delTypesByChannelId(mContext, channel.getChannelId());
							// saveTypes takes the wrappers directly and unwraps each obj as a
							// StrategyType.
							StrategyTypeDao.saveTypes(mContext, data);
							return data;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSON error and a nonzero status both end here with null.
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						// Only the two shapes built above reach onSuccess; any other non-null
						// result calls neither callback.
						if (result instanceof ArrayList) {
							callback.onSuccess(result);
						} else if (result instanceof StrategySingleWrapper) {
							callback.onSuccess(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailure(null);
					}
				} else {
					callback.onFailure(null);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 发起攻略类型、攻略子类型请求
	 * @param con
	 * @param channel
	 * @param limit
	 * @param callback
	 */
	public static void requestStrategyTypes(Context con ,  ChannelBean channel  , int limit ,  final AsyncTaskCallback callback) {
		// Same request with isFw false.
		requestStrategyTypes(con, channel, limit, callback, false);
	}
	
	/**
	 * 加载攻略item数据
	 * @param context  Context
	 * @param channel  此item所属的频道
	 * @param typeId  此item所属的子类型
	 * @param page  当前页数
	 * @param limit  请求数量
	 * @param showType  显示模式为 列表  或者  网格
	 * @param callback  回调
	 */
	public final static void requestStrategyItems(final Context context , final ChannelBean channel 
			, final String typeId , final int page , final int limit ,
			final int showType,  final AsyncTaskCallback callback, boolean isFw) {
		
		// Unlike requestStrategyTypes, nothing is null-checked here, and context and channel are
		// used at once.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		map.put("channel_id", channel.getChannelId());
		map.put("server_id", channel.getChannelServerId());
		map.put("category_id", typeId);
		map.put("page", page);
		map.put("limit", limit);
		map.put("is_fw", isFw? "1" : "0");
		
		final Context mContext = context.getApplicationContext();
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				ArrayList<StrategyWrapper> data = null;
				String parma = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_GET_STRATEGY_ITEMS_1408);
				String result = HttpExecutor.httpsPost(null, parma, map);
				int status = HttpPostImpl.parseResultStatus(result);
				if (status == 0) {
					try {
						JSONObject object = new JSONObject(result).optJSONObject("content");
						
						 // Only the first page clears this subtype's stored entries, so later
						 // pages add to what page 1 stored.
						 if (page == 1) {
							// 移除攻略数据
							ThreadPool.getSingleThreadPool().execute(new Runnable() {
								public void run() {
									ChannelMsgDBlHelperImpl.deleteStrategyByTypeId(mContext, typeId);
								}
							});
						 }

						// 解析攻略
						JSONArray strategyArray = object.optJSONArray("strategy");
						// 解析攻略user_info
						JSONArray userinfoArray = object.optJSONArray("user_info");
						data = parseListItems(mContext, strategyArray, userinfoArray, showType);
						
					} catch (JSONException e) {
						data = null;
						e.printStackTrace();
					}
				}
				// data stays null on a nonzero status or a JSON error, which routes to onFailure
				// with null.
				return data;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// An empty list still counts as success.
				if (result instanceof List) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(result);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 加载攻略item数据
	 * @param context  Context
	 * @param channel  此item所属的频道
	 * @param typeId  此item所属的子类型
	 * @param page  当前页数
	 * @param limit  请求数量
	 * @param showType  显示模式为 列表  或者  网格
	 * @param callback  回调
	 */
	public final static void requestStrategyItems(final Context context , final ChannelBean channel 
			, final String typeId , final int page , final int limit ,
			final int showType,  final AsyncTaskCallback callback) {
		// Same request with isFw false.
		requestStrategyItems(context, channel, typeId, page, limit, showType, callback, false);
	}
	
	
	/**
	 * list转换为 grid 模式
	 * @param data
	 * @param itemNums
	 */
	public final static List<StrategyWrapper> parseItemsToGridItems(List<StrategyWrapper> data , int itemNums) {
		List<StrategyWrapper> gridItems = new ArrayList<StrategyWrapper>();
		if (data != null && !data.isEmpty()) {
			List<StrategyItemWrapper> items = null;
			for (int i = 0 ; i < data.size() ; i++) {
				// itemNums must be positive because it is the modulo divisor. Each index divisible
				// by itemNums opens a new group, and the items that follow go into that group. For
				// example, 7 items with itemNums 3 give groups of 3, 3 and 1.
				if (i % itemNums == 0) {
					items = new ArrayList<StrategyItemWrapper>();
					
					StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_GRID  , items);
					gridItems.add(wrapper);
				}
				
				// Each input row's obj must be a StrategyItemWrapper, as in list-mode rows, or the
				// cast throws.
				StrategyItemWrapper item = (StrategyItemWrapper) data.get(i).obj;
				items.add(item);
			}
		}
		
		return gridItems;
	}
	
	/**
	 * list转换为grid模式 , 根据追加数据集合，重新组装gridItems
	 * @param data
	 * @return
	 */
	public final static List<StrategyWrapper> parseITemsToGridItemsByAppend(List<StrategyWrapper> data , List<StrategyWrapper> gridItems , int itemNums) {
		
		// 把gridItems转换成没有分组的数据集合
		List<StrategyWrapper> items = parseGridItemsToItems(gridItems);
		// Flattening first lets the last partial group fill up: a grid of 3, 3 and 1 plus 4 new
		// items regroups as 3, 3, 3 and 2.
		items.addAll(data);
		
		// 重新组装gridItems
		return parseItemsToGridItems(items, itemNums);
	}
	
	/**
	 * 把gridItems转换成List
	 * @param items
	 * @return
	 */
	public final static List<StrategyWrapper> parseGridItemsToItems(List<StrategyWrapper> items) {
		List<StrategyWrapper> temp = new ArrayList<StrategyWrapper>();
		if (items != null && !items.isEmpty()) {
			for (StrategyWrapper wrapper : items) {
				// Only grouped rows are expanded, each item becoming a TYPE_LIST row; wrappers
				// whose obj is not a List are dropped.
				if (wrapper.obj instanceof List) {
					ArrayList<StrategyItemWrapper> detail = (ArrayList<StrategyItemWrapper>)wrapper.obj;
					for (StrategyItemWrapper item : detail) {
						StrategyWrapper strategyWrapper = new StrategyWrapper(StrategyWrapper.TYPE_LIST , item);
						temp.add(strategyWrapper);
					}
				}
			}
		} else {
			// Null or empty input is returned as the same reference, so the result can be null.
			temp = items;
		}
		
		return temp;
	}
}
