/*
 * Shows one channel entry's post list, fetched from the server through aGetSpecialPostlist1214 in
 * pages of twenty, with a locally stored copy as fallback. onCreate checks the three intent ids,
 * wires the views, reads the stored posts and requests the first page. loadPosts schedules a
 * LoadPostsTask, and its LoadPostsCallback fills posts, rewrites the stored copy on a first page,
 * and switches between the list, the empty hint, the footer and the error layouts. Reaching the
 * list end goes through ScrollListener and ScrollHelper to request the next page, keyed by the
 * last post's uuid. The isLoading flag is set in loadPosts and cleared in the callback, so only
 * one request runs at a time.
 */
package com.oblalio.message.main;

import android.content.Intent;
import android.os.Bundle;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicAdapter;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.data.GroupData;
import com.oblalio.message.data.bean.PostBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper classes below keep a reference to this activity and read or write its package-visible
 * fields, or call its methods, so those fields are the page's shared state.
 */
public class GreatPostlistActivity extends BaseActivity {
    /**
     * Id of the current user, read in onCreate and sent with the count refresh in onRestart.
     */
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
    /**
     * Posts read from the local store when the page opens and converted like server results; they
     * are shown only when a first page fails while the list is still empty.
     */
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

    /**
     * True from loadPosts until the callback's finishLoad runs; while it is true, further
     * loadPosts and loadMore calls return at once.
     */
    boolean         isLoading;
    long            lastLoadTime;
    /**
     * Set from the size of the last page received; it is false until a page arrives, so loadMore
     * does nothing before the first success.
     */
    boolean         hasMore;
    /**
     * When set, the back key finishes the activity directly instead of taking the default path.
     */
    boolean         canFinish;

    /** 帖子列表适配器 */
    TopicAdapter adapter;
    /** 消息实体对象 */
    ChannelMessageDetail currentEntry;

    ScrollHelper    scrollHelper;
    LoadingDialog   loadingDialog;

    /* 供同包的回调类修改页面状态 */
    static boolean access$2500(GreatPostlistActivity activity) {
        // Sets canFinish and returns the value it assigned, for callers in the same package.
        activity.canFinish = true;
        return true;
    }

    static LoadingDialog access$5000(GreatPostlistActivity activity) {
        // Drops the dialog reference after a dismiss, so the next user-triggered load creates a
        // fresh dialog.
        activity.loadingDialog = null;
        return null;
    }

    static boolean access$5100(GreatPostlistActivity activity) {
        // Clears the in-flight flag; until this runs, every new load request is ignored.
        activity.isLoading = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The page needs all three ids; if any of them is missing or empty, the activity closes
        // before inflating a layout.
        Intent intent = this.getIntent();
        this.channelId = intent
                .getStringExtra("great_postlist_channel_id");
        this.serverHostId = intent
                .getStringExtra("great_postlist_server_hostid");
        this.entryId = intent
                .getStringExtra("great_postlist_entry_id");

        if (TextUtils.isEmpty(this.channelId)
                || TextUtils.isEmpty(this.serverHostId)
                || TextUtils.isEmpty(this.entryId)) {
            this.finish();
            return;
        }
        setContentView(R.layout.great_postlist_activity);
        this.userId = UserInfoBean.getUserId(this.mActivity);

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
        this.cachedPosts = toPostItems(this.mActivity, GroupData.getIGroupDb().getPosts(GreatPostlistActivity.this.mActivity, null, this.channelId, null, this.entryId));
        /* 精华列表(进度条,进度条标题,listview)处理 */
        this.listView = (MyListView) findViewById(R.id.great_postlist_list_ls);
        this.listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        this.footerView = LayoutInflater.from(this.mActivity).inflate(R.layout.more_data, null);
        this.footerProgress = this.footerView.findViewById(R.id.more_data_progress);
        this.footerNoMore = this.footerView.findViewById(R.id.more_no_bottom_linear);
        this.footerText = (TextView) this.footerView.findViewById(R.id.more_data_tv);
        // 设置动画
        this.loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A 0 to 360 degree turn about the view centre every 800 ms, repeated forever at linear
        // speed, gives the footer spinner a steady rotation.
        this.loadingAnimation.setDuration(800); // 设置动画时间
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);// 动画执行模式
        this.loadingAnimation.setRepeatMode(Animation.RESTART);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.footerProgress.startAnimation(this.loadingAnimation);

