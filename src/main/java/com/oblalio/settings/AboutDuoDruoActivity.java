/*
 * Runs the About screen: it shows the app version and an update marker, and sets listeners on five
 * rows. A version check goes from UpdateVersionClickListener through
 * CappUpdate.getServerVersionCheckfile, whose callbacks only post message codes 1, 2 or 3 to
 * AboutHandler. handleCheckResult then runs on the handler's thread: it dismisses the loading
 * dialog and shows a popup, opens the update screen, or shows an error toast. The popup is closed
 * 1.5 seconds later by a runnable posted to the same handler. The nested classes are static and
 * hold the activity explicitly, and they reach its state through package-level fields and static
 * helpers.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.view.ChecVersionPopwindow;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

/**
 *  关于多多界面
 */
public class AboutDuoDruoActivity extends BaseActivity {
	
	/** 关于多多activity */
	Activity activity;
	/** 版本检查后的弹出提示 */
	ChecVersionPopwindow popup;
	/** 有新版本更新时候的标记点 */
	private View updatePointTips;
	/** 多多版本号显示 */
	private TextView versionText;
	
	/**
	 * showCheckingDialog replaces this on each check, and handleCheckResult dismisses it; a result
	 * is expected only after a dialog has been set here.
	 */
	LoadingDialog loadingDialog;
	
	/** 多多更新界面的消息处理者 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AboutHandler(this);
	
	/**
	 * 处理版本检查结果：1 弹出提示，2 进入更新界面，3 网络错误提示
	 */
	static void handleCheckResult(AboutDuoDruoActivity activity, int result) {
		// The dismiss comes before the switch, so the dialog closes for every code, including
		// unknown ones that fall to default.
		activity.loadingDialog.dismiss();
		switch (result) {
		case 1:
			activity.showPopup();
			break;
		case 2:
			// The view is refreshed before the update screen opens, so the update marker reflects
			// the new state when the user returns.
			activity.refreshView();
			activity.startActivity(new Intent(activity.activity, CappUpdate.class)
					.putExtra("parent_flag", SettingFragment.class.getName()));
			break;
		case 3:
			// A timeout is reported in two ways: the time-out message when is_network_ok returns
			// true at this moment, otherwise the no-network message.
			if (c_helper.c_fun.is_network_ok(activity.activity)) {
				WemeDialogs.showToast(activity.activity, 0, 14, activity.getResources().getString(R.string.comm_error_time_out));
				break;
			}
			WemeDialogs.showToast(activity.activity, 0, 14, activity.getResources().getString(R.string.comm_error_no_network));
			break;
		default:
			break;
		}
	}

