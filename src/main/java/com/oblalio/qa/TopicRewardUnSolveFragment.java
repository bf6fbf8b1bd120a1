/*
 * Shows a paged list of unanswered reward questions for one channel, first filled from cached rows
 * and then from the server. Pull-to-refresh fetches page 1 again and rebuilds the list, and
 * load-more raises topicPage and appends the new items. The network callbacks change shared fields
 * (channel_Message, topicPage, loading, mIsLoadingMore, load_requestStatue) and post codes to
 * mHandler, which shows toasts, closes the loading dialog and sets the footer state. A page-1
 * response also replaces the cached rows, and two broadcast receivers remove an entry when a
 * question is solved or deleted. Receivers and the EventBus subscription are released in
 * onDestroy.
 */
package com.oblalio.qa;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.quickreturn.QuickReturnListViewOnScrollListener;
import com.oblalio.comm.quickreturn.QuickReturnViewType;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.helper.QAHelper;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.settings.adapter.NewLikeTopicAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:悬赏未回答
 */
public class TopicRewardUnSolveFragment extends BaseFragment {

	/**
	 * JSON array key passed to the QA parser in parseData.
	 */
	private static final String UNSOLVED_JSONARRAYNAME = "unsolve_message_info";
	
	/**
	 * Called from handler code 500 when the first page comes back empty. It is used without a null
	 * check, so the host must set it before that can happen.
	 */
	private IPageListener listener;
	public void setIPageListener(IPageListener l){
		listener = l;
	}
	
	public interface IPageListener{
		public void switchToNewTab(boolean toNewTab);
	}

	private View view;
	private NewMyListView mTopic_ListView;
	private StatusView loadingView;
	private NewLikeTopicAdapter channelMainMsgAdapter;
	private EnterMainParamsBean paramsBean;
	private LoadingDialog loadingDialog;

	/**
	 * True while a pull-to-refresh request is in flight, so onRefresh ignores overlapping pulls.
	 * Both refresh callbacks clear it.
	 */
	private boolean b_down_loging_finish = false;
	private List<ChannelMessageMain> channel_Message = new ArrayList<ChannelMessageMain>();
	/**
	 * One-based page number. loadMore raises it before the request, and a failed or invalid
	 * load-more response lowers it again, so the same page is asked for next time.
	 */
	private int topicPage = 1;
	/**
	 * Page size. A response with fewer items than this is treated as the last page.
	 */
	private int topicmLimit = 24;
	private String userId = "";
	private String channelId = "";
	private String channelServerId = "";
	private Resources rs;
	/**
	 * True while a load-more request is in flight. onLoadMore does nothing while it is set.
	 */
	private boolean loading = false;
	/**
	 * Value passed to changeLoadMoreView through message 200. It is set to 2 after a short,
	 * non-empty page and to 3 in the other cases.
	 */
	private int load_requestStatue = 1;
	/**
	 * When true, onLoadMore does nothing. It is set once a page comes back shorter than
	 * topicmLimit.
	 */
	private boolean mIsLoadingMore;
	/**
	 * Load-more is refused until the first page request has succeeded or failed.
	 */
	private boolean is_first_finish = false;
	/**
	 * Set by parseData when it has already shown the failed view for this response, so onSuccess
	 * skips showNoRsult.
	 */
	private boolean is_first_timeout = false;

	private MyselfChannelMsgDBlHelperImpl myselfChannelMsgDb;
	GroupRewardTopicActivity groupRewardTopicActivity;

