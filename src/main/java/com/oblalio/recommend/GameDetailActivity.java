/*
 * Shows one game's detail page for the id in the intent, drawing a locally cached GameInfo first
 * when one exists and then requesting the remote detail through GameRepository with a
 * GameDetailCallback. The page is a list of ListItem rows rendered by GameListAdapter under a
 * HeaderHolder header, plus a floating panel with the icon, download count and either a download
 * control or a reservation button chosen from the game's status. Scrolling fades the title bar in
 * through setTitleBarAlpha, which also decides when the floating panel appears. The download
 * listener and the install broadcast receiver are attached in onResume and detached in onPause,
 * and EventBus events remove or update gift-news rows in dataList. Static helpers take the
 * activity as a parameter and work on its package-private fields.
 */
package com.oblalio.recommend;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.util.NetworkUtil;
import com.oblalio.comm.util.VersionUtil;
import com.oblalio.group.R;
import com.oblalio.message.data.news.NewsManager;
import com.oblalio.message.model.GiftNewsItem;
import com.oblalio.message.model.MessageEvent;
import com.oblalio.message.util.DisplayUtil;
import com.oblalio.message.util.ViewUtil;
import com.oblalio.recommend.adapter.GameListAdapter;
import com.oblalio.recommend.adapter.holder.HeaderHolder;
import com.oblalio.recommend.adapter.holder.RelatedGameHolder;
import com.oblalio.recommend.adapter.holder.RelatedGameItemHolder;
import com.oblalio.recommend.data.GameRepository;
import com.oblalio.recommend.data.model.GameDownloadParams;
import com.oblalio.recommend.data.model.GameInfo;
import com.oblalio.recommend.data.model.ListItem;
import com.oblalio.recommend.data.model.RelatedGame;
import com.oblalio.recommend.download.DownloadHelper;
import com.oblalio.recommend.download.DownloadManager;
import com.oblalio.recommend.download.listener.DownloadListener;
import com.oblalio.recommend.download.model.DownloadState;
import com.oblalio.settings.event.SettingsEvent;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDetailActivity extends BaseActivity {

    /**
     * Set in onCreate to 0.48888 of the screen width.
     */
    int coverHeight;
    View titleBar;
    TextView titleText;
    private StatusView statusView;
    NewMyListView listView;

    View headerView;
    HeaderHolder headerHolder;

    GameInfo gameInfo;
    /**
     * Raw list of ListItem rows: type 8 holds the related-games section, while types 2 and 6 carry
     * a GiftNewsItem under "type_gift_news_item_obj".
     */
    List dataList;
    GameListAdapter adapter;
    /**
     * True when a cached detail exists; loadData then skips the full-screen loading and no-network
     * states because cached content is already shown.
     */
    boolean hasLocalInfo;

    /**
     * A single drawable whose alpha tracks the scroll, reused as the title bar background on every
     * call to setTitleBarAlpha.
     */
    ColorDrawable titleBackground;

    View floatView;
    private ImageView headImage;
    private TextView downloadNumText;
    ViewGroup downloadStartLayout;
    private View progressWrap;
    ProgressBar progressBar;
    private TextView reservationButton;

    SwipeRefreshLayout refreshLayout;

    DownloadManager downloadManager;
    private DownloadListener downloadListener;

    // 页面来源
    private int enterType;
    private String gameId;

    private BroadcastReceiver receiver = new InstallReceiver(this);
    Handler handler = new GameDetailHandler(this, this);
    /**
     * Guards loadData against overlapping requests; cleared by resetLoading or by the no-network
     * path in loadData.
     */
    boolean isLoading = false;

    private com.b.a.b.d_2 imageOptions;
    private f_2 imageLoader;
    /**
     * Starts at 10 and is adjusted in onCreate: halved to 5 on screens 480 px wide or narrower,
     * then reduced by 2 when the height is exactly 1280, so a 480x1280 screen ends at 3 and a
     * 720x1280 screen at 8.
     */
    private int imageSize = 10;
    private int iconSize = 0;

    // 查找相关游戏区块中指定ID的游戏位置
    static int findRelatedGameIndex(GameDetailActivity activity, String id) {
        // Returns -1 unless the related-games section exists and its row is currently visible on
        // screen.
        int sectionIndex = activity.findRelatedSectionIndex();
        if (sectionIndex != -1 && activity.findItemHolder(sectionIndex) != null) {
            if (activity.dataList != null && activity.dataList.size() > 0) {
                for (Object obj : activity.dataList) {
                    ListItem item = (ListItem) obj;
                    if (item != null && item.getType() == 8) {
                        // The index counts positions inside one type-8 row's game list, not in
                        // dataList; for games [a, b, c] and id "b" the result is 1.
                        Object related = item.getData().get("type_related_game_item_txt");
                        if (related != null) {
                            List games = (List) related;
                            if (games.size() > 0) {
                                int index = 0;
                                for (Object gameObj : games) {
                                    RelatedGame game = (RelatedGame) gameObj;
                                    if (game != null && game.getId().equals(id)) {
                                        return index;
                                    }
                                    index++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    // 查找相关游戏网格中可见的条目
    static RelatedGameItemHolder findRelatedGameItemHolder(GameDetailActivity activity, int position) {
        // Only a grid cell that is on screen has a view; position is converted to a child index by
        // subtracting the first visible position, so with first = 2 and position = 4 child 2 is
        // read.
        int sectionIndex = activity.findRelatedSectionIndex();
        if (sectionIndex != -1) {
            RelatedGameHolder holder = activity.findItemHolder(sectionIndex);
            if (holder != null) {
                GridView gridView = holder.getGridView();
                if (gridView != null) {
                    int first = gridView.getFirstVisiblePosition();
                    if (position <= gridView.getLastVisiblePosition() && position >= first) {
                        Object tag = gridView.getChildAt(position - first).getTag();
                        if (tag instanceof RelatedGameItemHolder) {
                            return (RelatedGameItemHolder) tag;
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    // 根据滚动比例设置标题栏透明度
    static void setTitleBarAlpha(GameDetailActivity activity, float ratio) {
        // Maps the scroll ratio to a 0-255 alpha and clamps it: a ratio of 0.5 gives 127 and 1.3
        // gives 255.
        int alpha = (int) (255.0F * ratio);
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha >= 255) {
            alpha = 255;
        }
        activity.titleBackground.setAlpha(alpha);
        // The floating panel appears only at full opacity, and only if the game's status is
        // non-zero or its package is installed.
        if (alpha >= 255 && (activity.gameInfo.getStatus() != 0 || NetworkUtil.isInstalled(activity.gameInfo.getPackageName()))) {
            activity.floatView.setVisibility(View.VISIBLE);
        } else {
            activity.floatView.setVisibility(View.GONE);
        }
        // The alpha goes into the top byte of opaque white, so 127 yields 0x7FFFFFFF and the title
        // fades in with the bar.
        activity.titleText.setTextColor(alpha << 24 | 0xffffff);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (VersionUtil.isSdkAtLeast(16)) {
            activity.titleBar.setBackground(activity.titleBackground);
        } else {
            activity.titleBar.setBackgroundDrawable(activity.titleBackground);
        }
    }

    // 显示下载进度
    static void showProgress(GameDetailActivity activity, int max, int progress) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setMax(max);
        activity.progressBar.setProgress(progress);
    }

    static void updateDownloadPanel(GameDetailActivity activity, DownloadState downloadState) {
        activity.openDownloadPanel(downloadState);
    }

    static void switchStatus(GameDetailActivity activity, int viewState) {
        activity.showStatus(viewState);
    }

    // 结束加载状态
    static boolean resetLoading(GameDetailActivity activity) {
        activity.isLoading = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameId = getIntent().getStringExtra("game_detail_id");
        // An empty id finishes the page, but EventBus is still registered so that the
        // unconditional unregister in onDestroy has a matching registration.
        if (TextUtils.isEmpty(gameId)) {
            finish();
            EventBus.getDefault().register(this);
            return;
        }
        setContentView(R.layout.game_detail_activity);
        enterType = getIntent().getIntExtra("enter_type", 0);

        titleBar = findViewById(R.id.gda_title_bar);
        titleText = (TextView) findViewById(R.id.group_title_title_tv);
        statusView = (StatusView) findViewById(R.id.gda_state);
        listView = (NewMyListView) findViewById(R.id.gda_listview);
        listView.setOverScrollEnabled(false);
        floatView = findViewById(R.id.game_detail_folat_view);
        floatView.setVisibility(View.GONE);

        headImage = (ImageView) findViewById(R.id.folat_game_head);
        downloadNumText = (TextView) findViewById(R.id.folat_game_download_num_size);
        downloadStartLayout = (ViewGroup) findViewById(R.id.folat_game_download_start);
        progressWrap = findViewById(R.id.pbgg_v_wrap);
        progressBar = (ProgressBar) findViewById(R.id.pbgg_pb_progress);
        reservationButton = (TextView) findViewById(R.id.folat_game_reservation_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
        statusView.bindContentView(listView);

        floatView.setOnClickListener(new FloatClickListener(this));
        // 加载重试
        statusView.setOnRetryListener(new StatusRetryListener(this));

        // 重新加载
        statusView.setOnReloadListener(new StatusReloadListener(this));

        // 返回
        findViewById(R.id.group_title_back_iv).setOnClickListener(new BackClickListener(this));

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // 滚动监听
        listView.setScrollListener(new ScrollListener(this));

        downloadListener = new DownloadStateListener(this);

        progressWrap.setOnClickListener(new RetryClickListener(this));

        // 下载管理
        downloadManager = DownloadManager.getInstance(mActivity.getApplicationContext());
        // Added again in onResume and removed in onPause.
        downloadManager.addListener(downloadListener);

        // 判断有没有本地数据
        hasLocalInfo = GameRepository.getLocalStore().hasGameDetail(mActivity.getApplicationContext(), gameId);
        // The cached detail is read before the remote request so header, title and list can be
        // filled at once.
        if (hasLocalInfo) {
            gameInfo = GameRepository.getLocalStore().getGameDetail(mActivity.getApplicationContext(), gameId);
        }

        // 加载数据
        loadData(true, false);

        // Rows come from the cached GameInfo when present; otherwise the list starts empty.
        if (gameInfo == null) {
            dataList = new ArrayList();
        } else {
            dataList = ListItem.fromGameInfo(gameInfo);
        }
        titleBackground = new ColorDrawable(getResources().getColor(R.color.home_header_bar_bg));
        // Truncated to an int: a 1080 px wide screen gives 527.
        coverHeight = (int) (DisplayUtil.screenWidth * 0.48888);

        // 头像
        iconSize = getResources().getDimensionPixelOffset(R.dimen.dp_24);

        imageLoader = f_2.a();
        if (DisplayUtil.screenWidth <= 480) {
            imageSize = imageSize / 2;
        }
        if (DisplayUtil.screenHeight == 1280) {
            imageSize = imageSize - 2;
        }

        imageOptions = new e_2()
                .a(R.color.uil_failure).b(R.color.uil_failure).c(R.color.uil_failure)
                .a(new com.b.a.b.c.c(imageSize))
                .a(com.b.a.b.a.e.EXACTLY)
                .a(true).b()
                .a(Bitmap.Config.RGB_565).e();

        // 下拉刷新
        listView.initPullHeader();
        listView.setPullHeaderColor(R.color.color_eaeaea);
        listView.setPullMode(2);
        ViewUtil.setupPullRefresh(getApplicationContext(), titleBar, listView);

        // 初始化适配器
        adapter = new GameListAdapter(this, dataList, downloadManager);
        // The adapter is built over dataList, and later event handlers change dataList and then
        // call notifyDataSetChanged.
        listView.setListAdapter(adapter);
        listView.initFooter();

        // 初始化HEADERVIEW
        headerHolder = new HeaderHolder(mActivity, enterType, downloadManager);
        headerView = headerHolder.getView();
        // The header is added before bindGameInfo fills it; when no cached info exists
        // bindGameInfo hides the list instead.
        listView.addHeaderView(headerView);
        bindGameInfo();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadManager != null) {
            downloadManager.addListener(downloadListener);
        }
        // Registered on every resume and unregistered in onPause.
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.oblalio.group.installed.app.success");
            filter.addAction("com.oblalio.group.installing.game");
            registerReceiver(receiver, filter);
        }

        // Listener and receiver were detached while paused, so the header and the floating
        // download button re-read the download state here.
        if (headerHolder != null) {
            headerHolder.updateDownloadState(null);
            openDownloadPanel(null);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so the listener and the receiver are only active while the page is in
        // the foreground.
        if (downloadManager != null) {
            downloadManager.removeListener(downloadListener);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 绑定游戏信息
    final void bindGameInfo() {
        // Without game info nothing is bound and the list is hidden.
        if (gameInfo != null) {
            titleText.setText(gameInfo.getName());
            headerHolder.bindGameInfo(gameInfo);
            adapter.setGameInfo(gameInfo);

            String downloadSizeStr = gameInfo.getSize();
            String downloadNum = gameInfo.getDownloadCount();
            // The download count is prefixed only when it is non-empty, not "0", the status is 3
            // and the package is installed; for "12345" the text is the formatted count, "人下载    "
            // and the size, otherwise just the size.
            if (!TextUtils.isEmpty(downloadNum) && !"0".equals(downloadNum) && gameInfo.getStatus() == 3) {
                boolean isInstalled = NetworkUtil.isInstalled(gameInfo.getPackageName());
                if (isInstalled) {
                    downloadSizeStr = ViewUtil.formatDownloadCount(Integer.parseInt(downloadNum)) + "人下载    " + gameInfo.getSize();
                }
            }

            downloadNumText.setText(downloadSizeStr);
            // 图标
            String headImageUrl = DisplayUtil.buildImageUrl(gameInfo.getIconUrl(), iconSize, iconSize, 4);
            imageLoader.a(headImageUrl, headImage, imageOptions);
            // Binds the download button with no download state.
            openDownloadPanel(null);
            // Reset before the status checks so each bind starts from a hidden, enabled
            // reservation button.
            reservationButton.setVisibility(View.GONE);
            reservationButton.setEnabled(true);

            // Status 3 with the package installed shows the download/start layout; status 3
            // without the package falls to the last branch and hides both controls.
            if (gameInfo.getStatus() == 3 && NetworkUtil.isInstalled(gameInfo.getPackageName())) {
                downloadStartLayout.setVisibility(View.VISIBLE);
            } else {
                reservationButton.setVisibility(View.VISIBLE);
                downloadStartLayout.setVisibility(View.GONE);

                // Status 1 shows an active green reservation button with a click listener; status
                // 2 shows a grey "already reserved" button.
                if (gameInfo.getStatus() == 1) {
                    reservationButton.setText(R.string.game_reservation_txt);
                    reservationButton.setEnabled(true);
                    reservationButton.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
                    reservationButton.setTextColor(getResources().getColor(R.color.white));
                    // 预约
                    reservationButton.setOnClickListener(new ReservationClickListener(GameDetailActivity.this, gameInfo.getName(), gameInfo.getReservationInfo(), gameInfo.getGameId()));
                } else if (gameInfo.getStatus() == 2) {
                    reservationButton.setText(R.string.game_already_reservation_txt);
                    reservationButton.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
                    reservationButton.setTextColor(getResources().getColor(R.color.color_555555));
                } else {
                    reservationButton.setVisibility(View.GONE);
                    downloadStartLayout.setVisibility(View.GONE);
                }
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private void openDownloadPanel(DownloadState downloadState) {
        // Does nothing until gameInfo is known; otherwise it packs the game's id, title and
        // package with the given state into GameDownloadParams and binds the button inside
        // downloadStartLayout.
        if (gameInfo != null) {
            GameDownloadParams params = new GameDownloadParams();
            params.listener = downloadState;
            params.downloadManager = downloadManager;
            params.gameId = gameInfo.getGameId();
            params.title = gameInfo.getTitle();
            params.packageName = gameInfo.getPackageName();
            params.setContainer(downloadStartLayout);
            DownloadHelper.bindDownloadButton(this, params);
        }
    }

    // 加载详情
    final void loadData(boolean showLoading, final boolean refreshOnly) {
        // isLoading is set before the network check; on the request path it stays true until
        // resetLoading clears it.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // 没有可用网络
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            // Offline, a pull refresh just ends its animation, and the no-network screen appears
            // only for a visible load with no cached data; with cache the page stays as it is.
            if (refreshOnly) {
                listView.onRefreshComplete();
            } else if (showLoading && !hasLocalInfo) {
                showStatus(3);
            }
            isLoading = false;
            return;
        }

        // 显示正在加载
        if (showLoading && !hasLocalInfo) {
            // Example: opening a game with no cache and a network shows the loading state, while a
            // cached game goes straight to the request.
            showStatus(0);
        }

        // 加载详情
        GameRepository.getRemoteStore().loadGameDetail(
                mActivity,
                getIntent().getStringExtra("game_detail_id"),
                new GameDetailCallback(this, refreshOnly, showLoading)
        );
    }

    // 切换状态
    private void showStatus(int viewState) {
        // The list is always hidden first; codes are 0 loading, 1 error, 2 empty, 3 no network, 4
        // finished, and any other code only hides the list.
        listView.setVisibility(View.GONE);
        switch (viewState) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showError();
                break;
            case 2:
                statusView.showEmpty();
                break;
            case 3:
                statusView.showNoNetwork();
                break;
            case 4:
                statusView.showFinished();
                break;
            default:
                break;
        }
    }

    // 查找相关游戏区块的索引
    final int findRelatedSectionIndex() {
        // Returns the position of the first type-8 row in dataList, or -1 when there is none or
        // the list is empty.
        int index = 0;
        if (dataList != null && dataList.size() > 0) {
            for (Object obj : dataList) {
                ListItem item = (ListItem) obj;
                if (item != null && item.getType() == 8) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    final RelatedGameHolder findItemHolder(int position) {
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        // dataList positions are shifted past the list's header views; with one header, position 3
        // and first visible 2, child 2 is read, and off-screen rows give null.
        position += listView.getHeaderViewsCount();
        if ((position <= last) && (position >= first)) {
            Object holder = listView.getChildAt(position - first).getTag();
            if (holder instanceof RelatedGameHolder) {
                return ((RelatedGameHolder) holder);
            }
        }
        return null;
    }

    public void onEvent(MessageEvent event) {
        // Types 6 and 11 carry a news id; a matching type-6 row is removed, while a matching
        // type-2 row before it triggers a refresh-only reload instead.
        switch (event.getType()) {
            case 6:
            case 11: {
                String newsId = (String) event.getData();
                if (!TextUtils.isEmpty(newsId)) {
                    boolean isInList = false;
                    for (Object obj : dataList) {
                        ListItem item = (ListItem) obj;
                        if (null != item && item.getType() == 6 && newsId.equals(((GiftNewsItem) item.getData()
                                .get("type_gift_news_item_obj")).getId())) {
                            isInList = true;
                            // Leaving the for-each right after remove() keeps the iterator from
                            // throwing ConcurrentModificationException. Only the first type-6 item
                            // with that id is removed.
                            dataList.remove(item);
                            break;
                        } else if (null != item && item.getType() == 2) {
                            GiftNewsItem itemData = (GiftNewsItem) item.getData()
                                    .get("type_gift_news_item_obj");
                            if (newsId.equals(itemData.getId())) {
                                // Several matching type-2 rows result in one request, since the
                                // isLoading guard ignores calls made while a load is running.
                                loadData(false, true);
                            }
                        }
                    }
                    // The adapter and NewsManager are updated only when a row was actually
                    // removed.
                    if (isInList) {
                        adapter.notifyDataSetChanged();
                        NewsManager.getInstance().remove(mActivity, newsId);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    public void onEvent(SettingsEvent event) {
        // Only type-3 settings events carrying a gift item with a non-empty id are handled.
        if (null == event || event.getType() != 3) {
            return;
        }

        GiftNewsItem giftNewsItem = event.getGiftNewsItem();
        if (null == giftNewsItem || TextUtils.isEmpty(giftNewsItem.getId())) {
            return;
        }

        for (Object obj : dataList) {
            ListItem item = (ListItem) obj;
            if (null != item) {
                // A type-2 row keeps its own GiftNewsItem and copies only the state; a type-6 row
                // gets the event's item put into its data map. The loop stops at the first match
                // of either type.
                if (item.getType() == 2) {
                    GiftNewsItem itemData = (GiftNewsItem) item.getData()
                            .get("type_gift_news_item_obj");
                    if (giftNewsItem.getId().equals(itemData.getId())) {
                        itemData.setState(giftNewsItem.getState());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                } else if (item.getType() == 6) {
                    GiftNewsItem itemData = (GiftNewsItem) item.getData()
                            .get("type_gift_news_item_obj");
                    if (giftNewsItem.getId().equals(itemData.getId())) {
                        Map dataMap = item.getData();
                        dataMap.put("type_gift_news_item_obj", giftNewsItem);
                        item.setData(dataMap);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
