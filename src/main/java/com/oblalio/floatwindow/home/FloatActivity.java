/*
 * Hosts a floating-window screen with two tabs, a home fragment and a chat session fragment, for
 * the channel id passed in the intent, and finishes at once when that id is empty. switchTab flips
 * which nav label is enabled, shows or hides the session layout and creates each fragment lazily
 * the first time its tab opens. The session tab also needs a chat group looked up from
 * ChatGroupDbManager for the channel and the current user. A receiver for new-message and
 * connectivity broadcasts is registered in onCreate and unregistered in onDestroy, and a logout
 * tears down the session fragment and returns to home.
 */
package com.oblalio.floatwindow.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.floatwindow.FloatLoginActivity;
import com.oblalio.floatwindow.chat.FloatChatFragment;
import com.oblalio.group.R;
import com.oblalio.view.WemeDialogs;

import java.util.List;

/**
 * 悬浮窗主页面
 */
public class FloatActivity extends BaseFloatActivity {

	/**
	 * Tab 0 is home and tab 1 is the session list; starting at -1 lets the first switchTab(0) pass
	 * its currentTab != index guard.
	 */
	int currentTab = -1;

	// 主页
	private FloatHomeFragment homeFragment;
	// 会话列表
	private FloatChatFragment sessionFragment;

	// 导航栏
	private TextView homeText, sessionText;

	// 红点
	View sessionPointView;

	// 内容布局
	View homeContentLayout;
	private View sessionContentLayout;

	View noNetworkLayout;

	// 频道号
	String channelId;

	// 聊天信息
	ChatGroup chatInfo;

	// 广播
	private BroadcastReceiver receiver = new FloatReceiver(this);

	// 标题
	protected final boolean hasTitleBar() {
		return true;
	}

	// 本页唯一ID
	@Override
	protected final String statisticsPageId() {
		return "9000";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_activity);
		if (getIntent() != null) {
			channelId = getIntent().getStringExtra("com.oblalio.floatwindow.CHANNEL_ID");
		}
		// All view lookups and the receiver registration sit inside this branch, so when the id is
		// empty the view fields stay null and the receiver is never registered.
		if (!TextUtils.isEmpty(channelId)) {
			homeText = (TextView) findViewById(R.id.home_tex);
			sessionText = (TextView) findViewById(R.id.session_tex);

			// 红点
			sessionPointView = findViewById(R.id.session_point_view);

			// 断网布局
			noNetworkLayout = findViewById(R.id.nonetwork_linear);
			noNetworkLayout.setVisibility(View.GONE);
			noNetworkLayout.setOnClickListener(new NoNetworkClickListener(this));

			// 内容布局
			homeContentLayout = findViewById(R.id.home_content_layout);
			sessionContentLayout = findViewById(R.id.session_content_layout);
			// Posting defers ContentPostRunnable until the session layout's message queue runs it,
			// after the view is attached rather than during onCreate.
			sessionContentLayout.post(new ContentPostRunnable(this));

			sessionPointView.setVisibility(View.INVISIBLE);

			// 主界面
			switchTab(0);

			// 广播
			IntentFilter filter = new IntentFilter("weme.intent.receive_newmsg_float");
			// Priority only affects ordering among receivers of ordered broadcasts; connectivity
			// changes are added to the same filter, so one receiver handles both actions.
			filter.setPriority(10);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The flagged overload exists from API 33; NOT_EXPORTED keeps other apps' broadcasts
			// out while system broadcasts such as CONNECTIVITY_ACTION still arrive.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		} else {
			// 关闭页面
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The catch absorbs the IllegalArgumentException thrown when onCreate finished early
		// without registering the receiver.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back exits only from the home tab; from the session tab it returns to home instead.
		if (currentTab == 0) {
			super.onBackPressed();
		} else {
			// 主界面
			switchTab(0);
		}
	}

