/*
 * The "me" tab of the home screen. It shows a list with a single user-info entry, read from the
 * local database and refreshed from the server when the fragment starts or tab 3 is selected.
 * onCreateView builds the list. onActivityCreated loads data, creates the adapter, and registers a
 * screen on/off broadcast, a task-update receiver and EventBus; onDestroy unregisters all three.
 * Every data change goes through changedAdapter, which also pushes a red-dot value for tab 3 to
 * the attached activity through OnTabNotify. The static flags loginFalg and isQaOpenStatus expose
 * login and question-answer state to other classes.
 */
package com.oblalio.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.HomeTabInterface;
import com.oblalio.home.OnTabNotify;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.settings.adapter.MyUserInfoListAdapter;
import com.oblalio.settings.adapter.MyUserInfoListItem;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.tasks.MyTasksActivity;
import com.oblalio.view.NewMyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyUserInfoFragment extends BaseFragment implements HomeTabInterface {
	private UserInfoBean userInfo;
	private NotifyBroadcast notifyBroadcast;
	private NewMyListView listView;
	/**
	 * Static, so it reflects whichever instance last ran initData: false when no user ID is
	 * stored.
	 */
	public static  boolean loginFalg  = true;//true 为已经登陆，false为未登陆   
	public static boolean isGoldTips = false;
	private MyTasksActivity.UpdateReceiver updateTasksReceiver;
	/**
	 * Shared with the adapter by reference; changes become visible only after changedAdapter or
	 * notifyDataSetChanged.
	 */
	private List<UserInfoBean> userInfos = new ArrayList<UserInfoBean>();
	private MyUserInfoListAdapter adapter;
	/** 用户ID */
	private String userId;
	/** 参加回答提分攻略　***/
	private static boolean isQaGreatGod=false;
	/** 参加回答提分攻略　是否开启状态***/
	private static boolean isQaOpenStatus = false;
	
    
    // 标记加载条目高度信息
 	private static final String KEY_HEIGHTS = "com.oblalio.settings.MyUserInfoFragment.KEY_HEIGHTS";
 	/**
 	 * Saved in onSaveInstanceState, restored in onCreateView, and returned through getHeights for
 	 * the home tab container.
 	 */
 	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();
 	
 	/**
 	 * Keeps server requests from overlapping. It is set before a request and cleared in both
 	 * callbacks, so a call made while one is pending is dropped.
 	 */
 	private boolean isLoad = false;
 	
 	
 	
   /**
    * The position argument is unused and the arguments bundle is empty.
    */
   public static MyUserInfoFragment newInstance(int position){
	   MyUserInfoFragment myFrag = new MyUserInfoFragment();
	   Bundle bundle = new Bundle();
	   myFrag.setArguments(bundle);
	   return myFrag;
   }  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_user_info_list_fragment, container, false);
		listView = (NewMyListView) view.findViewById(R.id.id_lv_userinfo_list);
		// Inflated against listView with attach false, so it takes the list's layout params
		// without being added twice.
		View smallHeaderView = inflater.inflate(R.layout.activity_home_fake_header_shorter, listView, false);
		CommHelper.relayoutSmallerHeader(smallHeaderView);
		listView.addHeaderView(smallHeaderView);
		listView.registerNetworkChange(getActivity());
		listView.setIsLoadMore(false);// 不用NewMyListView自带的
		listView.setIsRefresh(false);// 刷新
		listView.setIsItemBarView(false);// 关闭tab吸顶效果
		
		// Runs after the list is attached. The head view is removed and added again, which appends
		// it after the headers already present, such as the fake header above.
		listView.post(new Runnable() {
			@Override
			public void run() {
				View headerView = listView.getHeadView();
				WeLog.i("HEADER", String.valueOf(listView.getHeaderViewsCount()));
				listView.removeHeaderView(headerView);
				listView.addHeaderView(headerView);
			}
		});
		listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		// Removing the footer along with hiding it keeps any load-more row out of this list.
		View footer = listView.getMoreView();
		if (footer != null) {
			listView.removeFooterView(footer);
		}
		// Restored only when the key exists; otherwise the empty array created with the field is
		// kept.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS)) {
			heights = (ParcelableSparseIntArray) savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerNetworkChange in onCreateView.
		listView.unregisterNetworkChange(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initData fills userInfos before initView hands that list to a new adapter.
		initData();
		
		initView();
		
		//注册监听屏幕的刷新
		if(notifyBroadcast != null) {
			// If onActivityCreated runs again on this instance, the earlier receiver is removed,
			// so only one stays registered.
			NotifyBroadcast.unregister(getActivity(), notifyBroadcast);
		}
		notifyBroadcast = NotifyBroadcast.register(getActivity(), new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}, getActivity(), this);
		
		//注册签到和任务广播
		updateTasksReceiver = new MyTasksActivity.UpdateReceiver(getActivity()) {
			@Override
			protected void doUpdate() {
				// Reloads the user from the database and lowers the work count by one, floored at
				// zero: 3 becomes 2, 0 stays 0. If the database returns null, the list is left
				// empty.
				userInfos.clear();
				userInfo = UserInfoDbUtil.getUserInfo(MyUserInfoFragment.this.getActivity(), userId);
				if (userInfo != null) {
					//签到在任务列表，没有签了就没有此任务，数量减一就好
					if(userInfo.getUserWork() > 0){
						userInfo.setUserWork(userInfo.getUserWork()-1);
					}
					userInfos.add(userInfo);
					changedAdapter();
				}
			}
		};
		updateTasksReceiver.register(getActivity());
		EventBus.getDefault().register(this);
		
		// The Handler posts to the looper of the calling thread, so cache clearing starts 30 *
		// 1000 ms, or 30 seconds, later on that thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				FileHelper.timingClearCache();
			}
		}, 30 * 1000);
	}
	
	public OnTabNotify onHomeTabNotify;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities that do not implement OnTabNotify get no red-dot updates; changeRedDotStatus
		// checks for null.
		if (activity instanceof OnTabNotify)
			onHomeTabNotify = (OnTabNotify) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		onHomeTabNotify = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-reads the user ID if it was empty, for example after logging in since the fragment
		// was created. It then refreshes, fetches from the server and scrolls to the top.
		if (TextUtils.isEmpty(userId)) {
			initData();
		}
		changedAdapter();
		getServerUserData();
		listView.setSelection(0);
	}
	@Override
    public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		NotifyBroadcast.unregister(getActivity(), notifyBroadcast);
        updateTasksReceiver.unregister(getActivity());
    }
	
	/**
	 * Logged in with tab 3 selected: fetch, scroll up and redraw. Logged out with tab 2 selected:
	 * only redraw.
	 */
	public void onEvent(HomeActivity.HomeSelectedIndex homeSelectedIndex) {
		if (homeSelectedIndex != null && LoginActivity.getLoginState(getActivity())) {
			if (homeSelectedIndex.currentIndex == 3) {
				getServerUserData();
				listView.setSelection(0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			if (homeSelectedIndex.currentIndex == 2) {
				if (!LoginActivity.getLoginState(getActivity())) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private void initData(){
		// An empty ID means logged out. userInfos is then left untouched and getServerUserData
		// sends nothing.
		userId = UserInfoBean.getUserId(getActivity());
		if (TextUtils.isEmpty(userId)) {
			loginFalg = false;
		} else {
			loginFalg = true;
			userInfos.clear();
			userInfo = UserInfoDbUtil.getUserInfo(getActivity(), userId);
			userInfos.add(userInfo);
		}
	}
	
	private void initView(){
		adapter = new MyUserInfoListAdapter(getActivity(), userInfos, listView);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取勋章以及勋章是否开通或开通答题状态
	 * ******/
	private void getmedalInfo(){
		// Medal 5 marks the question-answer role, and its first channel ID decides the open
		// status; for "12,34" the channel checked is "12". If several medals have ID 5, the last
		// one wins.
		List<MedalBean> medalBeans = MyUserInfoListItem.showMedalStatus(getActivity(), userInfo,  null);
		// Both flags are reset first, so a medal missing from the latest data clears them.
		isQaGreatGod = false;
		isQaOpenStatus = false;
		if (medalBeans != null && medalBeans.size() > 0) {
			for (MedalBean b : medalBeans) {
				if (b != null  && b.getMedalId() == 5) {
					String[] channelIds = b.getChannelId().split(",");
					if(0 < channelIds.length){
						String channelId = channelIds[0];
						isQaGreatGod = true;
						isQaOpenStatus = ChannelInfoDbUtil.answerStarted(getActivity(), channelId);
					}
				}
			}
		} else {
			isQaGreatGod = false;
		}
	}
	/** 单击我的页顶部标题时列表滚动到顶部  ****/
	public void onEvent(HomeActivity.OnTitleClick event) {
		// Scrolls only when the clicked title belongs to this tab, index 3.
		if (getTabIndex() == event.currentIndex && listView != null) {
			MsgUtils.scrollToTop(getActivity(), listView);
		}
	}
	
	private void setUserInfo(UserInfoBean userInfo){
		this.userInfo = userInfo;
		// Replaces the single entry put in the list by initData or doUpdate; the list holds at
		// most one item.
		if (!userInfos.isEmpty()) {
			userInfos.remove(0);
		}
		userInfos.add(this.userInfo);
		getmedalInfo();
		changedAdapter();
	}
	
	private void changedAdapter(){
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		//未签到或有新版本则显示红点
		changeRedDotStatus();
	}
	
	/**
	 * 未签到或有新版本则显示红点
	 */
	private void changeRedDotStatus(){
		int signStatus=0;
		if(userInfo != null){
			// 1 when getSignStatus() is 0 or an update is available, otherwise 0. For example,
			// sign status 1 with no update gives 0, and a null user always gives 0.
			signStatus = userInfo.getSignStatus() == 0?1:0;
			if (CappUpdate.isUpdateAvailable(getActivity())) {
				signStatus=1;
			}
		}
		if(onHomeTabNotify != null){
			// Tab index 3 matches getTabIndex.
			onHomeTabNotify.onTabNotify(3, signStatus);
		}
	}
	
	/**
	 * 获取服务端个人信息
	 */
	private void getServerUserData() {
		// Skipped when logged out or while a request is still pending.
		if (!TextUtils.isEmpty(userId) && !isLoad) {
			isLoad = true;
			MessageHttpHelper.getUserInfoServer(getActivity(), userId, new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object data) {
					isLoad = false;
					try {
						// A failed cast or an error in setUserInfo is only printed; isLoad has
						// already been cleared, so the next call can retry.
						UserInfoBean userInfo = (UserInfoBean) data;
						setUserInfo(userInfo);
					} catch (java.lang.Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object data) {
					isLoad = false;
				}
			});
		}
	}
	
	/**
	 * Reports the value set by the most recent getmedalInfo on any instance, since the field is
	 * static.
	 */
	public static boolean isOpenQaStatus(){
		return isQaOpenStatus;
	}
	

	@Override
	public int getTitleResId() {
		return R.string.page_title_mine;
	}

	@Override
	public int getTabIndex() {
		// The same index 3 is checked in onEvent and sent with the red-dot value.
		return 3;
	}

	@Override
	public int getTabIcons() {
		return R.drawable.home_tab_icon_me;
	}

	@Override
	public int getTabTextColors() {
		return R.color.home_tab_mine;
	}

	@Override
	public int getTabIndicators() {
		return R.color.home_tab_mine_selected;
	}

	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}
	
	@Override
	public int getTabContainerId() {
		return R.id.id_lv_userinfo_list;
	}
}
