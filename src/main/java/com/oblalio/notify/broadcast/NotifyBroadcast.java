/*
 * Routes notification-related broadcasts to the page and fragment that registered for them, and
 * records screen on/off state. A caller passes a page object and usually a fragment to register,
 * which builds an IntentFilter from the given actions and registers a new receiver holding those
 * objects. On receive, the action picks a handler that casts the second object to NotifyFragment
 * or SessionsFragment to pull, redraw or refresh. Screen broadcasts write SCREEN_FLAG to
 * preferences, which SocketBroadcast reads when a wake alarm fires. The same instance returned by
 * register must later be passed to unregister.
 */
package com.oblalio.notify.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.until.FloatWindowManager;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.NotifyFragment;
import com.oblalio.notify.SessionsFragment;

/**
 * 通知相关的广播类
 * 
 */
public class NotifyBroadcast extends BroadcastReceiver {

	/** 通知广播中标示的key */
	public static final String NOTIFY_FLAG_KEY = "notify_flag_key";

	/** 通知广播中，全量同步的标示 */
	public static final String NOTIFY_FLAG_ALL_SYNC = "notify_flag_all_sync";

	/** 通知广播中，通知全量拉取，通知全量通知使用 */
	public static final String NOTIFY_ALL_PULL = "com.oblalio.group.notify_all_pull";

	/** 通知广播中，通知小红点数量加1的标示 */
	public static final String NOTIFY_FLAG_PLUS = "notify_flag_plus";

	/** 通知广播中，通知小红点数量减1的标示 */
	public static final String NOTIFY_FLAG_SUB = "notify_flag_sub";

	/** 通知广播中，会话页面小红点数量加1的标示 */
	public static final String NOTIFY_FLAG_SESSION_PLUS = "notify_flag_session_plus";

	/** 通知广播中，会话页面小红点数量减1的标示 */
	public static final String NOTIFY_FLAG_SESSION_SUB = "notify_flag_session_sub";

	/** 通知广播中，通知小红点数量的标示 */
	public static final String NOTIFY_FLAG_NUM = "notify_flag_num";

	/** 通知广播中，通知小红点清空数量的标示 */
	public static final String NOTIFY_FLAG_CLEAR = "notify_flag_clear";

	/** 通知广播中，通知列表更新广播中信息的key */
	public static final String NOTIFY_UPDATE_SHOP_ACTION = "notify_update_shop_action";

	/** 通知广播中，删除列表中的某个会话 */
	public static final String NOTIFY_UPDATE_SHOP_ACTION_DEL = "notify_update_shop_action_del";

	/** 通知广播中，会话或会话列表已读数加1 */
	public static final String NOTIFY_UPDATE_SHOP_ACTION_READ = "notify_update_shop_action_read";

	/** 通知广播中，通知列表更新广播中需要更新的附加信息的key */
	public static final String NOTIFY_UPDATE_SHOP_ACTION_EXTRA = "notify_update_shop_action_extra";

	/** 屏幕状态标示 */
	public static final String SCREEN_FLAG = "screen_flag";

	/** 通知广播中，关闭屏幕 */
	public static final String SCREEN_FLAG_OFF = "screen_flag_off";

	/** 通知广播中，打开屏幕 */
	public static final String SCREEN_FLAG_ON = "screen_flag_on";

	/** 微咪广播中，通知拉取通知 */
	public static final String WEME_RECEIVER_ACTION_NOTIFY_PULL = "com.oblalio.group.weme_receiver_action_notify_pull";

	/** 微咪广播中，通知列表更新 */
	public static final String WEME_RECEIVER_ACTION_NOTIFY_UPDATE_SHOP = "com.oblalio.group.weme_receiver_action_notify_update_shop";

	/** 微咪广播中，通知小红点更新 */
	public static final String WEME_RECEIVER_ACTION_NOTIFY_RED_POINT = "com.oblalio.group.weme_receiver_action_notify_red_point";