	private View tabLayout;
	private QuickReturnListViewOnScrollListener onScrollListener;
	/**
	 * Callbacks send codes here to update the UI: 500 switches tab, 102 refreshes the list,
	 * 202/203/204 show no-network, server-error and timeout toasts, 103 closes the dialog, and 200
	 * applies load_requestStatue to the footer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			case 500:  // 切换到新标签
				listener.switchToNewTab(true);
				break;

			case 102:
				channelMainMsgAdapter.notifyDataSetChanged();
				break;
			case 202: // 无网络
				WemeDialogs.showToast(getActivity(), 0, 14, rs.getString(R.string.comm_error_no_network));
				break;
			case 203: // 服务器错误
				WemeDialogs.showToast(getActivity(), 0, 13, rs.getString(R.string.comm_error_server));
				break;
			case 204:
				WemeDialogs.showToast(getActivity(), 0, 13, rs.getString(R.string.comm_error_time_out));
				break;
			case 103: // 请求结束
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;

			case 200:
				mTopic_ListView.changeLoadMoreView(load_requestStatue);
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.group_reward_topic_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a GroupRewardTopicActivity, because findView reads its title progress
		// bar and title text.
		groupRewardTopicActivity = (GroupRewardTopicActivity) getActivity();
		rs = getResources();
		// Order matters: channelId must be read before the cache lookup, findView decides what is
		// visible from the cached list size, and the adapter needs the list view to exist.
		getIntentData();
		initBroadCast();
		initGetUnSolved();
		findView();
		initQaSolvedAdapter();
		setEventClick();
		getQaUnsolvedInfo(false);
		// Registered last, because onEvent uses the adapter.
		EventBus.getDefault().register(this);
	}

	private void getIntentData() {
		userId = UserInfoBean.getUserId(getActivity());
		// Without arguments, channelId stays empty and paramsBean stays null; initQaSolvedAdapter
		// reads paramsBean again.
		if (getArguments() != null) {
			paramsBean = (EnterMainParamsBean) getArguments().getSerializable("paramsBean");
			channelId = paramsBean.getChannelBean().getChannelId();
			channelServerId = paramsBean.getChannelBean().getChannelServerId();
		}
	}

	private void initGetUnSolved() {
		// Cached unsolved items are shown while the first request is running.
		channel_Message.addAll(MyselfDataHelper.getQaUnsolvedData(getActivity(), channelId));
	}

	@SuppressLint("InflateParams")
	private void findView() {
		mTopic_ListView = (NewMyListView) view.findViewById(R.id.topic_listview);
		mTopic_ListView.setHeadbackgroud(rs.getColor(R.color.transparent));
		loadingView = (StatusView) view.findViewById(R.id.loading_status_view);
		// If the cache has items the list shows at once; otherwise the status view stays up until
		// a response arrives.
		if (channel_Message != null && channel_Message.size() > 0) {
			loadingView.setVisibility(View.GONE);
			mTopic_ListView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		mTopic_ListView.setMoreBackground(R.color.color_eaeaea);
		// The footer stays hidden until a response sets its state through message 200.
		mTopic_ListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		mTopic_ListView.setPullLoadView(groupRewardTopicActivity.mTitle_title_progressBar, groupRewardTopicActivity.titleTextV, groupRewardTopicActivity.titleStr);
		mTopic_ListView.setScollorLocalImg(true);
		// Quick-return footer that moves tabLayout as the list scrolls, with 46dp converted to
		// pixels. setTabLayout must have been called before this point, because the builder reads
		// the field here.
		onScrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
				.footer(tabLayout).minFooterTranslation(c_helper.c_fun.screen_dp_2_px(getActivity(), 46.0F)).isSnappable(true).build();

		mTopic_ListView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Starts a refresh only if none is in flight; the flag is cleared in both
				// callbacks.
				if (!b_down_loging_finish) {
					b_down_loging_finish = true;
					downReflushData();
				}
			}

			@Override
			public void onLoadMore() {
				// Loads more only when the end has not been reached and no load-more request is
				// running.
				if (!mIsLoadingMore && !loading) {
					loadMore();
				}
			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the list view itself rather than the view argument to the quick-return
				// listener.
				onScrollListener.onScroll(mTopic_ListView, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

	}

	// 注册广播
	private void initBroadCast() {
		// On Android 13 and later the receiver is registered as not exported, so it only gets
		// broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(delete_message_Boradcast,
					new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(delete_message_Boradcast,
					new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}
		getActivity().registerReceiver(solvedQuestionBroadcastReceiver,
				new IntentFilter("slovedquestionbroadcast"));
	}

	/**
	 * Called once from onDestroy to match the registrations in initBroadCast. Unregistering a
	 * receiver that is not registered throws.
	 */
	private void unBroadCast() {
		getActivity().unregisterReceiver(delete_message_Boradcast);
		getActivity().unregisterReceiver(solvedQuestionBroadcastReceiver);
	}
	
