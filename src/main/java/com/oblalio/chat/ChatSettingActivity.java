/*
 * Runs a chat settings screen for a conversation with another user: it shows that user's avatar,
 * nickname and signature, and offers clearing stored messages, shielding and unshielding.
 * readIntent takes the ids and chatStatus from the intent, again in onNewIntent when the user
 * differs. The user is read from local storage and fetched over the network only when none is
 * stored. Network and worker-thread results reach ChatSettingHandler, which applies them on the
 * main thread, while flags such as requesting, loadStatus and clearInProgress carry state between
 * a request and its reply. Shield changes go through ChatSettingHttpHelper into
 * ShieldResultCallback, which stores the new status and posts an EventBus event.
 */
package com.oblalio.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatSettingHttpHelper;
import com.oblalio.chat.utils.ChatConstants;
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
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

/** 设置聊天设置activity */
public class ChatSettingActivity extends BaseActivity {
	
	Resources resources;
	// 初始界面加载完成标志 0 初始化 1 网络请求中 2 无网络 3 加载失败
	int loadStatus = 0;
	// 请求开始时间
	long lastRequestTime = 0;
	/**
	 * True from loadUserInfo until the handler gets a success or failure message; it blocks
	 * duplicate requests and tells RequestTimeoutTask whether the reply is still pending.
	 */
	boolean requesting = false;
	/** 时间限制标识 */
	boolean timeLimited = false;
	// 清除消息标识
	boolean pendingClear = false;
	// 清除过程中
	boolean clearInProgress = false;
	/**
	 * Written by the clearing worker thread and read by onClearMessageResult after MSG_CLEAR_DONE,
	 * which resets it to false for the next clear.
	 */
	boolean clearSuccess = false;
	// 聊天频道id
	String chatServerId;
	// 用户ID
	String otherUserId;
	// 聊天分组id
	String chatGroupId;
	// 展示用户
	UserInfoBean user;
	// 聊天状态
	String chatStatus;
	// 过程带加载dialog
	LoadingDialog loadingDialog;
	boolean disableFrame = false;
	/** 删除标志 */
	boolean deleteFlag = false;
	/** 屏蔽标志 */
	boolean shieldFlag = false;
	/** 单聊 */
	private TextView singleText;
	// 标题
	private TextView titleText;
	// 返回按钮
	private ImageButton backButton;
	// 操作按钮
	private FrameLayout optionsLayout;
	// 头像
	private ImageView headImage;
	// 头像勋章
	private ImageView headFlagImage;
	// 昵称
	private TextView nicknameText;
	// 第二步
	private LinearLayout secondLayout;
	// 第三步
	private LinearLayout thirdLayout;
	// 加载视图
	private View loadingView;
	// 消息更新处理器
	Handler handler = new ChatSettingHandler(this);
	/** 两次加载用户信息的最短间隔 */
	static final long RETRY_LIMIT_TIME = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletechat_activity);
		resources = this.getResources();
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = ((TextView) findViewById(R.id.title_title_tv));
		optionsLayout = ((FrameLayout) findViewById(R.id.title_options_fl));
		optionsLayout.setVisibility(View.GONE);
		headImage = (ImageView) findViewById(R.id.delete_head_img);
		nicknameText = (TextView) findViewById(R.id.deletechat_nickname_tv);
		singleText = (TextView) findViewById(R.id.deletechat_single_tv);
		loadingView = findViewById(R.id.loading_status_view);
		secondLayout = (LinearLayout) findViewById(R.id.deletechat_second_linear);
		thirdLayout = (LinearLayout) findViewById(R.id.deletechat_thirds_linear);
		headFlagImage = (ImageView) findViewById(R.id.delete_head_flag_status_img);
		// Must run before the two calls below, which read chatStatus and user set here.
		readIntent(getIntent());
		updateChatStatusView();
		refreshUserView();
		// The loading view's two buttons are bound below: reload for the no-network state and
		// retry for the failed state.
		backButton.setOnClickListener(new ChatSettingBackClickListener(this));
		findViewById(R.id.deletechat_userinfo_linear).setOnClickListener(
				new UserInfoClickListener(this));
		findViewById(R.id.deletechat_clearm_relat).setOnClickListener(
				new ClearMessageClickListener(this));
		findViewById(R.id.deletechat_deletec_relat).setOnClickListener(
				new DeleteChatClickListener(this));
		findViewById(R.id.deletchat_remove_btn).setOnClickListener(
				new RemoveChatClickListener(this));
		loadingView.findViewById(R.id.reload_data_btn).setOnClickListener(
				new ReloadClickListener(this));
		loadingView.findViewById(R.id.again_data_btn).setOnClickListener(
				new RetryClickListener(this));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only a different other user re-reads the intent; TextUtils.equals treats two nulls as
		// equal, and the same user keeps the current screen state.
		String oid = intent.getStringExtra("otherUserId");
		if (!TextUtils.equals(otherUserId, oid)) {
			readIntent(intent);
			updateChatStatusView();
			refreshUserView();
		}
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		// Records a page-view statistic for this screen on every resume.
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.CHATSETTING_PAGE_4500, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		super.onResume();
	}
	
	/** 解析intent. */
	private void readIntent(Intent intent) {
		if (intent != null) {
			chatGroupId = intent.getStringExtra("chatGroupId");
			otherUserId = intent.getStringExtra("otherUserId");
			chatStatus = intent.getStringExtra("chatStatus");
			chatServerId = intent.getStringExtra("chatServerId");
			// With a user id, the stored user is read locally. If none is stored, the loading view
			// is shown and the user is requested over the network.
			if (!TextUtils.isEmpty(otherUserId)) {
				// Read before the network fallback; a stored user makes loadUserInfo unnecessary.
				user = UserInfoDbUtil.getUserInfo(this, otherUserId);
				if (user == null) {
					loadingView.setVisibility(View.VISIBLE);
					loadUserInfo();
				}
			}
		}
	}
	
	/** 根据user对象刷新用户信息. */
	public final void refreshUserView() {
		// With no user yet, nothing is changed and the loading view stays up.
		if (user != null) {
			loadingView.setVisibility(View.GONE);
			titleText.setText(user.getNickname());
			nicknameText.setText(user.getNickname());
			singleText.setText(user.getSignature());
			String headUrl = user.getHeadSmallUrl();
			// Default avatar URLs map to bundled drawables; -1 means no match, so such a URL is
			// loaded like any other.
			if (DefaultHeadActivity.isCheckDefaultUrl(headUrl)) {
				int defaultHeadId = DefaultHeadActivity.getdefaultResId(headUrl);
				if (defaultHeadId != -1)
					headImage.setImageResource(defaultHeadId);
				else
					loadHead(headUrl);
			} else
				loadHead(headUrl);
			// The badge follows the user's identification value and is hidden for everyone else.
			if (UserInfoBean.isAuthorityUser(user.getUserIdentification())) {
				headFlagImage.setVisibility(View.VISIBLE);
			} else {
				headFlagImage.setVisibility(View.GONE);
			}
		}
	}
	
	/** 根据chatStatus控制界面 */
	public final void updateChatStatusView() {
		// chatStatus "1" shows thirdLayout; any other value, null included, shows secondLayout.
		if ("1".equals(chatStatus)) {
			secondLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.VISIBLE);
		} else {
			secondLayout.setVisibility(View.VISIBLE);
			thirdLayout.setVisibility(View.GONE);
		}
	}
	
	/** 根据头像url加载头像. */
	private void loadHead(String headurl) {
		// HeadLoadListener puts a default avatar in place if loading fails.
		ImageLoaderUtil.loadUserAvatarRoundImage(headImage, headurl, true, new HeadLoadListener(this));
	}
	
	/** 用户信息加载. */
	public final void loadUserInfo() {
		// A call while a request is pending does nothing. The delayed task shows the loading state
		// only if the reply takes over 1000 ms, so fast replies never flash it.
		if (!requesting) {
			requesting = true;
			handler.postDelayed(new RequestTimeoutTask(this), 1000);
			lastRequestTime = System.currentTimeMillis();
			MessageHttpHelper.getUserInfoServer(this, otherUserId, new UserInfoCallback(this));
		}
	}
	
	/** 点击重试数据. */
	public final void retryLoad() {
		// Within RETRY_LIMIT_TIME of the last request only timeLimited is set, and
		// RetryClickListener then skips the request. A tap 400 ms after a request gives 400 <
		// 1000, so no new request is sent; otherwise the current loadStatus is redrawn.
		// lastRequestTime is set only by loadUserInfo.
		if (System.currentTimeMillis() - lastRequestTime < RETRY_LIMIT_TIME) {
			timeLimited = true;
		} else {
			updateLoadingStatus(loadStatus);
		}
	}
	
	/** 清空聊天记录确认框 */
	final void showClearDialog() {
		// Confirming runs ClearMessageConfirmListener.onOK; cancelling does nothing.
		WemeTipsDialog dialog = new WemeTipsDialog(this,
				resources.getString(R.string.deletechat_clear_dialog_show),
				new ClearMessageConfirmListener(this));
		dialog.setOkString(resources.getString(R.string.login_dialog_sure));
		dialog.setCancelString(resources.getString(R.string.set_btn_cancelbtn_text));
		dialog.show();
	}
	
	/** 屏蔽确认框 */
	final void showShieldDialog() {
		WemeTipsDialog dialog = new WemeTipsDialog(this,
				resources.getString(R.string.deletechat_shield_dialog_show),
				new ShieldConfirmListener(this));
		dialog.setOkString(resources.getString(R.string.login_dialog_sure));
		dialog.setCancelString(resources.getString(R.string.deletechat_shield_dialog_btn));
		dialog.show();
	}
	
	/**
	 * 处理结果
	 */
	public final void onClearMessageResult() {
		// Re-enables the clear action. On success the chat group id is posted through EventBus, so
		// screens listening for that event type can drop their shown history; the result flag is
		// then reset.
		clearInProgress = false;
		if (clearSuccess) {
			WemeDialogs.showToast(this, 0, 10, resources
					.getString(R.string.deletechat_clear_message_success));
			EventBus.getDefault().post(
					new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_CLEAR_CHAT_HISTORY_4, chatGroupId));
		} else
			WemeDialogs.showToast(this, 0, 10, resources
					.getString(R.string.deletechat_clear_message_fail));
		clearSuccess = false;
	}
	
	/** 删除过程中弹出框处理 */
	public final void dismissLoadingDialog() {
		// Safe to call with no dialog open; the field is nulled so a second call does nothing.
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
	}
	
	/**
	 * 弹出对话框
	 * 
	 * @param msg
	 */
	public final void showLoadingDialog(String msg) {
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.showProgress(msg);
	}
	
	/** 状态控制处理. */
	public final void updateLoadingStatus(int status) {
		// 1 shows the loading image and text, 2 the no-network panel, 3 the failure panel; 0 or
		// any other value leaves the view unchanged.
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
			loadingView.findViewById(R.id.loading_fail_linear).setVisibility(
					View.GONE);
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
	}

	/** 处理器消息：用户信息加载成功 / 失败、清空聊天记录完成 */
	static final int MSG_USER_INFO_OK = 1;
	/**
	 * Message codes handled in ChatSettingHandler.handleMessage.
	 */
	static final int MSG_USER_INFO_FAILED = 2;
	static final int MSG_CLEAR_DONE = 3;

	/** 把后台与网络回调的结果送回界面线程 */
	static class ChatSettingHandler extends Handler {
		private final ChatSettingActivity activity;

		ChatSettingHandler(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Replies arriving after the screen started finishing are dropped rather than touching
			// its views.
			if (activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_USER_INFO_OK:
				activity.requesting = false;
				activity.loadStatus = 0;
				// A successful reply carries the user object; loadStatus 0 marks the load as done.
				activity.user = (UserInfoBean) msg.obj;
				activity.refreshUserView();
				break;
			case MSG_USER_INFO_FAILED:
				activity.requesting = false;
				// A failure shows status 3 (load failed) when the network is up and status 2 (no
				// network) when it is down.
				activity.loadStatus = c_helper.c_fun.is_network_ok(activity) ? 3 : 2;
				activity.updateLoadingStatus(activity.loadStatus);
				break;
			case MSG_CLEAR_DONE:
				activity.dismissLoadingDialog();
				activity.onClearMessageResult();
				break;
			default:
				break;
			}
		}
	}

	/** 请求 1 秒后仍未返回时显示加载中 */
	static class RequestTimeoutTask implements Runnable {
		private final ChatSettingActivity activity;

		RequestTimeoutTask(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs 1000 ms after loadUserInfo; if the reply has not come by then, the loading
			// state is shown.
			if (activity.requesting && !activity.isFinishing()) {
				activity.loadStatus = 1;
				activity.updateLoadingStatus(1);
			}
		}
	}

	/** 对方用户信息的网络回调 */
	static class UserInfoCallback implements AsyncTaskCallback {
		private final ChatSettingActivity activity;

		UserInfoCallback(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object object) {
			// Both results go through the handler, so they are applied on the main thread whatever
			// thread the callback runs on.
			activity.handler.obtainMessage(MSG_USER_INFO_OK, object).sendToTarget();
		}

		@Override
		public void onFailure(Object object) {
			activity.handler.obtainMessage(MSG_USER_INFO_FAILED, object).sendToTarget();
		}
	}

	/** 头像加载失败时显示默认头像 */
	static class HeadLoadListener extends SimpleImageLoadingListener {
		private final ChatSettingActivity activity;

		HeadLoadListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Falls back to the bundled avatar for id 0.
			activity.headImage.setImageResource(DefaultHeadActivity.getIdHeadResId(0));
		}
	}

	/** 返回 */
	static class ChatSettingBackClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		ChatSettingBackClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 进入对方的个人空间 */
	static class UserInfoClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		UserInfoClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the user's space only when an other-user id was supplied.
			if (!TextUtils.isEmpty(activity.otherUserId)) {
				SettingsEnterActivity.enterMySpaceActivity(activity, activity.otherUserId, false);
			}
		}
	}

	/** 清空聊天记录 */
	static class ClearMessageClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		ClearMessageClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No second dialog while a clear is still running; onClearMessageResult resets the
			// flag.
			if (!activity.clearInProgress) {
				activity.showClearDialog();
			}
		}
	}

	/** 确认清空：后台删除本会话的全部消息 */
	static class ClearMessageConfirmListener implements WemeAlertDialog.AlertDialogListener {
		private final ChatSettingActivity activity;

		ClearMessageConfirmListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOK() {
			// Set before the worker starts, so repeated taps on the clear row are ignored until
			// the result arrives.
			activity.clearInProgress = true;
			activity.showLoadingDialog(activity.resources.getString(R.string.deletechat_clear_loading));
			// The group id is captured now, so the worker deletes the chat that was shown when the
			// user confirmed.
			final String chatGroupId = activity.chatGroupId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// An empty group id counts as failure without touching the database.
					activity.clearSuccess = !TextUtils.isEmpty(chatGroupId)
							&& ChatDbFactory.getChatInfoDbManager().deleteChatInfoByChatGroupId(activity, chatGroupId);
					// The result is handed back to the main thread, where the dialog is dismissed
					// and the toast shown.
					activity.handler.sendEmptyMessage(MSG_CLEAR_DONE);
				}
			}).start();
		}

		@Override
		public void onCancel() {
		}
	}

	/** 屏蔽当前会话 */
	static class DeleteChatClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		DeleteChatClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shield is not applied until the user confirms in ShieldConfirmListener.
			activity.showShieldDialog();
		}
	}

	/** 屏蔽或解除屏蔽的网络回调：成功后更新本地会话状态并通知聊天界面 */
	static class ShieldResultCallback implements AsyncTaskCallback {
		private final ChatSettingActivity activity;
		private final String chatStatus;
		private final int successText;

		ShieldResultCallback(ChatSettingActivity activity, String chatStatus, int successText) {
			this.activity = activity;
			this.chatStatus = chatStatus;
			this.successText = successText;
		}

		@Override
		public void onSuccess(Object object) {
			activity.dismissLoadingDialog();
			// The activity adopts the status this callback was built with, stores it for the chat
			// group and redraws the layouts, then tells listeners through EventBus.
			activity.chatStatus = chatStatus;
			activity.shieldFlag = ChatListActivity.CHAT_STATUES_SHIELD.equals(chatStatus);
			ChatDbFactory.getChatGroupDbManager().updateChatStatus(activity, activity.chatGroupId, chatStatus);
			activity.updateChatStatusView();
			EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_UPDATE_CHAT_GROUP_STATUS_5, chatStatus));
			WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(successText));
		}

		@Override
		public void onFailure(Object object) {
			activity.dismissLoadingDialog();
			int text;
			// Failure value "2" is shown as a server error; otherwise the message depends on
			// whether the network is up (timeout) or down (no network).
			if ("2".equals(String.valueOf(object))) {
				text = R.string.comm_error_server;
			} else if (c_helper.c_fun.is_network_ok(activity)) {
				text = R.string.comm_error_time_out;
			} else {
				text = R.string.comm_error_no_network;
			}
			WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(text));
		}
	}

	/** 确认屏蔽 */
	static class ShieldConfirmListener implements WemeAlertDialog.AlertDialogListener {
		private final ChatSettingActivity activity;

		ShieldConfirmListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOK() {
			// No request is sent while offline; only a toast is shown.
			if (!c_helper.c_fun.is_network_ok(activity)) {
				WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_no_network));
				return;
			}
			activity.showLoadingDialog(activity.resources.getString(R.string.commit_loading_tx));
			ChatSettingHttpHelper.shieldChatHttp(activity, activity.otherUserId, activity.chatGroupId,
					activity.chatServerId, new ShieldResultCallback(activity, ChatListActivity.CHAT_STATUES_SHIELD,
							R.string.chat_sheild_success));
		}

		@Override
		public void onCancel() {
		}
	}

	/** 解除屏蔽 */
	static class RemoveChatClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		RemoveChatClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Requests unshielding; on success ShieldResultCallback stores the unshield status and
			// redraws.
			activity.showLoadingDialog(activity.resources.getString(R.string.commit_loading_tx));
			ChatSettingHttpHelper.removeShieldChatHttp(activity, activity.otherUserId, activity.chatGroupId,
					activity.chatServerId, new ShieldResultCallback(activity, ChatListActivity.CHAT_STATUES_UNSHIELD,
							R.string.deletechat_remove_sheild_success));
		}
	}

	/** 无网络界面的重新加载 */
	static class ReloadClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		ReloadClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The loading state is shown at once; if a request is already pending, loadUserInfo
			// sends nothing and that pending reply updates the view.
			activity.loadStatus = 1;
			activity.updateLoadingStatus(1);
			activity.loadUserInfo();
		}
	}

	/** 加载失败界面的再试一次：距上次请求太近时不再请求 */
	static class RetryClickListener implements View.OnClickListener {
		private final ChatSettingActivity activity;

		RetryClickListener(ChatSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// retryLoad decides first; timeLimited is cleared here so the next tap is checked
			// afresh.
			activity.retryLoad();
			if (activity.timeLimited) {
				activity.timeLimited = false;
			} else {
				activity.loadUserInfo();
			}
		}
	}
}
