/*
 * Shows a paged list of topics liked by the user whose id comes in the intent, seeded from a local
 * cache. loadTopics or refresh requests a page; LikeTopicLoadCallback hands the reply to
 * parseTopics, which validates it, starts user and channel info requests and recaches page 1, then
 * mergeTopics folds rows into topicList, the adapter's list. updateMoreView and
 * updateLoadingStatus switch footer and empty states; LikeTopicHandler messages show toasts.
 * Receivers and an EventBus subscription, paired between onCreate and onDestroy, drop deleted
 * rows, reload on login or network change and sync edited messages.
 */
package com.oblalio.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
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

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.settings.adapter.LikeTopicAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Every nested helper is a static class holding this activity and reads or writes its
 * package-private fields directly, so those fields are the shared state of the whole screen.
 */
public class LikeTopicActivity extends BaseActivity {

	Resources resources;
	MyListView listView;
	View footerView;
	/**
	 * Set by the pull-to-refresh listener and cleared only by handler message 105.
	 */
	boolean isRefreshing;
	LikeTopicAdapter adapter;
	/**
	 * Created only by showLoadingDialog; message 105 dismisses it when it exists.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Full-screen state view shown instead of the list while topicList is empty;
	 * updateLoadingStatus swaps its image and texts.
	 */
	View loadingView;
	private RotateAnimation loadingAnimation;
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;

