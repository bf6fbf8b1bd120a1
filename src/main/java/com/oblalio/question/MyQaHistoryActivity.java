/*
 * Shows the signed-in user's own question history as a header (avatar, background, star score,
 * question count) above a paged list of questions. On creation the list and header are first
 * filled from the local database, then page 1 is requested from the server. A successful first
 * page replaces the list and is written back to the database on a worker thread. Scrolling to the
 * end requests further pages, guarded by the loading and more-pages flags, while a status-change
 * broadcast marks, rescores or removes one question in both the list and the database.
 */
package com.oblalio.question;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.question.adapter.MyQaHistoryAdapter;
import com.oblalio.question.bean.MyQaInfoBean;
import com.oblalio.question.bean.UserQaInfoBean;
import com.oblalio.question.bean.UserQaTotalBean;
import com.oblalio.question.db.MyQaHistoryDbUtil;
import com.oblalio.question.db.UserQaInfoDbUtil;
import com.oblalio.question.helper.QuestionHttpHelper;
import com.oblalio.question.review.StarView;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我问过的问题记录
 */
public class MyQaHistoryActivity extends BaseActivity {

	/**
	 * Resources对象
	 */
	private Resources rs;

	/**
	 * 标题栏
	 */
	private ImageButton mTitleBackImgB;
	private TextView mTitleTitleTv;
	private FrameLayout mTitleOptionsFl;

	/**
	 * ListView
	 */
	private List<UserQaInfoBean> listUserQaInfo = new ArrayList<UserQaInfoBean>();
	private MyQaHistoryAdapter myQaHistoryAdapter;
	/**
	 * Holds the page number to request, starting at 1; loadMore raises it and a failed page
	 * request lowers it again.
	 */
	private int pageSize = 1;
	/**
	 * Items per page; a page that returns fewer than this many items is treated as the last one.
	 */
	private int limit = 24;
	/**
	 * True while a next-page request is in flight, so onLoadMore cannot start a second one.
	 */
	private boolean loading = false;
	/**
	 * Whether more pages may exist; cleared once a short or empty page arrives.
	 */
	private boolean mIsLoadingMore = true;
	private NewMyListView mListview;
	private View viewHead;

	/**
	 * 头布局
	 */
	private ImageView userinfoBgImg;
	private ImageView userinfoImg;
	private TextView userinfoTv;
	private StarView userinfoRbar;
	private TextView qaCountTv;

	/**
	 * 用户基础信息
	 */
	private UserInfoBean userInfoBean;

	private MyQaInfoBean myQaInfoBean;

	private String userId;

	private DisplayImageOptions bgIamgeLoader;

	private LoadingDialog loadingDialog;

	/**
	 * Suffix of the preference key under which the count of questions without an evaluation is
	 * stored.
	 */
	private String channelId = "";

	private StatusView statusView;