	/** 统计上报 */
	static void reportStatistics(AboutDuoDruoActivity activity, String event) {
		StatisticsUtil.statisticsDataHelper(activity.activity, AppDefine.NA, event, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	/** 关闭弹出提示 */
	static void dismissPopup(AboutDuoDruoActivity activity) {
		if (activity.popup != null) {
			activity.popup.dismiss();
			// Clearing the reference makes the next showPopup build a new popup, and a second
			// dismiss call does nothing.
			activity.popup = null;
		}
	}

	/** 显示检查版本中的加载框 */
	static void showCheckingDialog(AboutDuoDruoActivity activity) {
		// A new dialog is created for each check and the previous reference is overwritten.
		activity.loadingDialog = new LoadingDialog(activity.activity, true);
		activity.loadingDialog.showProgress(activity.activity.getResources().getString(R.string.check_version_loading));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static helpers and listeners use this field as the Context for dialogs, toasts and
		// intents.
		activity = this;
		setContentView(R.layout.about_duo_duo_activity);
		
		updatePointTips =  findViewById(R.id.id_iv_about_update_point_tips);
		versionText = (TextView) findViewById(R.id.id_tv_about_show_version_txt);
		
		// The version and update marker are set here, and set again by handleCheckResult after
		// code 2.
		refreshView();
		
		//关掉页面
		findViewById(R.id.title_back_iv).setOnClickListener(new BackClickListener(this));
		//更新版本
		findViewById(R.id.id_rl_about_update_version_layout).setOnClickListener(new UpdateVersionClickListener(this));
		//查看新功能
		findViewById(R.id.id_rl_about_new_function_layout).setOnClickListener(new NewFunctionClickListener(this));
		//关注微信
		findViewById(R.id.id_rl_about_weixin_attention_layout).setOnClickListener(new WeixinAttentionClickListener(this));
		//关注微博
		findViewById(R.id.id_rl_about_weibo_attention_layout).setOnClickListener(new WeiboAttentionClickListener(this));
	}

	@Override
	protected boolean autoRegisterWifiUpdateReceiver() {
		return false;//这个界面不需要自动注册 继承于BaseActivity的Wifi 监听广播，也不接收广播
	}
	/**
	 * 刷新当前界面View
	 * 主要是判断当前 版本号、是否有新的更新
	 */
	final void refreshView() {
		//查看此版本是否有版本更新，有的话，返回为true
		boolean isUpdate = CappUpdate.isUpdateAvailable(activity);
		// CappUpdate.isUpdateAvailable decides whether the update marker is visible or taken out
		// of the layout.
		if(isUpdate){//如果有新版本可更新，则显示有新版本小图
			updatePointTips.setVisibility(View.VISIBLE);
		}else{
			updatePointTips.setVisibility(View.GONE);
		}
	  //	显示当前版本号
		versionText.setText("V" + AppDefine.APP_VERSION_NAME);
	}
	/**
	 * 版本检查后的弹出提示，1.5秒后关闭
	 */
	final void showPopup() {
		// A popup that is still referenced (shown again before the 1.5-second dismissal) is reused
		// rather than created again.
		if (popup == null) {
			popup = new ChecVersionPopwindow(activity);
		}
		int dy;

		//获取屏幕分辨率大小
		android.view.Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
		// Pixel height of the default display; the 800 threshold below is compared against this
		// value.
		int screenHeight = display.getHeight();
		//设置移动高度，因为小于800后距离上部位置都有变化所以要区分
		if (screenHeight <= 800) {
			// A screen exactly 800 pixels tall gets a 10dp offset; an 801-pixel screen gets 20dp.
			dy = c_helper.c_fun.screen_dp_2_px(activity, 10.0F);
		} else {
			dy = c_helper.c_fun.screen_dp_2_px(activity, 20.0F);
		}
		//使得dialog相对于“版本更新”这个条目的位置显示
		popup.showAsDropDown(findViewById(R.id.id_rl_about_update_version_layout), 0, dy);

		// Each call posts its own dismissal, and dismissPopup tolerates a popup that is already
		// null.
		this.handler.postDelayed(new PopupDismissRunnable(this), 1500L);
	}

	/** 版本检查结果（what 为 1、2、3）交给 handleCheckResult */
	static class AboutHandler extends Handler {
		private final AboutDuoDruoActivity activity;

		AboutHandler(AboutDuoDruoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive while the activity is finishing are dropped, so no dialog or
			// popup is touched on a closing screen.
			if (!activity.isFinishing()) {
				handleCheckResult(activity, msg.what);
			}
		}
	}

	/** 1.5秒后关闭版本提示 */
	static class PopupDismissRunnable implements Runnable {
		private final AboutDuoDruoActivity activity;

		PopupDismissRunnable(AboutDuoDruoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			dismissPopup(activity);
		}
	}

	/** 关掉页面 */
	static class BackClickListener implements View.OnClickListener {
		private final AboutDuoDruoActivity activity;

		BackClickListener(AboutDuoDruoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 检查版本：无网络时提示，否则显示加载框并向服务端检查，结果交给 AboutHandler */
	static class UpdateVersionClickListener implements View.OnClickListener {
		private final AboutDuoDruoActivity activity;

		UpdateVersionClickListener(AboutDuoDruoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The statistics event is reported on every tap, before the network check and even if
			// a check is already running.
			reportStatistics(activity, StatisticsConstant.MORE_P_CLICK_CHACK_UPDATE_ACTION_2503);
			if (!c_helper.c_fun.is_network_ok(activity)) {
				WemeDialogs.showToast(activity, 0, 14, activity.getResources().getString(R.string.comm_error_no_network));
				return;
			}
			// A tap while the checking dialog is visible is ignored, so only one server check runs
			// at a time.
			if (activity.loadingDialog != null && activity.loadingDialog.dialogIsShowIng()) {
				return;
			}
			showCheckingDialog(activity);
			// The callbacks do no UI work themselves; they map unavailable, available and time-out
			// to codes 1, 2 and 3 for AboutHandler.
			CappUpdate.getServerVersionCheckfile(activity, new CappUpdate.OnUpdateAvailable() {
				@Override
				public void onUnavailable() {
					activity.handler.sendEmptyMessage(1);
				}

				@Override
				public void onAvailable(CversionBean version) {
					activity.handler.sendEmptyMessage(2);
				}

				@Override
				public void onReqstTimeOut() {
					activity.handler.sendEmptyMessage(3);
				}
			});
		}
	}

	/** 查看新功能介绍页 */
	static class NewFunctionClickListener implements View.OnClickListener {
		private final AboutDuoDruoActivity activity;

		NewFunctionClickListener(AboutDuoDruoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			GameImgBean gameImagBean = new GameImgBean();
			// The current version name is added as a query parameter, so the page that opens
			// matches the installed version.
			gameImagBean.setGotoUrl("http://www.appsite.example/events/banner/user_guidelines/?v=" + AppDefine.APP_VERSION_NAME);
			GameEnterActivity.enterGameBannerActivity(activity, gameImagBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NEW_FUNCTION);
		}
	}

	/** 关注微信（与 AboutDuoDuoActivity 相同，不做处理） */
	static class WeixinAttentionClickListener implements View.OnClickListener {
		WeixinAttentionClickListener(AboutDuoDruoActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** 关注微博（与 AboutDuoDuoActivity 相同，不做处理） */
	static class WeiboAttentionClickListener implements View.OnClickListener {
		WeiboAttentionClickListener(AboutDuoDruoActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}
}
