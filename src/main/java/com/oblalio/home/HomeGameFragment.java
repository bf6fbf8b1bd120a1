/*
 * Shows the home tab's grouped game list: a banner, optional category and recommendation headers,
 * and sectioned game rows with live download progress. On view creation the fragment shows locally
 * cached data at once, then asks the server and swaps the adapter's data when it answers, using
 * the status view and the pull-to-refresh spinner only as the case needs. Download callbacks,
 * install and uninstall broadcasts, and EventBus title and banner events all reach the shared
 * `map` and `gameInfoMap` tables and trigger adapter refreshes. Registrations are paired across
 * lifecycle methods, so moving one half without the other leaves listeners attached or unregisters
 * twice.
 */
package com.oblalio.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.adapter.holder.GameGridViewItemHolder;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.adapter.HomeGameGridViewItemHolder;
import com.oblalio.home.adapter.HomeGameListAdapter;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.bean.IHomeGameTitleBean;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.home.homepage.HomeGameCategoryHeader;
import com.oblalio.home.homepage.HomeGameRecommendHeader;
import com.oblalio.home.homepage.HomePageHeaderBannerView;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.tasks.MyTasksActivity;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页游戏列表Fragment
 */
public class HomeGameFragment extends BaseFragment implements HomeTabInterface {

	/**
	 * Bundle key under which the per-item height table is saved in `onSaveInstanceState` and
	 * restored in `onCreateView`.
	 */
	private static final String KEY_HEIGHTS = "com.oblalio.home.HomePageFragment.KEY_HEIGHTS";

	// StatusView 状态：加载中
	private static final int STATUS_LOADING = 0;
	// StatusView 状态：空
	private static final int STATUS_EMPTY = 1;
	// StatusView 状态：失败
	private static final int STATUS_FAILED = 2;
	// StatusView 状态：没有网络
	private static final int STATUS_NO_NETWORK = 3;
	// StatusView 状态：显示内容
	private static final int STATUS_CONENT = 4;

	// 下载进度改变
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
	// 下载状态改变
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;
	// 下载失败
	private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;

	private HomePageHeaderBannerView banners; // 首页Banner容器对象
	private StatusView mStatusView; // 全局进度条显示视图
	/**
	 * Outer list is one section per title group and each inner list holds that section's rows.
	 * Index 0 of a section is read as its title bean by the section click handler.
	 */
	private List<List<IHomeGameTitleBean>> mData; // 列表适配器绑定的数据源
	/**
	 * Starts empty on a fresh fragment and is replaced by the saved copy when the view is
	 * recreated, so `getHeights` keeps reporting the earlier measurements.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray(); // 保存每个item的高度
	private HomeGameListAdapter mAdapter; // 列表适配器
	private PinnedHeaderListView content; // 分组游戏列表

	private SwipeRefreshLayout refreshContainer;

	/**
	 * Assigned in `requestLoaclData`, so it stays null until `initData` has run. `onResume` and
	 * `onStop` therefore null-check it before attaching or detaching the listener.
	 */
	private GameDownloadManager downloadManager;
	/**
	 * Keyed by download id and handed to the adapter. The download listener forwards an event only
	 * when this map has an entry for its id, and the handler reads the row holders to update from
	 * that entry.
	 */
	private Map<String, HomeGameHolderTypeBean> map = new HashMap<String, HomeGameHolderTypeBean>();
	/**
	 * Latest `GameDownloadInfo` per download id, shared with the adapter. Filled by status-change
	 * messages, patched by the install receiver, emptied on uninstall and cleared completely in
	 * every `onResume`.
	 */
	private Map<String,Object> gameInfoMap = new HashMap<String,Object>();
	private Context context;
	private Activity mActivity;
	private IDownloadListener downloadListener;
	// 是否已有本地数据
	private boolean hasLoaclData;
	// 下拉刷新显示状态
	private boolean isRefreshing;
	private ScrollCallbacks scrollcallbacks;

