/*
 * Shows the user's game downloads as a sectioned list: unfinished downloads (or a one-item
 * placeholder section), one row holding the ad games returned by the server, then finished games
 * whose APK is present. getLocalData joins the download manager's records with the local game
 * database and sorts them, and refreshListView rebuilds the shared data sections in that fixed
 * order for the adapter. Download-manager callbacks are forwarded through the handler, which
 * updates only the holders of visible rows. Broadcasts add or move entries, EventBus events open
 * delete dialogs, and gameInfoExposure reports newly visible ad games whenever scrolling stops.
 */
package com.oblalio.settings.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.adapter.holder.GameDetailRelatedHolder;
import com.oblalio.game.adapter.holder.GameGridViewItemHolder;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHelper;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.PinnedHeaderListView;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.download.adapter.MyDownloadGameHolder;
import com.oblalio.settings.download.adapter.MyDownloadListAdapter;
import com.oblalio.settings.download.bean.DownloadSimpleEventBusBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description   我的游戏下载列表
 */
@SuppressWarnings("deprecation")
public class MyDownloadListActivity extends BaseActivity {

	/**
	 * False between onStop and the next onResume; onResume uses this to re-report exposure after
	 * the page comes back.
	 */
	private boolean isShowActivity;
	private Context context;
	private PinnedHeaderListView listView;
	private StatusView loadingView;
	@SuppressWarnings("rawtypes")
	private MyDownloadListAdapter adapter;
	/**
	 * Sections handed to the adapter; refreshListView clears and refills it, and click handling
	 * and findPositionAndRefresh index it by section and item.
	 */
	private List<List<Object>> data = new ArrayList<List<Object>>();
	private List<Object> unCompleteGameList = new ArrayList<Object>();
	/**
	 * Holds one blank bean of type 0, created once in getLocalData, and stands in as the first
	 * section when nothing is unfinished.
	 */
	private List<Object> unCompleteGameEmpty = new ArrayList<Object>();// 为空时占位
	private List<Object> completeGameList = new ArrayList<Object>();
	/**
	 * Wraps the whole adGameData list as its single element, so the ad games form one row rather
	 * than one row per game.
	 */
	private List<Object> adGameList = new ArrayList<Object>();
	private List<RedGameBean> adGameData = new ArrayList<RedGameBean>();
	/**
	 * True until the first onResume after onCreate or onNewIntent, so that resume skips a second
	 * initView and only a fresh start handles needDownloadGameId.
	 */
	private boolean isFirstStart = true;
	/**
	 * Comma-terminated id list such as "12,345,"; membership tests prefix a comma and search for
	 * ",id,", so "34" does not match inside "345". It is also sent to the server when asking for
	 * ad games.
	 */
	private StringBuffer gameIds = new StringBuffer();

	// Module: title
	private View titleLayout, titleBack, settingLayout;
	private TextView titleName, settingTextV; 

