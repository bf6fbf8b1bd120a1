package com.oblalio.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.channel.find.FindFragment;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.CommConstants;
import com.oblalio.comm.CommHelper;
import com.oblalio.comm.StartupTask;
import com.oblalio.comm.account.UserInfo;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.library.util.PreferenceUtil;
import com.oblalio.message.loader.ChatMessageLoader;
import com.oblalio.notify.SessionsFragment;
import com.oblalio.notify.manager.NotifyManager;
import com.oblalio.settings.MyselfFragment;
import com.oblalio.settings.SettingFragment;
import com.oblalio.statistics.StatConstants;
import com.oblalio.statistics.agent.StatisticsAgent;
import com.oblalio.view.ToastUtil;

public class HomeFragmentActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Static, so it is shared across instances and read by isNotifyTabActive without an instance.
	 * It is null when the intent has no "gotoChannelName" extra, and switchTab keeps it updated.
	 */
	public static String currentTab;
	Resources resources;
	private SettingFragment settingFragment;
	private FindFragment findFragment;
	private SessionsFragment sessionsFragment;
	public MyselfFragment myselfFragment;
	private LinearLayout moreChannelLayout;
	private LinearLayout findChannelLayout;
	private LinearLayout messageChannelLayout;
	private LinearLayout myselfChannelLayout;
	ImageView moreImage;
	TextView moreText;
	ImageView findImage;
	TextView findText;
	ImageView messageImage;
	TextView messageText;
	ImageView myselfImage;
	TextView myselfText;
	private ImageView messagePointImage;
	private ImageView myselfPointImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.maintab_fragment);
		CommHelper.init(this, CommConstants.DEFAULT_VALUE);
		CommHelper.update(this, CommConstants.DEFAULT_VALUE);
		if (getIntent() != null) {
			refreshUserInfo = getIntent().getBooleanExtra("refresh_user_info", false);
			currentTab = getIntent().getStringExtra("gotoChannelName");
		}
		// A refresh is requested only when the intent sets "refresh_user_info" to true.
		if (refreshUserInfo) {
			ChatMessageLoader.load(this, UserInfo.getUserId(this),UserInfo.getUserId(this), new RefreshUserInfoCallback(this));
		}

		settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.more_channel_fragment);
		findFragment = (FindFragment) getSupportFragmentManager().findFragmentById(R.id.find_channel_fragment);
		sessionsFragment = (SessionsFragment) getSupportFragmentManager().findFragmentById(R.id.notify_channel_fragment);
		myselfFragment = (MyselfFragment) getSupportFragmentManager().findFragmentById(R.id.myself_channel_fragment);
		
		moreChannelLayout = (LinearLayout) findViewById(R.id.more_channel_relat);
		findChannelLayout = (LinearLayout) findViewById(R.id.find_channel_relat);
		messageChannelLayout = (LinearLayout) findViewById(R.id.message_channel_relat);
		myselfChannelLayout = (LinearLayout) findViewById(R.id.myself_channel_relat);
		
		moreImage = (ImageView) findViewById(R.id.maintab_more_img);
		moreText = (TextView) findViewById(R.id.maintab_more_tv);
		findImage = (ImageView) findViewById(R.id.maintab_find_img);
		findText = (TextView) findViewById(R.id.maintab_find_tv);
		messageImage = (ImageView) findViewById(R.id.maintab_message_img);
		messageText = (TextView) findViewById(R.id.maintab_message_tv);
		messagePointImage=(ImageView)findViewById(R.id.maintab_message_point_img);
		
		myselfImage = (ImageView) findViewById(R.id.maintab_myself_img);
		myselfText = (TextView) findViewById(R.id.maintab_myself_tv);
		myselfPointImage=(ImageView)findViewById(R.id.maintab_myself_point_img);

		// myselfFragment is dereferenced here without a check, so the layout must contain
		// myself_channel_fragment.
		myselfFragment.setChannelId(UserInfo.getUserId(this));
		
		moreChannelLayout.setOnClickListener(this);
		findChannelLayout.setOnClickListener(this);
		messageChannelLayout.setOnClickListener(this);
		myselfChannelLayout.setOnClickListener(this);

		// This must run after the click listeners above are set, or performClick would select
		// nothing. A null or unrecognised tab name falls back to the find tab.
		if ("myself".equals(currentTab)) {
			myselfChannelLayout.performClick();
		} else if ("notify".equals(currentTab)) {
			messageChannelLayout.performClick();
		} else if ("mysetting".equals(currentTab)) {
			moreChannelLayout.performClick();
		} else {
			findChannelLayout.performClick();
		}
		registerReceiver(homePointReceiver, new IntentFilter("home_point_channel_broadcast"));
		registerReceiver(modifyReceiver, new IntentFilter("com.oblalio.group.weme_receiver_action_aini_modify"));
		
		myselfChannelLayout.setOnTouchListener(new MyselfTabTouchListener(this));
		findChannelLayout.setOnTouchListener(new FindTabTouchListener(this));
		messageChannelLayout.setOnTouchListener(new MessageTabTouchListener(this));
		moreChannelLayout.setOnTouchListener(new MoreTabTouchListener(this));
		// This flag is set to "true" here and back to "false" in onDestroy.
		PreferenceUtil.putString(getApplicationContext(), "home_running", "true");
		
		StartupTask.run(mContext);
		/** 判断是否需要提示设置登录密码 */
		if("1".equals(PreferenceUtil.getString(mContext, "default_password_flag"))){
			String user_mobile = PreferenceUtil.getString(mContext, "user_mobile");
			StringBuilder title_tip = new StringBuilder();
			title_tip.append("亲，您的绑定手机还未设置登录密码哦~<br/>手机号:");
			title_tip.append("<font color=#ef6f45>").append(user_mobile).append("</font>");
			ToastUtil.showDialog(mContext, title_tip.toString(), false, getString(R.string.cmdd_btn_do), new PasswordTipClickListener(this,user_mobile));
		}
	}

	
	
	public final void setMessagePointVisibility(int visibility) {
		// An argument of exactly 0 hides the dot and any other value shows it. INVISIBLE keeps the
		// dot's layout space, so the tab does not shift.
		if (visibility == 0) {
			messagePointImage.setVisibility(View.INVISIBLE);
		} else {
			messagePointImage.setVisibility(View.VISIBLE);
		}

	}
	

	public final void showMyselfPoint( ) {

		myselfPointImage.setVisibility(View.VISIBLE);
	}

	public final void hideMyselfPoint( ) {

		myselfPointImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_channel_relat:
			switchTab("myself");
			myselfSelected = true;
			if (myselfFragment != null) {
				myselfFragment.updateHeader();
			}
			updateTabIcons("myself");
			if (myselfFragment != null) {
				myselfFragment.reloadData();
			}
			StatisticsAgent.onEvent(this, StatConstants.MYSELF_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
			StatisticsAgent.onEvent(this, CommConstants.DEFAULT_VALUE,StatConstants.MYSELF_TAB_CLICK,CommConstants.DEFAULT_VALUE,CommConstants.DEFAULT_VALUE);
			break;
		case R.id.find_channel_relat:
			switchTab("find");
			scheduleMyselfRefresh();
			updateTabIcons("find");
			if (findFragment != null) {
				findFragment.loadData();
			}
			//是不是第一次访问发现页面
			if (!findClicked) {
				findClicked = true;
			} else {
				StatisticsAgent.onEvent(this,CommConstants.DEFAULT_VALUE,StatConstants.FIND_TAB_CLICK,CommConstants.DEFAULT_VALUE,CommConstants.DEFAULT_VALUE);
			}
			break;
		case R.id.message_channel_relat:
			switchTab("notify");
			scheduleMyselfRefresh();
			updateTabIcons("notify");
			NotifyManager.getInstance().clear(mContext);
			// 统计 进入消息列表
			StatisticsAgent.onEvent(this, StatConstants.NOTIFY_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
			StatisticsAgent.onEvent(this,CommConstants.DEFAULT_VALUE,StatConstants.NOTIFY_TAB_CLICK,CommConstants.DEFAULT_VALUE,CommConstants.DEFAULT_VALUE);
			break;
		case R.id.more_channel_relat:
			switchTab("mysetting");
			scheduleMyselfRefresh();
			updateTabIcons("mysetting");
			if (settingFragment != null) {
				settingFragment.setChanged(false);
				settingFragment.updateViews();
				settingFragment.refreshData();
			}
			StatisticsAgent.onEvent(this, StatConstants.SETTING_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
			StatisticsAgent.onEvent(this, CommConstants.DEFAULT_VALUE,StatConstants.SETTING_TAB_CLICK, CommConstants.DEFAULT_VALUE,CommConstants.DEFAULT_VALUE);
			break;
		default:
			break;
		}
	}

	/**
	 * 延时刷新 我的 页面
	 */
	private void scheduleMyselfRefresh() {
		// This only does anything once the myself tab has been opened at least once. It then posts
		// a refresh 150 ms later on the current thread's looper, after the tab switch has been
		// committed.
		if (myselfSelected && myselfFragment != null) {
			new Handler().postDelayed(new MyselfRefreshRunnable(this), 150);
		}
	}

	private void switchTab(String tabName) {
		if ("myself".equals(tabName)) {
			// Each branch hides the other three fragments and shows one, so exactly one tab is
			// visible. commitAllowingStateLoss lets a switch go through even after the activity
			// state has been saved.
			getSupportFragmentManager().beginTransaction().hide(settingFragment).hide(findFragment).hide(sessionsFragment).show(myselfFragment).commitAllowingStateLoss();
		}

		if ("find".equals(tabName)) {
			getSupportFragmentManager().beginTransaction().hide(settingFragment).hide(sessionsFragment).hide(myselfFragment).show(findFragment).commitAllowingStateLoss();
		}

		if ("notify".equals(tabName)) {
			getSupportFragmentManager().beginTransaction().hide(settingFragment).hide(findFragment).hide(myselfFragment).show(sessionsFragment).commitAllowingStateLoss();
		}

		if ("mysetting".equals(tabName)) {
			getSupportFragmentManager().beginTransaction().hide(findFragment).hide(sessionsFragment).hide(myselfFragment).show(settingFragment).commitAllowingStateLoss();
		}
		// This is recorded even when tabName matches no branch, in which case no fragment changes.
		currentTab = tabName;
	}

	private void updateTabIcons(String tabName) {
		if ("myself".equals(tabName)) {
			moreImage.setImageResource(R.drawable.more_bottom_normal);
			moreText.setTextColor(resources.getColor(R.color.color_c5cde1));
			findImage.setImageResource(R.drawable.find_bottom_normal);
			findText.setTextColor(resources.getColor(R.color.color_c5cde1));
			messageImage.setImageResource(R.drawable.message_bottom_normal);
			messageText.setTextColor(resources.getColor(R.color.color_c5cde1));
			myselfImage.setImageResource(R.drawable.channel_bottom_down);
			myselfText.setTextColor(resources.getColor(R.color.color_32c365));
		}

		if ("find".equals(tabName)) {
			moreImage.setImageResource(R.drawable.more_bottom_normal);
			moreText.setTextColor(resources.getColor(R.color.color_c5cde1));
			findImage.setImageResource(R.drawable.find_bottom_down);
			findText.setTextColor(resources.getColor(R.color.color_32c365));
			messageImage.setImageResource(R.drawable.message_bottom_normal);
			messageText.setTextColor(resources.getColor(R.color.color_c5cde1));
			myselfImage.setImageResource(R.drawable.channel_bottom_normal);
			myselfText.setTextColor(resources.getColor(R.color.color_c5cde1));
		}

		if ("notify".equals(tabName)) {
			moreImage.setImageResource(R.drawable.more_bottom_normal);
			moreText.setTextColor(resources.getColor(R.color.color_c5cde1));
			findImage.setImageResource(R.drawable.find_bottom_normal);
			findText.setTextColor(resources.getColor(R.color.color_c5cde1));
			messageImage.setImageResource(R.drawable.message_bottom_down);
			messageText.setTextColor(resources.getColor(R.color.color_32c365));
			myselfImage.setImageResource(R.drawable.channel_bottom_normal);
			myselfText.setTextColor(resources.getColor(R.color.color_c5cde1));
		}

		if ("mysetting".equals(tabName)) {
			moreImage.setImageResource(R.drawable.more_bottom_down);
			moreText.setTextColor(resources.getColor(R.color.color_32c365));
			findImage.setImageResource(R.drawable.find_bottom_normal);
			findText.setTextColor(resources.getColor(R.color.color_c5cde1));
			messageImage.setImageResource(R.drawable.message_bottom_normal);
			messageText.setTextColor(resources.getColor(R.color.color_c5cde1));
			myselfImage.setImageResource(R.drawable.channel_bottom_normal);
			myselfText.setTextColor(resources.getColor(R.color.color_c5cde1));
		}
	}

	public static boolean isNotifyTabActive(final Context context) {
		// This is true only while this activity is on top and the last selected tab was notify.
		return NetworkUtil.getTopActivityName(context).equals(HomeFragmentActivity.class.getName()) && "notify".equals(currentTab);
	}
	@Override
	protected void onResume() {
		super.onResume();
		CommHelper.init(this, CommConstants.DEFAULT_VALUE);
		CommHelper.update(this, CommConstants.DEFAULT_VALUE);
		// Only the page view for the tab that is currently selected is logged on resume.
		if ("myself".equals(currentTab)) {
			StatisticsAgent.onEvent(this, StatConstants.MYSELF_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
		}
		if ("find".equals(currentTab)){
			String gameLocalCountStr = PreferenceUtil.getString(HomeFragmentActivity.this, "game_local_counts");
			if (TextUtils.isEmpty(gameLocalCountStr)) {
				gameLocalCountStr = "0";
			}
			StatisticsAgent.onEvent(this, StatConstants.FIND_PAGE_VIEW,CommConstants.DEFAULT_VALUE, gameLocalCountStr, CommConstants.DEFAULT_VALUE);
		}
		if ("notify".equals(currentTab)){
			StatisticsAgent.onEvent(this, StatConstants.NOTIFY_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
		}
		if ("mysetting".equals(currentTab)) {
			StatisticsAgent.onEvent(this, StatConstants.SETTING_PAGE_VIEW, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE, CommConstants.DEFAULT_VALUE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// These pair with the registerReceiver calls in onCreate. The receivers are created at
		// field initialisation, so they exist before they are registered.
		unregisterReceiver(homePointReceiver);
		unregisterReceiver(modifyReceiver);
		PreferenceUtil.putString(getApplicationContext(), "home_running", "false");
		super.onDestroy();
	}

	BroadcastReceiver homePointReceiver = new HomePointReceiver(this);
	BroadcastReceiver modifyReceiver = new AiniModifyReceiver(this);
	private long lastBackPressTime = 0;
	boolean myselfSelected = false;
	private boolean refreshUserInfo = false;
	private boolean findClicked = false;
	/**
	 * 两次返回键退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			StatisticsAgent.onEvent(this,CommConstants.DEFAULT_VALUE,StatConstants.BACK_KEY,CommConstants.DEFAULT_VALUE,CommConstants.DEFAULT_VALUE);
			// Same 2000 ms double-press rule as the login chooser, but the second press here exits
			// the whole app instead of finishing this screen.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show(this, 0,resources.getString(R.string.back_home_show));
				lastBackPressTime = System.currentTimeMillis();
			} else {
				NetworkUtil.exitApp((Context) this);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
