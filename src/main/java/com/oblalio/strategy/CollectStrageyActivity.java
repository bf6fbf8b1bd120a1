/*
 * Shows one user's collected strategies in a paging list. onCreate fills the shared collectList
 * from the local database for the userId extra, then requests page 1 from the server. LoadCallback
 * replaces or appends each returned page on the main thread and sends LoadHandler messages that
 * set the footer, the empty-state panel and the loading dialog. Pull to refresh, load more, the
 * retry buttons, the delete and title broadcasts, and EventBus events all change collectList in
 * place and then notify the adapter. One-second delayed tasks check flags and timestamps to decide
 * whether a spinner or a stored failure status should appear.
 */
package com.oblalio.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.strategy.adapter.CollectListAdapter;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.dbutil.CollectStrategyInfoDbUtil;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */

public class CollectStrageyActivity extends BaseActivity {

	static int listItemSize = 52;

	/**
	 * Static, so it is shared by every instance; set in onResume and read by the share receivers
	 * before they react.
	 */
	public static boolean resumed = true; // 判断acticity的onResume是否执行

	/**
	 * Created during construction on the main thread; the callbacks post their work through it, so
	 * list and view changes happen on that thread.
	 */
	Handler handler = new LoadHandler(this);
	CollectListAdapter adapter;
	NewMyListView listView;
	View loadingStatusView;
	LoadingDialog loadingDialog;
	private View moreDataView;
	private TextView titleView;
	private ImageButton backButton;
	private FrameLayout optionsLayout;

	private RotateAnimation rotateAnimation;

	Resources resources;

	boolean isLoadingMore, isRefreshing = false;// 下拉刷新，加载更多

	/**
	 * page is 1-based. loadMore increments it, a failed load-more decrements it, and reload or
	 * refresh resets it to 1. A page shorter than pageSize (18) means no further pages.
	 */
	int page = 1, pageSize = 18;

	String userId = "";

	/**
	 * The same list object is handed to the adapter, so every change is made in place and followed
	 * by notifyDataSetChanged.
	 */
	List collectList = new ArrayList();

	/**
	 * Blocks a second onLoadMore while one is running; cleared by a loaded page and by handler
	 * messages 200, 202 and 204.
	 */
	boolean loadingMore = false;// 是否在加载更多
	/**
	 * Set when a first load fails less than a second after it started; the failure status is then
	 * kept in emptyStatus for DelayedLoadTask to show.
	 */
	boolean loadFailed = false;

	long lastRefreshTime = 0;

	/**
	 * Uses the showStatus codes 2, 3 or 4 and is set only in handleLoadError.
	 */
	int emptyStatus = 0; // 当前列表为空时的状态

	private long lastLoadMoreTime = 0;

	/**
	 * Cleared when a load-more starts and set again by checkLoadInterval once a second has passed
	 * since lastLoadMoreTime.
	 */
	boolean canLoadMore = false;

	/**
	 * Passed to handleLoadError and read by DelayedLoadTask; the value 1 turns on the first-load
	 * status handling in both.
	 */
	int loadingState = 1;
	
	/**
	 * Computed from the size of the last returned page and used to pick footer state 3 (hidden) or
	 * 2 (no more data).
	 */
	boolean hasMore = false;
	
