package com.oblalio.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.chat.event.ChatClearEvent;
import com.oblalio.comm.AvatarLoader;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.CommConstants;
import com.oblalio.comm.db.user.UserRepository;
import com.oblalio.comm.user.UserInfo;
import com.oblalio.group.R;
import com.oblalio.message.net.ChatMessageLoader;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.util.DataChecker;
import com.oblalio.statistics.StatConstants;
import com.oblalio.statistics.agent.StatisticsAgent;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.ToastUtil;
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
	 * Set while a user-info request is outstanding, so loadUserInfo cannot start a second one.
	 */
	boolean requesting = false;
	/** 时间限制标识 */
	boolean timeLimited = false;
	// 清除消息标识
	boolean pendingClear = false;
	// 清除过程中
	boolean clearInProgress = false;
	boolean clearSuccess = false;
	// 聊天频道id
	String chatServerId;
	// 用户ID
	String otherUserId;
	// 聊天分组id
	String chatGroupId;
	// 展示用户
	UserInfo user;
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
		// Must run after loadingView is looked up, because it may show it. It must also run before
		// the two calls below, which read the fields it fills.
		readIntent(getIntent());
		updateChatStatusView();
		refreshUserView();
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
		String oid = intent.getStringExtra("otherUserId");
		// Only a different user reloads the screen. The same user keeps the current state and any
		// dialogs.
		if (!otherUserId.equals(oid)) {
			readIntent(intent);
			updateChatStatusView();
			refreshUserView();
		}
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		StatisticsAgent.onEvent(this, StatConstants.CHAT_SETTING_PAGE, CommConstants.DEFAULT_PARAM,
				CommConstants.DEFAULT_PARAM, CommConstants.DEFAULT_PARAM);
		super.onResume();
	}
	
	/** 解析intent. */
	private void readIntent(Intent intent) {
		if (intent != null) {
			chatGroupId = intent.getStringExtra("chatGroupId");
			otherUserId = intent.getStringExtra("otherUserId");
			chatStatus = intent.getStringExtra("chatStatus");
			chatServerId = intent.getStringExtra("chatServerId");
			// With a user id, the stored user is read locally. Without one, the loading view is
			// shown and the user is requested over the network.
			if (!TextUtils.isEmpty(otherUserId))
				user = UserRepository.getUser(this, otherUserId);
			else {
				loadingView.setVisibility(View.VISIBLE);
				loadUserInfo();
			}
		}
	}
	
	/** 根据user对象刷新用户信息. */
	public final void refreshUserView() {
		// A null user leaves the screen as it is, so the loading view stays visible.
		if (user != null) {
			loadingView.setVisibility(View.GONE);
			titleText.setText(user.getNickname());
			nicknameText.setText(user.getNickname());
			singleText.setText(user.getSignature());
			String headUrl = user.getHeadUrl();
			// A default head is drawn from a bundled resource. A result of -1 means no resource
			// matched, so the url is loaded instead.
			if (DefaultHeadActivity.isDefaultHead(headUrl)) {
				int defaultHeadId = DefaultHeadActivity.getDefaultHeadRes(headUrl);
				if (defaultHeadId != -1)
					headImage.setImageResource(defaultHeadId);
				else
					loadHead(headUrl);
			} else
				loadHead(headUrl);
			if (UserInfo.isFlagVisible(user.getFlagStatus())) {
				headFlagImage.setVisibility(View.VISIBLE);
			} else {
				headFlagImage.setVisibility(View.GONE);
			}
		}
	}
	
	/** 根据chatStatus控制界面 */
	public final void updateChatStatusView() {
		// "1" shows the third section. Any other value, including null, shows the second. Calling
		// equals on the literal avoids a null dereference.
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
		AvatarLoader.loadHead(headImage, headurl, true, new HeadLoadListener(this));
	}
	
	/** 用户信息加载. */
	public final void loadUserInfo() {
		if (!requesting) {
			requesting = true;
			// A timeout task is posted 1000 ms ahead. lastRequestTime is recorded for the retry
			// throttle in retryLoad.
			handler.postDelayed(new RequestTimeoutTask(this), 1000);
			lastRequestTime = System.currentTimeMillis();
			ChatMessageLoader.requestUserInfo(this, UserInfo.getCurrentUserId(this), otherUserId,
					new UserInfoCallback(this));
		}
	}
	
	/** 点击重试数据. */
	public final void retryLoad() {
		// A retry too soon after the last request only sets timeLimited. Otherwise the screen
		// redraws for the current loadStatus.
		if (DataChecker.isWithinLimit(lastRequestTime)) {
			timeLimited = true;
		} else {
			updateLoadingStatus(loadStatus);
		}
	}
	
	/** 清空聊天记录确认框 */
	final void showClearDialog() {
		WemeTipsDialog dialog = new WemeTipsDialog(this,
				resources.getString(R.string.deletechat_clear_dialog_show),
				new ClearMessageConfirmListener(this));
		dialog.setConfirmText(resources.getString(R.string.login_dialog_sure));
		dialog.setCancelText(resources.getString(R.string.set_btn_cancelbtn_text));
		dialog.show();
	}
	
	/** 屏蔽确认框 */
	final void showShieldDialog() {
		WemeTipsDialog dialog = new WemeTipsDialog(this,
				resources.getString(R.string.deletechat_shield_dialog_show),
				new ShieldConfirmListener(this), (byte) 0);
		dialog.setConfirmText(resources.getString(R.string.login_dialog_sure));
		dialog.setCancelText(resources.getString(R.string.deletechat_shield_dialog_btn));
		dialog.show();
	}
	
	/**
	 * 处理结果
	 */
	public final void onClearMessageResult() {
		// The in-progress flag is cleared first so another clear can start. clearSuccess is reset
		// at the end, so each attempt starts as a failure until marked otherwise.
		clearInProgress = false;
		if (clearSuccess) {
			ToastUtil.show(this, 0, resources
					.getString(R.string.deletechat_clear_message_success));
			EventBus.getDefault().post(
					new ChatClearEvent(4, chatGroupId));
		} else
			ToastUtil.show(this, 0, resources
					.getString(R.string.deletechat_clear_message_fail));
		clearSuccess = false;
	}
	
	/** 删除过程中弹出框处理 */
	public final void dismissLoadingDialog() {
		// Safe to call repeatedly: the reference is dropped after dismissing, so a second call
		// does nothing.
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
		loadingDialog = new LoadingDialog(this, (byte) 0);
		loadingDialog.showMessage(msg);
	}
	
	/** 状态控制处理. */
	public final void updateLoadingStatus(int status) {
		// Status codes follow loadStatus: 1 loading, 2 no network, 3 load failed. Any other value,
		// such as 0, changes nothing.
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
	}
}
