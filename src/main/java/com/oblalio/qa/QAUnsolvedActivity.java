/*
 * Shows a pageable list of unsolved-question rows under a header of two animated counters, a
 * solved count and a gold count, with a status view for the loading, no-network, failure and empty
 * states. onCreate first fills the counters and dataList from local storage, then fetchQuestions
 * asks QAHttpHelper for a page. parseCachedAnswers parses and stores the returned JSON,
 * mergeAnswers folds rows into dataList by main UUID, and handleLoadResult and setMoreFooterState
 * decide what is shown. The first load and load-more requests each record a start time and post a
 * runnable one second later; results that come back sooner are held in flags and emptyStateType.
 * Two broadcast receivers and an EventBus subscription are registered in onCreate and dropped in
 * onDestroy, and onPause arms a counts refresh for the next onResume.
 */
package com.oblalio.qa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.oblalio.qa.cache.QaCountCache;
import com.oblalio.qa.helper.QAHelper;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.settings.adapter.NewLikeTopicAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MagicScrollView;
import com.oblalio.view.MagicTextView;
import com.oblalio.view.MyListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 未解决问题列表Activity
 * 
 */
public class QAUnsolvedActivity extends BaseActivity {

	LoadingDialog loadingDialog;
	private ImageButton titleBackButton;
	private TextView titleText;
	private FrameLayout titleOptionsLayout;
	private LinearLayout topicRootLayout;
	private MagicScrollView solvedNumberScroll;
	private MagicTextView solvedNumberText;
	private TextView solvedNumberRightText;
	private MagicScrollView goldScroll;
	private MagicTextView goldText;
	private TextView goldRightText;
	Resources resources;
	private View headerView;
	View emptyView;
	MyListView listView;
	private View moreDataView;
	private Bundle extras;
	NewLikeTopicAdapter answerAdapter;
	boolean initialized = false;
	/**
	 * Rows shown by the list: filled first from local storage in onCreate, then grown by
	 * mergeAnswers and edited in place by onEvent.
	 */
	List dataList = new ArrayList();
	/**
	 * pageIndex is the page sent by fetchQuestions and only rises in loadMore. pageSize 24 goes
	 * with every page request, including reloadData, which always asks for page 1.
	 */
	int pageIndex = 1, pageSize = 24;
	EnterMainParamsBean params;
	private String userId = "",questionId="",ownerId="";
	boolean loadingMore = false;
	/**
	 * timedOut and requestStartTime belong to the first load and to reloadData. handleLoadResult
	 * sets timedOut when a result comes back within 1000 ms of requestStartTime, and it then
	 * stores the state in emptyStateType instead of showing it.
	 */
	boolean timedOut = false;
	long requestStartTime = 0;
	boolean loadFinished;
	private View loadingStatusView;
	private RotateAnimation rotateAnimation;
	/** 1载入中 2无网络 3载入失败 4空列表 **/
	int emptyStateType = 0;
	/**
	 * The load-more counterparts of requestStartTime and timedOut, read by checkRefreshTimeout.
	 */
	private long refreshStartTime = 0;
	boolean refreshTimedOut = false;
	int initialPage = 1;
	/** 是否有更多 **/
	boolean canLoadMore = false;
	/** 已解决数和金币数 **/
	private String solvedCount = "0", goldCount = "0";
	static int maxDisplayCount = 52;
	private DecimalFormat decimalFormat;
	private MyselfChannelMsgDBlHelperImpl answerSaver;
	/** 页面暂停后返回时重新请求 **/
	private boolean pendingResume = false;
	/** 防重入：resume拉取已进行中 **/
	boolean resumeFetchInProgress = false;
	/**
	 * Cleared at each first load in fetchQuestions and set by parseCachedAnswers when the second
	 * format check returns 2.
	 */
	boolean cacheMissed = false;
	/**
	 * Receives the message codes 200, 202, 203 and 204 that this class sends, and runs the delayed
	 * runnables posted by fetchQuestions and reloadData.
	 */
	Handler handler = new QAUnsolvedHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_or_like_activity);
		resources = getResources();
		userId = UserInfoBean.getUserId(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			params = (EnterMainParamsBean) extras
					.getSerializable("paramsBean");
			// questionId comes from the channel id and ownerId from the channel server id;
			// together they key the local caches and every request this class sends.
			questionId = params.getChannelBean().getChannelId();
			ownerId = params.getChannelBean().getChannelServerId();
		} else {
			finish();
		}
		// 注册广播接收器
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(answerReceiver, new IntentFilter(
					MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(answerReceiver, new IntentFilter(
					MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}

		// 从本地读取已解决数和金币数
		String[] countData = QaCountCache.getCounts(this, questionId);
		// Index 0 holds the solved count and index 1 the gold count, the same order updateCounts
		// reads.
		solvedCount = countData[0];
		goldCount = countData[1];
		// 读取本地已保存的数据，构建dataList
		List answerList = MyselfDataHelper.getQaUnsolvedData(this, questionId);
		dataList.addAll(answerList);
		titleBackButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		titleOptionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		titleOptionsLayout.setVisibility(View.GONE);
		topicRootLayout = (LinearLayout) findViewById(R.id.topic_or_like_linear);
		listView = (MyListView) findViewById(R.id.topic_listview);
		listView.setHeadbackgroud(resources
				.getColor(R.color.transparent));
		loadingStatusView = findViewById(R.id.loading_status_view);
		// 初始显示策略：本地有数据显示列表，否则显示加载状态
		if (dataList != null && dataList.size() > 0) {
			loadingStatusView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			loadingStatusView.setVisibility(View.VISIBLE);
		}
		topicRootLayout.setBackgroundColor(resources
				.getColor(R.color.color_eef0ef));
		// 加载顶部 头部布局
		headerView = LayoutInflater.from(this).inflate(
				R.layout.qaunsolved_head_listview, null);
		solvedNumberScroll = (MagicScrollView) headerView
				.findViewById(R.id.qaunsolved_number_scrollview);
		solvedNumberText = (MagicTextView) headerView
				.findViewById(R.id.qaunsolved_number_tv);
		solvedNumberRightText = (TextView) headerView
				.findViewById(R.id.qaunsolved_number_right_tv);
		goldScroll = (MagicScrollView) headerView
				.findViewById(R.id.qaunsolved_gold_scrollview);
		goldText = (MagicTextView) headerView
				.findViewById(R.id.qaunsolved_gold_tv);
		goldRightText = (TextView) headerView
				.findViewById(R.id.qaunsolved_gold_right_tv);
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.liketopic_no_result, null);
		moreDataView = getLayoutInflater().inflate(R.layout.more_data, null);
		// The footer starts hidden (state 3) and only becomes visible when state 1 or 2 is set
		// later.
		setMoreFooterState(3);
		listView.addFooterView(moreDataView);
		listView.setIsLoadMore(true);
		listView.setOnRefreshListener(new UnsolvedListListener(this));
		// 创建旋转动画
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// The footer and header are added before setAdapter, which ListView requires on releases
		// before API 19.
		listView.addHeaderView(headerView);
		titleText.setText(resources
				.getString(R.string.qa_unsolved_question_text));
		// 更新计数显示
		updateCountViews();
		answerAdapter = new NewLikeTopicAdapter(this, dataList, "AnswerList",
				StatisticsConstant.UN_QA_PAGE_5600, "na", true, false, true, 0);
		listView.setAdapter(answerAdapter);
		titleBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		loadingStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						reloadData();
					}
				});
		loadingStatusView.findViewById(R.id.again_data_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						reloadData();
					}
				});
		headerView.findViewById(R.id.qaunsolved_head_relat).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 不处理
					}
				});
		// 首次加载
		fetchQuestions(false);
		// Makes onEvent receive posts; paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		registerReceiver(solvedReceiver, new IntentFilter(
				"slovedquestionbroadcast"));
	}

	/**
	 * 更新头部计数显示
	 */
	public final void updateCountViews() {
		try {
			if (decimalFormat == null) {
				// Built once and reused; it is also handed to the MagicTextView whenever a scaled
				// value is shown.
				decimalFormat = new DecimalFormat("#.#");
			}
			@SuppressWarnings("unused")
			Drawable solvedDrawable = getResources().getDrawable(
					R.drawable.solved_script);
			if (TextUtils.isEmpty(this.solvedCount)
					|| "null".equals(this.solvedCount)) {
				setSolvedNumberView(getResources().getDrawable(
						R.drawable.soled_number_script),
						this.solvedCount);
			} else {
				long soledCount = Long.parseLong(this.solvedCount);
				if (soledCount >= 10000) {
					String maxSoledCountStr = decimalFormat
							.format(soledCount / 10000.0);
					Drawable soledNumber = getResources().getDrawable(
							R.drawable.soled_number_ten_script);
					solvedNumberText
							.setDecimalFormat(decimalFormat);
					setSolvedNumberView(soledNumber, maxSoledCountStr);
				} else {
					setSolvedNumberView(getResources().getDrawable(
							R.drawable.soled_number_script),
							this.solvedCount);
				}
			}
			@SuppressWarnings("unused")
			Drawable goldeDrawable = getResources().getDrawable(
					R.drawable.solved_send_script);
			if (TextUtils.isEmpty(this.goldCount)
					|| "null".equals(this.goldCount)) {
				setGoldView(
						getResources().getDrawable(R.drawable.solved_gold_script),
						this.goldCount);
			} else {
				long goldCount = Long.parseLong(this.goldCount);
				if (goldCount >= 10000) {
					String maxGoldCount = decimalFormat
							.format(goldCount / 10000.0);
					Drawable goldNumber = getResources().getDrawable(
							R.drawable.solved_gold_ten_script);
					goldText.setDecimalFormat(decimalFormat);
					setGoldView(goldNumber, maxGoldCount);
				} else {
					setGoldView(
							getResources().getDrawable(R.drawable.solved_gold_script),
							this.goldCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setCompoundDrawables draws with the drawable's current bounds, so they are first set to its
	 * minimum size or the icon would have no area. setGoldView repeats the same steps for the gold
	 * counter.
	 */
	private void setSolvedNumberView(Drawable d, String count) {
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		solvedNumberRightText.setCompoundDrawables(null, null, d, null);
		solvedNumberText.setScreenHeight(
				c_helper.c_fun.get_screen_height(this));
		solvedNumberText.setScrollView(solvedNumberScroll);
		solvedNumberText.reset();
		solvedNumberText.setValue(count);
	}

	private void setGoldView(Drawable d, String count) {
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		goldRightText.setCompoundDrawables(null, null, d, null);
		goldText.setScreenHeight(
				c_helper.c_fun.get_screen_height(this));
		goldText.setScrollView(goldScroll);
		goldText.reset();
		goldText.setValue(count);
	}

	/**
	 * Each call builds a new dialog, and only the latest one is kept in loadingDialog.
	 */
	public final void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showProgress(resources
				.getString(R.string.loading_text));
	}

	/**
	 * 接收回答更新事件，根据消息ID刷新对应的回答项
	 */
	public void onEvent(CollectionEventBusBean event) {
		if (event == null) return;
		if (event.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
			for (int i = 0; i < dataList.size(); i++) {
				if (event.getMainMessage().getMainUuid()
						.equals(((ChannelMessageMain) dataList.get(i)).getChannelMainMsg()
								.getMainUuid())) {
					((ChannelMessageMain) dataList.get(i)).setChannelMainMsg(event
							.getMainMessage());
					answerAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/** 点击返回 */
	public final void finishActivity() {
		finish();
	}

	/** 加载更多 */
	public final void loadMore() {
		// The statistic is recorded on every call, even when no request follows.
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,
				StatisticsConstant.UN_AQSOLVED_UP_MORE_5503, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// With no network only message 202 is sent, and pageIndex stays unchanged.
		if (!c_helper.c_fun.is_network_ok(this)) {
			handler.sendEmptyMessage(202);
		} else if (canLoadMore) {
			loadingMore = true;
			setMoreFooterState(1);
			// Raised before the request so fetchQuestions(true) asks for the next page; from page
			// 1 the request carries page 2.
			pageIndex++;
			fetchQuestions(true);
		}
	}

	/** 数据加载失败，点击重新加载 */
	public final void reloadData() {
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,
				StatisticsConstant.UN_AQSOLVED_DOWN_REFLUSH_5502, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// The loading runnable runs one second later. requestStartTime and timedOut are reset
		// right away so handleLoadResult measures from this request. Page 1 is requested while
		// pageIndex is left as it is.
		handler.postDelayed(new ReloadLoadingRunnable(this), 1000);
		requestStartTime = System.currentTimeMillis();
		timedOut = false;
		getApplicationContext();
		QAHttpHelper.getQAUnsolvedData(this, ownerId, questionId, userId, pageSize, 1,
				new ReloadResultListener(this));
	}

	/**
	 * 拉取问题数据
	 * 
	 * @param isLoadMore true=加载更多，false=首次加载
	 */
	public final void fetchQuestions(boolean isLoadMore) {
		// First loads and load-more requests keep separate start times and flags, so a page
		// request does not disturb the first-load timing.
		if (!isLoadMore) {
			handler.postDelayed(new LoadingStateRunnable(this), 1000);
			requestStartTime = System.currentTimeMillis();
			timedOut = false;
			cacheMissed = false;
		}
		if (isLoadMore) {
			handler.postDelayed(new LoadMoreStateRunnable(this), 1000);
			refreshStartTime = System.currentTimeMillis();
			refreshTimedOut = false;
		}
		getApplicationContext();
		QAHttpHelper.getQAUnsolvedData(this, ownerId, questionId, userId, pageSize,
				pageIndex, new QuestionsResultListener(this, isLoadMore));
	}

	/**
	 * 检查加载更多请求的耗时
	 */
	public final void checkRefreshTimeout() {
		// Example: with refreshStartTime at t, a check at t+400 ms only sets refreshTimedOut,
		// while a check at t+1200 ms sends message 200 at once.
		if (System.currentTimeMillis() - refreshStartTime < 1000) {
			refreshTimedOut = true;
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	/**
	 * 合并网络数据与现有dataList
	 * 
	 * @param messageList 网络返回的数据
	 * @param isFreshLoad true=新数据插入到列表头部，false=追加到列表尾部
	 */
	public final void mergeAnswers(List messageList, boolean isFreshLoad) {
		// Rows are matched by main UUID, and a match replaces that row's main message in place
		// while keeping its position. Example with dataList [A, B] and messageList [B', C]:
		// appending gives [A, B', C]; a fresh load first updates B in place, then inserts C at
		// index 0, giving [C, A, B'].
		if (messageList != null && messageList.size() > 0) {
			if (dataList == null || dataList.size() != 0) {
				// Fixed before the loop, so in append mode rows added by this call are not scanned
				// again.
				int existingCount = dataList.size();
				for (int i = 0; i < messageList.size(); i++) {
					boolean isDuplicate = false;
					for (int j = 0; j < existingCount; j++) {
						if (((ChannelMessageMain) messageList.get(i)).getChannelMainMsg()
								.getMainUuid().equals(
										((ChannelMessageMain) dataList.get(j)).getChannelMainMsg()
												.getMainUuid())) {
							((ChannelMessageMain) dataList.get(j))
									.setChannelMainMsg(((ChannelMessageMain) messageList.get(i))
											.getChannelMainMsg());
							isDuplicate = true;
							break;
						}
					}
					if (!isDuplicate) {
						if (isFreshLoad) {
							// Each new row goes to index 0 in turn, so new rows end up in reverse
							// order: [C, D] on top of [A] gives [D, C, A].
							dataList.add(0, messageList.get(i));
						} else {
							dataList.add(messageList.get(i));
						}
					}
				}
			} else {
				// An empty list takes the rows as given, with no UUID check.
				dataList.addAll(messageList);
			}
		}
	}

	/**
	 * 根据加载结果设置页面状态
	 * 
	 * @param isLoadMore 是否为加载更多
	 * @param page 当前页
	 * @param resultType 0无数据 1请求失败 3加载失败
	 */
	public final void handleLoadResult(boolean isLoadMore, int page, int resultType) {
		// Only a first load of page 1 changes the page state; load-more results and other pages
		// pass through without effect.
		if (!isLoadMore && page == 1) {
			if (dataList != null && dataList.size() <= 0) {
				// Example: a request sent at t that comes back empty at t+300 ms with resultType 0
				// sets timedOut and stores 4 in emptyStateType without touching the views. The
				// same result at t+1500 ms runs setLoadingState(4) at once.
				if (System.currentTimeMillis() - requestStartTime < 1000) {
					// 暂存状态，稍后显示
					timedOut = true;
					if (resultType == 0) {
						this.emptyStateType = 4;
					} else if (c_helper.c_fun.is_network_ok(this)) {
						this.emptyStateType = 3;
					} else {
						this.emptyStateType = 2;
					}
				} else {
					if (resultType == 0) {
						setLoadingState(4);
					}
					if (resultType == 1) {
						if (c_helper.c_fun.is_network_ok(this)) {
							setLoadingState(3);
						} else {
							setLoadingState(2);
						}
					}
					if (resultType == 3) {
						setLoadingState(3);
					}
				}
			} else {
				// Any data clears the empty header and the status view, whatever resultType is.
				listView.removeHeaderView(emptyView);
				loadingStatusView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置listView footer的状态
	 * 
	 * @param type 1加载中 2无更多数据 3隐藏
	 */
	final void setMoreFooterState(int type) {
		// Type values other than 1, 2 and 3 change nothing.
		if (type == 1) {
			moreDataView.setPadding(0, 0, 0, 0);
			moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			moreDataView.findViewById(
					R.id.iggl_vi_bottom_linear).setVisibility(View.GONE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setVisibility(View.VISIBLE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setText(R.string.pull_to_refresh_refreshing_label);
			moreDataView.findViewById(
					R.id.more_data_progress)
					.setVisibility(View.VISIBLE);
			// The spinner turns only in state 1; states 2 and 3 stop it with clearAnimation.
			moreDataView.findViewById(R.id.more_data_progress)
					.startAnimation(rotateAnimation);
		} else if (type == 2) {
			moreDataView.setPadding(0, 0, 0, 0);
			moreDataView.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) moreDataView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			moreDataView.findViewById(
					R.id.more_data_progress)
					.setVisibility(View.GONE);
			moreDataView.findViewById(R.id.more_data_progress)
					.clearAnimation();
		} else if (type == 3) {
			((LinearLayout) moreDataView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			moreDataView.setVisibility(View.GONE);
			moreDataView.findViewById(R.id.more_data_progress)
					.clearAnimation();
		}
	}

	/**
	 * 设置页面状态：加载中、无网络、加载失败、空列表
	 * 
	 * @param type 1加载中 2无网络 3加载失败 4空列表
	 */
	public final void setLoadingState(int type) {
		// Types 1 to 3 reuse loadingStatusView with a different image and block. Type 4 hides it
		// and shows the empty layout as a list header instead.
		if (type == 1) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView
					.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_img);
			((TextView) this.loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setText(resources.getString(R.string.pull_to_refresh_refreshing_label));
			((TextView) this.loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.VISIBLE);
			this.loadingStatusView.findViewById(
					R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			this.loadingStatusView.findViewById(
					R.id.loading_fail_linear).setVisibility(
					View.GONE);
		}
		if (type == 2) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView
					.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_nonetwork_img);
			((TextView) this.loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);
			this.loadingStatusView.findViewById(
					R.id.loading_no_netwrok_linear)
					.setVisibility(View.VISIBLE);
		}
		if (type == 3) {
			this.loadingStatusView.setVisibility(View.VISIBLE);
			((ImageView) this.loadingStatusView
					.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_fail_img);
			((TextView) this.loadingStatusView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);
			this.loadingStatusView.findViewById(
					R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			this.loadingStatusView.findViewById(
					R.id.loading_fail_linear).setVisibility(
					View.VISIBLE);
		}
		if (type == 4) {
			this.loadingStatusView.setVisibility(View.GONE);
			((ImageView) this.emptyView
					.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.default_head);
			((TextView) this.emptyView
					.findViewById(R.id.loading_statues_loading_tv))
					.setText(resources.getString(R.string.question_no_content));
			// Removing before adding keeps at most one copy of the empty header when state 4 is
			// set more than once.
			this.listView.removeHeaderView(this.emptyView);
			this.listView.addHeaderView(this.emptyView);
			this.listView.setVisibility(View.VISIBLE);
		}
	}

	BroadcastReceiver solvedReceiver = new SolvedQuestionReceiver(this);

	/**
	 * 解析返回的json为ChannelMessageMain列表，第一页时保存到本地
	 * 
	 * @param page 当前页
	 * @param json 返回的json数据
	 * @param isLoadMore 是否为加载更多
	 * @return 解析后的ChannelMessageMain列表
	 */
	public final List parseCachedAnswers(int page, String json, boolean isLoadMore) {
		// Returns an empty list whenever the first format check is not 1, so the result can be
		// merged without a null check.
		List messageList = new ArrayList();
		if (!TextUtils.isEmpty(json)
				&& MyselfFragmentJson.isCheckJsonOk(json) == 1) {
			// 格式正确，解析为ChannelMessageMain列表
			List voiceList = QAHelper
					.parseJsonUnsolvedChannelMessageInfoList(json,
							UserInfoBean.getUserId(this),
							"unsolve_message_info");
			// voiceList, not this converted list, is what gets saved locally below.
			messageList = MyselfFragmentJson.getLikeTopic(this, voiceList);
			// 更新已解决/金币数字
			String[] countData = QAHelper
					.parseJsonUnsolvedInfo(json);
			// Only the fields and the count cache change here; the header views change only when
			// updateCountViews runs.
			updateCounts(
					countData);
			// 第一页时，替换本地保存的列表
			if (page == 1) {
				if (answerSaver == null) {
					answerSaver = new MyselfChannelMsgDBlHelperImpl();
				}
				// Stored rows of kind 4 for this question are deleted before the new page is
				// saved, so page 1 replaces the local copy instead of adding to it.
				answerSaver.deleteMyselfChannelInfo(this, questionId, 4);
				answerSaver.saveChannelMsgInfoList(this, voiceList, 4, false,
						"");
			}
		} else {
			// 格式不对或为空
			sendLoadingMessage(1);
			if (!TextUtils.isEmpty(json)
					&& SubscrubeJson.isCheckJsonOk(json) == 2) {
				cacheMissed = true;
				handleLoadResult(isLoadMore, pageIndex, 3);
			}
		}
		return messageList;
	}

	/**
	 * 根据json中的统计数字更新本地缓存
	 * 
	 * @param counts 从json中解析出的统计字符串数组
	 */
	public final void updateCounts(String[] counts) {
		// The cache is written only when either value differs from the fields, but the fields are
		// always overwritten. Index 1 is read as the gold count.
		if (counts != null && counts.length > 0) {
			if (!solvedCount.equals(counts[0])
					|| !goldCount.equals(counts[1])) {
				QaCountCache.saveCounts(this, questionId, counts[0],
						counts[1]);
			}
			solvedCount = counts[0];
			goldCount = counts[1];
		}
	}

	public final void sendLoadingMessage(int type) {
		// Type 1 always sends 203. Any other type sends 204 when the network check passes and 202
		// when it fails, the same 202 that loadMore sends.
		if (type == 1) {
			handler.sendEmptyMessage(203);
		} else if (c_helper.c_fun.is_network_ok(this)) {
			handler.sendEmptyMessage(204);
		} else {
			handler.sendEmptyMessage(202);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 防重复：仅在需要拉取且非进行中时发请求
		if (pendingResume) {
			pendingResume = false;
			// Blocks a second counts request while one is under way; this method only sets the
			// flag and never clears it.
			if (!resumeFetchInProgress) {
				resumeFetchInProgress = true;
				QAHttpHelper.getQAunsolvedNumberGoldData(this, ownerId, questionId, new CountsResultListener(this));
			}
		}
		// The current questionId is written under this preference key on every resume, before the
		// page statistic is recorded.
		c_preference.set(this, "new_Statistics_team_track", questionId);
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.UN_QA_PAGE_5600,
				AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	BroadcastReceiver answerReceiver = new AnswerActionReceiver(this);

	/**
	 * Deletes the locally stored message with this id among kind 4 rows, creating the helper on
	 * first use as parseCachedAnswers does.
	 */
	public final void openAnswerPage(Context context1, String messageId) {
		if (answerSaver == null) {
			answerSaver = new MyselfChannelMsgDBlHelperImpl();
		}
		answerSaver.deleteQaSoldeSingleChannelMessage(context1, messageId, 4);
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so the next onResume requests fresh counts.
		pendingResume = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both receivers and the EventBus subscription come from onCreate; unregistering them here
		// stops further callbacks into the destroyed activity.
		unregisterReceiver(answerReceiver);
		unregisterReceiver(solvedReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
