/*
 * Shows a read-only chat between the asker and the answerer of one Q&A reply, loaded page by page
 * from the server. onCreate reads the required Intent extras and both users' locally stored info,
 * then asks for the newest page. The first successful page builds the headers, the footer, the
 * snapshot, the player and the adapter. Reaching the top afterwards prepends older pages, using
 * lastUuid as the cursor and pageNum to tell the first load from later ones. If the server reports
 * the main message or the reply as deleted, the page closes and onDestroy posts a matching
 * EventBus event.
 */
package com.oblalio.qa;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.adapter.QAChatListAdapter;
import com.oblalio.qa.bean.QAEventBusBean;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.qa.view.QASnapshot;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Qa讨论回答页面
 *
 */
public class QAChatScanActivity extends BaseActivity {
	/**
	 * Page states passed to setPageStute; each one picks a single StatusView display in its
	 * switch.
	 */
	private static final int PAGE_STATUS_LISTVIEW_1 = 1;// 页面状态:显示列表
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;//页面状态出错
	private static final int PAGE_STATUS_LOADING_3 = 3;// 页面状态:加载中
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;//网络错误
	
	
	/**
	 * A full page of 20 decides whether the loading header is added at all, and for older pages
	 * whether it stays: fewer than 20 means no older messages remain.
	 */
	private static final int pageSize = 20;
	
	private String qUserId,aUserId,questionChannelId;// 提问人uuid;回答人uuid
	private String questionId,chatGroupId;//主消息id;私聊id
	private String questionReplyMsgId,questionMainMsgId;//回答消息id;
	
	private TextView nameTextV;//标题

	private StatusView statusView;
	private RelativeLayout titleLayout;//标题栏布局
	private ImageView backImageV;//返回图标
	private FrameLayout operateLayout;//右边的按钮
	private RelativeLayout inputBarLayout;//底部输入栏
	private ListView listView;// 消息列表
	private QAChatListAdapter adapter;//适配器
	
	private UserInfoBean aUserInfo, qUserInfo;//回答者;提问者
	
	private AudioPlayer audioPlayer;//播放器
	
	private List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();//聊天消息列表
	/**
	 * The two deletion flags are set from server error codes and read once in onDestroy;
	 * isLoadingMore stays true while a request is pending, so scrolling to the top cannot start a
	 * second one.
	 */
	private boolean isReplyHasDel = false, isMainHasDel = false, isLoadingMore = false, isScrolling = false;;
	/**
	 * lastUuid is the paging cursor: it is empty for the first request, and after each success it
	 * holds the uuid of chatDetails.get(0), the oldest message loaded so far.
	 */
	private String lastUuid = "", currentUserId = "", serverHostId;
	/**
	 * Stays 1 until a page comes back non-null, so onSuccess treats 1 as the first load (replace
	 * the list and build the views) and any higher value as an older page to prepend.
	 */
	private int pageNum = 1;// 分页
	
	private Context context;
	
	private View loadingView;//顶部加载进度条
	/**
	 * Number of messages prepended by the latest older page; it is reset to 0 before each request
	 * and used to restore the scroll position.
	 */
	private int loadMsgSize = 0;
	private View qaSnapshotView;//问答快照
	
	/**
	 * Admin ids split from the channel's comma-separated string, or null when that string is
	 * empty; handed to the adapter.
	 */
	private String[] admins = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		
		context=getApplicationContext();
		findViews();//查询控件，并实例化
		addListeners();//监听事件
		// findViews must run before addListeners, which attaches to those views; initData runs
		// last because it may finish the page.
		initData();//初始化数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.N6000_CHAT_QA_OTHER, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		
		if (adapter != null) {
			// adapter only exists after the first page has loaded, and initViews creates
			// audioPlayer just before it, so the player handed over here is never null.
			adapter.setAudioPlayer(audioPlayer);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Leaving the page stops any playing audio and runs the player's completion handling.
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.pause();
			audioPlayer.onCompletion();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		
		// Only one event is posted and a deleted main message wins: 6 with an empty string,
		// otherwise 5 with the reply id.
		if (isMainHasDel) {
			EventBus.getDefault().post(new QAEventBusBean(6, ""));
			isMainHasDel = false;
		} else if (isReplyHasDel) {
			EventBus.getDefault().post(new QAEventBusBean(5, questionReplyMsgId));
			isReplyHasDel = false;
		}
	}

