/*
 * Shows a user's collected items (posts and strategy entries) in a paged list. onLoadData first
 * fills topicMessage on a worker thread from the collection rows cached in the database for
 * userId. onReqeustServerData then fetches pages of 18 from the server, and a page-1 response
 * replaces both the list and the cached rows. Broadcast receivers and an EventBus handler keep
 * that same list in step with deletions and edits made elsewhere, removing or patching entries and
 * the cache before notifying listAdapter. The list and adapter are created at the start of
 * onLoadData, and the receivers, item listener and event handler are only registered at its end.
 */
package com.oblalio.settings.userinfo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.bean.CollectionMessageInfoBean;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;
import com.oblalio.settings.userinfo.adpter.MyCollectionAdapter;
import com.oblalio.settings.userinfo.bean.MyCollectionBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectFragment extends BaseUserInfoFragment {

	/**
	 * Backing list shared with listAdapter; every change is followed by notifyDataSetChanged on
	 * the main thread. It is null until onLoadData runs.
	 */
	private List<MyCollectionBean> topicMessage;
	/**
	 * Written by the cache-loading worker thread and read by the main-thread runnable that thread
	 * posts; it stays null when the cache has no rows, so nothing is added.
	 */
	private List<MyCollectionBean> topicMessageThread;
	private MyCollectionAdapter listAdapter;

	/**
	 * Static, so every instance shares it; share result tips are shown only while it is true, and
	 * onResume sets it to true.
	 */
	public static boolean isNowActivity = true;

	/**
	 * Next page to request, starting at 1; a refresh resets it to 1 and each successful response
	 * advances it by one.
	 */
	private int topicPage = 1;
	/**
	 * Page size sent to the server and also the threshold for hasMore: a page shorter than this
	 * marks the end of the data.
	 */
	private final int topicmLimit = 18;

	private boolean hasMore = true;

	/***
	 * 广播
	 ****/
	/** 帖子点赞,删除的信息的广播 **/
	BroadcastReceiver likeTopicDeleteMessageBoradcast = new BroadcastReceiver() {

		// Acts only when the profile shown is the signed-in user's. It removes the first entry
		// whose main uuid or first reply uuid equals the broadcast uuid, then drops that uuid from
		// the cache and refreshes the adapter.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean b_flag_delete = false;
				if (UserInfoBean.isUserId(getActivity(), userId)) {
					String uuid = intent.getStringExtra("uuid");
					if (!TextUtils.isEmpty(uuid)) {
						for (int i = 0; i < topicMessage.size(); i++) {
							if (topicMessage.get(i).getMessageMain() != null) {
								if (topicMessage.get(i).getMessageMain().getChannelMainMsg().getMainUuid().equals(uuid)) {
									b_flag_delete = true;
									topicMessage.remove(i);
									break;
								} else if (topicMessage.get(i).getMessageMain().getReplyMsg1() != null) {
									if (topicMessage.get(i).getMessageMain().getReplyMsg1().getReplyUuid().equals(uuid)) {
										b_flag_delete = true;
										topicMessage.remove(i);
										break;
									}
								}
							}
						}
						// The empty view is shown whenever the list is empty after the scan, even
						// if nothing matched this time.
						if (topicMessage != null && topicMessage.size() <= 0) {
							loadingStatues(STATUS_VIEW_EMPTY);
						}
						if (b_flag_delete) {
							CollectionOrTopicInfoDbUtil.delelteSingleCollectionTopic(context, userId, uuid, 2);
							listAdapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	};

	/** 帖子删除 主贴或回复的广播 **/
	BroadcastReceiver deleteMessageBoradcast = new BroadcastReceiver() {

		// Runs for any userId. Every entry matching on main uuid is removed, because i-- re-checks
		// the index the next item slid into; a match on the reply uuid removes that one entry and
		// stops the scan.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String uuid = intent.getStringExtra("uuid");
				boolean b_flag_delete = false;
				if (!TextUtils.isEmpty(uuid)) {
					for (int i = 0; i < topicMessage.size(); i++) {
						if (topicMessage.get(i).getMessageMain() != null) {
							if (topicMessage.get(i).getMessageMain().getChannelMainMsg().getMainUuid().equals(uuid)) {
								b_flag_delete = true;
								topicMessage.remove(i);
								i--;
							} else if (topicMessage.get(i).getMessageMain().getReplyMsg1() != null) {
								if (topicMessage.get(i).getMessageMain().getReplyMsg1().getReplyUuid().equals(uuid)) {
									b_flag_delete = true;
									topicMessage.remove(i);
									break;
								}
							}
						}
					}
					if (topicMessage != null && topicMessage.size() <= 0) {
						loadingStatues(STATUS_VIEW_EMPTY);
					}
					if (b_flag_delete) {
						CollectionOrTopicInfoDbUtil.delelteSingleCollectionTopic(context, userId, uuid, 2);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/** 攻略，文章删除 删除strategy信息的广播 **/
	BroadcastReceiver deleteCollectInfoBoradcast = new BroadcastReceiver() {

		// Matches entries by strategy URL rather than uuid; the first match is removed, deleted
		// from the cache and the adapter refreshed before the loop stops.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (UserInfoBean.isUserId(getActivity(), userId)) {
					String strategyUrl_Str = intent.getStringExtra("strategy_url");
					if (!TextUtils.isEmpty(strategyUrl_Str)) {
						for (int i = 0; i < topicMessage.size(); i++) {
							if (topicMessage.get(i).getCollectInfo() != null) {
								if (topicMessage.get(i).getCollectInfo().getStrategyUrl().equals(strategyUrl_Str)) {
									topicMessage.remove(i);
									CollectionOrTopicInfoDbUtil.delelteSingleCollectionStrategy(context, userId, strategyUrl_Str, 2);
									listAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						if (topicMessage != null && topicMessage.size() <= 0) {
							loadingStatues(STATUS_VIEW_EMPTY);
						}
					}
				}

			}
		}
	};

	/** 微信分享成功 **/
	BroadcastReceiver weChatShareSuccessBoradcast = new BroadcastReceiver() {

		// The tip appears only while the static isNowActivity is true.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (isNowActivity) {
					showTips("分享成功");
				}
			}
		}
	};

	/** 微信分享失败 **/
	BroadcastReceiver weChateShareFailBoradcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (isNowActivity) {
					showTips("分享失败");
				}
			}
		}
	};

	/** 注册广播 **/
	private void initBroadCast() {

		// 过滤自己删除帖子
		getActivity().registerReceiver(likeTopicDeleteMessageBoradcast,
				new IntentFilter(MyselfBroadcastHelper.LIKE_TOPIC_DELETE_MESSAGE_BROADCAST));

		// 删除帖子广播过滤
		registerAppReceiver(deleteMessageBoradcast,
				new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));

		// 攻略删除广播过滤
		getActivity().registerReceiver(deleteCollectInfoBoradcast,
				new IntentFilter("delete_collect_info_Boradcast"));

		// 微信分享成功广播
		registerAppReceiver(weChatShareSuccessBoradcast,
				new IntentFilter("weChate_share_success_Boradcast"));

		// 微信分享失败广播
		registerAppReceiver(weChateShareFailBoradcast,
				new IntentFilter("weChate_share_fail_Boradcast"));

	}

	/** 注册仅接收本应用广播的接收者 **/
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 and later the receivers are registered with RECEIVER_NOT_EXPORTED, so only
		// this app can deliver these actions. Older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Unregisters the same five receivers initBroadCast registered; unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, and onDestroy calls this
	 * only when isInit is set.
	 */
	private void unBroadCast() {
		getActivity().unregisterReceiver(likeTopicDeleteMessageBoradcast);
		getActivity().unregisterReceiver(deleteMessageBoradcast);
		getActivity().unregisterReceiver(deleteCollectInfoBoradcast);
		getActivity().unregisterReceiver(weChatShareSuccessBoradcast);
		getActivity().unregisterReceiver(weChateShareFailBoradcast);
	}

	/***************************************************************************
	 * eventBus
	 ********************************************************************************/

	/** EventBus回调方法 对详情的修改 刷新我的收藏界面 **/
	public void onEvent(CollectionEventBusBean collectionEventBus) {
		// Only the sync operation type does anything. Each entry whose main uuid matches the
		// event's main message gets that message, then each reply in the event replaces the first
		// reply of every entry with the same reply uuid. An event carrying 2 replies therefore
		// scans the whole list twice.
		if (collectionEventBus != null) {
			int i_reply_size = 0;
			if (collectionEventBus.getReply_List() != null) {
				i_reply_size = collectionEventBus.getReply_List().size();
			}
			switch (collectionEventBus.getOprateType()) {
			case CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA:
				// 修改
				for (int i = 0; i < topicMessage.size(); i++) {
					if (topicMessage.get(i).getMessageMain() != null) {
						if (collectionEventBus.getMainMessage().getMainUuid().equals(topicMessage.get(i).getMessageMain().getChannelMainMsg().getMainUuid())) {
							topicMessage.get(i).getMessageMain().setChannelMainMsg(collectionEventBus.getMainMessage());
						}
					}
				}

				if (i_reply_size > 0) {
					for (int i = 0; i < i_reply_size; i++) {
						for (int j = 0; j < topicMessage.size(); j++) {
							if (topicMessage.get(j).getMessageMain() != null) {
								if (topicMessage.get(j).getMessageMain().getReplyMsg1() != null) {
									if (collectionEventBus.getReply_List().get(i).getReplyUuid().equals(topicMessage.get(j).getMessageMain().getReplyMsg1().getReplyUuid())) {
										topicMessage.get(j).getMessageMain().setReplyMsg1(collectionEventBus.getReply_List().get(i));
									}
								}
							}
						}
					}
				}
				listAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 主贴事件的回调，此处不做处理
	 * 
	 * @param simpleBean
	 */
	public void onEvent(MainMsgSimpleEventBusBean simpleBean) {

	}

	/**
	 * Turns one server response into list beans. An empty response, or one that fails
	 * isCheckJsonOk, shows tip 203 and yields an empty list. Otherwise it also parses the simple
	 * user info when a content object is present. For page 1 it replaces the cached rows for
	 * userId with this page.
	 */
	private List<MyCollectionBean> parseData(int page, String str_ok, boolean b_flag) {
		List<MyCollectionBean> list_channelMessage = new ArrayList<MyCollectionBean>();
		if (!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1) {
			List<CollectionOrTopicInfoBean> collectionTopicList = MyselfFragmentJson.parseJsonCollectionTopic(str_ok);
			try {
				JSONObject jsoObj = new JSONObject(str_ok).optJSONObject("content");
				if (jsoObj != null) {
					MessageHelper.parseSimpleUserInfo(getActivity(), str_ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Message infos are built against the signed-in user's id, but the final beans are
			// built against userId, the profile being shown.
			List<CollectionMessageInfoBean> collectionList = MyselfDataHelper.getMyCollectionMessageInfos(collectionTopicList, UserInfoBean.getUserId(getActivity()));
			list_channelMessage = MyselfDataHelper.getMyCollectionOrTopicData(getActivity(), userId, collectionList);
			if (page == 1) {
				CollectionOrTopicInfoDbUtil.delelteCollectionTopic(getActivity(), userId, 2);
				CollectionOrTopicInfoDbUtil.saveListMyCollectionAndOrTopic(getActivity(), collectionTopicList, userId, 2);
			}
		} else {
			showTips(203);
		}
		return list_channelMessage;
	}

	@Override
	public void onResume() {
		super.onResume();
		isNowActivity = true;
	}

	@Override
	public void onDestroy() {
		if (isInit) {
			EventBus.getDefault().unregister(this);
			unBroadCast();
		}
		super.onDestroy();
	}

	@Override
	protected void onLoadData(final IHandleDoneCallback callbck) {
		// The list and adapter are built first because the receivers, item listener and event
		// handler registered below all read these fields.
		topicMessage = new ArrayList<MyCollectionBean>();
		listAdapter = new MyCollectionAdapter(getActivity(), topicMessage, "ProfileMsgList", "", userId, false, true);

		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				WeLog.i("ROMAN", "DATASET CHANGED");
			}
		});

		topicListView.setAdapter(listAdapter);
		// The cache is read off the main thread, and the result is applied to topicMessage only
		// inside runMainThreadTask. callbck.onDone(true) is reported whether or not the cache had
		// rows.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CollectionOrTopicInfoBean> collectionTopicList = CollectionOrTopicInfoDbUtil.getListCollectionOrTopic(getActivity(), userId, 2);
				if (collectionTopicList != null && collectionTopicList.size() > 0) {
					List<CollectionMessageInfoBean> collectionList = MyselfDataHelper.getMyCollectionMessageInfos(collectionTopicList, UserInfoBean.getUserId(getActivity()));
					topicMessageThread = MyselfDataHelper.getMyCollectionOrTopicData(getActivity(), userId, collectionList);
				}
				runMainThreadTask(new Runnable() {

					@Override
					public void run() {
						if (topicMessageThread != null) {
							topicMessage.addAll(topicMessageThread);
							listAdapter.notifyDataSetChanged();
						}
						callbck.onDone(true);
					}
				});
			}
		}).start();

		initBroadCast();
		addListener();

		EventBus.getDefault().register(this);
	}

	private void addListener() {
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listAdapter != null) {
					// Adapter indices exclude header rows, so with one header, tapping position 3
					// opens item 2. Only type-1 entries whose main message has send status 0 open
					// a detail screen.
					int i = position - topicListView.getHeaderViewsCount();
					MyCollectionBean bean = (MyCollectionBean) listAdapter.getItem(i);
					if (bean.getType() == 1) {
						ChannelMessageDetail mainMessageDetail = bean.getMessageMain().getChannelMainMsg();
						if (mainMessageDetail.getSendStatus() == 0) {
							enterReplyActivity(false, mainMessageDetail);
						}
					}
				}
			}
		});
	}

	/**
	 * Opens the QA detail screen for QA main messages and the reply screen for others, both from
	 * the same parameters. It then reports a code chosen by message type, sent with the main uuid:
	 * 9 gives "1877", 11 gives "1888" and any other type gives "1866".
	 */
	private void enterReplyActivity(boolean showKeyBoard, ChannelMessageDetail mainMessageDetail) {
		ChannelBean mChannel = ChannelInfoDbUtil.getChannelInfo(getActivity(), mainMessageDetail.getChannelId(), UserInfoBean.getUserId(getActivity()));
		if (MsgUtils.isQAMainMessage(mainMessageDetail.getMessageType())) {
			EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel, mainMessageDetail.getMainUuid(), "ProfileMsgList", showKeyBoard);
			QAActivityEntry.enterQADetailFromMine(getActivity(), replyParamsBean, mainMessageDetail, false);
		} else {
			EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel, mainMessageDetail.getMainUuid(), "ProfileMsgList", showKeyBoard);
			MessageActivityEntry.enterReplyActivityFromMine(getActivity(), replyParamsBean, mainMessageDetail, false);
		}
		
		String uuid = mainMessageDetail.getMainUuid();
		String action = "";
		switch (mainMessageDetail.getMessageType()) {
		case 9:
			action = "1877";
			break;
		case 11:
			action = "1888";
			break;
		default:
			action = "1866";
			break;
		}
		userInfoActionReporting(action, uuid);
	}

	@Override
	protected void onReqeustServerData(final boolean isRefresh, final IHandleDoneCallback callbck) {
		// A refresh restarts at page 1; a load-more keeps the current page and reports "6719".
		if (isRefresh) {
			topicPage = 1;
		} else {
			userInfoActionReporting("6719", "na");
		}
		MyselfFragmentData.getMyselfFragmentHttp().getMyCollectInfo(getActivity(), userId, topicPage, topicmLimit, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				if (getActivity() != null) {
					try {
						// parseData has already shown the error tip for a bad response, and the
						// check below then ends the load with onDone(false) without touching the
						// list.
						List<MyCollectionBean> channel_Message_temp = parseData(topicPage, (String) object, !isRefresh);
						if (TextUtils.isEmpty((String) object) || MyselfFragmentJson.isCheckJsonOk((String) object) != 1) {
							callbck.onDone(false);
							return;
						}

						// Page 1 replaces the list, and later pages append to it.
						if (topicPage == 1) {
							topicMessage.clear();
						}
						topicMessage.addAll(channel_Message_temp);

						listAdapter.notifyDataSetChanged();

						topicPage++;

						int locad_size = 0;
						if (channel_Message_temp != null) {
							locad_size = channel_Message_temp.size();
						}
						// With a limit of 18, a page of 18 items keeps hasMore true, so the next
						// request may come back empty. A page of 12 items sets hasMore false.
						if (locad_size < topicmLimit) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						callbck.onDone(true);

					} catch (Exception e) {
						// Parsing or list errors are logged, and the load still ends with
						// onDone(true).
						e.printStackTrace();
						callbck.onDone(true);
					}
				}

			}

			@Override
			public void onFailure(Object object) {
				callbck.onDone(false);
			}
		});
	}

	@Override
	protected boolean isEmpty() {
		// Also reports empty before onLoadData has created the list.
		return topicMessage == null || topicMessage.isEmpty();
	}

	@Override
	protected boolean hasMove() {
		return hasMore;
	}

}
