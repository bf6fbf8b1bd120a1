/*
 * Shows a paged list of system notifications, first from the local store and then refreshed from
 * the server. onCreateView builds the list, the footer spinner and the status view, and fills the
 * shared notifies list with up to LIMIT cached items. onActivityCreated then starts the first
 * server pull. pullServerNotifies fetches a page anchored on the first or last loaded id, merges
 * it into notifies, rewrites the local store when a first-page result replaces the list, and
 * switches the footer between spinner and "no more" by comparing the list size with the server
 * total. The click, mark-read, delete and sender-update handlers edit that same list and then
 * refresh the adapter.
 */
package com.oblalio.notify;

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
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.adapter.SysNotifyAdapter;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.List;

public class SysNotifyFragment extends Fragment {
	
	/**
	 * Captured in onCreateView and used as the Context for every store, network, toast and
	 * broadcast call.
	 */
	private Activity context;
	private StatusView statusView;
	private RotateAnimation rotateAnimation;
	private View sysNotifyFragment;
	private View footerView;
	private View circleView;
	private View noMoreView;
	private ListView listView;
	/**
	 * Set to "0" in onCreateView; sent with read and delete requests and used as the category when
	 * the store is cleared.
	 */
	private String categoryType;
	/**
	 * Anchor id for the next server pull; only recomputed on non-initial pulls, so an initial pull
	 * keeps its previous value (null before any such pull).
	 */
	private String idFlag;
	/**
	 * True while a server pull is outstanding; blocks new pulls and the scroll trigger, and is
	 * reset in both callbacks.
	 */
	private boolean isLoading;
	/**
	 * Set when a failed page load scrolls the footer back up, so the next idle-at-bottom event is
	 * ignored once instead of retrying at once.
	 */
	private boolean isScroolBack;
	/**
	 * Created lazily by the reload handler; dismissed and set to null when a pull finishes either
	 * way.
	 */
	private LoadingDialog loadingDialog;
	private SysNotifyAdapter sysNotifyAdapter;
	/**
	 * Backing list of the adapter, changed in place with clear, addAll and remove so the adapter
	 * sees it after notifyDataSetChanged.
	 */
	private List<NotifyBean> notifies;
	