	// 切换菜单
	private void switchTab(int index) {
		WeLog.leary_print(this, "checkMenu:" + index);
		// Re-selecting the current tab does nothing, so a fragment transaction is never repeated
		// for the same tab.
		if (currentTab != index) {
			if (index == 0) {
				// 主页
				homeText.setEnabled(true);
				sessionText.setEnabled(false);

				// The home layout's visibility is never changed; switching tabs relies only on the
				// session layout being visible or gone.
				sessionContentLayout.setVisibility(View.GONE);
				if (homeFragment == null) {
					homeFragment = new FloatHomeFragment();
					// The home fragment receives all of the activity's extras, including the
					// channel id, and is created only once.
					homeFragment.setArguments(getIntent().getExtras());

					// commitAllowingStateLoss lets the transaction run even after state has been
					// saved, at the cost of it not being restored.
					getSupportFragmentManager().beginTransaction().replace(R.id.home_content_layout, homeFragment).commitAllowingStateLoss();
				}
			} else if (index == 1) {
				// 会话
				addStatistics("9012");

				// Opening the session tab clears the red dot that signals unread messages.
				sessionPointView.setVisibility(View.INVISIBLE);

				homeText.setEnabled(false);
				sessionText.setEnabled(true);

				sessionContentLayout.setVisibility(View.VISIBLE);
				// While sessionFragment is null each visit repeats the lookup, so a group that
				// appears later is picked up on a later switch.
				if (sessionFragment == null) {
					chatInfo = null;
					// Only the first group returned for this channel and user is used.
					List<ChatGroup> chats = ChatGroupDbManager.getInstance().getFloatChatGroups(getApplicationContext(), channelId, UserInfoBean.getUserId(getApplicationContext()));
					if (chats != null && !chats.isEmpty()) {
						chatInfo = chats.get(0);
					}
					if (chatInfo == null) {
						// With no group, no fragment is added but currentTab still becomes 1,
						// leaving an empty session layout; the toast shows only in debug builds.
						if (AppDefine.APP_DEBUG_SWITCH) {
							WemeDialogs.showToast(this, "找不到群聊信息");
						}
					} else {
						sessionFragment = FloatChatFragment.newInstance(channelId, chatInfo);
						getSupportFragmentManager().beginTransaction().replace(R.id.session_content_layout, sessionFragment).commitAllowingStateLoss();
					}
				}
			}

			currentTab = index;
		}
	}

	// 返回点击
	@Override
	public void onBackClick(View v) {
		WeLog.i("floatdev", "", "onBackClick:");
		// The title-bar back button always leads home from the session tab; elsewhere it behaves
		// like the system back key.
		if (currentTab == 1) {
			switchTab(0);
		} else {
			onBackPressed();
		}
	}

	// 菜单--主页
	@Override
	public void onHomeClick(View v) {
		int count = getSupportFragmentManager().getBackStackEntryCount();
		WeLog.leary_print(this, "onHomeClick:" + count);
		// On the home tab a tap first clears the fragment back stack (popping from entry id 0
		// inclusive); only when the stack is already empty does it ask the home fragment to scroll
		// back to the top.
		if (currentTab == 0) {
			if (count > 0) {
				getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				// 通知回到顶部
				if (homeFragment != null && homeFragment.isAdded()) {
					homeFragment.backToTop();
				}
			}
		} else {
			// 主界面
			switchTab(0);
		}
	}

	// 菜单--会话
	public void onSessionClick(View v) {
		WeLog.leary_print(this, "onSessionClick:");
		// A logged-out user is sent to FloatLoginActivity instead of the session tab.
		if (!LoginActivity.getLoginState(this)) {
			startActivity(new Intent(this, FloatLoginActivity.class));
		} else {
			// 判断登录界面
			if (homeFragment != null && !homeFragment.isShowingLogin()) {
				switchTab(1);
			}
		}
	}

	@Override
	public void onLoginStateChanged(boolean loginState) {
		super.onLoginStateChanged(loginState);

		// Only a logout is handled; nulling sessionFragment makes the next switchTab(1) redo the
		// group lookup for the new user.
		if (!LoginActivity.getLoginState(this)) {
			if (sessionFragment != null && sessionFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().remove(sessionFragment).commitAllowingStateLoss();
				sessionContentLayout.setVisibility(View.GONE);
				sessionFragment = null;

				// 会话退出登录，直接跳到主界面
				switchTab(0);
			}
		}
	}
}
