/*
 * Shows recommended games for a game detail page in a NewMyListView below a blank spacer header,
 * and keeps their download buttons current. Download manager callbacks are filtered by the map
 * shared with the adapter and then posted to a handler. The handler updates progress on matching
 * item holders, or stores the latest GameDownloadInfo per download id in gameInfoMap, which the
 * adapter also receives. Install and uninstall broadcasts adjust gameInfoMap and refresh the list,
 * and gameInfoExposure reports the games in rows that became visible since its previous call.
 * setGameDetailBean must be called before the view is created.
 */
package com.oblalio.game.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.game.adapter.GameDetailRecommendAdapter;
import com.oblalio.game.adapter.holder.DetailRecomGameItemHolder;
import com.oblalio.game.adapter.holder.GameDetailRelatedHolder;
import com.oblalio.game.adapter.holder.GameGridViewItemHolder;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.HomeScrollFragment;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.view.NewMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDetailRecommendFragment extends HomeScrollFragment
{
	/** download status changed */
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;

	/** the downloading progress changed */
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;

	/** the downloading status changed of downloaded failed */
	private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;

	private GameDetailRecommendAdapter adapter;
	private NewMyListView mListView;
	private List<HomeGameMainListData> recomGameData = new ArrayList<HomeGameMainListData>();
	private int emptHeadHeight;
	private Activity activity;
	private int enterType;
	private View emptyHead;
	private GameDetailBean gameDetail;
	private GameDownloadManager downloadManager;
	/**
	 * Maps a download id to its holder bean. It is handed to the adapter through setMap and only
	 * read in this class, so callbacks and broadcasts for ids absent from it are ignored.
	 */
	private Map<String, HomeGameHolderTypeBean> map = new HashMap<String, HomeGameHolderTypeBean>();
	private IDownloadListener downloadListener;
	private boolean isShowActivity;
	/**
	 * Latest GameDownloadInfo per download id, shared with the adapter. Status messages fill it,
	 * an install marks an entry as started, onResume clears it and an uninstall removes one entry.
	 */
	private Map<String, Object> gameInfoMap = new HashMap<String, Object>();

	/**
	 * Row positions counted as visible in the previous gameInfoExposure call, used as the baseline
	 * to find newly shown rows.
	 */
	public List<Integer> visibleList = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.group_news_fragment, container, false);
		mListView = (NewMyListView) view.findViewById(R.id.group_tab_content);

		mListView.setId(R.id.game_detail_tab_recom);

		activity = this.getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		// addListentrs must run before initView, because initView registers downloadListener with
		// the download manager and would otherwise register null.
		addListentrs();
		initView();

		// Same sizing as the description tab: a preset height wins, else dp_96 plus dp_48, plus
		// dp_144 for a custom background.
		int emptHeight = emptHeadHeight;
		if (emptHeadHeight == 0) {
			emptHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_96);
			emptHeight += activity.getResources().getDimensionPixelSize(R.dimen.dp_48);
			// a custom background needs extra header space
			if (!TextUtils.isEmpty(gameDetail.getBackground())
					&& !"http://images.example/default_background.jpg".equals(gameDetail.getBackground())) {
				emptHeight += activity.getResources().getDimensionPixelSize(R.dimen.dp_144);
			}
		}
		emptyHead = new View(getActivity());
		emptyHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, emptHeight));
		mListView.addHeaderView(emptyHead);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The uninstall receiver stays registered from here until onDestroyView, so it also sees
		// uninstalls while the fragment is stopped. The install receiver only lives from onResume
		// to onStop.
		if (uninstallGameReceiver != null && getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.uninstall.game");
			getActivity().registerReceiver(uninstallGameReceiver, filter);
		}

		isShowActivity = true;
	}

	private void initData() {
		if (getArguments() != null) {
			getArguments().getString("game_id");
			enterType = getArguments().getInt("enter_type");
		}
	}

	private void initView() {
		downloadManager = GameDownloadManager.getInstance(activity);
		downloadManager.addDownloadListener(downloadListener);

		adapter = new GameDetailRecommendAdapter(activity, recomGameData, downloadManager);
		adapter.setGameDetail(gameDetail);
		adapter.setMap(map);
		adapter.setGameInfoMap(gameInfoMap);
		mListView.setIsRefresh(false);
		mListView.setAdapter(adapter);
		mListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
	}

	private void addListentrs() {
		// Callbacks here only post messages; the list views are touched later, in the handler.
		downloadListener = new IDownloadListener() {

			@Override
			public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
				if (map.get(downloadId) != null) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
				if (map.get(downloadId) != null) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onFailed(String downloadId, String url, String localPath, int errorCode) {
				if (map.get(downloadId) != null) {
					// A failure posts two messages: the error code for the toast, then a status
					// change carrying only the id string. That second message skips the
					// gameInfoMap update but still refreshes the adapter.
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadId).sendToTarget();
				}
			}

			@Override
			public void onSpeedChanged(String downloadId, long span, int increaseSize) {
			}

		};
	}

	public void setGameDetailBean(GameDetailBean gameDetail) {
		this.gameDetail = gameDetail;
	}

	public void setGameDetailRecomm(List<HomeGameMainListData> gameDetailRecomm) {
		recomGameData.clear();
		recomGameData.addAll(gameDetailRecomm);
		if (mListView != null && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setHeadHeight(int headHeight) {
		if (emptyHead != null) {
			emptyHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headHeight));
		}
		this.emptHeadHeight = headHeight;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (downloadManager != null) {
			// Re-registers the listener that onStop removed.
			downloadManager.addDownloadListener(downloadListener);
		}

		if (receiver != null && getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			getActivity().registerReceiver(receiver, filter);
		}

		if (adapter != null) {
			// Drops all cached download infos on each resume; later status messages fill the map
			// again.
			gameInfoMap.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}

		if (receiver != null && getActivity() != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered, so that case is caught and printed.
				getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		isShowActivity = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() != null && uninstallGameReceiver != null) {
			getActivity().unregisterReceiver(uninstallGameReceiver);
		}
	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	public void gameInfoExposure() {
		if (null != mListView) {
			// Rows are scanned starting one before the first visible position, and each child
			// index is the header count plus i minus firstVisible. With firstVisible 3,
			// lastVisible 6 and one header, i runs from 2 to 5 and children 0 to 3 are read.
			int firstVisible = mListView.getFirstVisiblePosition();
			int lastVisible = mListView.getLastVisiblePosition();
			int index = mListView.getHeaderViewsCount();
			Map<String, Object> mapList = new HashMap<String, Object>();
			List<String> gameIds = new ArrayList<String>();
			ArrayList<Integer> list = new ArrayList<Integer>();
			boolean isSubmit = false;
			for (int i = firstVisible - 1; i < lastVisible; i++) {
				View tmp = mListView.getChildAt(index + i - firstVisible);
				if (null != tmp) {
					Object tag = tmp.getTag();
					if (tag != null && tag instanceof DetailRecomGameItemHolder) {
						DetailRecomGameItemHolder recomHolder = (DetailRecomGameItemHolder) tag;
						GameDetailRelatedHolder holder = recomHolder.getGameItemHolder();
						// A row counts as visible only when the download view of its first grid
						// item is visible on screen; rows whose first grid cell is not laid out
						// are skipped.
						GameGridViewItemHolder gameItem = getGameItemHolder(holder, 0);
						if (gameItem == null) {
							continue;
						}
						View downloadView = gameItem.getDownloadView();
						Rect scrollBounds = new Rect();
						downloadView.getHitRect(scrollBounds);
						if (downloadView.getLocalVisibleRect(scrollBounds)) {
							list.add(i);
							mapList.put(i + "", recomHolder);
						}
					}
				}
			}
			// Positions returned by DataHelper.getDiffrent are looked up in mapList, which holds
			// only rows found in this pass, so positions with no entry there are skipped.
			ArrayList<Integer> diffList = DataHelper.getDiffrent(list, visibleList);
			if (!diffList.isEmpty()) {
				for (Integer i : diffList) {
					Object obj = mapList.get(i + "");
					if (null != obj) {
						if (obj instanceof DetailRecomGameItemHolder) {
							DetailRecomGameItemHolder recomHolder = (DetailRecomGameItemHolder) obj;
							GameDetailRelatedHolder holder = recomHolder.getGameItemHolder();
							GridView girdView = holder.getGridView();
							int count = girdView.getAdapter().getCount();
							// Each grid cell of the row that is currently laid out is checked, and
							// every game whose APK FileHelper.checkApkExist does not find is
							// queued as type:id.
							for (int j = 0; j < count; j++) {
								GameGridViewItemHolder item = getGameItemHolder(holder, j);
								if (item == null) {
									continue;
								}
								if (!FileHelper.checkApkExist(activity, item.getGameBean().getLocalApkName())) {
									String str = item.getGameBean().getType() + ":" + item.getGameBean().getId();
									gameIds.add(str);
									isSubmit = true;
								}
							}
						}
					}
				}
			}
			// The current positions become the baseline for the next call.
			visibleList.clear();
			visibleList.addAll(list);
			if (!mapList.isEmpty()) {
				mapList.clear();
			}
			if (!list.isEmpty()) {
				list.clear();
			}
			if (isSubmit) {
				// The ids are joined with a pipe and sent in one report; for example, 1:10 and
				// 2:20 become 1:10|2:20.
				String ids = "";
				if (gameIds.size() > 0) {
					for (int i = 0; i < gameIds.size(); i++) {
						ids += gameIds.get(i);
						if (i != gameIds.size() - 1) {
							ids += "|";
						}
					}
					GameTabHttpHelper.reportingGameShow(0, AppDefine.NA, "8000", ids);
					gameIds.clear();
				}
			}
		}
	}

	/**
	 * Returns a grid cell's holder only when the position lies within the grid's visible range,
	 * mapping it to a child index by subtracting the first visible position; otherwise it returns
	 * null.
	 */
	private GameGridViewItemHolder getGameItemHolder(GameDetailRelatedHolder holder, int position) {
		if (null != holder) {
			GridView gridView = holder.getGridView();
			if (gridView != null) {
				int firstVisible = gridView.getFirstVisiblePosition();
				int lastVisible = gridView.getLastVisiblePosition();
				if (position <= lastVisible && position >= firstVisible) {
					View tmp = gridView.getChildAt(position - firstVisible);
					Object tag = tmp.getTag();
					if (tag instanceof GameGridViewItemHolder) {
						GameGridViewItemHolder holder1 = (GameGridViewItemHolder) tag;
						return holder1;
					}
				}

			}

		}
		return null;
	}

	/**
	 * the receiver for installed app
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Both actions carry the game id in the gameId extra. Only a successful install marks a
		// cached entry as installed and startable, while either action refreshes the list when the
		// id is tracked in map.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 安装游戏成功
			if (!"com.oblalio.group.installed.app.success".equals(intent.getAction())
					&& !"com.oblalio.group.installing.game".equals(intent.getAction())) {
				return;
			}

			String downloadId = intent.getStringExtra("gameId");
			if ("com.oblalio.group.installed.app.success".equals(intent.getAction())) {
				if (null != gameInfoMap.get(downloadId)) {
					((GameDownloadInfo) gameInfoMap.get(downloadId)).setStatus(IDownloadListener.DOWNLOAD_STATUS_START_UPGAME);
				}
			}

			if (map.get(downloadId) != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private BroadcastReceiver uninstallGameReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.oblalio.group.uninstall.game".equals(intent.getAction())) {
				String downloadId = intent.getStringExtra("gameId");
				// Forgets the cached download state of the uninstalled game, so the adapter no
				// longer sees it.
				gameInfoMap.remove(downloadId);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * handler object
	 */
	private Handler handler = new AvoidLeakHandler<GameDetailRecommendFragment>(this) {

		@Override
		protected void handleMessageEx(Message msg, GameDetailRecommendFragment target) {

			if (target != null) {

				switch (msg.what) {

					/** the downloading progress changed */
					case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED: {

						GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;

						// Updates every listed holder whose game id matches the download, covering
						// both grid item holders and red game holders.
						HomeGameHolderTypeBean gameHolderTypeBean = map.get(downloadInfo.getDownloadId());
						List<Object> holders = gameHolderTypeBean.getHolders();
						if (holders.size() > 0) {
							for (Object holder : holders) {
								if (holder instanceof GameGridViewItemHolder) {
									if (downloadInfo.getDownloadId().equals(((GameGridViewItemHolder) holder).getGameBean().getId())) {
										((GameGridViewItemHolder) holder).updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize());
									}
								} else if (holder instanceof RedGameHolder) {
									if (downloadInfo.getDownloadId().equals(((RedGameHolder) holder).getGameBean().getId())) {
										((RedGameHolder) holder).updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize());
									}
								}
							}
						}

						break;
					}

					/** download status changed */
					case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED: {

						if (msg.obj instanceof GameDownloadInfo) {
							GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
							// Stores the newest info for this download id, replacing any earlier
							// entry.
							if (gameInfoMap.get(downloadInfo.getDownloadId()) == null) {
								gameInfoMap.put(downloadInfo.getDownloadId(), downloadInfo);
							} else {
								if (((GameDownloadInfo) gameInfoMap.get(downloadInfo.getDownloadId())).getDownloadId().equals(downloadInfo.getDownloadId())) {
									gameInfoMap.put(downloadInfo.getDownloadId(), downloadInfo);
								}
							}
						}

						adapter.notifyDataSetChanged();
						break;
					}

					/** the downloading status changed of downloaded failed */
					case HANDLER_TAG_DOWNLOAD_FAILED: {
						// The object was boxed from the int error code in onFailed.
						int errorCode = (Integer) msg.obj;
						GameDownloadHelper.showDownloadFailedToast(activity.getApplicationContext(), errorCode);

						break;
					}
					default:
					break;
				}
			}

		}
	};
}
