/*
 * Shows the signed-in user's notification list on a home tab, backed by a local store reached
 * through NotifyData and by paged server pulls. onActivityCreated first fills the list from the
 * store, then wires list, swipe, broadcast and EventBus handlers. All of those handlers funnel
 * into pullServerNotifies, which pages with the minId/minTime cursors. The click, read, delete and
 * sender-update paths edit the shared notifies list in place and then refresh the adapter that
 * wraps that list. isLoading allows one pull at a time, and onDestroy undoes the registrations
 * made in onActivityCreated.
 */
package com.oblalio.notify;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.chat.utils.ChatEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.HomeTabInterface;
import com.oblalio.home.NormalScrollCallbacks;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.adapter.NotifyAdapter;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as home tab 2: getTabIndex, updateRedPoint and the HomeSelectedIndex handler all use that
 * same index.
 */
public class NotifyFragment extends BaseFragment implements HomeTabInterface {
	private View notifyFragment;
	private HomeActivity context;
	private NormalScrollCallbacks normalScrollcallbacks;
	private NotifyAdapter notifyAdapter;
	private LoadingDialog loadingDialog;
	/**
	 * Shared by the adapter and every handler below; the adapter gets this list in
	 * onActivityCreated, so in-place changes appear after notifyDataSetChanged.
	 */
	private List<NotifyBean> notifies = new ArrayList<>();
	private NotifyBroadcast notifyBroadcast;
	private BroadcastReceiver imBroadcast, updateBroadcast, pullDataBroadcast;
	private View notifyLoginView, notifyList;
	private StatusView statusView;

	/**
	 * Paging cursors for aPullNotifies1812. "0" asks for the first page, a successful pull stores
	 * the server's next values, and empty or null makes the next page pull derive them from the
	 * list.
	 */
	private String minId, minTime;
	/**
	 * Set at the start of pullServerNotifies and cleared only at the end of its success or failure
	 * callback.
	 */
	private boolean isLoading; // 是否处于加载状态，防止重复加载
	/**
	 * Footer states passed to changeLoadMoreView; loadMore also uses 1 to show the loading footer.
	 */
	private static final int GONE = 3;
	private static final int VISIBLE_NO_MORE = 2;// 没有更多数据
	/**
	 * Page size for both the local load and the server pull; a page of at least this many items
	 * means more may follow.
	 */
	public static final int LIMIT = 20;
	public static final String NOTIFY_ACTION_REFRESH_DONE = "notify_action_refresh_done";
	public static final String NOTIFY_ACTION_REFRESH_ING = "notify_action_refresh_ing";
	public static final String NOTIFY_ACTION_REFRESH_SWITCH = "notify_action_refresh_switch";
	public static final String NOTIFY_ACTION_REFRESH_SWITCH_ON = "1";
	/**
	 * Stored under NOTIFY_ACTION_REFRESH_SWITCH after every successful pull.
	 */
	public static final String NOTIFY_ACTION_REFRESH_SWITCH_OFF = "";

	// 2000。那一瞬间点击的状态
	public static final String NOTIFY_TYPE_2000_ID = "notify_type_2000_id";
	/**
	 * Combined with the user id as a preference key, so each account keeps its own tab dot; "1"
	 * shows it and "" clears it.
	 */
	public static final String NOTIFY_RED_POINT_FLAG = "notify_red_point_flag";
	public static final String NOTIFY_RED_POINT_FLAG_TRUE = "1";
	public static final String NOTIFY_RED_POINT_FLAG_FALSE = "";
	public static final String NOTIFY_ID_EX = "NOTIFY_ID_EX";

	/**
	 * True after a short page or a short list on failure, and onLoadMore then does nothing until a
	 * full page resets it.
	 */
	private boolean isPullupLoging = false;// 是否还可以向上刷新
	/**
	 * True while a swipe refresh is in flight, so repeated gestures start only one pull; both pull
	 * callbacks reset it.
	 */
	private boolean isDownLogingFinish = false; // 是否正在加下拉刷新
	/**
	 * Holds 1 (loading), GONE or VISIBLE_NO_MORE; deleteNotifies reads it to decide whether to
	 * fetch more after a removal.
	 */
	private int footerViewStatus = 1;// 状态标志
	private NewMyListView listView;
	private SwipeRefreshLayout refreshContainer;

