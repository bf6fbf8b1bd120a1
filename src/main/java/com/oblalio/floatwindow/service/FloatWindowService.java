/*
 * Shows the floating icon over a game and hides it elsewhere. A daemon thread polls the top
 * package once a second and posts changes to the main thread; broadcasts can also report the top
 * package, reload channels, store a position or send the icon home. onTopPackage decides: this app
 * itself or a disabled setting hides the icon, a package found in a local channel shows it at its
 * saved position, and a listed game without a channel is asked of the server and shown if it is
 * still on top when the answer comes. The lists and the view are changed on the main thread.
 */
package com.oblalio.floatwindow.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.bean.FloatPositionBean;
import com.oblalio.floatwindow.dbutil.FloatPositionDbUtil;
import com.oblalio.floatwindow.dbutil.FloatWindowChannelInfoDbUtil;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.library.helper.c_helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗服务：每秒查看最上层的应用，是服务器指明的游戏时在其上显示浮窗图标，离开游戏时隐藏；
 * 接收 FloatWindowBroatcastHelper 发出的频道更新、Home、位置和最上层包名广播。
 */
public class FloatWindowService extends Service {

	private static final String TAG = FloatWindowService.class.getSimpleName();

	private NewFloatWindowView floatView;

	/**
	 * The watch thread and the HTTP callback post through this handler, so onTopPackage, the lists
	 * and the view are only touched on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 本地的浮窗频道（包名以 | 分隔） */
	private final List<ChannelBean> listChannel = new ArrayList<ChannelBean>();

	/** 各游戏的浮窗位置 */
	private List<FloatPositionBean> listPosition;

	/** 上次处理的最上层包名，只在变化时处理 */
	private String lastTopPackage = "";

	/** 浮窗当前所在游戏的包名 */
	private String showPackage;

	private Thread watchThread;

	/**
	 * Cleared in onDestroy to end the poll loop; the interrupt sent there makes the sleep throw,
	 * so the thread stops at once instead of up to a second later.
	 */
	private volatile boolean watching;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		floatView = NewFloatWindowView.getInstance(this);
		listPosition = FloatPositionDbUtil.getFloatPositionDb().getListFloatPosition(this);
		loadChannels();

		IntentFilter filter = new IntentFilter();
		filter.addAction(FloatWindowBroatcastHelper.GAME_UPDTE_FLOATWINDOW_CHANNEL);
		filter.addAction(FloatWindowBroatcastHelper.FLOATWINDOW_HOME_BRATCAST);
		filter.addAction(FloatWindowBroatcastHelper.FLOATWINDOW_UPDATEXY_BRATCAST);
		filter.addAction(FloatWindowBroatcastHelper.FLOATWINDOW_ACCESS_SERVICE_BRATCAST);
		filter.addAction(FloatWindowBroatcastHelper.XIAOMI_GET_PACKAGE_NAME_BROATCAST);
		registerReceiver(receiver, filter);

