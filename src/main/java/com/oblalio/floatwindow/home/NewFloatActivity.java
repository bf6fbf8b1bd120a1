/*
 * Hosts a floating window with a left navigation list and a right content pane, where each
 * navigation item owns one stack (a Path of History entries holding fragments) in the shared Flow
 * singleton. A click on an item either resets the current stack to its bottom fragment or hides
 * the current stack, switches Flow to the item's stack and then shows that stack's top fragment or
 * creates its first one. Back presses pop within the current stack until one entry is left, after
 * which the activity closes and Flow is cleared. The selected position is saved across recreation
 * and reapplied through a simulated item click. Broadcast receivers close the window on request,
 * toggle a no-network hint, and register an offline receiver only while the activity is resumed.
 */
package com.oblalio.floatwindow.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.FloatActivityHanlder;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.FloatOfflineBroadcast;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.floatwindow.chat.FloatChatFragment;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.flow.FragmentTransactionWrapper;
import com.oblalio.floatwindow.flow.History;
import com.oblalio.floatwindow.flow.Path;
import com.oblalio.floatwindow.nav.NavAdapter;
import com.oblalio.floatwindow.strategy.FloatStrategyFragment;
import com.oblalio.floatwindow.view.FloatGiftFragment;
import com.oblalio.floatwindow.view.FloatNewsFragment;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;

import java.util.List;
import java.util.Stack;