	/** 微咪广播中，会话列表刷新 */
	public static final String WEME_RECEIVER_ACTION_SESSION_REFRESH = "com.oblalio.group.weme_receiver_action_session_refresh";

	/**
	 * Filled only by register, which rejects a null or empty array. By convention index 0 is the
	 * page and index 1 is the fragment, and every fragment handler below acts only when there are
	 * exactly two entries.
	 */
	private Object[] objects;

	/**
	 * The constructor is private, so register is the only way to get an instance, and every
	 * instance is created already holding non-empty objects.
	 */
	private NotifyBroadcast(Object... objects) {
		super();
		this.objects = objects;
	}

	/**
	 * 注册广播
	 * 类参数：<br/>
	 * <p/>
	 * 页面参数：1、所在页面的对象<br/>
	 * 2、对应需要拉取更新的fragment
	 * 
	 * @param objects
	 *            类对象参数，此参数中需要注意的内容为<br/>
	 *            Object...数组，对应不同的页面，传入不同的参数<br/>
	 *            具体内容，参见注释类方法解释
	 * @param context
	 *            注册广播所需要添加数据的上下文对象
	 * @param actions
	 *            注册广播接收的action
	 * 
	 * @return 对应的广播对象
	 */
	public synchronized static NotifyBroadcast register(Context context, String[] actions, Object... objects) {
		// Stays null when the parameters are bad, so callers must expect null; unregister logs a
		// null receiver and does nothing else.
		NotifyBroadcast broadcast = null;
		// Any null or empty argument means nothing is registered. For example, an empty actions
		// array returns null.
		if (null == context || null == actions || 0 == actions.length || null == objects || 0 == objects.length) {
			WeLog.i("Wind", "NotifyBroadcast.register() error", "method parameters error");
		} else {
			WeLog.i("Wind", "NotifyBroadcast.register()", context.getClass().getName());
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			// Each call makes a new receiver, so registering the same page twice leaves two
			// receivers that both handle every matching broadcast.
			broadcast = new NotifyBroadcast(objects);
			// Registered with the two-argument form and no export flag, unlike OffLineBroadcast.
			context.registerReceiver(broadcast, intentFilter);
		}
		return broadcast;
	}