	boolean isFirstLoad = false;
	/**
	 * One-based page of the next request; loadMore advances it before asking, and the load
	 * callback steps it back when that request fails, so it names the last page that loaded.
	 */
	int pageNumber = 1;
	/**
	 * A reply with fewer rows than this marks the end of the list: 18 rows keep load-more on, 7
	 * rows turn it off.
	 */
	int pageSize = 18;
	String userId = "";
	List topicList = new ArrayList();
	static int cardHeight = 52;
	/**
	 * True from loadMore until message 200 or stopLoadingMore; onLoadMore skips while it is true,
	 * so next-page requests do not overlap.
	 */
	boolean isLoadingMore = false;
	/**
	 * Set when handleLoadError holds back an empty-list state because
	 * requstTimeout(lastRefreshTime) returned true; the one-second LikeTopicLoadRunnable then
	 * shows emptyStatus and clears it. Each new first-page request clears it too.
	 */
	boolean isCacheExpired = false;
	/**
	 * Time of the last first-page request, checked by handleLoadError through requstTimeout.
	 */
	long lastRefreshTime = 0;
	/**
	 * State held back for LikeTopicLoadRunnable, using the numbers of updateLoadingStatus: 2 no
	 * network, 3 failed, 4 empty.
	 */
	int emptyStatus = 0;
	/**
	 * Read from the "goto_type" extra with 0 as default; it picks the title and empty-state texts
	 * and is passed to the adapter.
	 */
	private int gotoType = 0; // 0、我喜欢的话题   其他、其他人赞的话题列表
	/**
	 * Time of the last next-page request, checked by checkLoadMore.
	 */
	private long lastLoadMoreTime = 0;
	/**
	 * Set by checkLoadMore when it holds back message 200; LikeTopicLoadMoreRunnable consumes it.
	 */
	boolean isLoadMorePending = false;
	int statusFlag = 1;
	/**
	 * Starts false and is set only from a successful reply's size, so loadMore does nothing until
	 * a page has arrived with a full 18 rows.
	 */
	boolean canLoadMore = false;
	/**
	 * Stops onLoadMore from asking for more and selects footer state 2 (end of list) instead of 3
	 * (hidden).
	 */
	boolean isNoMoreData = false;
	  /**
	   * Built with the activity on the main thread, so it uses that thread's looper; all status
	   * messages and delayed runnables run there.
	   */
	  Handler handler = new LikeTopicHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liketopic_activity);
		resources = getResources();

		Intent intent = getIntent();
		// getStringExtra gives null when the extra is missing; the value is passed on unchanged to
		// the cache, adapter and requests.
		userId = intent.getStringExtra("userId");
		gotoType = intent.getIntExtra("goto_type", 0);

		// Cached first page for this user, stored under the same type value 1 that parseTopics
		// writes, so rows can show before the network answers.
		List cacheTopicList = CollectionOrTopicInfoDbUtil.getListCollectionOrTopic(this, userId, 1);
		if (cacheTopicList != null && cacheTopicList.size() > 0) {
			// Rows are converted for the signed-in user, as parseTopics does with server rows.
			List cacheList = MyselfDataHelper.getMessageInfos(cacheTopicList,
					UserInfoBean.getUserId(this));
			topicList.addAll(MyselfDataHelper.getCollectionOrTopicData(this, cacheList));
		}

		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		listView = (MyListView) findViewById(R.id.liketopic_listview);
		loadingView = findViewById(R.id.loading_status_view);
		listView.setBackgroundColor(resources.getColor(R.color.transparent));

		footerView = getLayoutInflater().inflate(R.layout.more_data, null);
		// With cached rows the list and a hidden footer show at once; otherwise the loading view
		// stays up and the footer is attached later by the load callback once rows exist.
		if (topicList == null || topicList.size() <= 0) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			updateMoreView(3);
			listView.addFooterView(footerView);
		}

		listView.setIsRefresh(false);
		listView.setOnRefreshListener(new LikeTopicListListener(this));
		// Full turn about the view's centre every 800 ms, repeated with no end at constant speed;
		// it spins the footer progress icon in updateMoreView state 1.
		loadingAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		loadingAnimation.setDuration(800L);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		
		if (gotoType == 0) {
			titleText.setText(resources.getString(R.string.myself_like_topic_tx));
		}else{
			titleText.setText(resources.getString(R.string.myself_other_like_topic_tx));
		}

		// topicList is handed to the adapter here; the code below changes that list in place and
		// then calls notifyDataSetChanged.
		adapter = new LikeTopicAdapter(this, topicList, userId, gotoType);

		listView.setAdapter(adapter);

		backButton.setOnClickListener(new LikeTopicBackClickListener(this));
		loadingView.findViewById(R.id.reload_data_btn).setOnClickListener(
				new LikeTopicReloadClickListener(this));
		loadingView.findViewById(R.id.again_data_btn).setOnClickListener(
				new LikeTopicRetryClickListener(this));
		// The first page is requested even when cache rows are shown; its reply is merged with
		// them and replaces the cache.
		loadTopics(false);

		// Each registration here has a matching unregister in onDestroy.
		registerReceiver(topicChangedReceiver, new IntentFilter(
				MyselfBroadcastHelper.LIKE_TOPIC_DELETE_MESSAGE_BROADCAST));
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(userChangedReceiver, new IntentFilter(
				LoginStateChangedReceiver.ACTION_LOGIN_STATE_CHANGE));
		EventBus.getDefault().register(this);
	}

	public final void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.showProgress(resources
				.getString(R.string.loading_text));
	}

	/**
	 * Type 1 (an unparseable reply) sends 203; any other type sends 204 when the network is up or
	 * 202 when it is down; each of these messages stops a running load-more and shows a toast.
	 */
	public final void sendStatusMessage(int type) {
		if (type == 1) {
			handler.sendEmptyMessage(203);
		} else {
			if (c_helper.c_fun.is_network_ok(this)) {
				handler.sendEmptyMessage(204);
			} else {
				handler.sendEmptyMessage(202);
			}
		}
	}

	/**
	 * EventBus calls this for each posted CollectionEventBusBean; only the synchronize type
	 * changes anything.
	 */
	public void onEvent(CollectionEventBusBean event) {
		if (event != null) {
			// Stays 0 when the event has no reply list, which skips the reply loop.
			int size = 0;
			if (event.getReply_List() != null) {
				size = event.getReply_List().size();
			}

			if (event.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
				// Type 3 is the only event type handled. Every item whose message id matches gets
				// the new message, so event.getMainMessage() must be non-null for this type.
				for (int i = 0; i < topicList.size(); i++) {
					if (event.getMainMessage().getMainUuid().equals(
							((ChannelMessageMain) topicList.get(i)).getChannelMainMsg().getMainUuid())) {
						((ChannelMessageMain) topicList.get(i))
								.setChannelMainMsg(event.getMainMessage());
					}
				}

				// Each reply in the event replaces the first reply of every row whose reply uuid
				// matches; rows without a first reply are skipped, so a null reply is never
				// compared.
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						for (int k = 0; k < topicList.size(); k++) {
							if (((ChannelMessageMain) topicList.get(k)).getReplyMsg1() != null) {
								if (event.getReply_List().get(i).getReplyUuid()
										.equals(((ChannelMessageMain) topicList.get(k))
												.getReplyMsg1().getReplyUuid())) {
									((ChannelMessageMain) topicList.get(k))
											.setReplyMsg1(event.getReply_List().get(i));
								}
							}
						}
					}
				}
			}

			// Redraws only after a synchronize event, the one type that changes rows.
			if (event.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	  public void onBackPressed() {
		    finish();
		    super.onBackPressed();
	  }

	@Override
	protected void onDestroy() {
		unregisterReceiver(topicChangedReceiver);
		unregisterReceiver(networkReceiver);
		unregisterReceiver(userChangedReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public final void close() {
		finish();
	}

	/**
	 * Sets the footer for state 1 (spinner and refreshing label), 2 (end-of-list block, spinner
	 * stopped) or 3 (footer hidden); other values change nothing.
	 */
	final void updateMoreView(int status) {
		if (status == 1) {
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);
			((LinearLayout) footerView
					.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) footerView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			footerView.findViewById(R.id.iggl_vi_bottom_linear)
					.setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setText(R.string.pull_to_refresh_refreshing_label);
			footerView.findViewById(R.id.more_data_progress).setVisibility(
					View.VISIBLE);
			footerView.findViewById(R.id.more_data_progress).startAnimation(
					loadingAnimation);
		} else if (status == 2) {
			footerView.setPadding(0, 0, 0, 0);
			footerView.setVisibility(View.VISIBLE);
			((LinearLayout) footerView
					.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) footerView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).setVisibility(
					View.GONE);
			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (status == 3) {
			footerView.setVisibility(View.GONE);
			// Negative top padding equal to the footer's height collapses its space; before the
			// first layout getHeight is 0, so the padding stays 0.
			footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
			((LinearLayout) footerView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).clearAnimation();
		}
	}

	public final void loadMore() {
		// Without network the page is not advanced and message 202 shows a toast.
		if (!c_helper.c_fun.is_network_ok(LikeTopicActivity.this)) {
			handler.sendEmptyMessage(202);
			return;
		} else {
			// When canLoadMore is false the call does nothing and isLoadingMore stays false.
			if (canLoadMore) {
				isLoadingMore = true;
				updateMoreView(1);
				// The page is advanced before the request, e.g. 1 to 2; the load callback steps it
				// back if the request fails.
				pageNumber = (1 + pageNumber);
				loadTopics(true);
				return;
			}
		}
	}

	/**
	 * Pull-to-refresh asks for page 1 without changing pageNumber, so later next-page requests
	 * continue from the page already loaded; LikeTopicRefreshCallback reports page 1 for the
	 * reply.
	 */
	public final void refresh() {
		handler.postDelayed(new LikeTopicRefreshRunnable(this), 1000L);
		lastRefreshTime = System.currentTimeMillis();
		isCacheExpired = false;
		MyselfFragmentData.getMyselfFragmentHttp().getLikeTopicInfo(getApplicationContext(),
				userId, 1, pageSize,
				new LikeTopicRefreshCallback(this));
	}

	/**
	 * Requests the current pageNumber; each branch posts a runnable for one second later and
	 * stamps a time that requstTimeout later compares against.
	 */
	public final void loadTopics(final boolean isLoadMore) {
		if (!isLoadMore) {
			handler.postDelayed(new LikeTopicLoadRunnable(this), 1000L);
			lastRefreshTime = System.currentTimeMillis();
			isCacheExpired = false;
			// A new first-page request lets load-more start again.
			isNoMoreData = false;
		}

		if (isLoadMore) {
			handler.postDelayed(new LikeTopicLoadMoreRunnable(this), 1000L);
			lastLoadMoreTime = System.currentTimeMillis();
			// Clears a flag left by an earlier next-page request so the new runnable does not send
			// 200 for it.
			isLoadMorePending = false;
		}

		MyselfFragmentData.getMyselfFragmentHttp().getLikeTopicInfo(getApplicationContext(),
				userId, pageNumber, pageSize,
				new LikeTopicLoadCallback(this, isLoadMore));
	}

	public final void checkLoadMore() {
		// When requstTimeout(lastLoadMoreTime) returns true, message 200 is held back for
		// LikeTopicLoadMoreRunnable; otherwise it is sent now.
		if (MyselfDataHelper.requstTimeout(lastLoadMoreTime)) {
			isLoadMorePending = true;
		} else
			handler.sendEmptyMessage(200);
	}

	public final void handleLoadError(boolean isLoadMore, int resultCode,
			int errorCode) {
		// resultCode is the page number of the request, so only failures of page 1 first-page
		// loads are handled; any other call returns without effect.
		if (!isLoadMore && resultCode == 1) {
			// With rows already on screen, cached or loaded, the empty states are skipped and only
			// message 105 ends the refresh.
			if (topicList.size() <= 0) {
				// When requstTimeout returns true, the chosen state is stored in emptyStatus for
				// LikeTopicLoadRunnable; otherwise it is shown now. errorCode 0 means an empty
				// list (4); other codes give 3 with network or 2 without.
				if (MyselfDataHelper.requstTimeout(lastRefreshTime)) {
					isCacheExpired = true;
					if (errorCode == 0) {
						emptyStatus = 4;
					} else {
						if (c_helper.c_fun.is_network_ok(LikeTopicActivity.this)) {
							emptyStatus = 3;
						} else {
							emptyStatus = 2;
						}
					}
				} else if (errorCode == 0) {
					updateLoadingStatus(4);
				} else {
					if (c_helper.c_fun.is_network_ok(LikeTopicActivity.this)) {
						updateLoadingStatus(3);
					} else {
						updateLoadingStatus(2);
					}
				}
			}

			// Ends the pull-to-refresh spinner and closes the loading dialog in every handled
			// case.
			handler.sendEmptyMessage(105);
		}
	}

	public final void updateLoadingView() {
		// An empty list hides the list and shows the state view; otherwise the reverse.
		if (topicList != null && topicList.size() <= 0) {
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the state view for 1 (loading), 2 (no network), 3 (failed) or 4 (empty); other values
	 * change nothing, and each state sets only the views it names.
	 */
	public final void updateLoadingStatus(int status) {
		if (status == 1) {
			loadingView.setVisibility(View.VISIBLE);
			((ImageView) loadingView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_img);
			((TextView) loadingView
					.findViewById(R.id.loading_statues_loading_tv))
					.setText(resources
							.getString(R.string.pull_to_refresh_refreshing_label));
			((TextView) loadingView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.VISIBLE);
			loadingView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingView.findViewById(R.id.loading_fail_linear).setVisibility(
					View.GONE);
		}

		if (status == 2) {
			loadingView.setVisibility(View.VISIBLE);
			((ImageView) loadingView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_nonetwork_img);
			((TextView) loadingView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);
			loadingView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.VISIBLE);
		}

		if (status == 3) {
			loadingView.setVisibility(View.VISIBLE);
			((ImageView) loadingView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.loading_fail_img);
			((TextView) loadingView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.GONE);
			loadingView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingView.findViewById(R.id.loading_fail_linear).setVisibility(
					View.VISIBLE);
		}

		if (status == 4) {
			loadingView.setVisibility(View.VISIBLE);
			((ImageView) loadingView.findViewById(R.id.loading_status_img))
					.setImageResource(R.drawable.default_head);
			((TextView) loadingView
					.findViewById(R.id.loading_statues_loading_tv))
					.setVisibility(View.VISIBLE);
			loadingView.findViewById(R.id.loading_no_netwrok_linear)
					.setVisibility(View.GONE);
			loadingView.findViewById(R.id.loading_fail_linear).setVisibility(
					View.GONE);
			((TextView) loadingView.findViewById(R.id.loading_null_tv))
					.setVisibility(View.VISIBLE);
			((TextView) loadingView.findViewById(R.id.loading_null_tv))
					.setVisibility(View.VISIBLE);
			// The own list and another user's list show different empty texts.
			if (gotoType == 0) {
				((TextView) loadingView
						.findViewById(R.id.loading_statues_loading_tv))
						.setText(resources
								.getString(R.string.liketopic_no_myself_result_tx));
				((TextView) loadingView.findViewById(R.id.loading_null_tv))
						.setText(resources
								.getString(R.string.liketopic_no_myself_seconde_tx));
			}else{
				((TextView) loadingView
						.findViewById(R.id.loading_statues_loading_tv))
						.setText(resources
								.getString(R.string.top_no_other_null));
				((TextView) loadingView.findViewById(R.id.loading_null_tv))
				.setText(resources
						.getString(R.string.liketopic_no_other_result_tx));
			}

		}
	}

	/**
	 * 解析话题
	 */
	public final List parseTopics(int resultCode, String json,
			boolean isLoadMore) {
		List resultTopicList = new ArrayList();

		// An empty or invalid reply shows the server-error toast, reports error code 3 for the
		// current pageNumber and marks the list exhausted; the caller gets an empty list.
		if (TextUtils.isEmpty(json)
				|| MyselfFragmentJson.isCheckJsonOk(json) != 1) {
			sendStatusMessage(1);
			handleLoadError(isLoadMore, pageNumber, 3);
			isNoMoreData = true;
			return resultTopicList;
		}

		// Rows are parsed once; the sender ids found in them are fetched in one request, whose
		// answer only triggers a redraw.
		List temp = MyselfFragmentJson.parseJsonCollectionTopic(json);
		String chatId = MyselfDataHelper
				.getUserIdsByListChannelMessageInfo(this, temp);
		if (!TextUtils.isEmpty(chatId)) {
			MessageHttpHelper.getUserInfosFromServer(this, UserInfoBean.getUserId(this),
					chatId, new LikeTopicChatCallback(this));
		}

		// Channel ids of the rows, each fetched in its own request that also ends in a redraw.
		String channelIds = MyselfDataHelper.getChannelIds(LikeTopicActivity.this,
				temp);
		if (!TextUtils.isEmpty(channelIds)) {
			// Channels are fetched one by one ("^" separates the ids).
			for (String channelId : channelIds.split("\\^")) {
				MessageHttpHelper.getChannelBeanById(this, channelId,
						UserInfoBean.getUserId(this), new LikeTopicChannelCallback(this));
			}
		}

		List resultList = MyselfDataHelper.getMessageInfos(
				temp, UserInfoBean.getUserId(this));
		resultTopicList = MyselfDataHelper.getCollectionOrTopicData(this, resultList);
		// Only a page 1 reply replaces the cached rows, so the cache holds just the first page
		// shown at start.
		if (resultCode == 1) {
			CollectionOrTopicInfoDbUtil.delelteCollectionTopic(this, userId, 1);
			CollectionOrTopicInfoDbUtil.saveListCollectionAndOrTopic(this, temp, userId, 1);
		}

		return resultTopicList;
	}

	/**
	 * Null or empty input changes nothing; with an empty topicList everything is added in reply
	 * order.
	 */
	public final void mergeTopics(List list, boolean isLoadMore) {
		if (list != null && list.size() > 0) {
			// 如果当前的话题是空，直接全部添加。
			if (topicList != null && topicList.size() == 0) {
				topicList.addAll(list);
			} else {
				// Only entries present before this merge are searched, so two items with the same
				// message id inside list are both added.
				int selected = topicList.size();
				// Next insert position for refresh rows, so they keep reply order above the older
				// rows.
				int insertAt = 0;
				for (int i = 0; i < list.size(); i++) {
					boolean isExist = false;

					for (int k = 0; k < selected; k++) {
						if (((ChannelMessageMain) list.get(i)).getChannelMainMsg().getMainUuid()
								.equals(((ChannelMessageMain) topicList.get(k)).getChannelMainMsg().getMainUuid())) {
							((ChannelMessageMain) topicList.get(k))
									.setChannelMainMsg(((ChannelMessageMain) list.get(i)).getChannelMainMsg());
							isExist = true;
							break;
						}
					}

					if (!isExist) {
						if (isLoadMore) {
							// Load-more items (older pages) are appended. Refresh items go on
							// top in their original order: new A, B on [X] gives [A, B, X].
							topicList.add(list.get(i));
						} else {
							topicList.add(insertAt++, list.get(i));
						}
					}
				}
			}
		}
	}

	private boolean isSelfProfile() {
		if (gotoType == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 上报统计
	 */
	private void reportStatistic(String statName) {
		// Reports one named statistic with every other field set to AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA,
				statName, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	  /**
	   * The receivers are built with the activity instance, before onCreate registers them.
	   */
	  BroadcastReceiver topicChangedReceiver = new LikeTopicChangedReceiver(this);

	BroadcastReceiver userChangedReceiver = new LikeTopicUserReceiver(this);

	  BroadcastReceiver networkReceiver = new LikeTopicNetworkReceiver(this);

	/**
	 * 200 shows a finished load-more, 202 no network, 203 a failed reply, 204 a timeout, 105 ends a
	 * failed first-page load.
	 */
	static class LikeTopicHandler extends Handler {
		private final LikeTopicActivity activity;

		LikeTopicHandler(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after finish() are dropped, so no view is touched on a closing
			// screen.
			if (activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 200:
				activity.isLoadingMore = false;
				// The footer shows end-of-list when the last reply was short, otherwise it is
				// hidden.
				activity.updateMoreView(activity.isNoMoreData ? 2 : 3);
				activity.adapter.notifyDataSetChanged();
				break;
			case 202:
				// Messages 202, 203 and 204 all end a running load-more before showing their
				// toast.
				activity.stopLoadingMore();
				WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_no_network));
				break;
			case 203:
				activity.stopLoadingMore();
				WemeDialogs.showToast(activity, 0, 13, activity.resources.getString(R.string.comm_error_server));
				break;
			case 204:
				activity.stopLoadingMore();
				WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_time_out));
				break;
			case 105:
				// The dialog exists only if showLoadingDialog ran.
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				activity.isRefreshing = false;
				activity.listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/** Ends a load-more that failed: the footer is hidden again. */
	final void stopLoadingMore() {
		if (isLoadingMore) {
			isLoadingMore = false;
			updateMoreView(3);
		}
	}

	/** Scrolling to the last row loads the next page. */
	static class LikeTopicListListener extends NewMyListView.SimpleOnRefreshListener {
		private final LikeTopicActivity activity;

		LikeTopicListListener(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// Marks refreshing so message 105 can clear it.
			activity.isRefreshing = true;
			activity.refresh();
		}

		@Override
		public void onLoadMore() {
			// Skips while a next-page request runs or the end of the list has been reached.
			if (!activity.isLoadingMore && !activity.isNoMoreData) {
				activity.loadMore();
			}
		}
	}

	static class LikeTopicBackClickListener implements View.OnClickListener {
		private final LikeTopicActivity activity;

		LikeTopicBackClickListener(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.close();
		}
	}

	/** No-network state: load page 1 again. */
	static class LikeTopicReloadClickListener implements View.OnClickListener {
		private final LikeTopicActivity activity;

		LikeTopicReloadClickListener(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.updateLoadingStatus(1);
			// Shows the loading state, then starts over from page 1.
			activity.pageNumber = 1;
			activity.loadTopics(false);
		}
	}

	/** Failed state: load page 1 again. */
	static class LikeTopicRetryClickListener implements View.OnClickListener {
		private final LikeTopicActivity activity;

		LikeTopicRetryClickListener(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.updateLoadingStatus(1);
			// Same restart as the no-network button, from the failed state.
			activity.pageNumber = 1;
			activity.loadTopics(false);
		}
	}

	/** One second after a first-page load or refresh: shows the empty state it held back. */
	static class LikeTopicLoadRunnable implements Runnable {
		private final LikeTopicActivity activity;

		LikeTopicLoadRunnable(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Shows the held-back state only when handleLoadError stored one; the flag is cleared
			// first so it shows once.
			if (activity.isCacheExpired) {
				activity.isCacheExpired = false;
				activity.updateLoadingStatus(activity.emptyStatus);
			}
		}
	}

	/**
	 * Behaves exactly like LikeTopicLoadRunnable; refresh posts this type.
	 */
	static class LikeTopicRefreshRunnable extends LikeTopicLoadRunnable {
		LikeTopicRefreshRunnable(LikeTopicActivity activity) {
			super(activity);
		}
	}

	/** One second after a load-more: shows its result if checkLoadMore held it back. */
	static class LikeTopicLoadMoreRunnable implements Runnable {
		private final LikeTopicActivity activity;

		LikeTopicLoadMoreRunnable(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Sends 200 only if checkLoadMore held it back; otherwise 200 was already sent.
			if (activity.isLoadMorePending) {
				activity.isLoadMorePending = false;
				activity.handler.sendEmptyMessage(200);
			}
		}
	}

	/** Result of a page request (1200/1207). */
	static class LikeTopicLoadCallback implements AsyncTaskCallback {
		final LikeTopicActivity activity;
		final boolean isLoadMore;

		LikeTopicLoadCallback(LikeTopicActivity activity, boolean isLoadMore) {
			this.activity = activity;
			this.isLoadMore = isLoadMore;
		}

		/**
		 * Read when the reply arrives, not when it was sent; onFailure steps pageNumber back
		 * first, so this then gives the restored page.
		 */
		int page() {
			return activity.pageNumber;
		}

		@Override
		public void onSuccess(Object result) {
			if (activity.isFinishing()) {
				return;
			}
			// A null result is treated like an empty reply, which parseTopics reports as an error.
			String json = result == null ? null : result.toString();
			List list = activity.parseTopics(page(), json, isLoadMore);
			// The same check parseTopics used, to tell a failed reply from an empty one.
			boolean ok = !TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1;
			if (isLoadMore && !ok) {
				// The page was advanced before the request; parseTopics reported the error and
				// marked the list exhausted, which a failed page does not mean.
				activity.pageNumber--;
				activity.isNoMoreData = false;
				return;
			}
			// A page shorter than pageSize is the last one.
			activity.canLoadMore = list.size() >= activity.pageSize;
			if (!activity.canLoadMore) {
				activity.isNoMoreData = true;
			}
			activity.mergeTopics(list, isLoadMore);
			activity.adapter.notifyDataSetChanged();
			// Next pages finish through checkLoadMore and message 200; first pages with rows show
			// the list, re-attach the footer and end the refresh.
			if (isLoadMore) {
				activity.checkLoadMore();
			} else if (activity.topicList.size() > 0) {
				activity.updateLoadingView();
				// Removing first keeps a single footer when onCreate already added it.
				activity.listView.removeFooterView(activity.footerView);
				activity.listView.addFooterView(activity.footerView);
				activity.updateMoreView(activity.isNoMoreData ? 2 : 3);
				activity.handler.sendEmptyMessage(105);
			} else if (ok) {
				// errorCode 0: the list is simply empty.
				activity.handleLoadError(false, page(), 0);
			}
		}

		@Override
		public void onFailure(Object code) {
			if (activity.isFinishing()) {
				return;
			}
			if (isLoadMore) {
				// The page was advanced before the request.
				activity.pageNumber--;
			}
			// handleLoadError gets the restored page and error code 1, so only a page 1 first-page
			// failure changes the state view.
			activity.handleLoadError(isLoadMore, page(), 1);
			// Type 2 shows the timeout or no-network toast and ends a running load-more.
			activity.sendStatusMessage(2);
		}
	}

	/** Pull-to-refresh result: always page 1. */
	static class LikeTopicRefreshCallback extends LikeTopicLoadCallback {
		LikeTopicRefreshCallback(LikeTopicActivity activity) {
			super(activity, false);
		}

		@Override
		int page() {
			return 1;
		}
	}

	/** User infos of the senders arrived: the rows can show names and heads. */
	static class LikeTopicChatCallback implements AsyncTaskCallback {
		private final LikeTopicActivity activity;

		LikeTopicChatCallback(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object result) {
			// Only a redraw is needed; failures are ignored.
			if (!activity.isFinishing()) {
				activity.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(Object code) {
		}
	}

	/** A channel of a topic arrived. */
	static class LikeTopicChannelCallback extends LikeTopicChatCallback {
		/**
		 * Same handling as the user info reply: a redraw on success.
		 */
		LikeTopicChannelCallback(LikeTopicActivity activity) {
			super(activity);
		}
	}

	/** A liked topic was deleted or unliked ("uuid"): its row goes. */
	static class LikeTopicChangedReceiver extends BroadcastReceiver {
		private final LikeTopicActivity activity;

		LikeTopicChangedReceiver(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// An empty uuid returns without a redraw.
			String uuid = intent.getStringExtra("uuid");
			if (TextUtils.isEmpty(uuid)) {
				return;
			}
			for (int i = 0; i < activity.topicList.size(); i++) {
				ChannelMessageDetail main = ((ChannelMessageMain) activity.topicList.get(i)).getChannelMainMsg();
				if (main != null && uuid.equals(main.getMainUuid())) {
					// Only the first matching row is removed and the loop stops, so the removal
					// cannot shift an index still to be visited.
					activity.topicList.remove(i);
					break;
				}
			}
			activity.adapter.notifyDataSetChanged();
			// An emptied list shows the empty state.
			if (activity.topicList.size() <= 0) {
				activity.updateLoadingStatus(4);
			}
		}
	}

	/** The signed-in user changed: the list is loaded again from page 1. */
	static class LikeTopicUserReceiver extends BroadcastReceiver {
		private final LikeTopicActivity activity;

		LikeTopicUserReceiver(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// Rows of the previous user are dropped before page 1 is requested again.
			activity.topicList.clear();
			activity.adapter.notifyDataSetChanged();
			activity.pageNumber = 1;
			// With the list now empty this shows the state view, which the next call sets to
			// loading.
			activity.updateLoadingView();
			activity.updateLoadingStatus(1);
			activity.loadTopics(false);
		}
	}

	/** The network came back while nothing is shown: page 1 is loaded. */
	static class LikeTopicNetworkReceiver extends BroadcastReceiver {
		private final LikeTopicActivity activity;

		LikeTopicNetworkReceiver(LikeTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// Skips the sticky connectivity broadcast delivered right at registration, so opening
			// the screen does not load twice.
			if (isInitialStickyBroadcast()) {
				return;
			}
			// Reloads only when nothing is shown; rows already on screen stay.
			if (c_helper.c_fun.is_network_ok(context) && activity.topicList.size() <= 0) {
				activity.updateLoadingStatus(1);
				activity.pageNumber = 1;
				activity.loadTopics(false);
			}
		}
	}
}
