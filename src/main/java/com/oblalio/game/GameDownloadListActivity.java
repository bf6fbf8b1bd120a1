/*
 * Shows a paged list of games with download buttons. Rows are first filled from a local database
 * query and then from server pages, using a type id and a source type read from the launching
 * intent. Download callbacks and install broadcasts carry a game id, which is matched to a row
 * index and posted to a handler that updates that row's holder if it is on screen. When scrolling
 * stops, or the screen returns from the background, newly visible games that are not installed are
 * reported. The download listener and both receivers are attached in onResume and removed in
 * onPause, and a badge showing the number of unfinished downloads is refreshed on resume and on
 * each download-change broadcast.
 */
package com.oblalio.game;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.adapter.GameDownLoadListAdapter;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.RedListData;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 游戏分类详情列表的，游戏下载界面
public class GameDownloadListActivity extends BaseActivity {

    /**
     * Read as an int extra (default 0) and used as the type id whenever ENTERLOADDATA is not 1.
     */
    public final static String ENTERKEY = "enter_type"; // 来自首页的
    /**
     * Int extra, default 0. The value 1 selects the category path, which changes how the type id
     * is read, the page tag given to the adapter and the type sent with exposure reports.
     */
    public final static String ENTERLOADDATA = "enter_load_data"; // 配置区分来自游戏分类，还是游戏库
    public final static String TITLENAME = "title_name"; // 标题名字
    /**
     * Read as a String and passed to Integer.parseInt only on the category path, so it must hold a
     * numeric string there.
     */
    public final static String CATEGORY_ID = "category_id"; // 来自游戏分类详情的id

    private Activity mActivity;

    /** 列表的相应 */
    private View titleLayout;
    private View titleBack; // 返回
    private TextView titleName; // 标题名字
    private View operateFl; // 搜索操作
    private TextView operateTextV; // 搜索的字

    private View gameDownView; // 游戏下载页面
    private ImageView gameDownImg; // 游戏下载页面
    private TextView gameDownNumberTx; // 游戏下载任务的数量
    private StatusView loadingView; // 加载状态页面
    private NewMyListView listView; // 列表显示
    private GameDownLoadListAdapter adapter;
    private GameDownloadManager downloadManager; // 下载的界面相应
    private IDownloadListener downloadListener;

    /**
     * Next server page to request, starting at 1. It grows after every successful response, and a
     * successful page 1 clears gameBeans before adding results.
     */
    private int page = 1;
    /**
     * Page size. A response with fewer items than this marks the list as having no more pages.
     */
    private int limit = 25;
    private int dataTypeId; // 类型的id
    /**
     * Given to the adapter and changed in place. Download callbacks locate rows by their index in
     * this list.
     */
    private List<RedGameBean> gameBeans = new ArrayList<RedGameBean>();

    private String titleNames; // 名字
    private int loadDataType; // 区分来自游戏分类还是游戏库

    /**
     * True only while nothing has been shown. It decides whether network failures and empty
     * results replace the list with a status page.
     */
    private boolean isShowLoad = false; // 状态页
    private boolean isLoadMore = false; // 区分是否有更多页
    /**
     * Set in onCreate and cleared in onStop, so onResume recounts exposure only after a return
     * from the background.
     */
    private boolean isShowActivity; // 页面是否在前台显示

