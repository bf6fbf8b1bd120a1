/*
 * Shows the solved answers of one question. onCreate takes the question and category ids from the
 * "paramsBean" extra, fills the list from locally stored answers and requests the first page over
 * HTTP. Response handling is exposed as public methods: parseAnswers checks and parses a reply and
 * may replace stored rows, mergeAnswers folds the items into the shared list by main uuid, and
 * updateEmptyView picks the empty or failure view. Each request posts a one-second delayed
 * runnable, and the timestamps lastRefreshTime and lastLoadMoreTime decide whether a result
 * arriving in that second is only recorded in flags or shown at once. The receiver and EventBus
 * subscription set up in onCreate are released in onDestroy.
 */
package com.oblalio.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.qa.helper.QAHelper;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.settings.adapter.NewLikeTopicAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情（已解决部分）
 */
public class QASolvedActivity extends BaseActivity {
	/**
	 * Created on first use by parseAnswers when type is 1, then used to swap the stored kind-5
	 * rows for this question.
	 */
	private MyselfChannelMsgDBlHelperImpl answerSaver;
	
	static int DEFAULT_PAGE_SIZE = 52;
	
	Resources resources;
	
	private TextView titleText;
	private ImageButton titleBackButton;
	
	private FrameLayout titleOptionsLayout;
	
	private LinearLayout topicLayout;
	
	MyListView listView;
	
	View loadingStatusView;
	
	private View moreDataView;
	
	LoadingDialog loadingDialog;
	
	boolean isRefreshing = false;
	
	/**
	 * Page sent with onCreate and load-more requests; loadMore raises it before requesting, while
	 * refreshData always asks for page 1 and leaves it unchanged.
	 */
	int pageIndex = 1;
	/**
	 * Page size sent with every request from this screen.
	 */
	int pageSize = 24;
	
	private String userId = "";
	private String questionId = "";
	private String categoryId = "";
	
	/**
	 * Raw list of ChannelMessageMain items given to the adapter; code that changes it casts each
	 * element to ChannelMessageMain.
	 */
	List answerList = new ArrayList();
	NewLikeTopicAdapter answerAdapter;
	
	boolean isLoadingMore = false;
	boolean isLoadFailed = false;
	long lastRefreshTime = 0;
	
	/**
	 * Same codes as showLoadingState: 4 no content, 3 failed load with a network, 2 no network.
	 */
	int emptyStatus = 0;
	private long lastLoadMoreTime = 0;
	boolean hasCacheData = false;
	private Bundle paramsBundle;
	private EnterMainParamsBean paramsBean;
	int initialPage = 1;
	/**
	 * loadMore requests a page only while this is true; it starts false.
	 */
	boolean canLoadMore = false;
	boolean isFromCache = false;
	
	private RotateAnimation rotateAnimation;
	
	boolean hasFooterLoaded;
	