	/**
	 * Runs the database writes in saveMyQaHistoryInfo off the main thread; shut down in onDestroy.
	 */
	public ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqahistroy_activity);
		rs = getResources();
		// Shows the default background when the URL is empty or loading fails, and caches decoded
		// bitmaps in memory as RGB_565.
		bgIamgeLoader = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_default_background_img)
				.showImageOnFail(R.drawable.user_default_background_img)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// The order matters: initData loads the cached summary and list that setData reads,
		// findView binds the views setData fills, and the adapter must exist before the request
		// callback calls notifyDataSetChanged.
		this.initData();
		this.findView();
		this.setData();
		this.addClicker();
		this.getMyHistoryData(false);
		this.reigsterBroadCast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.N7400_MYQAHISTORY, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExecutorService != null) {
			// shutdown lets queued database writes finish but accepts no new tasks.
			mExecutorService.shutdown();
		}
		this.unReigsterBroadCast();
	}

	@SuppressLint("InflateParams")
	public void findView() {
		mTitleBackImgB = (ImageButton) findViewById(R.id.title_back_iv);
		mTitleTitleTv = (TextView) findViewById(R.id.title_title_tv);
		mTitleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitleOptionsFl.setVisibility(View.GONE);
		statusView = (StatusView) findViewById(R.id.loading_status_view);

		// Inflated without a parent because setData attaches it to the list as a header.
		viewHead = LayoutInflater.from(this).inflate(R.layout.myqahistory_head_listiew, null);
		userinfoBgImg = (ImageView) viewHead.findViewById(R.id.myqahitory_userinfo_background_img);
		userinfoImg = (ImageView) viewHead.findViewById(R.id.myqahistory_userinfo_img);
		userinfoTv = (TextView) viewHead.findViewById(R.id.myqahistory_userinfo_tv);
		userinfoRbar = (StarView) viewHead.findViewById(R.id.myqahistory_userinfo_rbar);
		qaCountTv = (TextView) viewHead.findViewById(R.id.myqahistory_qa_count_tv);
		mListview = (NewMyListView) findViewById(R.id.listview);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			channelId = intent.getStringExtra("com.oblalio.duoduo.KEY_CHANNEL_ID");
		}
		userId = UserInfoBean.getUserId(this);
		userInfoBean = UserInfoDbUtil.getUserInfo(this, userId);
		myQaInfoBean = MyQaHistoryDbUtil.getMyQaInfo(this, userId);
		// Cached questions of type 1 are shown at once, before the server answers.
		List<UserQaInfoBean> listUserQaInfoData = UserQaInfoDbUtil.getListQuestionUserQaInfo(this, userId, 1);
		if (listUserQaInfoData != null && listUserQaInfoData.size() > 0) {
			listUserQaInfo.addAll(listUserQaInfoData);
		}
	}

	public void setData() {
		mTitleTitleTv.setText(rs.getString(R.string.activity_my_question_title));

		// With a cached summary the header is filled straight away; otherwise the status view
		// stays up until the request settles.
		if (myQaInfoBean != null) {
			statusView.setVisibility(View.GONE);
			this.setUserData();
		} else {
			statusView.setVisibility(View.VISIBLE);
		}
		// Added before setAdapter, as ListView needs on older platform versions.
		mListview.addHeaderView(viewHead);
		// The adapter shares listUserQaInfo, so every later change to that list shows after
		// notifyDataSetChanged.
		myQaHistoryAdapter = new MyQaHistoryAdapter(this, listUserQaInfo, "1");
		// Pull-to-refresh is turned off; only the load-more callback does any work.
		mListview.setIsRefresh(false);
		mListview.setAdapter(myQaHistoryAdapter);
		mListview.setMoreBackgroundColor(rs.getColor(R.color.color_eaeaea));
		mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		mListview.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Skips the request when the last page has been reached or a page is already
				// loading.
				if (mIsLoadingMore && !loading) {
					loadMore();
				}
			}
		});
	}

	/**
	 * questionStatus 0 removes the question, 1 (also the default when missing) marks it solved,
	 * and 2 sets its score from commentStar (default 0). Each change is mirrored into the
	 * database, and only the first question with a matching id is touched.
	 */
	BroadcastReceiver changeMyHistoryBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int type = intent.getIntExtra("questionStatus", 1);
				String questionId = intent.getStringExtra("questionId");
				int size = 0;
				if (listUserQaInfo != null) {
					size = listUserQaInfo.size();
				}
				for (int i = 0; i < size; i++) {
					if (questionId != null && questionId.equals(listUserQaInfo.get(i).getQuestionsId())) {
						if (type == 0) {
							// Removing inside the loop is fine because the break below ends it
							// before the shifted indexes are read.
							listUserQaInfo.remove(i);
							UserQaInfoDbUtil.deleteQuestionId(MyQaHistoryActivity.this, questionId, 1);
						} else if (type == 1) {
							listUserQaInfo.get(i).setSolveStatue(1);
							UserQaInfoDbUtil.updateMyQaInfo(MyQaHistoryActivity.this, listUserQaInfo.get(i), 1);
						} else if (type == 2) {
							int commtStar = intent.getIntExtra("commentStar", 0);
							listUserQaInfo.get(i).setScore(commtStar);
							UserQaInfoDbUtil.updateMyQaInfo(MyQaHistoryActivity.this, listUserQaInfo.get(i), 1);
						}
						break;
					}
				}
				// The list is refreshed even when no question matched.
				if (myQaHistoryAdapter != null) {
					myQaHistoryAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public void reigsterBroadCast() {
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(changeMyHistoryBroadCast, new IntentFilter("com.oblalio.group.question_status_changed"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(changeMyHistoryBroadCast, new IntentFilter("com.oblalio.group.question_status_changed"));
		}
	}

	public void unReigsterBroadCast() {
		if (changeMyHistoryBroadCast != null) {
			unregisterReceiver(changeMyHistoryBroadCast);
		}
	}

	public void setUserData() {
		if (myQaInfoBean != null) {
			// Each successful response calls this again, so the header follows the latest summary.
			userinfoRbar.setSelect(myQaInfoBean.getScore());
			this.loadUserBackgroudUrl();
			// The listener callbacks are empty; the image is shown by the loader itself.
			ImageLoaderUtil.loadSpaceUserAvatarRoundImage(userinfoImg, userInfoBean.getHeadSmallUrl(), true,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
			userinfoTv.setText(userInfoBean.getNickname());
			// The question count fills the placeholder of the my_question_count format string, for
			// example 7 in place of its number.
			String count = String.format(rs.getString(R.string.my_question_count), myQaInfoBean.getQuestionNumber());
			qaCountTv.setText(count);
		}
	}

	private void loadUserBackgroudUrl() {
		String backGroudUrl = userInfoBean.getUserCenterBackground();
		// The tag holds the URL last displayed, so repeated header updates with the same URL do
		// not reload the image.
		if (!TextUtils.isEmpty(backGroudUrl) && !backGroudUrl.equals(userinfoBgImg.getTag())) {
			ImageLoader.getInstance().displayImage(backGroudUrl, userinfoBgImg, bgIamgeLoader);
			userinfoBgImg.setTag(backGroudUrl);
		}
	}

	public void addClicker() {
		mTitleBackImgB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
	}

	private void reLoadData() {
		if (!c_helper.c_fun.is_network_ok(MyQaHistoryActivity.this)) {
			WemeDialogs.showToast(MyQaHistoryActivity.this, 0, 0x0E, rs.getString(R.string.comm_error_no_network));
		} else {
			// A new first-page request starts only when no loading dialog is showing, so repeated
			// taps on reload or retry do not stack requests.
			if (loadingDialog == null || (loadingDialog != null && !loadingDialog.dialogIsShowIng())) {
				this.initLoadingDialog();
				this.getMyHistoryData(false);
			}
		}
	}

	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(MyQaHistoryActivity.this, true);
		loadingDialog.showProgress(rs.getString(R.string.loading_text));
	}

	private void loadingDismiss() {
		if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
			loadingDialog.dismiss();
		}
	}

	public void loadMore() {
		// Set before the request so a fast scroll cannot start a second one; with pageSize 1 the
		// request asks for page 2.
		loading = true;
		mListview.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
		pageSize++;
		this.getMyHistoryData(true);
	}

	/**
	 * b_flag true appends the next page; false replaces the list with the page and dismisses the
	 * loading dialog.
	 */
	public void getMyHistoryData(final boolean b_flag) {
		QuestionHttpHelper.getUserQaInfo(MyQaHistoryActivity.this, userId, "1", pageSize, limit,
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						if (!b_flag) {
							loadingDismiss();
							// Clearing before addAll below makes the server page replace the
							// cached rows instead of following them.
							listUserQaInfo.clear();
						} else {
							loading = false;
						}
						UserQaTotalBean userQaTotal = (UserQaTotalBean) object;
						if (userQaTotal != null) {
							if (userQaTotal.getMyQaInfo() != null) {
								// Stored as a string, for example "3" for three questions not yet
								// evaluated.
								c_preference.set(MyQaHistoryActivity.this, "group_" + channelId,
										userQaTotal.getMyQaInfo().getHasNoEvaluate() + "");
								myQaInfoBean = userQaTotal.getMyQaInfo();
							}
							// A response without a summary keeps the earlier one; the failure view
							// appears only when there has never been one.
							if (myQaInfoBean != null) {
								statusView.setVisibility(View.GONE);
								setUserData();
							} else {
								localFail();
							}
							if (userQaTotal.getListUserQaInfo() != null) {
								listUserQaInfo.addAll(userQaTotal.getListUserQaInfo());
								myQaHistoryAdapter.notifyDataSetChanged();
							}

							int size = 0;
							if (userQaTotal.getListUserQaInfo() != null) {
								size = userQaTotal.getListUserQaInfo().size();
							}
							if (listUserQaInfo != null && listUserQaInfo.size() > 0) {
								// With limit 24, a page of 24 items leaves loading more open and
								// hides the footer; a page of 10 shows the no-more footer. An
								// empty list hides the footer and stops loading more.
								if (size >= limit) {
									mIsLoadingMore = true;
									mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
								} else {
									mIsLoadingMore = false;
									mListview.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
								}
							} else {
								mIsLoadingMore = false;
								mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
							}

							// Only the first page is cached, so the database mirrors what initData
							// shows on the next launch.
							if (pageSize == 1) {
								saveMyQaHistoryInfo(myQaInfoBean, userQaTotal.getListUserQaInfo());
							}
						}
					}

					@Override
					public void onFailure(Object object) {
						// The failure path for a next page leaves the list and header untouched.
						if (b_flag) {
							// allow the failed page to be requested again
							loading = false;
							pageSize--;
							mListview.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
						} else {
							// A failed first-page request keeps whatever the cache showed and
							// shows the failure view only when no summary exists at all.
							loadingDismiss();
							if (myQaInfoBean == null) {
								localFail();
							}
						}
					}
				});
	}

	public void localFail() {
		// Shows a failure view when the network is up, otherwise the no-network view.
		if (c_helper.c_fun.is_network_ok(MyQaHistoryActivity.this)) {
			statusView.showFailed();
		} else {
			statusView.showNetwork();
		}
	}

	public void saveMyQaHistoryInfo(final MyQaInfoBean myQaInfoBeanData, final List<UserQaInfoBean> listUserQaInfoData) {
		// No write is queued once the activity is finishing.
		if (!isFinishing()) {
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					// The summary is written only when one exists.
					if (myQaInfoBean != null) {
						MyQaHistoryDbUtil.saveMyQaInfoBean(MyQaHistoryActivity.this, myQaInfoBeanData);
					}
					// Deleting the user's type-1 rows before the insert leaves the cache holding
					// only the latest first page.
					UserQaInfoDbUtil.deleteQuestion(MyQaHistoryActivity.this, userId, 1);
					UserQaInfoDbUtil.insert(MyQaHistoryActivity.this, listUserQaInfoData, 1);
				}
			});
		}
	}
}
