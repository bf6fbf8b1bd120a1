/*
 * Shows a home tab as a pull-to-refresh, paged list that mixes a strip of followed channels with
 * topic items. The strip is an ArrayList of AttenTionChannelInfoBean kept at index 0 of
 * homeDataList, and the topics are HomeTopicBean entries. On view creation, cached data is bound
 * to a new adapter, and each onResume refreshes from the server; reaching the list end fetches
 * further pages. The adapter, the network callbacks, the EventBus onEvent handlers and two
 * broadcast receivers all edit homeDataList in place and then call notifyDataSetChanged. The
 * isLoad, isRefreshing, isLoading and hasMore flags decide when a request may start.
 */
package com.oblalio.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.AppGuideHelper;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.adapter.HomeCommunityAdapter;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.home.bean.HomeCommunityBean;
import com.oblalio.home.bean.HomeTopicBean;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for tab index 1; its views exist only between onCreateView and onDestroyView, and every
 * handler below assumes listView and homeDataList are already set.
 */
@SuppressWarnings("deprecation")
public class HomePageFragment extends HomeBaseFragment {
	//数据状态值定义
    private static final int STATUS_LOADING = 0;
    /**
     * Values passed to showStatusView; only STATUS_CONENT shows the list, while every other value
     * hides it behind the full-screen status view.
     */
    private static final int STATUS_EMPTY = 1;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_NO_NETWORK = 3;
    private static final int STATUS_CONENT = 4;
    
    private SwipeRefreshLayout refreshContainer;
    private StatusView mStatusView;
    private NewMyListView listView;
    /**
     * Next page to request: reset to 1 when a refresh starts and incremented after each successful
     * response while the fragment is added.
     */
    private int mPage = 1;
    private HomeCommunityBean homeBean;
    /**
     * Same list instance the adapter was built with, so in-place edits followed by
     * notifyDataSetChanged reach the screen; it is reassigned only in requestLoaclData.
     */
    private List<Object> homeDataList;
    private HomeCommunityAdapter mAdapter;
    /**
     * True once the list holds data; it suppresses the full-screen loading and no-network states
     * and is required before load-more will fire.
     */
    private boolean hasLoaclData;
    private boolean isLoading;
    private boolean isRefreshing;
    private boolean hasMore;
    /**
     * Set after the network-change listener is registered in onCreateView, so onDestroyView only
     * unregisters what was registered.
     */
    private boolean isRegisterBroadCast = false; // 是否注册广播
	/**
	 * Channel parameter sent on load-more requests; a refresh always sends "0" and resets this
	 * field to "0" on success.
	 */
	private String ChannelId="0";
	
	/**
	 * Bundle key for heights, written in onSaveInstanceState and read back in onCreateView.
	 */
	private final static String KEY_HEIGHTS = "com.oblalio.home.HomePageFragment.KEY_HEIGHTS";
    private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();
    
