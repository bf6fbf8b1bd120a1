/*
 * Shows the list of solved Q&A topics for one channel, filled first from
 * MyselfDataHelper.getQaSolvedData and then from paged server requests through QAHttpHelper.
 * channel_Message backs the adapter and is changed by the first load, pull-up paging, pull-down
 * refresh, a delete broadcast and EventBus update events, each followed by notifyDataSetChanged.
 * topicPage, loading, mIsLoadingMore and is_first_finish together decide when another page may be
 * requested. Toasts, footer state and dismissing the loading dialog go through mHandler message
 * codes.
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
 * @功能描述 揭晓界面
 * 
 */
public class TopicRewardSolveFragment extends BaseFragment {
	private View view;
	private Resources rs;
	private String userId = "";
	private String channelId = "";// 问答频道id
	private String channelServerId = "";// 问答serve id
	private NewMyListView mTopic_ListView;// 悬赏讨论列表
	/**
	 * Set while a pull-down refresh request is running so that a second onRefresh does nothing;
	 * both downReflushData callbacks clear it.
	 */
	private boolean b_down_loging_finish = false;
	/**
	 * One-based page number. loadMore raises it before the request, and a failed or invalid
	 * load-more response lowers it again.
	 */
	private int topicPage = 1;
	/**
	 * Page size sent to the server. A page with fewer items than this is treated as the last page.
	 */
	private int topicmLimit = 24;
	private List<ChannelMessageMain> channel_Message = new ArrayList<ChannelMessageMain>();
	/**
	 * Once true, onLoadMore does nothing. It is set when a short page arrives, and only a full
	 * page returned by downReflushData sets it back to false.
	 */
	private boolean mIsLoadingMore;
	private NewLikeTopicAdapter channelMainMsgAdapter;
	private QuickReturnListViewOnScrollListener onScrollListener;
	private View tabLayout;// 悬赏 揭晓 选择控件
	private EnterMainParamsBean paramsBean;
	private boolean loading = false;// 判断是不是正在上拉加载更多
	/**
	 * Value that message 200 passes to changeLoadMoreView, so it must be set before 200 is sent.
	 */
	private int load_requestStatue = VISIBLE_LOADING;// 上拉刷新回调显示类型
	private final static int VISIBLE_LOADING = 1;// 上拉刷新显示普通转动
	private final static int VISIBLE_NO_MORE = 2;// 上拉刷新显示没有更多
	/**
	 * Inside this class an unqualified GONE means this value 3, not View.GONE, which is why
	 * setVisibility calls write View.GONE in full.
	 */
	private final static int GONE = 3;// 上拉刷新显示隐藏
	private LoadingDialog loadingDialog;
	/**
	 * Gates loadMore. It is set when page 1 arrives and also when the first load fails, so paging
	 * is allowed after either outcome.
	 */
	private boolean is_first_finish = false;// 用于记录是否第一次回调数据成功
	/**
	 * Set by parseData when SubscrubeJson reports code 2. onSuccess then skips showNoRsult, so the
	 * failed state already shown stays in place.
	 */
	private boolean is_first_timeout = false;// 用于记录是否第一次回调数据失败
	private MyselfChannelMsgDBlHelperImpl myselfChannelMsgDb;
	
	private StatusView loadingView;//加载状态视图
	
