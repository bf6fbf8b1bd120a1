/*
 * Hosts four tab pages (find, notify, myself, mysetting) as fragments inflated from one layout. A
 * tab is switched by hiding the other three fragments and showing the chosen one. Each tab click
 * goes through onClick, which calls switchTab (this records the static currentTab), updates the
 * bottom icons, refreshes the tab's fragment and logs statistics. Touch listeners highlight a tab
 * as soon as it is pressed. Two registered receivers toggle the myself red dot and close the
 * screen. Launch extras pick the first tab, may trigger a user-info fetch, and a preference flag
 * may raise a password-setup dialog.
 */
package com.oblalio.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.channel.find.FindFragment;
import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.notify.SessionsFragment;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.settings.MyselfFragment;
import com.oblalio.settings.SettingFragment;
import com.oblalio.view.WemeDialogs;

public class HomeFragmentActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Static, so its value outlives this instance and is read by isNotifyTabActive without an
	 * instance. It holds one of "myself", "find", "notify" or "mysetting", or the raw launch extra
	 * until the first switchTab call.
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
	/**
	 * Red-dot indicators over the message and myself tabs. Only visibility is changed, and
	 * INVISIBLE keeps their layout space.
	 */
	private ImageView messagePointImage;
	private ImageView myselfPointImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.maintab_fragment);
		if (getIntent() != null) {
			refreshUserInfo = getIntent().getBooleanExtra("refresh_user_info", false);
			// A missing extra leaves currentTab null, and the tab selection below then falls
			// through to the find tab.
			currentTab = getIntent().getStringExtra("gotoChannelName");
		}
		if (refreshUserInfo) {
			// The fetch runs asynchronously. Its callback only updates the myself header, so a
			// failure leaves the header unchanged.
			MessageHttpHelper.getUserInfosFromServer(this, UserInfoBean.getUserId(this),UserInfoBean.getUserId(this), new RefreshUserInfoCallback(this));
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

		// The myself fragment is given the current user id before any tab click, so a click that
		// lands on it can already use the id.
		myselfFragment.setChannelId(UserInfoBean.getUserId(this));
		
		moreChannelLayout.setOnClickListener(this);
		findChannelLayout.setOnClickListener(this);
		messageChannelLayout.setOnClickListener(this);
		myselfChannelLayout.setOnClickListener(this);

		// performClick runs onClick synchronously. That path calls switchTab, which overwrites
		// currentTab with the normalized name, and any unknown value opens the find tab.
		if ("myself".equals(currentTab)) {
			myselfChannelLayout.performClick();
		} else if ("notify".equals(currentTab)) {
			messageChannelLayout.performClick();
		} else if ("mysetting".equals(currentTab)) {
			moreChannelLayout.performClick();
		} else {
			findChannelLayout.performClick();
		}
		// Both receivers are registered here and unregistered in onDestroy, which keeps each
		// registration paired with its removal.
		registerReceiver(homePointReceiver, new IntentFilter("home_point_channel_broadcast"));
		registerReceiver(modifyReceiver, new IntentFilter("com.oblalio.group.weme_receiver_action_aini_modify"));
		
		// The touch listeners are attached after the initial performClick, so the launch selection
		// never goes through pressTab.
		myselfChannelLayout.setOnTouchListener(new MyselfTabTouchListener(this));
		findChannelLayout.setOnTouchListener(new FindTabTouchListener(this));
		messageChannelLayout.setOnTouchListener(new MessageTabTouchListener(this));
		moreChannelLayout.setOnTouchListener(new MoreTabTouchListener(this));
		// Stores the string "true" in preferences while this screen exists. onDestroy writes
		// "false".
		c_preference.set(getApplicationContext(), "home_running", "true");
		
		/** 判断是否需要提示设置登录密码 */
		if("1".equals(c_preference.get(mContext, "default_password_flag"))){
			// The dialog is shown only when the preference equals "1". The stored phone number is
			// placed inside a font tag in the dialog text, and the button receives the same
			// number.
			String user_mobile = c_preference.get(mContext, "user_mobile");
			StringBuilder title_tip = new StringBuilder();
			title_tip.append("亲，您的绑定手机还未设置登录密码哦~<br/>手机号:");
			title_tip.append("<font color=#ef6f45>").append(user_mobile).append("</font>");
			WemeDialogs.showMustDoDialog(mContext, title_tip.toString(), false, getString(R.string.cmdd_btn_do), new PasswordTipClickListener(this,user_mobile));
		}
	}

	
	
	/**
	 * The argument acts as a flag, not as a View visibility constant. Passing 0 hides the dot and
	 * any other value shows it, so passing View.VISIBLE (which is 0) would hide it.
	 */
	public final void setMessagePointVisibility(int visibility) {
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
		// Each case follows the same order: show the fragment, then schedule the delayed myself
		// refresh (not for myself itself), set the icons, refresh the page and log. Icons are set
		// after switchTab so that they match the tab now shown.
		switch (v.getId()) {
		case R.id.myself_channel_relat:
			switchTab("myself");
			// This is the only assignment to true, and nothing resets it. From the first visit
			// onward, every switch to another tab schedules a myself reload.
			myselfSelected = true;
			if (myselfFragment != null) {
				myselfFragment.updateHeader();
			}
			updateTabIcons("myself");
			if (myselfFragment != null) {
				myselfFragment.reloadData();
			}
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MY_PROFILE_PAGE_1000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// The second event uses the letter as its second field. The find and notify cases log
			// "A" and "C" in the same position.
			StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, "D", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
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
				// The first find click only sets the flag, which is usually the default launch
				// click. From the second find click onward, "A" is logged.
				findClicked = true;
			} else {
				StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, "A", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
			break;
		case R.id.message_channel_relat:
			switchTab("notify");
			scheduleMyselfRefresh();
			updateTabIcons("notify");
			// Opening the message tab cancels the pending notification through the notify process.
			NotifyData.getINotifyProcess().sCancelNotification(mContext);
			// 统计 进入消息列表
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MSG_PAGE_2100, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, "C", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			break;
		case R.id.more_channel_relat:
			switchTab("mysetting");
			scheduleMyselfRefresh();
			updateTabIcons("mysetting");
			if (settingFragment != null) {
				// The changed flag is cleared before the views and data are refreshed.
				settingFragment.setChanged(false);
				settingFragment.updateViews();
				settingFragment.refreshData();
			}
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MORE_PAGE_2600, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			break;
		default:
			break;
		}
	}

	/**
	 * 延时刷新 我的 页面
	 */
	private void scheduleMyselfRefresh() {
		// The Handler binds to the calling thread's looper, which is the main thread from onClick.
		// The reload runs 150 ms after the tab switch rather than inside the same click.
		if (myselfSelected && myselfFragment != null) {
			new Handler().postDelayed(new MyselfRefreshRunnable(this), 150);
		}
	}

	/**
	 * Each branch uses commitAllowingStateLoss, so a switch made after state was saved does not
	 * throw; the change may then be lost on restore. An unknown name commits nothing but is still
	 * stored in currentTab.
	 */
	private void switchTab(String tabName) {
		if ("myself".equals(tabName)) {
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
		currentTab = tabName;
	}

	/**
	 * Every branch sets all four tabs, so the chosen tab is highlighted and the other three are
	 * reset. An unknown or null name leaves the icons as they are.
	 */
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

	/**
	 * True only when this activity is the top activity by class name and the static currentTab is
	 * "notify".
	 */
	public static boolean isNotifyTabActive(final Context context) {
		return BaseActivity.getTopActivityName(context).equals(HomeFragmentActivity.class.getName()) && "notify".equals(currentTab);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Logs the page event for the tab that is current when the activity becomes visible again.
		if ("myself".equals(currentTab)) {
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MY_PROFILE_PAGE_1000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		if ("find".equals(currentTab)){
			String gameLocalCountStr = c_preference.get(HomeFragmentActivity.this, "game_local_counts");
			if (TextUtils.isEmpty(gameLocalCountStr)) {
				gameLocalCountStr = "0";
			}
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, gameLocalCountStr, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		if ("notify".equals(currentTab)){
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MSG_PAGE_2100, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		if ("mysetting".equals(currentTab)) {
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MORE_PAGE_2600, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receivers registered in onCreate are removed before the home_running flag is
		// cleared.
		unregisterReceiver(homePointReceiver);
		unregisterReceiver(modifyReceiver);
		c_preference.set(getApplicationContext(), "home_running", "false");
		super.onDestroy();
	}

	/**
	 * Both receivers are built at field initialization and hold this activity until onDestroy
	 * unregisters them.
	 */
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
		// Uses the same 2000 ms window as the chooser screen: a press more than 2000 ms after the
		// last toast shows it again. A second press inside the window does not finish this
		// activity but calls app_kill_me.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				WemeDialogs.showToast(this, 0, 13, resources.getString(R.string.back_home_show));
				lastBackPressTime = System.currentTimeMillis();
			} else {
				c_helper.c_fun.app_kill_me();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 按下底部标签时先显示该标签的选中图标；手势取消时恢复当前标签的图标。
	 * 返回 false，点击事件照常处理（onClick 里会更新所有图标）。
	 */
	static class TabTouchListener implements View.OnTouchListener {
		/**
		 * Shared base for the four tab listeners. Each subclass only fixes the tab name it
		 * reports.
		 */
		private final HomeFragmentActivity activity;
		private final String tabName;

		TabTouchListener(HomeFragmentActivity activity, String tabName) {
			this.activity = activity;
			this.tabName = tabName;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN highlights only the pressed tab and leaves the current tab lit until
			// onClick resets all of them.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.pressTab(tabName);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// On cancel the icons return to the static currentTab. No icon work is done on
				// ACTION_UP because the click that follows handles it.
				activity.updateTabIcons(currentTab);
			}
			return false;
		}
	}

	/**
	 * Each subclass passes one of the four names that switchTab, updateTabIcons and pressTab
	 * compare against.
	 */
	static class MyselfTabTouchListener extends TabTouchListener {
		MyselfTabTouchListener(HomeFragmentActivity activity) {
			super(activity, "myself");
		}
	}

	static class FindTabTouchListener extends TabTouchListener {
		FindTabTouchListener(HomeFragmentActivity activity) {
			super(activity, "find");
		}
	}

	static class MessageTabTouchListener extends TabTouchListener {
		MessageTabTouchListener(HomeFragmentActivity activity) {
			super(activity, "notify");
		}
	}

	static class MoreTabTouchListener extends TabTouchListener {
		MoreTabTouchListener(HomeFragmentActivity activity) {
			super(activity, "mysetting");
		}
	}

	/**
	 * Changes only the pressed tab's image and text color. An unrecognized name does nothing.
	 */
	private void pressTab(String tabName) {
		if ("myself".equals(tabName)) {
			myselfImage.setImageResource(R.drawable.channel_bottom_down);
			myselfText.setTextColor(resources.getColor(R.color.color_32c365));
		} else if ("find".equals(tabName)) {
			findImage.setImageResource(R.drawable.find_bottom_down);
			findText.setTextColor(resources.getColor(R.color.color_32c365));
		} else if ("notify".equals(tabName)) {
			messageImage.setImageResource(R.drawable.message_bottom_down);
			messageText.setTextColor(resources.getColor(R.color.color_32c365));
		} else if ("mysetting".equals(tabName)) {
			moreImage.setImageResource(R.drawable.more_bottom_down);
			moreText.setTextColor(resources.getColor(R.color.color_32c365));
		}
	}

	/** 用户信息刷新完成后更新 我的 页面头部 */
	static class RefreshUserInfoCallback implements AsyncTaskCallback {
		private final HomeFragmentActivity activity;

		RefreshUserInfoCallback(HomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object result) {
			// The null check covers the fragment not being found in the layout.
			if (activity.myselfFragment != null) {
				activity.myselfFragment.updateHeader();
			}
		}

		/**
		 * A failed fetch leaves the header as it was.
		 */
		@Override
		public void onFailure(Object code) {
		}
	}

	/** 延时刷新 我的 页面 */
	static class MyselfRefreshRunnable implements Runnable {
		private final HomeFragmentActivity activity;

		MyselfRefreshRunnable(HomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Reads the fragment again when it runs, 150 ms after posting, rather than capturing
			// it at post time.
			if (activity.myselfFragment != null) {
				activity.myselfFragment.reloadData();
			}
		}
	}

	/** 提示设置登录密码的对话框按钮：进入设置密码页面 */
	static class PasswordTipClickListener implements View.OnClickListener {
		private final HomeFragmentActivity activity;
		private final String mobile;

		PasswordTipClickListener(HomeFragmentActivity activity, String mobile) {
			this.activity = activity;
			this.mobile = mobile;
		}

		@Override
		public void onClick(View v) {
			// Opens the password page with a title and the bound phone number taken from the
			// dialog.
			activity.startActivity(new Intent(activity, ModifyPassowrdActivity.class)
					.putExtra("title_bar_text", activity.getString(R.string.modify_title))
					.putExtra("pre_band_phone_number", mobile));
		}
	}

	/** 小红点广播（HomeBroadCastHelper.pointChannelBroadCast）：type 0 显示 我的 小红点，1 隐藏 */
	static class HomePointReceiver extends BroadcastReceiver {
		private final HomeFragmentActivity activity;

		HomePointReceiver(HomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to -1, which matches neither branch and leaves the dot
			// unchanged.
			int type = intent.getIntExtra("type", -1);
			if (type == 0) {
				activity.showMyselfPoint();
			} else if (type == 1) {
				activity.hideMyselfPoint();
			}
		}
	}

	/** 修改密码后（已退出登录并打开登录页）关闭本页面 */
	static class AiniModifyReceiver extends BroadcastReceiver {
		private final HomeFragmentActivity activity;

		AiniModifyReceiver(HomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent matching the registered action closes this activity; the intent contents
			// are not inspected.
			activity.finish();
		}
	}
}