	/**
	 * Page size for the local load and for each server request; a list shorter than this is
	 * treated as complete at startup and after a failed pull.
	 */
	public static final int LIMIT = 20;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 初始化相应的关联类成员
		 */
		context = getActivity();
		categoryType = "0";
		sysNotifyFragment = inflater.inflate(R.layout.sub_notify_fragment, container, false);
		statusView = (StatusView) sysNotifyFragment.findViewById(R.id.snf_sv);
		// Reload shows a progress dialog, waits 500 ms, then does a first-page pull that toasts on
		// failure.
		statusView.setOnReloadListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context);
				}
				loadingDialog.showProgress(getString(R.string.notify_refreshing));
				listView.postDelayed(new Runnable() {
					public void run() {
						pullServerNotifies(true, true, true);
					}
				}, 500);
			}
		});
		// Retry reuses the reload listener so both buttons behave the same.
		statusView.setOnRetryListener(new View.OnClickListener() {
			public void onClick(View v) {
				statusView.getOnReloadListener().onClick(v);
			}
		});
		listView = (ListView) sysNotifyFragment.findViewById(R.id.snf_lv);
		
		// The footer row holds a rotating spinner and a "no more" row; its text label is hidden
		// for good.
		footerView = LayoutInflater.from(context).inflate(R.layout.more_data, listView, false);
		circleView = footerView.findViewById(R.id.more_data_progress);
		rotateAnimation = MsgUtils.getPrgAnimation();
		footerView.findViewById(R.id.more_data_tv).setVisibility(View.GONE);
		noMoreView = footerView.findViewById(R.id.more_no_bottom_linear);
		
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		
		notifies = NotifyData.getINotifyDb().getLocalNotifies(context, "0", "0", LIMIT);
		sysNotifyAdapter = new SysNotifyAdapter(context, this, notifies);
		listView.setAdapter(sysNotifyAdapter);
		
		// The footer counts as an item, so getCount() - 1 is the footer row: the next page loads
		// only when scrolling stops with the footer visible, the spinner showing and no pull
		// running.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (isScroolBack) {
							isScroolBack = false;
							return;
						}
						if (circleView.getVisibility() == View.VISIBLE && !isLoading) {
							view.postDelayed(new Runnable() {
								public void run() {
									pullServerNotifies(false, false, true);
								}
							}, 500);
						}
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		/**
		 * 处理本地通知消息列表显示逻辑
		 */
		if (notifies.size() == 0) {
			statusView.showLoading();
			listView.setVisibility(View.GONE);
		} else if (notifies.size() < LIMIT) {
			circleView.setVisibility(View.GONE);
			noMoreView.setVisibility(View.VISIBLE);
		} else {
			circleView.startAnimation(rotateAnimation);
		}
		
		return sysNotifyFragment;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the activity exists; no toast, and idFlag is not recomputed because iniFlag is
		// true.
		pullServerNotifies(true, true, false);
	}

	/**
	 * 拉取服务器系统通知消息
	 * @param iniFlag 是否初始化
	 * @param firstPage 是否拉取第一页
	 * @param showToast 是否显示Toast
	 */
	public void pullServerNotifies(final boolean iniFlag, final boolean firstPage, final boolean showToast) {
		// Nothing happens, and no callback runs, when a pull is already in flight or the user is
		// not logged in.
		if (!isLoading && LoginActivity.getLoginState(context)) {
			isLoading = true;
			if (iniFlag == false) {
				// 非初始化拉取时广播刷新中状态，并根据当前列表确定拉取的起始ID
				context.sendBroadcast(new Intent("notify_action_refresh_ing"));
				// Example: with 20 items, a first-page pull anchors on item 0 and a next-page pull
				// on item 19; an empty list anchors on "0".
				idFlag = notifies.size() == 0 ? "0" : notifies.get(firstPage ? 0 : notifies.size() - 1).getNotifyId();
			}
			// The fourth argument is 0 for the first page and 1 otherwise; on success the result
			// is an Object[] of the page list and the server total.
			NotifyData.getINotifyHttp().aPullNotifies1810(context, idFlag, "0", firstPage ? 0 : 1, LIMIT, "system", new AsyncTaskCallback() {
				public void onSuccess(Object object) {
					Object[] objects = (Object[]) object;
					final List<NotifyBean> serverNotifies = (List<NotifyBean>) objects[0];
					int notifyNum = (Integer) objects[1];
					if (firstPage) {
						// The list is replaced only when the page has items, or when it is empty
						// and the total is 0; an empty page with a positive total leaves the
						// current items as they are.
						if (serverNotifies.size() != 0 || serverNotifies.size() == 0 && notifyNum == 0) {
							// The store is cleared for this category and refilled with the page on
							// a background thread, while the in-memory list is cleared at once.
							new Thread(new Runnable() {
								public void run() {
									NotifyData.getINotifyDb().deleteNotifies(context, null, null, categoryType);
									NotifyData.getINotifyDb().saveNotifies(context, serverNotifies);
								}
							}).start();
							notifies.clear();
						}
						notifies.addAll(serverNotifies);
					} else {
						notifies.addAll(serverNotifies);
					}
					sysNotifyAdapter.notifyDataSetChanged();
					if (firstPage) {
						listView.setSelection(0);
					}
					if (notifies.size() == 0) {
						statusView.setVisibility(View.VISIBLE);
						statusView.showEmpty();
					} else {
						statusView.setVisibility(View.GONE);
					}
					listView.setVisibility(notifies.size() == 0 ? View.GONE : View.VISIBLE);
					if (listView.getVisibility() == View.VISIBLE) {
						// Example: total 45 with 40 loaded leaves 5, so a hidden spinner is shown;
						// total 40 with 40 loaded stops it and shows "no more". Nothing changes if
						// the footer already matches.
						if (notifyNum - notifies.size() > 0 && circleView.getVisibility() == View.GONE) {
							noMoreView.setVisibility(View.GONE);
							circleView.setVisibility(View.VISIBLE);
							circleView.startAnimation(rotateAnimation);
						} else if (notifyNum - notifies.size() <= 0 && circleView.getVisibility() == View.VISIBLE) {
							circleView.clearAnimation();
							circleView.setVisibility(View.GONE);
							noMoreView.setVisibility(View.VISIBLE);
						}
					}
					isLoading = false;
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					// Only the success path clears the refresh-switch preference; both paths
					// broadcast that the refresh is done.
					context.sendBroadcast(new Intent("notify_action_refresh_done"));
					c_preference.set(context, "notify_action_refresh_switch", "");
				}
				public void onFailure(Object object) {
					// With nothing to show, the status view shows the network page when the error
					// text equals the no-network string, otherwise the generic failure page.
					if (notifies.size() == 0) {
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
						// After a failed next-page load with the spinner showing, the list scrolls
						// up by the footer height over 500 ms to hide the footer.
						if (!firstPage) {
							if (notifies.size() >= LIMIT && circleView
									.getVisibility() == View.VISIBLE) {
								listView.smoothScrollBy(-footerView.getMeasuredHeight(), 500);
								isScroolBack = true;
							}
						}
						// Fewer than LIMIT items after a failure means the footer switches to "no
						// more" for good, until a later success shows the spinner again.
						if (notifies.size() < LIMIT) {
							circleView.clearAnimation();
							circleView.setVisibility(View.GONE);
							noMoreView.setVisibility(View.VISIBLE);
						}
					}
					isLoading = false;
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					context.sendBroadcast(new Intent("notify_action_refresh_done"));
				}
			});
		}
	}
	
	/**
	 * 响应通知条目的点击事件
	 * @param notify 当前点击的通知消息对象
	 */
	public void onNotifyClick(final NotifyBean notify) {
		// A null item is only logged.
		if (notify == null) {
			WeLog.i("Wind", "process notify click error", "notify is null");
			return;
		}
		// Unread items (status "0") are marked read by id before any routing, whatever the type.
		if ("0".equals(notify.getNotifyStatus())) {
			readNotifies(notify.getNotifyId());
		}
		if ("1004".equals(notify.getNotifyType())) {
			// 不做跳转
		} else if ("1005".equals(notify.getNotifyType())) { // 系统通知
			if (1 == notify.getNotifySubType() || 3 == notify.getNotifySubType()) { // 福利码
				// Subtypes 1 and 3 copy the button extra to the clipboard and confirm with a
				// toast.
				c_helper.c_fun.copy_text_2_Clipboard(context, notify.getButtonExtra());
				WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_btn_extra_copied));
			} else if (4 == notify.getNotifySubType()) { // 关注的主体有更新
				if (!TextUtils.isEmpty(notify.getButtonExtra())) {
					MessageActivityEntry.enterMainMsgActivityEx(context, notify.getButtonExtra(), false);
				}
			} else if (5 == notify.getNotifySubType()) { // 帖子被回复
				String[] split_param;
				try {
					// Example: "k:G1^g:7^p:42^t:0" becomes ["G1","7","42","0"]; fewer than four
					// parts or a part without ':' throws, and the all-null fallback makes the null
					// check return before index 3 is read.
					split_param = notify.getButtonExtra().split("\\^");
					split_param[0] = split_param[0].split(":")[1];// 类型
					split_param[1] = split_param[1].split(":")[1];// 社区id
					split_param[2] = split_param[2].split(":")[1];// 帖子id
					split_param[3] = split_param[3].split(":")[1];// 帖子类型
				} catch (Exception e) {
					split_param = new String[3];
				}
				if (split_param[0] == null || split_param[1] == null || split_param[2] == null || split_param[3] == null) {
					return;
				}
				// 帖子类型：0 讨论；1 问答
				if (String.valueOf(0).equals(split_param[3])) {
					MessageActivityEntry.enterReplyActivityFromMsgCenter(context, new EnterReplyParamsBean(null, split_param[2], "MsgCenterList", false, notify.getNotifyId()), split_param[1], split_param[0], false);
				} else if (String.valueOf(1).equals(split_param[3])) {
					QAActivityEntry.enterQADetailFromMsgCenter(context, new EnterReplyParamsBean(null, split_param[2], "MsgCenterList", false, notify.getNotifyId()), split_param[1], split_param[0], false);
				}
			} else if (6 == notify.getNotifySubType()) { // 关注的游戏主页
				String[] split_param;
				try {
					// Example: "url=a=b^t=Game" gives address "a=b" (text after the first '=') and
					// title "Game"; a failed parse leaves both null, and the banner still opens
					// when the extra is non-empty.
					split_param = notify.getButtonExtra().split("\\^");
					split_param[0] = split_param[0].substring(split_param[0].indexOf("=") + 1, split_param[0].length());// 地址
					split_param[1] = split_param[1].split("=")[1];// 标题
				} catch (Exception e) {
					split_param = new String[2];
				}
				if (!TextUtils.isEmpty(notify.getButtonExtra())) {
					GameImgBean bannerBean = new GameImgBean();
					bannerBean.setGotoUrl(split_param[0]);
					bannerBean.setTitle(split_param[1]);
					GameEnterActivity.enterGameBannerActivity(context, bannerBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NOTIFY);
					// Logs statistics event "2024" with the address and title.
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "2024", AppDefine.NA, split_param[0], split_param[1], AppDefine.NA);
				}
			} else if (7 == notify.getNotifySubType() && !TextUtils.isEmpty(notify.getButtonExtra())) { // 被关注
				SettingsEnterActivity.enterMySpaceActivity(context, notify.getButtonExtra(), false);
			} else {
				WeLog.i("Wind", "process 1005 sub type error", "unknow subtype=" + notify.getNotifySubType());
			}
		} else if ("1008".equals(notify.getNotifyType())) {
			WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_delete_toast));
		} else if ("1009".equals(notify.getNotifyType())) {
			WemeDialogs.showToast(context, 0, 13, context.getString(R.string.notify_delete_reply_toast));
		} else if ("1010".equals(notify.getNotifyType()) || "1011".equals(notify.getNotifyType())) {
			// Uses the six-argument params form with "" where type 1012 passes the reply id;
			// subtypes other than 0 and 1 do nothing.
			EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notify.getPostId(), "", "MsgCenterList", notify.getNotifyId(), false);
			if (notify.getNotifySubType() == 0) // 讨论加精
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, enterMainParamsBean, notify.getGroupId(), notify.getPostHostId(), false);
			else if (notify.getNotifySubType() == 1) // 问答加精
				QAActivityEntry.enterQADetailFromMsgCenter(context, enterMainParamsBean, notify.getGroupId(), notify.getPostHostId(), false);
		} else if ("1012".equals(notify.getNotifyType())) {
			// Subtypes 0 and 2 open the discussion reply screen and 1 and 4 the Q&A detail, all
			// with the reply id; subtype 3 does nothing.
			if (notify.getNotifySubType() == 0) { // 讨论回复
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify.getNotifyId(), false), notify.getGroupId(), notify.getPostHostId(), false);
			} else if (notify.getNotifySubType() == 1) { // 问答有新回答
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify.getNotifyId(), false);
				QAActivityEntry.enterQADetailFromMsgCenter(context, enterMainParamsBean, notify.getGroupId(), notify.getPostHostId(), false);
			} else if (notify.getNotifySubType() == 2) { // 讨论回复被点赞
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify.getNotifyId(), false);
				MessageActivityEntry.enterReplyActivityFromMsgCenter(context, enterMainParamsBean, notify.getGroupId(), notify.getPostHostId(), false);
			} else if (notify.getNotifySubType() == 4) { // 问答回复被点赞
				EnterReplyParamsBean enterMainParamsBean = new EnterReplyParamsBean(null, notify.getPostId(), notify.getReplyId(), "MsgCenterList", notify.getNotifyId(), false);
				QAActivityEntry.enterQADetailFromMsgCenter(context, enterMainParamsBean, notify.getGroupId(), notify.getPostHostId(), false);
			} else if (notify.getNotifySubType() == 3) { // 游戏动态回复
			} else {
				WeLog.i("Wind", "process notify click error", "unknown notify subtype=" + notify.getNotifySubType());
			}
		} else if ("1020".equals(notify.getNotifyType())) { // 互关申请回复提示
			// Opens the relation page of the logged-in user, not of the sender.
			String userId = UserInfoBean.getUserId(context);
			SettingsEnterActivity.enterGameRelationActivity(context, userId);
		} else if ("1021".equals(notify.getNotifyType())) { // 多人回答提示
			QuestionActivityEntry.enterMyQaTotalActivity(context, 0, notify.getGroupId());
		} else {
			WeLog.i("Wind", "process notify click error", "unknow notify type=" + notify.getNotifyType());
		}
	}
	
	/**
	 * 标记已读通知消息
	 * @param notifyId 通知消息的ID
	 */
	public synchronized void readNotifies(final String notifyId) {
		// An id of "-1" means all: on success every unread item is marked and saved, and the
		// system notification is cancelled; any other id marks only the first matching unread
		// item.
		NotifyData.getINotifyHttp().aSetNotifyRead1802(context, notifyId, categoryType, new AsyncTaskCallback() {
			public void onSuccess(Object object) {
				for (NotifyBean notify : notifies) {
					if ("0".equals(notify.getNotifyStatus())) {
						if ("-1".equals(notifyId)) {
							notify.setNotifyStatus("1");
							// Each changed item is saved to the store on its own, with no batch
							// write.
							NotifyData.getINotifyDb().saveNotify(context, null, notify);
						} else if (notify.getNotifyId().equals(notifyId)) {
							notify.setNotifyStatus("1");
							NotifyData.getINotifyDb().saveNotify(context, null, notify);
							break;
						}
					}
				}
				sysNotifyAdapter.notifyDataSetChanged();
				if ("-1".equals(notifyId)) {
					NotifyData.getINotifyProcess().sCancelNotification(context);
				}
			}
			public void onFailure(Object object) {
				// A failure is shown only for the mark-all request; single-item failures pass
				// silently.
				if ("-1".equals(notifyId)) {
					WemeDialogs.showToast(context, 0, 10, object.toString());
				}
			}
		});
	}
	
	/**
	 * 删除通知消息
	 * @param notifyId 通知消息的ID
	 * @param showProgress 是否显示进度及删除成功提示
	 */
	public void deleteNotifies(final String notifyId, final boolean showProgress) {
		// An id of "-1" clears the whole category; any other id removes that one item from the
		// list and the store.
		NotifyData.getINotifyHttp().aDelNotify1803(context, notifyId, categoryType, false, showProgress, new AsyncTaskCallback() {
			public void onSuccess(Object object) {
				if (!"-1".equals(notifyId)) {
					for (NotifyBean notify : notifies) {
						if (notify.getNotifyId().equals(notifyId)) {
							// Removing inside the for-each is safe only because the loop breaks
							// right after, before the iterator advances.
							notifies.remove(notify);
							sysNotifyAdapter.notifyDataSetChanged();
							if (notifies.size() == 0) {
								listView.setVisibility(View.GONE);
								statusView.setVisibility(View.VISIBLE);
								statusView.showEmpty();
							}
							NotifyData.getINotifyDb().deleteNotifies(context, notifyId, null, categoryType);
							if (showProgress) {
								WemeDialogs.showToast(context, 0, 8, "删除成功");
							}
							// Example: after a removal leaves 19 items, the footer sits at
							// position 19, so a last visible position of 19 means the footer is on
							// screen and the next page is pulled to refill.
							if (circleView.getVisibility() == View.VISIBLE && listView.getLastVisiblePosition() == notifies.size()) {
								pullServerNotifies(false, false, false);
							}
							break;
						}
					}
				} else {
					// The store is cleared on a background thread while the list and status view
					// switch to empty at once.
					new Thread(new Runnable() {
						public void run() {
							NotifyData.getINotifyDb().deleteNotifies(context, null, null, categoryType);
						}
					}).start();
					statusView.setVisibility(View.VISIBLE);
					statusView.showEmpty();
					listView.setVisibility(View.GONE);
					notifies.clear();
					sysNotifyAdapter.notifyDataSetChanged();
					WemeDialogs.showToast(context, 0, 8, "清空成功");
				}
			}
			public void onFailure(Object object) {
				WemeDialogs.showToast(context, 0, 8, object.toString());
			}
		});
	}
	
	/**
	 * Does nothing for any input.
	 */
	public void updateList(String action, String id) {
		
	}
	
	/**
	 * 更新发送者信息
	 * @param intent 待更新发送者信息的Intent
	 */
	public void updateSenderInfo(Intent intent) {
		// Every item whose sender matches is updated, not just the first; empty nickname or avatar
		// extras leave the old values, and the adapter refreshes only if something matched.
		if (intent == null || notifies == null) {
			WeLog.i("Wind", "MsgNotifyFragment.updateSenderInfo(Intent intent) error", "Intent or Notifies is null");
			return;
		}
		String extraUserId = intent.getStringExtra("user_id");
		if (extraUserId == null) {
			WeLog.i("Wind", "MsgNotifyFragment.updateSenderInfo(Intent intent) error", "Intent extra userId is null");
			return;
		}
		String extraNickName = intent.getStringExtra("nick_name");
		String extraUserHead = intent.getStringExtra("user_head");
		boolean isUpdated = false;
		for (NotifyBean notify : notifies) {
			if (notify.getSenderId().equals(extraUserId)) {
				if (!TextUtils.isEmpty(extraNickName)) {
					notify.setSenderNickname(extraNickName);
				}
				if (!TextUtils.isEmpty(extraUserHead)) {
					notify.setSenderAvatar(extraUserHead);
				}
				isUpdated = true;
			}
		}
		if (isUpdated) {
			sysNotifyAdapter.notifyDataSetChanged();
		}
	}
	
	public void scrollToTop() {
		// Scrolling is delegated to MsgUtils with this fragment's list.
		MsgUtils.scrollToTop(context, listView);
	}
	
}
