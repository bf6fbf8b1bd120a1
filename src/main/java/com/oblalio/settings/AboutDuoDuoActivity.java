/*
 * Runs the about screen, which shows the current version and an update-available dot, and has rows
 * to check for updates, open a new-features page, and copy the WeChat or QQ text to the clipboard.
 * Tapping the update row takes one of two paths. If a matching download already exists, it opens
 * the update screen at once. Otherwise, when the device is online, it shows a loading dialog, asks
 * the server, and sends the result through appCheckStatue. The "already latest" popup sits under
 * the update row, and myHandler dismisses it after 1.5 seconds. onDestroy clears pending handler
 * work and the popup.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.update.WifiUpdateService;
import com.oblalio.settings.view.ChecVersionPopwindow;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

/**
 * 关于多多
 */
public class AboutDuoDuoActivity extends BaseActivity {

	/**
	 * Message codes for myHandler: SHOW leads to showVersionPopwindow and DIMISS leads to
	 * dimissVersionPopwindow.
	 */
	private static final int 	POPWINDOW_MSG_WHAT_SHOW = 0;
	private static final int 	POPWINDOW_MSG_WHAT_DIMISS = 1;
	private Activity 			mActivity;
	private View 				updateTips;
	private LoadingDialog 		loadingDialog;
	/**
	 * Created lazily by showVersionPopwindow and set back to null on dismissal, so the next show
	 * builds a fresh popup.
	 */
	private ChecVersionPopwindow versionPopwindowShow;
	
	private TextView 			showVersion, itemHeaderTv, wemechatTv,qqTv;
	