	public void setTabLayout(View tabLayout){
		this.tabLayout = tabLayout;
	}

	// 初始化 适配器
	private void initQaSolvedAdapter() {
		channelMainMsgAdapter = new NewLikeTopicAdapter(getActivity(), channel_Message, "AnswerList",
				StatisticsConstant.UN_QA_PAGE_5600, "na", true, false, true,0);
		// Admin ids are stored as a comma-separated string; for example "a,b" becomes ["a","b"],
		// and an empty string becomes null.
		String[] ss = TextUtils.isEmpty(paramsBean.getChannelBean().getChannelAdminUsers()) ? null
				: paramsBean.getChannelBean().getChannelAdminUsers().split(",");
		channelMainMsgAdapter.setChannelAdminUsers(ss);
		mTopic_ListView.setAdapter(channelMainMsgAdapter);
	}

	// #####请求交互######
	// 点击事件
	private void setEventClick() {

		loadingView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with no network only shows a toast. Otherwise a request starts only if no
				// dialog is showing, so repeated taps do not start duplicate loads; message 103
				// closes the dialog.
				if (!c_helper.c_fun.is_network_ok(getActivity())) {
					mHandler.sendEmptyMessage(202);
				} else {
					if (loadingDialog == null) {
						initLoadingDialog();
						getQaUnsolvedInfo(false);
					}
				}
			}
		});
		loadingView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!c_helper.c_fun.is_network_ok(getActivity())) {
					mHandler.sendEmptyMessage(202);
				} else {
					if (loadingDialog == null) {
						initLoadingDialog();
						getQaUnsolvedInfo(false);
					}
				}
			}
		});

	}

	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(getActivity(), true);
		loadingDialog.showProgress(rs.getString(R.string.loading_text));
	}

	/*** EventBus 参数edit ***/
	public void onEvent(CollectionEventBusBean collectionEventBus) {
		if(collectionEventBus==null){return;}
		// Only sync events are handled: the first item whose main uuid matches gets the event's
		// main message.
		if(collectionEventBus.getOprateType()==CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA){
			for(int i=0;i<channel_Message.size();i++){
				if(collectionEventBus.getMainMessage().getMainUuid().equals(channel_Message.get(i).getChannelMainMsg().getMainUuid())){
					channel_Message.get(i).setChannelMainMsg(collectionEventBus.getMainMessage());
					channelMainMsgAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private void loadMore() {
		StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA,
				StatisticsConstant.UN_AQSOLVED_UP_MORE_5503, AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			mHandler.sendEmptyMessage(202);
		} else {
			// Refused until the first page has finished, so a page increment cannot race the
			// initial load.
			if (is_first_finish) {
				loading = true;
				mTopic_ListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
				topicPage++;
				getQaUnsolvedInfo(true);
			}
		}
	}

	/** 下拉刷新 **/
	private void downReflushData() {
		StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA,
				StatisticsConstant.UN_AQSOLVED_DOWN_REFLUSH_5502, AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
		// Always asks for page 1. topicPage is changed only after a valid response.
		QAHttpHelper.getQAUnsolvedData(getActivity().getApplicationContext(), channelServerId, channelId, userId,
				topicmLimit, 1, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						try {
							mTopic_ListView.onRefreshComplete();
							b_down_loging_finish = false;
							// parseData runs before the validity check and shows the server-error
							// toast itself on a bad response; the return below then leaves the
							// list unchanged.
							List<ChannelMessageMain> channel_Message_temp = parseData(1, (String) object, false);
							if (TextUtils.isEmpty((String) object) || MyselfFragmentJson.isCheckJsonOk((String) object) != 1) {
								return;
							}
							int size = channel_Message_temp != null ? channel_Message_temp.size() : 0;
							int isize = channel_Message != null ? channel_Message.size() : 0;
							// For example, 24 items keeps load-more on with state 3, 10 items
							// stops it with state 2, and 0 items over an existing list shows the
							// empty view with state 3.
							if (isize != 0 && size == 0) {
								loadingStatues(4);
								mIsLoadingMore = true;
								load_requestStatue = 3;
								mHandler.sendEmptyMessage(200);
							}
							if (size == topicmLimit) {
								mIsLoadingMore = false;
								load_requestStatue = 3;
								mHandler.sendEmptyMessage(200);
							}
							if (size < topicmLimit && size > 0) {
								mIsLoadingMore = true;
								load_requestStatue = 2;
								mHandler.sendEmptyMessage(200);
							}
							// Resets paging, so the next load-more asks for page 2.
							topicPage = 1;
							// The list is cleared first, so checkDataRepeat sees it empty and the
							// list becomes exactly the refreshed page.
							channel_Message.clear();
							checkDataRepeat(channel_Message_temp, true);
							channelMainMsgAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						b_down_loging_finish = false;
						mTopic_ListView.onRefreshComplete();
						sendShow(2);
					}
				});
	}

	/** 获取数据 **/
	private void getQaUnsolvedInfo(final boolean b_flag) {
		QAHttpHelper.getQAUnsolvedData(getActivity(), channelServerId, channelId, userId, topicmLimit, topicPage,
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						try {
							if (!b_flag) {
								is_first_timeout = false;
							}
							// For page 1, parseData also rewrites the cached rows.
							List<ChannelMessageMain> channel_Message_temp =parseData(topicPage,(String) object,
											b_flag);
							// An invalid load-more response rolls the page back, for example from
							// 3 to 2, so the next load-more asks for page 3 again.
							if (b_flag && (TextUtils.isEmpty((String) object) || MyselfFragmentJson.isCheckJsonOk((String) object) != 1)) {
								topicPage = topicPage - 1;
								load_requestStatue = 3;
								loading = false;
								mHandler.sendEmptyMessage(200);
								return;
							}
							MessageHelper.parseSimpleUserInfo(getActivity(), (String) object); // 添加用户
							// Page 1 replaces the list and allows load-more from now on.
							if (topicPage == 1) {
								is_first_finish = true;
								channel_Message.clear();
							}
							if (channelMainMsgAdapter != null) {
								// Appends new items at the end and updates duplicates in place.
								checkDataRepeat(channel_Message_temp, false);
								channelMainMsgAdapter.notifyDataSetChanged();
							}
							int locad_size = channel_Message_temp != null ? channel_Message_temp.size() : 0;
							loading = false;
							// For example, 24 items gives state 3 and leaves load-more on; 10
							// items on a non-empty list gives state 2 and stops it; an empty
							// result on an empty list gives state 3.
							if (locad_size < topicmLimit && channel_Message.size() != 0) {
								mIsLoadingMore = true;
								load_requestStatue = 2;
							} else if (locad_size < topicmLimit && channel_Message.size() == 0) {
								mIsLoadingMore = true;
								load_requestStatue = 3;
							} else {
								load_requestStatue = 3;
							}
							if (b_flag) {
								mHandler.sendEmptyMessage(200);
							} else {
								mHandler.sendEmptyMessage(200);
								mHandler.sendEmptyMessage(103);
							}
							// Skipped when parseData showed the failed view for this first load.
							if (!is_first_timeout) {
								showNoRsult(b_flag, topicPage, 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Object object) {
						// A failed load-more rolls the page back and shows a toast. A failed
						// initial load allows load-more, closes the dialog and shows the failed or
						// no-network view if the list is empty.
						if (b_flag) {
							topicPage = topicPage - 1;
							load_requestStatue = 3;
							mHandler.sendEmptyMessage(200);
							loading = false;
							sendShow(2);
						} else {
							is_first_finish = true;
							mHandler.sendEmptyMessage(103);
							showNoRsult(b_flag, topicPage, 1);
						}
					}
				});
	}

	/**
	 * Merges by main uuid. An empty target takes the whole batch as is. Otherwise each new item is
	 * compared only with the first i_size entries already present: a match replaces that entry's
	 * main message, and a new item goes to the front when b_type is true or to the end when it is
	 * false. Front inserts reverse the batch order, so new A, B ends up as B, A.
	 */
	private void checkDataRepeat(List<ChannelMessageMain> channel_Message_temp, boolean b_type) {
		if (channel_Message_temp != null && channel_Message_temp.size()>0) {
			if (channel_Message != null && channel_Message.size() ==0) {	
				channel_Message.addAll(channel_Message_temp);		
			} else {			
				int i_size = channel_Message.size();
				for (int i = 0; i < channel_Message_temp.size(); i++) {
					boolean b_repeat = false;
					for (int j = 0; j < i_size; j++) {
						if (channel_Message_temp.get(i).getChannelMainMsg().getMainUuid()
								.equals(channel_Message.get(j).getChannelMainMsg().getMainUuid())) {
							b_repeat = true;
							channel_Message.get(j).setChannelMainMsg(channel_Message_temp.get(i).getChannelMainMsg());
							break;
						}
					}
					if (!b_repeat) {
						if (b_type) {
							channel_Message.add(0, channel_Message_temp.get(i));
						} else {
							channel_Message.add(channel_Message_temp.get(i));
						}
					}
				}
			}
		}
	}

	// ####无数据显示####
	private void showNoRsult(boolean b_flag, int page, int type) {
		// Only initial loads of page 1 change the status view. Type 0 (empty success) switches the
		// host tab and shows the empty view, type 1 (failure) shows the failed or no-network view,
		// and type 3 (error response) shows the failed view.
		if (b_flag) {
		} else {
			if (page == 1) {
				if (channel_Message != null && channel_Message.size() <= 0) {
					switch (type) {
					case 0:
						mHandler.sendEmptyMessage(500);
						loadingStatues(4);
						break;
					case 1:
						if (c_helper.c_fun.is_network_ok(getActivity())) {
							loadingStatues(3);
						} else {
							loadingStatues(2);
						}
						break;
					case 3:
						loadingStatues(3);
						break;
					}
				} else {
					loadingView.setVisibility(View.GONE);
					mTopic_ListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Maps 1 to loading, 2 to no network, 3 to failed and 4 to empty; any other value only makes
	 * the status view visible.
	 */
	private void loadingStatues(int loadingType) {
		loadingView.setVisibility(View.VISIBLE);
		switch (loadingType) {
		case 4:
			loadingView.showEmpty();
			break;
		case 3:
			loadingView.showFailed();
			break;
		case 1:
			loadingView.showLoading();
			break;
		case 2:
			loadingView.showNetwork();
			break;
		default:
			break;
		}

	}

	private List<ChannelMessageMain> parseData(int page, String str_ok, boolean b_flag) {
		List<ChannelMessageMain> list_channelMessage = new ArrayList<ChannelMessageMain>();
		// A check result of 1 counts as a valid response; anything else goes to the else branch.
		if (!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1) {
			List<ChannelMessageInfo> channelMessageInfo= QAHelper.parseJsonUnsolvedChannelMessageInfoList(str_ok,
					UserInfoBean.getUserId(getActivity()),UNSOLVED_JSONARRAYNAME);
			list_channelMessage = MyselfFragmentJson.getLikeTopic(getActivity(), channelMessageInfo);
			// On page 1 the cached rows for this channel are deleted and the parsed page is saved
			// under the same type value, so the cache holds the newest first page.
			if (page == 1) {// 清空数据库数据报存数据（存最新的）
				if (myselfChannelMsgDb == null) {
					myselfChannelMsgDb = new MyselfChannelMsgDBlHelperImpl();
				}
				myselfChannelMsgDb.deleteMyselfChannelInfo(getActivity(), channelId,
						4);
				myselfChannelMsgDb.saveChannelMsgInfoList(getActivity(), channelMessageInfo,
						4, false, "");
			}
		} else {
			// Any invalid response shows the server-error toast. When the subscribe check returns
			// 2, the failed view is also shown and is_first_timeout is set.
			sendShow(1);
			if (!TextUtils.isEmpty(str_ok) && SubscrubeJson.isCheckJsonOk(str_ok) == 2) {
				is_first_timeout = true;
				showNoRsult(b_flag, topicPage, 3);
			}
		}

		return list_channelMessage;
	}

	/**
	 * Type 1 means a server error; any other type shows the timeout toast if the network is up and
	 * the no-network toast if it is not.
	 */
	public void sendShow(int type) {
		if (type == 1) {
			mHandler.sendEmptyMessage(203);
		} else {
			if (c_helper.c_fun.is_network_ok(getActivity())) {
				mHandler.sendEmptyMessage(204);
			} else {
				mHandler.sendEmptyMessage(202);
			}
		}
	}

	/******** 广播接收 **********/
	// 问题已解决广播
	BroadcastReceiver solvedQuestionBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Removes the first item whose main uuid matches, shows the empty view if no items are
			// left, deletes the cached row and refreshes the list.
			String uuidStr = intent.getStringExtra("uuid");
			if (TextUtils.isEmpty(uuidStr)) {
				return;
			}
			for (int i = 0; i < channel_Message.size(); i++) {
				if (channel_Message.get(i).getChannelMainMsg().getMainUuid().equals(uuidStr)) {
					channel_Message.remove(i);
					break;
				}
			}
			if (channel_Message != null && channel_Message.size() <= 0) {
				loadingStatues(4);
			}
			deleteQaUnsolvedDB(context, uuidStr);
			channelMainMsgAdapter.notifyDataSetChanged();
		}
	};

	// 删除广播
	BroadcastReceiver delete_message_Boradcast = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String uuid = intent.getStringExtra("uuid");
			if (TextUtils.isEmpty(uuid)) {
				return;
			}
			// An item matches on its main uuid or on its first reply's uuid; only the first match
			// is removed.
			for (int i = 0; i < channel_Message.size(); i++) {
				if (channel_Message.get(i).getChannelMainMsg().getMainUuid().equals(uuid)) {
					channel_Message.remove(i);
					break;
				}

				if (channel_Message.get(i).getReplyMsg1() != null
						&& channel_Message.get(i).getReplyMsg1().getReplyUuid().equals(uuid)) {
					channel_Message.remove(i);
					break;
				}
			}
			// An empty list also stops load-more and updates the footer.
			if (channel_Message != null && channel_Message.size() <= 0) {
				loadingStatues(4);
				mIsLoadingMore = true;
				load_requestStatue = 3;
				mHandler.sendEmptyMessage(200);
			}
			channelMainMsgAdapter.notifyDataSetChanged();
		}
	};

	public void scrollToTop() {
		// Public so the host can scroll this list back to the top.
		MsgUtils.scrollToTop(getActivity().getApplicationContext(), mTopic_ListView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void deleteQaUnsolvedDB(Context context, String uuidStr){
		// The database helper is created lazily and shared with parseData.
		if (myselfChannelMsgDb == null) {
			myselfChannelMsgDb = new MyselfChannelMsgDBlHelperImpl();
		}
		myselfChannelMsgDb.deleteQaSoldeSingleChannelMessage(context,uuidStr,
				4);
	}
	@Override
	public void onDestroy() {
		// Receivers and the EventBus subscription are released before the base class is destroyed,
		// so no broadcast or event reaches the fragment after this.
		unBroadCast();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