    /**
     * For the first two codes, arg1 carries the row index. Progress messages carry a
     * GameDownloadInfo in obj, status messages may carry null, and failure messages carry the
     * error code as an Integer.
     */
    private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
    private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;
    private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.game_download_list_activity);
        // initData must run before initView, which builds the adapter from gameBeans and uses
        // isShowLoad. addListener creates downloadListener, which the first onResume then
        // attaches.
        initData();
        findView();
        addListener();
        initView();

        // Because this is true, the first onResume skips the exposure pass; the first successful
        // page load runs it instead.
        isShowActivity = true; // 显示在前台
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != downloadManager) {
            downloadManager.addDownloadListener(downloadListener);
        }

        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            // Both install actions are handled the same way by receiver.
            intentFilter.addAction("com.oblalio.group.installed.app.success");
            intentFilter.addAction("com.oblalio.group.installing.game");
            registerReceiver(receiver, intentFilter);
        }

        if (updategameDownNumReceiver != null) {
            registerReceiver(updategameDownNumReceiver,
                    new IntentFilter(GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE));
        }

        // Redraws the rows on return, since download and install events are not received while the
        // screen is paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 从后台切回前台时，重新统计曝光
        if (!isShowActivity) {
            isShowActivity = true;
            // Clearing the previous indexes lets every row visible now be compared as new and
            // reported again.
            visibleList.clear();
            gameInfoExposure();
        }
        gameDownTxNumber(); // 更新下载的数量
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != downloadManager) {
            downloadManager.removeDownloadListener(downloadListener);
        }

        // Receivers and the download listener are attached in onResume and detached here, so row
        // updates stop while the screen is not in front.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (updategameDownNumReceiver != null) {
            unregisterReceiver(updategameDownNumReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowActivity = false;
    }

    /**
     * Install broadcasts carry the game id in the gameId extra. If that id matches a row, a status
     * refresh is posted with null info, which the handler passes on as null to
     * dealWithDownloadBtn.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否是安装成功，或安装中状态下，则更新头部和列表
            if ("com.oblalio.group.installed.app.success".equals(intent.getAction())
                    || "com.oblalio.group.installing.game".equals(intent.getAction())) {
                // 获取游戏id
                String gameIds = intent.getStringExtra("gameId");
                int index = findPositionAndRefresh(gameIds);
                if (index != -1) {
                    handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, index, index, null).sendToTarget();
                }

            }
        }
    };

    // 更新下载的广播
    private BroadcastReceiver updategameDownNumReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gameDownTxNumber(); // 更新下载的数量
        }
    };

    /**
     * Loads cached games for the chosen type id from GameInfoDbUtil. When that cache is empty,
     * isShowLoad is set so the loading page stays until the server answers. The intent must carry
     * extras.
     */
    private void initData() {
        // 获取来自游戏分类，还是搜索的
        titleNames = getIntent().getExtras().getString(TITLENAME);
        loadDataType = getIntent().getExtras().getInt(ENTERLOADDATA, 0);
        List<RedGameBean> beanList = null;
        switch (loadDataType) {
            case 1:
                // Category path: the id comes from CATEGORY_ID and is parsed from its string form.
                dataTypeId = Integer.parseInt(getIntent().getExtras().getString(CATEGORY_ID));
                beanList = GameInfoDbUtil.queryGameInfos(mActivity, dataTypeId, loadDataType);
                break;

            // 默认是来自首页的
            default:
                dataTypeId = getIntent().getExtras().getInt(ENTERKEY, 0);
                beanList = GameInfoDbUtil.queryGameInfos(mActivity, dataTypeId, loadDataType);
                break;
        }

        // The manager is taken from the application context so it does not hold this activity.
        downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
        downloadManager.addDownloadListener(downloadListener);

        gameBeans.addAll(beanList);
        isShowLoad = gameBeans.size() > 0 ? false : true; // 决定是否显示加载
    }

    private void findView() {
        titleLayout = findViewById(R.id.game_download_list_title_layout);
        titleBack = findViewById(R.id.title_back_iv);
        titleName = (TextView) findViewById(R.id.title_title_tv);
        operateFl = findViewById(R.id.title_options_fl);
        operateTextV = (TextView) findViewById(R.id.title_options_tv);
        loadingView = (StatusView) findViewById(R.id.gamelist_loading_status_view);
        listView = (NewMyListView) findViewById(R.id.id_lv_game_download_list);
        gameDownView = findViewById(R.id.home_game_down_relat); // 游戏下载按钮
        gameDownImg = (ImageView) findViewById(R.id.home_game_down_img); // 游戏下载按钮
        gameDownView.setVisibility(View.VISIBLE);
        gameDownNumberTx = (TextView) findViewById(R.id.home_game_down_number); // 游戏下载的数量
    }

    private void initView() {
        if (!TextUtils.isEmpty(titleNames)) {
            titleName.setText(titleNames);
        }

        operateFl.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent)); // 搜索背景
        operateTextV.setBackgroundResource(R.drawable.home_titlebar_search_icon_bg); // 搜索icon

        // 区分搜索功能，是否来自分类的游戏下载列表界面
        String downloadPage = GameDownloadHelper.DOWNLOAD_PAGE_DOWNLOADLIST_2;
        if (loadDataType == 1) {
            downloadPage = GameDownloadHelper.DOWNLOAD_PAGE_CATEGORY_DOWNLOADLIST_8;
        }

        adapter = new GameDownLoadListAdapter(mActivity, gameBeans, downloadManager, downloadPage);
        listView.setAdapter(adapter);

        // 判断是否有数据，进行加载
        if (isShowLoad) {
            loadingStatues(1);
            listView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Refresh is turned off and the load-more footer hidden until the first response shows
        // whether more pages exist.
        listView.setIsRefresh(false);
        listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);

        // Page 1 is requested even when cached rows are shown; a successful response then replaces
        // those rows.
        getServerData();
    }

    private void addListener() {
        // 滑动监听，点击标题回到列表顶部
        MsgUtils.clickTitleToTop(mActivity, titleLayout, listView);

        // 退出
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索的点击
        operateFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBean data = new SearchBean();
                List<RedGameBean> searchList = new ArrayList<RedGameBean>();
                data.setListRedGame(searchList);
                data.setType(SearchBean.RED_GAME);
                SearchEnterActivity.enterSearchMoreActivity(GameDownloadListActivity.this, data, "", "game", false);
            }
        });

        // 重试
        loadingView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network the tap does nothing and the status page stays as it is.
                if (HttpUtil.checkNetWorkStatus(mActivity)) {
                    getServerData();
                }
            }
        });

        // 重试
        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtil.checkNetWorkStatus(mActivity)) {
                    getServerData();
                }
            }
        });

        // 列表项点击进入游戏详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 2 takes two leading rows as header positions, so position 2 maps to
                // gameBeans index 0. Positions past the data, such as the footer, fail the size
                // check and are ignored.
                if (position - 2 < gameBeans.size()) { // position是包括ListView底部和头部的下标
                    StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
                            StatisticsConstant.ACTION_1922, AppDefine.NA, GameDownloadHelper.DOWNLOAD_PAGE_DOWNLOADLIST_2,
                            AppDefine.NA, gameBeans.get(position - 2).getId(), dataTypeId + "", AppDefine.NA);
                    MessageActivityEntry
                            .enterGameDetailActivity(mActivity, gameBeans.get(position - 2).getId(), false);
                }
            }
        });

        // 滚动的
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onScrolls(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView absListView, int scrollStatesChanged) {
                // Scroll state 0 is AbsListView's idle state, so exposure is counted once the list
                // settles and not during flings.
                if (scrollStatesChanged == 0) { // 滚动停止时统计曝光
                    gameInfoExposure();
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The flag is cleared before the request so repeated load-more triggers cannot
                // start duplicate requests. Only a full page or a failed later page sets it again.
                if (isLoadMore) { // 判断有更多状态时，才能点击
                    isLoadMore = false;
                    listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
                    getServerData();
                }
            }
        });

        // Each callback receives the game id as downloadId, maps it to a list index, and posts a
        // message so that row views are only touched from the handler. Ids with no matching row
        // are ignored.
        downloadListener = new IDownloadListener() {
            @Override
            public void onSpeedChanged(String downloadId, long speed, int percent) {
                // Do nothing
            }

            @Override
            public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
                int index = findPositionAndRefresh(downloadId);
                if (index != -1) {
                    handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, index, index, downloadInfo)
                            .sendToTarget();
                }
            }

            @Override
            public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
                int index = findPositionAndRefresh(downloadId);
                if (index != -1) {
                    handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, index, index, downloadInfo)
                            .sendToTarget();
                }
            }

            @Override
            public void onFailed(String downloadId, String gameurl, String localPath, int errorCode) {
                int index = findPositionAndRefresh(downloadId);
                if (index != -1) {
                    // 下载失败则显示错误提示Toast
                    handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
                    // 同时刷新该项的下载按钮状态
                    handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, index, index, null).sendToTarget();
                }
            }
        };

        // 跳到我的游戏的下载列表
        gameDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same source code string as the exposure reports sent from
                // gameInfoExposure.
                SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity, "8100");
            }
        });

    }

    /**
     * 获取服务器数据
     */
    private void getServerData() {
        // Without network nothing is requested. The network status page appears only if nothing is
        // displayed yet; otherwise the call does nothing.
        if (!CommHelper.isNetworkOK(mActivity)) { // 网络不好，才会显示状态页
            if (isShowLoad) {
                loadingStatues(2);
            }

        } else {
            // The callback reads page and changes it, so each response applies to the page that is
            // current when it returns.
            RedListData.getIRedListHttp().aGetServerGameDownLoadListData(mActivity, page, limit, dataTypeId,
                    loadDataType, new AsyncTaskCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            List<RedGameBean> beans = (List<RedGameBean>) object;
                            // Clearing only on page 1 replaces the cached database rows with fresh
                            // server data, while later pages are appended.
                            if (page == 1) {
                                gameBeans.clear();
                            }
                            listView.onRefreshComplete();

                            if (beans != null && beans.size() > 0) {
                                loadingView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                isShowLoad = false;
                                // With limit 25, a response of 25 items keeps load-more enabled,
                                // and 10 items shows the no-more footer.
                                if (beans.size() < limit) {
                                    isLoadMore = false;
                                    listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                } else {
                                    isLoadMore = true;
                                    listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                }

                                gameBeans.addAll(beans);
                            } else {
                                // A null or empty page ends paging. The empty status page appears
                                // only if nothing was ever shown.
                                isLoadMore = false;
                                listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                if (isShowLoad) {
                                    loadingStatues(4);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                            adapter.notifyDataSetChanged();

                            // 说明有数据显示
                            if (listView.getVisibility() != View.GONE && page == 1) {
                                gameInfoExposure();
                            }
                            // Incremented on every success, including an empty page.
                            page++;
                        }

                        @Override
                        public void onFailure(Object object) {
                            RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
                            if (error != null) {
                                Integer results = (int) error.code;
                                // 当前第一次请求失败，切是有加载状态时，才会显示
                                if (isShowLoad) {
                                    // loadingStatues shows specific pages only for 1 to 4; any
                                    // other code just makes the status view visible with its
                                    // current content.
                                    loadingStatues(results);
                                }

                                // Code 5 ends paging. Code 6 on the first page clears the data and
                                // shows the empty page.
                                if (results == 5) {
                                    isLoadMore = false;
                                    listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                } else if (page == 1 && results == 6) {
                                    gameBeans.clear();
                                    listView.setVisibility(View.GONE);
                                    loadingStatues(4);
                                } else if (page > 1) {
                                    // A later page failure re-enables load-more. Since page is not
                                    // incremented, the next attempt asks for the same page.
                                    isLoadMore = true;
                                    listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                }

                                // 提示消息
                                WemeDialogs.showToast(mActivity, 0, 13, error.desc);
                            }
                        }
                    });
        }
    }

    /**
     * handleMessageEx is given the activity along with each message, and the activity is checked
     * for null before any row is touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new AvoidLeakHandler<GameDownloadListActivity>(this) {

        @Override
        protected void handleMessageEx(Message msg, GameDownloadListActivity activity) {
            if (activity != null) {
                switch (msg.what) {
                    case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
                        GameDownloadInfo pInfo = (GameDownloadInfo) msg.obj;
                        int ppos = msg.arg1;
                        RedGameHolder pHolder = activity.getRedGameHolder(ppos);
                        if (pHolder != null) {
                            // Progress messages come only from onProgressChanged, which always
                            // attaches the download info.
                            pHolder.updateProgress(pInfo.getTotalSize(), pInfo.getCompleteSize());
                        }
                        break;
                    case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
                        int spos = msg.arg1;
                        RedGameHolder sHolder = activity.getRedGameHolder(spos);
                        if (sHolder != null) {
                            // A null obj comes from the install receiver and from onFailed; both
                            // ask the holder to redraw its button without new info.
                            if (msg.obj != null) {
                                GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
                                sHolder.dealWithDownloadBtn(downloadInfo);
                            } else {
                                sHolder.dealWithDownloadBtn(null);
                            }

                        }
                        break;
                    case HANDLER_TAG_DOWNLOAD_FAILED:
                        int desc = (Integer) msg.obj;
                        GameDownloadHelper.showDownloadFailedToast(mActivity.getApplicationContext(), desc);
                        break;
                }
            }

        }
    };

    /**
     * 通过position 找 holder
     */
    private RedGameHolder getRedGameHolder(int position) {
        // Adds the header count to turn a data index into a list position, then subtracts the
        // first visible position to get a child index. For example, 1 header, index 4 and first
        // visible 3 give child 2. Off-screen rows return null, so the handler skips their updates.
        RedGameHolder holder = null;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        int findPosition = position + listView.getHeaderViewsCount();
        if (findPosition <= lastVisiblePosition && findPosition >= firstVisiblePosition) {
            View view = listView.getChildAt(findPosition - firstVisiblePosition);
            Object obj = view.getTag();
            if (obj instanceof RedGameHolder) {
                holder = (RedGameHolder) obj;
            }
        }
        return holder;
    }

    /**
     * 找到当前操作的
     */
    private int findPositionAndRefresh(String downloadId) {
        // Scans linearly and returns the index of the first bean whose id equals downloadId, or
        // -1. Null beans are skipped but still counted, so indexes stay aligned with gameBeans. It
        // only searches; callers post the refresh.
        int position = 0;
        if (null != gameBeans && gameBeans.size() > 0) {
            for (RedGameBean bean : gameBeans) {
                if (null != bean && bean.getId().equals(downloadId)) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    /**
     * 1 加载 2 没网，3 错误，4 空
     */
    private void loadingStatues(int loading) {
        // The status view is made visible for every code, including unknown ones that fall to
        // default.
        loadingView.setVisibility(View.VISIBLE);
        switch (loading) {
            case 1: // 显示加载中页面
                loadingView.showLoading();
                break;

            case 2: // 网路不可用
                loadingView.showNetwork();
                break;

            case 3: // 请求错误
                loadingView.showFailed();
                break;

            case 4: // 没有数据
                loadingView.showEmpty();
                break;

            default:
                break;
        }
    }

    // 更新下载的数量
    private void gameDownTxNumber() {
        // The badge shows the number of unfinished downloads and is hidden when that number is
        // zero or less.
        int gameTxNunMoney = GameDownloadHelper.calculateUncompleteCount(mActivity.getApplicationContext());
        if (gameTxNunMoney > 0) {
            gameDownNumberTx.setText(String.valueOf(gameTxNunMoney)); // 游戏下载的数量
            gameDownNumberTx.setVisibility(View.VISIBLE);
        } else {
            gameDownNumberTx.setVisibility(View.GONE);
        }
    }

    /**
     * Indexes found visible in the previous exposure pass; the next pass compares against them.
     */
    private List<Integer> visibleList = new ArrayList<Integer>();

    /**
     * 游戏数据曝光
     */
    private void gameInfoExposure() {
        int currentFirstVisibleItem = listView.getFirstVisiblePosition();
        int currentLastVisibleItem = listView.getLastVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();
        int type = 0; // 1 来自游戏分类，0 其他
        if (loadDataType == 1) {
            type = 1; // 来自游戏分类
        }
        Map<String, RedGameBean> mapList = new HashMap<String, RedGameBean>();
        List<String> gameIds = new ArrayList<String>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        boolean isSubmit = false;

        // The loop starts two positions before the first visible one and runs to the last. Child
        // indexes outside the list's children come back null from getChildAt and are skipped. For
        // example, first visible 5 with 1 header gives i from 3 and child index -1 first.
        int preNum = 0;
        if (currentFirstVisibleItem > 0) {
            preNum = currentFirstVisibleItem - 1;
        }

        // 曝光的数据
        for (int i = preNum - 1; i <= currentLastVisibleItem; i++) {
            // i is used as the row key in both list and mapList, so diffList values can be looked
            // up in mapList.
            View view = listView.getChildAt(headerCount + i - currentFirstVisibleItem); // 这是一个布局view
            if (null != view) {
                Object obj = view.getTag();
                if (null != obj && obj instanceof RedGameHolder) {
                    RedGameHolder holder = (RedGameHolder) obj;
                    View downloadView = holder.getDownloadView();
                    Rect scrollBounds = new Rect();
                    downloadView.getHitRect(scrollBounds);
                    // getLocalVisibleRect returns true when any part of the download button is on
                    // screen, so partly visible rows count.
                    if (downloadView.getLocalVisibleRect(scrollBounds)) { // 找出可见的下标
                        list.add(i);
                        RedGameBean gameInfoBean = holder.getGameBean();
                        mapList.put(i + "", gameInfoBean);
                    }
                }
            }
        }

        // Each diffList index is looked up in mapList, so only rows found visible in this pass can
        // be reported.
        ArrayList<Integer> diffList = DataHelper.getDiffrent(list, visibleList); // 对比新出现的下标

        // 剔除已安装的
        if (!diffList.isEmpty()) {
            for (Integer diffIndex : diffList) {
                RedGameBean redBean = mapList.get(diffIndex + "");
                if (null != redBean
                        && !FileHelper.checkApkExist(mActivity, redBean.getLocalApkName())) { // 未安装时，才能上报
                    String gameId = AppDefine.NA;
                    // Entries look like "typeId:gameId" for the general list, for example "7:42",
                    // and use the NA marker in place of the type id on the category path.
                    if (type == 0) {
                        gameId = dataTypeId + ":" + redBean.getId(); // dataid是类型id
                    } else {
                        gameId = AppDefine.NA + ":" + redBean.getId();
                    }

                    gameIds.add(gameId);
                    isSubmit = true;
                }
            }
        }

        // Replaced with every index visible in this pass, including installed games that were not
        // reported.
        visibleList.clear(); // 更换为当前可见的
        visibleList.addAll(list);
        if (!mapList.isEmpty()) {
            mapList.clear();
        }

        if (!list.isEmpty()) {
            list.clear();
        }

        // 判断是否提交
        if (isSubmit) {
            // Ids are joined with "|", for example "7:42|7:43", and sent with the type, the type
            // id and the source code string.
            String ids = "";
            if (gameIds.size() > 0) {
                for (int i = 0; i < gameIds.size(); i++) {
                    ids += gameIds.get(i);
                    if (i != gameIds.size() - 1) {
                        ids = ids + "|";
                    }
                }
                GameTabHttpHelper.reportingGameShow(type, dataTypeId + "", "8100", ids);
                gameIds.clear();
            }
        }
    }

    /**
     * 动画
     * 
     * @param animImgView
     * @param start_location
     */
    public void setMyselfAnimat(final ImageView animImgView, int[] start_location,
            GameDownAnimationInfter gameDownpAnimation) {
        // 属性动画
        if (gameDownImg != null) {
            // Works only after findView has set gameDownImg. Each call builds a new overlay, adds
            // the image and animates it toward the download icon. endX and endY are offsets from
            // the start to the icon's window position minus its size: an icon at (600,100), 48 by
            // 48, with a start of (200,500) gives (352,-448).
            anim_mask_layout = null;
            // 获取布局
            anim_mask_layout = MyselfDataHelper.createAnimLayout(this);
            anim_mask_layout.addView(animImgView);

            View moveView = MyselfDataHelper.addViewToAnimLayout(anim_mask_layout, animImgView, start_location);
            // 获取结束的坐标
            int[] end_location = new int[2];
            gameDownImg.getLocationInWindow(end_location);
            int endX = end_location[0] - start_location[0] - gameDownImg.getWidth();
            int endY = end_location[1] - start_location[1] - gameDownImg.getHeight();
            // 属性动画的结合
            MyselfDataHelper.getDownGameAnimationSet(moveView, animImgView, endX, endY, gameDownpAnimation);

        }
    }

    /**
     * Holds the overlay from the latest animation call and is replaced by each new call.
     */
    private ViewGroup anim_mask_layout;

}
