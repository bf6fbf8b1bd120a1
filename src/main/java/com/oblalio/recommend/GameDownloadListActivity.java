/*
 * Shows a list of downloadable games for an entry type, starting from the locally stored list in
 * GameDownloadRepository and then requesting page 1 from GameRepository's remote store with a
 * DownloadListCallback. The status view covers the list while there is no local data, offering
 * loading, no-network, empty and error states. The download listener and the install broadcast
 * receiver are attached in onResume and detached in onPause. Static helpers map a game id to its
 * position in dataList and a position to its visible row holder.
 */
package com.oblalio.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.util.ConnectivityUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ViewUtil;
import com.oblalio.recommend.adapter.GameDownloadListAdapter;
import com.oblalio.recommend.adapter.holder.DownloadItemHolder;
import com.oblalio.recommend.data.GameDownloadRepository;
import com.oblalio.recommend.data.GameRepository;
import com.oblalio.recommend.data.model.RelatedGame;
import com.oblalio.recommend.download.DownloadManager;
import com.oblalio.recommend.download.listener.DownloadListener;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadListActivity extends BaseActivity {

    // 页面来源
    int enterType;
    private String titleName;
    private View titleLayout, backButton;
    private TextView titleText;
    StatusView statusView;
    NewMyListView listView;

    GameDownloadListAdapter adapter;
    /**
     * Page 1 with 25 items per page is what loadData requests; nothing here changes either value.
     */
    int page = 1;
    int pageSize = 25;
    List dataList = new ArrayList();
    /**
     * Computed once from the local list in onCreate; decides the initial loading state and whether
     * loadData shows the no-network state when offline.
     */
    boolean isEmpty = false;
    boolean isLoading = false;

    private BroadcastReceiver receiver = new DownloadReceiver(this);

    private DownloadManager downloadManager;
    private DownloadListener downloadListener;

    Handler handler = new DownloadListHandler(this, this);
    Activity activity;

    /**
     * Linear scan of dataList by game id; for ids [x, y, z] and id "z" the result is 2, and an
     * absent id gives -1.
     */
    static int findRelatedIndex(GameDownloadListActivity activity, String id) {
        int index = 0;
        if (activity.dataList != null && activity.dataList.size() > 0) {
            for (Object obj : activity.dataList) {
                RelatedGame item = (RelatedGame) obj;
                if (item != null && item.getId().equals(id)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    // 查找列表中可见的条目
    static DownloadItemHolder findItemHolder(GameDownloadListActivity activity, int position) {
        int first = activity.listView.getFirstVisiblePosition();
        int last = activity.listView.getLastVisiblePosition();
        // Adds the list's header views to the data position; with one header, position 4 and first
        // visible 3, child 2 is read, and rows off screen give null.
        int index = activity.listView.getHeaderViewsCount() + position;
        if (index <= last && index >= first) {
            Object tag = activity.listView.getChildAt(index - first).getTag();
            if (tag instanceof DownloadItemHolder) {
                return (DownloadItemHolder) tag;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.game_download_list_activity);

        Bundle bundle = getIntent().getExtras();
        // Falls back to entry type 2 when the extra is missing; the title is shown only when
        // non-empty.
        enterType = bundle.getInt("enter_type", 2);
        titleName = bundle.getString("title_name");

        downloadManager = DownloadManager.getInstance(activity.getApplicationContext());
        downloadManager.addListener(downloadListener);
        // Local data is loaded first so the list can show before the remote page arrives.
        dataList.addAll(GameDownloadRepository.getList(activity, enterType));
        isEmpty = dataList.size() > 0 ? false : true;

        titleLayout = findViewById(R.id.game_download_list_title_layout);
        backButton = findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        statusView = (StatusView) findViewById(R.id.gamelist_loading_status_view);
        listView = (NewMyListView) findViewById(R.id.id_lv_game_download_list);

        ViewUtil.setupPullRefresh(activity, titleLayout, listView);

        // 返回
        backButton.setOnClickListener(new ListBackClickListener(this));

        // 加载重试
        statusView.setOnRetryListener(new ListRetryListener(this));

        // 重新加载
        statusView.setOnReloadListener(new ListReloadListener(this));

        // 列表点击
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 滚动
        listView.setScrollListener(new ListScrollListener(this));

        downloadListener = new ListDownloadStateListener(this);

        if (!TextUtils.isEmpty(titleName)) {
            titleText.setText(titleName);
        }
        adapter = new GameDownloadListAdapter(activity, dataList, downloadManager);
        listView.setListAdapter(adapter);

        // With no local data the loading state replaces the list; otherwise the list shows at once
        // while the remote request runs.
        if (isEmpty) {
            showStatus(1);
            listView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.setOverScrollEnabled(false);
        listView.setPullMode(3);
        loadData();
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
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null) {
            downloadManager.removeListener(downloadListener);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    // 加载数据
    final void loadData() {
        // Offline with no local data shows the no-network state and sends nothing; offline with
        // local data still calls the remote loader.
        if (!ConnectivityUtil.isConnected(activity) && isEmpty) {
            showStatus(2);
            return;
        }

        // 加载数据
        GameRepository.getRemoteStore().loadDownloadList(activity, page, pageSize, enterType, new DownloadListCallback(this));
    }

    // 切换状态
    final void showStatus(int viewState) {
        // Codes here are 1 loading, 2 no network, 3 empty, 4 error; the status view is made
        // visible but the list's visibility is left to the caller.
        statusView.setVisibility(View.VISIBLE);
        switch (viewState) {
            case 1:
                statusView.showLoading();
                break;
            case 2:
                statusView.showNoNetwork();
                break;
            case 3:
                statusView.showEmpty();
                break;
            case 4:
                statusView.showError();
                break;
            default:
                break;
        }
    }
}
