/*
 * Shows a paged list of category "1" notifications. Cached entries come from the local database
 * when the view is created, a first-page server pull follows once the activity exists, and later
 * pages load when the list is scrolled to its spinner footer. The isLoading flag lets only one
 * pull run at a time, and every pull broadcasts its end with "notify_action_refresh_done". The
 * remaining public methods act on the same in-memory list: opening, marking read, deleting and
 * updating sender details. Each then refreshes the adapter.
 */
package com.oblalio.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.utils.ChatEnterActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.adapter.NotifyAdapter;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

public class MsgNotifyFragment extends Fragment {

	/**
	 * Preference key under which onNotifyClick stores the session id of a clicked unread "2000"
	 * notification.
	 */
	public static final String NOTIFY_TYPE_2000_ID = "notify_type_2000_id";
	/**
	 * Page size, and also a threshold: a list holding fewer than LIMIT entries is treated as
	 * complete, so the footer shows the no-more view instead of the spinner.
	 */
	public static final int LIMIT = 20;

	private View msgNotifyFragment;
	private Activity context;

	private StatusView statusView;
	private LoadingDialog loadingDialog;
	/**
	 * Shared list of shown notifications; server callbacks, read, delete and sender-update code
	 * all change it in place and then call notifyDataSetChanged.
	 */
	private List<NotifyBean> notifies = new ArrayList<NotifyBean>();
	private NotifyAdapter notifyAdapter;

	private ListView listView;
	private View footerView;
	/**
	 * A visible spinner means more pages may exist; the scroll listener and deleteNotifies check
	 * its visibility before asking for the next page.
	 */
	private View circleView;
	private View noMoreView;
	private RotateAnimation rotateAnimation;

	/**
	 * True while a server pull is in flight; pullServerNotifies does nothing while it is set, and
	 * both callbacks clear it.
	 */
	private boolean isLoading;
	/**
	 * Set after a failed page load scrolls the footer back out of view; the next idle-at-bottom
	 * scroll event is consumed by clearing it instead of starting another load.
	 */
	private boolean isScroolBack;