	/**
	 * 查询控件，并实例化
	 */
	private void findViews() {
		statusView = (StatusView) findViewById(R.id.chat_statusView);
		inputBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_input_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.chat_top_title_layout);
		backImageV = (ImageView) findViewById(R.id.title_back_iv);
		nameTextV = (TextView) findViewById(R.id.title_title_tv);
		operateLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		listView = (ListView) findViewById(R.id.chat_listView);
	}

	/**
	 * 监听事件
	 */
	private void addListeners() {
		// 点击title回到最顶部
		MsgUtils.clickTitleToTop(context, titleLayout, listView);

		
		backImageV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Starts at -1, so an idle state before any onScroll call can never count as being at
			// the top.
			private  int firstVisibleItem =-1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动停止时
					isScrolling = false;
					// Loads older messages only when the list settles with item 0 first and no
					// request pending. It also needs two header views; removing the loading header
					// once no older messages remain lowers that count and stops further loads.
					if (this.firstVisibleItem == 0
							&& !isScrolling
							&& !isLoadingMore
							&& listView.getHeaderViewsCount()==2) {// 滑动到顶部了及不在煞车时

						getChatMsgListFromServer(false);
						StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA,
								StatisticsConstant.N5901_CHAT_QA_OTHER_LOAD_MORE, AppDefine.NA, AppDefine.NA,
								AppDefine.NA, AppDefine.NA);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScrolling = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});

		// 加载界面刷新动作 网络错误
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload from the network-error view goes straight to a full first-page load with
				// the loading page shown.
				getChatMsgListFromServer(true);
			}
		});
		
		// 加载界面重试动作 请求数据失败
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the failed view only reloads when a network check passes.
				if (HttpUtil.checkNetWorkStatus(context)) {
					getChatMsgListFromServer(true);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 接收Intent数据
		currentUserId = UserInfoBean.getUserId(context);
		
		if(getIntent() != null)
		{
			serverHostId = getIntent().getStringExtra("serverHostId");
			chatGroupId = getIntent().getStringExtra("chatGroupId");
			qUserId = getIntent().getStringExtra("qUserId");
			aUserId = getIntent().getStringExtra("aUserId");
			questionId = getIntent().getStringExtra("questionId");
			questionMainMsgId = getIntent().getStringExtra("questionMainMsgId");
			questionReplyMsgId = getIntent().getStringExtra("questionReplyMsgId");
			questionChannelId = getIntent().getStringExtra("questionChannelId");
			
			// Any of these five extras missing or empty closes the page; the main message id,
			// reply id and channel id may be empty and are passed on as they are.
			if(TextUtils.isEmpty(qUserId) || TextUtils.isEmpty(aUserId) || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(questionId) || TextUtils.isEmpty(serverHostId))
			{
				finish();
				return;
			}
		}
		else
		{
			finish();
			return;
		}

		initTitle();

		getChatMsgListFromServer(true);
	}
	
	/**
	 * title部署
	 */
	private void initTitle() {
		// 查询本地的提问者和回答者信息
		qUserInfo = UserInfoDbUtil.getUserInfo(context, qUserId);
		aUserInfo = UserInfoDbUtil.getUserInfo(context, aUserId);

		// Both users must already be stored locally; otherwise the page closes.
		if (qUserInfo == null || aUserInfo == null) {
			finish();
			return;
		}

		statusView.setContentView(listView);
		//title部分
		nameTextV.setText(getResources().getString(R.string.qa_answer_detail));
		operateLayout.setVisibility(View.GONE);
		inputBarLayout.setVisibility(View.GONE);
	}

	/**
	 * 部署各个视图
	 */
	private void initViews() {
		// initViews runs only after the first page succeeds, so this footer is added once.
		listView.addFooterView(getBlankFootView());
		
		// 设置HeaderView
		if (chatDetails != null && chatDetails.size() == pageSize && listView.getHeaderViewsCount() == 0) {
			if (loadingView == null) {
				loadingView = LayoutInflater.from(context).inflate(
						R.layout.chat_progress_headview, listView, false);
			}
			listView.addHeaderView(loadingView);
		}
		
		handleQASnapshot();
		
		
		// The player is created here, so before the first page arrives it is null; onPause and
		// onDestroy check for that.
		audioPlayer = new AudioPlayer();

		// Admins come from the locally stored channel; if none is stored, getChannelInfoFromServer
		// fetches it and pushes the admins into the adapter when it returns.
		ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(context, questionChannelId, currentUserId);
		if(channelBean != null)
		{
			admins = TextUtils.isEmpty(channelBean.getChannelAdminUsers()) ? null : channelBean.getChannelAdminUsers().split(",");
		}
		else
		{
			getChannelInfoFromServer();
		}
		
		adapter = new QAChatListAdapter(this, chatDetails, admins, aUserInfo, qUserInfo, true, false);
		adapter.setAudioPlayer(audioPlayer);
		listView.setAdapter(adapter);
		// The position is all adapter items plus the headers, i.e. the last row; the offset is
		// computed from 150 by the helper.
		scrollToBottom(adapter.getCount() + listView.getHeaderViewsCount(), c_helper.c_fun.screen_dp_2_px(context, 150));
	}

	/**
	 * 处理回答部分view
	 */
	private void handleQASnapshot() {
		if(qaSnapshotView == null)
		{
			// Built once from the locally stored channel message for questionId; tapping its close
			// action finishes the page.
			QASnapshot qaSnapshot=new QASnapshot(this, new ChannelMsgDBlHelperImpl().getChannelMessage(getApplication(), questionId));
			qaSnapshotView = qaSnapshot.bindView(listView, this,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				};
			});
		}
	}
	
	/**
	 * 从服务器获取频道信息
	 */
	private void getChannelInfoFromServer() {
		MessageHttpHelper.getChannelBeanById(context, questionChannelId, currentUserId, new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object object) {
				if(object != null)
				{
					ChannelBean channelBean = (ChannelBean) object;
					
					admins = TextUtils.isEmpty(channelBean.getChannelAdminUsers()) ? null : channelBean.getChannelAdminUsers().split(",");
					
					adapter.setAdminUsers(admins);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(Object object) {
				
			}
		});
	}

	/**
	 * 更新ListView
	 */
	private void refreshListView() {
		// Re-passes chatDetails because a first-page success replaces the list object, while older
		// pages are added into it in place.
		adapter.setData(chatDetails);
		adapter.notifyDataSetChanged();
	}

	// http请求
	/**
	 * 向服务器请求
	 * 
	 * @param isNeedShowLoadingPage
	 *            true:首次加载并显示加载页面 false:加载更多
	 */
	private void getChatMsgListFromServer(boolean isNeedShowLoadingPage) {
		// true: first load, shows the loading or network-error state. false: loading older
		// messages, which quietly moves off the top when offline.
		if (isNeedShowLoadingPage) {
			if (!c_helper.c_fun.is_network_ok(context)) {// 网络状态判断
				setPageStute(PAGE_STATUS_NETWORK_ERROR_4);
				return;
			} else {
				setPageStute(PAGE_STATUS_LOADING_3);
			}
		} else {
			if (!HttpUtil.checkNetWorkStatus(context)) {// 网络状态判断
				// Without network the list jumps to the first row after the headers, so the
				// loading header is no longer shown.
				listView.setSelection(listView.getHeaderViewsCount());

				return;
			}
		}
		
		loadMsgSize = 0;
		// 请求返回前不再加载更多
		isLoadingMore = true;
		
		QAHttpHelper.GetQAChatMsgList(context, serverHostId, chatGroupId, currentUserId, lastUuid, questionMainMsgId, questionReplyMsgId, pageSize, new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object object) {
				isLoadingMore = false;
				if (object == null) {
					// An empty page comes as null: on an older page it means no older messages
					// remain, so only the loading header goes.
					if (pageNum == 1) {
						finish();
					} else {
						listView.removeHeaderView(loadingView);
					}
				} else {
					if (pageNum == 1) {
						chatDetails.clear();
						// The first page replaces the list with the returned one, and initViews
						// hands that list to the new adapter.
						chatDetails = (List<ChatDetail>) object;
					} else {
						List<ChatDetail> tempList = (List<ChatDetail>) object;
						loadMsgSize = tempList.size();
						// Older messages go at the front, keeping the list oldest-first, so index
						// 0 is always the next cursor.
						chatDetails.addAll(0, tempList);
					}

					lastUuid = chatDetails.get(0).getUuid();

					if (pageNum == 1) {// 第一次请求数据
						setPageStute(PAGE_STATUS_LISTVIEW_1);
						initViews();
					} else {
						// A page shorter than 20 means nothing older remains, so the header goes
						// and the top-of-list check stops passing.
						if (loadMsgSize < pageSize) {
							listView.removeHeaderView(loadingView);
						}
						
						refreshListView();
						
						int timeHeight = 0;
						
						if (loadMsgSize > 0) {
							// After prepending 20, index 20 is the message that was first before
							// and index 19 the newest prepended one; if they are at most 30000 ms
							// apart, an offset computed from 37 is added.
							if (chatDetails.get(loadMsgSize).getServerTime() - chatDetails.get(loadMsgSize - 1).getServerTime() <= 30000L) {
								timeHeight = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 37);
							}
						}
						
						int y = timeHeight + (loadingView == null ? 0 : loadingView.getHeight()) + (qaSnapshotView == null ? 0 : qaSnapshotView.getHeight());
						// Selects the message that was first before the load, offset by the
						// loading-header and snapshot heights, so the view stays where the user
						// was instead of jumping to the new top.
						listView.setSelectionFromTop(loadMsgSize + listView.getHeaderViewsCount(), y);
					}
					
					// Only a non-null result advances the page; a failure leaves pageNum, so a
					// failed first load stays a first load on retry.
					pageNum++;
				}
			}
			
			@Override
			public void onFailure(Object object) {
				isLoadingMore = false;
				// Only the three known error codes close the page with a toast. Any other code, or
				// a null result, shows the failed state on the first page; a failed older page
				// leaves the list shown, and reaching the top again asks for it again.
				boolean isErrorMsg = false; // 是否是返回提示语
				if (object != null) {
					String errorCode = (String) object;
					// Codes 12 and 16 both mark the main message deleted, while 17 marks only the
					// reply; onDestroy posts its event from these flags.
					if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {// 回答的讨论组已被删除
						isErrorMsg = true;
						isMainHasDel = true;
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));//这个讨论组已经被删除！
						finish();
					}else if (AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16.equals(errorCode)) {// 该讨论组被删除
						isErrorMsg = true;
						isMainHasDel = true;
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));//这个讨论组已经被删除！
						finish();
					} else if (AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17.equals(errorCode)) {// 该回答被删除
						isErrorMsg = true;
						isReplyHasDel = true;
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_reply_msg_has_del));//该回答已被删除
						finish();
					}
				}
				
				// A toast-and-close error skips the failed state, because the page is already
				// finishing.
				if (!isErrorMsg && pageNum == 1) {
					setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}
		});
	}

	/**
	 * 页面状态切换
	 */
	private void setPageStute(int stute) {
		switch (stute) {
		case PAGE_STATUS_LISTVIEW_1:
			statusView.showContentView();
			// Once the content is shown, the whole status view is hidden so only the list remains.
			statusView.setVisibility(View.GONE);
			break;

		case PAGE_STATUS_LOADING_3:
			statusView.setVisibility(View.VISIBLE);
			statusView.showLoading();
			break;

		case PAGE_STATUS_LOAD_FAILED_2:
			statusView.setVisibility(View.VISIBLE);
			statusView.showFailed();
			break;

		case PAGE_STATUS_NETWORK_ERROR_4:
			statusView.setVisibility(View.VISIBLE);
			statusView.showNetwork();
			break;
		default:
			break;
		}
	}

	/**
	 * 底部空白部分
	 */
	private View getBlankFootView() {
		View blankView = new View(context);
		// Footer 1 px wide, with a height computed from 20, giving blank space below the last
		// message.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, c_helper.c_fun.screen_dp_2_px(context, 20));
		blankView.setLayoutParams(params);

		return blankView;
	}
	
	/**
	 * 滚动到底部
	 * @param position
	 * @param y
	 */
	private void scrollToBottom(final int position,final int y) {
		// The selection runs inside the callback given to MsgUtils.doWithMinTime, with the current
		// time and 100 ms, rather than being set directly.
		MsgUtils.doWithMinTime(System.currentTimeMillis(), 100L, new IExpectTimeCallBack() {
			@Override
			public void callBack() {
				listView.setSelectionFromTop(position, y);
			}
		});
	}
}
