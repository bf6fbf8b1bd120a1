/*
 * Shows the screen where the current user turns on answering for one channel. onCreate loads the
 * local user and channel from the database; if either is missing the screen closes. Otherwise it
 * shows the profile, the cached answer stats and the channel's question types, then refreshes the
 * stats from the server. Picking at least one type enables submit. Submit sends the picked type
 * ids through AnswerHttpUtil.configAnswerSetting; on success it writes the open status and checked
 * types to the channelInfo table, sends a broadcast, opens GrabOrderActivity and finishes. The
 * fields myself, channel and stats are shared by the view setup, the server callbacks and the
 * click handlers.
 */
package com.oblalio.question.answer;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.UserInfoUtils;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.question.GrabOrderActivity;
import com.oblalio.question.adapter.ChannelQuestionTypeAdapter;
import com.oblalio.question.bean.AnswererStats;
import com.oblalio.question.review.StarView;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.view.ChoiceGridView;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the multi-choice listener of the category grid.
 */
public class AnswerSettingActivity extends BaseFragmentActivity
        implements View.OnClickListener, ChoiceGridView.OnMultiChoiceListener {

    /**
     * 生命周期会回调，此时不应该重启Activity
     */
    public static final String ACTION_RESTART = "com.oblalio.question.answer.AnswerSettingActivity.ACTION_RESTART";

    private View dot;
    private ImageView avatar;
    private ImageView cover; // cover background image
    private TextView nickname; // 昵称
    private TextView numOfDuomi;
    private TextView numOfAnswers;
    private MedalTagsView icon; // 勋章
    private StarView rating; // 多米打分结果
    private ChoiceGridView category; // 多米称号

    private Button submit; // 开始接单

    private UserInfoBean myself; // 自己
    /**
     * Starts from the copy cached in the local user row; a successful stats request replaces it.
     */
    private AnswererStats stats;
    private ChannelBean channel;
    private DisplayImageOptions avatarOptions, coverOptions;
    /**
     * Built on first use in showDashangRules and reused after that.
     */
    private RewardDialog dialog;
    /**
     * Shown while the configuration request is running and dismissed on each outcome that reaches
     * a handler.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_setting);
        // The order matters: initView and showByUser read channel and myself, which initData sets,
        // and showAnswererStats needs the views that initView finds.
        if (initData(getIntent())) {
            initView();
            registerListener();
            showByUser();
            showAnswererStats();
            getServerData();
        } else {
            // No local user row or no matching channel, so there is nothing to configure.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.statisticsDataHelper(this, "7500", AppDefine.NA, AppDefine.NA,
                AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With the default of true, a plain relaunch intent replaces this instance.
        boolean restart = intent.getBooleanExtra(ACTION_RESTART, true);
        if (restart) {
            if (intent.hasExtra("com.oblalio.duoduo.KEY_CHANNEL_ID")) {
                String channelId = intent.getStringExtra("com.oblalio.duoduo.KEY_CHANNEL_ID");
                if (!TextUtils.isEmpty(channelId)) {
                    // Opens a fresh configuration screen for the new channel; if the id is absent
                    // or empty, the screen only closes.
                    QuestionActivityEntry.enterConfigAnswerActivity(this, channelId);
                }
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the custom transition animations when the screen is torn down.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void getServerData() {
        // HttpPostImpl hands back weak references, so the callback can tell whether this screen
        // still exists when the reply comes in.
        AnswerHttpUtil.getAnswerStats(this, UserInfoBean.getUserId(getApplication()), new HttpPostImpl(this) {

            @Override
            protected void onFailure(WeakReference<Context> contentWeakReference, Application applicationWeakReference) {
                super.onFailure(contentWeakReference, applicationWeakReference);
            }

            @Override
            protected void onSuccess(String str_ok, WeakReference<Context> contentWeakReference,
                                     Application applicationWeakReference) {
                super.onSuccess(str_ok, contentWeakReference, applicationWeakReference);

                try {

                    JSONObject json = new JSONObject(str_ok);
                    // A reply without a status field is treated as success (status 0).
                    int status = json.optInt("status", 0);
                    if (status == 0) {

                        // Saved to the database before checking whether the screen is alive, so
                        // the cache is updated even after the user has left.
                        saveAnswererStats(json.optString("content"), applicationWeakReference);

                        // Views are touched only while the activity is still referenced.
                        if (contentWeakReference.get() != null) {
                            showAnswererStats();
                        }


                    } else if (status == -1) {
                        //获取评分失败
                        //显示Toast
                        WemeDialogs.showToast(applicationWeakReference, 0, 13,
                                json.optString("description"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        );

    }


    /**
     * Parses the stats JSON, keeps it in the stats field and caches the raw text in the user_info
     * row. Returns true only when a row was updated.
     */
    protected boolean saveAnswererStats(String result, Application applicationWeakReference) {
        /**
         * {
         "userid": "1234",
         "total_answers": "48",                    //总回答数
         "duomi": "292",                           //总多米
         "score": "2",                             //评分
         "look_red_dot": "2"                       //小红点
         "answer_config": "1"                     // 大神设置的配置的状态 1：未配置或关闭配置或配置接口失败 2：配置成功
         "pay": "1"                                //支付配置状态 1：未配置或关闭配置或配置接口失败 2：配置成功
         }
         */
        boolean updateOk = false;
        // The field is overwritten even when parsing yields null; showAnswererStats then shows
        // nothing new.
        stats = AnswererStats.fromJson(result);
        if (null != stats) {

            ContentValues values = new ContentValues();
            values.put("answer_stats_json", result);
            SqlHelper dbCreate = SqlHelper.db_create(applicationWeakReference);
            SQLiteDatabase database = dbCreate.getReadableDatabase();
            // Targets the row of the user id taken from the parsed stats. The raw JSON is stored
            // as is, so the user bean can rebuild stats from it later.
            int update = database.update("user_info", values, "user_id=?", new String[]{stats.userId});
            updateOk = update > 0;
        } else {
            updateOk = false;
        }

        return updateOk;
    }

    protected void showAnswererStats() {
        if (null != stats) {
            // Does nothing when stats is null, which keeps the layout defaults.
            rating.setSelect((float) stats.score);
            numOfAnswers.setText(String.valueOf(stats.totalAnswers));
            numOfDuomi.setText(String.valueOf(stats.duomi));
            dot.setVisibility(stats.redDot ? View.VISIBLE : View.GONE);
            // The rules panel is clickable only after configuration is done; showDashangRules
            // checks configStatus again anyway.
            findViewById(R.id.container_dashang).setClickable(stats.configStatus);
        }
    }

    private boolean initData(Intent intent) {
        boolean result = false;
        // Both the user and the channel come only from local tables; no network call happens here.
        myself = UserInfoDbUtil.getUserInfo(getApplication(), UserInfoBean.getUserId(getApplication()));
        if (null != myself) {
            if (intent.hasExtra("com.oblalio.duoduo.KEY_CHANNEL_ID")) {
                String channelId = intent.getStringExtra("com.oblalio.duoduo.KEY_CHANNEL_ID");

                channel = ChannelInfoDbUtil.getChannelInfo(getApplication(), channelId,
                        UserInfoBean.getUserId(getApplication()));
                //社群不为空
                if (null != channel) {
                    result = true;
                    // 读取本地保存的评分数据，用于展示
                    stats = getAnswererStats();
                }
            }
        }

        // True only when the intent carried a channel id and both the user and channel rows exist.
        return result;
    }

    /**
     * 从本地用户信息获取评分结果，多米，回答数
     */
    private AnswererStats getAnswererStats() {
        // Reads the stats cached in the user row; this may be null before the first successful
        // stats request.
        return myself.getAnswererStats();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.activity_answer_title);
        findViewById(R.id.title_back_iv).setOnClickListener(this);
        /* 小红点 */
        dot = findViewById(R.id.dot);

        /* 用户信息 */
        avatar = (ImageView) findViewById(R.id.avatar);
        cover = (ImageView) findViewById(R.id.user_cover);
        nickname = (TextView) findViewById(R.id.nickname);

        /* 勋章 */
        icon = (MedalTagsView) findViewById(R.id.icon);

        /* 多米积累总评分 */
        rating = (StarView) findViewById(R.id.rating);

        /* 累计回答数 */
        numOfAnswers = (TextView) findViewById(R.id.num_answer);

        /* 多米 */
        numOfDuomi = (TextView) findViewById(R.id.num_duomi);

        /* 开始接单 */
        submit = (Button) findViewById(R.id.btn_submit);

        /* 多米称号 */
        category = (ChoiceGridView) findViewById(R.id.label);
        // The grid shows the channel's question types, and this screen receives each choice
        // change.
        category.setAdapter(new ChannelQuestionTypeAdapter(this, channel.getChannelQuestionTypes()));
        category.setOnMultiChoiceListener(this);
        // Posted to the grid's queue, so the stored checked states are applied after the current
        // onCreate pass instead of during it.
        category.post(new Runnable() {

            @Override
            public void run() {
                category.configSelection(channel.getChannelQuestionTypes());
            }
        });
        // The same default head image covers an empty URL, a failed load and the loading state.
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(400))
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .showImageOnLoading(R.drawable.default_head).build();
        // The cover is stretched to fill its view exactly and falls back to loading_fail_img.
        coverOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_fail_img)
                .showImageOnFail(R.drawable.loading_fail_img).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    }

    private void registerListener() {
        // The star view only displays the score; taps cannot change it.
        rating.setSelectAble(false);
        submit.setOnClickListener(this);
        findViewById(R.id.container_answers).setOnClickListener(this);
        findViewById(R.id.container_dashang).setOnClickListener(this);
    }

    private void showByUser() {
        //显示用户基本信息
        nickname.setText(myself.getNickname());
        ImageLoader.getInstance().displayImage(myself.getHeadSmallUrl(), avatar, avatarOptions, null);
        ImageLoader.getInstance().displayImage(myself.getUserCenterBackground(), cover, coverOptions);
        // The medal row is filled only when isQaGreatGod returns a medal for this channel, and
        // then shows that single medal.
        MedalBean medal = UserInfoUtils.isQaGreatGod(getApplication(), UserInfoBean.getUserId(getApplication()),
                channel.getChannelId());
        if (medal != null) {
            ArrayList<MedalBean> medalList = new ArrayList<>();
            medalList.add(medal);
            icon.showView(this, medalList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_answers:
                StatisticsUtil.statisticsDataHelper(
                        getApplicationContext(),
                        AppDefine.NA,
                        "7401",
                        AppDefine.NA,
                        AppDefine.NA,
                        AppDefine.NA,
                        AppDefine.NA);
                jumpToAnswers();
                break;

            case R.id.container_dashang:
                showDashangRules();
                break;

            case R.id.btn_submit:
                startAnswer();
                break;
            case R.id.title_back_iv:
                onBackPressed();
                break;
        }
    }

    /**
     * 配置接口接口回调
     */
    private void startAnswer() {
        //网络未连接时不请求
        if (HttpUtil.checkNetWorkStatus(getApplication())) {
            if (loadingDialog != null) {
                loadingDialog.showProgress(getString(R.string.activity_answer_begin));
            }
            // The sparse array can still hold positions set to false after an uncheck, so each
            // value is tested, not just its key.
            SparseBooleanArray checked = category.getCheckedItems();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < checked.size(); i++) {
                int position = checked.keyAt(i);
                if (checked.get(position)) {
                    // Example: positions 0 and 2 checked with type ids 5 and 9 give "5,9," with a
                    // trailing comma.
                    sb.append(((ChannelBean.ChannelQuestionType) category.getAdapter().getItem(position)).id).append(
                            ",");
                }
            }
            String types = sb.toString();

            StatisticsUtil.statisticsDataHelper(
                    getApplicationContext(),
                    AppDefine.NA,
                    "7403",
                    AppDefine.NA,
                    AppDefine.NA,
                    AppDefine.NA,
                    AppDefine.NA);
            // This screen only ever enables answering, so status is always true here.
            AnswerHttpUtil.configAnswerSetting(getApplication(),
                    channel.getChannelId(),
                    channel.getChannelServerId(),
                    types,
                    true,
                    new HttpPostImpl(this) {

                        @Override
                        protected void onFailure(WeakReference<Context> contentWeakReference, Application
                                applicationWeakReference) {
                            super.onFailure(contentWeakReference, applicationWeakReference);
                            if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
                                loadingDialog.dismissDialog();
                            }
                        }

                        @Override
                        protected void onSuccess(String str_ok, WeakReference<Context> contentWeakReference,
                                                 Application applicationWeakReference) {
                            super.onSuccess(str_ok, contentWeakReference, applicationWeakReference);

                            try {
                                JSONObject json = new JSONObject(str_ok);
                                // A missing status field counts as success, just as in
                                // getServerData.
                                int status = json.optInt("status", 0);
                                if (status == 0) {

                                    //  {"id":"3003","status":0,"description":"配置成功","content":
                                    //  {"channel_id":"111","userid":"1234","types":"".",", status":"1"}}
                                    // 如果配置成功，更细用户是否有抢单入口，配置多米称号，抢单入口的状态，是否有小红点
                                    JSONObject content = json.optJSONObject("content");
                                    String channe_id = content.optString("channel_id");
                                    String userid = content.optString("userid");
                                    String types = content.optString("types");
                                    int status2 = content.optInt("status", 0);
                                    // Any non-zero status inside content is stored as open; 0 or a
                                    // missing value is stored as closed.
                                    boolean status1 = status2 != 0;

                                    //更新社群配置是否大神配置
                                    boolean result = saveAnswerStatus(applicationWeakReference, channe_id,
                                            userid, status1);
                                    WeLog.i("qa_dev", "SAVE ANSWER STATUS # " + result);

                                    //获取 传进来的从服务器得到的已选中的类型的位置
                                    result = saveAnswerTypeCheckStatus(applicationWeakReference, channe_id, userid,
                                            types);
                                    WeLog.i("qa_dev", "SAVE ANSWER TYPE CHECK STATUS # " + result);

                                    // The database writes above and the broadcast below run even
                                    // when the screen is gone; only the dialog and navigation need
                                    // a live activity.
                                    if (contentWeakReference.get() != null) {

                                        if (null != loadingDialog && loadingDialog.dialogIsShowIng()) {
                                            loadingDialog.dismissDialog();
                                        }

                                        enterAnswerActivity(contentWeakReference.get());
                                    }

                                    // 来单开始，发广播
                                    sendBroadcast(new Intent("STRAT_RECIVER_QUESTION_ACTION")
                                            .putExtra("channel_id", channe_id));

                                } else if (status == -1) {

                                    // Statuses other than 0 and -1 take neither branch.
                                    if (null != loadingDialog && loadingDialog.dialogIsShowIng()) {
                                        loadingDialog.dismissDialog();
                                    }
                                    WemeDialogs.showToast(applicationWeakReference, 0, 13,
                                            json.optString("description"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * 更新当前社群对应的类型的选中状态
     *
     * @param applicationWeakReference
     * @param channelId
     * @param user_id
     * @param userCheckedTypeIds       被选中的类型ID
     * @return 是否更新成功
     */
    protected boolean saveAnswerTypeCheckStatus(Application applicationWeakReference, String channelId, String user_id,
                                                String userCheckedTypeIds) {

        // Changes the checked flags on the channel's in-memory type list, then stores the whole
        // list again as JSON.
        List<ChannelBean.ChannelQuestionType> questionTypes = channel.getChannelQuestionTypes();

        // String.split drops trailing empty strings, so "5,9," becomes ["5", "9"]; a type with id
        // 9 is then checked and one with id 7 is not. An empty string yields [""], so nothing is
        // checked.
        List<String> checkedTypesList = Arrays.asList(userCheckedTypeIds.split(","));

        Iterator<ChannelBean.ChannelQuestionType> iterator = questionTypes.iterator();
        while (iterator.hasNext()) {
            ChannelBean.ChannelQuestionType type = iterator.next();
            type.checked = checkedTypesList.contains(String.valueOf(type.id));
        }

        ContentValues values = new ContentValues();
        values.put("qa_type_info", channel.channelQuestionTypeToJson());
        SqlHelper dbCreate = SqlHelper.db_create(applicationWeakReference);
        SQLiteDatabase database = dbCreate.getReadableDatabase();
        // The row is chosen by this screen's channel. Returns true when at least one row changed.
        int update = database.update("channelInfo", values, " channelId=? ", new String[]{channel.getChannelId()});

        return update > 0;

    }

    /**
     * 是否设置大神的状态 1：设置 0：没有设置
     *
     * @param applicationWeakReference
     * @param channelId
     * @param user_id
     * @param isSetted
     * @return 是否更新成功
     */

    public static boolean saveAnswerStatus(Application applicationWeakReference, String channelId, String user_id,
                                           boolean isSetted) {
        // Static so it can be called without a screen instance. It stores the flag as 1 or 0 and
        // reports whether any channelInfo row with that channel id changed.
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("god_open_status", isSetted ? 1 : 0);
        SqlHelper dbCreate = SqlHelper.db_create(applicationWeakReference);
        SQLiteDatabase database = dbCreate.getReadableDatabase();
        int update = database.update("channelInfo", values, " channelId=? ", new String[]{channelId});

        result = update > 0;

        return result;
    }

    public static boolean clearSelectedType(Context context, String channelId) {
        return true;
    }

    public void enterAnswerActivity(Context context) {
        // Finishing here means Back from the grab-order screen does not return to this
        // configuration screen.
        GrabOrderActivity.startGrabOrderActivity(context, channel.getChannelId(), null);
        finish();
    }

    private void showDashangRules() {
        // stats can be null when nothing was cached and the server request has not succeeded, so
        // the check repeats the clickable guard.
        if (null != stats && stats.configStatus) {
            // 判断大神配置多米称号 是否都设置完毕，如果完毕 显示
            StatisticsUtil.statisticsDataHelper(
                    getApplicationContext(),
                    AppDefine.NA,
                    "7402",
                    AppDefine.NA,
                    AppDefine.NA,
                    AppDefine.NA,
                    AppDefine.NA);
            if (dialog == null) {
                dialog = RewardDialog.build(this).show();
            } else {
                dialog.show();
            }
        }
    }

    private void jumpToAnswers() {
        // Shows 0 answers when no stats have been loaded.
        QuestionActivityEntry.enterMyQaTotalActivity(this, stats == null ? 0 : stats.totalAnswers,
                channel.getChannelId());
    }

    @Override
    public void onMultiChoice(SparseBooleanArray checked, int position, long id, boolean value) {
        // indexOfValue(true) > -1 means at least one position is checked; clearing the last one
        // disables submit.
        submit.setEnabled(checked.indexOfValue(true) > -1);
        ListAdapter adapter = category.getAdapter();
        // Copies the choice into the adapter so that its items show the same checked state as the
        // grid.
        if (adapter != null && adapter instanceof ChannelQuestionTypeAdapter) {
            ((ChannelQuestionTypeAdapter) adapter).setChecked(position, value);
        }
    }
}