	private String categoryType;
	/**
	 * Cursors for first-page pulls, starting at "0" and replaced by objects[2] and objects[3] of
	 * each successful first-page result.
	 */
	private String maxId = "0";
	private String maxTime = "0";
	/**
	 * Cursors for next-page pulls, taken from the tail of the list before each such pull.
	 */
	private String idFlag;
	private String timeFlag;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		categoryType = "1";
		msgNotifyFragment = inflater.inflate(R.layout.sub_notify_fragment, container, false);
		statusView = (StatusView) msgNotifyFragment.findViewById(R.id.snf_sv);
		// Reload shows a loading dialog, then after 500 ms runs a first-page pull with a failure
		// toast and a scroll back to the top; the success and failure callbacks dismiss the
		// dialog.
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context);
				}
				loadingDialog.showProgress(getString(R.string.notify_refreshing));
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullServerNotifies(true, true, true, true);
					}
				}, 500);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusView.getOnReloadListener().onClick(v);
			}
		});
		listView = (ListView) msgNotifyFragment.findViewById(R.id.snf_lv);
		// Footer holding the spinner and the no-more view; its text view is always hidden here.
		footerView = LayoutInflater.from(context).inflate(R.layout.more_data, listView, false);
		circleView = footerView.findViewById(R.id.more_data_progress);
		rotateAnimation = MsgUtils.getPrgAnimation();
		footerView.findViewById(R.id.more_data_tv).setVisibility(View.GONE);
		noMoreView = footerView.findViewById(R.id.more_no_bottom_linear);
		listView.addFooterView(footerView);

		// Reads up to LIMIT cached entries so something can be shown before the server answers.
		notifies = NotifyData.getINotifyDb().getLocalNotifies(context, categoryType, "0", LIMIT);
		notifyAdapter = new NotifyAdapter(context, null, notifies);
		listView.setAdapter(notifyAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row, the footer, visible; getCount
				// includes the footer.
				if (SCROLL_STATE_IDLE == scrollState && (view.getLastVisiblePosition() == view.getCount() - 1)) {
					if (isScroolBack) {
						isScroolBack = false;
					} else {
						if (View.VISIBLE == circleView.getVisibility()) {
							if (!isLoading) {
								view.postDelayed(new Runnable() {

									@Override
									public void run() {
										pullServerNotifies(false, false, true, false);
									}
								}, 500);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// An empty cache shows the loading state and hides the list; a cache shorter than LIMIT is
		// taken as the whole list.
		if (0 == notifies.size()) {
			statusView.showLoading();
			listView.setVisibility(View.GONE);
		} else {
			if (notifies.size() < LIMIT) {
				circleView.setVisibility(View.GONE);
				noMoreView.setVisibility(View.VISIBLE);
			} else {
				circleView.startAnimation(rotateAnimation);
			}
		}
		return msgNotifyFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial pull: iniFlag skips cursor preparation and the refresh-start broadcast, and
		// failures show no toast.
		pullServerNotifies(true, true, false, true);
	}

	/**
	 * Runs only when logged in and no pull is pending. firstPage picks the maxId/maxTime cursors
	 * with mode 0, or else idFlag/timeFlag with mode 1. showToast matters only on failure, and
	 * setSelection only after a first-page success.
	 */
	public void pullServerNotifies(final boolean iniFlag, final boolean firstPage, final boolean showToast, final boolean setSelection) {

		if (!isLoading && LoginActivity.getLoginState(context)) {

			isLoading = true;
			int index;
			if (!iniFlag) {
				if (firstPage) {
					// A non-initial refresh announces its start with "notify_action_refresh_ing";
					// both callbacks send the matching done broadcast.
					context.sendBroadcast(new Intent("notify_action_refresh_ing"));
				} else {
					if (0 != notifies.size()) {
						// Example: for a list [A(type 1001, id 5), B(type 2000, time 900), C(type
						// 1002, id 3)], idFlag becomes "3" and timeFlag "900". When no entry of a
						// kind exists, that flag keeps its previous value.
						for (index = notifies.size() - 1; index >= 0; index--) {
							if (!"2000".equals(notifies.get(index).getNotifyType())) {
								idFlag = notifies.get(index).getNotifyId();
								break;
							}
						}
						for (index = notifies.size() - 1; index >= 0; index--) {
							if ("2000".equals(notifies.get(index).getNotifyType())) {
								timeFlag = String.valueOf(notifies.get(index).getNotifyTime());
								break;
							}
						}
					}
				}
			}
			NotifyData.getINotifyHttp().aPullNotifies1810(context, firstPage ? maxId : idFlag, firstPage ? maxTime : timeFlag, firstPage ? 0 : 1, LIMIT, "user",
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// Result layout: [0] page of notifications, [1] total count on the
							// server, [2] and [3] new first-page cursors.
							Object[] objects = (Object[]) object;
							final List<NotifyBean> serverNotifies = (List<NotifyBean>) objects[0];
							int notifyNum = (Integer) objects[1];

							if (firstPage) {
								maxId = objects[2].toString();
								maxTime = objects[3].toString();
							}
							if (firstPage) {
								// The cache and list are replaced when the server sends entries,
								// or when it sends none and reports a total of zero. An empty page
								// with a nonzero total keeps the current list. The single-thread
								// pool keeps the delete ahead of the save.
								if (0 != serverNotifies.size() || 0 == serverNotifies.size() && 0 == notifyNum) {
									ThreadPool.getSingleThreadPool().execute(new Runnable() {

										@Override
										public void run() {
											NotifyData.getINotifyDb().deleteNotifies(context, null, null, categoryType);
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
							if (firstPage && setSelection) {
								listView.setSelection(0);
							}
							if (0 == notifies.size()) {
								statusView.setVisibility(View.VISIBLE);
								statusView.showEmpty();
							} else {
								statusView.setVisibility(View.GONE);
							}
							listView.setVisibility(0 == notifies.size() ? View.GONE : View.VISIBLE);
							if (View.VISIBLE == listView.getVisibility()) {
								// Remaining = total minus loaded. For example, a total of 45 with
								// 40 loaded leaves 5, so the spinner shows; 45 loaded shows the
								// no-more view. Each branch acts only when the state differs, so
								// the animation is not restarted.
								if (notifyNum - notifies.size() > 0 && View.GONE == circleView.getVisibility()) {
									noMoreView.setVisibility(View.GONE);
									circleView.setVisibility(View.VISIBLE);
									circleView.startAnimation(rotateAnimation);
								} else if (notifyNum - notifies.size() <= 0 && View.VISIBLE == circleView.getVisibility()) {
									circleView.clearAnimation();
									circleView.setVisibility(View.GONE);
									noMoreView.setVisibility(View.VISIBLE);
								}
							}
							isLoading = false;
							if (null != loadingDialog) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							context.sendBroadcast(new Intent("notify_action_refresh_done"));

							// Cleared only after a successful pull.
							c_preference.set(context, "notify_action_refresh_switch", "");
						}

						@Override
						public void onFailure(Object object) {
							// With nothing to show, the full-screen status view replaces the list;
							// the error text is compared with the no-network string to pick the
							// network view.
							if (0 == notifies.size()) {
								statusView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								if (getString(R.string.comm_error_no_network).equals(object.toString())) {
									statusView.showNetwork();
								} else {
									statusView.showFailed();
								}
							} else {
								listView.setVisibility(View.VISIBLE);
								statusView.setVisibility(View.GONE);
								if (showToast) {
									WemeDialogs.showToast(context, 0, 10, object.toString());
								}
								// A failed next-page load scrolls back by the footer height so the
								// spinner leaves view, letting the user scroll down again to
								// retry; isScroolBack makes the listener ignore the idle event
								// caused by this scroll.
								if (!firstPage && notifies.size() >= LIMIT && View.VISIBLE == circleView.getVisibility()) {
									listView.smoothScrollBy(-footerView.getMeasuredHeight(), 500);
									isScroolBack = true;
								}
								// Fewer than LIMIT entries loaded is taken as the whole list, even
								// after a failure.
								if (notifies.size() < LIMIT) {
									circleView.clearAnimation();
									circleView.setVisibility(View.GONE);
									noMoreView.setVisibility(View.VISIBLE);
								}
							}
							isLoading = false;
							if (null != loadingDialog) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							context.sendBroadcast(new Intent("notify_action_refresh_done"));
						}
					});
		}
	}

	// --- 处理动作 ---

	public void onNotifyClick(NotifyBean notify) {
		// First marks an unread ("0") entry read: type "2000" locally through readNotify2000,
		// others through the server. Then it opens a screen chosen by type and subtype.
		if (null == notify) {
			WeLog.i("Wind", "process notify click error", "notify is null");
		} else {
			if ("0".equals(notify.getNotifyStatus())) {
				if ("2000".equals(notify.getNotifyType())) {
					c_preference.set(context, NOTIFY_TYPE_2000_ID, notify.getSessionId());
					readNotify2000(notify, null);
				} else {
					readNotifies(notify.getNotifyId());
				}
			}
			if ("1000".equals(notify.getNotifyType()) || "1001".equals(notify.getNotifyType())
					|| "1006".equals(notify.getNotifyType()) || "1007".equals(notify.getNotifyType())) {
				// For 1001 and 1007, the post opens only when postId is non-empty, otherwise the
				// sender's space opens; 1000 and 1006 always take the post branch. Subtypes other
				// than 0 and 1 open nothing.
				if (!"1001".equals(notify.getNotifyType()) && !"1007".equals(notify.getNotifyType())
						|| 0 != notify.getPostId().length()) {
					EnterReplyParamsBean params = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify
							.getNotifyId(), false);
					if (0 == notify.getNotifySubType()) {// 此处需要测试
						MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notify.getGroupId(), notify.getPostHostId(), false);
					} else if (1 == notify.getNotifySubType()) {
						QAActivityEntry.enterQADetailFromMsgCenter(context, params, notify.getGroupId(), notify.getPostHostId(), false);
					}
				} else {
					SettingsEnterActivity.enterMySpaceActivity(context, notify.getSenderId(), false);
				}
			} else if ("1002".equals(notify.getNotifyType())) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify
						.getNotifyId(), false);
				params.setNotificationType(notify.getNotifyType());
				params.setAtUserId(notify.getSenderId());
				params.setAtUserNickName(notify.getSenderNickname());
				// 群回复进入到回复详情
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notify.getGroupId(), notify.getPostHostId(), false);

			} else if ("1003".equals(notify.getNotifyType())) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify
						.getNotifyId(), false);
				params.setNotificationType(notify.getNotifyType());
				params.setAtUserId(notify.getSenderId());
				params.setAtUserNickName(notify.getSenderNickname());
				if (1 == notify.getNotifySubType()) {
					QAActivityEntry.enterQADetailFromMsgCenter(context, params, notify.getGroupId(), notify.getPostHostId(), false);
				} else {
					MessageActivityEntry.enterReplyActivityFromMsgCenter(context, params, notify.getGroupId(), notify.getPostHostId(), false);
				}

			} else if ("1019".equals(notify.getNotifyType())) {
				SettingsEnterActivity.enterMySpaceActivity(context, notify.getSenderId(), false);
			} else if ("2000".equals(notify.getNotifyType())) {
				// Only subtypes 0, 1 and 2 open a screen.
				if (notify.getNotifySubType() == 0) {
					ChatEnterActivity.enterChatListActivity(context, notify.getSenderId(), false, "session_list");
				} else if (notify.getNotifySubType() == 1) {
					QAActivityEntry.enterQAChatActivityFromSessionList(context, notify.getSessionId(), notify.getPostHostId(), notify.getPostId(), notify
							.getSenderId(), "session_list");
				} else if (notify.getNotifySubType() == 2) {
					QuestionActivityEntry.enterQuestionChatActivity(context, notify.getSenderId(), notify.getGroupId(), notify.getPostHostId(), notify
							.getPostId(), false, "session_list");
				}
			} else {
				WeLog.i("Wind", "process notify click error", "unknow notify type=" + notify.getNotifyType());
			}
		}
	}

	/**
	 * 未读标识变化
	 */
	public synchronized void readNotify2000(final NotifyBean notify, final String sessionId) {
		// With a null bean, the first list entry whose session id equals sessionId is marked;
		// sessionId must then be non-null because equals is called on it. Both paths mark the
		// session read, set status "1" and save the entry.
		if (null == notify) {
			for (NotifyBean temp : notifies) {
				if (sessionId.equals(temp.getSessionId())) {
					NotifyData.getINotifyDb().setSessionRead(context, sessionId);
					temp.setNotifyStatus("1");
					NotifyData.getINotifyDb().saveNotify(context, null, temp);
					break;
				}
			}
		} else {
			NotifyData.getINotifyDb().setSessionRead(context, notify.getSessionId());
			notify.setNotifyStatus("1");
			NotifyData.getINotifyDb().saveNotify(context, null, notify);
		}
		if (null != notifyAdapter) {
			notifyAdapter.notifyDataSetChanged();
		}
	}

	public synchronized void readNotifies(final String notifyId) {
		// Local state changes only after the server confirms. "-1" means all entries: every unread
		// one is marked and saved, type "2000" sessions are set read, and then notifications are
		// cancelled and all sessions deleted. Any other id marks only the first unread entry with
		// that id.
		NotifyData.getINotifyHttp().aSetNotifyRead1802(context, notifyId, categoryType, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				for (NotifyBean notify : notifies) {
					if (!"0".equals(notify.getNotifyStatus())) {
						continue;
					}
					if ("-1".equals(notifyId)) {
						notify.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(context, null, notify);
						if ("2000".equals(notify.getNotifyType())) {
							NotifyData.getINotifyDb().setSessionRead(context, notify.getSessionId());
						}
					} else if (notify.getNotifyId().equals(notifyId)) {
						notify.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(context, null, notify);
						break;
					}
				}
				notifyAdapter.notifyDataSetChanged();
				if ("-1".equals(notifyId)) {
					NotifyData.getINotifyProcess().sCancelNotification(context);
					NotifyData.getINotifyDb().deleteSessions(context, null);
				}
			}

			@Override
			public void onFailure(Object object) {
				// Only the mark-all request reports its failure to the user.
				if ("-1".equals(notifyId)) {
					WemeDialogs.showToast(context, 0, 10, object.toString());
				}
			}
		});
	}

	public void deleteNotifies(final String sessionId, final String notifyId, final boolean isIMNotify, final boolean showProgress) {
		// isIMNotify chooses whether the session id or the notification id is sent to the server.
		NotifyData.getINotifyHttp().aDelNotify1803(context, isIMNotify ? sessionId : notifyId, categoryType, isIMNotify, showProgress,
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// Deleting one entry removes the first match by id. The break after remove
						// is needed because continuing a for-each over a changed ArrayList throws
						// ConcurrentModificationException.
						if (!"-1".equals(notifyId)) {
							for (NotifyBean notify : notifies) {
								if (notify.getNotifyId().equals(notifyId)) {
									if ("2000".equals(notify.getNotifyType())) {
										NotifyData.getINotifyDb().deleteSessions(context, notify.getSessionId());
									}
									notifies.remove(notify);
									notifyAdapter.notifyDataSetChanged();
									if (0 == notifies.size()) {
										statusView.setVisibility(View.VISIBLE);
										statusView.showEmpty();
										listView.setVisibility(View.GONE);
									}
									NotifyData.getINotifyDb().deleteNotifies(context, notifyId, null, categoryType);
									if (showProgress) {
										WemeDialogs.showToast(context, 0, 8,
												MsgNotifyFragment.this.getString(R.string.delete_message_topic_success));
									}
									if (View.VISIBLE == circleView.getVisibility()) {
										// The footer sits just after the last entry, so when its
										// position equals the list size it is on screen and the
										// next page is pulled to fill the gap.
										if (listView.getLastVisiblePosition() == notifies.size()) {
											pullServerNotifies(false, false, false, false);
										}
									}
									break;
								}
							}
						} else {
							// "-1" clears everything: database rows on the worker thread, sessions
							// and the list on the calling thread.
							ThreadPool.getSingleThreadPool().execute(new Runnable() {

								@Override
								public void run() {
									NotifyData.getINotifyDb().deleteNotifies(context, null, null, categoryType);
								}
							});
							NotifyData.getINotifyDb().deleteSessions(context, null);
							statusView.setVisibility(View.VISIBLE);
							statusView.showEmpty();
							listView.setVisibility(View.GONE);
							notifies.clear();
							notifyAdapter.notifyDataSetChanged();
							WemeDialogs.showToast(context, 0, 8, MsgNotifyFragment.this.getString(R.string.clear_done));
						}
					}

					@Override
					public void onFailure(Object object) {
						WemeDialogs.showToast(context, 0, 8, object.toString());
					}
				});
	}

	/**
	 * 更新联系人信息
	 */
	public void updateSenderInfo(final Intent intent) {
		// Every entry from the given user is updated, and blank extras leave the existing fields
		// unchanged. The adapter is refreshed only when at least one entry matched.
		if (null != intent && null != notifies) {
			String userId = intent.getStringExtra("user_id");
			if (null == userId) {
				WeLog.i("Wind", "MsgNotifyFragment.updateSenderInfo(Intent intent) error", "Intent extra userId is null");
			} else {
				boolean notifyList = false;
				String nickName = intent.getStringExtra("nick_name");
				String senderAvatar = intent.getStringExtra("user_head");
				for (NotifyBean notify : notifies) {
					if (notify.getSenderId().equals(userId)) {
						if (!TextUtils.isEmpty(nickName)) {
							notify.setSenderNickname(nickName);
						}
						if (!TextUtils.isEmpty(senderAvatar)) {
							notify.setSenderAvatar(senderAvatar);
						}
						notifyList = true;
					}
				}
				if (notifyList) {
					notifyAdapter.notifyDataSetChanged();
				}
			}
		} else {
			WeLog.i("Wind", "MsgNotifyFragment.updateSenderInfo(Intent intent) error", "Intent or Notifies is null");
		}
	}

	public void scrollToTop() {
		// Delegates to MsgUtils with this fragment's list view.
		MsgUtils.scrollToTop(context, listView);
	}
}