	@SuppressLint("HandlerLeak")
	private Handler	myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == POPWINDOW_MSG_WHAT_SHOW) {
				showVersionPopwindow();
			}else if (msg.what == POPWINDOW_MSG_WHAT_DIMISS) {
				dimissVersionPopwindow();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.about_duo_duo_activity);
		findView();
		initView();
		addListener();
	}

	@Override
	protected void onDestroy() {
		// Clearing queued messages and runnables first keeps the delayed dismiss from firing after
		// the activity is gone, and the popup is then dismissed so it is not left attached to a
		// closing window.
		myHandler.removeCallbacksAndMessages(null);
		dimissVersionPopwindow();
		super.onDestroy();
	}

	
	@Override
	protected boolean autoRegisterWifiUpdateReceiver() {
		return false;
	}

	
	private void findView(){
		updateTips = findViewById(R.id.id_iv_about_update_point_tips);
		showVersion = (TextView) findViewById(R.id.id_tv_about_show_version_txt);
		itemHeaderTv = (TextView) findViewById(R.id.item_header_tv);
		wemechatTv = (TextView) findViewById(R.id.id_rl_about_wechat_tv);
		qqTv = (TextView) findViewById(R.id.id_rl_about_qq_tv);
	}

	
	/**
	 * Must run after findView, because checkUpdatePoint writes to updateTips and showVersion.
	 */
	private void initView(){
		checkUpdatePoint();
		itemHeaderTv.setText(R.string.about_header_tv);
	}

	
	private void addListener(){
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//版本更新
		findViewById(R.id.id_rl_about_update_version_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userInfoStatist(StatisticsConstant.MORE_P_CLICK_CHACK_UPDATE_ACTION_2503);
				// The direct path needs three things at once: an update is available, the download
				// id stored for CappUpdate.version is positive, and that id resolves to a
				// non-empty file path. The update screen is then opened flagged as already
				// downloaded, with no server request.
				if (CappUpdate.isUpdateAvailable(mActivity) && WifiUpdateService.getDownloadIdForVersion(mActivity.getApplication(), CappUpdate.version) > 0 &&!TextUtils.isEmpty(WifiUpdateService.getDownloadFileById(mActivity.getApplication(),WifiUpdateService.getDownloadIdForVersion(mActivity.getApplication(),CappUpdate.version)))) {
					Intent outintent_game = new Intent();
					outintent_game.setClass(mActivity, CappUpdate.class);
					outintent_game.putExtra("com.oblalio.group.UpdateService.KEY_VERSION", CappUpdate.version);
					outintent_game.putExtra("com.oblalio.group.UpdateService.KEY_ALREADY_DOWNLOAD", true);
					outintent_game.putExtra("parent_flag", SettingFragment.class.getName());
					startActivity(outintent_game);
				} else {
					if (c_helper.c_fun.is_network_ok(mActivity)) {
						// A check only starts when no dialog exists or the current one is not
						// showing, so repeated taps during a running check do not send a second
						// request.
						if (loadingDialog == null || (loadingDialog != null && !loadingDialog.dialogIsShowIng())) {
							showProgressDialog();
							// The three callbacks map to codes 1 (no update), 2 (update found) and
							// 3 (timeout), which appCheckStatue handles.
							CappUpdate.getServerVersionCheckfile(mActivity,
									new CappUpdate.OnUpdateAvailable() {
										@Override
										public void onUnavailable() {
											appCheckStatue(1);
										}

										@Override
										public void onAvailable(CversionBean version) {
											appCheckStatue(2);
										}

										@Override
										public void onReqstTimeOut() {
											appCheckStatue(3);
										}
									});
						}
					} else {
						// Offline: only a no-network toast is shown and no request is made.
						WemeDialogs.showToast(mActivity, 0, 14,
								getResources().getString(R.string.comm_error_no_network));
					}
				}
			}
		});
		
		//新功能介绍
		findViewById(R.id.id_rl_about_new_function_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameImgBean gameImagBean = new GameImgBean();
				// The installed version name is appended as the v query parameter of the guide
				// page URL.
				gameImagBean.setGotoUrl("http://www.appsite.example/events/banner/user_guidelines/?v=" + AppDefine.APP_VERSION_NAME);
				GameEnterActivity.enterGameBannerActivity(mActivity, gameImagBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NEW_FUNCTION);
			}
		});
		
		// ---------------关注我们------------------
		// >>>>>>>>>>>>>>>关注我们布局区域>>>>>>>>>>>>>>>
		// 微信关注
		findViewById(R.id.id_rl_about_weixin_attention_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 微博关注
		findViewById(R.id.id_rl_about_weibo_attention_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Copies whatever text the WeChat row is currently displaying; the QQ row below does the
		// same with its own text.
		findViewById(R.id.id_rl_about_wechat_layout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String showStr = "" + wemechatTv.getText().toString();
				coyperTxt(showStr);
			}
		});
		findViewById(R.id.id_rl_about_qq_layout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String showStr = "" + qqTv.getText().toString();
				coyperTxt(showStr);
			}
		});
		// <<<<<<<<<<<<<<<关注我们布局区域<<<<<<<<<<<<<<<
	}
	
	
	/**
	 * 检测内容更新
	 */
	private void checkUpdatePoint() {
		// The dot shows only while CappUpdate reports an update. The version label gets a "V"
		// prefix, so a version name of 2.1.0 displays as V2.1.0.
		if (CappUpdate.isUpdateAvailable(mActivity)) {
			updateTips.setVisibility(View.VISIBLE);
		} else {
			updateTips.setVisibility(View.GONE);
		}
		showVersion.setText("V" + DataUtils.getVersionName());
	}
	
	
	private void showProgressDialog() {
		// Each call builds a new dialog and replaces the field, which the update-row handler
		// checks for a running check.
		loadingDialog = new LoadingDialog(mActivity, true);
		loadingDialog.showProgress(mActivity.getResources().getString(R.string.check_version_loading));
	}
	
	
	private void appCheckStatue(int appType) {
		// Every result dismisses the dialog first; this relies on showProgressDialog having set
		// loadingDialog before the check began.
		loadingDialog.dismiss();
		switch (appType) {
		case 1:// 不需要更新弹出已经是最新版本
			showVersionPopwindow();
			break;
		case 2:// 更新
			// Refreshes the dot before opening the update screen. Unlike the direct path, this
			// intent carries no version or already-downloaded extras.
			checkUpdatePoint();// 刷新更新红点
			Intent outintent_wemegroup = new Intent();
			outintent_wemegroup.setClass(mActivity, CappUpdate.class);
			outintent_wemegroup.putExtra("parent_flag", SettingFragment.class.getName());
			startActivity(outintent_wemegroup);
			break;
		case 3:// 时间超时
			// On timeout the network is checked again to choose between the timeout message and
			// the no-network message.
			if (c_helper.c_fun.is_network_ok(mActivity)) {
				WemeDialogs.showToast(mActivity, 0, 14,
						getResources().getString(R.string.comm_error_time_out));
			} else {
				WemeDialogs.showToast(mActivity, 0, 14,
						getResources().getString(R.string.comm_error_no_network));
			}
			break;
		}
	}
	
	
	/**
	 * 显示已经是最新版
	 */
	private void showVersionPopwindow() {
		// Reuses a popup that has not yet been dismissed instead of creating another.
		if(versionPopwindowShow == null){
			versionPopwindowShow = new ChecVersionPopwindow(mActivity);
		}
		int top_x = 0;
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Vertical offset below the update row: 10dp on displays 800 px tall or shorter, otherwise
		// 20dp, converted to pixels.
		if(wm.getDefaultDisplay().getHeight() <= 800){
			top_x = c_helper.c_fun.screen_dp_2_px(mActivity, 10);
		}else{
			top_x = c_helper.c_fun.screen_dp_2_px(mActivity, 20);
		}
		versionPopwindowShow.showAsDropDown(findViewById(R.id.id_rl_about_update_version_layout),0,top_x);
		// After 1500 ms the runnable queues a DIMISS message, which the handler turns into
		// dimissVersionPopwindow; onDestroy removes it if it is still pending.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(POPWINDOW_MSG_WHAT_DIMISS);
			}
		}, 1500);
	}
	
	
	/**
	 * 取消显示已经是最新版
	 */
	private void dimissVersionPopwindow(){
		// The null check makes repeated calls harmless, for example the timed dismiss followed
		// later by onDestroy.
		if(versionPopwindowShow != null){
			versionPopwindowShow.dismiss();
			versionPopwindowShow = null;
		}
	}
	
	
	/**
	 * QQ/微信号的复制事件
	 * @param showStr
	 */
	private void coyperTxt(String showStr){
		// 底部显示复制成功 并且复制qq or 微信
		WemeDialogs.showToast(getApplicationContext(), 
				getApplicationContext().getString(R.string.copy_success_show));
		// The success toast is shown before the copy call runs.
		c_helper.c_fun.copy_text_2_Clipboard(getApplicationContext(), showStr);
	}
	
	
	/**
	 * 统计相关
	 * @param actionId InterfaceId
	 */
	private void userInfoStatist(String actionId){
		// Only the action id varies; every other statistics field is sent as AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	
}
