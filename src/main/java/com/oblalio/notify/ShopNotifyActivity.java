/*
 * Shows a paged list of notifications for one category. The list is filled first from the local
 * database and then replaced by the server's first page. Every load goes through
 * pullServerNotifies: the first load, swipe refresh, reload and retry pass maxId 0, and paging
 * passes the id of the last shown notify. The isLoading flag stops loads from overlapping, and an
 * 8-second CommpleteRunnable clears it if no callback arrives. readNotifies and deleteNotifies
 * call the server first, then update the shared notifies list, the local database and the adapter,
 * and broadcast the change.
 */
package com.oblalio.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.adapter.ShopNotifyAdapter;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import java.util.List;

public class ShopNotifyActivity extends BaseActivity {

	private static ShopNotifyActivity instance;

	private String flag;
	private StatusView statusView;
	private NewMyListView listView;
	private SwipeRefreshLayout refreshContainer;
	/**
	 * A single runnable is reused, so removing and reposting it replaces the previous request's
	 * timeout instead of stacking timeouts.
	 */
	private CommpleteRunnable commpleteRunnable;
	private ShopNotifyAdapter shopNotifyAdapter;
	/**
	 * This same list object is handed to the adapter, so every add, clear or remove here must be
	 * followed by notifyDataSetChanged; its last element's id is the paging cursor.
	 */
	private List<NotifyBean> notifies;
	/**
	 * Set at the start of pullServerNotifies and cleared by either callback or by the timeout
	 * runnable; while true, further pulls return at once.
	 */
	private boolean isLoading;
	/**
	 * Set when a failed page load scrolls the footer back out of view; the next onLoadMore, which
	 * that scroll can trigger, is ignored once.
	 */
	private boolean isScroolBack;
	/**
	 * Stamp of the newest request; CommpleteRunnable keeps its own copy and acts only while the
	 * two match.
	 */
	private long loadingTime;
	/**
	 * True only after the title back icon is tapped, which makes onBackPressed call finish
	 * directly.
	 */
	private boolean isAppBack;
	private TextView titleBarTitle;
	/**
	 * Created only by reload or retry, and dismissed and set to null by whichever callback ends
	 * the pull.
	 */
	private LoadingDialog loadingDialog;
	private View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_notify_activity);
		// Only one instance is kept: opening a new one finishes the previous, and the static field
		// points at the newest until it is destroyed.
		if (instance != null) {
			instance.finish();
		}
		instance = this;
		// Every database and HTTP call in this class passes this flag, so it limits all reads,
		// saves and deletes to one notify category: the one given, else "2".
		flag = getIntent().hasExtra("interface_category_flag") ? getIntent().getStringExtra("interface_category_flag") : "2";
		iniViews();
		// maxId 0 replaces the whole list; callComplete is false because no pull-to-refresh header
		// has been started yet.
		pullServerNotifies(0, 20, false);
		// 清除新通知提示小红点
		NotifyBroadcast.sendBroadcast(mActivity, new Intent(),
				"com.oblalio.group.weme_receiver_action_notify_red_point");
	}

	// 初始化视图
	private void iniViews() {
		titleBar = findViewById(R.id.notify_top_title);
		findViewById(R.id.title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isAppBack = true;
						onBackPressed();
					}
				});
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);
		titleBarTitle = (TextView) findViewById(R.id.title_title_tv);
		titleBarTitle.setText(R.string.entry_tv2);
		statusView = (StatusView) findViewById(R.id.sna_sv);
		refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(mActivity);
				}
				loadingDialog.showProgress(getString(R.string.notify_refreshing));
				// The pull is delayed by 500 ms so the progress dialog shows before the request
				// starts.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullServerNotifies(0, 20, false);
					}
				}, 500);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry delegates to the reload listener, so both show the dialog and pull the
				// first page the same way.
				statusView.getOnReloadListener().onClick(v);
			}
		});
		/** 从数据库拉取数据 */
		notifies = NotifyData.getINotifyDb().getLocalNotifies(mActivity, flag, "0", 20);
		listView = (NewMyListView) findViewById(R.id.notify_list_ls);
		listView.setHeadbackgroud(getResources().getColor(R.color.transparent));
		shopNotifyAdapter = new ShopNotifyAdapter(this, notifies);
		listView.setAdapter(shopNotifyAdapter);
		commpleteRunnable = new CommpleteRunnable();
		listView.setIsRefresh(false);
		// Swipe refresh reloads from the top (maxId 0) and asks for onRefreshComplete when done.
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullServerNotifies(0, 20, true);
					}
				}, 500);
			}
		});
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {}

			@Override
			public void onRefresh() {}

			@Override
			public void onLoadMore() {
				// Swallows the load-more event caused by the scroll-back in onFailure and resets
				// the flag, so a failed page is not retried immediately.
				if (isScroolBack) {
					isScroolBack = false;
					return;
				}
				if (listView.getLoadingVisible() && !isLoading) {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The cursor is the last item's id parsed as a long; for example, if
							// the last id is "1520", the server is asked for the next 20 with
							// maxId 1520.
							pullServerNotifies(Long.parseLong(notifies.get(
									notifies.size() - 1).getNotifyId()), 20,
									true);
						}
					}, 500);
				}
			}
		});
		listView.setPullLoadView(
				(ProgressBar) findViewById(R.id.title_title_progressBar),
				titleBarTitle, getString(R.string.entry_tv2));
		// With nothing cached, the loading view replaces the list. Otherwise the footer depends on
		// the count: 7 cached rows show "no more", and 20 show the loading footer.
		if (notifies.size() == 0) {
			statusView.showLoading();
			listView.setVisibility(View.GONE);
		} else {
			if (notifies.size() < 20) {
				listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
			} else {
				listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
			}
		}
		MsgUtils.clickTitleToTop(getApplicationContext(), titleBar, listView);
	}

	// 拉取数据
	public synchronized void pullServerNotifies(final long maxId, final int limit,
			final boolean callComplete) {
		if (isLoading) {
			return;
		} else {
			isLoading = true;
		}
		// A full reload first jumps back to the top so the replaced rows are seen from the start.
		if (maxId == 0 && listView.getFirstVisiblePosition() != 0) {
			listView.setSelection(0);
		}
		NotifyData.getINotifyHttp().aPullNotifies1800(mActivity, maxId, limit, flag, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				Object[] object_array = (Object[]) object;
				final List<NotifyBean> serverNotifies = (List<NotifyBean>) object_array[0];
				// On a first page, the category's table is cleared and refilled on a background
				// thread, with the delete before the save. Meanwhile the in-memory list is
				// replaced at once on the callback.
				if (maxId == 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							NotifyData.getINotifyDb().deleteNotifies(mActivity, null, null, flag);
							NotifyData.getINotifyDb().saveNotifies(mActivity, serverNotifies);
						}
					}).start();
					notifies.clear();
					notifies.addAll(serverNotifies);
					listView.setSelection(0);
				} else {
					// A later page is appended to what is already shown.
					notifies.addAll(serverNotifies);
				}
				if (callComplete) {
					listView.onRefreshComplete();
				}
				// An empty result shows the empty view and disables swipe refresh; any rows
				// re-enable it.
				if (notifies.size() == 0) {
					refreshContainer.setEnabled(false);
					statusView.setVisibility(View.VISIBLE);
					statusView.showEmpty();
				} else {
					refreshContainer.setEnabled(true);
					statusView.setVisibility(View.GONE);
				}
				listView.setVisibility(notifies.size() == 0 ? View.GONE : View.VISIBLE);
				if (listView.getVisibility() == View.VISIBLE) {
					// The footer follows the size of this page, not of the whole list: a page of
					// 20 keeps the loading footer, while a page of 13 shows "no more". Any other
					// size leaves the footer as it was.
					if (serverNotifies.size() < 20) {
						listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
					} else if (serverNotifies.size() == 20) {
						listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
					}
				}
				isLoading = false;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				shopNotifyAdapter.notifyDataSetChanged();
				refreshContainer.setRefreshing(false);
			}

			@Override
			public void onFailure(Object object) {
				if (callComplete) {
					listView.onRefreshComplete();
				}
				if (notifies.size() == 0) {
					statusView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					// The failure message is compared with the no-network string to choose between
					// the network view and the generic failed view.
					if (getString(R.string.comm_error_no_network).equals(object.toString())) {
						statusView.showNetwork();
					} else {
						statusView.showFailed();
					}
				} else {
					listView.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.GONE);
					if (callComplete) {
						WemeDialogs.showToast(mActivity, 0, 10, object.toString());
					}
					// After a failed page load while the footer is showing, the list scrolls up by
					// the footer's height over 500 ms, and isScroolBack marks that scroll so it is
					// not treated as a new load-more.
					if (maxId != 0 && notifies.size() >= 20 && listView.getLoadingVisible()) {
						listView.smoothScrollBy(-listView.getMoreViewHeight(), 500);
						isScroolBack = true;
					}
					if (notifies.size() < 20) {
						listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
					}
				}
				isLoading = false;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				refreshContainer.setRefreshing(false);
			}
		});
		// Cancels the previous timeout, stamps this request and posts a fresh 8-second timeout.
		listView.removeCallbacks(commpleteRunnable);
		loadingTime = System.currentTimeMillis();
		commpleteRunnable.loadingTime = loadingTime;
		listView.postDelayed(commpleteRunnable, 8000);
	}

	/**
	 * A timeout fallback: it ends the refresh and clears isLoading only if no newer pull has
	 * started and the load is still running. A callback that arrives later still runs and updates
	 * the list.
	 */
	private class CommpleteRunnable implements Runnable {
		public long loadingTime;
		@Override
		public void run() {
			if (ShopNotifyActivity.this.loadingTime == loadingTime && isLoading) {
				listView.onRefreshComplete();
				isLoading = false;
			}
		}
	}

	// 点击，自动回复已读
	public void onNotifyClick(NotifyBean notifyBean) {
		if (notifyBean == null) {
			WeLog.i("Wind", "process notify click error", "notify is null");
			return;
		}
		// 回复已读
		if ("0".equals(notifyBean.getNotifyStatus())) {
			readNotifies(notifyBean.getNotifyId());
		}
		// 处理按钮点击事件
		if ("1005".equals(notifyBean.getNotifyType())) {
			// Type "1005" with subtype 1 copies the button's extra text; other types and subtypes
			// are only logged.
			if (1 == notifyBean.getNotifySubType()) {
				// 复制按钮上的文本内容
				c_helper.c_fun.copy_text_2_Clipboard(mActivity, notifyBean.getButtonExtra());
				WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.notify_btn_extra_copied));
			} else {
				WeLog.i("Wind", "process 1005 sub type error", "unknow subtype="+notifyBean.getNotifySubType());
			}
		} else {
			WeLog.i("Wind", "process notify click error", "unknow notify type="+notifyBean.getNotifyType());
		}
	}

	// 回复已读
	public synchronized void readNotifies(final String notifyId) {
		NotifyData.getINotifyHttp().aSetNotifyRead1802(mActivity, notifyId, flag, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				// Only unread rows are touched. The id "-1" marks every unread row as "1" and
				// saves each one; any other id updates the first matching row and stops.
				for (NotifyBean n : notifies) {
					if (!"0".equals(n.getNotifyStatus())) {
						continue;
					}
					if ("-1".equals(notifyId)) {
						n.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(mActivity, null, n);
						continue;
					}
					// 单条，设置已读
					if (n.getNotifyId().equals(notifyId)) {
						n.setNotifyStatus("1");
						NotifyData.getINotifyDb().saveNotify(mActivity, null, n);
						break;
					}
				}
				shopNotifyAdapter.notifyDataSetChanged();
				// The broadcast carries the same id, so "-1" tells receivers that everything was
				// read.
				NotifyBroadcast.sendBroadcast(mActivity, new Intent()
								.putExtra("notify_update_shop_action",
								"notify_update_shop_action_read")
								.putExtra("notify_update_shop_action_extra", notifyId),
						"com.oblalio.group.weme_receiver_action_notify_update_shop");
				// 清理通知栏
				if ("-1".equals(notifyId)) {
					// The system notification is cancelled only after a mark-all-read.
					NotifyData.getINotifyProcess().sCancelNotification(mActivity);
				}
			}

			@Override
			public void onFailure(Object object) {
				// A failure is shown only for mark-all-read; a failed single read is silent.
				if ("-1".equals(notifyId)) {
					WemeDialogs.showToast(mActivity, 0, 10, object.toString());
				}
			}
		});
	}

	// 删除通知
	public void deleteNotifies(final String notifyId, boolean showProgress) {
		NotifyData.getINotifyHttp().aDelNotify1803(mActivity, notifyId, flag, false, showProgress, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				if (!"-1".equals(notifyId)) {
					// The loop breaks right after remove; continuing the for-each over the list
					// just modified would throw ConcurrentModificationException.
					for (NotifyBean n : notifies) {
						if (n.getNotifyId().equals(notifyId)) {
							notifies.remove(n);
							shopNotifyAdapter.notifyDataSetChanged();
							if (notifies.size() == 0) {
								listView.setVisibility(View.GONE);
								statusView.setVisibility(View.VISIBLE);
								statusView.showEmpty();
							}
							NotifyData.getINotifyDb().deleteNotifies(mActivity, notifyId, null, flag);
							if (showProgress) {
								WemeDialogs.showToast(mActivity, 0, 8, "删除成功");
							}
							// If the footer is showing and the last visible position now equals
							// the list size, the next page is pulled from the new last item to
							// fill the gap.
							if (listView.getLoadingVisible() && listView.getLastVisiblePosition() == notifies.size()) {
								pullServerNotifies(Long.parseLong(notifies.get(notifies.size() - 1).getNotifyId()), 20, false);
							}
							break;
						}
					}
					if (notifies.size() == 0) {
						refreshContainer.setEnabled(false);
					} else {
						refreshContainer.setEnabled(true);
					}
				} else {// 子线程删除，清除该类型所有数据
					new Thread(new Runnable() {
						@Override
						public void run() {
							NotifyData.getINotifyDb().deleteNotifies(mActivity, null, null, flag);
						}
					}).start();
					refreshContainer.setEnabled(true);
					statusView.setVisibility(View.VISIBLE);
					statusView.showEmpty();
					listView.setVisibility(View.GONE);
					notifies.clear();
					shopNotifyAdapter.notifyDataSetChanged();
					WemeDialogs.showToast(mActivity, 0, 8, "清空成功");
				}
				// Both single and full deletes broadcast the id so other screens can update.
				NotifyBroadcast.sendBroadcast(mActivity, new Intent()
								.putExtra("notify_update_shop_action",
								"notify_update_shop_action_del")
								.putExtra("notify_update_shop_action_extra", notifyId),
						"com.oblalio.group.weme_receiver_action_notify_update_shop");
			}

			@Override
			public void onFailure(Object object) {
				// Every delete failure is shown as a toast with the callback's message.
				WemeDialogs.showToast(mActivity, 0, 8, object.toString());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通知列表统计
		StatisticsUtil.statisticsDataHelper(mActivity, StatisticsConstant.WIN_NOTIFY_LIST_4900, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this activity, since a newer instance
		// may already have replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The title back icon finishes directly; the hardware back key goes through the default
		// handling.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