        // The footer is added before setAdapter because ListView before API 19 accepts footers
        // only before an adapter is set.
        this.listView.addFooterView(this.footerView);
        // The adapter receives the same posts list object that the callbacks later clear and
        // extend before calling notifyDataSetChanged.
        this.adapter = new TopicAdapter(this, this.posts, null,
                ChannelInfoDbUtil.getChannelInfo(this.mActivity, this.channelId), MsgConstants.MSG_SORT_TYPE_NORMAL);
        this.listView.setAdapter(this.adapter);
        this.scrollHelper = new ScrollHelper(this);
        this.listView.setOnRefreshListener(new ScrollListener(GreatPostlistActivity.this));
        // Only the loading text shows until the first result decides between the list and the
        // empty hint.
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // Initial request: cursor "0" and flag "1", which equals FLAG_FIRST, make the callback
        // treat the result as a first page; no progress dialog is shown.
        loadPosts("0", "1", false, false);
    }

    /**
     * Starts a load only when none is running, and clears error layouts left by an earlier
     * failure.
     */
    public final synchronized void loadPosts(String postTime, String firOrLast, boolean isFrist,
            boolean loadByUser) {
        // A second call during a load is dropped, not queued.
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        if (this.noNetworkLayout.getVisibility() == View.VISIBLE) {
            this.noNetworkLayout.setVisibility(View.GONE);
        }
        if (this.loadFailLayout.getVisibility() == View.VISIBLE) {
            this.loadFailLayout.setVisibility(View.GONE);
        }
        // A progress dialog appears only for user-triggered loads, that is, the retry buttons.
        if (loadByUser) {
            this.loadingDialog = new LoadingDialog(this.mActivity);
            this.loadingDialog.showProgress(this.getString(R.string.load_refreshing));
        }
        // The request runs 500 ms later from the list's message queue, so LoadPostsTask starts on
        // the main thread.
        this.listView.postDelayed(
                new LoadPostsTask(this, postTime, firOrLast, isFrist, loadByUser),
                500L);
    }

    /**
     * Wraps each PostBean in a ChannelMessageMain whose main message is the detail parsed by the
     * group store; order is kept, and an empty input gives an empty list.
     */
    static List toPostItems(Context context, List posts) {
        List result = new ArrayList();
        for (PostBean data : (List<PostBean>) posts) {
            ChannelMessageMain item = new ChannelMessageMain();
            item.setChannelMainMsg(GroupData.getIGroupDb().parsePost2MsgDetail(context, data));
            result.add(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsUtil.statisticsDataHelper(this.mActivity, StatisticsConstant.GREAT_POST_LIST_4800,
                AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a set currentEntry is refreshed; its counts are fetched again each time the page
        // comes back to the foreground.
        if (this.currentEntry != null) {
            MessageHttpHelper.getSingleMainMsgScanLoveReplynums(this.mActivity, this.serverHostId,
                    this.currentEntry.getMainUuid(), this.userId, new RefreshCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        if (this.canFinish) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /** 每页精华帖数 */
    static final int PAGE_SIZE = 20;
    /** 1214 的 flag：第一页 / 下一页 */
    static final String FLAG_FIRST = "1";
    /**
     * FLAG_NEXT is sent with the last listed post's uuid when paging; only FLAG_FIRST makes
     * LoadPostsTask mark a result as a first page.
     */
    static final String FLAG_NEXT = "2";

    /** 底部状态：加载中、无更多、隐藏 */
    final void showFooter(int state) {
        // VISIBLE_LOADING shows the spinner and text, VISIBLE_NO_MORE shows only the end marker,
        // and any other state, such as VISIBLE_GONE, hides all three.
        this.footerProgress.setVisibility(state == NewMyListView.VISIBLE_LOADING ? View.VISIBLE : View.GONE);
        this.footerText.setVisibility(state == NewMyListView.VISIBLE_LOADING ? View.VISIBLE : View.GONE);
        this.footerNoMore.setVisibility(state == NewMyListView.VISIBLE_NO_MORE ? View.VISIBLE : View.GONE);
    }

    /** 一次加载结束后的界面：列表有数据时显示列表，否则显示无数据提示 */
    final void showPosts() {
        // The loading text is hidden here; the empty hint appears only when nothing, not even
        // cached posts, was added to the list.
        this.loadingView.setVisibility(View.GONE);
        if (this.posts.isEmpty()) {
            this.listView.setVisibility(View.GONE);
            this.noHintView.setVisibility(View.VISIBLE);
        } else {
            this.noHintView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        this.adapter.notifyDataSetChanged();
    }

    /** 返回 */
    static class BackClickListener implements View.OnClickListener {
        private final GreatPostlistActivity activity;

        BackClickListener(GreatPostlistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 无网络界面的重试：重新加载第一页 */
    static class NetworkRetryListener implements View.OnClickListener {
        private final GreatPostlistActivity activity;

        NetworkRetryListener(GreatPostlistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A retry is a user action on the first page: cursor "0", FLAG_FIRST and a progress
            // dialog.
            activity.loadPosts("0", FLAG_FIRST, true, true);
        }
    }

    /** 加载失败界面的重试：重新加载第一页 */
    static class LoadFailListener extends NetworkRetryListener {
        /**
         * Inherits onClick unchanged, so the load-failure button retries the first page just as
         * the no-network button does.
         */
        LoadFailListener(GreatPostlistActivity activity) {
            super(activity);
        }
    }

    /** 滑到底部时加载下一页：以最后一条精华帖为起点 */
    static class ScrollHelper {
        private final GreatPostlistActivity activity;

        ScrollHelper(GreatPostlistActivity activity) {
            this.activity = activity;
        }

        void loadMore() {
            // No request is made when the last page was short, when a load is running, or when the
            // list is empty and there is no last post to page from.
            if (!activity.hasMore || activity.isLoading || activity.posts.isEmpty()) {
                return;
            }
            // The last item's main uuid becomes the cursor; for example, after two full pages the
            // uuid of item 40 is sent with FLAG_NEXT.
            ChannelMessageMain last = (ChannelMessageMain) activity.posts.get(activity.posts.size() - 1);
            // The footer spinner shows before the request, and the callback replaces it with the
            // hidden or no-more state.
            activity.showFooter(NewMyListView.VISIBLE_LOADING);
            activity.loadPosts(last.getChannelMainMsg().getMainUuid(), FLAG_NEXT, false, false);
        }
    }

    /** 列表的上拉加载 */
    static class ScrollListener extends NewMyListView.SimpleOnRefreshListener {
        private final GreatPostlistActivity activity;

        ScrollListener(GreatPostlistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            activity.scrollHelper.loadMore();
        }
    }

    /** 向服务器取一页精华帖（1214） */
    static class LoadPostsTask implements Runnable {
        private final GreatPostlistActivity activity;
        private final String postTime;
        private final String firOrLast;
        private final boolean isFrist;
        private final boolean loadByUser;

        LoadPostsTask(GreatPostlistActivity activity, String postTime, String firOrLast, boolean isFrist,
                boolean loadByUser) {
            this.activity = activity;
            this.postTime = postTime;
            this.firOrLast = firOrLast;
            this.isFrist = isFrist;
            this.loadByUser = loadByUser;
        }

        @Override
        public void run() {
            // Records when the request went out.
            activity.lastLoadTime = System.currentTimeMillis();
            // Only firOrLast decides the callback's first-page handling: "1" gives a first page,
            // and any other value appends.
            GroupData.getIGroupHttp().aGetSpecialPostlist1214(activity, activity.serverHostId, activity.channelId,
                    postTime, PAGE_SIZE, activity.entryId, firOrLast,
                    new LoadPostsCallback(activity, FLAG_FIRST.equals(firOrLast)));
        }
    }

    /** 精华帖加载结果：第一页替换列表并更新缓存，下一页追加 */
    static class LoadPostsCallback implements AsyncTaskCallback {
        private final GreatPostlistActivity activity;
        private final boolean firstPage;

        LoadPostsCallback(GreatPostlistActivity activity, boolean firstPage) {
            this.activity = activity;
            this.firstPage = firstPage;
        }

        /**
         * Runs before any list change on both outcomes, so the dialog closes and new loads are
         * accepted again.
         */
        private void finishLoad() {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                access$5000(activity);
            }
            access$5100(activity);
        }

        @Override
        public void onSuccess(Object object) {
            // If the activity is finishing, the result is dropped and finishLoad is skipped, so no
            // view is touched during shutdown.
            if (activity.isFinishing()) {
                return;
            }
            finishLoad();
            List<PostBean> postBeans = (List<PostBean>) object;
            if (firstPage) {
                activity.posts.clear();
                // A first page replaces both the list and the stored copy; stored posts for this
                // channel and entry are deleted before the new ones are saved, so cachedPosts on
                // the next open matches this page.
                GroupData.getIGroupDb().deletePosts(activity, null, activity.channelId, null, activity.entryId);
                GroupData.getIGroupDb().savePosts(activity, postBeans);
            }
            activity.posts.addAll(toPostItems(activity, postBeans));
            // Example: a page of 20 posts sets hasMore and hides the footer so scrolling can load
            // again, while a page of 7 clears hasMore and shows the no-more marker.
            activity.hasMore = postBeans.size() >= PAGE_SIZE;
            activity.showFooter(activity.hasMore ? NewMyListView.VISIBLE_GONE : NewMyListView.VISIBLE_NO_MORE);
            activity.showPosts();
        }

        @Override
        public void onFailure(Object object) {
            if (activity.isFinishing()) {
                return;
            }
            // The footer spinner is hidden, and the callback's object, if any, is shown as a
            // toast.
            finishLoad();
            activity.showFooter(NewMyListView.VISIBLE_GONE);
            if (object != null) {
                WemeDialogs.showToast(activity, object.toString());
            }
            // When earlier pages are already listed, a failure only ends the load and the list
            // stays as it is.
            if (!activity.posts.isEmpty()) {
                return;
            }
            // 第一页失败：有缓存时显示缓存，否则显示无网络或加载失败
            if (activity.cachedPosts != null && !activity.cachedPosts.isEmpty()) {
                // Cached posts fill the list only while it is empty; a later successful first page
                // clears them and puts server results in their place.
                activity.posts.addAll(activity.cachedPosts);
                activity.showPosts();
                return;
            }
            activity.loadingView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
            // With no list to show, the layout depends on c_helper.c_fun.is_network_ok:
            // load-failed when it returns true, no-network otherwise, and loadPosts hides both
            // again on retry.
            if (c_helper.c_fun.is_network_ok(activity)) {
                activity.loadFailLayout.setVisibility(View.VISIBLE);
            } else {
                activity.noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 从帖子返回时更新这条精华帖的浏览、喜欢、回复与点赞数 */
    static class RefreshCallback implements AsyncTaskCallback {
        private final GreatPostlistActivity activity;

        RefreshCallback(GreatPostlistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object object) {
            ChannelMessageDetail entry = activity.currentEntry;
            // Results that arrive after currentEntry is cleared, or that are of another type, are
            // ignored.
            if (entry == null || !(object instanceof ReplyScanNumsBean)) {
                return;
            }
            ReplyScanNumsBean nums = (ReplyScanNumsBean) object;
            // The four counts are written into currentEntry in place, and the adapter is told to
            // redraw its rows.
            entry.setScanNums(nums.getScanNum());
            entry.setLoveNums(nums.getLoveNum());
            entry.setReplyNums(nums.getReplyNum());
            entry.setPraiseNums(nums.getPraiseNum());
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Object object) {
        }
    }
}
