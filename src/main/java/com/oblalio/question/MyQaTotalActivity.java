/*
 * Shows the current user's list of answered questions: rows cached in the local database fill the
 * list first, then a paged network request replaces them with page one and appends later pages as
 * the list is scrolled to its end. onCreate needs initData before the database read because it
 * sets userId, and findView before that read because it hides statusView. The shared
 * listUserQaInfo is read by the adapter and changed by the network callbacks and by a
 * status-change broadcast, which edits matching rows in memory and in the database. Page-one
 * results are written back to the database on a worker thread.
 */
package com.oblalio.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.question.adapter.MyQaHistoryAdapter;
import com.oblalio.question.bean.UserQaInfoBean;
import com.oblalio.question.bean.UserQaTotalBean;
import com.oblalio.question.db.UserQaInfoDbUtil;
import com.oblalio.question.helper.QuestionHttpHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：我的问题回答汇总界面
 */
public class MyQaTotalActivity extends BaseActivity {
    /** title的返回键 */
    private ImageButton mTitleBackImgB;
    /** title的title */
    private TextView mTitleTitleTv;
    /** title的右侧按钮 */
    private FrameLayout mTitleOptionsFl;
    /** 回答问题总数 */
    private int anwserNumber = 0;
    /** 问题列表 */
    private NewMyListView mListview;
    /** 问题列表的adapter */
    private MyQaHistoryAdapter myQaHistoryAdapter;
    /** 回答问题列表 */
    private List<UserQaInfoBean> listUserQaInfo = new ArrayList<UserQaInfoBean>();
    /** 开始回答问题列表的页码 */
    private int pageSize = 1;
    /** 每一页回答问题的数量 */
    private int limit = 10;
    /** 是否正在加载中 */
    private boolean loading = false;
    /**
     * Cleared when a page returns fewer than limit rows so onLoadMore stops asking for pages, and
     * set again when a full page arrives.
     */
    private boolean mIsLoadingMore = true;
    /**
     * Filled by initData and used as the key for every database read, delete and insert, and for
     * the network request.
     */
    private String userId = "";
    /**
     * Runs the database rewrite from saveMyQaTotalInfo off the main thread, and is shut down in
     * onDestroy.
     */
    public ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
    /** 状态试图 */
    private StatusView statusView;
    private Resources rs;
    /**
     * Created afresh by initLoadingDialog on each manual reload and dismissed by loadingDismiss
     * when a first-page request ends.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myqatotal_activity);
        rs = getResources();
        // initData must run first because it fills userId, which both the database read and the
        // network request use.
        initData();
        findView();
        // Cached rows are loaded before setData so the list and the status view show them while
        // the network request is pending.
        getMyQaTotalDbData();
        setData();
        addClicker();
        // false marks a first-page load: on success it clears the cached rows before adding the
        // server's page.
        getMyQaTotalData(false);
        reigsterBroadCast();
    }

    /**
     * 方法说明：找到所有控件
     *
     * @return void
     */
    public void findView() {
        mTitleBackImgB = (ImageButton) findViewById(R.id.title_back_iv);
        mTitleTitleTv = (TextView) findViewById(R.id.title_title_tv);
        mTitleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
        mTitleOptionsFl.setVisibility(View.GONE);
        statusView = (StatusView) findViewById(R.id.loading_status_view);
        mListview = (NewMyListView) findViewById(R.id.listview);
    }

    /**
     * 方法说明：初始化数据
     *
     * @return void
     */
    public void initData() {
        // A count passed in the intent wins, and only when it is missing or 0 is the stored
        // profile's qaNumber parsed instead; a profile holding "12" gives a title count of 12.
        anwserNumber = getIntent().getIntExtra("anwserNumber", 0);
        if (anwserNumber == 0) {
            UserInfoBean u = UserInfoDbUtil.getUserInfo(this, UserInfoBean.getUserId(this));
            if (u != null) {
                anwserNumber = Integer.parseInt(u.getQaNumber());
            }
        }
        userId = UserInfoBean.getUserId(this);
    }

