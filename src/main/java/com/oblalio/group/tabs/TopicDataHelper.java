/*
 * Fetches one page of a channel's topic list over HTTPS on an AsyncTask, turns the JSON
 * message_info array into ChannelMessageMain rows, and hands the result to the callback in
 * onPostExecute. Cache writes (user info, top banner events, the message page) are queued on the
 * single-thread pool, so the callback does not wait for them. On page 1 the callback receives an
 * Object[] of {banner rows, topic rows}; on any other page it receives the topic list alone, so
 * callers must branch on the page they requested.
 */
package com.oblalio.group.tabs;

import android.content.Context;
import android.os.AsyncTask;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.GameGroupEventsMessage;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.db.impl.GameGroupEventsDBHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表 数据请求统一管理
 *
 */
public class TopicDataHelper {

	/**
	 * Comma-separated message types passed to the page-1 cache deletion, so only messages of these
	 * types are cleared before the new page is saved.
	 */
	public static final String MSG_TYPES = "1,2,3,6,9,10,11";
	
	/**
	 * 统一处理 频道 话题数据
	 * @param mContext
	 * @param channel
	 * @param listPage 分页
	 * @param pageSize 每页条数
	 * @param sortFlag 排序方式
	 * @param callback
	 */
	public static final void requestGroupTopic(final Context mContext,final ChannelBean channel,final int listPage,final int pageSize,final int sortFlag,AsyncTaskCallback callback){
		// With no channel there is nothing to query, so the caller is told of failure at once and
		// no request is made; a null callback is tolerated.
		if(channel == null){
			if(callback != null){
				callback.onFailure(null);
			}
			return ;
		}
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("serverHostId", channel.getChannelServerId());
		map.put("channelId", channel.getChannelId());
		map.put("userid", UserInfoBean.getUserId(mContext));
		map.put("page_size", pageSize);
		map.put("page", listPage);
		// hot_page_size is always sent as 0, whatever page or size is requested.
		map.put("hot_page_size", 0);
		map.put("sort", sortFlag);
		
		// The background and pool tasks capture this application context rather than mContext.
		final Context context = mContext.getApplicationContext();
		final String userId = UserInfoBean.getUserId(context);
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				final String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201), map);
				Object resultObject = null;
				// Any status other than 0 skips parsing, so resultObject stays null and the
				// callback gets onFailure.
				int statu = HttpPostImpl.parseResultStatus(result);
				if (statu == 0) {
					try {
						JSONObject content = new JSONObject(result).getJSONObject("content");
						// User info is parsed from the raw response on the pool thread and is not
						// awaited before returning rows.
						ThreadPool.getSingleThreadPool().execute(new Runnable() {
							public void run() {
								MessageHelper.parseSimpleUserInfo(context, result);
							}
						});
						List<ChannelMessageMain> infoData = new ArrayList<ChannelMessageMain>();
						JSONArray dataArray = content.optJSONArray("message_info");
						final List<ChannelMessageInfo> datas = MessageHelper.parseJson2ChannelMessageInfoList(dataArray, userId);
						for (ChannelMessageInfo messageInfo : datas) {
							ChannelMessageMain messageMain = new ChannelMessageMain();
							ChannelMessageDetail channelMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(context,messageInfo);
							messageMain.setChannelMainMsg(channelMessageDetail);
							// Each detail is recorded in the read-state store before being shown,
							// and is then marked with the new view type.
							TopicIsReadDbHelper.getIntance().saveReadData(context, channelMessageDetail);
							channelMessageDetail.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
							infoData.add(messageMain);
						}
						
						if(listPage == 1){ // 第一页 返回头部置顶广告 数据
							List<ChannelMessageMain> topData = new ArrayList<ChannelMessageMain>();
							//处理置顶广告 返回0 条 则 清空置顶图片 缓存数据
							JSONArray event = content.optJSONArray("banner_info");
							// On page 1 the banner list is rebuilt even if it is empty, so the
							// delete below clears stale cached banners.
							topData.addAll(MessageHelper.parseJson2GameGroupEventsMsgs1(event, channel.getChannelId()));
							final List<ChannelMessageMain> topSave = topData;
							ThreadPool.getSingleThreadPool().execute(new Runnable() {
								public void run() {
									// Delete then insert run in one task, so the channel's cached
									// events are replaced rather than duplicated; the page-1
									// message cache clear is queued before the save task further
									// down.
									GameGroupEventsDBHelperImpl.deleteEventsInfo1(context, channel.getChannelId());
									GameGroupEventsDBHelperImpl.insertEventsInfo1(context, topSave);
									//顶部置顶 存储完成 普通话题数据 清除消息缓存
									ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().deleteChanelMessageByPage(context, channel.getChannelId(), MSG_TYPES, 0, MsgConstants.MSG_SORT_TYPE_INTERACTTIME, listPage);
								}
							});
							// Read flags for banner events are looked up here, before the result
							// is returned, so the first render shows them.
							for(ChannelMessageMain cmm : topData){
								if(cmm instanceof GameGroupEventsMessage){
									((GameGroupEventsMessage) cmm).setRead(TopicIsReadDbHelper.getIntance().checkIsExist(context, ((GameGroupEventsMessage) cmm).getEventId()));
								}
							}
							// For example, listPage 1 yields {topData, infoData}, while listPage 2
							// yields only infoData.
							resultObject = new Object[] { topData,infoData };
						}else{
							resultObject = infoData;
						}
						//存储普通聊天 话题数据
						ThreadPool.getSingleThreadPool().execute(new Runnable() {
							public void run() {
								ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(context, datas, MsgConstants.MSG_CLASSES_NORMAL, MsgConstants.MSG_SORT_TYPE_INTERACTTIME, listPage);
							}
						});
					} catch (JSONException e) {
						// Every parse call comes before resultObject is assigned, so a
						// JSONException leaves it null and onFailure is reported.
						e.printStackTrace();
					}
				}
				return resultObject;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Without a callback the result is dropped, but parsing and cache writes have
				// already been queued.
				if(callback == null){
					return;
				}
				if(result != null){
					callback.onSuccess(result);
				}else{
					callback.onFailure(null);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
