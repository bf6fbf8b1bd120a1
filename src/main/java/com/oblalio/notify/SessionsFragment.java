/*
 * Deprecated fragment that lists chat sessions. It first fills `sessions` from the local database
 * and then pulls from the server, and server results are saved back to the database. Broadcasts
 * then either merge a single session (notifyList), reload the whole list (updataList) or remove
 * one (deleteSession). Each path mutates `sessions` in place and then calls notifyDataSetChanged,
 * mostly through updateNotifyNumFlags(true). The isLoading and loadingTime fields, together with
 * CommpleteRunnable, keep pulls from overlapping and end a pull's refresh animation after 10
 * seconds if no answer arrives.
 */
package com.oblalio.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalio.aini.data.AiniData;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.adapter.SessionsAdapter;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.notify.data.bean.SessionBeanComparator;
import com.oblalio.view.CommItemDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.Iterator;
import java.util.List;

/**
 *
 * weme 会话页面
 *
 */
@Deprecated
public class SessionsFragment extends Fragment {

	/**
	 * 每次加载 拉取多少条消息
	 */
	public static final int LIMIT = 20;

	/**
	 * 是否正在加载数据
	 */
	private boolean isLoading;

	/**
	 * Start time of the latest server pull, copied into CommpleteRunnable so that a timeout posted
	 * for an older pull can be told apart from the current one.
	 */
	private long loadingTime;

	// ~ 视图
	private View mFragmentView;
	/**
	 * Host activity, set in onActivityCreated before anything else uses it; receivers are
	 * registered on it and unregistered from it in onDestroy.
	 */
	private Activity context;
	// ~ list
	private MyListView mListView;
	private SessionsAdapter mSessionListAdapter;
	// 弹出框
	private LoadingDialog loadingDialog;

	// ~ session广播接收器
	private NotifyBroadcast mNotifyBroadcast;
	// ~ 会话数据
	private List<SessionBean> sessions;
	// 新消息广播接收器
	private BroadcastReceiver mImNotifyReceiver;

	// ~ 通知广播接收器
	private BroadcastReceiver mBroadcastReceiver;

	// title
	private View mTitleBar;
	// entry item
	private TextView entry_btn, entry_btn2;
	/**
	 * Tappable options area in the title bar; on screens at most 480 px wide it is narrowed to 45
	 * dp.
	 */
	private View mOptionsView;
	// entry
	private View mEntryHeader;
	// 空提示
	private View mNoHintFooter;

