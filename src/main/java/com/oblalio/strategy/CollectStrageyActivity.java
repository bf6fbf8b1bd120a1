package com.oblalio.strategy;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.CommConstants;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.view.LoadingDialog;
import com.oblalio.settings.util.DataChecker;
import com.oblalio.statistics.StatConstants;
import com.oblalio.statistics.util.StatisticsAgent;
import com.oblalio.strategy.adapter.CollectListAdapter;
import com.oblalio.strategy.model.CollectInfoEvent;
import com.oblalio.strategy.data.CollectManager;
import com.oblalio.strategy.net.StrategyRequester;
import com.oblalio.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */

public class CollectStrageyActivity extends BaseActivity {

	/**
	 * Shows the user's collected items. Cached collects are shown first, then paged requests
	 * through StrategyRequester run. Broadcasts and EventBus events keep the list current.
	 */
	static int listItemSize = 52;

	/**
	 * Set to true on every onResume.
	 */
	public static boolean resumed = true; // 判断acticity的onResume是否执行

	Handler handler = new LoadHandler(this);
	CollectListAdapter adapter;
	MyListView listView;
	View loadingStatusView;
	LoadingDialog loadingDialog;
	private View moreDataView;
	private TextView titleView;
	private ImageButton backButton;
	private FrameLayout optionsLayout;

	private RotateAnimation rotateAnimation;

	Resources resources;

	boolean isLoadingMore, isRefreshing = false;// 下拉刷新，加载更多

	int page = 1, pageSize = 18;

	String userId = "";

	/**
	 * The adapter is given this same list. Every add or remove here must be followed by
	 * notifyDataSetChanged.
	 */
	List collectList = new ArrayList();

	boolean loadingMore = false;// 是否在加载更多
	boolean loadFailed = false;

	long lastRefreshTime = 0;

	int emptyStatus = 0; // 当前列表为空时的状态

	private long lastLoadMoreTime = 0;

	boolean canLoadMore = false;

	int loadingState = 1;
	
	boolean hasMore = false;
	
	boolean refreshing = false;