	/**
	 * 注销广播
	 * 
	 * @param context
	 *            上下文对象
	 * @param broadcast
	 *            相关的广播对象
	 */
	public synchronized static void unregister(Context context, NotifyBroadcast broadcast) {
		if (null != context && null != broadcast) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; the catch below turns a double unregister into a log line instead of
				// a crash.
				context.unregisterReceiver(broadcast);
				WeLog.i("Wind", "NotifyBroadcast.unregister()", context.getClass().getName());
			} catch (Exception e) {
				WeLog.i("Wind", "NotifyBroadcast.unregister() error", e.toString());
				e.printStackTrace();
			}
		} else {
			WeLog.i("Wind", "NotifyBroadcast.unregister() error", "method parameters error");
		}
	}

	/**
	 * 发送相关的广播
	 * 
	 * @param context
	 *            上下文对象
	 * @param intent
	 *            相关的参数intent
	 * @param action
	 *            需要发送广播的action
	 */
	public synchronized static void sendBroadcast(Context context, Intent intent, String action) {
		if (null != context && null != intent && !TextUtils.isEmpty(action)) {
			// Overwrites whatever action the given intent already had; the caller's intent object
			// is changed in place.
			intent.setAction(action);
			context.sendBroadcast(intent);
			WeLog.i("Wind", "NotifyBroadcast.sendBroadcast()", context.getClass().getName() + "--->" + action);
		} else {
			WeLog.i("Wind", "NotifyBroadcast.sendBroadcast() error", "parameters error");
		}
	}

	/**
	 * 发送微咪登陆相关的广播，此广播统一从此接口发出，保证在其他不同页面也能接收到此广播
	 * 
	 * @param context
	 *            上下文对象
	 */
	public synchronized static void sendLoginedBroadcast(Context context) {
		// The static HomeActivity flag is set before the broadcast goes out, so it is already true
		// when any receiver handles the login action.
		HomeActivity.startHomeAfterLogin = true;
		// Uses SocketBroadcast's login-success action, which SocketBroadcast handles by requesting
		// socket DNS and server time and starting ChatService.
		sendBroadcast(context, new Intent(), SocketBroadcast.WEME_RECEIVER_ACTION_LOGIN_SUCCESS);
	}

	/**
	 * 处理接收到的广播
	 * @param intent
	 *            广播中传递的相关参数
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to an empty string for a null intent, so no branch matches. Each comparison
		// calls equals on the constant, so a null action from getAction also just matches nothing.
		String action = "";
		if (null != intent) {
			action = intent.getAction();
		}
		// Only a non-empty array is checked here; each fragment handler additionally requires
		// exactly two entries and the right fragment type.
		if (null != objects && objects.length >= 1) {
			WeLog.i("Wind", "NotifyBroadcast.onReceive()", objects[0].getClass().getName() + "--->" + action);
			if (WEME_RECEIVER_ACTION_NOTIFY_PULL.equals(action)) {
				// 要求拉取通知的action
				if (null != objects && 2 == objects.length && null != objects[1] && objects[1] instanceof NotifyFragment) {
					((NotifyFragment) objects[1]).pullServerNotifies(true, false, true);
				}
			} else if (WEME_RECEIVER_ACTION_NOTIFY_RED_POINT.equals(action)) {
				// The red point is redrawn only when the page is a HomeActivity, so a
				// NotifyFragment registered from any other page ignores this action.
				if (null != objects && objects.length == 2 && objects[0] != null && objects[0] instanceof HomeActivity) {
					if (null != objects && 2 == objects.length && null != objects[1] && objects[1] instanceof NotifyFragment) {
						((NotifyFragment) objects[1]).updateRedPoint();
					}
				}
			} else if (WEME_RECEIVER_ACTION_NOTIFY_UPDATE_SHOP.equals(action)) {
				// 更新通知界面ui显示
				if (null != objects && 2 == objects.length && null != objects[1] && objects[1] instanceof NotifyFragment) {
					((NotifyFragment) objects[1]).updateList(intent.getStringExtra(NOTIFY_UPDATE_SHOP_ACTION), intent.getStringExtra(NOTIFY_UPDATE_SHOP_ACTION_EXTRA));
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// 开屏幕广播
				c_preference.set(context, SCREEN_FLAG, SCREEN_FLAG_ON);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

				// 向新服务发送上报数据的广播
				Intent broadcast_new_data = new Intent("com.oblalio.groupdefine_broadcast_report_new_data_svr_action");
				// Attaches a fixed report_type of "2" to the report broadcast. The broadcast is
				// sent directly through context, not through sendBroadcast above, so it is not
				// logged here.
				broadcast_new_data.putExtra("report_type", "2");
				// The report goes out first, then the screen flag is stored as off, then the float
				// window is hidden.
				context.sendBroadcast(broadcast_new_data);

				// 关屏幕广播
				c_preference.set(context, SCREEN_FLAG, SCREEN_FLAG_OFF);
				// 隐藏悬浮窗
				FloatWindowManager.getDefault().statusChange(FloatWindowManager.FloatWindowStatus.HIDE);
			} else if (WEME_RECEIVER_ACTION_SESSION_REFRESH.equals(action)) {
				// 直接刷新会话列表
				if (null != objects && 2 == objects.length && null != objects[1] && objects[1] instanceof SessionsFragment) {
					((SessionsFragment) objects[1]).updataList(null);
				}
			}
		} else {
			// Reached only with a null or empty objects array; no action is handled then,
			// including screen on/off.
			WeLog.i("Wind", "NotifyBroadcast.onReceive() error", "objects error");
		}
	}

}