	private GroupRewardTopicActivity groupRewardTopicActivity;
	/**
	 * Name of the JSON array that the parser reads the solved entries from.
	 */
	private static final String SOLVED_JSONARRAYNAME = "solve_message_info";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
			    mTopic_ListView.changeLoadMoreView(load_requestStatue);
			}
			if (msg.what == 202) {
				WemeDialogs.showToast(getActivity(), 0, 14,
						rs.getString(R.string.comm_error_no_network));  
			}
			if (msg.what == 203) {
				WemeDialogs.showToast(getActivity(), 0, 13,
						rs.getString(R.string.comm_error_server)); 
			}
			if (msg.what == 204) {
				WemeDialogs.showToast(getActivity(), 0, 13,
						rs.getString(R.string.comm_error_time_out)); 
			}
			if (msg.what == 102) {
				channelMainMsgAdapter.notifyDataSetChanged();
			}
			if (msg.what == 103) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					// Clearing the field lets the reload and retry listeners, which only act when
					// it is null, start a new request.
					loadingDialog = null;
				}
			}
		}
	};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.group_reward_topic_fragment, container , false);
        return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // The host must be a GroupRewardTopicActivity, because findView reads its title progress
        // bar and title views.
        groupRewardTopicActivity = (GroupRewardTopicActivity) getActivity();
        
        rs = getResources();
        // The order matters. Arguments are read first because channelId and paramsBean are used
        // next, cached data is loaded before findView so the status view's visibility reflects it,
        // and the adapter needs the list view from findView.
        getIntentData();
        initBroadCast();
        initgetSolvedData();
        findView();
        initSolvedAdapter();
        setEventClick();
        getSolvedInfo(false);
        // Delivers CollectionEventBusBean events to onEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);
	}

	/**
	 * @功能描述 获取意图传递过来的参数
	 */
	public void getIntentData() {
		userId = UserInfoBean.getUserId(getActivity());
		// Without arguments, channelId and channelServerId stay empty strings.
		if (getArguments() != null) {
	        paramsBean = (EnterMainParamsBean) getArguments().getSerializable(
	                "paramsBean");
			channelId = paramsBean.getChannelBean().getChannelId();
			channelServerId = paramsBean.getChannelBean().getChannelServerId();
		}
	}

	/**
	 * @功能描述 初始获取数据库信息
	 */
	public void initgetSolvedData() {
		// Cached entries are shown until the first page 1 success, which clears the list.
		List<ChannelMessageMain> list = MyselfDataHelper.getQaSolvedData(getActivity(), channelId);
		channel_Message.addAll(list);
	}

	/**
	 * @功能描述 初始化控件
	 */
	@SuppressLint("InflateParams")
    private void findView() {
	    mTopic_ListView = (NewMyListView) view.findViewById(R.id.topic_listview);
	    mTopic_ListView.setHeadbackgroud(rs.getColor(R.color.transparent));
	    loadingView = (StatusView) view.findViewById(R.id.loading_status_view);

		// With no cached entries, the status view stays up until the first response decides what
		// to show.
		if (channel_Message != null && channel_Message.size() > 0) {
		    loadingView.setVisibility(View.GONE);
		    mTopic_ListView.setVisibility(View.VISIBLE);
		} else {
		    loadingView.setVisibility(View.VISIBLE);
		}

	    mTopic_ListView.setMoreBackground(R.color.color_eaeaea);

		// The footer stays hidden until a response picks a state.
		mTopic_ListView.changeLoadMoreView(GONE);
		mTopic_ListView.setPullLoadView(
		        groupRewardTopicActivity.mTitle_title_progressBar,
		        groupRewardTopicActivity.titleTextV,
		        groupRewardTopicActivity.titleStr);
		mTopic_ListView.setScollorLocalImg(true);

		// Attaches tabLayout as a quick-return footer that snaps and moves by at most 46 dp
		// converted to pixels. setTabLayout must therefore be called before onActivityCreated.
		onScrollListener = new QuickReturnListViewOnScrollListener.Builder(
				QuickReturnViewType.FOOTER).footer(tabLayout)
				.minFooterTranslation(c_helper.c_fun.screen_dp_2_px(getActivity(), 46.0F))
				.isSnappable(true).build();
		mTopic_ListView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			public void onRefresh() {
				if (!b_down_loging_finish) {
					b_down_loging_finish = true;
					downReflushData();// 下拉刷新
				}
			}

			public void onLoadMore() {
				// Paging is blocked both after the last page and while a load-more request is
				// running.
				if (!mIsLoadingMore && !loading) {
					loadMore();// 上拉加载更多
				}
			}

			public void onScrollStatesChanged(AbsListView view, int scrollState) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}

			public void onScrolls(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwards the list view itself rather than the view argument.
				onScrollListener.onScroll(mTopic_ListView, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

		});
	}

	/**
	 * @功能描述 设置底部选择控件
	 */
	public void setTabLayout(View tableLayout) {
		this.tabLayout = tableLayout;
	}

	/**
	 * @功能描述 注册广播接收者
	 */
	public void initBroadCast() {
		// On API 33 and later the receiver is registered as not exported, so only broadcasts sent
		// from within the app reach it. Earlier versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(
					delete_message_Boradcast,
					new IntentFilter(
							MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(
					delete_message_Boradcast,
					new IntentFilter(
							MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}
	}

	/**
	 * @功能描述 解除广播接收者
	 */
	public void unBroadCast() {
		// Must be paired with initBroadCast. onDestroy calls it.
		getActivity().unregisterReceiver(delete_message_Boradcast);
	}

	/**
	 * @功能描述 设置适配器
	 */
	public void initSolvedAdapter() {
		// The adapter is built over channel_Message, so later changes to that list are shown only
		// after notifyDataSetChanged.
		channelMainMsgAdapter = new NewLikeTopicAdapter(getActivity(),
				channel_Message, "AnswerList",
				StatisticsConstant.OVER_QA_PAGE_5700, "na", true, false, true,0);
		// Splits the comma-separated admin list, for example "a,b" into ["a","b"]. An empty value
		// gives null.
		String[] channelAdminUsers = TextUtils.isEmpty(paramsBean
				.getChannelBean().getChannelAdminUsers()) ? null : (paramsBean
						.getChannelBean().getChannelAdminUsers().split(","));
		channelMainMsgAdapter.setChannelAdminUsers(channelAdminUsers);
		mTopic_ListView.setAdapter(channelMainMsgAdapter);
	}

	/**
	 * @功能描述 设置加载监听和刷新监听
	 */
	public void setEventClick() {
		loadingView.setOnReloadListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-null dialog means a request started here has not yet reached message 103,
				// so repeated taps do not send duplicate requests.
				if (!c_helper.c_fun.is_network_ok(getActivity())) {
					mHandler.sendEmptyMessage(202);
				} else {
					if (loadingDialog == null) {
						initLoadingDialog();
						getSolvedInfo(false);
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
						getSolvedInfo(false);
					}
				}
				
			}
		});
	}

	/**
	 * @功能描述 初始化Dialog
	 */
	public void initLoadingDialog() {
		// Message 103 closes it when the first load succeeds or fails.
		loadingDialog = new LoadingDialog(getActivity(), true);
		loadingDialog.showProgress(rs.getString(R.string.loading_text));
	}

	/**
	 * @功能描述 联网解析数据 true --上拉加载更多 false -- 首次加载
	 */
	public void getSolvedInfo(final boolean b_flag) {
		// b_flag is true for load-more and false for the first load. The response is parsed,
		// checked, merged into channel_Message, and then the footer, dialog and status view are
		// updated.
		QAHttpHelper.getQASolvedData(getActivity(), channelServerId, channelId,
				userId, topicmLimit, topicPage, new AsyncTaskCallback() {
					public void onSuccess(Object object) {
						try {
							// Reset before parsing, because parseData may set it again for this
							// response.
							if (!b_flag) {
								is_first_timeout = false;
							}
							// Parsing runs before the validity check so that parseData can show
							// the server-error toast and failed state for bad responses.
							List<ChannelMessageMain> channel_Message_temp = parseData(
									topicPage, (String) object,
									b_flag);
							// A bad load-more response undoes the page increment and hides the
							// footer. A bad first-load response carries on with an empty list.
							if (b_flag && (TextUtils.isEmpty((String) object) || MyselfFragmentJson
									.isCheckJsonOk((String) object) != 1)) {
								topicPage--;
								load_requestStatue = GONE;
								loading = false;// 已经读取完成
								mHandler.sendEmptyMessage(200);
								return;
							}
							MessageHelper.parseSimpleUserInfo(getActivity(), (String) object);
							// 刷新数据并从新赋值
							if (topicPage == 1) {
								is_first_finish = true;
								channel_Message.clear();
							}
							if (channelMainMsgAdapter != null) {
								// Appends new entries and overwrites entries whose main uuid is
								// already present.
								checkDataRepeat(channel_Message_temp, false);
								channelMainMsgAdapter.notifyDataSetChanged();
							}
							int locad_size = channel_Message_temp != null ? channel_Message_temp
									.size() : 0;
							loading = false;// 已经读取完成
							// With a limit of 24, a page of 10 sets VISIBLE_NO_MORE and blocks
							// further paging, while a page of 24 hides the footer.
							if (locad_size < topicmLimit) {
								mIsLoadingMore = true;
								load_requestStatue = VISIBLE_NO_MORE;// 显示加载没有更多
							} else {
								load_requestStatue = GONE;// 显示正常显示
							}

							if (b_flag) {
								mHandler.sendEmptyMessage(200);// 上拉刷新成功
							} else {
								mHandler.sendEmptyMessage(200);// 首次加载成功
								mHandler.sendEmptyMessage(103); // 首次加载成功
							}

							// Skipped when parseData already showed the failed state for code 2.
							if (!is_first_timeout) {
								showNoRsult(b_flag, topicPage, 0);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Object object) {
						// A load-more failure undoes the page increment and shows a timeout or
						// no-network toast.
						if (b_flag) {
							topicPage--;
							load_requestStatue = GONE;
							mHandler.sendEmptyMessage(200);
							loading = false;// 已经读取完成
							sendShow(2);
						} else {
							// Marks the first load as finished even on failure so that pull-up
							// paging can still start later.
							is_first_finish = true;
							mHandler.sendEmptyMessage(103); // 首次加载失败
							showNoRsult(b_flag, topicPage, 1);
						}
					}
				});
	}

	/**
	 * @功能描述 往adapter里面添加数据
	 */
	public void checkDataRepeat(
			List<ChannelMessageMain> channel_Message_temp, boolean b_type) {
		// Merges by main uuid. i_size is captured before any adding, so incoming items are
		// compared only against entries present at the start of the call.
		if (channel_Message_temp != null && channel_Message_temp.size() > 0) {
			// An empty list takes the whole batch without comparisons. In downReflushData, the
			// only shown call with b_type true, the list is cleared first, so this branch runs
			// there.
			if (channel_Message != null && channel_Message.size() == 0) {
				channel_Message.addAll(channel_Message_temp);
			} else {
				int i_size = channel_Message.size();
				for (int i = 0; i < channel_Message_temp.size(); i++) {
					boolean b_repeat = false;
					for (int j = 0; j < i_size; j++) {
						if (channel_Message_temp
								.get(i)
								.getChannelMainMsg()
								.getMainUuid()
								.equals(channel_Message.get(j)
										.getChannelMainMsg().getMainUuid())) {
							b_repeat = true;
							// Replaces only the main message of the existing entry, keeping its
							// position.
							channel_Message
									.get(j)
									.setChannelMainMsg(
											channel_Message_temp.get(i)
													.getChannelMainMsg());
							break;
						}
					}
					if (!b_repeat) {
						if (b_type) {
							// b_type true inserts each new item at the front, so the batch ends up
							// in reverse order.
							channel_Message.add(0, channel_Message_temp.get(i));
						} else {
							channel_Message.add(channel_Message_temp.get(i));
						}
					}
				}
			}
		}
	}

	/**
	 * @功能描述
	 * @param b_flag
	 *            -- true(上拉刷新失败不做处理) false(首次加载, 根据数据的大小分别显示和隐藏)
	 * @param page
	 *            -- 1 判断是否第一页
	 * @param type
	 *            --0请求成功，1请求失败，3服务器返回异常
	 */
	public void showNoRsult(boolean b_flag, int page, int type) {
		// Only a first load of page 1 changes the status view. type 0 shows empty, 1 shows
		// no-network or failed depending on connectivity, and 3 shows failed.
		if (!b_flag && page == 1) {
			if (channel_Message != null && channel_Message.size() <= 0) {
		        if (type == 0) {
		            loadingStatues(4);
		        }
				if (type == 1) {
					if (c_helper.c_fun.is_network_ok(getActivity())) {
					    loadingStatues(3);
					} else {
					    loadingStatues(2);
					}
				}
				if (type == 3) {
					loadingStatues(3);
				}
		        // The list is hidden whenever no entries remain.
		        mTopic_ListView.setVisibility(View.GONE);
			} else {
			    loadingView.setVisibility(View.GONE);
		        mTopic_ListView.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * @功能描述 显示界面加载状态
     * @param loadingType
     *            1.加载中 2.网络错误 3.加载失败 4.无内容
     */
    public void loadingStatues(int loadingType) {
        // The status view becomes visible for any type. Unknown types leave its content unchanged.
        loadingView.setVisibility(View.VISIBLE);
        switch (loadingType) {
        case 1:
            loadingView.showLoading();
            break;
        case 2:
            loadingView.showNetwork();
            break;
        case 3:
            loadingView.showFailed();
            break;
        case 4:
            loadingView.showEmpty();
            break;
        default:
            break;
        }
    }

	/**
	 * @功能描述 解析服务器返回的数据
	 */
	public List<ChannelMessageMain> parseData(final int page, final String str_ok,
			boolean b_flag) {
		// Returns an empty list for an empty or rejected response. is_ok is 2 for an empty string
		// without calling the checker.
		List<ChannelMessageMain> list_channelMessage = new ArrayList<ChannelMessageMain>();
		int is_ok = TextUtils.isEmpty(str_ok) ? 2 : MyselfFragmentJson
				.isCheckJsonOk(str_ok);
		if (!TextUtils.isEmpty(str_ok) && is_ok == 1) {
			List<ChannelMessageInfo> channelMessageInfo = QAHelper
					.parseJsonUnsolvedChannelMessageInfoList(str_ok,
							UserInfoBean.getUserId(getActivity()),SOLVED_JSONARRAYNAME);
			list_channelMessage = MyselfFragmentJson.getLikeTopic(
					getActivity(), channelMessageInfo);
			// Page 1 replaces the stored entries for this channel under the value 5 that both
			// calls pass, so the stored copy tracks the latest first page.
			if (page == 1) {
				if (myselfChannelMsgDb == null) {
					myselfChannelMsgDb = new MyselfChannelMsgDBlHelperImpl();
				}
				myselfChannelMsgDb.deleteMyselfChannelInfo(getActivity(),
						channelId, 5);
				myselfChannelMsgDb.saveChannelMsgInfoList(getActivity(),
						channelMessageInfo,
						5,
						false, "");
			}
		} else {
			// Every empty or rejected response shows the server-error toast, even an empty body.
			sendShow(1);
			if (!TextUtils.isEmpty(str_ok)) {
				// A second checker is used here. Code 2 marks is_first_timeout and shows the
				// failed state through showNoRsult type 3.
				int int_json = SubscrubeJson.isCheckJsonOk(str_ok);
				if (int_json == 2) {
					is_first_timeout = true;
					showNoRsult(b_flag, topicPage, 3);
				}
			}
		}
		return list_channelMessage;
	}

	/**
	 * @功能描述 TOAST提示
	 */
	public void sendShow(int type) {
		// type 1 shows the server-error toast. Any other value shows the timeout toast when the
		// network is up, and the no-network toast otherwise.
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

	/**
	 * @功能描述 删除一条数据广播
	 */
	BroadcastReceiver delete_message_Boradcast = new BroadcastReceiver() {
		// Removes the first entry whose main uuid or first reply uuid equals the broadcast uuid,
		// then shows the empty state if nothing remains.
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String uuid = intent.getStringExtra("uuid");
				if (TextUtils.isEmpty(uuid)) {
					return;
				}
				for (int i = 0; i < channel_Message.size(); i++) {
					if (channel_Message.get(i).getChannelMainMsg()
							.getMainUuid().equals(uuid)) {
						channel_Message.remove(i);
						break;
					} else if (channel_Message.get(i).getReplyMsg1() != null
							&& channel_Message.get(i).getReplyMsg1()
									.getReplyUuid().equals(uuid)) {
						channel_Message.remove(i);
						break;
					}
				}
				// Only the status view is updated here. The list view's visibility is left as it
				// was.
				if (channel_Message != null && channel_Message.size() <= 0) {
				    loadingStatues(4);
				}
				channelMainMsgAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * @功能描述 上拉加载更多
	 */
	public void loadMore() {
		// The statistics event is recorded even when there is no network.
		StatisticsUtil.statisticsDataHelper(getActivity(),
				AppDefine.NA,
				StatisticsConstant.AQSOLVED_UP_MORE_5602,
				AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			mHandler.sendEmptyMessage(202);
		} else {
			// Before the first load finishes, pull-up does nothing. The page is raised before the
			// request so that getSolvedInfo asks for the next page.
			if (is_first_finish) {
				loading = true;
				mTopic_ListView.changeLoadMoreView(VISIBLE_LOADING);
				topicPage++;
				getSolvedInfo(true);
			}
		}
	}

	/**
	 * @功能描述 下拉刷新
	 */
	public void downReflushData() {
		StatisticsUtil.statisticsDataHelper(getActivity(),
				AppDefine.NA,
				StatisticsConstant.AQSOLVED_DOWN_REFLUSH_5601,
				AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
		// Always requests page 1 and leaves topicPage alone until a valid response arrives.
		QAHttpHelper.getQASolvedData(getActivity(), channelServerId, channelId,
				userId, topicmLimit, 1, new AsyncTaskCallback() {
					public void onSuccess(Object object) {
						try {
							// The refresh indicator and guard are cleared before parsing, so an
							// exception caught below cannot leave the refresh stuck.
							mTopic_ListView.onRefreshComplete();
							b_down_loging_finish = false;
							List<ChannelMessageMain> channel_Message_temp = parseData(
									1, (String) object, false);
							// A bad response keeps the current list. parseData has already shown
							// the toast.
							if (TextUtils.isEmpty((String) object) || MyselfFragmentJson
									.isCheckJsonOk((String) object) != 1) {
								return;
							}
							// Resets paging so that the next pull-up fetches page 2.
							topicPage = 1;
							int locad_size = channel_Message_temp != null ? channel_Message_temp
									.size() : 0;
							channel_Message.clear();
							checkDataRepeat(channel_Message_temp, true);
							// With a limit of 24, 0 items show the empty state, 10 items show
							// no-more, and 24 items hide the footer and re-enable paging.
							if (locad_size == 0) {
							    loadingStatues(4);
							    loadingView.setVisibility(View.VISIBLE);
							    mTopic_ListView.setVisibility(View.GONE);
							} else if (locad_size < topicmLimit
									&& locad_size > 0) {
								mIsLoadingMore = true;
								mTopic_ListView
										.changeLoadMoreView(VISIBLE_NO_MORE);
							} else {
								mIsLoadingMore = false;
								mTopic_ListView.changeLoadMoreView(GONE);
							}
							channelMainMsgAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Object object) {
						b_down_loging_finish = false;
						mTopic_ListView.onRefreshComplete();
						// Shows a timeout or no-network toast depending on connectivity.
						sendShow(2);
					}
				});
	}
	
	/**
	 * @功能描述 回滚
	 */
	public void scrollToTop() {
		MsgUtils.scrollToTop(getActivity().getApplicationContext(),
				mTopic_ListView);
	}

	/**
	 * @功能描述 记录停留页面信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Records a page-stay statistics event each time the fragment resumes.
		StatisticsUtil.statisticsDataHelper(getActivity(),
				StatisticsConstant.OVER_QA_PAGE_5700, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
	}

	/**
	 * @功能描述 接收话题更新事件
	 */
	@SuppressWarnings("unused")
	public void onEvent(CollectionEventBusBean collectionEventBus) {
		// Only data-sync events are handled. The first entry with the same main uuid gets the new
		// main message.
		if (collectionEventBus == null || collectionEventBus.getOprateType() != CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
			return;
		}
		for (int i = 0; i < channel_Message.size(); i++) {
			if (collectionEventBus
					.getMainMessage()
					.getMainUuid()
					.equals(channel_Message.get(i).getChannelMainMsg()
							.getMainUuid())) {
				channel_Message.get(i).setChannelMainMsg(
						collectionEventBus.getMainMessage());
				channelMainMsgAdapter.notifyDataSetChanged();
				break;
			}
		}
    }
	
    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscription and the delete receiver before the fragment is
        // torn down.
        EventBus.getDefault().unregister(this);
        unBroadCast();
        super.onDestroy();
    }
	
	
}