	private static final String KEY_HEIGHTS = "com.oblalio.notify.NotifyFragment.KEY_HEIGHTS";
	/**
	 * Kept in saved state under KEY_HEIGHTS and exposed to the tab host through getHeights.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	public static NotifyFragment newInstance(int index) {
		NotifyFragment notifyFragment = new NotifyFragment();
		Bundle args = new Bundle();
		notifyFragment.setArguments(args);
		return notifyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		notifyFragment = inflater.inflate(R.layout.notify_fragment, container, false);

		refreshContainer = (SwipeRefreshLayout) notifyFragment.findViewById(R.id.refresh_container);
		// Moves the spinner's end position down by the title bar height plus the status bar
		// height.
		refreshContainer.setProgressViewEndTarget(false, refreshContainer.getProgressViewEndTarget()
				+ getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);

		listView = (NewMyListView) notifyFragment.findViewById(R.id.nf_lv);
		// The inflated fake header becomes the first list row, ahead of every notify.
		View headerView = inflater.inflate(R.layout.activity_home_fake_header_shorter, listView, false);
		CommHelper.relayoutSmallerHeader(headerView);
		listView.addHeaderView(headerView);

		// Only replaces the fresh heights array when a saved one exists.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS)) {
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
		}

		listView.setAllHeadbackgroud(R.color.color_eaeaea);
		listView.setMoreBackground(R.color.color_eaeaea);
		return notifyFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The scroll callbacks are kept only when the host implements NormalScrollCallbacks, which
		// is why every use checks for null.
		if (activity instanceof NormalScrollCallbacks) {
			normalScrollcallbacks = (NormalScrollCallbacks) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		normalScrollcallbacks = null;
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a HomeActivity; updateRedPoint calls its onTabNotify.
		context = (HomeActivity) getActivity();
		notifyLoginView = notifyFragment.findViewById(R.id.nf_ll_login);
		notifyList = notifyFragment.findViewById(R.id.nf_ll_list);

		// Only a signed-in user gets the list, its listeners and its receivers. Signed out,
		// statusView, notifyAdapter and the receivers stay null and only the login prompt shows.
		if (LoginActivity.getLoginState(context)) {
			statusView = (StatusView) notifyFragment.findViewById(R.id.nf_sv);
			statusView.setOnReloadListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is created lazily here and dismissed and nulled by both pull
					// callbacks, so each reload gets a new one.
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(context);
					}
					loadingDialog.showProgress(getString(R.string.notify_refreshing));
					pullServerNotifies(true, true, true);
				}
			});

			statusView.setOnRetryListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry reuses the reload listener, so both buttons start the same full
					// first-page pull.
					statusView.getOnReloadListener().onClick(v);
				}
			});

			listView.setIsItemBarView(false);
			listView.registerNetworkChange(getActivity());
			// Fills the list from the local store with up to LIMIT items, so cached rows show
			// before the server answers.
			notifies = NotifyData.getINotifyDb().getLocalNotifies(context, null, "0", LIMIT);
			notifyAdapter = new NotifyAdapter(context, this, notifies);
			listView.setAdapter(notifyAdapter);
			listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

				@Override
				public void onScrollStatesChanged(AbsListView view, int scrollState) {
					if (normalScrollcallbacks != null) {
						normalScrollcallbacks.onNormalScrollStateChanged(view, scrollState, VISIBLE_NO_MORE);
					}
				}

				@Override
				public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (normalScrollcallbacks != null) {
						normalScrollcallbacks.onNormalScrollCallbacks(view, firstVisibleItem, visibleItemCount,
								totalItemCount, VISIBLE_NO_MORE);
					}
				}

				// Pull-down refresh is handled by the SwipeRefreshLayout listener below, so this
				// callback stays empty.
				@Override
				public void onRefresh() {

				}

				@Override
				public void onLoadMore() {
					// Blocks further pages once a short page has shown the end of the list.
					if (!isPullupLoging) {
						loadMore();
					}
				}
			});

			refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!isDownLogingFinish) {
						isDownLogingFinish = true;
						refreshContainer.setRefreshing(true);
						pullServerNotifies(true, true, true);
					}
				}
			});

			// With no cached rows, the loading state shows and the list stays hidden until the
			// first pull answers.
			if (notifies.size() == 0) {
				statusView.setVisibility(View.VISIBLE);
				statusView.showLoading();
				listView.setVisibility(View.GONE);
			} else {
				statusView.setVisibility(View.GONE);
			}

			// The footer starts hidden; the first successful pull sets its real state.
			footerViewStatus = GONE;
			listView.setIsRefresh(true);
			listView.changeLoadMoreView(footerViewStatus);

			// 注册广播接收器
			if (notifyBroadcast != null) {
				// Drops an earlier registration, so calling onActivityCreated again on this
				// instance does not register twice.
				NotifyBroadcast.unregister(context, notifyBroadcast);
			}
			notifyBroadcast = NotifyBroadcast.register(context, new String[] { "com.oblalio.group.weme_receiver_action_notify_pull",
					"com.oblalio.group.weme_receiver_action_notify_red_point", "com.oblalio.group.weme_receiver_action_notify_update_shop" }, context, this);
			// im刷新会话消息
			IntentFilter imFilter = new IntentFilter("weme.intent.receive_newmsg");
			imFilter.addAction("weme.intent.refresh_session_list");
			imFilter.addAction("weme.intent.get_contacts_success");
			imFilter.addAction("weme.intent.qa_main_msg_not_exsit");
			// Priority only orders receivers for ordered broadcasts; higher values receive first.
			imFilter.setPriority(7);
			imBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();

					// A new message refreshes quietly when HomeActivity is on top and this tab is
					// shown. Otherwise it refreshes with toasts, sets the per-user red point flag
					// and broadcasts the red-point action so the tab dot appears.
					if ("weme.intent.receive_newmsg".equals(intent.getAction())) {
						String topActivity = BaseActivity.getTopActivityName(context);

						if (topActivity.equals(HomeActivity.class.getName()) && isDisplaying) {
							pullServerNotifies(true, false, true);
						} else {
							pullServerNotifies(true, true, true);
							c_preference.set(context, NOTIFY_ACTION_REFRESH_SWITCH, NOTIFY_ACTION_REFRESH_SWITCH_OFF);
							c_preference.set(context, NOTIFY_RED_POINT_FLAG + UserInfoBean.getUserId(context), NOTIFY_RED_POINT_FLAG_TRUE);
							NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
						}
					} else if ("weme.intent.refresh_session_list".equals(intent.getAction())) {
						// Finds the notify for this session. If one exists, it copies the
						// session's latest content from the store into it and saves it, then
						// returns whether or not the session was found.
						String sessionId = intent.getStringExtra("chatGroupId");
						if (!TextUtils.isEmpty(sessionId)) {
							for (NotifyBean notifyBean : notifies) {
								if (!sessionId.equals(notifyBean.getSessionId())) {
									continue;
								}

								SessionBean sessionBean = NotifyData.getINotifyDb().getSession(context, sessionId);
								if (sessionBean != null) {
									notifyBean.setContentText(StringUtil.restoreAllSpecialChar(sessionBean.getContent()));
									notifyBean.setContentImgs(sessionBean.getImgUrl());
									notifyBean.setContentEmojiId(NotifyData.getINotifyJson().parseEmojiId(sessionBean.getEmoji()));
									notifyBean.setContentAudioUrl(sessionBean.getAudio());
									NotifyData.getINotifyDb().saveNotify(context, null, notifyBean);
									notifyAdapter.notifyDataSetChanged();
								}

								return;
							}

							// Reached only when no listed notify has this session id. It runs the
							// session read path, makes a quiet first-page pull without resetting
							// the selection, and clears the red point flag.
							readNotify2000(null, intent.getStringExtra("chatGroupId"));
							pullServerNotifies(true, false, false);
							c_preference.set(context, NOTIFY_RED_POINT_FLAG + UserInfoBean.getUserId(context), NOTIFY_RED_POINT_FLAG_FALSE);
							NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
						}
					} else if ("weme.intent.qa_main_msg_not_exsit".equals(action)) {
						if (!TextUtils.isEmpty(intent.getStringExtra("chatGroupId"))) {
							WeLog.i("Wind", "mBroadcastReceiver.onReceive()", "action--->QAConstants.BROADCAST_TAG_QA_MAIN_MSG_NOT_EXIT");
						}
					}
				}
			};
			// The flags overload exists from API 33; RECEIVER_NOT_EXPORTED limits this receiver to
			// broadcasts sent from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(imBroadcast, imFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(imBroadcast, imFilter);
			}

			// 刷新数据注册
			context.registerReceiver(updateBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					WeLog.i("Wind", "updateBroadcast.onReceive()", "update sender ---> info");
					updateSenderInfo(intent);
				}
			}, new IntentFilter("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_USER_INFO_ACTION"));

			// 刷新数据注册
			context.registerReceiver(pullDataBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					pullServerNotifies(true, false, true);
				}
			}, new IntentFilter("com.oblalio.group.notify_all_pull"));

			// Shows the tab dot from the stored per-user flag as soon as the tab is set up.
			updateRedPoint();
			// 延迟更新
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					synOfflineExp();
				}
			}, 3000);
		} else {
			// Signed out, only the login prompt is visible and tapping it opens LoginActivity.
			notifyList.setVisibility(View.GONE);
			notifyLoginView.setVisibility(View.VISIBLE);
			notifyLoginView.findViewById(R.id.register_or_login_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				}
			});
		}

		// 注册bus
		EventBus.getDefault().register(this);

		// start home after login
		if (!HomeActivity.startHomeAfterLogin && LoginActivity.getLoginState(context)) {
			NotifyBroadcast.sendLoginedBroadcast(context);
		}
		// Initial server pull; pullServerNotifies returns at once when no user is signed in.
		pullServerNotifies(true, true, true);
	}

	/**
	 * Shows the loading footer, then asks for the next page with toasts on failure and without
	 * moving the selection.
	 */
	private void loadMore() {
		footerViewStatus = 1;// 显示加载更多
		listView.changeLoadMoreView(footerViewStatus);
		pullServerNotifies(false, true, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Failures while unregistering are caught and printed, so onDestroyView always
			// finishes.
			listView.unregisterNetworkChange(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉取服务器消息
	 * 
	 * @param firstPage
	 *            是否第一页
	 * @param showToast
	 * @param setSelection
	 * */
	public void pullServerNotifies(final boolean firstPage, final boolean showToast, final boolean setSelection) {
		// Allows one pull at a time and none while signed out, which also keeps statusView and the
		// adapter from being used before they exist.
		if (isLoading || !LoginActivity.getLoginState(context)) {
			return;
		}

		isLoading = true;
		if (firstPage) {
			context.sendBroadcast(new Intent(NOTIFY_ACTION_REFRESH_ING));
			minId = "0";
			minTime = "0";
		} else if (notifies.size() != 0) {
			if (TextUtils.isEmpty(minId)) {
				for (int i = notifies.size() - 1; i >= 0; i--) {
					if (!"2000".equals(notifies.get(i).getNotifyType())) {
						minId = notifies.get(i).getNotifyId();
						break;
					}
				}
			}
			if (TextUtils.isEmpty(minTime)) {
				for (int i = notifies.size() - 1; i >= 0; i--) {
					if ("2000".equals(notifies.get(i).getNotifyType())) {
						minTime = String.valueOf(notifies.get(i).getNotifyTime());
						break;
					}
				}
			}
		}

		NotifyData.getINotifyHttp().aPullNotifies1812(context, minId, minTime, LIMIT, new AsyncTaskCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) {
						// The callback reads the result as an array: [0] the page of NotifyBean,
						// [1] notifyNum, [2] and [3] the next minId and minTime.
						Object[] results = (Object[]) result;
						final List<NotifyBean> serverNotifies = (List<NotifyBean>) results[0];
						final int notifyNum = (Integer) results[1];
						minId = results[2].toString();
						minTime = results[3].toString();

						if (firstPage) {
							// The list and the store are replaced when the server sent items, or
							// sent none with notifyNum 0. An empty page with a nonzero notifyNum
							// keeps the current rows.
							if (serverNotifies.size() != 0 || (serverNotifies.size() == 0 && notifyNum == 0)) {
								// The store is cleared and refilled in one task off the main
								// thread, delete before save.
								ThreadPool.getSingleThreadPool().execute(new Runnable() {

									@Override
									public void run() {
										NotifyData.getINotifyDb().deleteAllNotifies(context);
										NotifyData.getINotifyDb().saveNotifies(context, serverNotifies);
									}
								});
								notifies.clear();
							}
							notifies.addAll(serverNotifies);
						} else {
							notifies.addAll(serverNotifies);
						}
						notifyAdapter.notifyDataSetChanged();

						// Only a first page requested with setSelection jumps back to the first
						// row.
						if (firstPage && setSelection) {
							listView.setSelection(0);
						}

						isDownLogingFinish = false;
						listView.onRefreshComplete();
						// An empty result disables swiping and shows the empty state instead of
						// the list.
						if (notifies.size() == 0) {
							refreshContainer.setEnabled(false);
							statusView.setVisibility(View.VISIBLE);
							statusView.showEmpty();
							listView.setVisibility(View.GONE);
						} else {
							refreshContainer.setEnabled(true);
							statusView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The footer follows the page size. With 20 items the footer hides and
							// load-more stays on; with 7 it shows "no more" and onLoadMore is
							// blocked.
							if (serverNotifies.size() >= LIMIT) {
								footerViewStatus = GONE;
								isPullupLoging = false;// 可以向上刷新
							} else {
								isPullupLoging = true;// 没有了, 不能向上刷新
								footerViewStatus = VISIBLE_NO_MORE;// 显示“没有更多数据啦”
							}
							listView.changeLoadMoreView(footerViewStatus);
						}
						// The dialog is nulled so the reload listener builds a fresh one next
						// time.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						// isLoading is cleared only after the UI and broadcasts are done, so no
						// new pull starts while this result is applied.
						context.sendBroadcast(new Intent(NOTIFY_ACTION_REFRESH_DONE));
						c_preference.set(context, NOTIFY_ACTION_REFRESH_SWITCH, NOTIFY_ACTION_REFRESH_SWITCH_OFF);
						isLoading = false;
						refreshContainer.setRefreshing(false);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(Object result) {
						// With no rows, the status view explains the failure, picking the network
						// screen when the message equals the no-network string.
						if (notifies.size() == 0) {
							isDownLogingFinish = false;
							statusView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							if (getString(R.string.comm_error_no_network).equals(result.toString())) {
								statusView.showNetwork();
							} else {
								statusView.showFailed();
							}
						} else {
							listView.setVisibility(View.VISIBLE);
							statusView.setVisibility(View.GONE);
							// With rows shown, the list stays visible and the error becomes a
							// toast only when showToast is set.
							if (showToast)
								WemeDialogs.showToast(context, 0, 10, result.toString());
							// 刷新失败后
							isDownLogingFinish = false;
							listView.onRefreshComplete();
							// 往上滑动刷新listview
							if (!firstPage && notifies.size() >= LIMIT) {
								listView.smoothScrollBy(-listView.getMoreView().getMeasuredHeight(), 500);
							}
							// After a failure, the footer state comes from the current row count
							// instead of the page size.
							if (notifies.size() < LIMIT) {
								// 没有更多数据
								isPullupLoging = true;
								footerViewStatus = VISIBLE_NO_MORE;// 显示“没有更多喽”
							} else {
								// 可以刷新
								isPullupLoging = false;
								footerViewStatus = GONE;// 隐藏“没有更多喽”
							}
							listView.changeLoadMoreView(footerViewStatus);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						// Both cursors are still "0" after a failed first page, since failures
						// never store server values. Clearing them makes the next page pull derive
						// them from the list instead of asking for page one again.
						if ("0".equals(minId) && "0".equals(minTime)) {
							minId = null;
							minTime = null;
						}

						context.sendBroadcast(new Intent(NOTIFY_ACTION_REFRESH_DONE));
						isLoading = false;
						refreshContainer.setRefreshing(false);
					}
				});
	}

	/**
	 * 更新tab的消息小红点
	 */
	public void updateRedPoint() {
		// Sends 1 for tab 2 when the per-user flag is "1", otherwise 0.
		context.onTabNotify(2, c_preference.get(context, NOTIFY_RED_POINT_FLAG + UserInfoBean.getUserId(context)).equals(NOTIFY_RED_POINT_FLAG_TRUE) ? 1 : 0);
	}

	/**
	 * Static, so it is shared by every instance; the tab selection event writes it and the IM
	 * receiver reads it.
	 */
	public static boolean isDisplaying = false;

	public void onEvent(HomeActivity.HomeSelectedIndex homeSelectedIndex) {
		// Selecting tab 2 while signed in marks the list as shown, clears the red point flag and
		// broadcasts the change. Any other tab clears isDisplaying; null events and signed-out
		// states change nothing.
		if (homeSelectedIndex != null && LoginActivity.getLoginState(context)) {
			if (homeSelectedIndex.currentIndex == 2) {
				isDisplaying = true;
				c_preference.set(context, NOTIFY_RED_POINT_FLAG + UserInfoBean.getUserId(context), NOTIFY_RED_POINT_FLAG_FALSE);
				NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			} else {
				isDisplaying = false;
			}
		}
	}

	public void onEvent(HomeActivity.OnTitleClick onTitleClick) {
		// A title tap on this tab scrolls the list to the top.
		if (onTitleClick.currentIndex == getTabIndex()) {
			MsgUtils.scrollToTop(context, listView);
		}
	}

	/**
	 * 更新发信人信息
	 * 
	 * @param intent
	 */
	public void updateSenderInfo(Intent intent) {
		// Every row whose sender id equals the user_id extra takes the non-empty nickname and
		// avatar. The adapter refreshes once, and only if some row matched; a missing user_id just
		// logs.
		if (intent != null && notifies != null) {
			String userId = intent.getStringExtra("user_id");
			if (null == userId) {
				WeLog.i("Wind", "NotifyFragment.updateSenderInfo(Intent intent) error", "Intent extra userId is null");
				return;
			}
			String nickName = intent.getStringExtra("nick_name");
			String avatar = intent.getStringExtra("user_head");
			boolean needRefresh = false;
			for (NotifyBean notifyBean : notifies) {
				if (notifyBean.getSenderId().equals(userId)) {
					needRefresh = true;
					if (!TextUtils.isEmpty(nickName)) {
						notifyBean.setSenderNickname(nickName);
					}
					if (!TextUtils.isEmpty(avatar)) {
						notifyBean.setSenderAvatar(avatar);
					}
				}
			}
			if (needRefresh) {
				notifyAdapter.notifyDataSetChanged();
			}
		} else {
			WeLog.i("Wind", "NotifyFragment.updateSenderInfo(Intent intent) error", "Intent or Notifies is null");
		}
	}

	/**
	 * 同步离线经验值
	 */
	private void synOfflineExp() {
		// Reads the per-user preference "last_offline_exp_" plus the user id. An empty or zero
		// value sends nothing; otherwise the parsed number is posted to the server.
		if (LoginActivity.getLoginState(context)) {
			String userId = UserInfoBean.getUserId(context);
			String offlineExp = c_preference.get(context, "last_offline_exp_" + userId);
			int exp = 0;
			if (offlineExp.length() != 0) {
				exp = Integer.parseInt(offlineExp);
			}
			if (context != null && exp != 0) {
				NotifyData.getINotifyHttp().aSynOfflineExp1122(context, userId, exp, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object result) {
						// The result stays null when it is not valid JSON, and it is still passed
						// to showUpdateProDialog; failures are ignored.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						WemeDialogs.showUpdateProDialog(context, "exp_action_id_offline_exp", jsonObject, null);
					}

					@Override
					public void onFailure(Object result) {

					}
				});
			}
		}
	}

	/**
	 * 本地刷新notify列表（已读或删除）
	 * 
	 * @param action
	 * @param id
	 */
	public void updateList(String action, String id) {
		// Changes only the in-memory list; nothing here touches the store or the server. The
		// adapter refreshes for any action once both arguments are non-empty.
		if (TextUtils.isEmpty(action) || TextUtils.isEmpty(id)) {
			WeLog.i("Wind", "NotifyFragment.updateList()", "method params error");
			return;
		}

		if (notifies == null) {
			notifies = new ArrayList<>();
		}

		if ("notify_update_shop_action_read".equals(action)) {
			WeLog.i("Wind", "NotifyFragment.updateList()", "action--->" + action + ", id--->" + id);
			if (!"-1".equals(id)) { // 不是1005二级消息，直接使用id
				// Marks only the first row with this id as read.
				for (NotifyBean notifyBean : notifies) {
					if (notifyBean.getNotifyId().equals(id)) {
						notifyBean.setNotifyStatus("1");
						break;
					}
				}
			} else { // 1005二级消息id都为-1，将所有1005子类型1的消息变为已读
				for (NotifyBean notifyBean : notifies) {
					if ("1005".equals(notifyBean.getNotifyType()) && 1 == notifyBean.getNotifySubType()) {
						notifyBean.setNotifyStatus("1");
					}
				}
			}
		} else if ("notify_update_shop_action_del".equals(action)) {
			WeLog.i("Wind", "NotifyFragment.updateList()", "action--->" + action + ", id--->" + id);
			if (!"-1".equals(id)) { // 不是1005二级消息，直接使用id
				for (NotifyBean notifyBean : notifies) {
					if (notifyBean.getNotifyId().equals(id)) {
						// The loop breaks right after the removal, because the for-each iterator
						// would throw on its next step after the list changed.
						notifies.remove(notifyBean);
						break;
					}
				}
			} else { // 1005二级消息id都为-1，删除所有1005子类型1的消息
				// Stepping i back after a removal rechecks the item that shifted into slot i.
				// Example: removing index 1 of four leaves i at 0, so the loop next checks the
				// former index 2.
				for (int i = 0; i < notifies.size(); i++) {
					NotifyBean notifyBean = notifies.get(i);
					if ("1005".equals(notifyBean.getNotifyType()) && 1 == notifyBean.getNotifySubType()) {
						notifies.remove(i);
						i--;
					}
				}
			}
		}

		notifyAdapter.notifyDataSetChanged();
	}

	/**
	 * 消息点击事件
	 * 
	 * @param notifyBean
	 */
	public void onNotifyClick(NotifyBean notifyBean) {
		if (notifyBean == null) {
			WeLog.i("Wind", "process notify click error", "notify is null");
			return;
		}

		// Unread ("0") rows are marked read before routing. Type "2000" stores its session id
		// under NOTIFY_TYPE_2000_ID and is marked locally; other types go through the server via
		// readNotifies.
		if ("0".equals(notifyBean.getNotifyStatus())) { // 未读消息需要读取
			if ("2000".equals(notifyBean.getNotifyType())) {
				c_preference.set(context, NOTIFY_TYPE_2000_ID, notifyBean.getSessionId());
				readNotify2000(notifyBean, null);
			} else {
				readNotifies(notifyBean.getNotifyId());
			}

			// The status bar entry is cancelled only when the process maps this notify to a
			// nonzero notification id.
			int notificationId = NotifyData.getINotifyProcess().getNotificationId(context, notifyBean.getNotifyIdX());
			if (notificationId != 0) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}
		}

		EnterReplyParamsBean params = null;
		if ("1000".equals(notifyBean.getNotifyType()) || "1001".equals(notifyBean.getNotifyType()) || "1006".equals(notifyBean.getNotifyType())
				|| "1007".equals(notifyBean.getNotifyType())) {
			if ("1001".equals(notifyBean.getNotifyType()) || "1007".equals(notifyBean.getNotifyType())) {
				// Types "1001" and "1007" with an empty post id open the sender's space instead,
				// and return before any other routing.
				if (notifyBean.getPostId().length() == 0) {
					SettingsEnterActivity.enterMySpaceActivity(context, notifyBean.getSenderId(), false);
					return;
				}
			}

			params = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(),
					false);
			// Subtype 0 opens the reply screen and logs statistics, subtype 1 opens the QA detail,
			// and other subtypes open nothing.
			if (notifyBean.getNotifySubType() == 0) {
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getPostId(), AppDefine.NA, notifyBean.getPostId());
			} else if (notifyBean.getNotifySubType() == 1) {
				QAActivityEntry.enterQADetailFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			}
		} else if ("1002".equals(notifyBean.getNotifyType())) {
			params = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false);
			params.setNotificationType(notifyBean.getNotifyType());
			params.setAtUserId(notifyBean.getSenderId());
			params.setAtUserNickName(notifyBean.getSenderNickname());
			MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());
		} else if ("1003".equals(notifyBean.getNotifyType())) {
			params = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false);
			params.setNotificationType(notifyBean.getNotifyType());
			params.setAtUserId(notifyBean.getSenderId());
			params.setAtUserNickName(notifyBean.getSenderNickname());
			if (1 == notifyBean.getNotifySubType()) {
				QAActivityEntry.enterQADetailFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			} else {
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());

			}
		} else if ("1004".equals(notifyBean.getNotifyType())) {
			// nothing
		} else if ("1005".equals(notifyBean.getNotifyType())) {
			// Subtypes 1 and 3 copy buttonExtra to the clipboard and confirm with a toast.
			if (1 == notifyBean.getNotifySubType() || 3 == notifyBean.getNotifySubType()) {
				c_helper.c_fun.copy_text_2_Clipboard(context, notifyBean.getButtonExtra());
				WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_btn_extra_copied));
			} else if (4 == notifyBean.getNotifySubType()) {
				if (!TextUtils.isEmpty(notifyBean.getButtonExtra())) {
					MessageActivityEntry.enterMainMsgActivityEx(context, notifyBean.getButtonExtra(), false);
				}
			} else if (5 == notifyBean.getNotifySubType()) {
				String[] strings = null;
				try {
					// buttonExtra is split on "^" into four "key:value" parts, each keeping the
					// text between its first and second colon. Example: "k:7^g:8^p:9^t:0" gives
					// ["7","8","9","0"]. The fourth value then selects the reply screen ("0"), the
					// QA detail ("1") or the gift detail ("5").
					strings = notifyBean.getButtonExtra().split("\\^");
					strings[0] = strings[0].split(":")[1];
					strings[1] = strings[1].split(":")[1];
					strings[2] = strings[2].split(":")[1];
					strings[3] = strings[3].split(":")[1];
				} catch (Exception e) {
					strings = new String[3];
				}

				if (strings[0] != null && strings[1] != null && strings[2] != null && strings[3] != null ) {
					if (String.valueOf(0).equals(strings[3])) {
						// strings[1] and strings[0] go where other branches pass the group id and
						// the post host id.
						MessageActivityEntry.enterReplyActivityFromMsgCenter(context, new EnterReplyParamsBean(null, strings[2], "NotifyCenterList", false, notifyBean.getNotifyId()), strings[1], strings[0], false);
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());
					} else if (String.valueOf(1).equals(strings[3])) {
						QAActivityEntry.enterQADetailFromMsgCenter(context, new EnterReplyParamsBean(null, strings[2], "NotifyCenterList", false, notifyBean.getNotifyId()), strings[1], strings[0], false);
					} else if (String.valueOf(5).equals(strings[3])) {
						SettingsEnterActivity.enterGiftDetailActivity(context, strings[2], notifyBean.getGroupId(), "", false);
					}
				}
			} else if (6 == notifyBean.getNotifySubType()) {
				String[] strings = null;
				try {
					strings = notifyBean.getButtonExtra().split("\\^");
					// The first part keeps everything after its first "=", so an "=" inside that
					// value survives. The second keeps only the text between its first and second
					// "=". Example: "u=p?q=1^t=Hi" gives goto "p?q=1" and title "Hi".
					strings[0] = strings[0].substring(strings[0].indexOf("=") + 1, strings[0].length());
					strings[1] = strings[1].split("=")[1];
				} catch (Exception e) {
					strings = new String[2];
				}

				// Any non-empty buttonExtra opens the banner, even when parsing failed and both
				// fields are null.
				if (!TextUtils.isEmpty(notifyBean.getButtonExtra())) {
					GameImgBean imgBean = new GameImgBean();
					imgBean.setGotoUrl(strings[0]);
					imgBean.setTitle(strings[1]);
					GameEnterActivity.enterGameBannerActivity(context, imgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NOTIFY);
				}
			} else if (7 == notifyBean.getNotifySubType() && !TextUtils.isEmpty(notifyBean.getButtonExtra())) {
				// Subtype 7 treats buttonExtra as a user id and opens that user's space.
				SettingsEnterActivity.enterMySpaceActivity(context, notifyBean.getButtonExtra(), false);
			} else {
				WeLog.i("Wind", "process 1005 sub type error", "unknow subtype=" + notifyBean.getNotifySubType());
			}
		} else if ("1008".equals(notifyBean.getNotifyType())) {// 回复删除
			WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_delete_toast));
		} else if ("1009".equals(notifyBean.getNotifyType())) {// 回复删除
			WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_delete_reply_toast));
		} else if ("1010".equals(notifyBean.getNotifyType()) || "1011".equals(notifyBean.getNotifyType())) {// 回复被删除
			// Types "1010" and "1011" open the post with an empty reply id, choosing the screen by
			// subtype 0 or 1.
			params = new EnterReplyParamsBean(null, notifyBean.getPostId(), "", "NotifyCenterList", notifyBean.getNotifyId(), false);
			if (notifyBean.getNotifySubType() == 0) {
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());
			} else if (notifyBean.getNotifySubType() == 1) {
				QAActivityEntry.enterQADetailFromMsgCenter(context, params, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			}
		} else if ("1012".equals(notifyBean.getNotifyType())) {// 点赞通知
			// Statistics are logged only for subtypes 1 and 4; subtype 3 opens nothing.
			if (notifyBean.getNotifySubType() == 0) { // 帖子赞
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false), notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			} else if (notifyBean.getNotifySubType() == 1) { // 问答板块帖子赞
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false);
				QAActivityEntry.enterQADetailFromMsgCenter(context, enterMainParamsBean, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());
			} else if (notifyBean.getNotifySubType() == 2) { // 小组回复点赞
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false);
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, enterMainParamsBean, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
			} else if (notifyBean.getNotifySubType() == 4) {// 问答板块回复点赞
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notifyBean.getPostId(), notifyBean.getReplyId(), "NotifyCenterList", notifyBean.getNotifyId(), false);
				QAActivityEntry.enterQADetailFromMsgCenter(context, enterMainParamsBean, notifyBean.getGroupId(), notifyBean.getPostHostId(), false);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1862", AppDefine.NA, notifyBean.getNotifyId(), AppDefine.NA, notifyBean.getPostId());
			} else if (notifyBean.getNotifySubType() == 3) { // 攻略点赞
			} else {
				WeLog.i("Wind", "process notify click error", "unknown notify subtype=" + notifyBean.getNotifySubType());
			}
		} else if ("1019".equals(notifyBean.getNotifyType())) {
			SettingsEnterActivity.enterMySpaceActivity(context, notifyBean.getSenderId(), false);
		} else if ("1020".equals(notifyBean.getNotifyType())) {
			SettingsEnterActivity.enterGameRelationActivity(context, UserInfoBean.getUserId(context));
		} else if ("1021".equals(notifyBean.getNotifyType())) {
			QuestionActivityEntry.enterMyQaTotalActivity(context, 0, notifyBean.getGroupId());
		} else if ("2000".equals(notifyBean.getNotifyType())) {
			// Session rows open the chat for subtype 0, the QA chat for subtype 1 and the question
			// chat for subtype 2.
			if (notifyBean.getNotifySubType() == 0) {
				ChatEnterActivity.enterChatListActivity(context, notifyBean.getSenderId(), false, "session_list");
			} else if (notifyBean.getNotifySubType() == 1) {
				QAActivityEntry.enterQAChatActivityFromSessionList(context, notifyBean.getSessionId(), notifyBean.getPostHostId(), notifyBean.getPostId(), notifyBean.getSenderId(), "session_list");
			} else if (notifyBean.getNotifySubType() == 2) {// 我的问答
				QuestionActivityEntry.enterQuestionChatActivity(context, notifyBean.getSenderId(), notifyBean.getGroupId(), notifyBean.getPostHostId(), notifyBean.getPostId(), false, "session_list");
			}
		} else {
			WeLog.i("Wind", "process notify click error", "unknow notify type=" + notifyBean.getNotifyType());
		}
	}

	/**
	 * 将某个会话消息标记为已读
	 * 
	 * @param notifyBean
	 *            为null时按sessionId查找
	 * @param sessionId
	 */
	public synchronized void readNotify2000(NotifyBean notifyBean, String sessionId) {
		if (notifyBean == null) {
			for (NotifyBean notifyBeanTemp : notifies) {
				if (sessionId.equals(notifyBeanTemp.getSessionId())) {
					NotifyData.getINotifyDb().setSessionRead(context, sessionId);
					notifyBeanTemp.setNotifyStatus("1");
					NotifyData.getINotifyDb().saveNotify(context, null, notifyBeanTemp);
					break;
				}
			}
		} else {
			NotifyData.getINotifyDb().setSessionRead(context, notifyBean.getSessionId());
			notifyBean.setNotifyStatus("1");
			NotifyData.getINotifyDb().saveNotify(context, null, notifyBean);
		}

		if (notifyAdapter != null) {
			notifyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将notifyId标记为已读
	 * 
	 * @param notifyId
	 *            -1或已读的某个消息
	 */
	public synchronized void readNotifies(final String notifyId) {
		// synchronized covers only starting the request; the callback runs later, outside that
		// lock.
		NotifyData.getINotifyHttp().aSetNotifyRead1813(context, notifyId, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				// Only unread rows are touched. "-1" marks every one of them read and saved, and
				// also marks the session read for "2000" rows. Any other id updates just the first
				// match.
				for (NotifyBean notifyBean : notifies) {
					if (!"0".equals(notifyBean.getNotifyStatus())) {
						continue;
					}

					if ("-1".equals(notifyId)) {
						notifyBean.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(context, null, notifyBean);
						if ("2000".equals(notifyBean.getNotifyType())) {
							NotifyData.getINotifyDb().setSessionRead(context, notifyBean.getSessionId());
						}
						continue;
					}

					if (notifyBean.getNotifyId().equals(notifyId)) {
						notifyBean.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(context, null, notifyBean);
						break;
					}
				}

				notifyAdapter.notifyDataSetChanged();
				// After a full read, it also cancels the status bar notifications and calls
				// deleteSessions with null.
				if ("-1".equals(notifyId)) {
					NotifyData.getINotifyProcess().sCancelNotification(context);
					NotifyData.getINotifyDb().deleteSessions(context, null);
				}
			}

			@Override
			public void onFailure(Object result) {
				// A failure toast appears only for the full read.
				if ("-1".equals(notifyId)) {
					WemeDialogs.showToast(context, 0, 10, result.toString());
				}
			}
		});
	}

	/**
	 * 删除notifyId及关联的会话
	 * 
	 * @param sessionId
	 *            为null，则notifyId必不为null
	 * @param notifyId
	 *            为-1，表示全部删除即清空
	 * @param isIMNotify
	 *            是否是IM消息（会话删除）
	 */
	public void deleteNotifies(String sessionId, final String notifyId, final boolean isIMNotify, final boolean showProgress) {
		// An IM delete sends the session id and any other delete sends the notify id. On success,
		// rows are still matched by notifyId.
		NotifyData.getINotifyHttp().aDelNotify1814(context, isIMNotify ? sessionId : notifyId, isIMNotify, showProgress, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				if (!"-1".equals(notifyId)) {
					for (NotifyBean notifyBean : notifies) {
						if (notifyBean.getNotifyId().equals(notifyId)) {
							if ("2000".equals(notifyBean.getNotifyType())) {
								NotifyData.getINotifyDb().deleteSessions(context, notifyBean.getSessionId());
							}
							// The loop breaks right after this removal so the for-each iterator
							// never steps past the changed list.
							notifies.remove(notifyBean);
							notifyAdapter.notifyDataSetChanged();
							if (notifies.size() == 0) {
								statusView.setVisibility(View.VISIBLE);
								statusView.showEmpty();
								listView.setVisibility(View.GONE);
							}
							NotifyData.getINotifyDb().deleteNotifies(context, notifyId, null, null);

							if (showProgress) {
								WemeDialogs.showToast(context, 0, 8, getString(R.string.delete_message_topic_success));
							}

							// 删除到最后一页后往上拉取
							if (footerViewStatus == GONE && listView.getLastVisiblePosition() == notifies.size()) {
								pullServerNotifies(false, false, false);
							}
							break;
						}
					}

					// Swiping is enabled only while rows remain.
					if (notifies.size() == 0) {
						refreshContainer.setEnabled(false);
					} else {
						refreshContainer.setEnabled(true);
					}
					return;
				}

				// "-1" clears the store off the main thread, then clears sessions, the list and
				// the UI, and shows a done toast.
				ThreadPool.getSingleThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						NotifyData.getINotifyDb().deleteNotifies(context, null, null, null);
					}
				});
				NotifyData.getINotifyDb().deleteSessions(context, null);
				statusView.setVisibility(View.VISIBLE);
				statusView.showEmpty();
				listView.setVisibility(View.GONE);
				notifies.clear();
				notifyAdapter.notifyDataSetChanged();
				refreshContainer.setEnabled(false);
				WemeDialogs.showToast(context, 0, 8, getString(R.string.clear_done));
			}

			@Override
			public void onFailure(Object result) {
				WemeDialogs.showToast(context, 0, 8, result.toString());
			}
		});
	}

	/**
	 * 接收帖子或回复不存在的事件，同步通知列表
	 * 
	 * @param mainMsgSimpleEventBusBean
	 */
	public void onEvent(MainMsgSimpleEventBusBean mainMsgSimpleEventBusBean) {
		// A missing post or reply removes the notify with this id through a silent non-IM delete;
		// events without an id only log.
		if (mainMsgSimpleEventBusBean != null && !TextUtils.isEmpty(mainMsgSimpleEventBusBean.getNotificationId())) {
			String id = mainMsgSimpleEventBusBean.getNotificationId();
			WeLog.i("Wind", "post or reply not found event", " id--->" + id);
			deleteNotifies(null, id, false, false);
		} else {
			WeLog.i("Wind", "post or reply not found event error", "MainMsgSimpleEventBusBean is null or id is null");
		}
	}

	@Override
	public void onDestroy() {
		// 取消注册
		EventBus.getDefault().unregister(this);
		NotifyBroadcast.unregister(context, notifyBroadcast);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch prints it instead of crashing.
		try {
			context.unregisterReceiver(imBroadcast);
			imBroadcast = null;
			context.unregisterReceiver(updateBroadcast);
			updateBroadcast = null;
			if (pullDataBroadcast != null) {
				context.unregisterReceiver(pullDataBroadcast);
				pullDataBroadcast = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public int getTitleResId() {
		return R.string.page_title_message;
	}

	@Override
	public int getTabIndex() {
		// Must stay 2, because onEvent and updateRedPoint use the literal 2 for this tab.
		return 2;
	}

	@Override
	public int getTabIcons() {
		return R.drawable.home_tab_icon_notify;
	}

	@Override
	public int getTabTextColors() {
		return R.color.home_tab_notify;
	}

	@Override
	public int getTabIndicators() {
		return R.color.home_tab_notify_selected;
	}

	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

	@Override
	public int getTabContainerId() {
		return R.id.nf_lv;
	}

}
