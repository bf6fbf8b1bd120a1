/*
 * Builds the game channel list: a banner header, a horizontal strip of the user's own channels, a
 * paged list of hot channels, and a paging footer. The list is seeded from a preference cache and
 * local databases before the network answers. Requests go through GameData with per-request
 * callbacks that post to GameHandler, so list and view updates run on the main thread, and
 * sendLoadResult turns each outcome into message 203, 204 or 202. mergeChannels folds each
 * response into channelList, matching by channel id. Broadcast receivers and EventBus events keep
 * channelList and topChannelList in step with edits and deletions made elsewhere.
 */
package com.oblalio.channel.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.game.adapter.HorizontalScrollViewAdapter;
import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.dbutil.FindPhotoCacheDbUtil;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.channel.game.view.MyHorizontalScrollView;
import com.oblalio.channel.group.adapter.GameGroupListAdapter;
import com.oblalio.channel.search.SearchAssortActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.game.view.RedListBanner;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页
 */
public class GameFragment extends Fragment {

	Resources resources;

	Activity activity;

	boolean loadingFlag;
	
	static int defaultSize = 52;

	LoadingDialog loadingDialog;
	
	/** 列表无数据或刷新出错界面 */
    View loadingStatusView;
    
	private View headerView;

	private View footerView;

	private View topChannelView;

	private RelativeLayout topScrollLayout;

	private LinearLayout topFirstLinear;
	
	private HorizontalScrollViewAdapter topChannelAdapter;
	
	/**
	 * Serves as the first header view and controls banner auto-scroll.
	 */
	RedListBanner headerAdapter;
	
	GameGroupListAdapter listAdapter;

	boolean topLoading = false;

	/**
	 * True from loadMore until GameHandler handles 202, 203 or 204; ListScrollListener starts no
	 * new page while it is set.
	 */
	boolean loadingMore = false;

	/**
	 * Filled from FindPhotoCacheDbUtil. The status view and banner scrolling depend on whether
	 * this list is empty, not on channelList.
	 */
	List gameList = new ArrayList();

	/**
	 * Backs listAdapter and is changed in place by mergeChannels and both onEvent methods, so the
	 * adapter must be notified after each change.
	 */
	List channelList = new ArrayList();
	
	/**
	 * Backs the horizontal strip; each channel load replaces it with the server's own-channel
	 * list.
	 */
	List topChannelList = new ArrayList();

	/**
	 * Next page number for loadGameList; loadMore raises it and a failed load-more lowers it
	 * again.
	 */
	int pageIndex = 1;

	int pageSize = 24;
	
	/**
	 * Stays empty unless the login_flag preference equals "0".
	 */
	String userId = "";

	String categoryId = "1";

	private View rootView;

	NewMyListView listView;

	Handler handler = null;

	/**
	 * Set when ShowLoadingRunnable opens the dialog and cleared when loadChannels starts.
	 */
	boolean timeoutFlag = false;

	private RotateAnimation rotateAnimation;

	/**
	 * Start time of the current channel load. It is reset to zero once the callback runs, and
	 * ShowLoadingRunnable uses that to tell whether the request is still pending.
	 */
	long lastLoadTime = 0;
	
	/**
	 * Start time of the last load-more; checkMoreLoadTime compares against it and sets needsReload
	 * inside the 1 s window.
	 */
	long lastMoreLoadTime = 0;

	boolean needsReload = false;
	
	private MyHorizontalScrollView topScrollView;

	int currentPage = 1;
	
	private BroadcastReceiver deleteChannelReceiver = new DeleteChannelReceiver(this);
	
	BroadcastReceiver updateLocalReceiver = new LocalChannelReceiver(this);
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		
		// onActivityCreated runs on the main thread, so this handler uses the main looper, and
		// every callback body posted through it runs there.
		handler = new GameHandler(this);
		resources = getResources();
		