	/**
	 * Guards pull-to-refresh against re-entry; cleared by handler messages 105 and 300 and by a
	 * first load, and read by DelayedRefreshTask.
	 */
	boolean refreshing = false;

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so those
	 * two sets must stay matched.
	 */
	BroadcastReceiver deleteReceiver = new DeleteInfoReceiver(this),
			updateTitleReceiver = new UpdateTitleReceiver(this),
			shareSuccessReceiver = new ShareSuccessReceiver(this),
			shareFailReceiver = new ShareFailReceiver(this);
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectstragey_activity);
		resources = getResources();

		// getStringExtra returns null when the extra is absent; the value goes unchanged to the
		// database, the adapter and every request.
		userId = getIntent().getStringExtra("userId");
		
		// Locally stored entries appear at once, before any network result.
		collectList.addAll(CollectStrategyInfoDbUtil.getStrategyInfoList(CollectStrageyActivity.this, userId));

		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		listView = (NewMyListView) findViewById(R.id.topic_listview);
		loadingStatusView = findViewById(R.id.loading_status_view);

		if (collectList != null && collectList.size() > 0) {
			loadingStatusView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			loadingStatusView.setVisibility(View.VISIBLE);
		}
		listView.setBackgroundColor(resources.getColor(R.color.transparent));

		moreDataView = getLayoutInflater().inflate(R.layout.more_data, null);
		// Footer state 3 hides and collapses the footer before it is attached; the view is not
		// laid out yet, so the padding step uses a height of 0.
		updateFooter(3);
		listView.addFooterView(moreDataView);

		listView.setIsRefresh(false);
		listView.setOnRefreshListener(new ListScrollListener(this));

		// Spins about its own centre once every 800 ms at constant speed, without end; it is
		// started on the footer progress view in state 1.
		rotateAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateAnimation.setDuration(800L);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		titleView.setText(resources.getString(R.string.liketopic_strategy_tv));

		adapter = new CollectListAdapter(CollectStrageyActivity.this,userId,collectList);
		listView.setAdapter(adapter);

		backButton.setOnClickListener(new BackClickListener(this));
		loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(
				new ReloadClickListener(this));

		loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(
				new AgainClickListener(this));

		// page is still 1 here, so this is the first-page request.
		loadData(false);

		registerReceiver(deleteReceiver, new IntentFilter(
				"delete_collect_info_Boradcast"));
		registerReceiver(updateTitleReceiver, new IntentFilter(
				"update_collect_info_title_Boradcast"));
		// From API 33 the share receivers are registered as not exported, so other apps'
		// broadcasts do not reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shareSuccessReceiver, new IntentFilter(
					"weChate_share_success_Boradcast"), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(shareFailReceiver, new IntentFilter(
					"weChate_share_fail_Boradcast"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareSuccessReceiver, new IntentFilter(
					"weChate_share_success_Boradcast"));
			registerReceiver(shareFailReceiver, new IntentFilter(
					"weChate_share_fail_Boradcast"));
		}

		// From here, CollectInfoBean posts reach onEvent until onDestroy unregisters.
		EventBus.getDefault().register(this);
	}
	
	
	/** 展示进度条 */
	public final void showLoading() {
		// A new dialog is built on each call; the handler dismisses whichever one loadingDialog
		// holds last.
		loadingDialog = new LoadingDialog(CollectStrageyActivity.this);
		loadingDialog.showProgress(resources
				.getString(R.string.loading_text));
	}

	/** 检查网络情况 */
	public final void checkNetwork() {
		// Used after a failed load-more: 204 when the network is up, 202 with a toast when it is
		// not; both reset the footer and loadingMore.
		if (c_helper.c_fun.is_network_ok(CollectStrageyActivity.this)) {
			handler.sendEmptyMessage(204);
		} else {
			handler.sendEmptyMessage(202);
		}
	}
	
	/**
	 * Inserts the new entry at the top; if the list was empty, the status panel is swapped for the
	 * list first.
	 */
	public void onEvent(final CollectInfoBean event) {
		if(event != null) {
			if (collectList != null && collectList.size() <= 0) {
				loadingStatusView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			collectList.add(0, event);
			adapter.notifyDataSetChanged();
		}
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	

	protected void onResume() {
		super.onResume();
		resumed = true;
		StatisticsUtil.statisticsDataHelper(CollectStrageyActivity.this,
				StatisticsConstant.STRATEGY_STORE_PAGE_1800, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA) ;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// Undoes every registration made in onCreate.
		unregisterReceiver(deleteReceiver);
		unregisterReceiver(updateTitleReceiver);
		unregisterReceiver(shareSuccessReceiver);
		unregisterReceiver(shareFailReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
	/** 关闭当前截面 */
	public final void finishActivity() {
		finish();
	}
	
	/**
	 * 1 shows the spinning "loading" footer, 2 shows the no-more-data row, and 3 hides the footer;
	 * any other value changes nothing.
	 */
	final void updateFooter(int state) {
		if (state == 1) {
			moreDataView.setPadding(0, 0, 0, 0);
			moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			moreDataView.findViewById(R.id.iggl_vi_bottom_linear)
					.setVisibility(View.GONE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setVisibility(View.VISIBLE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setText(R.string.pull_to_refresh_refreshing_label);
			moreDataView.findViewById(R.id.more_data_progress).setVisibility(
					View.VISIBLE);
			moreDataView.findViewById(R.id.more_data_progress).startAnimation(
					rotateAnimation);
		} else if (state == 2) {
			moreDataView.setPadding(0, 0, 0, 0);
			moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			moreDataView.findViewById(R.id.more_data_progress).setVisibility(
					View.GONE);
			moreDataView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 3) {
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			moreDataView.setVisibility(View.GONE);
			// A negative top padding equal to the view's height collapses the footer's space in
			// the list.
			moreDataView.setPadding(0, -moreDataView.getHeight(), 0, 0);
			moreDataView.findViewById(R.id.more_data_progress).clearAnimation();
		}
	}
	

	/** 加在更多 */
	public final void loadMore() {
		// With no network, nothing is requested and message 202 resets the footer.
		if (!c_helper.c_fun.is_network_ok(CollectStrageyActivity.this)) {
			handler.sendEmptyMessage(202);
		} else {

			// When hasMore is false nothing happens. Otherwise page is advanced before the
			// request, and LoadCallback.onFailure steps it back.
			if (hasMore) {
				loadingMore = true;
				updateFooter(1);

				page++;
				reportStatistics(AppDefine.NA) ;
				loadData(true);
			}
		}
	}
	
	/** 下拉刷新 */
	public final void refresh() {
		// Always asks for page 1; the RefreshCallback constructor resets page to 1 before the
		// request is sent, so a later load-more asks for page 2.
		reportStatistics(AppDefine.NA) ;
		// If refreshing is still true after one second, DelayedRefreshTask shows the loading
		// dialog.
		handler.postDelayed(new DelayedRefreshTask(this) ,
		1000L);
		lastRefreshTime = System.currentTimeMillis();
		loadFailed = false;
		
		StrategyData.getFindHttp().getCollectInfo(CollectStrageyActivity.this, userId, 1, pageSize, new RefreshCallback(this)) ;
	}
	
	
	/** 进入页面请求数据 */
	public final void loadData(boolean isLoadingMore) {

		// First-load path: clears the failure and refresh flags and schedules DelayedLoadTask to
		// show a spinner or a stored failure.
		if (!isLoadingMore) {
			handler.postDelayed(new DelayedLoadTask(this),
					1000L);
			lastRefreshTime = System.currentTimeMillis();
			loadFailed = false;
			refreshing = false;
		}

		// Load-more path: canLoadMore stays false until ShowLoadingTask checks the elapsed time
		// one second later.
		if (isLoadingMore) {
			handler.postDelayed(new ShowLoadingTask(this), 1000L);
			lastLoadMoreTime = System.currentTimeMillis();
			canLoadMore = false;
		}
		StrategyData.getFindHttp().getCollectInfo(CollectStrageyActivity.this, userId, page, pageSize, new LoadCallback(this,isLoadingMore)) ;
	}

	
	
	/** 检查加载时间限制情况 */
	public final void checkLoadInterval() {
		// ShowLoadingTask runs 1000 ms after lastLoadMoreTime is set, so this usually passes. If
		// another load-more reset the time meanwhile, message 200 resets the footer.
		if (System.currentTimeMillis() - lastLoadMoreTime >= 1000L) {
			canLoadMore = true;
		} else {
			handler.sendEmptyMessage(200);
		}
	}
	
	/** 加载失败 */
	public final void handleLoadError(boolean isLoadingMore,
			int loadingState,int size) {
		// Only a failed first load with loadingState 1 is handled here. For an empty list, a size
		// of 0 means no collects (4), a live network means a load failure (3), and otherwise there
		// is no network (2). Before the refresh has timed out, the status is only stored in
		// emptyStatus for the delayed load task to show.
		if (!isLoadingMore && loadingState == 1) {
			// A list that still has items keeps them and shows no status panel.
			if (collectList.size() <= 0) {
				if (System.currentTimeMillis() - lastRefreshTime < 1000L) {
					loadFailed = true ;
					if (size == 0) {
						emptyStatus = 4 ;
					} else if (c_helper.c_fun.is_network_ok(CollectStrageyActivity.this)) {
						emptyStatus = 3 ;
					} else {
						emptyStatus = 2 ;
					}
				} else {
					if (size == 0) {
						showStatus(4) ;
					} else if (c_helper.c_fun.is_network_ok(CollectStrageyActivity.this)) {
						showStatus(3) ;
					} else {
						showStatus(2) ;
					}
				}
			}
			// Sent in every handled case; it clears refreshing and dismisses the dialog. Example:
			// a failure (size -1) 1.5 s after the start, with the network up, shows status 3
			// immediately.
			handler.sendEmptyMessage(105);
		}
	}
	

	/** 显示对应的状态 */
	public final void updateListVisibility() {
		// A null list falls to the else branch and shows the list.
		if (collectList != null && collectList.size() <= 0) {
			loadingStatusView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			loadingStatusView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	

	/** 1 加载中, 2 无网络, 3 加载失败, 4 无收藏 */
	public final void showStatus(int status) {
		// Each code sets the image and the text and error rows of the shared panel; codes other
		// than 1 to 4 change nothing.
		if (status == 1) {
			loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) loadingStatusView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_img);

			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setText(resources
							.getString(R.string.pull_to_refresh_refreshing_label));
			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.VISIBLE);

			loadingStatusView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingStatusView.findViewById(R.id.loading_fail_linear)
					.setVisibility(View.GONE);
		}

		if (status == 2) {
			loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) loadingStatusView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_nonetwork_img);

			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);

			loadingStatusView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.VISIBLE);
		}

		if (status == 3) {
			loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) loadingStatusView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_fail_img);
			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);
			loadingStatusView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingStatusView.findViewById(R.id.loading_fail_linear)
					.setVisibility(View.VISIBLE);
		}
		
		if (status == 4) {
			loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) loadingStatusView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.default_head);

			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.VISIBLE);

			loadingStatusView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingStatusView.findViewById(R.id.loading_fail_linear)
					.setVisibility(View.GONE);
			((TextView) loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setText(resources.getString(R.string.collect_no_result));
		}
	}
	
	private void reportStatistics(String label) {
		StatisticsUtil.statisticsDataHelper(CollectStrageyActivity.this,
				AppDefine.NA, label, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA) ;
	}

	/**
	 * 105 首次加载失败结束,200 加载更多过于频繁,202 无网络,204 有网络(加载失败),
	 * 300 首次加载或刷新成功
	 */
	static class LoadHandler extends Handler {
		private final CollectStrageyActivity activity;

		LoadHandler(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity starts finishing are dropped, so no views
			// are touched then.
			if (activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 105:
				activity.refreshing = false;
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				break;
			case 200:
			case 204:
				activity.loadingMore = false;
				// More pages keep the footer hidden for the next load-more; otherwise the
				// no-more-data row appears.
				activity.updateFooter(activity.hasMore ? 3 : 2);
				break;
			case 202:
				activity.loadingMore = false;
				activity.updateFooter(3);
				WemeDialogs.showToast(activity, activity.resources.getString(R.string.comm_error_no_network));
				break;
			case 300:
				activity.refreshing = false;
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				// Message 300 is sent only when collectList is non-empty, so this shows the list.
				activity.updateListVisibility();
				activity.updateFooter(activity.hasMore ? 3 : 2);
				activity.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/** 下拉刷新、滑到底部加载更多 */
	static class ListScrollListener extends NewMyListView.SimpleOnRefreshListener {
		private final CollectStrageyActivity activity;

		ListScrollListener(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// The flag is set before refresh() runs, so repeated pulls are ignored until a result
			// clears it.
			if (!activity.refreshing) {
				activity.refreshing = true;
				activity.refresh();
			}
		}

		@Override
		public void onLoadMore() {
			if (!activity.loadingMore) {
				activity.loadMore();
			}
		}
	}

	/** 返回 */
	static class BackClickListener implements View.OnClickListener {
		private final CollectStrageyActivity activity;

		BackClickListener(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishActivity();
		}
	}

	/** 无网络界面的重新加载 */
	static class ReloadClickListener implements View.OnClickListener {
		private final CollectStrageyActivity activity;

		ReloadClickListener(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the spinner, restarts from page 1, and makes a first-load request.
			activity.showStatus(1);
			activity.page = 1;
			activity.loadData(false);
		}
	}

	/** 加载失败界面的再试一次 */
	static class AgainClickListener extends ReloadClickListener {
		AgainClickListener(CollectStrageyActivity activity) {
			super(activity);
		}
	}

	/** 首次加载 1 秒后仍无数据时显示加载中;超时前返回的失败在这里显示 */
	static class DelayedLoadTask implements Runnable {
		private final CollectStrageyActivity activity;

		DelayedLoadTask(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// If any entry has arrived, there is nothing to show. A failure stored before the
			// timeout is shown now; otherwise the spinner appears.
			if (activity.isFinishing() || activity.collectList.size() > 0) {
				return;
			}
			if (activity.loadFailed) {
				activity.showStatus(activity.emptyStatus);
			} else if (activity.loadingState == 1) {
				activity.showStatus(1);
			}
		}
	}

	/** 刷新 1 秒后仍未返回时显示加载框 */
	static class DelayedRefreshTask implements Runnable {
		private final CollectStrageyActivity activity;

		DelayedRefreshTask(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!activity.isFinishing() && activity.refreshing) {
				activity.showLoading();
			}
		}
	}

	/** 加载更多 1 秒后检查间隔 */
	static class ShowLoadingTask implements Runnable {
		private final CollectStrageyActivity activity;

		ShowLoadingTask(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs one second after a load-more starts, then applies the timing check.
			if (!activity.isFinishing()) {
				activity.checkLoadInterval();
			}
		}
	}

	/** 一页收藏返回:首页替换列表,下一页接在后面 */
	static class LoadCallback implements AsyncTaskCallback {
		private final CollectStrageyActivity activity;
		private final boolean isLoadingMore;

		LoadCallback(CollectStrageyActivity activity, boolean isLoadingMore) {
			this.activity = activity;
			this.isLoadingMore = isLoadingMore;
		}

		@Override
		public void onSuccess(final Object result) {
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					// The result is cast to a List without checks. A first load or refresh clears
					// the old entries; a load-more appends.
					List list = (List) result;
					if (!isLoadingMore) {
						activity.collectList.clear();
					}
					activity.collectList.addAll(list);
					// Example: 18 returned items give hasMore true, 17 give false.
					activity.hasMore = list.size() >= activity.pageSize;
					activity.loadingMore = false;
					// An empty list after a first load reaches handleLoadError with size 0 and
					// shows status 4. A load-more that returns nothing still leaves earlier items,
					// so it sends 300.
					if (activity.collectList.size() <= 0) {
						activity.handleLoadError(isLoadingMore, activity.loadingState, 0);
					} else {
						activity.handler.sendEmptyMessage(300);
					}
				}
			});
		}

		@Override
		public void onFailure(Object code) {
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					if (isLoadingMore) {
						// Steps page back to the page that loaded last, so the next load-more asks
						// for the same page again.
						activity.page--;
						activity.checkNetwork();
					} else {
						// Size -1 tells handleLoadError to choose between status 3 and 2 from the
						// network state, not status 4.
						activity.handleLoadError(false, activity.loadingState, -1);
					}
				}
			});
		}
	}

	/** 刷新返回第一页 */
	static class RefreshCallback extends LoadCallback {
		RefreshCallback(CollectStrageyActivity activity) {
			super(activity, false);
			activity.page = 1;
		}
	}

	/** 收藏被删除:从列表中去掉 */
	static class DeleteInfoReceiver extends BroadcastReceiver {
		private final CollectStrageyActivity activity;

		DeleteInfoReceiver(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("strategy_url");
			// Only the first entry whose URL equals the extra is removed.
			for (int i = 0; i < activity.collectList.size(); i++) {
				if (((CollectInfoBean) activity.collectList.get(i)).getStrategyUrl().equals(url)) {
					activity.collectList.remove(i);
					break;
				}
			}
			activity.adapter.notifyDataSetChanged();
			activity.updateListVisibility();
			// Removing the last entry shows the "no collects" status.
			if (activity.collectList.size() <= 0) {
				activity.showStatus(4);
			}
		}
	}

	/** 收藏标题修改:更新列表中的标题 */
	static class UpdateTitleReceiver extends BroadcastReceiver {
		private final CollectStrageyActivity activity;

		UpdateTitleReceiver(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("strategy_url");
			// Renames only the first entry with the matching URL; the adapter is then told to
			// redraw.
			for (int i = 0; i < activity.collectList.size(); i++) {
				CollectInfoBean bean = (CollectInfoBean) activity.collectList.get(i);
				if (bean.getStrategyUrl().equals(url)) {
					bean.setStrategyTitle(intent.getStringExtra("strategy_title"));
					break;
				}
			}
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** 分享成功:提交分享任务并提示 */
	static class ShareSuccessReceiver extends BroadcastReceiver {
		private final CollectStrageyActivity activity;

		ShareSuccessReceiver(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Submits the share work and shows a toast only while the static resumed flag is true.
			if (CollectStrageyActivity.resumed) {
				StrategyData.getFindHttp().commitShareWork(context);
				WemeDialogs.showToast(activity, activity.getString(R.string.share_result_success));
			}
		}
	}

	/** 分享失败提示 */
	static class ShareFailReceiver extends BroadcastReceiver {
		private final CollectStrageyActivity activity;

		ShareFailReceiver(CollectStrageyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the failure toast only while the static resumed flag is true.
			if (CollectStrageyActivity.resumed) {
				WemeDialogs.showToast(activity, activity.getString(R.string.share_result_failure));
			}
		}
	}
}