    /**
     * Stores the tab index in the arguments under "position".
     */
    public static HomePageFragment newInstance(int tabIndex) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putInt("position", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * EventBus subscriber for three message types: 3 (a channel was followed), 6 (a topic ended
     * and must be deleted) and 7 (a channel was unfollowed). Other types are ignored.
     */
    public void onEvent(MainMsgSimpleEventBusBean bean){
    	if (bean.getType() == MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3) { //频道订阅
    		//游戏对象
    		ChannelBean cb = (ChannelBean) bean.getObject();
    		//关注游戏
    		if (cb.getStatue() == 1) {
				
    			boolean isChange = false;
    			@SuppressWarnings("unchecked")
				List<AttenTionChannelInfoBean> myGames = null;
    			// The strip is recognised by its exact runtime class being ArrayList, so a list of
    			// another List implementation at index 0 is treated as no strip.
    			Object obj = homeDataList.isEmpty() ? null : homeDataList.get(0);
    			if (obj != null && obj.getClass() == new ArrayList<AttenTionChannelInfoBean>().getClass()) {
    				myGames = (List<AttenTionChannelInfoBean>) obj;
    				//是否为已关注游戏
    				boolean isCheckData = false;
    				//当前关注的位置
    				for (int i = 0; i < myGames.size(); i++) {
    					// An entry already present is marked as followed (attention type 1) and
    					// its today topic count reset to "0"; the search stops at the first id
    					// match.
    					if (!TextUtils.isEmpty(myGames.get(i).getChannelId())&&cb.getChannelId().equals(myGames.get(i).getChannelId())) {								
    						isCheckData = true;
    						isChange = true;
    						myGames.get(i).setChannelAttentionType(1);
    						myGames.get(i).setTodayTopicNum("0");
    						break;
    					}
    				}
    				//关注频道的对象化	
    				AttenTionChannelInfoBean myGame = new AttenTionChannelInfoBean();
    				// Fresh entry built from the event's ChannelBean; it is used both for new
    				// channels and to reposition an existing one.
    				myGame.changeChannelBeanData(cb);
    				//此频道不存在列表中
    				if (!isCheckData) {
    					// Size minus one at most 7 means at most 8 entries.
    					isChange = true;
    					//少于等于8个频道，加到未关注频道前
    					if (myGames.size() - 1 <= 7) {			
    						//找到未关注频道的位置
    						int index = -1;
    						// The first non-empty entry with attention type 0 is the insertion
    						// point. The second-to-last item is removed before the insert, so the
    						// size stays the same. For example, with 6 entries and the first
    						// type-0 entry at index 3, index 4 is removed and the new entry goes
    						// in at 3, leaving 6.
    						for (int i = 0; i < myGames.size(); i++) {
    							if (!TextUtils.isEmpty(myGames.get(i).getChannelId()) && myGames.get(i).getChannelAttentionType() == 0) {
    								index = i;	
    								//删除倒数第二项
        							myGames.remove(myGames.size() - 2);
        							break;
    							}
    						}
    						//加进去
    						if (index > -1) {
    							myGames.add(index,myGame);
    						} else if (!myGames.isEmpty() && myGames.get(myGames.size() - 1).getDataType() == 2) {
    							myGames.add(myGames.size() - 1, myGame);
    						} else {
    							myGames.add(myGame);
    						}						
    					} else {//大于8个频道
    						//未超过服务端频道总数且最后一项dataType为2时插到最后一项之前，否则替换最后一项
    						if (myGames.size() <= DataHelper.getChannelTotalNum(getActivity()) - 1&&myGames.get(myGames.size() - 1).getDataType()==2) {
    							myGames.add(myGames.size() - 1,myGame);
    						} else {
    							myGames.remove(myGames.size() - 1);
    							myGames.add(myGames.size(),myGame);
    						}	
    					}
    				} else {
    					//已在列表中，移到未关注频道之前
    					if (myGames.size() - 1 <= 7) {
    						for (int i = 0; i < myGames.size(); i++) {
    							if (!TextUtils.isEmpty(myGames.get(i).getChannelId())&&myGame.getChannelId().equals(myGames.get(i).getChannelId())) {
    								myGames.remove(i);
    							}
    						}
    						//找到未关注频道的位置
    						int index = -1;
    						for (int i = 0; i < myGames.size(); i++) {
    							if (myGames.get(i).getChannelAttentionType() == 0) {
    								index = i;	
    								break;
    							}
    						}
    						//加进去
    						if (index > -1) {
    							myGames.add(index,myGame);
    						}						
    					}	
   					}
    			} else {
    				// With no strip at index 0, a new one holding just this channel is created and
    				// placed first.
    				myGames = new ArrayList<AttenTionChannelInfoBean>();
    				AttenTionChannelInfoBean myGameBean = new AttenTionChannelInfoBean();
					myGameBean.changeChannelBeanData(cb);
					myGames.add(myGameBean);
					homeDataList.add(0, myGames);
					isChange = true;
    			}
    			if (isChange) {
    				mAdapter.notifyDataSetChanged();
    			}
			}
	    	} else if (bean.getType() == MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6) { // 活动结束删除
	    		// Delete event: the object is the topic's main uuid, and only the first matching
	    		// topic is removed.
	    		if (homeDataList == null || homeDataList.isEmpty()) {
	    			return;
	    		}
	    		boolean isChanged = false;
	    		String uuid = (String) bean.getObject();
	    		for (Object obj : homeDataList) {
	    			if (!(obj instanceof HomeTopicBean)) {
	    				continue;
	    			}
	    			HomeTopicBean topicBean = (HomeTopicBean) obj;
	    			if (topicBean.detail != null && topicBean.detail.getMainUuid().equals(uuid)) {
	    				// The break right after remove ends the for-each, so the iterator is not
	    				// advanced over the changed list.
	    				homeDataList.remove(obj);
	    				isChanged = true;
	    				break;
	    			}
	    		}
	    		if (isChanged && mAdapter != null) {
	    			mAdapter.notifyDataSetChanged();
	    		}
	    	} else if (bean.getType() == MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7) {//取消关注频道消息
	    		// Unfollow event: the object is a channel id, and its first match in the strip at
	    		// index 0 is removed.
	    		String channelId = (String) bean.getObject();
	    		@SuppressWarnings("unchecked")
				List<AttenTionChannelInfoBean> myGames = null;
	    		Object obj = homeDataList.isEmpty() ? null : homeDataList.get(0);
				if (obj != null && obj.getClass() == new ArrayList<AttenTionChannelInfoBean>().getClass()) {
					//关注游戏
					myGames = (List<AttenTionChannelInfoBean>) obj;
					boolean isChange = false;
					for (int i = 0; i < myGames.size(); i++) {
						if (!TextUtils.isEmpty(myGames.get(i).getChannelId()) && myGames.get(i).getChannelId().equals(channelId)) {
							myGames.remove(i);
							isChange = true;
							break;
						}		
					}
					if (isChange) {
						mAdapter.notifyDataSetChanged();
					}
				}
	    	}
    }
    
    
    /**
     * Applies a status update to every topic whose main uuid matches the event's detail.
     */
    public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean){
        if (homeDataList == null || homeDataList.isEmpty()) {
            return;
        }
        
        boolean isChange = false;
        ChannelMessageDetail detail = updateMsgStatusEventBusBean.getChannelMessageDetailBean();
        for (Object obj : homeDataList) {
            if (!(obj instanceof HomeTopicBean)) {
                continue;
            }
            
            HomeTopicBean topicBean = (HomeTopicBean) obj;
            if (topicBean.detail != null
                    && topicBean.detail.getMainUuid().equals(detail.getMainUuid())) {
                
                // A message of type 10 that is over is removed through the type-6 delete path
                // above, which also notifies the adapter.
                if (detail.getMessageType() == 10 && detail.isOver()) {
                    isChange = true;
                    
                    onEvent(new MainMsgSimpleEventBusBean(
                                    MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
                                    detail.getMainUuid()));
                } else {
                    isChange = true;
                    
                    // Every other match has its detail replaced by the new one, with channel name,
                    // admin flag and video background copied over from the old detail so they
                    // survive the swap.
                    ChannelMessageDetail oldDetail = topicBean.detail;
                    topicBean.detail = detail;
                    topicBean.detail.setChannelName(oldDetail.getChannelName());
                    topicBean.detail.setAdamin(oldDetail.isAdamin());
                    topicBean.detail.setVideoTopicBgUrl(oldDetail.getVideoTopicBgUrl());
                }
            }
        }
        if (isChange && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    
	
    /**
     * Registers this fragment with EventBus so the onEvent methods receive posts; onDestroyView
     * unregisters it.
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	EventBus.getDefault().register(this);
    }
    
    /**
     * Builds the views only; data loading and receiver registration wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Restores the saved heights map when one was stored under KEY_HEIGHTS.
    	if(savedInstanceState!=null&&savedInstanceState.containsKey(KEY_HEIGHTS)){
    		heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
    	}
        View view = inflater.inflate(R.layout.app_home_list_fragment, container, false);
        listView = (NewMyListView) view.findViewById(R.id.id_home_page_list);
        refreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        refreshContainer.isNeedNotwork(false);
        // Moves the swipe spinner's end position down by the header title bar height plus the
        // status bar height.
        refreshContainer.setProgressViewEndTarget(false, refreshContainer.getProgressViewEndTarget()
				+ getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height)+ BaseActivity.statusBarHeight);
        
	        // The shorter fake header is added first.
	        View smallerHeader = inflater.inflate(R.layout.activity_home_fake_header_shorter, listView, false);
	        CommHelper.relayoutSmallerHeader(smallerHeader);
			listView.addHeaderView(smallerHeader);
        
        // The list's own head view is removed and added again so that it follows the fake header,
        // since ListView headers keep the order in which they are added.
        LinearLayout headerView = listView.getHeadView();
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        listView.registerNetworkChange(getActivity());
        isRegisterBroadCast = true;
        listView.setMoreBackground(R.color.color_eaeaea);
        listView.setOnStateChangeListener(new NewMyListView.OnStateChangeListener() {
			
			@Override
			public void onStateChange(int state) {
				// Any state other than 3 hides the connection indicator.
				if (state != 3) {
                	showConnectionIndicator(false);
                }
			}
		});
       
        mStatusView = (StatusView) view.findViewById(R.id.loading_status_view);
        mStatusView.setOnReloadListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reload and retry on the status view both start a full refresh.
                requestServerData(true);
            }
        });
        mStatusView.setOnRetryListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                requestServerData(true);
            }
        });
       
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	
            }
            
            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {
            	
           }
            
            // The list's own refresh callback does nothing; refreshing is driven by
            // refreshContainer below.
            @Override
            public void onRefresh() {
            	
            	
            }

            @Override
            public void onLoadMore() {
                // Load-more is skipped during a refresh or another load, once hasMore is false, or
                // while no data has been shown yet.
                if (isRefreshing || isLoading || !hasMore) {
                    return;
                }
                if (hasLoaclData) {
                    requestServerData(false);
                }
            }
        });
        refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A swipe while a refresh is running is ignored.
				if (isRefreshing) {
					return;
				}
				refreshContainer.setRefreshing(true);
				requestServerData(true);
			}
		});
        
        return view;
    }
    
    /**
     * Reads cached home data and rebinds the list to a new adapter over it. An absent cache yields
     * an empty list, so homeDataList is never null afterwards. Returns whether any data was found.
     */
    private boolean requestLoaclData() {
    	homeBean = DataHelper.getLocalHomeCommunityData(getActivity());
        if (homeBean != null) {
            homeDataList = homeBean.getDataList();
        }
        if (homeDataList == null) {
            homeDataList = new ArrayList<Object>();
        }
        hasLoaclData = !homeDataList.isEmpty();
        mAdapter = new HomeCommunityAdapter(getActivity(), homeDataList);
        listView.setAdapter(mAdapter);
        listView.setIsRefresh(false);
       
        return hasLoaclData;
    }
    
    
    /**
     * Swaps visibility between the list container and the status view, then tells the status view
     * which state to draw.
     */
    private void showStatusView(int status) {
    	
    	if(status==STATUS_CONENT){
    		refreshContainer.setVisibility(View.VISIBLE);
    		mStatusView.setVisibility(View.GONE);
    	}else{
    		refreshContainer.setVisibility(View.GONE);
    		mStatusView.setVisibility(View.VISIBLE);
    	}
    	
        switch (status) {
            case STATUS_LOADING:
                mStatusView.showLoading();
                break;
            case STATUS_EMPTY:
                mStatusView.showEmpty();
                break;
            case STATUS_FAILED:
                mStatusView.showFailed();
                break;
            case STATUS_NO_NETWORK:
                mStatusView.showNetwork();
                break;
            case STATUS_CONENT:
            	mStatusView.showContentView();
            	break;    
        }
    }
    
    /**
     * Single-request guard: set just before the network call and cleared at the end of both
     * callbacks, even when the fragment is no longer added.
     */
    private boolean isLoad=false;
    /**
     * Fetches a page from the server; isRefresh true means page 1 replaces the list, false means
     * the next page is appended.
     */
    private void requestServerData(final boolean isRefresh) {
    	if(isLoad){
    		return ;
    	}
        
        // When offline, the refresh or load-more state is ended without any request. The
        // full-screen no-network view appears only when nothing is shown yet.
        if (!c_helper.c_fun.is_network_ok(getActivity())) {
            if (isRefresh) {
                isRefreshing = false;
                listView.onRefreshComplete();
                if (!hasLoaclData) {
                    showStatusView(STATUS_NO_NETWORK);
                }
                getActivity().sendBroadcast(new Intent("notify_action_refresh_done"));
            } else {
                isLoading = false;
                listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            }
            refreshContainer.setRefreshing(false);
            return;
        }
        // Refresh setup: the footer is hidden, the loading screen is shown only when there is no
        // local data, and paging restarts at 1.
        if (isRefresh) {
            if (homeDataList != null && !homeDataList.isEmpty()) {
            	WeLog.leary_print(this, "showConnectionIndicator=================================");
                showConnectionIndicator(true);
            }
            getActivity().sendBroadcast(new Intent("notify_action_refresh_ing"));
            listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            isRefreshing = true;
            if (!hasLoaclData) {
                showStatusView(STATUS_LOADING);
            }
            
            mPage = 1;
        } else {
            isLoading = true;
            listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            listView.setMoreBackground(R.color.white);
        }
        
        isLoad=true;
        
        // Requests 10 items per page.
        DataHelper.getHomePageMsgInfos(getActivity().getApplicationContext(), mPage, 10, isRefresh?"0":ChannelId, new AsyncTaskCallback() {
            
            @Override
            public void onSuccess(Object object) {
                // The UI is touched only while the fragment is attached; the refresh spinner and
                // isLoad are still reset below in any case.
                if (isAdded()) {
                    mPage++;
                    if (isRefresh) {
                        isRefreshing = false;
                        ChannelId = "0";
                        listView.onRefreshComplete();
                        showConnectionIndicator(false);
                        // A refresh empties homeDataList in place before the new items are added,
                        // so the adapter keeps the same list.
                        homeDataList.clear();
                        hasMore = true;
                    } else {
                        isLoading = false;
                        listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                    }
                    boolean isEnd = false;
                    // The result is either a bean or an Object array holding the bean and a
                    // Boolean end flag; a plain bean leaves isEnd false.
                    if (object != null && object instanceof Object[]) {
                        isEnd = (Boolean)((Object[])object)[1];
                        object = ((Object[])object)[0];
                    }
                    
                    // A bean with an empty data list takes the else branch, just like a null
                    // result.
                    if (object != null && (homeBean = (HomeCommunityBean) object) != null
                            && !homeBean.getDataList().isEmpty()) {
                        if (isRefresh) {
                            showStatusView(STATUS_CONENT);
                            hasLoaclData = true;
                        }
                        homeDataList.addAll(homeBean.getDataList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty refresh shows the empty view only if nothing remains in the
                        // list; an empty load-more shows the no-more footer.
                        if (isRefresh) {
                            if (homeDataList.isEmpty()) {
                                showStatusView(STATUS_EMPTY);
                            }
                        } else {
                            hasMore = false;
                            listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            listView.setMoreBackground(R.color.color_eaeaea);
                        }
                    }
                    if (isRefresh) {
                        if (homeDataList.isEmpty()) {
                            showStatusView(STATUS_EMPTY);
                        }
                    } else if (isEnd) {
                        hasMore = false;
                        listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                        listView.setMoreBackground(R.color.color_eaeaea);
                    }
                    // hasMore is finally set from isEnd alone, replacing any value assigned above,
                    // and the no-more footer is shown whenever it is false.
                    hasMore = !isEnd;
                    if (!hasMore) {
                        listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                    }

                    // Signals the end of the request with the same action used on the offline
                    // path.
                    getActivity().sendBroadcast(new Intent("notify_action_refresh_done"));
                }
                refreshContainer.setRefreshing(false);
                isLoad=false;
            }
            
            @Override
            public void onFailure(Object object) {
                // On failure the failed view replaces the list only if the list is empty; existing
                // items stay and a timeout toast is shown.
                if (isAdded()) {
                    listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                    if (isRefresh) {
                        isRefreshing = false;
                        listView.onRefreshComplete();
                        
                        if (homeDataList.isEmpty()) {
                            showStatusView(STATUS_FAILED);
                        }
                       
                    } else {
                        isLoading = false;
                    }
                    getActivity().sendBroadcast(new Intent("notify_action_refresh_done"));
                    WemeDialogs.showToast(getActivity(),  R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
                }
                refreshContainer.setRefreshing(false);
                isLoad=false;
            }
        });
    }
    
    private void showConnectionIndicator(boolean show) {
    }
   
    /**
     * Wires item clicks and then loads the cached data; it runs from onViewCreated, after
     * onCreateView has set listView.
     */
    private void init() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter so that positions, which include
                // the header views, map to the right data item.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof HomeTopicBean) {
                    HomeTopicBean homeTopicBean = (HomeTopicBean) obj;
                    //进入聊天界面或跳转问答界面
                    ChannelMessageDetail detail = homeTopicBean.detail;
                    // Type 10 opens the gift detail page and type 6 opens an H5 page titled with
                    // the channel name plus the strategy string. Question-and-answer types open
                    // the QA detail page. All other types open the reply page.
                    if (detail.getMessageType() == 10) {
                    	//统计点击礼包次数
                    	StatisticsUtil.statisticsDataHelper(getActivity().getApplication(), AppDefine.NA, "1892", AppDefine.NA,
            					AppDefine.NA, AppDefine.NA, AppDefine.NA);
						SettingsEnterActivity.enterGiftDetailActivity(getActivity(), detail.getMainUuid(), detail.getChannelId(), "", false);
                    	
                    } else if (detail.getMessageType() == 6) {

                        GameImgBean gameImgBean = new GameImgBean();
                        gameImgBean.setGotoUrl(detail.getH5TopicUrl());
                        gameImgBean.setTitle(detail.getChannelName()+ getActivity().getResources().getString(R.string.strategy));
                        //跳转H5
                        GameEnterActivity.enterGameBannerActivity(getActivity(), gameImgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
                    } else if (MsgUtils.isQAMainMessage(detail.getMessageType())) {
                        EnterReplyParamsBean enterBean = new EnterReplyParamsBean();
                        enterBean.setMainMsgUuId(detail.getMainUuid());
                        enterBean.setComeFrom("MsgCenterList");
                        //跳转问答页面
                        QAActivityEntry.enterQADetailFromBannerOrConfig(getActivity(), enterBean, detail.getChannelId(), detail.getServerHostId(), false);
                    } else {
                    	// 消息流列表点击话题回复量统计
                    	String statisticsId = "1860";
                    	// The statistics id defaults to 1860 and becomes 1870 for type 9 or 1881
                    	// for type 11.
                    	if(detail.getMessageType() == 9) {
                    		statisticsId = "1870";
                    	}else if(detail.getMessageType() == 11) {
                    		statisticsId = "1881";
                    	}
    					StatisticsUtil.statisticsDataHelper(getActivity().getApplication(), AppDefine.NA, statisticsId, AppDefine.NA,
            					detail.getMainUuid(), AppDefine.NA, AppDefine.NA);
                        //跳转聊天页面
                        EnterReplyParamsBean enterBean = new EnterReplyParamsBean();
                        enterBean.setMainMsgUuId(detail.getMainUuid());
                        enterBean.setComeFrom("MsgCenterList");
                        MessageActivityEntry.enterReplyActivityFromHomePage(getActivity(), enterBean, detail.getChannelId(), detail.getServerHostId(), false);
                    }
                }
            }
        });
        
        listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        
        requestLoaclData();
       
    }
    