	/**
	 * Receives status messages 200, 202, 203 and 204 sent by this class.
	 */
	Handler handler = new QASolvedHandler(this);
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_or_like_activity);
		
		resources = getResources();
		
		this.userId = UserInfoBean.getUserId(this);
		
		// questionId is the channel id and categoryId the channel server id of the passed bean;
		// without extras the activity is finished.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			this.paramsBundle = this.getIntent().getExtras();
			this.paramsBean = (EnterMainParamsBean) this.paramsBundle.getSerializable("paramsBean");
			
			this.questionId = this.paramsBean.getChannelBean().getChannelId();
			this.categoryId = this.paramsBean.getChannelBean().getChannelServerId();
		} else {
			this.finish();
		}
		
		// From API 33 a runtime-registered receiver must state whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(solveReceiver, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(solveReceiver, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}
		
		// Stored answers are shown before the network reply and decide below whether the loading
		// view or the list is visible first.
		this.answerList.addAll(MyselfDataHelper.getQaSolvedData(this, this.questionId));
		
		this.titleBackButton = (ImageButton) this.findViewById(R.id.title_back_iv);
		this.titleText = (TextView) this.findViewById(R.id.title_title_tv);
		this.titleOptionsLayout = (FrameLayout) this.findViewById(R.id.title_options_fl);
		this.titleOptionsLayout.setVisibility(View.GONE);
		
		this.topicLayout = (LinearLayout) this.findViewById(R.id.topic_or_like_linear);
		this.listView = (MyListView) this.findViewById(R.id.topic_listview);
		this.listView.setHeadbackgroud(resources.getColor(R.color.transparent));
		this.loadingStatusView = this.findViewById(R.id.loading_status_view);
		
		if (this.answerList != null && this.answerList.size() > 0) {
			this.loadingStatusView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		} else {
			this.loadingStatusView.setVisibility(View.VISIBLE);
		}
		
		this.topicLayout.setBackgroundColor(this.resources.getColor(R.color.color_eef0ef));
		this.moreDataView = this.getLayoutInflater().inflate(R.layout.more_data, null);
		// The footer stays hidden (state 3) until a load-more begins.
		updateFooterState(3);
		this.listView.addFooterView(this.moreDataView);
		this.listView.setIsLoadMore(true);
		this.listView.setOnRefreshListener(new QASolvedListListener(this));
		
		// Pivot type 1 is relative to the view itself, so 0.5f, 0.5f turns the footer progress
		// around its center; one full turn takes 800 ms and repeats without end.
		rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
		this.titleText.setText(this.resources.getString(R.string.qa_solved_question_text));
		
		this.answerAdapter = new NewLikeTopicAdapter(this, this.answerList, "AnswerList", StatisticsConstant.OVER_QA_PAGE_5700, "na", true, false, true, 0);
		this.listView.setAdapter(this.answerAdapter);
		
		this.titleBackButton.setOnClickListener(new QASolvedBackClickListener(this));
		
		this.loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(new QASolvedReloadClickListener(this));
		this.loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(new QASolvedRetryClickListener(this));
		
		// First request: not a load-more, page 1 with the current pageIndex.
		loadData(false);
		
		/* 注册刷帖回复 */
		EventBus.getDefault().register(this);
	}
	
	public final void showLoadingDialog() {
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.showProgress(this.resources.getString(R.string.loading_text));
	}
	
	/**
	 * 更新帖子状态
	 * 
	 * @param topics
	 */
	public void onEvent(CollectionEventBusBean topics) {
		// Only sync events apply: the first entry with the same main uuid takes the new main
		// message, the adapter redraws, and the search stops.
		if (topics != null && topics.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
			for (int i = 0; i < this.answerList.size(); i++) {
				if (topics.getMainMessage().getMainUuid().equals(((ChannelMessageMain) this.answerList.get(i)).getChannelMainMsg().getMainUuid())) {
					((ChannelMessageMain) this.answerList.get(i)).setChannelMainMsg(topics.getMainMessage());
					this.answerAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	
	public final void closeActivity() {
		this.finish();
	}
	
	public final void loadMore() {
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, StatisticsConstant.AQSOLVED_UP_MORE_5602, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// Without a network only message 202 is sent, and pageIndex and the footer stay as they
		// are.
		if (!c_helper.c_fun.is_network_ok(this)) {
			this.handler.sendEmptyMessage(202);
		} else {
			if (this.canLoadMore) {
				this.isLoadingMore = true;
				updateFooterState(1);
				// The page moves ahead before the request, e.g. from 1 to 2, so loadData(true)
				// asks for the next page.
				this.pageIndex++;
				loadData(true);
			}
		}
	}
	
	public final void refreshData() {
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, StatisticsConstant.AQSOLVED_DOWN_REFLUSH_5601, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// Same one-second timing as a first load, but the request always asks for page 1 and uses
		// the refresh callback.
		this.handler.postDelayed(new QASolvedRefreshRunnable(this), 1000l);
		lastRefreshTime = System.currentTimeMillis();
		isLoadFailed = false;
		this.getApplicationContext();
		QAHttpHelper.getQASolvedData(this, this.categoryId, this.questionId, this.userId, this.pageSize, 1, new QASolvedRefreshCallback(this));
	}
	
	public final void loadData(boolean isLoadMore) {
		// A first load resets the failure and cache flags and stamps lastRefreshTime; a load-more
		// stamps lastLoadMoreTime and clears hasCacheData. Both send the current pageIndex.
		if (!isLoadMore) {
			this.handler.postDelayed(new QASolvedLoadRunnable(this), 1000l);
			lastRefreshTime = System.currentTimeMillis();
			isLoadFailed = false;
			isFromCache = false;
		}
		if (isLoadMore) {
			this.handler.postDelayed(new QASolvedLoadMoreRunnable(this), 1000l);
			this.lastLoadMoreTime = System.currentTimeMillis();
			hasCacheData = false;
		}
		this.getApplicationContext();
		QAHttpHelper.getQASolvedData(this, this.categoryId, this.questionId, this.userId, this.pageSize, this.pageIndex, new QASolvedLoadCallback(this, isLoadMore));
	}
	
	/**
	 * If lastLoadMoreTime is less than a second old, hasCacheData is set and the delayed runnable
	 * sends message 200. Otherwise message 200 goes to the handler.
	 */
	public final void checkCacheState() {
		if (System.currentTimeMillis() - this.lastLoadMoreTime < 1000) {
			this.hasCacheData = true;
		} else {
			this.handler.sendEmptyMessage(200);
		}
	}
	
	/**
	 * States: 1 shows the refreshing label with a spinning progress, 2 shows the no-more view and
	 * stops the spinner, 3 hides the footer; any other value changes nothing.
	 */
	final void updateFooterState(int state) {
		if (state == 1) {
			this.moreDataView.setPadding(0, 0, 0, 0);
			this.moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) this.moreDataView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout) this.moreDataView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.GONE);
			this.moreDataView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(View.GONE);
			((TextView) this.moreDataView.findViewById(R.id.more_data_tv)).setVisibility(View.VISIBLE);
			((TextView) this.moreDataView.findViewById(R.id.more_data_tv)).setText(R.string.pull_to_refresh_refreshing_label);
			this.moreDataView.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
			this.moreDataView.findViewById(R.id.more_data_progress).startAnimation(this.rotateAnimation);
		} else if (state == 2) {
			this.moreDataView.setPadding(0, 0, 0, 0);
			this.moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) this.moreDataView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout) this.moreDataView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.VISIBLE);
			((TextView) this.moreDataView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
			((TextView) this.moreDataView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			this.moreDataView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			this.moreDataView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 3) {
			this.moreDataView.setVisibility(View.GONE);
			this.moreDataView.findViewById(R.id.more_data_progress).clearAnimation();
		}
	}
	
	/**
	 * A null or empty reply leaves the list alone, and an empty list takes the reply as it is.
	 * Otherwise items are matched by main uuid: a match updates its main message in place, and a
	 * new item goes to the front on load-more or to the end otherwise. Example: list [A,B], reply
	 * [B',C]; a refresh gives [A,B',C], a load-more gives [C,A,B']. The adapter is not notified
	 * here.
	 */
	public final void mergeAnswers(List answer, boolean isLoadMore) {
		if (answer != null && answer.size() > 0) {
			if (this.answerList != null && this.answerList.size() == 0) {
				this.answerList.addAll(answer);
			} else {
				// The size is taken once, so items added in this call are not compared with later
				// items of the same reply.
				int rSize = this.answerList.size();
				for (int i = 0; i < answer.size(); i++) {
					boolean isExist = false;
					for (int j = 0; j < rSize; j++) {
						if (((ChannelMessageMain) answer.get(i)).getChannelMainMsg().getMainUuid().equals(((ChannelMessageMain) this.answerList.get(j)).getChannelMainMsg().getMainUuid())) {
							((ChannelMessageMain) this.answerList.get(j)).setChannelMainMsg(((ChannelMessageMain) answer.get(i)).getChannelMainMsg());
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						if (isLoadMore) {
							this.answerList.add(0, answer.get(i));
						} else {
							this.answerList.add(answer.get(i));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the first page of a non-load-more request affects the empty view. An empty list hides
	 * the list. While lastRefreshTime is less than a second old the state is only recorded in
	 * emptyStatus and isLoadFailed for the delayed runnable; after that it is shown at once.
	 * isEmpty 0 means no content, 1 depends on the network, and 3 means a failed load.
	 */
	public final void updateEmptyView(boolean isLoadMore, int page, int isEmpty) {
		if (!isLoadMore && page == 1) {
			if (this.answerList != null && this.answerList.size() <= 0) {
				if (System.currentTimeMillis() - this.lastRefreshTime < 1000) {
					this.isLoadFailed = true;
					if (isEmpty == 0) {
						this.emptyStatus = 4;
					} else {
						// With a network the failure panel (3) is queued, without one the
						// no-network panel (2).
						if (c_helper.c_fun.is_network_ok(this)) {
							this.emptyStatus = 3;
						} else {
							this.emptyStatus = 2;
						}
					}
				} else {
					if (isEmpty == 0) {
						showLoadingState(4);
					}
					if (isEmpty == 1) {
						if (c_helper.c_fun.is_network_ok(this)) {
							showLoadingState(3);
						} else {
							showLoadingState(2);
						}
					}
					// A failed load shows the failure panel whether or not a network is present.
					if (isEmpty == 3) {
						showLoadingState(3);
					}
				}
				// Both timing branches hide the list when it is empty, so only the status view
				// remains.
				this.listView.setVisibility(View.GONE);
			} else {
				this.loadingStatusView.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each state rewrites the image, text and panels of the status view: 1 loading, 2 no network,
	 * 3 failure, 4 default image with the no-content text. Values outside 1 to 4 change nothing.
	 */
	public final void showLoadingState(int state) {
		if (state == 1) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_img);
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setText(this.resources.getString(R.string.pull_to_refresh_refreshing_label));
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);
			this.loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
			this.loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
		}
		
		if (state == 2) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_nonetwork_img);
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
			this.loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.VISIBLE);
			this.loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
		}
		
		if (state == 3) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.loading_fail_img);
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.GONE);
			this.loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
			this.loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.VISIBLE);
		}
		
		if (state == 4) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView.findViewById(R.id.loading_status_img)).setImageResource(R.drawable.default_head);
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);
			this.loadingStatusView.findViewById(R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
			this.loadingStatusView.findViewById(R.id.loading_fail_linear).setVisibility(View.GONE);
			((TextView) this.loadingStatusView.findViewById(R.id.loading_statues_loading_tv)).setText(this.resources.getString(R.string.question_no_content));
		}
	}
	
	public final List parseAnswers(int type, String response, boolean isLoadMore) {
		List answerList = new ArrayList();
		// An empty reply, or one the first check does not rate 1, sends message 203 and returns an
		// empty list. If the second check rates it 2, the reply is marked as cache and the first
		// page shows the failure panel.
		if (TextUtils.isEmpty(response) || MyselfFragmentJson.isCheckJsonOk(response) != 1) {
			sendStatusMessage(1);
			if (!TextUtils.isEmpty(response) && SubscrubeJson.isCheckJsonOk(response) == 2) {
				this.isFromCache = true;
				updateEmptyView(isLoadMore, this.pageIndex, 3);
			}
		} else {
			List topicList = QAHelper.parseJsonUnsolvedChannelMessageInfoList(response, UserInfoBean.getUserId(this), "solve_message_info");
			
			// The parsed topics are turned into the list items that are returned.
			answerList = MyselfFragmentJson.getLikeTopic(this, topicList);
			
			// Only type 1 replaces stored data: the kind-5 rows for this question are deleted and
			// the new topics saved, so the next onCreate can show them at once.
			if (type == 1) {
				if (this.answerSaver == null) {
					this.answerSaver = new MyselfChannelMsgDBlHelperImpl();
				}
				this.answerSaver.deleteMyselfChannelInfo(this, this.questionId, 5);
				this.answerSaver.saveChannelMsgInfoList(this, topicList, 5, false, "");
			}
		}
		return answerList;
	}
	
	/**
	 * Type 1 sends 203; any other type sends 204 with a network or 202 without.
	 */
	public final void sendStatusMessage(int type) {
		if (type == 1) {
			this.handler.sendEmptyMessage(203);
		} else {
			if (c_helper.c_fun.is_network_ok(this)) {
				this.handler.sendEmptyMessage(204);
			} else {
				this.handler.sendEmptyMessage(202);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records this question under the statistics tracking key, then logs a view of the solved
		// page.
		c_preference.set(this, "new_Statistics_team_track", this.questionId);
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.OVER_QA_PAGE_5700, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	@Override
	protected void onDestroy() {
		// Removes both subscriptions made in onCreate, so the receiver and EventBus stop holding
		// this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(solveReceiver);
		super.onDestroy();
	}
	
	/**
	 * 信息监听
	 */
	BroadcastReceiver solveReceiver = new QASolvedReceiver(this);
	
}