public class NewFloatActivity extends FragmentActivity implements
		LoginStateChangedReceiver.OnLoginStateChangedListener {
	protected static final String TAG = NewFloatActivity.class.getSimpleName();

	private String mChannelId;
	private boolean paused;
	private ListView leftNavigation;

	private NavAdapter adapter;

	/**
	 * Position in the navigation list, not the item id. It is saved under the KEY_HOME_SELECTION
	 * key and reapplied through performItemClick, so it must stay within the adapter's range.
	 */
	private int currentSelectionIndex = DEFAULT_SELECTION;

	private static final int DEFAULT_SELECTION = 0;

	private View networkHint;

	/**
	 * A new wrapper is built on every call, so each show, hide, add or remove below is its own
	 * transaction.
	 */
	private FragmentTransactionWrapper getFTWrapper() {
		return new FragmentTransactionWrapper(getSupportFragmentManager());
	}

	/**
	 * Clears every Flow stack before finishing. On API 16 and above, finishAffinity also finishes
	 * the activities below this one in the task that share its affinity.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "colse_float".equals(intent.getAction())) {
				WeLog.i("onTaskRemoved", "receive");
				Flow.getInstance().clear();
				finish();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					finishAffinity();
				}
			}
		}
	};

	// 显示无网络的提示
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions added in registerNetworkChange arrive here. Screen-on and
			// unlock trigger the same check as a connectivity change, so the hint follows
			// isNetworkConnected each time.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())
					|| Intent.ACTION_USER_PRESENT.equals(intent.getAction())
					|| Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				if (CommHelper.isNetworkConnected(context)) {
					// 正常网络变换
					networkHint.setVisibility(View.GONE);
				} else {
					// 自定义无网络提示
					networkHint.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * Created at the end of onCreate, registered in onResume and unregistered in onPause, so it
	 * only receives while the activity is in the foreground.
	 */
	private FloatOfflineBroadcast offlineReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = NavAdapter.create(this);
		setContentView(R.layout.float_activity_new);
		LoginStateChangedReceiver.subscribe(this);
		// The index is restored before the initial performItemClick at the end of onCreate, so a
		// recreated window reopens the tab that was saved.
		if (savedInstanceState != null) {
			if (savedInstanceState
					.containsKey("com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION")) {
				currentSelectionIndex = savedInstanceState
						.getInt("com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION", DEFAULT_SELECTION);
			}
		}

		if (getIntent() != null) {
            mChannelId=getIntent().getStringExtra("com.oblalio.floatwindow.CHANNEL_ID");
        }

        // finish() only schedules the close, so the rest of onCreate still runs for an empty or
        // missing channel id.
        if (TextUtils.isEmpty(mChannelId)) {
            finish();
        }
		// 注册过滤器
		registerReceiver(closeReceiver, new IntentFilter("colse_float"));
		// 监听网络状况的变化
		registerNetworkChange(this);
		// A click on the root content view sends the task to the back through FloatActivityHanlder
		// instead of finishing the activity.
		findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatActivityHanlder.getInstance().taskToBack(NewFloatActivity.this);
			}
		});
		
		leftNavigation = (ListView) findViewById(R.id.left_nav);
		/* 延迟获取floatlayout的宽度 */
		leftNavigation.post(new Runnable() {
			@Override
			public void run() {
				ImageUtils.FLOAT_SCREEN_WIDTH = findViewById(R.id.right_content).getWidth();
			}
		});
		
		networkHint = findViewById(R.id.network_hint);
		networkHint.setBackgroundResource(R.color.color_fff9e1);
		networkHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings is opened only if an activity resolves the intent, which avoids
				// ActivityNotFoundException.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				if (getPackageManager().resolveActivity(intent, 0) != null) {
					startActivity(intent);
				}
			}
		});

		leftNavigation.setAdapter(adapter);
		leftNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeLog.i(TAG, "Position # " + position + ", id # " + id + ", checked # "
						+ (leftNavigation.getCheckedItemPosition() == position));
				currentSelectionIndex = position;

				// Re-selecting the active tab resets its stack to the bottom entry. For example,
				// with [A, B, C], C and then B are popped and removed if added, and A is shown and
				// asked to refresh.
				if (Flow.getInstance().currentPath().getPathId() == id) {
					Path mPath = Flow.getInstance().currentPath();
					Stack<History> paths = mPath.getHistory();
					if (paths != null) {
						// 取到第一个栈顶那个，然后释放栈里面其他的Fragment
						while (paths.size() > 1) {
							History bk = paths.pop();
							FloatBaseFragment f = (FloatBaseFragment) bk.getFragment();
							// 只移除已加入Activity的Fragment
							if (f != null && f.isAdded()) {
								getSupportFragmentManager().beginTransaction()
										.remove(f).commitAllowingStateLoss();
							}
						}

						// 显示最后一个
						if (paths.size() == 1) {
							History bk = paths.peek();
							FloatBaseFragment f = (FloatBaseFragment) bk.getFragment();
							if (f != null && f.isAdded()) {
								getFTWrapper().show(f).commit();
								f.requestDataRefresh();
							}
						}
					}
					
				} else {
					/*隐藏输入法*/
					c_helper.c_fun.input_method_hide_secode(NewFloatActivity.this);
					{
						// Every fragment of the stack being left is hidden before Flow switches,
						// so only the new tab's fragment stays visible in right_content.
						Path path = Flow.getInstance().currentPath();
						if (!path.getHistory().isEmpty()) {
							for (History bk : path.getHistory()) {
								getFTWrapper().hide(bk.getFragment()).commitAllowingStateLoss();
							}
						}
					}

					// switchCurrentStack returns the Flow instance, so currentPath here is already
					// the stack of the clicked item's id.
					Path path = Flow.getInstance().switchCurrentStack((int) id)
							.currentPath();
					// 统计
					String on = null;
					
					// Each of these four tabs maps to an event code that is sent under the group
					// code "9000". The home tab has no code, so no event is sent for it.
					if (id == R.id.float_nav_strategy) {// 攻略
						on = "9006";
					} else if (id == R.id.float_nav_news) {// 资讯
						on = "9007";
					} else if (id == R.id.float_nav_gift) {// 礼包
						on = "9008";
					} else if (id == R.id.float_nav_chat) {// 群聊
						on = "9012";
					} 
					if (!TextUtils.isEmpty(on)) {
						StatisticsUtil.statisticsDataHelper(NewFloatActivity.this, "9000", on,
								AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					}
					// The activity's own extras become the new fragment's arguments. For the chat
					// tab, the chat group is added to this same bundle.
					Bundle bundle = getIntent().getExtras();
					Fragment fragment = null;

					if (path.getHistory().isEmpty()) {
						/* 当前栈为空，创建对应的Fragment */
						if (id == R.id.float_nav_home) {
							fragment = new FloatHomeFragment();
						} else if (id == R.id.float_nav_chat) {
							// The chat tab needs at least one float chat group for this channel
							// and user, and it uses the first one. If there is none, the item is
							// unchecked and no fragment is added.
							List<ChatGroup> lists = ChatGroupDbManager.getInstance().getFloatChatGroups(getApplicationContext(), mChannelId, UserInfoBean.getUserId(getApplicationContext()));
							ChatGroup m = null;
							if (lists != null && !lists.isEmpty()) {
								m = lists.get(0);
							}
							if (m == null) {
								leftNavigation.setItemChecked(position, false);
								return;
							}
							fragment = new FloatChatFragment();
							bundle.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", m);
						} else if (id == R.id.float_nav_gift) {
							fragment = new FloatGiftFragment();
						} else if (id == R.id.float_nav_strategy) {
							fragment = new FloatStrategyFragment();
						} else if (id == R.id.float_nav_news) {
							fragment = new FloatNewsFragment();
						}
						if (fragment != null) {
							fragment.setArguments(bundle);
							// The fragment is added under its getFlowTag tag, which is why every
							// fragment created here must be a FloatBaseFragment.
							getFTWrapper().add(R.id.right_content, fragment, ((FloatBaseFragment) fragment).getFlowTag())
									.commit();
						}
					} else {
						// 获取栈顶的Fragment
						History bk = path.getHistory().peek();

						// For a non-empty stack, the top entry is shown. The refresh goes to the
						// bottom entry, get(0), and only if that fragment is still attached.
						fragment = bk.getFragment();
						if (fragment != null) {
							bk = path.getHistory().get(0);
							Fragment firstFragment = bk.getFragment();
							if (firstFragment != null && firstFragment instanceof FloatBaseFragment
									&& !firstFragment.isDetached()) {
								((FloatBaseFragment) firstFragment).requestDataRefresh();
							}

							getFTWrapper().show(fragment).commitAllowingStateLoss();
						}
					}
				}
			}
		});

		// Runs the click logic once for the initial or restored position. The id comes from the
		// adapter, so it must match one of the float_nav ids tested above.
		leftNavigation.performItemClick(null, currentSelectionIndex,
				adapter.getItemId(currentSelectionIndex));
		offlineReceiver = new FloatOfflineBroadcast();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WeLog.i("NewFloatActivity", "onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		offlineReceiver.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		//关闭广播
        if (offlineReceiver !=null){
            offlineReceiver.unregister(this);
        }
        overridePendingTransition(-1, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeLog.i("onTaskRemoved", "onDestroy");
		// Closes the other float activities and clears Flow. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, and the catch keeps
		// onDestroy from failing in that case.
		FloatActivityHanlder.getInstance().closeAllFloatActivity(NewFloatActivity.this);
		Flow.getInstance().clear();
		try {
			unregisterReceiver(closeReceiver);
            unregisterReceiver(receiver);
			LoginStateChangedReceiver.unsubscribe(this);
		} catch (Exception e) {}
	}

	/**
	 * 网络变换
	 */
	public void registerNetworkChange(Activity aty) {
		// 注册网络监听
		IntentFilter filter = new IntentFilter();
		// 网络发生变化
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 手机屏幕解锁
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		aty.registerReceiver(receiver, filter);
	}

	@Override
	public void onBackPressed() {
		// With more than one entry, the top fragment is removed. The stack is then peeked again,
		// and the entry now on top is shown.
		if (Flow.getInstance().currentPath().getHistory().size() > 1) {
			// 回退到上一个栈顶那个Fragment
			History h = Flow.getInstance().currentPath().getHistory().peek();
			Fragment f = h.getFragment();
			if (f != null) {
				getFTWrapper().remove(f).commitAllowingStateLoss();
			}

			h = Flow.getInstance().currentPath().getHistory().peek();
			if (h.getFragment() != null) {
				getFTWrapper().show(h.getFragment()).commitAllowingStateLoss();
			}
		} else {
			// With one entry or none, default back handling finishes the activity and the shared
			// stacks are emptied.
			super.onBackPressed();
			Flow.getInstance().clear();
		}
	}

	/**
	 * The (View) signature suits a layout onClick attribute, and it acts exactly like the back
	 * key.
	 */
	public void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	public void onLoginStateChanged(boolean singleTop) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The input method is hidden whenever the window loses focus, and again in onStop.
		if (!hasFocus) {
			/*隐藏输入法*/
			c_helper.c_fun.input_method_hide_secode(this);
		}
		WeLog.i("WemeApplication#LIFECYCLE","focus # "+String.valueOf(hasFocus));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		/*隐藏输入法*/
		c_helper.c_fun.input_method_hide_secode(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the list position, which onCreate and onRestoreInstanceState both read back.
		outState.putInt("com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION", currentSelectionIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState
					.containsKey("com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION")) {
				currentSelectionIndex = savedInstanceState
						.getInt("com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION", DEFAULT_SELECTION);
			}
		}
		// The guard covers fields that are set in onCreate. Re-clicking reapplies the restored
		// selection to the list and to the fragment stacks.
		if (leftNavigation != null && adapter != null) {
			leftNavigation.performItemClick(null, currentSelectionIndex, adapter.getItemId(currentSelectionIndex));
		}
		
	}
	

}