    /**
     * Refreshes on every resume; isLoad drops the call if a request is still running.
     */
    @Override
    public void onResume() {
        super.onResume();

        requestServerData(true);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh flag is set here, and requestLoaclData inside init sets it back to false.
        listView.setIsRefresh(true);
            
        init();
       
        initBroadCast();
    }
    
    /**
     * Both receivers are registered on the activity and must be removed through unBroadCast.
     */
    private void initBroadCast(){
       //删除关注频道
       getActivity().registerReceiver(delelteGameGroupBroadCast, new IntentFilter("delete_channel_broadcast"));
       //刷新消息数
       getActivity().registerReceiver(reflushMessageBroadCast, new IntentFilter("reflush_message_number_channel_broadcast"));
    }
    
    private void unBroadCast(){
    	getActivity().unregisterReceiver(delelteGameGroupBroadCast);
        getActivity().unregisterReceiver(reflushMessageBroadCast);
    }
    
    /**
     * Preference key whose value "1" marks the title guide as already shown.
     */
    private final String HOMETITLEGUIDEKEY = "home_title_guide_key";
    /**刷新小红点*/
    BroadcastReceiver reflushMessageBroadCast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the today topic count to "0" for the broadcast channelId in every channel
			// strip found in homeDataList, stopping at the first match within each strip.
			if(intent!=null){
				String channelId=intent.getStringExtra("channelId");
				//当前界面未关注频道
				@SuppressWarnings("unchecked")
				boolean isChange = false;
				@SuppressWarnings("unchecked")
				List<AttenTionChannelInfoBean> myGames = new ArrayList<AttenTionChannelInfoBean>();
				for(int i=0;i<homeDataList.size();i++){
					Object obj = homeDataList.get(i);
					if (obj.getClass() == myGames.getClass()) {
						//关注游戏
						myGames = (List<AttenTionChannelInfoBean>) obj;
						if (myGames != null&&myGames.size()>0) {
							for (int j = 0; j < myGames.size(); j++) {
								if (channelId.equals(myGames.get(j).getChannelId())) {
									myGames.get(j).setTodayTopicNum("0");
									isChange = true;
									break;
								}
							}		
						}
					}
				}
				if(isChange){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
    /**删除关注频道*/
    private BroadcastReceiver delelteGameGroupBroadCast=new BroadcastReceiver() {
		
		// Removes the channel relation for the current user from the database, then takes the
		// channel out of each strip in homeDataList.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String channelId=intent.getStringExtra("channelId");
				if (!TextUtils.isEmpty(channelId)) {
					ChannelRelatDbUtil.deleteChannelRelation(getActivity(), channelId, UserInfoBean.getUserId(getActivity()));
					//当前界面未关注频道
					@SuppressWarnings("unchecked")
					boolean isChange = false;
					@SuppressWarnings("unchecked")
					List<AttenTionChannelInfoBean> myGames = new ArrayList<AttenTionChannelInfoBean>();
					int index = -1;
					for(int i=0;i<homeDataList.size();i++){
						Object obj = homeDataList.get(i);
						if (obj.getClass() == myGames.getClass()) {
							//关注游戏
							myGames = (List<AttenTionChannelInfoBean>) obj;
							if (myGames != null&&myGames.size()>0) {
								for (int j = 0; j < myGames.size(); j++) {
									if (!TextUtils.isEmpty(myGames.get(j).getChannelId())
											&& channelId.equals(myGames.get(j).getChannelId())) {
										myGames.remove(j);
										isChange = true;
										break;
									}
								}
							}
							// When the last remaining entry has dataType 1, a blank dataType 2
							// entry is appended after it.
							if(!myGames.isEmpty() && myGames.get(myGames.size()-1).getDataType()==1){
								//添加dataType为2的对象
								AttenTionChannelInfoBean infoBean=new AttenTionChannelInfoBean();
								infoBean.setDataType(2);
								myGames.add(infoBean);
							}
							// A strip left empty is recorded by index and removed only after the
							// loop, so the indexes used while scanning do not shift.
							if(myGames.size()==0){
								index = i;
							}
						}
					}
					//关注频道已全部删除，从数据源中移除此项
					if (index>-1) {
						homeDataList.remove(index);
					}
					if(isChange){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}
	};
	
    /**
     * Receivers and the network listener are removed only when they were registered and the
     * activity is still attached; EventBus is unregistered in every case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (getActivity() != null && isRegisterBroadCast) {
            listView.unregisterNetworkChange(getActivity());
            unBroadCast();
        }
        
        EventBus.getDefault().unregister(this);
        
    }
    
    /**
     * Tab metadata for the home container: title, index 1, icon, text colours, indicator colour
     * and the list used by the base fragment.
     */
    @Override
    public int getTitleResId() {
        return R.string.page_title_recommed;
    }
    @Override
    public int getTabIndex() {
        return 1;
    }
    @Override
    public int getTabIcons() {
        return R.drawable.home_tab_icon_group;
    }
    @Override
    public int getTabTextColors() {
        return R.color.home_tab_homepage;
    }
    
    @Override
    public int getTabIndicators() {
        return R.color.home_tab_homepage_selected;
    }
    
    @Override
    public ListView getListView() {
        return listView;
    }
    
    /**
     * Forwards socket connection changes to the connection indicator.
     */
    public void onEvent(HomeActivity.SocketConnectionEvent event) {
        showConnectionIndicator(event.show);
    }
    
    /**
     * Reacts only when the clicked title belongs to this tab: it scrolls the list to the top and
     * ends any pull-refresh state.
     */
    public void onEvent(HomeActivity.OnTitleClick event) {
        if (getTabIndex() == event.currentIndex && listView != null) {
            MsgUtils.scrollToTop(getActivity(), listView);
            listView.onRefreshComplete();
           
        }
    }
    /**
     * Current guide dialog, cleared to null whenever it is cancelled by either tap handler.
     */
    private Dialog guideDialog;
    
    /**
     * Shows the title guide once, only on tab position 1 and only when the guide image loads. The
     * shown flag is saved before the dialog appears.
     */
    @Deprecated
    private void showGuideDialog() {
    	if (1 != HomeActivity.mCurrentTabPosition) {
            return;
        }
    	if(guideDialog == null || !guideDialog.isShowing()){
    		String values = c_preference.get(getActivity(), HOMETITLEGUIDEKEY);
    		if("1".equals(values)){
    			return;
    		}
    		String guidePath = AppGuideHelper.getGuideImgPath(getActivity(), 0);
    		Drawable guideImg = Drawable.createFromPath(guidePath);
    		if(guideImg != null){
    			guideDialog = new Dialog(getActivity(), R.style.guide_dialog_style);
    			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_title_guide_dialog_layout, null);
    			ImageView imgView = (ImageView) contentView.findViewById(R.id.id_iv_home_title_guide_icon);
    			imgView.setImageDrawable(Drawable.createFromPath(guidePath));
    			contentView.findViewById(R.id.home_title_guide_layout).setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// Tapping the highlighted area posts a title-click event for this tab,
    					// which scrolls the list to the top, and then closes the dialog.
    					HomeActivity.OnTitleClick clickEvent=new HomeActivity.OnTitleClick();
    					clickEvent.currentIndex=getTabIndex();
    					EventBus.getDefault().post(clickEvent);
    					if (guideDialog != null && guideDialog.isShowing()) {
			                    guideDialog.cancel();
			                    guideDialog = null;
			            }
    				}
    			});
    			contentView.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					if (guideDialog != null && guideDialog.isShowing()) {
    						guideDialog.cancel();
    						guideDialog = null;
    					}
    				}
    			});
    			
    			c_preference.set(getActivity(), HOMETITLEGUIDEKEY, "1");
    			guideDialog.setContentView(contentView);
    			guideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    			guideDialog.setCanceledOnTouchOutside(false);
    			guideDialog.setCancelable(true);
    			guideDialog.show();
    		}
    	}
        
    }

	/**
	 * Saves heights so that onCreateView can restore them.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	WeLog.i("HomeOnSaveInstanceState", "=================" + heights);
    	outState.putParcelable(KEY_HEIGHTS, heights);
    }
    
    /**
     * Returns the same map that is saved and restored across instance state.
     */
    @Override
    public ParcelableSparseIntArray getHeights() {
    	return heights;
    }

	/**
	 * Identifies the list view as this tab's container.
	 */
	@Override
	public int getTabContainerId() {
		return R.id.id_home_page_list;
	}
	
}
