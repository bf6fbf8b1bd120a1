package com.oblalio.message.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.CommConstants;
import com.oblalio.comm.account.AccountManager;
import com.oblalio.group.R;
import com.oblalio.message.main.adapter.PostListAdapter;
import com.oblalio.message.model.PostData;
import com.oblalio.message.model.PostEntry;
import com.oblalio.message.model.PostItem;
import com.oblalio.message.service.MessageApi;
import com.oblalio.message.service.PostConverter;
import com.oblalio.message.storage.MessageManager;
import com.oblalio.message.util.PostConstants;
import com.oblalio.settings.stats.SettingsTracker;
import com.oblalio.statistics.StatisticsKeys;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class GreatPostlistActivity extends BaseActivity {
    private String  userId;
    String          channelId;
    String          serverHostId;
    String          entryId;

    /** 无网络提示界面 */
    View            noNetworkLayout;
    private View    networkButton;
    /** 加载中提示信息 */
    View            loadingView;
    /** 加载失败提示界面 */
    View            loadFailLayout;
    private View    loadFailButton;
    /** 加载无数据提示界面 */
    View            noHintView;
    /** 精华消息 */
    List            posts;
    List            cachedPosts;
    /** 精华消息列表 */
    MyListView      listView;
    View            footerView;
    /** 底部进度条 */
    View            footerProgress;
    /** 无更多精华帖子提示 */
    View            footerNoMore;
    TextView        footerText;
    /** 加载精华帖子动画 */
    RotateAnimation loadingAnimation;

    boolean         isLoading;
    long            lastLoadTime;
    boolean         hasMore;
    boolean         canFinish;

    /** 帖子列表适配器 */
    PostListAdapter adapter;
    /** 消息实体对象 */
    PostEntry       currentEntry;

    ScrollHelper    scrollHelper;
    LoadingDialog   loadingDialog;

    /* 供同包的回调类修改页面状态 */
    static boolean access$2500(GreatPostlistActivity activity) {
        // Once set, a back press calls finish() directly instead of the default back handling.
        activity.canFinish = true;
        return true;
    }

    static LoadingDialog access$5000(GreatPostlistActivity activity) {
        // Drops the dialog reference; the return value is always null.
        activity.loadingDialog = null;
        return null;
    }

    static boolean access$5100(GreatPostlistActivity activity) {
        // Releases the loadPosts guard so that the next load request can start; it always returns
        // false.
        activity.isLoading = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.channelId = intent
                .getStringExtra("great_postlist_channel_id");
        this.serverHostId = intent
                .getStringExtra("great_postlist_server_hostid");
        this.entryId = intent
                .getStringExtra("great_postlist_entry_id");

        // All three extras are required. If any is missing or empty, the screen closes before any
        // view field is set.
        if (TextUtils.isEmpty(this.channelId)
                || TextUtils.isEmpty(this.serverHostId)
                || TextUtils.isEmpty(this.entryId)) {
            this.finish();
            return;
        }
        setContentView(R.layout.great_postlist_activity);
        this.userId = AccountManager.getUserId(this.mActivity);

        findViewById(R.id.title_back_iv).setOnClickListener(
                new BackClickListener(GreatPostlistActivity.this));
        TextView tv = (TextView) findViewById(R.id.title_title_tv);
        tv.setText(R.string.channel_head_tab_tv_great);
        /* 隐藏标题栏右侧选项 */
        findViewById(R.id.title_options_fl).setVisibility(View.GONE);
        /* 无网络页面处理 */
        this.noNetworkLayout = findViewById(R.id.great_postlist_no_network_ll);
        this.networkButton = findViewById(R.id.great_postlist_network_btn);
        this.networkButton
                .setOnClickListener(new NetworkRetryListener(GreatPostlistActivity.this));
        this.loadingView = findViewById(R.id.great_postlist_loading_tv);
        this.loadFailLayout = findViewById(R.id.great_postlist_loading_fail_ll);
        this.loadFailButton = findViewById(R.id.great_postlist_loading_fail_btn);
        this.loadFailButton.setOnClickListener(new LoadFailListener(GreatPostlistActivity.this));
        this.noHintView = findViewById(R.id.great_postlist_no_hint_tv);
        /* listview帖子精华列表数据加载对象 */
        this.posts = new ArrayList();
        /* 读取缓存的精华 */
        this.cachedPosts = toPostItems(MessageManager.getCache().getPosts(GreatPostlistActivity.this.mActivity, this.channelId, PostConstants.TYPE_GREAT));
        /* 精华列表(进度条,进度条标题,listview)处理 */
        this.listView = (MyListView) findViewById(R.id.great_postlist_list_ls);
        this.listView.setCacheColor(this.getResources().getColor(R.color.transparent));
        this.footerView = LayoutInflater.from(this.mActivity).inflate(R.layout.more_data, null);
        this.footerProgress = this.footerView.findViewById(R.id.more_data_progress);
        this.footerNoMore = this.footerView.findViewById(R.id.more_no_bottom_linear);
        this.footerText = (TextView) this.footerView.findViewById(R.id.more_data_tv);
        // 设置动画
        this.loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The spinner makes one full turn every 800 ms at constant speed and repeats until
        // stopped.
        this.loadingAnimation.setDuration(800); // 设置动画时间
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);// 动画执行模式
        this.loadingAnimation.setRepeatMode(Animation.RESTART);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        // The animation is started once here, so the footer spinner keeps turning whenever it is
        // visible.
        this.footerProgress.startAnimation(this.loadingAnimation);

        this.listView.addFooterView(this.footerView);
        this.adapter = new PostListAdapter(this, this.posts, "ChannelMainList",
                StatisticsKeys.GREAT_POSTLIST_SOURCE);
        this.listView.setListAdapter(this.adapter);
        this.scrollHelper = new ScrollHelper(this, (byte) 0);
        this.listView.setScrollListener(new ScrollListener(GreatPostlistActivity.this));
        // The list stays hidden and the loading text stays shown until the first load reports
        // back.
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // The first load uses post time "0" and "1". It is not user-initiated, so no dialog is
        // shown.
        loadPosts("0", "1", false, false);
    }

    /**
     * Only one load runs at a time. A call made while isLoading is true is dropped, not queued.
     * The flag is cleared through access$5100. The actual fetch is posted to run 500 ms later on
     * the list's UI thread. A dialog is shown only when loadByUser is true.
     */
    public final synchronized void loadPosts(String postTime, String firOrLast, boolean isFrist,
            boolean loadByUser) {
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        // A retry clears any earlier no-network or load-failure screen before the new attempt.
        if (this.noNetworkLayout.getVisibility() == View.VISIBLE) {
            this.noNetworkLayout.setVisibility(View.GONE);
        }
        if (this.loadFailLayout.getVisibility() == View.VISIBLE) {
            this.loadFailLayout.setVisibility(View.GONE);
        }
        if (loadByUser) {
            this.loadingDialog = new LoadingDialog(this.mActivity);
            this.loadingDialog.show(this.getString(R.string.load_refreshing));
        }
        this.listView.postDelayed(
                new LoadPostsTask(this, postTime, firOrLast, isFrist, loadByUser),
                500L);
    }

    /**
     * Keeps the input order and gives an empty list for empty input. A null list throws
     * NullPointerException. An element that is not a PostData throws ClassCastException.
     */
    static List toPostItems(List posts) {
        List result = new ArrayList();
        for (PostData data : (List<PostData>) posts) {
            PostItem item = new PostItem();
            item.setContent(PostConverter.convert(data));
            result.add(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SettingsTracker.track(this.mActivity, CommConstants.STAT_CATEGORY,
                StatisticsKeys.GREAT_POSTLIST_PAGE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-fetches the post last opened from this list when the user returns. Nothing happens if
        // no post was opened.
        if (this.currentEntry != null) {
            MessageApi.refreshPost(this.currentEntry.getPostId(), this.currentEntry.getChannelId(),
                    this.userId, new RefreshCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        // canFinish bypasses the default back handling.
        if (this.canFinish) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }
}