	BroadcastReceiver deleteReceiver = new DeleteInfoReceiver(this),
			updateTitleReceiver = new UpdateTitleReceiver(this),
			shareSuccessReceiver = new ShareSuccessReceiver(this),
			shareFailReceiver = new ShareFailReceiver(this);
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectstragey_activity);
		resources = getResources();

		userId = getIntent().getStringExtra("userId");
		
		// Cached collects are added before the views are set up, so the visibility check below
		// already sees them.
		collectList.addAll(CollectManager.loadCollects(CollectStrageyActivity.this, userId));

		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		listView = (MyListView) findViewById(R.id.topic_listview);
		loadingStatusView = findViewById(R.id.loading_status_view);

		// With an empty cache the status view is shown until the first request answers.
		if (collectList != null && collectList.size() > 0) {
			loadingStatusView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			loadingStatusView.setVisibility(View.VISIBLE);
		}
		listView.setListColor(resources.getColor(R.color.transparent));

		moreDataView = getLayoutInflater().inflate(R.layout.more_data, null);
		// The footer is hidden before it is attached. getHeight() is still 0 here, so the padding
		// set by state 3 is 0.
		updateFooter(3);
		listView.addFooterView(moreDataView);

		listView.setRefreshEnabled(false);
		listView.setLoadListener(new ListScrollListener(this));

		rotateAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateAnimation.setDuration(800L);
		// -1 and 1 are Animation.INFINITE and Animation.RESTART: the footer spinner turns every
		// 800 ms until cleared.
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatMode(1);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		titleView.setText(resources.getString(R.string.liketopic_strategy_tv));

		adapter = new CollectListAdapter(CollectStrageyActivity.this,userId,collectList);
		listView.bindAdapter(adapter);

		backButton.setOnClickListener(new BackClickListener(this));
		loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(
				new ReloadClickListener(this));

		loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(
				new AgainClickListener(this));

		loadData(false);

		// Each receiver registered here must be unregistered in onDestroy. Unregistering one that
		// was never registered throws IllegalArgumentException.
		registerReceiver(deleteReceiver, new IntentFilter(
				"delete_collect_info_Boradcast"));
		registerReceiver(updateTitleReceiver, new IntentFilter(
				"update_collect_info_title_Boradcast"));
		registerReceiver(shareSuccessReceiver, new IntentFilter(
				"weChate_share_success_Boradcast"));
		registerReceiver(shareFailReceiver, new IntentFilter(
				"weChate_share_fail_Boradcast"));

		EventBus.getDefault().register(this);
	}
	
	
	/** 展示进度条 */
	public final void showLoading() {
		loadingDialog = new LoadingDialog(CollectStrageyActivity.this, (byte) 0);
		loadingDialog.setMessage(resources
				.getString(R.string.loading_text));
	}

	/** 检查网络情况 */
	public final void checkNetwork() {
		if (NetworkUtil.isNetworkAvailable(CollectStrageyActivity.this)) {
			// 204 means the network is up. 202 means no network, which loadMore also sends.
			handler.sendEmptyMessage(204);
		} else {
			handler.sendEmptyMessage(202);
		}
	}
	
	/**
	 * Called by EventBus on the posting thread. Because it touches views, events must be posted
	 * from the main thread.
	 */
	public void onEvent(final CollectInfoEvent event) {
		if(event != null) {
			if (collectList != null && collectList.size() <= 0) {
				loadingStatusView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// New collects go to the head of the list. If the list was empty, the status view is
			// swapped for the list first.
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
		StatisticsAgent.onEvent(CollectStrageyActivity.this,
				StatConstants.PAGE_COLLECT, CommConstants.EMPTY, CommConstants.EMPTY, CommConstants.EMPTY) ;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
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
	 * Footer states: 1 shows a spinning loading row, 2 shows the no-more row with the spinner
	 * stopped, and 3 hides the footer by collapsing its top padding. Other values do nothing.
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
			moreDataView.setPadding(0, -moreDataView.getHeight(), 0, 0);
			moreDataView.findViewById(R.id.more_data_progress).clearAnimation();
		}
	}
	

	/** 加在更多 */
	public final void loadMore() {
		if (!NetworkUtil.isNetworkAvailable(CollectStrageyActivity.this)) {
			handler.sendEmptyMessage(202);
		} else {

			// Does nothing while hasMore is false. The page number is advanced before loadData,
			// which sends the current page.
			if (hasMore) {
				loadingMore = true;
				updateFooter(1);

				page++;
				reportStatistics(StatConstants.LOAD_MORE) ;
				loadData(true);
			}
		}
	}
	
	/** 下拉刷新 */
	public final void refresh() {
		reportStatistics(StatConstants.REFRESH) ;
		handler.postDelayed(new DelayedRefreshTask(this) ,
		1000L);
		lastRefreshTime = System.currentTimeMillis();
		loadFailed = false;
		
		// Always asks for page 1, whatever the page field holds.
		StrategyRequester.getInstance().request(CollectStrageyActivity.this, userId, 1, pageSize, new RefreshCallback(this)) ;
	}
	
	
	/** 进入页面请求数据 */
	public final void loadData(boolean isLoadingMore) {

		// A first load and a load-more each start their own 1 s delayed task and record their own
		// timestamp. Those timestamps feed DataChecker.isTimeout later.
		if (!isLoadingMore) {
			handler.postDelayed(new DelayedLoadTask(this),
					1000L);
			lastRefreshTime = System.currentTimeMillis();
			loadFailed = false;
			refreshing = false;
		}

		if (isLoadingMore) {
			handler.postDelayed(new ShowLoadingTask(this), 1000L);
			lastLoadMoreTime = System.currentTimeMillis();
			canLoadMore = false;
		}
		StrategyRequester.getInstance().request(CollectStrageyActivity.this, userId, page, pageSize, new LoadCallback(this,isLoadingMore)) ;
	}

	
	
	/** 检查加载时间限制情况 */
	public final void checkLoadInterval() {
		// When the interval since the last load-more has not passed, message 200 is sent instead
		// of allowing another load.
		if (DataChecker.isTimeout(lastLoadMoreTime)) {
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
		// is no network (2). Once the refresh has timed out, the status is only stored in
		// emptyStatus rather than shown.
		if (!isLoadingMore && loadingState == 1) {
			if (collectList.size() <= 0) {
				if (DataChecker.isTimeout(lastRefreshTime)) {
					loadFailed = true ;
					if (size == 0) {
						emptyStatus = 4 ;
					} else if (NetworkUtil.isNetworkAvailable(CollectStrageyActivity.this)) {
						emptyStatus = 3 ;
					} else {
						emptyStatus = 2 ;
					}
				} else {
					if (size == 0) {
						showStatus(4) ;
					} else if (NetworkUtil.isNetworkAvailable(CollectStrageyActivity.this)) {
						showStatus(3) ;
					} else {
						showStatus(2) ;
					}
				}
			}
			// Sent for every failed first load with loadingState 1, whether or not the list is
			// empty.
			handler.sendEmptyMessage(105);
		}
	}
	

	/** 显示对应的状态 */
	public final void updateListVisibility() {
		// A null list falls through to the branch that shows the list.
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
		// Each status sets its own image. Only 1 and 4 show the text line, and 4 replaces its text
		// with the no-collects message.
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
		StatisticsAgent.onEvent(CollectStrageyActivity.this,
				CommConstants.EMPTY, label, CommConstants.EMPTY, CommConstants.EMPTY) ;
	}
}