    /**
     * 方法说明：根据我的问题编号获取回答问题列表的数据库数据
     *
     * @return void
     */
    public void getMyQaTotalDbData() {
        // Reads the rows stored for this user under the same value 2 that saveMyQaTotalInfo
        // deletes and inserts with.
        List<UserQaInfoBean> listUserQaInfoData = UserQaInfoDbUtil.getListAnswerUserQaInfo(this,
                userId, 2);
        if (listUserQaInfoData != null && listUserQaInfoData.size() > 0) {
            listUserQaInfo.addAll(listUserQaInfoData);
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * 方法说明：设置数据结束
     *
     * @return void
     */
    @SuppressWarnings({ "deprecation" })
    public void setData() {
        mTitleTitleTv.setText(rs.getString(R.string.activity_answer_answers) + anwserNumber);
        if (listUserQaInfo != null && listUserQaInfo.size() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
        }
        // The adapter is given listUserQaInfo, which the callbacks later change in place before
        // calling notifyDataSetChanged.
        myQaHistoryAdapter = new MyQaHistoryAdapter(this, listUserQaInfo, "2");
        // Pull-to-refresh is turned off, which is why onRefresh below does nothing; only load-more
        // is handled.
        mListview.setIsRefresh(false);
        mListview.setAdapter(myQaHistoryAdapter);
        mListview.setMoreBackgroundColor(rs.getColor(R.color.color_eaeaea));
        mListview.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Both flags are needed: mIsLoadingMore stops paging after a short page, and
                // loading blocks a second request while one runs, so pageSize is not advanced
                // twice.
                if (mIsLoadingMore && !loading) {
                    loadMore();
                }
            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * 方法说明：注册更新问题列表状态广播接受者
     *
     * @return void
     */
    public void reigsterBroadCast() {
        // From Android 13 the receiver is registered as not exported so only broadcasts from this
        // app reach it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(changeMyQaTotalBroadCast, new IntentFilter("com.oblalio.group.question_status_changed"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(changeMyQaTotalBroadCast, new IntentFilter("com.oblalio.group.question_status_changed"));
        }
    }

    /**
     * 方法说明：注销更新问题列表状态广播接受者
     *
     * @return void
     */
    public void unReigsterBroadCast() {
        if (changeMyQaTotalBroadCast != null) {
            unregisterReceiver(changeMyQaTotalBroadCast);
        }
    }

    /**
     * 方法说明：修改问题列表状态
     *
     * @return void
     */
    BroadcastReceiver changeMyQaTotalBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // questionStatus 0 removes the row, 1 marks it solved and 2 stores commentStar as
                // its score; a missing extra counts as 1.
                int type = intent.getIntExtra("questionStatus", 1);
                String questionId = intent.getStringExtra("questionId");
                int size = listUserQaInfo != null ? listUserQaInfo.size() : 0;
                for (int i = 0; i < size; i++) {
                    // Only the first row with a matching id is changed; the break after it also
                    // stops the loop from indexing past the end once a removal has shrunk the
                    // list.
                    if (questionId != null && questionId.equals(listUserQaInfo.get(i).getQuestionsId())) {
                        if (type == 0) {
                            // 问题删除
                            listUserQaInfo.remove(i);
                            // Each in-memory change is mirrored in the database under value 2 so
                            // the cached list read on the next start agrees with it.
                            UserQaInfoDbUtil.deleteQuestionId(MyQaTotalActivity.this,
                                    questionId, 2);
                        } else if (type == 1) {
                            // 问题标记为已解决
                            listUserQaInfo.get(i).setSolveStatue(1);
                            UserQaInfoDbUtil.updateMyQaInfo(MyQaTotalActivity.this, listUserQaInfo.get(i),
                                    2);
                        } else if (type == 2) {
                            // 问题评论
                            int commtStar = intent.getIntExtra("commentStar", 0);
                            listUserQaInfo.get(i).setScore(commtStar);
                            UserQaInfoDbUtil.updateMyQaInfo(MyQaTotalActivity.this, listUserQaInfo.get(i),
                                    2);
                        }
                        break;
                    }
                }
                // The adapter is refreshed even when no row matched, which is harmless since the
                // list is unchanged then.
                if (myQaHistoryAdapter != null) {
                    myQaHistoryAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 方法说明：控件的点击事件
     *
     * @return void
     */
    public void addClicker() {
        mTitleBackImgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 加载数据异常时候的响应
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
        // 网络异常时候的响应
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
    }

    /**
     * 方法说明：加载更多
     *
     * @return void
     */
    public void loadMore() {
        // loading is set before the request so scroll events arriving meanwhile start no second
        // load; pageSize is advanced here and rolled back in onFailure, so a failed page 3 leaves
        // it at 2.
        loading = true;
        mListview.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
        pageSize++;
        getMyQaTotalData(true);
    }

    /**
     * 区域描述：初始化加载对话框
     *
     * @return void
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showProgress(rs.getString(R.string.loading_text));
    }

    /**
     * 区域描述：请求网络失败结束显示等待框
     *
     * @return void
     */
    private void loadingDismiss() {
        // Dismisses only a dialog that is showing, so a first-page result with no dialog open (the
        // load from onCreate) does nothing here.
        if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 方法说明：根据问题分类编号获取我的问题网络数据
     * @param isLoadMore 是否加载更多
     *
     * @return void
     */
    public void getMyQaTotalData(final boolean isLoadMore) {
        // Asks for page pageSize of limit rows for userId; the callback branches on isLoadMore
        // because a first-page load replaces the list and closes the dialog, while a load-more
        // only appends and releases the loading flag.
        QuestionHttpHelper.getUserQaInfo(MyQaTotalActivity.this, userId, "2",
                pageSize, limit, new AsyncTaskCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (!isLoadMore) {
                            loadingDismiss();
                            // The list is cleared only on success, so cached rows stay visible
                            // when the first request fails.
                            listUserQaInfo.clear();
                        } else {
                            loading = false;
                        }
                        statusView.setVisibility(View.GONE);
                        UserQaTotalBean userQaTotal = (UserQaTotalBean) object;
                        if (userQaTotal != null) {
                            if (userQaTotal.getMyQaInfo() != null) {
                                // The server's answer count replaces the one taken from the intent
                                // or the profile.
                                anwserNumber = userQaTotal.getMyQaInfo().getAnswerNumber();
                                mTitleTitleTv.setText(rs.getString(R.string.activity_answer_answers)
                                        + anwserNumber);
                            }
                            if (userQaTotal.getListUserQaInfo() != null) {
                                listUserQaInfo.addAll(userQaTotal.getListUserQaInfo());
                                myQaHistoryAdapter.notifyDataSetChanged();
                            }
                            int size = userQaTotal.getListUserQaInfo() != null ? userQaTotal
                                    .getListUserQaInfo().size() : 0;
                            if (listUserQaInfo != null && listUserQaInfo.size() > 0) {
                                // A full page (10 of limit 10) means more may follow and hides the
                                // footer; a short one such as 7 shows the no-more footer and stops
                                // paging.
                                if (size >= limit) {
                                    mIsLoadingMore = true;
                                    mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                } else {
                                    mIsLoadingMore = false;
                                    mListview.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                }
                            }
                            // Only the first page is stored, replacing the saved rows; later pages
                            // stay in memory only.
                            if (pageSize == 1) {
                                // 保存数据库数据
                                saveMyQaTotalInfo(userQaTotal.getListUserQaInfo());
                            }
                        }
                        // Runs after every success, so an empty first page with nothing cached
                        // shows the empty state.
                        empptyView();
                    }

                    @Override
                    public void onFailure(Object object) {
                        if (isLoadMore) {
                            loading = false;
                            // Undoes the increment from loadMore so the next scroll retries the
                            // same page.
                            pageSize--;
                            mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                        } else {
                            loadingDismiss();
                            // After a failed first load the error view appears only when nothing,
                            // not even cached data, is listed.
                            if (listUserQaInfo.size() == 0) {
                                localFail();
                            }
                        }
                    }
                });
    }

    /**
     * 方法说明：暂无数据显示
     *
     * @return void
     */
    public void empptyView() {
        int size = listUserQaInfo != null ? listUserQaInfo.size() : 0;
        if (size == 0) {
            statusView.showEmpty();
        }
    }

    /**
     * 区域描述：重新加载数据
     *
     * @return void
     */
    private void reLoadData() {
        // With no network only a toast is shown; otherwise a new request starts only when no
        // loading dialog is showing, so repeated taps during a reload do not stack requests.
        if (!c_helper.c_fun.is_network_ok(this)) {
            WemeDialogs.showToast(this, 0, 14, rs.getString(R.string.comm_error_no_network));
        } else if (loadingDialog == null
                || (loadingDialog != null && !loadingDialog.dialogIsShowIng())) {
            initLoadingDialog();
            getMyQaTotalData(false);
        }
    }

    /**
     * 方法说明：无网络和无数据显示
     *
     * @return void
     */
    public void localFail() {
        // Distinguishes a failed request on a working connection from having no connection at all.
        if (c_helper.c_fun.is_network_ok(this)) {
            statusView.showFailed();
        } else {
            statusView.showNetwork();
        }
    }

    /**
     * 方法说明：保存当前用户回答问题信息
     * @param listUserQaInfoData 回答问题列表数据
     *
     * @return void
     */
    public void saveMyQaTotalInfo(final List<UserQaInfoBean> listUserQaInfoData) {
        // No save is queued once the activity is finishing, since onDestroy shuts the executor
        // down.
        if (!isFinishing()) {
            mExecutorService.execute(new Runnable() {

                @Override
                public void run() {
                    // Deleting this user's stored rows before inserting keeps the cache to the
                    // newest first page instead of adding to older rows.
                    UserQaInfoDbUtil.deleteAnswer(MyQaTotalActivity.this, userId,
                            2);
                    UserQaInfoDbUtil.insert(MyQaTotalActivity.this, listUserQaInfoData,
                            2);
                }
            });
        }
    }

    /**
     * 方法说明：统计
     *
     * @return void
     */
    @Override
    protected void onResume() {
        super.onResume();
        //统计
        StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.N7700_MYQATOTAL, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExecutorService != null) {
            // shutdown lets an already queued save finish but accepts no new tasks.
            mExecutorService.shutdown();
        }
        // Pairs with the registration made in onCreate.
        unReigsterBroadCast();
    }
}