	private List<GameImgBean> recommendInfos = new ArrayList<GameImgBean>();
	private HomeGameRecommendHeader recommendHeader;
	private View homeGameRecommendView;
	private View gameCategoryHeadView;

	private List<GameCategoryBean> gameCategoryInfos = new ArrayList<GameCategoryBean>();
	private HomeGameCategoryHeader gameCategoryHeader;
	/**
	 * Tracks whether the recommendation header is currently attached to the list, so repeated
	 * loads never add it twice.
	 */
	private boolean isAddRecommendView = false;
	private MyTasksActivity.UpdateReceiver updateTasksReceiver;

	public static HomeGameFragment newInstance(int whichTab) {
		HomeGameFragment fragment = new HomeGameFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ScrollCallbacks) {
			scrollcallbacks = (ScrollCallbacks) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		scrollcallbacks = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The instance registers itself on EventBus here so that both `onEvent` overloads receive
		// events. The matching unregister is in `onDestroyView`.
		EventBus.getDefault().register(this);
		if(uninstallGameReceiver != null && getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.uninstall.game");
			getActivity().registerReceiver(uninstallGameReceiver, filter);
		}
		
		// When the tasks receiver fires, the banner's sign-in state is redrawn. The null check
		// covers an update that arrives before `findViews` has created the banner.
		updateTasksReceiver = new MyTasksActivity.UpdateReceiver(getActivity()){  
            @Override
            protected void doUpdate() {  
            	if(banners!=null)
            		banners.setSignStatus();
            }  
      
        }; 
        updateTasksReceiver.register(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the heights saved by `onSaveInstanceState`. Without a saved state the empty
		// table from the field initializer is kept.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS))
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);

		View view = inflater.inflate(R.layout.home_list_fragment, container, false);
		// `findViews` must run before `addListeners`, because the listeners are attached to the
		// views it looks up.
		findViews(view);
		addListeners();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		content.setIsRefresh(true);
		// Tab index 0 together with the host activity's callbacks lets the list report scrolling.
		// `scrollcallbacks` is null when the activity does not implement `ScrollCallbacks`.
		content.registerScrollCallbacks(getTabIndex(), scrollcallbacks);
		// `initViews` sets `mActivity` and `context`, which `initData` and everything it calls
		// depend on, so these two calls must stay in this order.
		initViews();
		initData();
		banners.stopBannerAutoScroll(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pins section headers below the title bar plus the status bar, the same offset
		// `findViews` adds to the refresh spinner.
		content.setSectionMarginTop(getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		if(downloadManager != null) {
			// The listener is added here and removed in `onStop`, so download events are only
			// handled while the fragment is in the foreground.
			downloadManager.addDownloadListener(downloadListener);
		}
		if(receiver != null && getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			getActivity().registerReceiver(receiver, filter);
		}
		if(mAdapter != null) {
			// Drops the cached download states so the adapter re-reads them on this redraw,
			// because install or download changes may have happened while the fragment was
			// stopped.
			gameInfoMap.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}
		if(receiver != null && getActivity() != null) {
			// An `IllegalArgumentException` is caught so that calling this when the receiver is
			// not registered does not crash the stop path.
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(getActivity() != null) {
			content.unregisterNetworkChange(getActivity());
			if(uninstallGameReceiver != null) {
				getActivity().unregisterReceiver(uninstallGameReceiver);
			}
		}
		// Pairs with the registration in `onActivityCreated`, as the EventBus unregister on the
		// next line does.
		updateTasksReceiver.unregister(getActivity());
		EventBus.getDefault().unregister(this);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.oblalio.group.installed.app.success".equals(intent.getAction()) || 
					"com.oblalio.group.installing.game".equals(intent.getAction())) {
				// The extra is read as the download id used as the key in both `map` and
				// `gameInfoMap`.
				String downloadId = intent.getStringExtra("gameId");
				if("com.oblalio.group.installed.app.success".equals(intent.getAction())) {
					// On install success, the cached info's status is set to 5 before the redraw,
					// so the row reflects the new state without waiting for a download callback.
					if(gameInfoMap.get(downloadId) != null) {
						((GameDownloadInfo)gameInfoMap.get(downloadId)).setStatus(5);
					}
				}
				// The adapter is only refreshed when the game has tracked holders on screen.
				if(map.get(downloadId) != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			
		}
	};
	
	private BroadcastReceiver uninstallGameReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.oblalio.group.uninstall.game".equals(intent.getAction())) {
				String downloadId = intent.getStringExtra("gameId");
				// Removing the cached info makes the adapter fall back to whatever status it
				// derives without it on the next redraw.
				gameInfoMap.remove(downloadId);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 初始化管理所有子view的监听器
	 * 
	 */
	private void addListeners() {
		mStatusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestServerData(true);
			}
		});
		mStatusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestServerData(true);
			}
		});
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a refresh is already running is ignored, so only one refresh
				// request is outstanding at a time.
				if(!isRefreshing)
				{
					HttpUtil.networkToast(mActivity);//下拉刷新
					requestServerData(true);
				}
			}
		});

		content.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				// 头部View显示，点击显示的头部，获取的值是不对的，这里做校正
				int headerSelectionHeight = view.getHeight();
				float mHeaderOffset = content.getmHeaderOffset();
				boolean isHeaderFlag = false;
				// Example: height 90 gives 90/3 = 30 by integer division. An offset of -40 gives
				// 50 > 30, so the current section is used. An offset of -70 gives 20, so the next
				// section is used.
				if (headerSelectionHeight + mHeaderOffset > (headerSelectionHeight / 3)) {
					isHeaderFlag = true;
				}
				IHomeGameTitleBean bean;
				if (mHeaderOffset == 0.0 || isHeaderFlag) {
					bean = mData.get(section).get(0);
				} else {
					// On the last section there is no next one, so it falls back to the current
					// section instead of indexing past the end.
					if (section < mData.size() - 1) {
						bean = mData.get(section + 1).get(0);
					} else {
						bean = mData.get(section).get(0);
					}
				}

				// Only titles flagged with "show more" open the full game list, and the tap is
				// logged first.
				if (bean.getHomeGameTitleBean().isShowMore()) {
					StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.ACTION_1923, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, bean.getGameTitleType() + "", AppDefine.NA);
					EnterActivityUtil.enterGameListActivity(mActivity, bean.getGameTitleType(), bean.getHomeGameTitleBean().getName(), false);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// 跳转指定业务
				IHomeGameTitleBean bean = mData.get(section).get(position);
				if (bean instanceof HomeGameMainListData && ((HomeGameMainListData) bean).getObjData() instanceof RedGameBean) {
					RedGameBean gameBean = ((RedGameBean) ((HomeGameMainListData) bean).getObjData());
					if(gameBean.getIsBeanner()==1)
					{
						String gotoUrl = gameBean.getBeannerGotoUrl();
						String uuid = AppDefine.NA;
						// A web URL is logged as the id unchanged. Any other target is parsed as
						// `^`-separated `key:value` pairs.
						if(gotoUrl.startsWith("http:") || gotoUrl.startsWith("https:")) {
							uuid = gotoUrl;
						} else {
							// Example: "type:2^uuid:ab12" splits into "type:2" and "uuid:ab12",
							// and uuid becomes "ab12". If several pairs have the key uuid, the
							// last one wins, and with none it stays `AppDefine.NA`.
							String[] infos = gotoUrl.split("\\^");
							for(int i = 0; i < infos.length; i++) {
								String[] spiltInfo = infos[i].split(":");
								if(spiltInfo[0].equals("uuid")) {
									uuid = spiltInfo[1];
								}
							}
						}
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1922, AppDefine.NA, GameDownloadHelper.DOWNLOAD_PAGE_HOME_GAME_1, AppDefine.NA, uuid,gameBean.getType()+"",gameBean.getId());
						// The banner target is repackaged as a `GameImgBean` so the shared
						// `GameEnterActivity` routing can open it.
						GameImgBean imgBean = new GameImgBean();
						imgBean.setGotoUrl(gameBean.getBeannerGotoUrl());
						imgBean.setType(gameBean.getBeannerGotoType());
						imgBean.setTitle(gameBean.getName());
						GameEnterActivity.logicEnterActivity(mActivity, "MsgCenterList", imgBean, false);
					}else {
						MessageActivityEntry.enterGameDetailActivity(mActivity, gameBean.getId() ,false);
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.ACTION_1922,AppDefine.NA, GameDownloadHelper.DOWNLOAD_PAGE_HOME_GAME_1, AppDefine.NA, gameBean.getId(), bean.getGameTitleType()+"",AppDefine.NA);
					}
				}
			}
		});

		// Callbacks only post messages to `handler`, so holder and adapter updates happen on the
		// handler's thread. Ids without an entry in `map` are dropped before posting.
		downloadListener = new IDownloadListener() {
			
			@Override
			public void onSpeedChanged(String downloadId, long span, int increaseSize) {
				
			}

			@Override
			public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
				HomeGameHolderTypeBean gameHolderTypeBean = map.get(downloadId);
				if(gameHolderTypeBean != null) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, downloadInfo).sendToTarget();
				}
			}
			
			@Override
			public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
				HomeGameHolderTypeBean gameHolderTypeBean = map.get(downloadId);
				if(gameHolderTypeBean != null) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadInfo).sendToTarget();
				}
			}
			
			@Override
			public void onFailed(String downloadId, String url, String localPath, int errorCode) {
				HomeGameHolderTypeBean gameHolderTypeBean = map.get(downloadId);
				if(gameHolderTypeBean != null) {
					// A failure posts two messages: a toast with the error code, then a status
					// refresh. The status message carries the id string rather than a
					// `GameDownloadInfo`, so it only redraws the list.
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadId).sendToTarget();
				}
			}
		};
	}
	
	/**
	 * `AvoidLeakHandler` passes the fragment into `handleMessageEx`, and the null check skips
	 * messages that arrive for a fragment that is no longer available.
	 */
	private Handler handler = new AvoidLeakHandler<HomeGameFragment>(this) {
		
		@Override
		protected void handleMessageEx(Message msg, HomeGameFragment activity) {
			if (null != activity) {
				switch (msg.what) {
				case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED: {
					GameDownloadInfo downloadInfo = (GameDownloadInfo)msg.obj;
					// The listener only posts when `map` has this id, so the entry is expected
					// here. Each holder is updated only if its own game id matches, without
					// redrawing the whole list.
					HomeGameHolderTypeBean gameHolderTypeBean = map.get(downloadInfo.getDownloadId());
						List<Object> holders = gameHolderTypeBean.getHolders();
						if(holders.size() > 0) {
							for(Object holder : holders) {
								if(holder instanceof GameGridViewItemHolder) {
									if(downloadInfo.getDownloadId().equals(((GameGridViewItemHolder)holder).getGameBean().getId())){
										((GameGridViewItemHolder)holder).updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize());
									}
								} else if(holder instanceof RedGameHolder) {
									if(downloadInfo.getDownloadId().equals(((RedGameHolder)holder).getGameBean().getId())){
										((RedGameHolder)holder).updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize());
									}
								}
							}
						}
					break;
				}
				case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
					// Only a real `GameDownloadInfo` is cached, and it replaces any previous entry
					// for the same download id. A plain id from `onFailed` skips the cache.
					if(msg.obj instanceof GameDownloadInfo) {
						GameDownloadInfo downloadInfo = (GameDownloadInfo)msg.obj;
						
						if(gameInfoMap.get(downloadInfo.getDownloadId()) == null)
						{
							gameInfoMap.put(downloadInfo.getDownloadId(),downloadInfo);
						}
						else if(((GameDownloadInfo)gameInfoMap.get(downloadInfo.getDownloadId())).getDownloadId().equals(downloadInfo.getDownloadId()))
						{
							gameInfoMap.put(downloadInfo.getDownloadId(),downloadInfo);
						}
						}
					// The whole list is redrawn so every row sharing this download picks up the
					// state now held in `gameInfoMap`.
					mAdapter.notifyDataSetChanged();
					break;
				case HANDLER_TAG_DOWNLOAD_FAILED:
					int errorCode = (Integer)msg.obj;
					GameDownloadHelper.showDownloadFailedToast(mActivity.getApplicationContext(), errorCode);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void findViews(View view) {
		content = (PinnedHeaderListView) view.findViewById(R.id.id_game_group_list);
		// The banner is the list's first header. The category and recommendation headers added
		// later come after it.
		banners = new HomePageHeaderBannerView(getActivity());
		content.addHeaderView(banners);
		mStatusView = (StatusView) view.findViewById(R.id.loading_status_view);
		refreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
		// The refresh spinner's end position is moved down by the title bar height plus the status
		// bar height so it clears the overlaid title bar.
		refreshContainer.setProgressViewEndTarget(false, refreshContainer.getProgressViewEndTarget() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
	}

	/**
	 * 初始变量值
	 */
	private void initViews() {
		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		recommendHeader = new HomeGameRecommendHeader(mActivity);
		gameCategoryHeader = new HomeGameCategoryHeader(mActivity);
		content.registerNetworkChange(mActivity);
		content.setAllHeadbackgroud(R.color.color_eaeaea);
		content.setMoreBackground(R.color.color_eaeaea);
		// Until local or server data arrives, the footer shows the "no more" state.
		content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
	}

	/**
	 * 初始化首页原始数据
	 * 
	 */
	private void initData() {
		// Local data comes first so cached content is visible at once. The refresh right after it
		// replaces that content with server data.
		hasLoaclData = requestLoaclData();
		requestServerData(true);
	}
	
	/**
	 * 请求本地首页数据
	 * 
	 * @return 是否有本地数据
	 */
	private boolean requestLoaclData() {
		// The download manager is fetched here rather than earlier because the adapter built below
		// needs it.
		downloadManager = GameDownloadManager.getInstance(context);
		if (mData == null) 
			mData = new ArrayList<List<IHomeGameTitleBean>>();
		// Both header loaders run before the adapter is set, so the headers are in place when the
		// list first draws.
		loadGameCatagoryInfo();
		loadRecommendInfo();
		if(banners != null) {
			banners.fillBannerFromLocal();
		}
		// Replaces the empty list created above with the cached sections. The adapter built next
		// is bound to this instance.
		mData = HomeGameDataHelper.getGameLocalData(context);
		hasLoaclData = !mData.isEmpty();
		mAdapter = new HomeGameListAdapter(mActivity, mData, downloadManager, map,gameInfoMap);
		content.setAdapter(mAdapter);
		content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		content.setIsLoadMore(true);
		return !mData.isEmpty();
	}

	/**
	 * 请求服务器数据
	 * 
	 * @param isRefresh
	 */
	@SuppressWarnings("unchecked")
	private void requestServerData(final boolean isRefresh) {
		// Offline: a refresh is ended at once, and the no-network status only replaces the list
		// when nothing is shown yet.
		if (!c_helper.c_fun.is_network_ok(mActivity)) {
			if (isRefresh) {
				isRefreshing = false;
				content.onRefreshComplete();
				if(!hasLoaclData) {
					showStatusView(STATUS_NO_NETWORK);
				}
			}
			refreshContainer.setRefreshing(false);
		} else {
			if (isRefresh) {
				isRefreshing = true;
				// With cached data on screen, the list stays visible during the reload instead of
				// showing the loading view.
				if(!hasLoaclData) {
					showStatusView(STATUS_LOADING);
				}
				// On a refresh, header data and the banner are refetched alongside the game list,
				// and listeners are told through a broadcast that a refresh is running.
				loadServerGameBeannerInfo();
				if(banners != null) {
					banners.fillBannerFromNetwork();
				}
				mActivity.sendBroadcast(new Intent("notify_action_refresh_ing"));
			} else {
				content.setMoreBackground(R.color.white);
			}
			refreshContainer.setRefreshing(true);
			GameTabHttpHelper.getGameInfosData(context, new AsyncTaskCallback() {
				@Override
				public void onSuccess(Object object) {
					// The server result replaces the whole section list. If the adapter already
					// exists, it keeps its instance and gets the new data through `setData`.
					mData = (List<List<IHomeGameTitleBean>>) object;
					if (mAdapter == null) {
						mAdapter = new HomeGameListAdapter(mActivity, mData, downloadManager, map,gameInfoMap);
						content.setAdapter(mAdapter);
					} else {
						mAdapter.setData(mData);
					}
					content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
					mAdapter.notifyDataSetChanged();
					
					// The status view switches to content only the first time data arrives. After
					// that, `hasLoaclData` keeps later failures from hiding the list.
					if (!hasLoaclData) {
						showStatusView(STATUS_CONENT);
						hasLoaclData = !mData.isEmpty();
					}
					isRefreshing = false;
					content.onRefreshComplete();
					mActivity.sendBroadcast(new Intent("notify_action_refresh_done"));
					refreshContainer.setRefreshing(false);
				}

				@Override
				public void onFailure(Object object) {
					if (isRefresh) {
						isRefreshing = false;
						content.onRefreshComplete();
						// The failed view is used only when nothing is shown. The timeout toast is
						// shown only if the network still reports as available, since offline is
						// handled earlier.
						if (mData.isEmpty()) {
							showStatusView(STATUS_FAILED);
						}
						if (c_helper.c_fun.is_network_ok(mActivity)) {
							WemeDialogs.showToast(mActivity,0,7, context.getResources().getString(R.string.comm_error_time_out));
						}
						mActivity.sendBroadcast(new Intent("notify_action_refresh_done"));
					}
					// The spinner is stopped for both refresh and non-refresh requests, matching
					// the `setRefreshing(true)` made before the call.
					refreshContainer.setRefreshing(false);
				}
			});
		}
	}
	
	/**
	 * 控制视图的状态显示
	 * 
	 * @param status
	 */
	private void showStatusView(int status) {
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
		default:
			break;
		}
	}

	/**
	 * 返回HomeActivity标题栏需要显示的标题资源ID
	 */
	@Override
	public int getTitleResId() {
		return R.string.page_title_home_page;
	}

	/**
	 * 获得Tab标签所在的位置
	 */
	@Override
	public int getTabIndex() {
		return 0;
	}

	/**
	 * 获得Tab标签图标资源ID
	 */
	@Override
	public int getTabIcons() {
		return R.drawable.home_tab_icon_homepage;
	}

	/**
	 * 获得Tab标签字体颜色资源ID
	 */
	@Override
	public int getTabTextColors() {
		return R.color.home_tab_question;
	}

	/**
	 * 获得Tab标签下划线颜色资源ID
	 */
	@Override
	public int getTabIndicators() {
		return R.color.home_tab_question_selected;
	}

	/** 滚动到顶部 */
	public void onEvent(HomeActivity.OnTitleClick event) {
		// Scroll-to-top only applies when the clicked title belongs to this tab and the list view
		// exists.
		if (getTabIndex() != event.currentIndex || content == null)
			return;
		MsgUtils.scrollToTop(mActivity, content);
		content.onRefreshComplete();
	}
	
	/**
	 * 滑动时停止/开始banner
	 * 
	 * @param event
	 */
	public void onEvent(HomeActivity.BannerStopEvent event) {
		banners.stopBannerAutoScroll(event.stopGameBeanner);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

	/**
	 * 获得每个Item的高度
	 */
	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}

	/**
	 * The recommendation header is shown only when exactly two entries are cached. Any other
	 * count, including zero, detaches it and resets the flag so a later load can add it again.
	 */
	private void loadRecommendInfo() {
		recommendInfos.clear();
		recommendInfos.addAll(HomeGameDataHelper.getHomeGameRecommendInfos(context));
		if (recommendInfos.size() == 2) {
			recommendHeader.setRecommendData(recommendInfos);
			if (!isAddRecommendView) {
				homeGameRecommendView = recommendHeader.getView();
				content.addHeaderView(homeGameRecommendView);
				isAddRecommendView = true;
			} 
		} else {
			if (homeGameRecommendView != null) {
				content.removeHeaderView(homeGameRecommendView);
			}
			homeGameRecommendView = null;
			isAddRecommendView = false;
		}
		
	}

	/**
	 * Header data is always pushed to the category header. The view is attached when the list is
	 * non-empty and detached when it is null or empty, and a null `gameCategoryHeadView` means it
	 * is not attached.
	 */
	private void loadGameCatagoryInfo() {
		gameCategoryInfos =  HomeGameDataHelper.getHomeGameCategoryInfos(context);
		gameCategoryHeader.setData(gameCategoryInfos);
		if (gameCategoryInfos != null && gameCategoryInfos.size() > 0) {
			if (gameCategoryHeadView == null) {
				gameCategoryHeadView = gameCategoryHeader.getView();
				content.addHeaderView(gameCategoryHeadView);
			}
		} else {
			if (gameCategoryHeadView != null) {
				content.removeHeaderView(gameCategoryHeadView);
			}
			gameCategoryHeadView = null;
		}
		
	}
	
	private void loadServerGameBeannerInfo(){
		if(c_helper.c_fun.is_network_ok(context)){
			GameTabHttpHelper.getHomeGameBeannerInfosData(context, new AsyncTaskCallback() {
				
				@Override
				public void onSuccess(Object object) {
					// A result of 1 reloads both headers through `HomeGameDataHelper`. Any other
					// result, or a failure, leaves them unchanged.
					if (object != null && 1 == (Integer) object) {
						loadGameCatagoryInfo();
						loadRecommendInfo();
					}
				}
				
				@Override
				public void onFailure(Object object) {
					
				}
			});
		}
	}

	@Override
	public int getTabContainerId() {
		return R.id.id_game_group_list;
	}
	
	/** 上次曝光统计时下载按钮可见的列表位置 */
	public List<Integer> visibleList = new ArrayList<Integer>();
	/**
	 * 游戏下载模块曝光统计
	 */
	public void gameInfoExposure() {
		// Finds list rows whose download button is on screen, compares their positions with the
		// last pass through `DataHelper.getDiffrent`, and reports games from the differing rows
		// whose APK is not found locally.
		if(content == null)
			return;
		int startIndex = content.getFirstVisiblePosition();
		int endIndex = content.getLastVisiblePosition();
		int startHeaderIndex = content.getHeaderViewsCount();
		Map<String,Object> mapList = new HashMap<String,Object>();
		List<String> gameIds = new ArrayList<String>();
		ArrayList<Integer> item = new ArrayList<Integer>();
		boolean isSubmitLog = false;
		for (int pos = startIndex - 1; pos < endIndex; pos++) {
			// Example: first visible 5 with 3 headers gives a loop starting at pos 4 and child
			// index 3 + 4 - 5 - 1 = 1. Positions map to children by this offset.
			View child = content.getChildAt(startHeaderIndex + pos - startIndex - 1);
			if(child != null) {
				Object o = child.getTag();
				if(o!=null && o instanceof HomeGameGridViewItemHolder)
				{
					HomeGameGridViewItemHolder lt = (HomeGameGridViewItemHolder) o;
					// A grid row counts as visible only if its first grid cell is on screen and
					// that cell's download view has a visible rectangle.
					GameGridViewItemHolder gridItemHolder = getGameItemHolder(lt, 0);
					if (gridItemHolder == null)
						continue;
					View view = gridItemHolder.getDownloadView();
					Rect rect = new Rect();
					view.getHitRect(rect);
					if (view.getLocalVisibleRect(rect)) {
						item.add(pos);
						mapList.put(pos + "",lt);
					}
				}
				else if(o!=null && o instanceof RedGameHolder)
				{
					RedGameHolder mHolder = (RedGameHolder) o;
					View view = mHolder.getDownloadView();
					Rect rect = new Rect();
					view.getHitRect(rect);
					if (view.getLocalVisibleRect(rect)) {
						item.add(pos);
						mapList.put(pos + "",mHolder);
					}
				}
			}
		}
		// Only positions that `getDiffrent` returns are reported, and `mapList` supplies the
		// holder that was recorded for each of them.
		List<Integer> diffList = DataHelper.getDiffrent(item, visibleList);
		if (!diffList.isEmpty()) {
			for (int i = 0; i < diffList.size(); i++) {
				Object object = diffList.get(i);
				Object obj = mapList.get(object + "");
				if (obj != null && obj instanceof HomeGameGridViewItemHolder) {
					HomeGameGridViewItemHolder hl = (HomeGameGridViewItemHolder) obj;
					int gridViewItemSize = hl.getGridView().getAdapter().getCount();
					// Every cell of a differing grid row is checked. Cells scrolled out of the
					// grid have no holder and are skipped.
					for(int j = 0; j < gridViewItemSize; j++) {
						GameGridViewItemHolder lt = getGameItemHolder(hl, j);
						if (lt == null)
							continue;
						if(!(FileHelper.checkApkExist(mActivity, lt.getGameBean().getLocalApkName()))){
							// Each entry is "type:id". Games whose APK `FileHelper` finds are left
							// out of the report.
							String gameIdStr = lt.getGameBean().getType()+ ":"+ lt.getGameBean().getId();
							gameIds.add(gameIdStr);
							isSubmitLog = true;
						}
					}
				} else if(obj != null && obj instanceof RedGameHolder) {
					RedGameHolder hl = (RedGameHolder) obj;
					RedGameBean gameBean = hl.getGameBean();
					if (gameBean != null && !(FileHelper.checkApkExist(mActivity, gameBean.getLocalApkName()))) {
						String gameIdStr = gameBean.getType()+ ":"+ gameBean.getId();
						gameIds.add(gameIdStr);
						isSubmitLog = true;
					}
				}
			}
		}
		// The current pass becomes the baseline for the next call, whether or not anything was
		// reported.
		visibleList.clear();
		visibleList.addAll(item);
		if(!mapList.isEmpty()) {
			mapList.clear();
		}
		if (!item.isEmpty()) {
			item.clear();
		}
		String ids = "";
		if(isSubmitLog) {
			if (gameIds.size() > 0) {
				// Entries are joined with "|". Example: "1:100" and "1:200" become "1:100|1:200",
				// with no separator after the last one.
				for (int i = 0; i < gameIds.size(); i++) {
					ids += gameIds.get(i);
					if (i != gameIds.size() - 1) {
						ids += "|";
					}
				}
				GameTabHttpHelper.reportingGameShow(
						0, AppDefine.NA,
						StatisticsConstant.HOME_PAGE_GAME_2000, ids);
				gameIds.clear();
			}
		}
	}
	
	/**
	 * 获取横向GridView中指定位置Item的Holder，该位置不可见时返回null
	 * 
	 * @param itemView 相对应的Item
	 * @param position 位置
	 * @return 返回对应的holder
	 */
	private GameGridViewItemHolder getGameItemHolder(HomeGameGridViewItemHolder itemView, int position){
		if (itemView == null) {
			return null;
		}
		GridView logicView = itemView.getGridView();
		if (logicView == null) {
			return null;
		}
		int start = logicView.getFirstVisiblePosition();
		int end = logicView.getLastVisiblePosition();
		GameGridViewItemHolder gameItemHolder = null;
		// Example: visible cells 2 to 5 and position 3 read child 3 - 2 = 1. A position outside
		// that range returns null.
		if (position <= end && position >= start) {
			View child = logicView.getChildAt(position - start);
			Object o = child.getTag();
			if(o instanceof GameGridViewItemHolder) {
				gameItemHolder = (GameGridViewItemHolder) o;
			}
		}
		return gameItemHolder;
	}

}