	/**
	 * Single instance reused for every pull: it is removed and posted again each time, and only
	 * its loadingTime changes.
	 */
	private CommpleteRunnable mCommpleteRunnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.session_fragment, container, false);
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Views, the adapter and `sessions` must exist before the receivers below are registered,
		// since every receiver path touches them.
		iniViews();

		mNotifyBroadcast = NotifyBroadcast.register(context, new String[] { "com.oblalio.group.weme_receiver_action_session_refresh" }, context, this);

		// ~ weme.intent.receive_newmsg
		mImNotifyReceiver = new BroadcastReceiver() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("weme.intent.receive_newmsg".equals(action)) {

					ChatDetail chatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
					List<ChatDetail> chatDetails = (List<ChatDetail>) intent.getSerializableExtra("ChatDetails");
					// A batch extra takes precedence: any list of details reloads everything from
					// the database, and the single-detail path runs only when no batch is present.
					if (chatDetails != null) {
						updataList(null);
					} else {
						if (chatDetail != null && !TextUtils.isEmpty(chatDetail.getChatGroupId())) {
							// The chat group id is used as the session key for the database
							// lookup; a missing session is only logged, and the list is left
							// unchanged.
							SessionBean session = NotifyData.getINotifyDb().getSession(context, chatDetail.getChatGroupId());
							if (session != null) {
								notifyList(session);
							} else {
								WeLog.i("Wind", "notify session list error", "Session is null");
							}
						} else {
							WeLog.i("Wind", "notify session list error", "ChatDetail is null or chatGroupId is null");
						}
					}
				} else if ("weme.intent.refresh_session_list".equals(action)) {
					String chatGroupId = intent.getStringExtra("chatGroupId");
					if (TextUtils.isEmpty(chatGroupId)) {
						WeLog.i("Wind", "notify session list error2", "chatGroupId is null");
					} else {
						SessionBean session = NotifyData.getINotifyDb().getSession(context, chatGroupId);
						if (session != null) {
							notifyList(session);
						} else {
							WeLog.i("Wind", "notify session list error2", "Session is null");
						}
					}
				}
			}
		};
		IntentFilter imNotifiFilter = new IntentFilter("weme.intent.receive_newmsg");
		imNotifiFilter.addAction("weme.intent.refresh_session_list");
		// Priority only affects ordered broadcasts, deciding where this receiver runs relative to
		// others for the same action.
		imNotifiFilter.setPriority(7);
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mImNotifyReceiver, imNotifiFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mImNotifyReceiver, imNotifiFilter);
		}


		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("weme.intent.get_contacts_success".equals(action)) {
					updataList(null);
				} else if ("weme.intent.qa_main_msg_not_exsit".equals(action)) {
					// Sent when a main message no longer exists; the matching session is removed
					// locally only, with no server call.
					String chatGroupId = intent.getStringExtra("chatGroupId");
					if (!TextUtils.isEmpty(chatGroupId)) {
						deleteSession(chatGroupId, null);
					}
				}
			}
		};
		IntentFilter imFilter = new IntentFilter("weme.intent.get_contacts_success");
		imFilter.addAction("weme.intent.qa_main_msg_not_exsit");
		context.registerReceiver(mBroadcastReceiver, imFilter);

		// 刷新闪屏背景图片
		AiniData.getIAiniHttp().aLoadSplashBackground107(context);
		// 初始化
		updateNotifyNumFlags(false);
		// 拉取一次通知
		NotifyData.getINotifyHttp().aPullNotifies1800(context, 0, 1, "1", new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFailure(Object data) {
			}
		});
		c_preference.set(context, "interface_category_flag", "");
		// 开始下拉刷新动画
		mListView.pullTitleLoading();
		// 拉取会话
		pullServerSessions();
	}

	@SuppressLint("InflateParams")
	private void iniViews() {
		mTitleBar = mFragmentView.findViewById(R.id.notify_new_top_title);
		// title
		mFragmentView.findViewById(R.id.title_back_iv).setVisibility(View.GONE);
		((TextView) mFragmentView.findViewById(R.id.title_title_tv)).setText(R.string.notify_title);
		TextView top_options_tv = (TextView) mFragmentView.findViewById(R.id.title_options_tv);
		top_options_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_notify_more, 0, 0, 0);
		mOptionsView = mFragmentView.findViewById(R.id.title_options_fl);
		// Screens at most 480 px wide get the narrower options area.
		if (getResources().getDisplayMetrics().widthPixels <= 480) {
			ViewGroup.LayoutParams lParams = mOptionsView.getLayoutParams();
			lParams.width = c_helper.c_fun.screen_dp_2_px(context, 45);
			mOptionsView.setLayoutParams(lParams);
		}
		mOptionsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSessionProcessDialog();
			}
		});

		// Local sessions are loaded before the adapter is built, so the list shows stored data
		// while the server pull is pending.
		sessions = NotifyData.getINotifyDb().getSessions(context, null);

		// list
		mListView = (MyListView) mFragmentView.findViewById(R.id.notify_new_list_ls);
		// entry
		mEntryHeader = LayoutInflater.from(context).inflate(R.layout.item_notify_entry, null);
		entry_btn = (TextView) mEntryHeader.findViewById(R.id.entry_btn);
		entry_btn2 = (TextView) mEntryHeader.findViewById(R.id.entry_btn2);
		mEntryHeader.findViewById(R.id.entry_rl_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ShopNotifyActivity.class).putExtra("interface_category_flag", "1"));
			}
		});
		mEntryHeader.findViewById(R.id.entry_rl_center2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ShopNotifyActivity.class).putExtra("interface_category_flag", "0"));
			}
		});
		mListView.addHeaderView(mEntryHeader);
		// nohint
		View footer = LayoutInflater.from(context).inflate(R.layout.item_notify_nohint, null);
		mNoHintFooter = footer.findViewById(R.id.item_notify_nohint_wrapper);
		mListView.addFooterView(footer);
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Layout can run before the list has a size, so the footer is only sized once a
				// non-zero height appears, and the listener then removes itself. Example: a 1200
				// px list with a 300 px header gives a 900 px footer, so the empty hint fills the
				// space below the header.
				if (mListView.getHeight() != 0) {
					ViewGroup.LayoutParams l = mNoHintFooter.getLayoutParams();
					l.height = mListView.getHeight() - mEntryHeader.getHeight();
					mNoHintFooter.setLayoutParams(l);
					mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		// 适配
		mSessionListAdapter = new SessionsAdapter(context, this, sessions);
		mListView.setAdapter(mSessionListAdapter);
		mCommpleteRunnable = new CommpleteRunnable();
		mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The pull starts 500 ms after the gesture; a pull already in flight makes this
				// call do nothing because of the isLoading guard.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullServerSessions();
					}
				}, 500);
			}

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onLoadMore() {

			}

		});
		// Paging is off: every pull fetches the full session list, so the load-more callback stays
		// empty.
		mListView.setIsLoadMore(false);
		// 通告空提示是否显示
		mNoHintFooter.setVisibility(sessions.size() == 0 ? View.VISIBLE : View.GONE);
		// 添加点击标题方法
		MsgUtils.clickTitleToTop(getActivity().getApplicationContext(), mTitleBar, mListView);
	}

	@Override
	public void onDestroy() {
		// The unregister calls here pair with the three registrations made in onActivityCreated.
		NotifyData.getINotifyProcess().sCancelNotification(context);
		NotifyBroadcast.unregister(context, mNotifyBroadcast);
		context.unregisterReceiver(mImNotifyReceiver);
		context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 下拉刷新 拉取最新的会话
	 */
	private void pullServerSessions() {
		// Only one pull runs at a time; the flag is cleared by the success or failure callback or
		// by CommpleteRunnable, whichever comes first.
		if (!isLoading) {
			isLoading = true;
			NotifyData.getINotifyHttp().aPullSessions1506(context, new AsyncTaskCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object data) {
					List<SessionBean> serverSessions = (List<SessionBean>) data;
					// 保存到数据库
					NotifyData.getINotifyDb().saveSessions(context, serverSessions);
					// The list is updated from the server result directly rather than reread from
					// the database just written.
					updataList(serverSessions);

					mListView.onRefreshComplete();
					isLoading = false;
				}

				@Override
				public void onFailure(Object errorHint) {
					mListView.onRefreshComplete();
					isLoading = false;
					// The error toast appears only while the notify tab is showing, so a failed
					// background pull stays silent.
					if (HomeActivity.isNotifyTab(context))
						WemeDialogs.showToast(context, 0, 10, errorHint.toString());
				}
			});
			// Timeout handling: drop any pending timeout, stamp this pull and post a new one.
			// Example: a pull stamped T0 gets no answer, so at 10 s the runnable sees T0 still
			// current and isLoading still true, and ends the refresh. A late success then still
			// saves and shows its data.
			mListView.removeCallbacks(mCommpleteRunnable);
			loadingTime = System.currentTimeMillis();
			mCommpleteRunnable.loadingTime = loadingTime;
			mListView.postDelayed(mCommpleteRunnable, 10000);
		}
	}

	/**
	 * 更新会话列表
	 * 
	 * @param session
	 *            会话
	 */
	public synchronized void notifyList(SessionBean session) {
		// Sessions are matched by session id: a match is replaced in its slot, otherwise the
		// session is appended, and the list is re-sorted either way. Example: with [A, B], an
		// updated B replaces index 1, and a new C is appended and then sorted into place.
		if (session != null) {
			boolean exsit = false;
			for (int i = 0; i < sessions.size(); i++) {
				SessionBean s = sessions.get(i);
				if (s.getSessionId().equals(session.getSessionId())) {
					sessions.set(i, session);
					exsit = true;
					break;
				}
			}
			if (!exsit) sessions.add(session);
			// 由于修改了session的list 重新排序
			SessionBeanComparator.sortNotifyByAdate(sessions);
			if (mNoHintFooter.getVisibility() == View.VISIBLE) mNoHintFooter.setVisibility(View.GONE);
		}
		// Runs even for a null session, so the adapter and unread badges are refreshed regardless.
		updateNotifyNumFlags(true);
	}

	/**
	 * 更新列表
	 * 
	 * @param ss
	 *            此值为空 本地加载
	 */
	public synchronized void updataList(List<SessionBean> ss) {
		// A null argument means reload from the local database. Otherwise the given server list is
		// copied into `sessions` with clear and addAll, so the list object itself never changes.
		List<SessionBean> list = ss == null ? NotifyData.getINotifyDb().getSessions(context, null) : ss;
		sessions.clear();
		sessions.addAll(list);

		updateNotifyNumFlags(true);
		mNoHintFooter.setVisibility(sessions.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 删除会话
	 * 
	 * @param sessionid
	 *            会话id
	 * @param session
	 *            会话实体
	 */
	private synchronized void deleteSession(String sessionid, SessionBean session) {
		// Callers holding only an id (the broadcast path) get the in-memory session looked up by
		// id before it is removed.
		if (session == null && !TextUtils.isEmpty(sessionid)) {
			for (SessionBean s : sessions) {
				if (sessionid.equals(s.getSessionId())) {
					session = s;
					break;
				}
			}
		}
		sessions.remove(session);
		// The database row is deleted by id whether or not an in-memory match was found.
		NotifyData.getINotifyDb().deleteSessions(context, sessionid);
		mSessionListAdapter.notifyDataSetChanged();
		// 通告空提示是否显示
		mNoHintFooter.setVisibility(sessions.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void deleteSession(final SessionBean session) {
		// flag 0聊天 使用好友id
		NotifyData.getINotifyHttp().aDeleteSession1505(context, "0".equals(session.getSessionFlag()) ? session.getFriendId() : session.getSessionId(), session.getSessionId(), session.getServerId(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object data) {
				deleteSession(session.getSessionId(), session);
			}

			@Override
			public void onFailure(Object errorHint) {
				WemeDialogs.showToast(context, 0, 0, errorHint.toString());
			}
		});
	}

	/** 更新会话列表 背景是否显示等 */
	public synchronized void updateNotifyNumFlags(boolean notifySession) {
		// Nothing happens for false or before the adapter exists, so the early call in
		// onActivityCreated has no effect. Both entry badges read the same preference and hide
		// when it is empty or "0"; a value of "3" shows "3条未读".
		if (notifySession && mSessionListAdapter != null) {
			mSessionListAdapter.notifyDataSetChanged();
			String notify_flag_num = c_preference.get(context, "notify_flag_num");
			entry_btn.setVisibility(notify_flag_num.length() == 0 || notify_flag_num.equals("0") ? View.GONE : View.VISIBLE);
			entry_btn.setText(notify_flag_num + "条未读");
			notify_flag_num = c_preference.get(context, "notify_flag_num");
			entry_btn2.setVisibility(notify_flag_num.length() == 0 || notify_flag_num.equals("0") ? View.GONE : View.VISIBLE);
			entry_btn2.setText(notify_flag_num + "条未读");
		}
	}

	/** 清空会话未读消息数量 */
	private void clearSessionsMsgNum() {
		// Only sessions whose count is not "0" are reset; if none changed, no dialog is shown and
		// nothing is saved.
		boolean toClear = false;
		for (SessionBean session : sessions) {
			if (!session.getMsgNum().equals("0")) {
				session.setMsgNum("0");
				toClear = true;
			}
		}
		if (toClear) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.showProgress(getString(R.string.register_sms_code));
			// The reset counts are saved and the list refreshed after a 500 ms delay, with a
			// progress dialog shown meanwhile.
			loadingDialog.postDelayed(new Runnable() {
				@Override
				public void run() {
					NotifyData.getINotifyDb().saveSessions(context, sessions);
					// 通知更新
					updateNotifyNumFlags(true);
					// 取消加载框
					loadingDialog.dismiss();
				}
			}, 500);
		}
	}

	/**
	 * 显示通知对话框
	 */
	private void showSessionProcessDialog() {
		final CommItemDialog commItemDialog = new CommItemDialog();
		commItemDialog.showCommDialog(context, getString(R.string.session_process_dialog), new String[] { getString(R.string.session_process_read), getString(R.string.session_process_clear_session) }, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 marks every session as read; position 1 asks for confirmation and
				// then clears all sessions.
				if (position == 0) {// 清除通知
					clearSessionsMsgNum();
				} else if (position == 1) {// 清空回话
					if (sessions == null || sessions.size() == 0) {
						WemeDialogs.showToast(context, 0, 8, getString(R.string.session_process_clear_null));
					} else {
						WemeTipsDialog hintDialog = new WemeTipsDialog(context, getString(R.string.session_process_clear_hint), 0, new WemeAlertDialog.AlertDialogListener() {
							@Override
							public void onOK() {
								NotifyData.getINotifyHttp().aClearSessions1512(context, new AsyncTaskCallback() {
									@Override
									public void onSuccess(Object data) {
										// Passing null deletes every stored session; the list and
										// footer are cleared only after the server confirms.
										NotifyData.getINotifyDb().deleteSessions(context, null);
										sessions.clear();
										mNoHintFooter.setVisibility(View.VISIBLE);
										updateNotifyNumFlags(true);
									}

									@Override
									public void onFailure(Object errorHint) {
										WemeDialogs.showToast(context, 0, 10, errorHint.toString());
									}
								});
							}

							@Override
							public void onCancel() {
							}
						});
						hintDialog.setCancelable(false);
						hintDialog.setCancelString(getString(R.string.modify_error_cancel));
						hintDialog.setOkString(getString(R.string.modify_btn));
						hintDialog.show();
					}
				}

				// The item dialog closes after either choice, while the confirmation dialog stays
				// up on its own.
				commItemDialog.dialogDiss();
			}
		});
	}

	/**
	 * 
	 *
	 * weme 倒计时
	 *
	 */
	private class CommpleteRunnable implements Runnable {
		/**
		 * Stamp of the pull this timeout was posted for, set just before each post.
		 */
		public long loadingTime;

		@Override
		public void run() {
			// The timeout acts only if no newer pull has started and the pull is still marked as
			// running, so a late timeout cannot end a later refresh.
			if (SessionsFragment.this.loadingTime == loadingTime && isLoading) {
				mListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}
}