		topChannelView = LayoutInflater.from(getActivity()).inflate(R.layout.game_listview_top_channel, null);
		topFirstLinear = (LinearLayout) topChannelView.findViewById(R.id.game_top_first_linear);
		topScrollView = (MyHorizontalScrollView) topChannelView.findViewById(R.id.game_top_hrs);
		topScrollLayout = (RelativeLayout) topChannelView.findViewById(R.id.game_myscroll_relat);

		rootView = getView();
		activity = getActivity();
		listView = (NewMyListView) rootView.findViewById(R.id.game_listview);
		// the list's own footer stays hidden: footerView below shows this page's paging states
		listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        loadingStatusView = rootView.findViewById(R.id.loading_status_view);
        
        listView.setOnRefreshListener(new ListScrollListener(this));
        loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(new ReloadClickListener(this));
        loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(new AgainClickListener(this));
        topScrollView.setScrollListener(new TopScrollListener(this));
        
        // Otherwise userId stays "" and requests are sent without a user id.
        if(c_preference.get(getActivity(), "login_flag").equals("0")){
        	userId = UserInfoBean.getUserId(getActivity());
        }
        
        channelList.clear();
        topChannelList.clear();
        gameList.clear();
        // A non-empty cache fills channelList at once and hides the status view; otherwise the
        // status view stays visible until a load succeeds with channels.
        String str = c_preference.get(getActivity(), "game_info_cache");
        if(!TextUtils.isEmpty(str)){
        	List list = SearchAssortActivity.parseChannels(getActivity(), str);
        	if(list != null){
        		channelList.addAll(list);
        	}
        	loadingStatusView.setVisibility(View.GONE);
        } else {
        	loadingStatusView.setVisibility(View.VISIBLE);
        }
        
        // 缓存本地列表数据
        topChannelList.addAll(ChannelInfoDbUtil.getListChannelInfo(getActivity(), UserInfoBean.getUserId(getActivity())));
        gameList.addAll(FindPhotoCacheDbUtil.getFindPhoto(getActivity()));

		headerAdapter = new RedListBanner(getActivity());
		headerAdapter.iniRedListBanner();
		headerView = headerAdapter;
		
		// The banner and then the channel strip are added before setAdapter, so the list wraps
		// listAdapter in a HeaderViewListAdapter, which FindFragment unwraps to refresh it.
		listView.addHeaderView(headerView);
		
        refreshTopChannels();
        listView.addHeaderView(topChannelView);

		listAdapter = new GameGroupListAdapter(getActivity(), channelList);
		listView.setAdapter(listAdapter);

		footerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.more_data, null);
		// The footer starts hidden and is shown only once a load-more begins.
		showFooterState(3);
		listView.addFooterView(footerView);

		// Turns the footer progress icon a full turn every 800 ms about its center at constant
		// speed, repeating until showFooterState 2 or 3 clears it.
		rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
		// 加载频道列表
		loadChannels(false);
		// 加载游戏
		loadGameList(false);
		
		// 注册广播接收者
        if (!EventBus.getDefault().isRegistered(this)) {
        // These run only if this instance is not yet on EventBus, so a repeated onActivityCreated
        // does not register twice; onDestroy removes all three.
        getActivity().registerReceiver(deleteChannelReceiver,
                new IntentFilter("delete_channel_broadcast"));
        getActivity().registerReceiver(updateLocalReceiver, new IntentFilter("game_update_local_channel"));
        // 注册EventBus
        EventBus.getDefault().register(this);
        }
	}
	
	public final void refreshTopChannels(){
        // Builds a new adapter from topChannelList on every call, so positions given to
        // TopScrollListener index the current list; an empty list hides both strip containers.
        if(topChannelList != null && topChannelList.size() > 0){
        	topFirstLinear.setVisibility(View.VISIBLE);
        	topScrollLayout.setVisibility(View.VISIBLE);
        	topChannelAdapter = new HorizontalScrollViewAdapter(getActivity(), topChannelList);
        	topScrollView.bindAdapter(topChannelAdapter);
    	} else {
    		topFirstLinear.setVisibility(View.GONE);
    		topScrollLayout.setVisibility(View.GONE);
    	}
    }//refreshTopChannels

	/** 加载频道列表 */
	private void loadChannels(boolean showLoading) {
		if (showLoading) {
			// After 1 s, the show path opens a dialog only if the response is still pending; the
			// other path dismisses any dialog left from earlier.
			handler.postDelayed(new ShowLoadingRunnable(this), 1000);
		} else {
			handler.postDelayed(new HideLoadingRunnable(this), 1000);
		}
		lastLoadTime = System.currentTimeMillis();
		timeoutFlag = false;

		// Always requests page 1 and never touches pageIndex, so a reload does not reset paging.
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), userId, categoryId, 1, pageSize, new ChannelLoadCallback(this, showLoading));
	}//loadChannels

	private void loadGameList(boolean showLoading) {
		if (showLoading) {
			// RefreshRunnable redraws the loading footer after 1 s if the page is still pending.
			handler.postDelayed(new RefreshRunnable(this), 1000);
			lastMoreLoadTime = System.currentTimeMillis();
			needsReload = false;
		}

		// On the first call from onActivityCreated, pageIndex is 1, so this asks for the same page
		// as loadChannels; mergeChannels replaces the repeated ids in place.
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), userId, categoryId, pageIndex, pageSize, new GameLoadCallback(this, showLoading));
	}

	/** 重新加载第一页 */
	void refreshGames() {
		// Merges page 1 with toFront true, so new channels go to the top and known ones are
		// replaced; pageIndex and loadingMore are not changed.
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), userId, categoryId, 1, pageSize, new RefreshGameCallback(this));
	}

	/** 根据加载结果和网络状态发送消息 */
	void sendLoadResult(int result) {
		// Code 1 means success (203). Any other code means failure: 204, which shows the no-more
		// footer, when the network is up, and 202 when it is down.
		if (result == 1) {
			handler.sendEmptyMessage(203);
		} else if (c_helper.c_fun.is_network_ok(getActivity())) {
			handler.sendEmptyMessage(204);
		} else {
			handler.sendEmptyMessage(202);
		}
	}

	/** 加载下一页 */
	void loadMore() {
		StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA,
				StatisticsConstant.HOME_PAGE_GAME_2000, StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, AppDefine.NA);
		// Without network nothing is requested and 202 resets the footer. With an empty
		// channelList no page is requested and loadingMore stays false. For example, pageIndex 2
		// becomes 3 and page 3 is requested; if that fails, GameLoadCallback sets it back to 2.
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			handler.sendEmptyMessage(202);
		} else if (channelList == null || channelList.size() > 0) {
			loadingMore = true;
			showFooterState(1);
			pageIndex++;
			loadGameList(true);
		}
	}

	void showLoadingDialog() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.showProgress(resources.getString(R.string.loading_text));
	}

	/** 列表为空时按网络状态显示失败界面 */
	void showEmptyStatus() {
		// Acts only when gameList is empty: it shows status 3 (load failed) when the network is up
		// and status 2 (no network) when it is down.
		if (gameList != null && gameList.size() <= 0) {
			if (c_helper.c_fun.is_network_ok(getActivity())) {
				showLoadingStatus(3);
			} else {
				showLoadingStatus(2);
			}
		}
	}

	void checkMoreLoadTime() {
		// Within 1000 ms of the last load-more start it only sets needsReload; after that it sends
		// 200, which reloads page 1.
		if (System.currentTimeMillis() - lastMoreLoadTime < 1000) {
			needsReload = true;
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.statisticsDataHelper(getActivity(), StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		
		// Auto-scroll is toggled only when gameList has more than one entry, with false passed on
		// resume and true on stop.
		if (gameList != null && gameList.size() > 1) {
			headerAdapter.stopBannerAutoScroll(false);
		}
	}

	@Override
	public void onStop() {
		if (gameList != null && gameList.size() > 1) {
			headerAdapter.stopBannerAutoScroll(true);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// these calls depend on the guarded block in onActivityCreated having run.
		getActivity().unregisterReceiver(deleteChannelReceiver);
		getActivity().unregisterReceiver(updateLocalReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers events to methods named onEvent by parameter type. This replaces the first
	 * channel with the same id; an unknown id changes nothing, but the adapter is still notified.
	 */
	public void onEvent(ChannelBean data) {
		if (data != null) {
			// 先更新频道数据，然后更新频道列表
			for (int i = 0; i < channelList.size(); i++) {
				ChannelBean channelData = (ChannelBean) channelList.get(i);
				if (channelData.getChannelId().equals(data.getChannelId())) {
					channelList.set(i, data);
					break;
				}
			}
			// 刷新列表
			listAdapter.notifyDataSetChanged();
		}
	}//onEvent

	public void onEvent(MainMsgSimpleEventBusBean event) {
		if (event != null) {
			// 删除频道事件
			if (event.getType() == MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4) {
				String channelId = (String) event.getObject();
				for (int i = 0; i < channelList.size(); i++) {
					ChannelBean data = (ChannelBean) channelList.get(i);
					if (data.getChannelId().equals(channelId)) {
						channelList.remove(i);
						break;
					}
				}
				// 刷新列表
				listAdapter.notifyDataSetChanged();
			}
		}
	}//onEvent

	/**
	 * State 1 shows the spinner and the refreshing text; 2 shows the no-more block with the text
	 * hidden and the spinner stopped; 3 hides the whole footer. Any other value does nothing.
	 */
	private void showFooterState(int state) {
		if (state == 1) {
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);
			((LinearLayout)footerView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(View.GONE);
			((LinearLayout)footerView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setText(R.string.pull_to_refresh_refreshing_label);
			footerView.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.more_data_progress).startAnimation(rotateAnimation);
		} else if (state == 2) {
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);
			((LinearLayout)footerView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout)footerView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
			((TextView) footerView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 3) {
			footerView.setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		}
	}
	
	/**
     * 设置列表无数据并显示刷新状态
     */
    private void showLoadingStatus(int circualFlag){
        // Does nothing while gameList has entries. Flag 1 shows the loading image and text, 2 the
        // no-network block, and 3 the failure block, each hiding the other two blocks.
        if(gameList.size() <= 0){
            if(circualFlag == 1){
                loadingStatusView.setVisibility(View.VISIBLE);
                ((ImageView)loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_img);
                ((TextView)loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setText(resources.getString(R.string.pull_to_refresh_refreshing_label));
                ((TextView)loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);
                loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
                loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
            }
            if(circualFlag == 2){
                loadingStatusView.setVisibility(View.VISIBLE);
                ((ImageView)loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_nonetwork_img);
                ((TextView)loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
                loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.VISIBLE);
                loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
            }
            if(circualFlag == 3){
                loadingStatusView.setVisibility(View.VISIBLE);
                ((ImageView)loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_fail_img);
                ((TextView)loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
                loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
                loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.VISIBLE);
            }
        }
    }//showLoadingStatus
    
    /**
     * If channelList is empty, the incoming list is copied as is. Otherwise each incoming channel
     * replaces the entry with its id or is added. With mergeTop, every insert at 0 shifts entries
     * right, so count++ keeps the scan covering them all. Example: [A,B] merged with [C,D,A] gives
     * [D,C,A,B] with A replaced; without mergeTop it gives [A,B,C,D]. When appending, count stays
     * fixed, so an id repeated within one incoming list is added twice.
     */
    public final void mergeChannels(List list, boolean mergeTop) {
		if (list != null && list.size() > 0) {
			if (channelList != null && channelList.size() == 0) {
				channelList.addAll(list);
			} else {
				int count = channelList.size();
				for (int i = 0; i < list.size(); i++) {
					boolean addFlag = true;
					for (int g = 0; g < count; g++) {
						ChannelBean data = (ChannelBean) channelList.get(g);
						ChannelBean data2 = (ChannelBean) list.get(i);
						if (data.getChannelId().equals(data2.getChannelId())) {
							addFlag = false;
							channelList.set(g, list.get(i));
							break;
						}
					}
					if (addFlag) {
						if (mergeTop) {
							channelList.add(0, list.get(i));
							count++;
						} else {
							channelList.add(list.get(i));
						}
					}
				}
			}
		}
	}

	/** 列表消息:200 重新加载第一页,202 无网络,203 加载成功,204 加载失败或没有更多 */
	static class GameHandler extends Handler {
		private final GameFragment fragment;

		GameHandler(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has been detached are dropped.
			if (fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 200:
				fragment.refreshGames();
				break;
			case 202:
				// Every outcome except 200 clears loadingMore, so the next scroll to the bottom
				// may load again.
				fragment.loadingMore = false;
				fragment.showFooterState(3);
				WemeDialogs.showToast(fragment.getActivity(), fragment.resources.getString(R.string.comm_error_no_network));
				fragment.showEmptyStatus();
				break;
			case 203:
				fragment.loadingMore = false;
				fragment.showFooterState(3);
				// The status view is hidden only when some channel exists; an empty success leaves
				// it as it is.
				if (fragment.channelList.size() > 0) {
					fragment.loadingStatusView.setVisibility(View.GONE);
				}
				fragment.listAdapter.notifyDataSetChanged();
				break;
			case 204:
				fragment.loadingMore = false;
				fragment.showFooterState(2);
				fragment.showEmptyStatus();
				break;
			}
		}
	}

	/** 列表滑到底部加载下一页 */
	static class ListScrollListener extends NewMyListView.SimpleOnRefreshListener {
		private final GameFragment fragment;

		ListScrollListener(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadMore() {
			// Skips the request while a page is still loading, so scrolling cannot start
			// overlapping loads.
			if (!fragment.loadingMore) {
				fragment.loadMore();
			}
		}
	}

	/** 无网络界面的重新加载 */
	static class ReloadClickListener implements View.OnClickListener {
		private final GameFragment fragment;

		ReloadClickListener(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Reloads page 1 only; pageIndex and gameList are unchanged.
			fragment.showLoadingStatus(1);
			fragment.loadChannels(false);
		}
	}

	/** 加载失败界面的再试一次 */
	static class AgainClickListener extends ReloadClickListener {
		/**
		 * Performs the same action as the reload button.
		 */
		AgainClickListener(GameFragment fragment) {
			super(fragment);
		}
	}

	/** 点击顶部频道条进入该频道 */
	static class TopScrollListener implements MyHorizontalScrollView.ScrollListener {
		private final GameFragment fragment;

		TopScrollListener(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position) {
			// position indexes topChannelList, which matches because refreshTopChannels rebuilds
			// the adapter from that list after every change.
			ChannelBean bean = (ChannelBean) fragment.topChannelList.get(position);
			MessageActivityEntry.enterMainMsgActivityEx(fragment.getActivity(), bean.getChannelId(), false);
		}
	}

	/** 请求 1 秒后仍未返回时显示加载框 */
	static class ShowLoadingRunnable implements Runnable {
		private final GameFragment fragment;

		ShowLoadingRunnable(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// A zero lastLoadTime means the response has already arrived, so no dialog is shown.
			if (fragment.lastLoadTime != 0 && fragment.getActivity() != null) {
				fragment.timeoutFlag = true;
				fragment.showLoadingDialog();
			}
		}
	}

	/** 关闭加载框 */
	static class HideLoadingRunnable implements Runnable {
		private final GameFragment fragment;

		HideLoadingRunnable(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Dismisses the current dialog, if one was ever created.
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
		}
	}

	/** 加载更多 1 秒后仍在加载时保持底部加载中 */
	static class RefreshRunnable implements Runnable {
		private final GameFragment fragment;

		RefreshRunnable(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// If the page has already finished, the footer keeps the state GameHandler set.
			if (fragment.loadingMore && fragment.getActivity() != null) {
				fragment.showFooterState(1);
			}
		}
	}

	/** 第一页:我的频道放到顶部频道条,热门频道合并到列表 */
	static class ChannelLoadCallback implements AsyncTaskCallback {
		private final GameFragment fragment;
		private final boolean showLoading;

		ChannelLoadCallback(GameFragment fragment, boolean showLoading) {
			this.fragment = fragment;
			this.showLoading = showLoading;
		}

		@Override
		public void onSuccess(final Object result) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing lastLoadTime first stops a pending ShowLoadingRunnable from opening
					// the dialog, even when the fragment is detached.
					fragment.lastLoadTime = 0;
					if (showLoading && fragment.loadingDialog != null) {
						fragment.loadingDialog.dismiss();
					}
					if (fragment.getActivity() == null) {
						return;
					}
					GameChannelBean bean = (GameChannelBean) result;
					// The strip is replaced, not merged, so a null own-channel list leaves it
					// empty and hidden.
					fragment.topChannelList.clear();
					if (bean.getMyGameGroup() != null) {
						fragment.topChannelList.addAll(bean.getMyGameGroup());
					}
					fragment.refreshTopChannels();
					fragment.mergeChannels(bean.getListChannelBean(), true);
					fragment.sendLoadResult(1);
				}
			});
		}

		@Override
		public void onFailure(final Object code) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.lastLoadTime = 0;
					if (showLoading && fragment.loadingDialog != null) {
						fragment.loadingDialog.dismiss();
					}
					if (fragment.getActivity() != null) {
						// The failure code is cast to Integer, so whatever calls onFailure must
						// pass one.
						fragment.sendLoadResult((Integer) code);
					}
				}
			});
		}
	}

	/** 下一页热门频道接到列表后面 */
	static class GameLoadCallback implements AsyncTaskCallback {
		private final GameFragment fragment;
		private final boolean showLoading;
		/**
		 * Passed to mergeChannels as mergeTop; it is true only for RefreshGameCallback.
		 */
		private final boolean toFront;

		GameLoadCallback(GameFragment fragment, boolean showLoading) {
			this(fragment, showLoading, false);
		}

		GameLoadCallback(GameFragment fragment, boolean showLoading, boolean toFront) {
			this.fragment = fragment;
			this.showLoading = showLoading;
			this.toFront = toFront;
		}

		@Override
		public void onSuccess(final Object result) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					if (fragment.getActivity() == null) {
						return;
					}
					fragment.mergeChannels(((GameChannelBean) result).getListChannelBean(), toFront);
					fragment.sendLoadResult(1);
				}
			});
		}

		@Override
		public void onFailure(final Object code) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					// 加载失败时退回页码,下次仍请求这一页
					if (showLoading && fragment.pageIndex > 1) {
						fragment.pageIndex--;
					}
					if (fragment.getActivity() != null) {
						fragment.sendLoadResult((Integer) code);
					}
				}
			});
		}
	}

	/** 重新加载第一页:热门频道放到列表前面 */
	static class RefreshGameCallback extends GameLoadCallback {
		RefreshGameCallback(GameFragment fragment) {
			// With showLoading false, a failed refresh never changes pageIndex.
			super(fragment, false, true);
		}
	}

	/** 退订频道后从列表中去掉 */
	static class DeleteChannelReceiver extends BroadcastReceiver {
		private final GameFragment fragment;

		DeleteChannelReceiver(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes only the first match and rebuilds the strip only then; channelList is not
			// changed here.
			String channelId = intent.getStringExtra("channelId");
			for (int i = 0; i < fragment.topChannelList.size(); i++) {
				if (((ChannelBean) fragment.topChannelList.get(i)).getChannelId().equals(channelId)) {
					fragment.topChannelList.remove(i);
					fragment.refreshTopChannels();
					break;
				}
			}
		}
	}

	/** 本地游戏频道提交完成后重新加载 */
	static class LocalChannelReceiver extends BroadcastReceiver {
		private final GameFragment fragment;

		LocalChannelReceiver(GameFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 and merges it to the front of the list.
			fragment.refreshGames();
		}
	}
}