	// Module: 下载
	public static final String INTENT_TAG_DOWNLOAD_GAME_ID = "downloadGameId";
	/**
	 * Message codes for the handler; each listener callback picks one, and the handler reads arg1
	 * as the flat row position where present.
	 */
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;		// 下载Progress改变
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;			// 下载状态改变
	private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;					// 下载失败
	private static final int HANDLER_TAG_DOWNLOAD_SPEED_CHANGED = 3;			// 下载速度改变
	private GameDownloadManager downloadManager;
	private List<GameDownloadInfo> downloadInfos;
	private IDownloadListener downloadListener;
	/**
	 * Filled from the local database or, failing that, from the server, before checkToDownload
	 * uses it.
	 */
	private RedGameBean needDownloadRedGameBean;
	/**
	 * Game id passed in the intent extra; when set, the page starts that game's download on a
	 * fresh start.
	 */
	private String needDownloadGameId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_download_list_activity);

		mActivity = MyDownloadListActivity.this;
		context = mActivity.getApplicationContext();

		findView();
		addListener();
		getIntentData();
		initView();
		// The ad request comes after initView because it sends the gameIds that getLocalData has
		// just collected.
		getServerData();
		
		// 非系统调用，进行初始化注册操作
		EventBus.getDefault().register(this);
		// The receiver field is set when the object is built, before onCreate, so it is already
		// non-null here.
		registerReceiver();

		isShowActivity = true;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Re-attaches the listener that onStop removed; progress missed in between is covered by
		// the initView reload below.
		if (downloadManager != null) {
			downloadManager.addDownloadListener(downloadListener);
		}
		if (isFirstStart) {
			isFirstStart = false;
		}else{
			if (adapter != null) {
				initView();
			}
		}
		// Clearing visibleList makes every ad row on screen count as new, so coming back to the
		// page reports them again.
		if (!isShowActivity) {
			isShowActivity = true;
			visibleList.clear();
			gameInfoExposure();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Detached on stop so download callbacks do not drive UI updates while the page is hidden.
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}
		
		isShowActivity = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		unregisterReceiver();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets initView act on the new intent's game id, and makes the next onResume skip a second
		// reload.
		isFirstStart = true;
		setIntent(intent);
		getIntentData();
		initView();
		getServerData();
	}

	/**
	 * 根据resId查找对应控件
	 */
	private void findView() {
		titleLayout = findViewById(R.id.game_download_list_title_layout);
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		settingLayout = findViewById(R.id.title_options_fl);
		settingTextV = (TextView) findViewById(R.id.title_options_tv);
		
		loadingView = (StatusView) findViewById(R.id.gamelist_loading_status_view);
		listView = (PinnedHeaderListView) findViewById(R.id.id_lv_game_download_list);
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		
		// Sets up the title bar so that a click on it scrolls this list to the top.
		MsgUtils.clickTitleToTop(context, titleLayout, listView);
		
		// 返回
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		// 设置
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsEnterActivity.entenDowmGameActivity(mActivity);
			}
		});
		
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Section and position index straight into data; only RedGameBean items open a
				// detail page, so the ad row and placeholder do nothing here.
				Object object = data.get(section).get(position);
				if (object instanceof RedGameBean) {
					RedGameBean redGameBean = (RedGameBean) object;
					MessageActivityEntry.enterGameDetailActivity(mActivity, redGameBean.getId(), false);
				}
			}
		});
		
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
				
				// Exposure is counted only once the list comes to rest, not on every scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {	
					gameInfoExposure();
				}
			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});

		// 下载状态监听事件
		downloadListener = new IDownloadListener() {

			@Override
			public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
				// Events for games that are not in the list are dropped; the same position is sent
				// in arg1 and arg2.
				int position = findPositionAndRefresh(downloadId);
				if (position != -1) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, position, position, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
				int position = findPositionAndRefresh(downloadId);
				if (position != -1) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, position, position, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onFailed(String downloadId, String url, String localPath, int errorCode) {
				// Failures for games shown only in the ad row still show the failure toast. The
				// status message carries no object, and the handler only refreshes the adapter.
				if (findPositionAndRefresh(downloadId) != -1) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, null).sendToTarget();
				} else if (isInAdGame(downloadId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, null).sendToTarget();
				}
			}

			@Override
			public void onSpeedChanged(String downloadId, long span, int increaseSize) {
				int position = findPositionAndRefresh(downloadId);
				if (position != -1) {
					// span travels as the message object and becomes a boxed Long that the handler
					// unboxes.
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_SPEED_CHANGED, position, increaseSize, span).sendToTarget();
				}
			}
		};
	}

	/**
	 * 获取Intent传递数据
	 */
	private void getIntentData() {

		// The manager is fetched again on each call, so it exists before initView reads from it.
		downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
		
		if (getIntent() != null) {
			needDownloadGameId = getIntent().getStringExtra(INTENT_TAG_DOWNLOAD_GAME_ID);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// title
		titleName.setText(R.string.download_manager_txt);
		settingTextV.setText(R.string.title_setting_txt);
		settingLayout.setVisibility(View.VISIBLE);
		
		// Opening this page clears the stored hasNewDownload flag.
		c_preference.set(context, "hasNewDownload", "false");
		
		// Must run before getLocalData, which walks this list to build the sections.
		downloadInfos = downloadManager.getAllDownloadInfo();
		
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setIsRefresh(false);
		listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
		getLocalData();

		// Checked only on a fresh start, so the reloads in onResume never start the requested
		// download twice.
		if (!TextUtils.isEmpty(needDownloadGameId) && isFirstStart) {
			
			// The id is recorded even if no download record exists yet, so the ad request can
			// exclude this game.
			if (!("," + gameIds.toString()).contains("," + needDownloadGameId + ",")) {
				gameIds.append(needDownloadGameId);
				gameIds.append(",");
			}
			getNeedDownloadGameBean();
		}
		
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		
		if (receiver != null) {
			
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.oblalio.group.installed.app.success");
			mIntentFilter.addAction("com.oblalio.group.installing.game");
			mIntentFilter.addAction(GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE);
			
			registerReceiver(receiver, mIntentFilter);
		}
	};
	
	/**
	 * 解除注册广播
	 */
	private void unregisterReceiver() {
		
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
	};
	
	/**
	 * 下载广播
	 */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// 游戏安装成功
			if("com.oblalio.group.installed.app.success".equals(intent.getAction())) {
				
				// Moves the installed game to the top of the finished section as type 1, and
				// refreshes with isRefresh true so the adapter is set on the list again.
				String gameId =intent.getStringExtra("gameId");
				if(!TextUtils.isEmpty(gameId) && unCompleteGameList.size() > 0) {
					for (Object object : unCompleteGameList) {
						RedGameBean gameBean = (RedGameBean) object;
						if(gameId.equals(gameBean.getId())) {							
							unCompleteGameList.remove(gameBean);
							gameBean.setType(1);
							completeGameList.add(0, gameBean);
							refreshListView(true);
							break;
						}
					}
				}
				
			// 动态显示游戏安装状态&可用性
			} else if("com.oblalio.group.installing.game".equals(intent.getAction())) {
				
				String gameId =intent.getStringExtra("gameId");
				// Refreshes only the download button of the visible row for this game; rows off
				// screen pick up the state when they are next bound.
				int indexPosition = findPositionAndRefresh(gameId);
				if (indexPosition != -1) {
					MyDownloadGameHolder holder = getRedGameHolder(indexPosition);
					if(holder != null) {
						holder.dealWithDownloadBtn(null); 						
					}
				}
				
			// 新增下载游戏，根据游戏id加入未完成列表
			} else if(GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE.equals(intent.getAction())) {
				
				String gameId =intent.getStringExtra("gameId");
				// The gameIds check ensures a game is added to the unfinished section only once.
				// Its bean comes from the local database, and if no bean is found the id stays
				// recorded but no row is added.
				if(!TextUtils.isEmpty(gameId) && !("," + gameIds.toString()).contains("," + gameId + ",")) {
					gameIds.append(gameId);
					gameIds.append(",");
					RedGameBean gameBean = GameInfoDbUtil.queryGameInfo(context, gameId);
					if(gameBean != null) {
						gameBean.setType(0);
						unCompleteGameList.add(gameBean);
						// The first unfinished game replaces the placeholder section at index 0.
						// Later ones keep the current scroll offset by saving the first child's
						// top before notifying and restoring it afterwards.
						if(unCompleteGameList.size() == 1) {
							data.remove(unCompleteGameEmpty);
							data.add(0, unCompleteGameList);							
							adapter.notifyDataSetChanged();
						}else {
							int position = listView.getFirstVisiblePosition();
							View firstItem = listView.getChildAt(0);
							int top = 0;
							if (firstItem != null) {
								top = firstItem.getTop();
							}
							Logg.i("index:  " + position + "  top:  " + top);
							adapter.notifyDataSetChanged();
							listView.setSelectionFromTop(position, top);
						}
						// Asks for ad games again, now with the new id added to the list.
						getServerData();
					}
				}
			}
		}
    };
    
	/**
	 * 事件总线
	 * @param bean
	 */
	public void onEvent(DownloadSimpleEventBusBean bean) {
		
		// Type 0 carries the game to delete in its object; type 1 asks to clear every finished
		// game.
		switch (bean.getType()) {
		case 0:		// 删除单个游戏
			showDeleteAlertDialog((RedGameBean) bean.getObject());
			break;
			
		case 1:		// 清空全部安装完成
			showClearAlertDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除单个弹窗
	 */
	private void showDeleteAlertDialog(final RedGameBean gameBean){
		
		WemeTipsDialog alertDialog = new WemeTipsDialog(mActivity, context.getString(R.string.delete_my_game_tips), new WemeAlertDialog.AlertDialogListener() {
			
			@Override
			public void onOK() {
				
				// Removes the manager's record first, then drops the first matching bean from each
				// section list, then rebuilds the sections.
				GameDownloadInfo gameDownloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
				if(gameDownloadInfo != null){
					downloadManager.delete(gameDownloadInfo.getDownloadId(),gameDownloadInfo.getUrl(),gameDownloadInfo.getLocalPath(), 408);
				}
				if(unCompleteGameList != null && unCompleteGameList.size() > 0) {
					for (Object object : unCompleteGameList) {
						RedGameBean gameBean1 = (RedGameBean) object;
						if(gameBean.getId() == gameBean1.getId()) {							
							unCompleteGameList.remove(gameBean1);
							break;
						}
					}
				}
				
				if(completeGameList != null && completeGameList.size() > 0) {
					for (Object object : completeGameList) {
						RedGameBean gameBean1 = (RedGameBean) object;
						if(gameBean.getId() == gameBean1.getId()) {							
							completeGameList.remove(gameBean1);
							break;
						}
					}
				}
				refreshListView(false);
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		alertDialog.setOkString(context.getString(R.string.modify_delete_text));
		alertDialog.setCancelString(context.getString(R.string.modify_error_cancel));
		alertDialog.show();
	}
	
	/**
	 * 清空所有已安装游戏弹窗
	 */
	private void showClearAlertDialog(){
		
		WemeTipsDialog alertDialog = new WemeTipsDialog(mActivity, context.getString(R.string.delete_my_game_tips), new WemeAlertDialog.AlertDialogListener() {
			
			@Override
			public void onOK() {
				
				// Each finished game's download record is deleted before the list is emptied; when
				// the list is already empty nothing is refreshed.
				if(completeGameList != null && completeGameList.size() > 0) {
					
					for (Object object : completeGameList) {
						RedGameBean array = (RedGameBean) object;
						GameDownloadInfo gameDownloadInfo = downloadManager.getDownloadInfoById(array.getId());
						if(gameDownloadInfo != null){
							downloadManager.delete(gameDownloadInfo.getDownloadId(),gameDownloadInfo.getUrl(),gameDownloadInfo.getLocalPath(), 452);						
						}
					}
					completeGameList.clear();
					refreshListView(false);
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		alertDialog.setOkString(context.getString(R.string.modify_delete_text));
		alertDialog.setCancelString(context.getString(R.string.modify_error_cancel));
		alertDialog.show();
	}
	
	/**
	 * 获取本地数据
	 */
	private void getLocalData() {
		
		unCompleteGameList.clear();
		completeGameList.clear();
		
		// The placeholder bean is made only once and reused across reloads.
		if(unCompleteGameEmpty.size() == 0) {
			RedGameBean gameBean = new RedGameBean();
			gameBean.setType(0);
			unCompleteGameEmpty.add(gameBean);			
		}
		
		for (GameDownloadInfo downloadInfo : downloadInfos) {
			if(!("," + gameIds.toString()).contains("," + downloadInfo.getDownloadId() + ",")) {
				gameIds.append(downloadInfo.getDownloadId());
				gameIds.append(",");
			}
			RedGameBean gameBean = GameInfoDbUtil.queryGameInfo(context, downloadInfo.getDownloadId());
			if(gameBean != null) {
				// A game counts as finished only if its APK file exists locally; otherwise it is
				// unfinished. Records with no bean in the local database are deleted from the
				// manager instead of being shown.
				if(FileHelper.checkApkExist(context, gameBean.getLocalApkName())) {
					gameBean.setType(1);
					completeGameList.add(gameBean);					
				}else{
					gameBean.setType(0);
					unCompleteGameList.add(gameBean);
				}
			}else{
				downloadManager.delete(downloadInfo.getDownloadId(),downloadInfo.getUrl(),downloadInfo.getLocalPath(), 522);
			}
		}
		// Shows locally stored ad games right away, before the server response arrives.
		adGameData = GameTabHelper.getLocalAdRedGameListDataInDownloadPage(context);
		refreshListView(false);
	}

	/**
	 * 获取后台数据
	 */
	private void getServerData() {
		String gameIdStr = gameIds.length() == 0 ? "" : gameIds.toString();
		// Trims the trailing comma, e.g. "12,345," becomes "12,345"; an empty list is sent as an
		// empty string.
		gameIdStr = gameIdStr.endsWith(",") ? gameIdStr.substring(0, gameIdStr.length() - 1) : gameIdStr;
		GameTabHttpHelper.getAdGameListInDownloadPage(context, gameIdStr, new AsyncTaskCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				// The result replaces adGameData. The first ad bean is set to type 2, and the list
				// is rebuilt only when the result is non-empty.
				adGameData = (List<RedGameBean>) object;
				if(adGameData != null && adGameData.size() > 0) {					
					RedGameBean adGameBean = adGameData.get(0);
					adGameBean.setType(2);
					refreshListView(false);
					gameInfoExposure();
				}
			}
			
			@Override
			public void onFailure(Object object) {
			}
		});
	}
	
	/**
	 * 刷新列表
	 * @param isRefresh  true:下载安装成功，刷新数据;  false:刷新其它数据
	 */
	@SuppressWarnings("unchecked")
	private void refreshListView(boolean isRefresh) {
		
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Sections are rebuilt in a fixed order: unfinished or placeholder first, the ad row only
		// if ad games exist, and finished games only if there are any.
		data.clear();
		if(unCompleteGameList.size() > 0) {
			data.add(unCompleteGameList);			
		}else {
			data.add(unCompleteGameEmpty);
		}
		if(adGameData != null && adGameData.size() > 0) {			
			adGameList.clear();
			adGameList.add(adGameData);
			data.add(adGameList);
		}
		if(completeGameList.size() > 0) {
			data.add(completeGameList);
		}
		// The adapter is made once and later gets the new data. Setting it on the list again
		// (isRefresh) resets the list's views as well as notifying it.
		if(adapter == null) {
			adapter = new MyDownloadListAdapter(mActivity, data, downloadManager);
			listView.setAdapter(adapter);
		}else {
			adapter.setData(data);
			if(isRefresh) {
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 查找下载ID对应游戏在列表中的位置
	 * 
	 * @param downloadId
	 * @return 找到则返回位置，否则返回-1
	 */
	@SuppressWarnings("rawtypes")
    private int findPositionAndRefresh(String downloadId) {
		// Counts one for each non-empty section header plus one per item, matching the flat
		// positions of the pinned-header list. Example: data [[A,B],[ads],[C]] gives A=1, B=2, the
		// ad row 5 and C=6.
		int position = 0;
		if(data != null && data.size() > 0) {
			for (List<Object> list : data) {
				if(list != null && list.size() > 0) {
					position ++;
					for (Object object: list) {
						if(object instanceof RedGameBean) {
							RedGameBean gameBean = (RedGameBean) object;
							if(downloadId.equals(gameBean.getId())) {
								return position;	
							}
						}
						position ++;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * 是否在广告游戏中
	 * @param downloadId
	 * @return
	 */
	private boolean isInAdGame(String downloadId) {
		// Lets download failures for ad games still show a toast, since those games have no row
		// position.
		if(adGameData != null && adGameData.size() > 0) {
			for (RedGameBean redGameBean : adGameData) {
				if(downloadId.equals(redGameBean.getId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取对应位置下载列表中游戏的 UI view 对象。
	 * 
	 * @param position
	 * @return
	 */
	public MyDownloadGameHolder getRedGameHolder(int position) {
		MyDownloadGameHolder redGameHolder = null;
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		// 仅当游戏在可视区域时才能取到对应的Holder
		position += listView.getHeaderViewsCount();
		if (position <= last && position >= first) {
			View view = listView.getChildAt(position - first);
			Object holderTag = view.getTag();
			if (holderTag instanceof MyDownloadGameHolder) {
				redGameHolder = (MyDownloadGameHolder) holderTag;
			}
		}
		return redGameHolder;
	}
	
	/**
	 * Looks in the local database first; only when that fails does it fetch the game from the
	 * server behind a loading dialog.
	 */
	private void getNeedDownloadGameBean() {
		needDownloadRedGameBean = GameInfoDbUtil.queryGameInfo(context, needDownloadGameId);
		if (needDownloadRedGameBean == null) {
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress("\t" + context.getString(R.string.prepare_to_download_tips) + "\t");
			MyDownloadHttpHelper.getSingleGameInfo(getApplicationContext(), needDownloadGameId, new AsyncTaskCallback() {
				@Override
				public void onSuccess(Object object) {
					loadingDialog.dismiss();

					if (object != null) {
						needDownloadRedGameBean = (RedGameBean) object;
						checkToDownload();
					}
				}

				@Override
				public void onFailure(Object object) {
					loadingDialog.dismiss();

					// Shows the server's message when the failure object is a String, and the
					// generic failure text otherwise.
					if (object != null && object instanceof String) {
						showToast((String) object);
					} else {
						showToast(context.getString(R.string.get_gameinfo_failed_tips));
					}
				}
			});
		} else {
			checkToDownload();
		}
	}
	
	private void checkToDownload() {
		// With an existing record only status 3 restarts the download and every other status is
		// left alone. With no record the download starts only for an http link, is logged to
		// statistics, and the game is put at the top of the unfinished section.
		GameDownloadInfo downloadInfo = downloadManager.getDownloadInfoById(needDownloadGameId);
		if (downloadInfo != null) {
			switch (downloadInfo.getStatus()) {
			case 3:
				downloadManager.download(needDownloadRedGameBean.getId(), needDownloadRedGameBean.getApkUrl(), needDownloadRedGameBean.getLocalApkName());
				break;
			default:
				break;
			}
		} else {
			if (HttpUtil.isHttpLink(needDownloadRedGameBean.getApkUrl())) {
				downloadManager.download(needDownloadRedGameBean.getId(), needDownloadRedGameBean.getApkUrl(), needDownloadRedGameBean.getLocalApkName());

				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1924, AppDefine.NA,
						GameDownloadHelper.DOWNLOAD_PAGE_MY_DOWNLOAD_LIST_5, AppDefine.NA, needDownloadGameId, AppDefine.NA, AppDefine.NA);
				
				needDownloadRedGameBean.setType(0);
				unCompleteGameList.add(0, needDownloadRedGameBean);
				refreshListView(false);
			} else {
				showToast(context.getString(R.string.game_download_url_is_empty));
			}
		}
	}

	/**
	 * 下载Handler
	 */
	private Handler handler = new AvoidLeakHandler<MyDownloadListActivity>(this) {
		@SuppressWarnings("rawtypes")
		@Override
		protected void handleMessageEx(Message msg, MyDownloadListActivity activity) {
			// The handler passes the activity it is bound to; when it gives null the message is
			// dropped.
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED: {
				GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
				int position = msg.arg1;

				MyDownloadGameHolder holder = activity.getRedGameHolder(position);
				if (holder != null) {
					// Only a visible row's holder is updated in place, so progress ticks avoid a
					// full adapter refresh.
					holder.updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize());
				}
				break;
			}

			case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED: {
				adapter.notifyDataSetChanged(); 
				break;
			}

			case HANDLER_TAG_DOWNLOAD_FAILED: {
				// The error code was boxed as the message object by onFailed.
				int code = (Integer) msg.obj;
				GameDownloadHelper.showDownloadFailedToast(context, code);
				break;
			}

			case HANDLER_TAG_DOWNLOAD_SPEED_CHANGED: {
				long span = (Long) msg.obj;
				int position = msg.arg1;
				int increaseSize = msg.arg2;

				MyDownloadGameHolder holder = activity.getRedGameHolder(position);
				if (holder != null) {
					holder.updateSpeed(span, increaseSize);
				}
				break;
			}

			default:
				break;
			}
		};
	};
	
	/**
	 * Ad-row positions seen at the last exposure check; only rows not already in this list are
	 * reported again.
	 */
	public List<Integer> visibleList = new ArrayList<Integer>();

	/**
	 * 游戏曝光统计
	 */
	public void gameInfoExposure() {
		if (listView != null) {
			int firstPosition = listView.getFirstVisiblePosition();
			int lastPosition = listView.getLastVisiblePosition();

			Map<String, Object> mapList = new HashMap<String, Object>();
			List<String> statisList = new ArrayList<String>();
			ArrayList<Integer> allVisibleList = new ArrayList<Integer>();
			boolean isStatis = false;

			// Walks from one before the first visible position up to the last position minus one.
			// Example: first 2, last 6 and 1 header check positions 1 to 5 at child indexes 0 to
			// 4.
			for (int position = firstPosition - 1; position < lastPosition; position++) {
				int index = position + listView.getHeaderViewsCount() - firstPosition;
				View view = listView.getChildAt(index);
				if (view != null) {
					Object objectTag = view.getTag();
					if (objectTag != null) {
						if (objectTag instanceof GameDetailRelatedHolder) {
							GameDetailRelatedHolder holder = (GameDetailRelatedHolder) objectTag;
							
							// A row counts as visible only when the download view of its first
							// grid item has a visible local rectangle on screen.
							GameGridViewItemHolder gameHolder = getGameItemHolder(holder, 0);
							if (gameHolder != null) {
								View gamePicView = gameHolder.getDownloadView();
								Rect bounds = new Rect();
								gamePicView.getHitRect(bounds);
								if (gamePicView.getLocalVisibleRect(bounds)) {
									allVisibleList.add(position);
									mapList.put(position + "", holder);
								}
							}
						}
					}
				}
			}

			// Only the rows that DataHelper.getDiffrent returns from comparing the current and
			// previous visible sets are reported.
			ArrayList<Integer> diffrentList = DataHelper.getDiffrent(allVisibleList, visibleList);
			if (!diffrentList.isEmpty()) {
				for (Integer pos : diffrentList) {
					Object objectTag = mapList.get(pos + "");
					if (objectTag != null) {
						if (objectTag instanceof GameDetailRelatedHolder) {
							GameDetailRelatedHolder holder = (GameDetailRelatedHolder) objectTag;
							int items = holder.getGridView().getAdapter().getCount();

							for (int index = 0; index < items; index++) {
								GameGridViewItemHolder gameHolder = getGameItemHolder(holder, index);
								// Games whose APK already exists are skipped; each other visible
								// grid item adds "na:" plus its id.
								if (gameHolder != null && !FileHelper.checkApkExist(context, gameHolder.getGameBean().getLocalApkName())) {
									String pkName = "na:" + gameHolder.getGameBean().getId();
									statisList.add(pkName);
									isStatis = true;
								}
							}
						}
					}
				}
			}

			// Saving the current set stops the same rows from being reported again on the next
			// idle scroll.
			visibleList.clear();
			visibleList.addAll(allVisibleList);

			if (!mapList.isEmpty()) {
				mapList.clear();
			}
			if (!allVisibleList.isEmpty()) {
				allVisibleList.clear();
			}
			if (isStatis) {
				// Joins the entries with "|", e.g. "na:7" and "na:9" become "na:7|na:9", and sends
				// them in one report.
				String list = "";
				if (statisList.size() > 0) {
					for (int index = 0; index < statisList.size(); index++) {
						list += statisList.get(index);
						if (index != statisList.size() - 1) {
							list += "|";
						}
					}
					GameTabHttpHelper.reportingGameShow(0, AppDefine.NA, "9200", list);
					statisList.clear();
				}
			}
		}
	}
	
	/**
	 * Maps a grid position to a child the same way as getRedGameHolder; items outside the visible
	 * grid range, or a missing parent or grid, give null.
	 */
	private GameGridViewItemHolder getGameItemHolder(GameDetailRelatedHolder holderParent, int position) {
		if(holderParent != null) {
			GridView gridView = holderParent.getGridView();
			if(gridView != null ) {
				GameGridViewItemHolder holder = null;
				int first = gridView.getFirstVisiblePosition();
				int last = gridView.getLastVisiblePosition();
				
				// 仅当游戏在可视区域时才能取到对应的Holder
				if (position <= last && position >= first) {
					View view = gridView.getChildAt(position - first);
					Object holderTag = view.getTag();
					if (holderTag instanceof GameGridViewItemHolder) {
						holder = (GameGridViewItemHolder) holderTag;
					}
				}
				return holder;
			}
		}
		return null;
	}
}
