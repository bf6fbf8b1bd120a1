/*
 * Shows the user's reply-topic list, first from a local cache and then from paged server requests.
 * onLoadData builds a fresh list and adapter, fills them from the cached type-0 rows on a worker
 * thread, and registers a delete broadcast receiver and an EventBus subscriber.
 * onReqeustServerData fetches one page at a time: parseData validates the response and re-caches
 * page 1, and checkDataRepeat merges the rows into topicMessage. Deletes and reply-sync events
 * then change that same list in place, and onDestroy undoes both registrations.
 */
package com.oblalio.settings.userinfo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.settings.adapter.MyReplyTopicAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.bean.CollectionMessageInfoBean;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyReplyTopicFragment extends BaseUserInfoFragment {
	/**
	 * Next page to request, starting at 1; a refresh resets it and each successful response
	 * advances it.
	 */
	private int topicPage = 1;
	/**
	 * Page size sent to the server, and also the threshold that decides hasMore.
	 */
	private final int topicmLimit = 18;
	private MyReplyTopicAdapter listAdapter;
	/**
	 * Backing list of the adapter; onLoadData replaces list and adapter together, so other methods
	 * change it only in place.
	 */
	private List<ChannelMessageMain> topicMessage = new ArrayList<ChannelMessageMain>();
	/**
	 * Written on the worker thread in onLoadData and read on the main thread; when the cache has
	 * no rows it keeps the list it already held.
	 */
	private List<ChannelMessageMain> topicMessageThread = new ArrayList<ChannelMessageMain>();
	
	/**
	 * Removes the first row whose main message or first reply carries the broadcast uuid, then
	 * deletes the matching cache row.
	 */
	BroadcastReceiver deleteMessageBoradcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String uuid = intent.getStringExtra("uuid");
				if(!TextUtils.isEmpty(uuid)){
					boolean b_flag_delete = false;
					for(int i = 0;i<topicMessage.size();i++){
						if(topicMessage.get(i).getChannelMainMsg().getMainUuid().equals(uuid)){
							b_flag_delete = true;
							topicMessage.remove(i);
							break;
						}else if(topicMessage.get(i).getReplyMsg1() != null && topicMessage.get(i).getReplyMsg1().getReplyUuid().equals(uuid)){
							b_flag_delete = true;
							topicMessage.remove(i);
							break;
						}
					}

					// The empty view is shown whenever the list ends up empty, even when no row
					// matched.
					if(topicMessage!= null && topicMessage.size()<=0){
						loadingStatues(STATUS_VIEW_EMPTY);
					}
					// Cache deletion and redraw happen only when a row was actually removed.
					if(b_flag_delete){
						/**
						 * 删除本地数据库中对应的数据
						 */
						CollectionOrTopicInfoDbUtil.delelteSingleCollectionTopic(context, userId, uuid, 0);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	private void initBroadCast(){
		// RECEIVER_NOT_EXPORTED exists only from Android 13, so older releases use the overload
		// without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(deleteMessageBoradcast, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(deleteMessageBoradcast, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}
	}	

	private void unBroadCast(){
		getActivity().unregisterReceiver(deleteMessageBoradcast);
	}

	/**
	 * Only sync operations are handled: each incoming reply sent by this user replaces the first
	 * reply of every row with the same reply uuid, and replies from other users are ignored.
	 */
	public void onEvent(CollectionEventBusBean collectionEventBus) {
		if(collectionEventBus != null){
			int i_reply_size = 0;
			if(collectionEventBus.getReply_List()!=null){
				i_reply_size = collectionEventBus.getReply_List().size();
			}
			if(collectionEventBus.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
				if(i_reply_size >0){
					for(int i =0;i < i_reply_size;i++){
						if(collectionEventBus.getReply_List().get(i).getSendUserId().equals(userId)){
							for(int j=0;j<topicMessage.size();j++){
								//判断解决方式
								if(topicMessage.get(j).getReplyMsg1()!=null&&collectionEventBus.getReply_List().get(i).getReplyUuid().equals(topicMessage.get(j).getReplyMsg1().getReplyUuid())){
									topicMessage.get(j).setReplyMsg1(collectionEventBus.getReply_List().get(i));
								}
							}
						}
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	public List<ChannelMessageMain> parseData(int page,String str_ok,boolean b_flag){
		List<ChannelMessageMain> list_channelMessage = new ArrayList<ChannelMessageMain>();
		// On an empty response, or one that fails isCheckJsonOk, tip 203 is shown and an empty
		// list is returned.
		if(!TextUtils.isEmpty(str_ok)){
			int i_code = MyselfFragmentJson.isCheckJsonOk(str_ok);
			if(i_code == 1){
				List<CollectionOrTopicInfoBean> collectionTopicList = MyselfFragmentJson.parseJsonCollectionTopic(str_ok);
				try {
					JSONObject jsoObj = new JSONObject(str_ok);
					if(jsoObj!=null){
						JSONObject content = jsoObj.optJSONObject("content");
						if(content!=null){
							// User info is parsed from the full response only when a content
							// object exists; a JSON error is printed and parsing goes on.
							MessageHelper.parseSimpleUserInfo(getActivity(), str_ok);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<CollectionMessageInfoBean> collectionList = MyselfDataHelper.getMessageInfos(collectionTopicList, UserInfoBean.getUserId(getActivity()));
				list_channelMessage = MyselfDataHelper.getCollectionOrTopicData(getActivity(), collectionList);
				// Only the first page is cached: the user's type-0 rows are deleted and then
				// replaced, so the cache mirrors the latest first page.
				if(page == 1){
					CollectionOrTopicInfoDbUtil.delelteCollectionTopic(getActivity(),userId,0);
					CollectionOrTopicInfoDbUtil.saveListCollectionAndOrTopic(getActivity(),collectionTopicList,userId,0);
				}
			}else{
				showTips(203);
			}
		}else{
			showTips(203);
		}
		return list_channelMessage;
	}
	@Override
	public void onDestroy() {
		// Undoes both registrations made in onLoadData, guarded by the inherited isInit flag;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		if(isInit){
			EventBus.getDefault().unregister(this);
			unBroadCast();
		}
		super.onDestroy();
	}

	/**
	 * Merges rows into topicMessage, skipping rows without a main message; b_type true puts new
	 * rows at the head, false appends them.
	 */
	public void checkDataRepeat(List<ChannelMessageMain> channel_Message_temp,boolean b_type){
		if(channel_Message_temp!=null&&channel_Message_temp.size()>0){
			// An empty list takes every row as is, with no duplicate check, and b_type has no
			// effect here.
			if(topicMessage!= null&&topicMessage.size()==0){
				for(ChannelMessageMain item : channel_Message_temp){
					if(item.getChannelMainMsg()!=null){
						topicMessage.add(item);
					}
				}
			}else{
				// The size is fixed before the loop, so rows added during this pass are not
				// compared with each other.
				int i_size = topicMessage.size();
				for(int i = 0;i < channel_Message_temp.size();i++){
					if(channel_Message_temp.get(i).getChannelMainMsg()!=null){
						boolean b_repeat = false;
						for(int j = 0;j < i_size;j++){
							if(channel_Message_temp.get(i).getChannelMainMsg().getMainUuid().equals(topicMessage.get(j).getChannelMainMsg().getMainUuid())){
								// A repeat needs the same main uuid and both reply pairs present
								// and equal; the same main uuid with a different first reply is
								// added as a new row.
								if(channel_Message_temp.get(i).getReplyMsg1()!=null&&topicMessage.get(j).getReplyMsg1()!=null&&channel_Message_temp.get(i).getReplyMsg1().getReplyUuid().equals(topicMessage.get(j).getReplyMsg1().getReplyUuid())
										&&channel_Message_temp.get(i).getReplyMsg2()!=null&&topicMessage.get(j).getReplyMsg2()!=null&&channel_Message_temp.get(i).getReplyMsg2().getReplyUuid().equals(topicMessage.get(j).getReplyMsg2().getReplyUuid())
										){
									b_repeat = true;
									// On a repeat the existing row takes the new main message and
									// replies, so its position is kept.
									topicMessage.get(j).setChannelMainMsg(channel_Message_temp.get(i).getChannelMainMsg());
									topicMessage.get(j).setReplyMsg1(channel_Message_temp.get(i).getReplyMsg1());
									topicMessage.get(j).setReplyMsg2(channel_Message_temp.get(i).getReplyMsg2());
								}
								// The search stops at the first row with the same main uuid,
								// whether or not the replies matched.
								break;
							}
						}

						if(!b_repeat){
							if (b_type){
								topicMessage.add(0,channel_Message_temp.get(i));
							}else{
								topicMessage.add(channel_Message_temp.get(i));
							}
						}
					}

				}
			}
		}
	}

	@Override
	protected void onLoadData(final IHandleDoneCallback callbck) {
		// A new list and adapter are made on each load, so rows left from an earlier load are
		// dropped.
		topicMessage = new ArrayList<ChannelMessageMain>();
		listAdapter = new MyReplyTopicAdapter(getActivity(),topicMessage,"ProfileMsgList","",userId,false,true,false,1);
		topicListView.setAdapter(listAdapter);
		new Thread(new Runnable() {
			public void run() {
				List<CollectionOrTopicInfoBean> collectionTopicList  = CollectionOrTopicInfoDbUtil.getListCollectionOrTopic(getActivity(), userId, 0);
				if(collectionTopicList!=null&&collectionTopicList.size()>0){
					List<CollectionMessageInfoBean> collectionList = MyselfDataHelper.getMessageInfos(collectionTopicList, UserInfoBean.getUserId(getActivity()));
					topicMessageThread = MyselfDataHelper.getCollectionOrTopicData(getActivity(), collectionList);
				}
				// The list and adapter are changed only inside this main-thread task, and the
				// callback fires even when the cache was empty.
				runMainThreadTask(new Runnable() {
					public void run() {
						if(topicMessageThread!=null){
							topicMessage.addAll(topicMessageThread);
							listAdapter.notifyDataSetChanged();
						}
						callbck.onDone(true);
					}
				});
			}
		}).start();
		// The receiver and subscriber are registered right away, while the cache read may still be
		// running.
		initBroadCast();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onReqeustServerData(final boolean isRefresh,final IHandleDoneCallback callbck) {
		if (isRefresh){
			topicPage = 1;
		}else {
			// Only load-more requests, not refreshes, report the action before fetching.
			userInfoActionReporting("6715","na");
		}
		MyselfFragmentData.getMyselfFragmentHttp().getReplySolveMsg(getActivity(), userId, topicPage, topicmLimit, new AsyncTaskCallback() {
			public void onSuccess(Object object) {
				if(getActivity() == null){
					return;
				}
				try{
					// parseData runs first and shows its own tip; the check below then reports
					// failure to the callback.
					List<ChannelMessageMain> replyTopicMessageTemp = parseData(topicPage, (String)object,!isRefresh);
					if(TextUtils.isEmpty((String)object) || MyselfFragmentJson.isCheckJsonOk((String)object) != 1){
						callbck.onDone(false);
						return;
					}
					// The first page clears the list, which also drops the rows that came from the
					// cache.
					if(topicPage == 1){
						topicMessage.clear();
					}
					checkDataRepeat(replyTopicMessageTemp,false);
					listAdapter.notifyDataSetChanged();
					topicPage ++;
					int locad_size = 0 ;
					if(replyTopicMessageTemp!=null){
						locad_size = replyTopicMessageTemp.size();
					}
					// A page shorter than the limit ends paging: 12 rows sets hasMore false, while
					// exactly 18 keeps it true, so one more request is made.
					if(locad_size< topicmLimit){
						hasMore = false;
					}else{
						hasMore = true;
					}
					callbck.onDone(true);
				}catch(Exception e){
					e.printStackTrace();
					// Any parse or merge exception is reported as a failed request.
					onFailure(object);
				}
			}

			public void onFailure(Object object) {
				callbck.onDone(false);
			}
		});
	}

	protected boolean isEmpty() {
		return(topicMessage == null || topicMessage.isEmpty());
	}
	private boolean hasMore = true;
	/**
	 * Returns the hasMore flag set by the last successful page.
	 */
	protected boolean hasMove(){
		return hasMore;
	}
}
