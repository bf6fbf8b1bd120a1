package com.oblalio.channel.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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

import com.oblalio.channel.base.adapter.ChannelListAdapter;
import com.oblalio.channel.base.bean.ChannelInfo;
import com.oblalio.channel.base.parser.ChannelParser;
import com.oblalio.channel.game.adapter.GameHeaderAdapter;
import com.oblalio.channel.game.adapter.TopChannelAdapter;
import com.oblalio.channel.game.cache.GameCache;
import com.oblalio.channel.game.cache.TopChannelCache;
import com.oblalio.channel.game.loader.GameDataLoader;
import com.oblalio.channel.game.view.MyHorizontalScrollView;
import com.oblalio.comm.CommConstants;
import com.oblalio.comm.CommHelper;
import com.oblalio.comm.user.UserInfo;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.library.util.PreferenceUtil;
import com.oblalio.message.event.MessageEvent;
import com.oblalio.settings.util.TimeUtil;
import com.oblalio.statistics.StatConstants;
import com.oblalio.statistics.agent.StatisticsAgent;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;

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
	
	private TopChannelAdapter topChannelAdapter;
	
	GameHeaderAdapter headerAdapter;
	
	ChannelListAdapter listAdapter;

	boolean topLoading = false;

	boolean loadingMore = false;

	List gameList = new ArrayList();

	List channelList = new ArrayList();
	
	List topChannelList = new ArrayList();

	int pageIndex = 1;

	int pageSize = 24;
	
	String userId = "";

	String categoryId = "1";

	private View rootView;

	MyListView listView;

	Handler handler = null;

	boolean timeoutFlag = false;

	private RotateAnimation rotateAnimation;

	long lastLoadTime = 0;
	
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
		CommHelper.markPage(getActivity(), CommConstants.GAME_PAGE);
        CommHelper.updatePage(getActivity(), CommConstants.GAME_PAGE);
		
		handler = new GameHandler(this);
		resources = getResources();
		
		// The top channel strip must be inflated and its children looked up before
		// refreshTopChannels runs further down.
		topChannelView = LayoutInflater.from(getActivity()).inflate(R.layout.game_listview_top_channel, null);
		topFirstLinear = (LinearLayout) topChannelView.findViewById(R.id.game_top_first_linear);
		topScrollView = (MyHorizontalScrollView) topChannelView.findViewById(R.id.game_top_hrs);
		topScrollLayout = (RelativeLayout) topChannelView.findViewById(R.id.game_myscroll_relat);

		rootView = getView();
		activity = getActivity();
		listView = (MyListView) rootView.findViewById(R.id.game_listview);
        loadingStatusView = rootView.findViewById(R.id.loading_status_view);
        
        listView.setScrollListener(new ListScrollListener(this));
        loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(new ReloadClickListener(this));
        loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(new AgainClickListener(this));
        topScrollView.setScrollListener(new TopScrollListener(this));
        
        // userId is only filled when "login_flag" equals "0". Otherwise the loaders receive its
        // initial value.
        if(PreferenceUtil.getString(getActivity(), "login_flag").equals("0")){
        	userId = UserInfo.getUserId(getActivity());
        }
        
        String str = PreferenceUtil.getString(getActivity(), "game_info_cache");
        // Cached channel text lets the list show before any network reply. A cache hit hides the
        // status view, and a miss leaves it visible. A null parse result adds nothing.
        if(!TextUtils.isEmpty(str)){
        	List list = ChannelParser.parse(str);
        	if(list != null){
        		channelList.addAll(list);
        	}
        	loadingStatusView.setVisibility(View.GONE);
        } else {
        	loadingStatusView.setVisibility(View.VISIBLE);
        }
        
        // 缓存本地列表数据
        topChannelList.addAll(TopChannelCache.load(getActivity(), UserInfo.getUserId(getActivity())));
        gameList.addAll(GameCache.load(getActivity()));

		headerAdapter = new GameHeaderAdapter(getActivity(), gameList);
		headerView = headerAdapter.createView();
		
		// Headers appear in the order they are added: the game header first, then the top channel
		// strip.
		listView.addHeaderView(headerView);
		
        refreshTopChannels();
        listView.addHeaderView(topChannelView);

		listAdapter = new ChannelListAdapter(getActivity(), channelList);
		listView.bindAdapter(listAdapter);

		footerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.more_data, null);
		// The footer starts hidden. State 3 does not use rotateAnimation, so this call can come
		// before that animation is built.
		showFooterState(3);
		listView.addFooterView(footerView);

		// Spins around its own centre, one full turn every 800 ms at constant speed, until
		// cleared. Footer state 1 starts it, and states 2 and 3 clear it.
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
        getActivity().registerReceiver(deleteChannelReceiver,
                new IntentFilter("delete_channel_broadcast"));
        getActivity().registerReceiver(updateLocalReceiver, new IntentFilter("game_update_local_channel"));
        // 注册EventBus
        EventBus.getDefault().register(this);
	}
	
	/**
	 * The adapter is rebuilt on every call. A null or empty list hides both strip containers.
	 */
	public final void refreshTopChannels(){
        if(topChannelList != null && topChannelList.size() > 0){
        	topFirstLinear.setVisibility(View.VISIBLE);
        	topScrollLayout.setVisibility(View.VISIBLE);
        	topChannelAdapter = new TopChannelAdapter(getActivity(), topChannelList);
        	topScrollView.bindAdapter(topChannelAdapter);
    	} else {
    		topFirstLinear.setVisibility(View.GONE);
    		topScrollLayout.setVisibility(View.GONE);
    	}
    }//refreshTopChannels

	/** 加载频道列表 */
	private void loadChannels(boolean showLoading) {
		if (showLoading) {
			handler.postDelayed(new ShowLoadingRunnable(this), 1000);
		} else {
			handler.postDelayed(new HideLoadingRunnable(this), 1000);
		}
		// Load time and timeout flag are reset before the request goes out, so any callback sees
		// values for this request.
		lastLoadTime = System.currentTimeMillis();
		timeoutFlag = false;

		GameDataLoader.getInstance().loadChannels(getActivity(), userId, categoryId, new ChannelLoadCallback(this, showLoading));
	}//loadChannels

	/**
	 * pageIndex is sent as it stands, so callers wanting the next page must increment it first.
	 * Only the showLoading path records lastMoreLoadTime and clears needsReload.
	 */
	private void loadGameList(boolean showLoading) {
		if (showLoading) {
			handler.postDelayed(new RefreshRunnable(this), 1000);
			lastMoreLoadTime = System.currentTimeMillis();
			needsReload = false;
		}

		GameDataLoader.getInstance().loadGames(getActivity(), userId, categoryId, pageIndex, pageSize, new GameLoadCallback(this, showLoading));
	}

	/** 重新加载第一页 */
	void refreshGames() {
		// Always fetches page 1 and leaves pageIndex unchanged.
		GameDataLoader.getInstance().loadGames(getActivity(), userId, categoryId, 1, pageSize, new RefreshGameCallback(this));
	}

	/** 根据加载结果和网络状态发送消息 */
	void sendLoadResult(int result) {
		// Result 1 sends 203. Any other result sends 204 when the network is up and 202 when
		// offline, the same message loadMore sends when offline.
		if (result == 1) {
			handler.sendEmptyMessage(203);
		} else if (NetworkUtil.isAvailable(getActivity())) {
			handler.sendEmptyMessage(204);
		} else {
			handler.sendEmptyMessage(202);
		}
	}

	/** 加载下一页 */
	void loadMore() {
		StatisticsAgent.onEvent(getActivity(), CommConstants.GAME_PAGE, StatConstants.EVENT_LOAD_MORE,
				CommConstants.GAME_PAGE, CommConstants.GAME_PAGE);
		// Offline returns before pageIndex is incremented, so the failed page is not skipped.
		if (!NetworkUtil.isAvailable(getActivity())) {
			handler.sendEmptyMessage(202);
		} else if (channelList == null || channelList.size() > 0) {
			// Marks loading, shows the footer spinner, and advances the page before requesting it.
			// For example, pageIndex 1 becomes 2.
			loadingMore = true;
			showFooterState(1);
			pageIndex++;
			loadGameList(true);
		}
	}

	void showLoadingDialog() {
		loadingDialog = new LoadingDialog(getActivity(), (byte) 0);
		loadingDialog.showMessage(resources.getString(R.string.loading_text));
	}

	/** 列表为空时按网络状态显示失败界面 */
	void showEmptyStatus() {
		// Acts only when there are no games: failure view (3) when online, no-network view (2)
		// when offline.
		if (gameList != null && gameList.size() <= 0) {
			if (NetworkUtil.isAvailable(getActivity())) {
				showLoadingStatus(3);
			} else {
				showLoadingStatus(2);
			}
		}
	}

	void checkMoreLoadTime() {
		// A recent more-load only sets needsReload. Otherwise message 200 is sent at once.
		if (TimeUtil.isRecent(lastMoreLoadTime)) {
			needsReload = true;
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommHelper.markPage(getActivity(), CommConstants.GAME_PAGE);
        CommHelper.updatePage(getActivity(), CommConstants.GAME_PAGE);
		
		// The header adapter is resumed only with at least two games. onStop uses the same test
		// before stopping it.
		if (gameList != null && gameList.size() > 1) {
			headerAdapter.resume();
		}
	}

	@Override
	public void onStop() {
		if (gameList != null && gameList.size() > 1) {
			headerAdapter.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// These calls must pair with the two receivers and the EventBus registration made in
		// onActivityCreated.
		getActivity().unregisterReceiver(deleteChannelReceiver);
		getActivity().unregisterReceiver(updateLocalReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(ChannelInfo data) {
		if (data != null) {
			// 先更新频道数据，然后更新频道列表
			for (int i = 0; i < channelList.size(); i++) {
				ChannelInfo channelData = (ChannelInfo) channelList.get(i);
				if (channelData.getId().equals(data.getId())) {
					channelList.set(i, data);
					break;
				}
			}
			// 刷新列表
			listAdapter.notifyDataSetChanged();
		}
	}//onEvent

	public void onEvent(MessageEvent event) {
		if (event != null) {
			// 删除频道事件
			if (event.getType() == 4) {
				String channelId = (String) event.getData();
				for (int i = 0; i < channelList.size(); i++) {
					ChannelInfo data = (ChannelInfo) channelList.get(i);
					if (data.getId().equals(channelId)) {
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
	 * State 1 shows the spinner, 2 shows "no more" and stops the spinner, 3 hides the footer. Any
	 * other value changes nothing.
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
        // Does nothing once games exist. Flags 1, 2 and 3 select the loading, no-network and
        // failure views.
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
     * Null or empty input changes nothing. Entries whose id already exists replace in place, and
     * new ones go to the front when mergeTop is set, otherwise to the end. Example: [A,B] merged
     * with [B',C] gives [A,B',C], or [C,A,B'] with mergeTop.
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
						ChannelInfo data = (ChannelInfo) channelList.get(g);
						ChannelInfo data2 = (ChannelInfo) list.get(i);
						if (data.getId().equals(data2.getId())) {
							addFlag = false;
							channelList.set(g, list.get(i));
							break;
						}
					}
					if (addFlag) {
						if (mergeTop) {
							channelList.add(0, list.get(i));
						} else {
							channelList.add(list.get(i));
						}
					}
				}
			}
		}
	}
}