		startWatching();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// reloads positions and channels and starts watching again.
		return START_STICKY;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (floatView != null) {
			floatView.changeParamsHiddenXy(newConfig.orientation);
		}
	}

	@Override
	public void onDestroy() {
		watching = false;
		if (watchThread != null) {
			watchThread.interrupt();
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so a failure here is only printed and shutdown goes on.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// hideFloat acts only while showPackage is set, so nothing happens here if no icon is
		// showing.
		hideFloat();
		super.onDestroy();
	}

	/**
	 * 后台线程每秒读取最上层应用的包名，变化时交给主线程处理
	 */
	private void startWatching() {
		watching = true;
		watchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread tracks its own last value apart from lastTopPackage, so a broadcast
				// that changed lastTopPackage does not stop a post; onTopPackage then drops the
				// repeat.
				String seen = "";
				while (watching) {
					final String top = c_helper.c_fun.getCurrentTopPageName(FloatWindowService.this);
					if (!TextUtils.isEmpty(top) && !top.equals(seen)) {
						seen = top;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								onTopPackage(top, false);
							}
						});
					}
					try {
						Thread.sleep(FloatWindowHelper.ONE_SECOND);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, TAG);
		watchThread.setDaemon(true);
		watchThread.start();
	}

	/**
	 * 最上层应用变化：是游戏则显示浮窗，否则隐藏
	 *
	 * @param force 包名未变也重新处理（频道更新后）
	 */
	private void onTopPackage(final String top, boolean force) {
		// An empty name is ignored; force comes from a channel reload, so the same package is
		// checked again against the new channels.
		if (TextUtils.isEmpty(top) || (!force && top.equals(lastTopPackage))) {
			return;
		}
		lastTopPackage = top;
		// The icon is hidden over this app itself, and whenever isNeedFloatWindowshow returns
		// false, before any channel lookup.
		if (top.equals(getPackageName()) || !FloatWindowHelper.isNeedFloatWindowshow(this)) {
			hideFloat();
			return;
		}
		ChannelBean bean = findChannel(top);
		if (bean != null) {
			showFloat(bean, top);
			return;
		}
		// Hiding first keeps the icon of a previous game from staying up while the server is
		// asked.
		hideFloat();
		// 服务器列出的游戏包名，本地还没有频道信息时向服务器查询
		if (FloatWindowHelper.listPackName.contains(top)) {
			FloatWindowHttpHelper.checkGameRunning(this, top, new AsyncTaskCallback() {
				@Override
				public void onSuccess(final Object result) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (result instanceof ChannelBean) {
								listChannel.add((ChannelBean) result);
								// The answer comes later: the channel is kept either way, but the
								// icon shows only if the user is still in that game.
								if (top.equals(lastTopPackage)) {
									showFloat((ChannelBean) result, top);
								}
							}
						}
					});
				}

				@Override
				public void onFailure(Object code) {
					WeLog.i(TAG, "checkGameRunning # " + code);
				}
			});
		}
	}

	private void showFloat(ChannelBean bean, String packageName) {
		// already over this game (the panel may hide it meanwhile): a channel update changes nothing
		if (floatView == null || (packageName.equals(showPackage) && floatView.getWindowToken() != null)) {
			return;
		}
		int[] xy = FloatWindowHelper.getPositionXY(this, packageName, listPosition);
		floatView.setChannelBean(bean, packageName);
		floatView.show(packageName, xy[0], xy[1], xy[2]);
		showPackage = packageName;
	}

	private void hideFloat() {
		if (floatView != null && showPackage != null) {
			floatView.hide();
			floatView.resettingMenuData();
			showPackage = null;
		}
	}

	private ChannelBean findChannel(String packageName) {
		for (ChannelBean bean : listChannel) {
			if (bean == null || TextUtils.isEmpty(bean.getChannelPackageName())) {
				continue;
			}
			// One channel can name several packages split by |, with spaces trimmed: for "a.game |
			// b.game" both a.game and b.game match, and the first matching channel in the list
			// wins.
			for (String name : bean.getChannelPackageName().split("\\|")) {
				if (packageName.equals(name.trim())) {
					return bean;
				}
			}
		}
		return null;
	}

	private void loadChannels() {
		listChannel.clear();
		// Only channels stored under the current UserInfoBean user id are loaded, replacing the
		// whole list.
		listChannel.addAll(FloatWindowChannelInfoDbUtil.getListFloatWindowChannelInfo(this, UserInfoBean.getUserId(this)));
	}

	/**
	 * 保存 hide() 广播回来的位置记录：包名&频道&x&y&停靠状态
	 */
	private void updatePosition(String xyInfo) {
		if (TextUtils.isEmpty(xyInfo)) {
			return;
		}
		// The & separated record is split and parsed by getFloatPositionBean; a null result or an
		// empty package name saves nothing.
		FloatPositionBean bean = FloatWindowHelper.getFloatPositionBean(xyInfo.split("\\&"));
		if (bean == null || TextUtils.isEmpty(bean.getPackName())) {
			return;
		}
		FloatPositionDbUtil.getFloatPositionDb().saveFloatPosition(this, bean);
		// The in-memory list follows the database: an entry for the same package is replaced,
		// otherwise the bean is appended, so the next getPositionXY sees the new spot without a
		// reload.
		for (int i = 0; i < listPosition.size(); i++) {
			if (bean.getPackName().equals(listPosition.get(i).getPackName())) {
				listPosition.set(i, bean);
				return;
			}
		}
		listPosition.add(bean);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (FloatWindowBroatcastHelper.GAME_UPDTE_FLOATWINDOW_CHANNEL.equals(action)) {
				loadChannels();
				onTopPackage(lastTopPackage, true);
			} else if (FloatWindowBroatcastHelper.FLOATWINDOW_HOME_BRATCAST.equals(action)) {
				if (floatView != null) {
					floatView.sendHiddenFloatView255();
				}
			} else if (FloatWindowBroatcastHelper.FLOATWINDOW_UPDATEXY_BRATCAST.equals(action)) {
				// Any exception from parsing or saving the record is printed and dropped, so one
				// bad broadcast does not end the receiver.
				try {
					updatePosition(intent.getStringExtra("xyInfo"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (FloatWindowBroatcastHelper.FLOATWINDOW_ACCESS_SERVICE_BRATCAST.equals(action)) {
				onTopPackage(intent.getStringExtra("topPackageName"), false);
			} else if (FloatWindowBroatcastHelper.XIAOMI_GET_PACKAGE_NAME_BROATCAST.equals(action)) {
				onTopPackage(intent.getStringExtra("packageName"), false);
			}
		}
	};
}
