/*
 * Shows a grid menu of float-window entries for one channel, with a sign-in tile kept at index 0,
 * and sends each tapped entry to a destination screen chosen by its goto type. init first fills
 * the grid from the locally stored menu for the channel, then asks the server for a fresh list.
 * The server list replaces the contents of the same list object, so the adapter keeps its backing
 * list. The sign-in tile's look and the refresh guard share mStatus, which signInLoading changes
 * only when the first item is a sign-in tile. A successful sign-in response is passed to
 * FloatHomeSignInHolder, which shows the reward panel.
 */
package com.oblalio.floatwindow.home;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.dbutil.FloatWindowMenuDbUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.view.FloatLoginFragment;
import com.oblalio.group.R;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.MyTaskHttpUtil;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatHomeFragment extends FloatBaseFragment {
    /**
     * Found in the activity layout, not in this fragment's view; it switches between loading,
     * content, failed and no-network screens around content_layout.
     */
    private StatusView mStatusView;
    /*sign in 弹窗*/
    private FloatHomeSignInHolder signInHolder;
    private GridView mGridView;
    /*数据集合*/
    private List<FloatMenuBean> mData;
    private FloatHomeAdapter mAdapter;
    /*频道id */
    private String mChannelId;
    /*签到*/
    private FloatMenuBean signMenuBean;

    /*签到状态*/
    private static final int SIGN_IN_LOADING = 0; //还没加载到数据
    /**
     * signInLoading stores the last state it applied in mStatus. refresh() skips requests while
     * mStatus is SIGN_IN_LOADING or SIGN_IN_ING. mStatus starts at SIGN_IN_LOADED, so the first
     * refresh can run.
     */
    private static final int SIGN_IN_LOADED = 1; //加载到数据 未点击状态
    private static final int SIGN_IN_ING = 2; // 签到中
    private static final int SIGN_IN_SUC = 3; //签到成功
    /*当前状态*/
    private int mStatus = SIGN_IN_LOADED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mChannelId stays null, which TextUtils.isEmpty treats as empty, so the
        // activity is finished.
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            mChannelId = mArguments.getString("com.oblalio.floatwindow.CHANNEL_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.float_home_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs both the inflated view and the activity, which are available here but not yet
        // in onCreate.
        if (!TextUtils.isEmpty(mChannelId))
            init();
        else
            getActivity().finish();
    }

    private void init() {
        mStatusView = (StatusView) getActivity().findViewById(R.id.status_view);
        mStatusView.setContentView(getView().findViewById(R.id.content_layout));
        mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        // Reload and retry both re-run the same server request; requestServerData decides which
        // status screen to show if it fails again.
        mStatusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestServerData();
            }
        });
        mStatusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestServerData();
            }
        });

        getView().findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.statisticsDataHelper(getActivity(), "9000", "9002", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                FloatEnterActivity.gotoFloatSerarchFragment(getActivity(), mChannelId, "");
            }
        });
        signInHolder = new FloatHomeSignInHolder(getActivity(), getView().findViewById(R.id.sign_in_layout));
        mGridView = (GridView) getView().findViewById(R.id.grid_view);

        // Cached menu for this channel, shown at once while the server request is in flight.
        mData = FloatWindowMenuDbUtil.getListFloatWindow(getActivity(), mChannelId);
        signMenuBean = FloatMenuBean.createSignInMenu(FloatHomeDataHelper.isSignIn(getActivity(), UserInfoBean.getUserId(getActivity())), false);
        // With an empty cache the loading screen is shown and an empty list is used, so the
        // adapter and the later clear/addAll have a non-null list. No sign-in tile is added here;
        // it appears only if the server list starts with one.
        if (mData == null || mData.isEmpty()) {
            mStatusView.showLoading();
            mData = new ArrayList<>();
        } else {
            // Index 0 matters because signInLoading only inspects the first item when changing the
            // tile's state.
            mData.add(0, signMenuBean);
            mStatusView.showContentView();
        }
        mAdapter = new FloatHomeAdapter(getActivity(), mData);
        mGridView.setAdapter(mAdapter);

        /*请求数据*/
        requestServerData();

        /*item的点击*/
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap first clears the red dot, in memory and in the database, then
                // dispatches on the goto type. Types not matched by the chain below only get the
                // red-dot clearing.
                FloatMenuBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    /*红点*/
                    if ("1".equals(bean.getFw_red_dot())) {
                        bean.setFw_red_dot("0");
                        FloatWindowMenuDbUtil.updateClearRedDot(getActivity().getApplicationContext(), bean.getFw_id());
                        mAdapter.notifyDataSetChanged();
                    }
                    /*跳转攻略*/
                    if ("11".equals(bean.getFw_goto_type())) {
                        // The strategy branch clears the stored red dot again, even when the item
                        // had none.
                        FloatWindowMenuDbUtil.updateClearRedDot(getActivity().getApplicationContext(), bean.getFw_id());
                        addStatistics("9006");
                        FloatEnterActivity.gotoStrategyFragment(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id());
                    }
                    /*跳转礼包*/
                    else if ("12".equals(bean.getFw_goto_type())) {
                        addStatistics("9008");
                        FloatEnterActivity.gotoFloatGift(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id());
                    }
                    /*跳转新鲜事*/
                    else if ("13".equals(bean.getFw_goto_type())) {
                        addStatistics("9007");
                        FloatEnterActivity.gotoFloatNew(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id());
                    }
                    /*webview*/
                    else if ("3".equals(bean.getFw_goto_type())) {
                        addStatistics("9009");
                        FloatEnterActivity.gotoFloatWebViewActivity(getActivity(), bean.getFw_channel_id(), bean.getFw_name(), bean.getFw_goto_args());
                    }
                    /*礼包详情*/
                    else if ("18".equals(bean.getFw_goto_type())) {
                        addStatistics("9009");
                        FloatEnterActivity.gotoFloatGiftDetail(getActivity(), bean.getUUID(), bean.getFw_server_id());
                    }
                    /*话题详情*/
                    else if ("2".equals(bean.getFw_goto_type())) {
                        addStatistics("9009");
                        // Types 2, 17 and 19 open the same topic detail screen and differ only in
                        // the numeric argument passed (1, 9 and 11).
                        FloatEnterActivity.gotoFloatTopicDetailActivity(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id(), bean.getUUID(), 1, bean.getFw_name());
                    }
                    else if ("17".equals(bean.getFw_goto_type())) {
                        addStatistics("9009");
                        FloatEnterActivity.gotoFloatTopicDetailActivity(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id(), bean.getUUID(), 9, bean.getFw_name());
                    }
                    else if ("19".equals(bean.getFw_goto_type())) {
                        addStatistics("9009");
                        FloatEnterActivity.gotoFloatTopicDetailActivity(getActivity(), bean.getFw_channel_id(), bean.getFw_server_id(), bean.getUUID(), 11, bean.getFw_name());
                    }
                    /*签到*/
                    else if ("-1".equals(bean.getFw_goto_type())) {
                        // The tile is disabled while loading, while signing in and after a
                        // successful sign-in, so taps in those states do nothing.
                        if (bean.isEnable()) {
                            signIn();
                        }
                    }
                }
            }
        });
        WeLog.i(TAG, "init");
    }

    /**
     * Applies one state to the sign-in tile at index 0 and records it in mStatus. If the list is
     * empty or the first item is not a sign-in tile, nothing changes, including mStatus.
     * SIGN_IN_LOADING disables the tile and clears its red dot but keeps its label; the other
     * states also set the label.
     */
    private void signInLoading(int status) {
        if (mData != null && !mData.isEmpty() && "-1".equals(mData.get(0).getFw_goto_type())) {
            switch (status) {
                case SIGN_IN_LOADING:
                    mData.get(0).setLoading(true);
                    mData.get(0).setEnable(false);
                    mData.get(0).setFw_red_dot("0");
                    break;
                case SIGN_IN_LOADED:
                    mData.get(0).setLoading(false);
                    mData.get(0).setEnable(true);
                    mData.get(0).setFw_name("签到");
                    break;
                case SIGN_IN_ING:
                    mData.get(0).setLoading(true);
                    mData.get(0).setEnable(false);
                    mData.get(0).setFw_name("签到中");
                    break;
                case SIGN_IN_SUC:
                    mData.get(0).setLoading(false);
                    mData.get(0).setEnable(false);
                    mData.get(0).setFw_name("签到成功");
                    break;
            }
            // Redraws the grid so the tile's new enabled state and label appear.
            mAdapter.notifyDataSetChanged();
            mStatus = status;
        }
    }

    /***
     * 不在加载或签到中时重新请求数据
     */
    public void refresh() {
        if (mStatus != SIGN_IN_LOADING && mStatus != SIGN_IN_ING)
            requestServerData();
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        refresh();
    }

    /**
     * True both before init has built the list and when the list has no items.
     */
    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    /***
     * 请求数据更新UI
     */
    private void requestServerData() {
        // Guarded because reload clicks and login changes can call this after the fragment is
        // detached.
        if (isAdded()) {
            if (c_helper.c_fun.is_network_ok(getActivity())) {
                // Remembered so a failed or empty response can put the tile back. For example, a
                // tile at SIGN_IN_SUC goes to loading and returns to SIGN_IN_SUC, not to a stuck
                // loading state.
                final int resetStatus = mStatus;
                signInLoading(SIGN_IN_LOADING);
                FloatHomeDataHelper.requestHomeFloatMenuData(getActivity(), mChannelId, new AsyncTaskCallback() {
                    @TargetApi(17)
                    @Override
                    public void onSuccess(Object object) {
                        // The result array holds at [1] the new menu list and at [2] a JSON string
                        // for the update dialog.
                        if (isAdded() && object instanceof Object[]) {
                            Object[] objs = (Object[]) object;
                            if (objs[0] != null) {
                                String swBack = (String) objs[0];
                            }
                            List<FloatMenuBean> data = (List<FloatMenuBean>) objs[1];
                            if (data != null) {
                                // The list is refilled in place rather than replaced, so mAdapter,
                                // which holds this list, sees the new items.
                                mData.clear();
                                mData.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                // The server's first item decides the tile state. If there is no
                                // sign-in tile, mStatus is set directly. signInLoading would leave
                                // an earlier SIGN_IN_LOADING in place, which would block refresh()
                                // from then on.
                                if (!data.isEmpty() && "-1".equals(data.get(0).getFw_goto_type())) {
                                    if (data.get(0).isSignIn()) {
                                        signInLoading(SIGN_IN_SUC);
                                    } else {
                                        signInLoading(SIGN_IN_LOADED);
                                    }
                                } else {
                                    mStatus = SIGN_IN_LOADED;
                                }
                            } else {
                                // A null list keeps the old items and restores the tile state
                                // captured before the request.
                                signInLoading(resetStatus);
                            }
                            mStatusView.showContentView();
                            /*刷新弹窗*/
                            String task = (String) objs[2];

                            // The menu is already shown at this point; a malformed dialog string
                            // is only logged.
                            try {
                                WemeDialogs.showUpdateProDialog(getActivity().getApplicationContext(), "exp_action_id_use_floatwindow", new JSONObject(task), null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @TargetApi(17)
                    @Override
                    public void onFailure(Object object) {
                        // The full failure screen appears only when there is nothing to show; with
                        // items present, a toast is shown over them.
                        if (isAdded()) {
                            signInLoading(resetStatus);
                            if (mData.isEmpty()) {
                                mStatusView.showFailed();
                            } else {
                                WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13,
                                        getResources().getString(R.string.comm_error_time_out));
                            }
                        }
                    }

                });
            } else {
                // The no-network case makes the same split: a full screen when empty, otherwise a
                // toast with the old items left in place.
                if (mData.isEmpty()) {
                    mStatusView.showNetwork();
                } else {
                    WemeDialogs.showToast(getActivity(), 0, 14, getResources().getString(R.string.comm_error_no_network));
                }
            }
        }
    }

    /**
     * Captures the current state, then shows the tile as signing in, which also disables it until
     * the request ends.
     */
    private void requestSignIn() {
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            final int resetStatus = mStatus;
            signInLoading(SIGN_IN_ING);
            MyTaskHttpUtil.dailyAttend(getActivity().getApplicationContext(), new HttpPostImpl(getActivity()) {
                @Override
                protected void onSuccess(String result, WeakReference<Context> weakReference, Application weApplication) {
                    super.onSuccess(result, weakReference, weApplication);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status field defaults to 0 and so is handled as success.
                        int status = jsonObject.optInt("status", 0);
                        if (status == 0) {
                            JSONObject content = jsonObject.optJSONObject("content");
                            if (content != null) {
                                // Task info in the response is passed on, and the daily attendance
                                // task is marked finished, before the UI is updated.
                                MessageHelper.ResolveTaskInfo(weApplication, content);
                            }
                            TaskDbUtil.finishDailyAttendTask(weApplication);
                            // The reward panel is shown only while the request's context is still
                            // alive.
                            if (weakReference.get() != null) {
                                signInHolder.show(jsonObject);
                            }
                            HomeGameDataHelper.updateSignStatus(weApplication, "1");/*签到*/
                            signInLoading(SIGN_IN_SUC);
                        } else if (status == -1) {
                            WemeDialogs.showToast(weApplication, 0, 13, jsonObject.optString("description"));
                            if ("2200.2".equals(jsonObject.optString("id"))) {
                                signInLoading(SIGN_IN_SUC);
                            } else {
                                signInLoading(resetStatus);
                            }
                        } else {
                            signInLoading(resetStatus);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response, including JSON parsing, takes
                        // the failure path, which restores the tile and shows the time-out toast.
                        onFailure(weakReference, weApplication);
                    }
                }


                @Override
                protected void onFailure(WeakReference<Context> weakReference, Application weApplication) {
                    super.onFailure(weakReference, weApplication);
                    // The tile is restored even when the fragment is detached; the toast needs
                    // both a live context and an attached fragment.
                    signInLoading(resetStatus);
                    if (weakReference.get() != null && isAdded()) {
                        WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13,
                                getResources().getString(R.string.comm_error_time_out));
                    }
                }
            });
        } else {
            // Without network, signInLoading is never called, so the tile keeps its current state.
            WemeDialogs.showToast(getActivity(), 0, 14, getResources().getString(R.string.comm_error_no_network));
        }
    }

    /**
     * A logged-out user is sent to the login screen; after login, onLoginStateChanged reloads the
     * menu.
     */
    private void signIn() {
        if (!LoginActivity.getLoginState(getActivity())) {
            FloatEnterActivity.gotoFloatLoginActivity(getActivity());
        } else {
            addStatistics("9001");
            requestSignIn();
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
        WeLog.i(TAG, "onLoginStateChanged");
        requestServerData();
    }

    @Override
    protected boolean changeWhenLoginStateChanged() {
        return true;
    }

    @Override
    protected String statisticsPageId() {
        return "9000";
    }

    /**
     * 回到顶部（FloatActivity 再点首页时）
     */
    public void backToTop() {
        // Returns quietly when there is no view, and scrolls only when the container is a
        // ScrollView.
        View scroll = getView() == null ? null : getView().findViewById(R.id.scroll_container);
        if (scroll instanceof ScrollView) {
            ((ScrollView) scroll).fullScroll(View.FOCUS_UP);
        }
    }

    /**
     * 登录页（FloatEnterActivity.gotoFloatLoginActivity 打开的）是否正盖在首页上
     */
    public boolean isShowingLogin() {
        // The login fragment is found by its class name used as tag; with no fragment manager, for
        // example when detached, the result is false.
        Fragment login = getFragmentManager() == null ? null : getFragmentManager().findFragmentByTag(FloatLoginFragment.class.getName());
        return login != null && login.isVisible();
    }
}
