/*
 * Shows one channel's topic list: pinned topics first, then posts still sending or failed, then
 * normal topics. The list is filled from the local database when the screen is created and from
 * the server through TopicDataHelper on refresh or paging. Broadcasts carry send results, and
 * EventBus events carry new posts, edits, deletions and status changes; each handler finds the
 * entry in mData by main uuid, changes it and notifies the adapter. onCreateTaskLoadData must run
 * before onCreateTaskAddView, because the adapter wraps mData, mAdmins and mChannel. The receiver
 * and EventBus registration made in onActivityCreated are undone in onDestroyView.
 */
package com.oblalio.group.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.GroupBaseFragment;
import com.oblalio.group.GroupUpdateListener;
import com.oblalio.group.R;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.db.impl.GameGroupEventsDBHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicFragment extends GroupBaseFragment {

	/**
	 * Used as the page size for the local database query and for server requests; a server page
	 * shorter than this marks the list as fully loaded.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Bundle key under which the row heights are saved in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static final String KEY_HEIGHTS = "com.oblalio.group.tabs.TopicFragment.KEY_HEIGHTS";

	/**
	 * Static, so every instance of this fragment shares it; set to 1 on refresh and increased on
	 * each non-null server reply.
	 */
	public static int mPage = 1;

	/**
	 * Backing list shared with the adapter; the receiver, the event handlers and onUpdate change
	 * it in place and then call notifyDataSetChanged, so it must exist before any of them run.
	 */
	private List<ChannelMessageMain> mData;

	private TopicAdapter mAdapter;

	private NewMyListView mListView;

	/**
	 * Admin user ids split from the channel's comma-separated admin string, or null when that
	 * string is empty.
	 */
	private String[] mAdmins;

	private String userId;

	private ChannelBean mChannel;

	/**
	 * True when the database already holds main messages of types 1,2,3,6,9,10,11 for this
	 * channel; it decides whether loadLoaclData runs.
	 */
	private boolean hasLocalData;

	/**
	 * Posts that are sending or failed, taken from the database; each refresh puts them back after
	 * the pinned topics, and a post leaves this list once its send succeeds.
	 */
	private List<ChannelMessageMain> faileds;

	/**
	 * Position of the first non-pinned entry in mData, equal to the pinned count; with 3 pinned
	 * topics it is 3, and newly sent posts are inserted there.
	 */
	private int normalTopicIndex;

	// 接收消息广播
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A user's info changed: one redraw is enough when any shown topic was sent by
				// that user, so the loop stops at the first match.
				if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_USER_INFO_ACTION"
						.equals(intent.getAction())) {

					String user_id = intent.getStringExtra("user_id");
					if (!TextUtils.isEmpty(user_id)) {
						for (ChannelMessageMain data : mData) {
							if (data.getChannelMainMsg() != null) {
								if (data.getChannelMainMsg().getSendUserId()
										.equals(user_id)) {
									mAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}

				} else if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION"
						.equals(intent.getAction())) {
					// Muted while sending: stores "1" under user_prohibit_status, which
					// onItemClick checks before allowing a resend, and marks the post failed.
					int msg_type = intent.getIntExtra("msg_type", 0);
					if (MsgUtils.isMainMessage(msg_type)) {
						BroadcastData data = (BroadcastData) intent
								.getSerializableExtra("content");
						if (data != null) {
							c_preference.set(context, "user_prohibit_status",
									"1");
							resetSendStatus(data.getMsgUuId(), -1);
							WemeDialogs.showToast(getActivity()
									.getApplicationContext(), 0, 0x1e,
									getResources().getString(
											R.string.shut_up_str));
						}
					}

				} else if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"
						.equals(intent.getAction())) {
					int msg_type = intent.getIntExtra("msg_type", 0);
					if (MsgUtils.isMainMessage(msg_type)) {
						BroadcastData data = (BroadcastData) intent
								.getSerializableExtra("content");
						if (data != null) {
							// 修改发送状态
							resetSendStatus(data.getMsgUuId(), -1);
							// The post is always marked failed; the extra toast appears only for
							// the not-enough-coins error code.
							String errorCode = intent
									.getStringExtra("errorCode");
							if (AppErrorCode.HTTP_ERROR_CODE_COINS_NOT_ENOUGH_10
									.equals(errorCode)) {
								WemeDialogs
										.showShieldToast(
												getActivity().getApplication(),
												R.drawable.expression_cared_14,
												getResources()
														.getString(
																R.string.qa_coins_not_enough),
												4000);
							}
						}
					}

				} else if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"
						.equals(intent.getAction())) {
					int msg_type = intent.getIntExtra("msg_type", 0);
					if (MsgUtils.isMainMessage(msg_type)) {
						BroadcastData data = (BroadcastData) intent
								.getSerializableExtra("content");
						if (data != null && !TextUtils.isEmpty(data.getMsgUuId())) {
							// The stored row with this uuid gets interaction-time sort mode once
							// the server accepts it.
							ChannelMsgDBlHelperImpl
									.getIntanceMsgDBlHelperImpl()
									.updateOneColumn(
											context,
											"sortMode",
											String.valueOf(MsgConstants.MSG_SORT_TYPE_INTERACTTIME),
											"uuid", data.getMsgUuId());
						}

						if (data != null && (MsgUtils.isQAMainMessage(msg_type)
								|| data.getContentType() == 3002
								|| data.getContentType() != 3004)) {

						}
						// Marks the post sent, which also drops it from faileds, then shows the
						// experience dialog when task_info is present.
						if (data != null) {
							// 修改发送状态
							resetSendStatus(data.getMsgUuId(), 0);
							String taskInfo = intent.getStringExtra("task_info");
							showExpDialog(taskInfo);
						}
					}

				}
			}
		}
	};

	/**
	 * Sets the send status of the first entry whose main uuid matches (0 sent, -1 failed, 1
	 * sending). Status 0 also removes the entry from faileds so the next refresh does not reinsert
	 * it. An empty uuid changes nothing.
	 */
	private void resetSendStatus(String data_uuid, int status) {
		if (!TextUtils.isEmpty(data_uuid)) {
			for (ChannelMessageMain data : mData) {
				if (data != null && data.getChannelMainMsg() != null
						&& data_uuid.equals(data.getChannelMainMsg()
								.getMainUuid())) {
					data.getChannelMainMsg().setSendStatus(status);
					if (status == 0 && faileds != null) {
						faileds.remove(data);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	/**
	 * Parses the task info as JSON for the experience dialog; an empty string is skipped, and a
	 * parse error is caught and only printed.
	 */
	private void showExpDialog(String taskInfoStr) {
		if (!TextUtils.isEmpty(taskInfoStr)) {
			try {
				// 显示经验提升的Dialog
				WemeDialogs.showUpdateProDialog(getActivity(),
						"exp_action_id_post", new JSONObject(taskInfoStr),
						null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Handles main-message details posted on EventBus. An editTime above zero means an edit, and
	 * every entry with the same uuid is replaced, since the loop does not break. Otherwise it is a
	 * new post: a confirmation text is picked by type, type 9 is ignored entirely, and the post is
	 * inserted and the channel's topic count raised by one.
	 */
	public void onEvent(final ChannelMessageDetail channelDetailBean) {
		if (MsgUtils.isMainMessage(channelDetailBean.getMessageType())) {
			// 如果是编辑消息
			if (channelDetailBean.getEditTime() > 0) {// 修改列表中对应的帖子
				boolean isChange = false;
				for (ChannelMessageMain data : mData) {
					if (data.getChannelMainMsg() != null
							&& channelDetailBean.getMainUuid().equals(
									data.getChannelMainMsg().getMainUuid())) {
						data.setChannelMainMsg(channelDetailBean);
						isChange = true;
					}
				}
				if (isChange) {
					mAdapter.notifyDataSetChanged();
				}

			} else {

				String msg = "";
				if (MsgUtils
						.isQAMainMessage(channelDetailBean.getMessageType())) {
					msg = getResources().getString(
							R.string.msg_send_reward_topic_finish);
				} else if (channelDetailBean.getMessageType() == 9) {
					return;
				} else {

					// Content types 3002 and 3004 get the picture-topic text.
					if (channelDetailBean.getContentType() == 3002
							|| channelDetailBean.getContentType() == 3004) {
						msg = getResources().getString(
								R.string.msg_send_pic_topic_finish);

					} else {
						msg = getResources().getString(
								R.string.msg_send_topic_finish);
					}
				}

				WemeDialogs
				.showSendOkDialog(
						getActivity(),
						R.drawable.expression_cared_22,
						msg, 2000);

				ChannelMessageMain data = new ChannelMessageMain();
				channelDetailBean
						.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
				data.setChannelMainMsg(channelDetailBean);
				// Inserting at normalTopicIndex puts the post just after the pinned topics; with 2
				// pinned topics it lands at index 2, ahead of the failed and normal ones.
				mData.add(normalTopicIndex, data);
				mChannel.setTopicNumbers(mChannel.getTopicNumbers() + 1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void onEvent(MainMsgSimpleEventBusBean simpleBean) {
		switch (simpleBean.getType()) {
		// Posted by the resend path in onItemClick: the entry shows as sending (status 1) with the
		// fresh server time used for the resend.
		case MsgConstants.EVENT_BUS_TYPE_RESEND_MSG_8:
			// 如果帖子正在发送，首先修改状态为正在发送
			ChannelMessageDetail messageDetail = (ChannelMessageDetail) simpleBean
					.getObject();
			String mainUuid = messageDetail.getMainUuid();
			if (!TextUtils.isEmpty(mainUuid)) {
				for (ChannelMessageMain data : mData) {
					ChannelMessageDetail channelMainMsg = data
							.getChannelMainMsg();
					if (channelMainMsg != null
							&& mainUuid.equals(channelMainMsg
									.getMainUuid())) {
						channelMainMsg.setSendStatus(1);
						channelMainMsg.setServerTime(messageDetail
								.getServerTime());
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		// 删除帖子
		case MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6:
		// Deleted or confined post: removed from the database and the list, and the topic count is
		// lowered. The break right after the removal matters, because continuing a for-each over
		// an ArrayList after remove throws ConcurrentModificationException.
		case MsgConstants.EVENT_BUS_TYPE_CONFINE_MSG_11:
			String deletedMainUuid = (String) simpleBean.getObject();
			if (!TextUtils.isEmpty(deletedMainUuid)) {
				for (ChannelMessageMain data : mData) {
					ChannelMessageDetail channelMainMsg = data
							.getChannelMainMsg();
					if (channelMainMsg != null) {
						if (deletedMainUuid.equals(channelMainMsg
								.getMainUuid())) {

							ChannelMsgDBlHelperImpl
									.getIntanceMsgDBlHelperImpl()
									.deleteChannelMessage(getActivity(),
											deletedMainUuid);
							mData.remove(data);
							mChannel.setTopicNumbers(mChannel.getTopicNumbers() - 1);
							mAdapter.notifyDataSetChanged();

							break;
						}
					}
				}
			}
			break;
		// 游戏被删除
		case MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7:
			// Ends the host activity.
			getActivity().finish();
			break;
		case MsgConstants.EVENT_BUS_TYPE_DELETE_MSG_9:// 删除悬赏帖
			// Reward-topic deletion only removes the list entry; the database row and the topic
			// count are left as they are.
			String puUuId = (String) simpleBean.getObject();
			if (!TextUtils.isEmpty(puUuId)) {
				for (ChannelMessageMain data : mData) {
					ChannelMessageDetail channelMainMsg = data
							.getChannelMainMsg();
					if (channelMainMsg != null) {
						if (puUuId.equals(channelMainMsg.getMainUuid())) {
							mData.remove(data);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;

		}
	}

	/**
	 * Replaces the matching entry with the updated bean and saves it with currentPage. For type
	 * 10, a bean that is over is instead removed from the list and the database. The break after
	 * the match also keeps the loop from going on past a removal.
	 */
	public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
		ChannelMessageDetail bean = updateMsgStatusEventBusBean
				.getChannelMessageDetailBean();
		for (ChannelMessageMain data : mData) {
			if (data.getChannelMainMsg() != null) {
				if (bean.getMainUuid().equals(
						data.getChannelMainMsg().getMainUuid())) {
					// 添加或者更新置顶帖
					if (bean.getMessageType() == 10) {
						if (bean.isOver()) {
							mData.remove(data);
							ChannelMsgDBlHelperImpl
							.getIntanceMsgDBlHelperImpl()
							.deleteChannelMessage(
									getActivity(),
									data.getChannelMainMsg()
									.getMainUuid());
						} else {
							bean.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
							data.setChannelMainMsg(bean);
							ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(getActivity(), MessageHelper.convertChannelDetailToChannelInfo(getActivity(), bean, false), currentPage);
						}
					} else {
						bean.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
						data.setChannelMainMsg(bean);
						ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(getActivity(), MessageHelper.convertChannelDetailToChannelInfo(getActivity(), bean, false), currentPage);
					}

					mAdapter.notifyDataSetChanged();
					break;
				}

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_news_fragment, container,
				false);
		mListView = (NewMyListView) view.findViewById(R.id.group_tab_content);
		// The list takes the same id that getTabContainerId returns.
		mListView.setId(R.id.group_tab_all);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_HEIGHTS)) {
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAdapter != null) {
					// onCreateTaskAddView adds one spacer header, so list position 1 maps to
					// adapter item 0; only view type 0 rows react.
					int position2 = position - mListView.getHeaderViewsCount();
					if (position2 >= 0 && position2 < mAdapter.getCount()) {
						ChannelMessageMain channelMessageMain = mAdapter
								.getItem(position2);
						if (mAdapter.getItemViewType(position2) == 0) {// 普通帖子
							if (mAdapter.getItem(position2).getChannelMainMsg()
									.getSendStatus() == 0) {
								ChannelMessageDetail mainMessageDetail = channelMessageMain
										.getChannelMainMsg();
								// Sent posts open by type: type 6 opens a web page at the H5 url
								// titled with the channel name plus the strategy text, type 10
								// opens gift detail, and others go to the reply or QA screen.
								if (mainMessageDetail.getMessageType() == 6) {
									GameImgBean bean = new GameImgBean();
									bean.setGotoUrl(mainMessageDetail.getH5TopicUrl());
									bean.setTitle(mChannel.getChannelName() + getResources().getString(R.string.strategy));
									GameEnterActivity
											.enterGameBannerActivity(getActivity(), bean,
													false,
													GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
								} else if (mainMessageDetail.getMessageType() == 10) {
									SettingsEnterActivity.enterGiftDetailActivity(getActivity(), mainMessageDetail.getMainUuid(), mChannel.getChannelId(), mChannel.getGameId(), true);
									
								} else {
									enterReplyActivity(false,
											mainMessageDetail);								
								}
							} else if (mAdapter.getItem(position2)
									.getChannelMainMsg().getSendStatus() == -1) {
								// 先判断网络状态，如果处于断网，就不发送

								if (HttpUtil.checkNetWorkStatus(getActivity())) {// 手动重发消息
									// 先判断是否被禁言
									if ("1".equals(c_preference.get(
											getActivity(),
											"user_prohibit_status"))) {
										// A failed post can be resent only when the network is up,
										// the user is not muted and the channel account is not
										// banned.
										WemeDialogs.showToast(getActivity(), 0,
												0x1e, getResources().getString(
														R.string.shut_up_str));

									} else if (MsgUtils.isBanned(
											getActivity(),
											mChannel.getChannelId())) {// 判断是否被封号
										WemeDialogs
												.showToast(
														getActivity(),
														0,
														0x1e,
														getActivity()
																.getResources()
																.getString(
																		R.string.banned_tips_text));
									} else {
										// Resend order: a new server time so the post is not dated
										// by its old failed attempt, special characters stripped,
										// database row set to sending with that time, the RESEND
										// event so the row shows as sending, and finally the
										// broadcast that asks for the send to the server.
										ChannelMessageDetail detail = mAdapter
												.getItem(position2)
												.getChannelMainMsg();
										// 改为正在发送，从新获取serverTime，因为有可能是上次的发送失败，取时间取得比较早
										long serverTimeInMillis = ServerTimeHelper
												.getInstance(getActivity())
												.getServerTimeInMillis();
										detail.setServerTime(serverTimeInMillis);

										if (!TextUtils.isEmpty(detail
												.getMessageText())) {
											detail.setMessageText(StringUtil
													.replaceAllSpecialChar(detail
															.getMessageText()));
										}

										ChannelMsgDBlHelperImpl
												.getIntanceMsgDBlHelperImpl()
												.updateChannelMessageStatusAndServertime(
														getActivity(),
														detail.getMainUuid(),
														ChannelMessageDetail
																.toJsonString(
																		detail,
																		false),
														serverTimeInMillis,
														1);
										EventBus.getDefault().post(
												new MainMsgSimpleEventBusBean(
														MsgConstants.EVENT_BUS_TYPE_RESEND_MSG_8,
														detail));
										SendMsgBroadcastHelper
												.sendMsgToSvrBroadcast(
														getActivity(),
														detail.getMainUuid(),
														detail.getMessageType());
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Logs a statistics id chosen by message type (9, 11 or other), then opens QA detail for QA
	 * types or the reply list for all other types, both with "ChannelMainList" as source.
	 */
	private void enterReplyActivity(boolean showKeyBoard,
			ChannelMessageDetail detail) {

		String statistics_id;
		if (detail.getMessageType() == 9) {
			statistics_id = "1873";
		} else if (detail.getMessageType() == 11) {
			statistics_id = "1884";
		} else {
			statistics_id = "1863";
		}
		
		StatisticsUtil.statisticsDataHelper(getActivity().getApplication(),
				AppDefine.NA, statistics_id, AppDefine.NA,
				detail.getMainUuid(), AppDefine.NA, AppDefine.NA);
		
		if (MsgUtils.isQAMainMessage(detail.getMessageType())) {

			// 进入问答详情
			EnterReplyParamsBean enterReplyParamsBean = new EnterReplyParamsBean(
					mChannel, detail.getMainUuid(), "ChannelMainList",
					showKeyBoard);
			QAActivityEntry.enterQADetailAtivity(getActivity(),
					enterReplyParamsBean, false);
		} else {
			// 进入聊天列表和直播列表，都是按照普通的列表进入

			EnterReplyParamsBean enterReplyParamsBean = new EnterReplyParamsBean(
					mChannel, detail.getMainUuid(), "ChannelMainList",
					showKeyBoard);
			MessageActivityEntry.enterReplyActivity(getActivity(),
					enterReplyParamsBean, false);
		}
	}

	/**
	 * Registers the receiver for the four send and user-info actions, as not exported on API 33
	 * and later so other apps cannot deliver them. It then registers for EventBus, which delivers
	 * the onEvent methods.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_USER_INFO_ACTION");
		intentFilter
				.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION");
		intentFilter
				.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED");
		intentFilter
				.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(updateReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(updateReceiver, intentFilter);
		}
		EventBus.getDefault().register(this);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads the channel, user and admins, then loads local data when present. faileds ends up
	 * non-null in both branches, which onUpdate needs when it adds it to mData.
	 */
	@Override
	protected void onCreateTaskLoadData() {
		mChannel = getCurrentChannel();
		userId = UserInfoBean.getUserId(getActivity());
		mAdmins = TextUtils.isEmpty(mChannel.getChannelAdminUsers()) ? null
				: mChannel.getChannelAdminUsers().split(",");

		hasLocalData = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl()
				.isChannelHasLocalMainMsg(getActivity(),
						mChannel.getChannelId(),
						"1,2,3,6,9,10,11");
		mData = new ArrayList<ChannelMessageMain>();

		if (hasLocalData) {
			loadLoaclData();
		} else {
			faileds = new ArrayList<ChannelMessageMain>();
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		// A 12dp spacer header, which is why onItemClick subtracts the header count.
		View empty = new View(getActivity());
		empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.dp_12)));
		mListView.addHeaderView(empty);

		// Sort mode comes from the TopicScanMode preference parsed as an int, and is 0 when unset.
		int sortMode = 0;
		String topicSortMode = c_preference.get(getActivity(),
				"TopicScanMode");
		if (!TextUtils.isEmpty(topicSortMode)) {
			sortMode = Integer.parseInt(topicSortMode);
		}

		mAdapter = new TopicAdapter(getActivity(), mData, mAdmins, mChannel,
				sortMode);
		mListView.setIsRefresh(false);
		mListView.setAdapter(mAdapter);
		setUpdateListener(this, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (updateReceiver != null) {
			try {
				EventBus.getDefault().unregister(this);
				// Unregisters from EventBus and the receiver together; any exception is caught and
				// printed.
				getActivity().unregisterReceiver(updateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds mData in display order: pinned events, then sending or failed posts, then page
	 * currentPage of other topics sorted by interaction time. Each converted post is recorded as
	 * read and given the new view type.
	 */
	private void loadLoaclData() {
		List<ChannelMessageMain> infos = GameGroupEventsDBHelperImpl
				.queryEventsInfos1(getActivity(), mChannel.getChannelId());

		// 添加置顶
		mData.addAll(infos);
		normalTopicIndex = infos.size();

		// 获取正在发送的和发送失败的帖子
		List<ChannelMessageInfo> failedInfos = ChannelMsgDBlHelperImpl
				.getIntanceMsgDBlHelperImpl().getSendingAndFailedMainMessage(
						getActivity(), mChannel.getChannelId(),
						"1,2,3,6,9,10,11");
		faileds = new ArrayList<ChannelMessageMain>();
		if (failedInfos != null) {
			for (ChannelMessageInfo info : failedInfos) {
				ChannelMessageMain channelMessageMain = new ChannelMessageMain();
				ChannelMessageDetail detail = MessageHelper
						.convertChannelInfoToChannelDetail(getActivity(), info);
				channelMessageMain.setChannelMainMsg(detail);
				// 保存已读的数据
				TopicIsReadDbHelper.getIntance().saveReadData(getActivity(),
						detail);
				detail.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
				faileds.add(channelMessageMain);
				mData.add(channelMessageMain);
			}

		}

		// 其他帖子
		List<ChannelMessageInfo> channelMessageMains = ChannelMsgDBlHelperImpl
				.getIntanceMsgDBlHelperImpl().getChannelMessageMains(
						getActivity(), UserInfoBean.getUserId(getActivity()),
						mChannel.getChannelId(),
						"1,2,3,6,9,10,11", currentPage,
						PAGE_SIZE, MsgConstants.MSG_SORT_TYPE_INTERACTTIME);

		for (ChannelMessageInfo info : channelMessageMains) {
			ChannelMessageMain channelMessageMain = new ChannelMessageMain();
			ChannelMessageDetail detail = MessageHelper
					.convertChannelInfoToChannelDetail(getActivity(), info);
			channelMessageMain.setChannelMainMsg(detail);
			// 保存已读的数据
			TopicIsReadDbHelper.getIntance().saveReadData(getActivity(),
					detail);
			detail.setViewType(ChannelMessageDetail.NEW_VIEWTYPE);
			mData.add(channelMessageMain);
		}
	}

	@Override
	public int getTitleResId() {
		return R.string.group_tab_all;
	}

	@Override
	public int getTabIndex() {
		return -1;
	}

	@Override
	public int getTabIcons() {
		return R.drawable.topic_manager_down;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	/**
	 * Row heights kept in the saved state and restored in onCreateView.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

	/**
	 * Bit 1 of type means refresh, which restarts at page 1; otherwise the next page is requested.
	 * On a non-null reply, a refresh rebuilds mData as pinned topics (when the reply is an
	 * Object[]), then faileds, then the topics; paging only appends. A null reply is handled as a
	 * failure.
	 */
	@Override
	public void onUpdate(final GroupUpdateListener.UpdateCallback callback,
			final int type) {
		final boolean refresh = (type & 1) > 0;
		if (refresh) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		if (refresh) {
			mPage = 1;
			currentPage = 1;
		}
		int sortMode = 0;
		String topicSortMode = c_preference.get(getActivity(),
				"TopicScanMode");
		if (!TextUtils.isEmpty(topicSortMode)) {
			sortMode = Integer.parseInt(topicSortMode);
		}

		mAdapter.setSortMode(sortMode);
		TopicDataHelper.requestGroupTopic(getActivity(), mChannel,
				currentPage, PAGE_SIZE, sortMode, new AsyncTaskCallback() {
					// Starts as the request type and gathers flags: 0x10 when the page is short, 4
					// on success, 8 on failure. For example, a refresh (1) returning 12 topics
					// reports 0x15.
					int comebackType = type;

					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							mPage = mPage + 1;
							if (refresh) {
								mPage = 1;
								currentPage = 1;
								mData.clear();
								normalTopicIndex = 0;
								if (object instanceof Object[]) {// 置顶帖子和其他帖子
									Object[] objs = (Object[]) object;
									List<ChannelMessageMain> tops = (List<ChannelMessageMain>) objs[0];
									List<ChannelMessageMain> infos = (List<ChannelMessageMain>) objs[1];
									if (tops != null) {// 置顶帖
										mData.addAll(tops);
										normalTopicIndex = tops.size();
									}

									// 如果有发送中或者失败帖子，放在置顶帖之后，普通帖之前
									mData.addAll(faileds);

									if (infos != null) {// 其他帖
										mData.addAll(infos);
									}

									// 如果第一次请求回数据小于pagesize就显示数据已加载完毕
									if (infos == null || infos.size() < PAGE_SIZE) {
										comebackType |= 0x10;
									}

								} else {
									// 如果没有置顶帖子，显示其他帖子
									List<ChannelMessageMain> infos = (List<ChannelMessageMain>) object;
									mData.addAll(faileds);

									mData.addAll(infos);

									// 如果第一次请求回数据小于pagesize就显示数据已加载完毕
									if (infos.size() < PAGE_SIZE) {
										comebackType |= 0x10;
									}

								}

							} else {
								if (object instanceof List) {
									List<ChannelMessageMain> infos = (List<ChannelMessageMain>) object;
									mData.addAll(infos);
									if (infos.size() < PAGE_SIZE) {
										comebackType |= 0x10;
									}
								}

							}
							mAdapter.notifyDataSetChanged();
							comebackType |= 4;
							callback.comeback(comebackType);
							if (getActivity() != null
									&& getActivity() instanceof GroupActivity) {
								((GroupActivity) getActivity())
										.checkAutoDownload();
							}
						} else {
							onFailure(object);
						}

					}

					@Override
					public void onFailure(Object object) {
						// A failed page load steps currentPage back, so a failure on page 3 leaves
						// it at 2 and the next attempt asks for page 3 again.
						if (!refresh) {
							currentPage--;
						}
						comebackType |= 8;
						callback.comeback(comebackType);
					}
				});

	}

	/**
	 * Matches the id given to the list in onCreateView.
	 */
	@Override
	public int getTabContainerId() {
		return R.id.group_tab_all;
	}

}
