/*
 * Shows the settings screen and keeps its switches, update marker and account actions in step with
 * stored preferences. onActivityCreated looks up views, attaches listeners and fills the title bar
 * in that order, and onResume then refreshes the update marker and the earpiece switch. Each
 * switch writes its new state straight to preferences or CommHelper as it changes. The version
 * check runs through CappUpdate, whose callbacks report back through appCheckStatue with codes 1
 * to 3. A brief "no update" popup is closed through a Handler that holds the fragment weakly, and
 * logout sends a server request, clears the local login and returns to the home screen.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.view.ChecVersionPopwindow;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置主页面
 */

@SuppressLint("InflateParams") public class SettingFragment extends Fragment {

	/**
	 * Cached in onActivityCreated; showExit and showProgressDialog read it, so they depend on that
	 * method having run first.
	 */
	Resources rs;
	private ImageButton mTitleBackImgBtn;
	private TextView mTitleTitleTv;
	private FrameLayout mtitleOptionsFl ;
	private TextView mtitleOptionsTv;

	private TextView setting_app_version_Tv;
	private TextView setting_sound_Tv;
	private CheckBox pushMsgVoiceCheckBox;// 推送，消息开关按钮
	private ImageView setting_update_point_Img ;
	
	private CheckBox floatwindowCheckBox;//悬浮框开关按钮
	private TextView setting_floatwindow_Tv;
	
	private CheckBox playerVoiceCheckBox;
	private TextView player_voice_Tv;
	
	private LoadingDialog loadingDialog;

	/**
	 * Created lazily by showVersionPopwindow and set back to null on dismissal, so each display
	 * builds a fresh popup.
	 */
	private ChecVersionPopwindow versionPopwindowShow;
	/**
	 * Message codes read by MyHandler; runn sends the dismiss code 1500 ms after the popup
	 * appears.
	 */
	private static final int POPWINDOW_MSG_WHAT_SHOW = 0;
	private static final int POPWINDOW_MSG_WHAT_DIMISS = 1;
	/**
	 * Assigned in onActivityCreated, before anything can post to it through runn or
	 * showVersionPopwindow.
	 */
	private Handler mHandler;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rs = getResources();
		mHandler = new MyHandler(this);
		// findView must run before initListener because the listeners attach to the fields it
		// fills, and initTopData uses the title views it finds.
		findView();
		initListener();
		initTopData();
	}

	/**
	 * Looks everything up through getView(), so it only works after onCreateView has returned a
	 * view. It also sets the visibility of the account rows from the login state and the push and
	 * float switches from stored values. updateViews calls it again to re-sync.
	 */
	public void findView() {
		View v = getView();
		mTitleBackImgBtn = (ImageButton) v.findViewById(R.id.title_back_iv) ;
		mTitleTitleTv = (TextView) v.findViewById(R.id.title_title_tv) ;
		mtitleOptionsFl = (FrameLayout) v.findViewById(R.id.title_options_fl) ;
		mtitleOptionsTv = (TextView) v.findViewById(R.id.title_options_tv) ;
		setting_app_version_Tv = (TextView) v.findViewById(R.id.setting_app_version_tv) ;
		setting_sound_Tv = (TextView) v.findViewById(R.id.setting_sound_tv);
		pushMsgVoiceCheckBox = (CheckBox) v.findViewById(R.id.push_msg_voice_checkbox);
		setting_update_point_Img = (ImageView) v.findViewById(R.id.setting_update_point_img);
		floatwindowCheckBox = (CheckBox) v.findViewById(R.id.floatwindow_checkBox);
		setting_floatwindow_Tv = (TextView) v.findViewById(R.id.setting_floatwindow_tv);
		// Logged-out users see neither the logout row nor the password change row.
		if (LoginActivity.getLoginState(getActivity())) {
			v.findViewById(R.id.id_ll_user_exit_item).setVisibility(View.VISIBLE);
			v.findViewById(R.id.setting_modify_password).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.id_ll_user_exit_item).setVisibility(View.GONE);
			v.findViewById(R.id.setting_modify_password).setVisibility(View.GONE);
		}
		player_voice_Tv = (TextView) v.findViewById(R.id.setting_player_voice_tv);
		playerVoiceCheckBox = (CheckBox) v.findViewById(R.id.player_voice_checkbox);
		// On the first call the listeners are not attached yet, so nothing is written back. On
		// later calls from updateViews, a setChecked that changes the state runs the listener.
		// That listener stores the same value again, and for the float switch it also records a
		// statistics action.
		if(NotifySettingActivity.is_need_voice_show(getActivity())){
			setting_sound_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
			pushMsgVoiceCheckBox.setChecked(true);
		}else{
			pushMsgVoiceCheckBox.setChecked(false);
			setting_sound_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
		}
		// The float window label reuses the same open and close strings as the sound label.
		if(FloatWindowHelper.isNeedFloatWindowshow(getActivity())){
			setting_floatwindow_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
			floatwindowCheckBox.setChecked(true);
		}else{
			setting_floatwindow_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
			floatwindowCheckBox.setChecked(false);
		}
		
	}
	
	/**
     * 更新听筒播放属性设置
     */
    private void updateEarpiecePlayerVoice() {
    	// This switch is not set in findView, so its first correct display comes from onResume.
    	if (CommHelper.isEarpiecePlayerVoice(getActivity())) {
    		player_voice_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
    		playerVoiceCheckBox.setChecked(true);
    	} else {
    		player_voice_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
    		playerVoiceCheckBox.setChecked(false);
    	}
    }

	/**
	 * Title bar setup gives a transparent title background, the settings title and a visible back
	 * button. The options frame is hidden, even though its text still gets the search icon.
	 */
	private void initTopData() {
		mTitleTitleTv.setBackgroundResource(R.color.transparent);
		mTitleTitleTv.setText(getResources().getString(R.string.title_setting_txt));
		mtitleOptionsFl.setVisibility(View.GONE);
		mTitleBackImgBtn.setVisibility(View.VISIBLE);
		mtitleOptionsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_btn, 0, 0, 0);
	}

	private void initListener() {
		mTitleBackImgBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not just this fragment.
				getActivity().finish() ;
			}
		});
		
		
		/**
		 * 修改密码
		 */
		getView().findViewById(R.id.setting_modify_password).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pre-fills the password screen with the stored "user_mobile" preference value
				// under "pre_band_phone_number".
				startActivity(new Intent(getActivity(), ModifyPassowrdActivity.class)
								.putExtra("title_bar_text", getString(R.string.modify_title))
								.putExtra("pre_band_phone_number", c_preference.get(getActivity(), "user_mobile")));
			}
		});
		// The logcat entry is made visible and clickable only while AppDefine.APP_DEBUG_SWITCH is
		// set.
		if(AppDefine.APP_DEBUG_SWITCH){
			View view_temp = getView().findViewById(R.id.setting_logcat_tv);
			view_temp.setVisibility(View.VISIBLE);
			view_temp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(), LogCatActivity.class));
				}
			});
		}
		
		
		//推送消息开关按钮
		pushMsgVoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// "is_message_show" holds an empty string when the switch is on. When it is off,
				// it holds the current user id followed by "ok", so the off value is tied to that
				// user.
				if(isChecked){
					setting_sound_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
					c_preference.set(getActivity(), "is_message_show", "" );
				}else{
					setting_sound_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
					c_preference.set(getActivity(), "is_message_show", UserInfoBean.getUserId(getActivity())+"ok" );
				}
			}
		});
		
		//悬浮框开关按钮
		floatwindowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The key is per user: "float_window_open_status_key" plus the user id, with an
				// empty value for open and "ok" for closed. Each toggle also records its own
				// statistics action.
				if(isChecked){
					settingFragmentStatist(StatisticsConstant.MORE_P_CLICK_FLOAT_WINDOW_STATUE_OPEN_ACTION_2508);
					setting_floatwindow_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
					c_preference.set(getActivity(), "float_window_open_status_key"+UserInfoBean.getUserId(getActivity()), "");
				}else{
					settingFragmentStatist(StatisticsConstant.MORE_P_CLICK_FLOAT_WINDOW_OPEN_CLOSE_ACTION_2509);
					setting_floatwindow_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
					c_preference.set(getActivity(), "float_window_open_status_key"+UserInfoBean.getUserId(getActivity()), "ok");
				}
			}
		});
		
		/**
		 * 听筒播放语音开关按钮
		 */
		playerVoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches store isChecked through CommHelper; only the label text differs.
				if (isChecked) {
					player_voice_Tv.setText(getActivity().getResources().getString(R.string.setting_open_sound));
					CommHelper.setEarpiecePlayerVoice(getActivity(), isChecked);
				} else {
					player_voice_Tv.setText(getActivity().getResources().getString(R.string.setting_close_sound));
					CommHelper.setEarpiecePlayerVoice(getActivity(), isChecked);
				}
			}
		});
		
		
		/* 求加好友  */
		getView().findViewById(R.id.setting_request_friend_relat).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		
		/* 检查版本更新 */
		getView().findViewById(R.id.setting_check_version_relat).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				settingFragmentStatist(StatisticsConstant.MORE_P_CLICK_CHACK_UPDATE_ACTION_2503);
				// If an update is already known locally, this opens the update screen directly and
				// makes no request.
				if (CappUpdate.isUpdateAvailable(getActivity())) {
					startActivity(new Intent(getActivity(), CappUpdate.class)
										.putExtra("parent_flag", SettingFragment.class.getName()));

				} else {
					if(c_helper.c_fun.is_network_ok(getActivity())){
						// A click while the loading dialog is still showing does nothing, so this
						// button starts at most one request at a time.
						if(loadingDialog == null || (loadingDialog != null && !loadingDialog.dialogIsShowIng())){
							showProgressDialog();
							// Each callback becomes a code for appCheckStatue: 1 for no update, 2
							// for an update, 3 for a timeout.
							CappUpdate.getServerVersionCheckfile(getActivity(), new CappUpdate.OnUpdateAvailable() {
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
					}else{ 
						// When offline, only a toast is shown and no request is made.
						WemeDialogs.showToast(getActivity(), 0,
								14, getResources()
								.getString(R.string.comm_error_no_network));
					}	
				}
			}
		});
		
		
		/* 反馈意见  */
		getView().findViewById(R.id.setting_feedback_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFragmentStatist(StatisticsConstant.MORE_P_CLICK_FEADBACK_IDEA_ACTION_2504);
				SettingsEnterActivity.enterFeedBackMainActivity(getActivity(), false);
			}
		});
		
		
		 /* 退出  */
		getView().findViewById(R.id.setting_exit_relat).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showExit();
			}
		});
	}
	
	/**
	 * Codes come from the version check callbacks: 1 means no update, 2 means an update exists, 3
	 * means timeout. loadingDialog is set by showProgressDialog before the request starts, which
	 * is the only path into these callbacks. Once the fragment has left its activity, nothing
	 * more is shown.
	 */
	public void appCheckStatue(int appType){
		// The loading dialog is dismissed first, whatever the result code.
		loadingDialog.dismiss();
		if (getActivity() == null) {
			return;
		}
		switch (appType) {
		case 1:
			// No update: shows the popup under the check-version row, which closes itself after
			// 1500 ms.
			showVersionPopwindow();
			break;
		case 2:
			// The marker is refreshed before the update screen opens, so it is already correct
			// when the user returns.
			checkUpdatePoint();
			startActivity(new Intent(getActivity(), CappUpdate.class).putExtra("parent_flag", SettingFragment.class.getName()));
			break;
		case 3:
			// A timeout is told apart from a lost connection by checking the network again when
			// the callback runs.
			if(c_helper.c_fun.is_network_ok(getActivity())){
				WemeDialogs.showToast(getActivity(), 0,
						14, getResources()
						.getString(R.string.comm_error_time_out));
			}else{
				WemeDialogs.showToast(getActivity(), 0,
						14, getResources()
						.getString(R.string.comm_error_no_network));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs every time the screen returns to the foreground, so changes made in other screens show
	 * up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkUserInfoData();
		checkUpdatePoint();
		updateEarpiecePlayerVoice();
	}

	
	/**
	 * The refresh runs only when a user id is stored; a null or empty id skips it, because
	 * TextUtils.isEmpty covers both.
	 */
	public void ClickerMore(){
		if (!TextUtils.isEmpty(UserInfoBean.getUserId(getActivity())))
			checkUserInfoData();
	}
	
	public void checkUserInfoData() {
	}
	
	private boolean isGetInfo_Flag = false;
	
	public void getUserInfo(boolean b_flag_click){
		if (!isGetInfo_Flag) {
			
			
			
		}
	}
	
	

	// 退出
	public void showExit() {
		WemeTipsDialog rewardDialog = new WemeTipsDialog(getActivity(), rs.getString(R.string.exit_text_show_tx), 0, new WemeAlertDialog.AlertDialogListener() {
			@Override
			public void onOK() {
				settingFragmentStatist(StatisticsConstant.MORE_P_CLICK_LOGIN_OUT_SURE_ACTION_2506);
				// 做一次退出登录的操作
				HashMap<String, Object> map_temp = new HashMap<String, Object>();
				map_temp.put("userid", UserInfoBean.getUserId(getActivity())) ;
				// The server logout is fire-and-forget: both callbacks are empty, and the local
				// logout below runs without waiting for a response.
				HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_EXIST_42), map_temp, new i_http_client_post_ok() {
							@Override public void hcpo_ok(String str_ok) {}
							@Override public void hcpo_error() {}
				});
				// Login state is cleared and the logout event is posted before enterHomeDestroyAll
				// runs, so subscribers get the event while this screen still exists.
				LoginActivity.logout(getActivity()) ;
				EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_LOGOUT_1, null));
				EnterActivityUtil.enterHomeDestroyAll(getActivity(), new Bundle()) ;
			}
			@Override
			public void onCancel() {}
		});
		rewardDialog.setOkString(rs.getString(R.string.login_dialog_sure));
		rewardDialog.setCancelString(rs.getString(R.string.set_btn_cancelbtn_text));
		if (!rewardDialog.isShowing()) {
			rewardDialog.show();
		}
	}
	/**
	 * Posts the dismiss message instead of closing the popup directly, so the close goes through
	 * MyHandler's weak reference.
	 */
	Runnable runn = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(POPWINDOW_MSG_WHAT_DIMISS);
		}
	} ;
	private void showVersionPopwindow(){
		if(versionPopwindowShow == null)
			versionPopwindowShow = new ChecVersionPopwindow(getActivity()) ;
		// The vertical offset depends on display height in pixels: a height of 800 gives 10 dp,
		// while 1280 gives 20 dp, each converted to pixels.
		int heightPixels = 0;
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		heightPixels = wm.getDefaultDisplay().getHeight();
		if (heightPixels <= 800) {
			heightPixels = c_helper.c_fun .screen_dp_2_px(getActivity(), 10);
		} else {
			heightPixels = c_helper.c_fun .screen_dp_2_px(getActivity(), 20);
		}
		versionPopwindowShow.showAsDropDown(getView().findViewById(R.id.setting_check_version_relat), 0, heightPixels);
		// Schedules the automatic close 1500 ms after showing.
		mHandler.postDelayed(runn, 1500);
	}
	
	/**
	 * Setting the field to null makes the next showVersionPopwindow create a new popup.
	 */
	private void dimissVersionPopwindow(){
		if(versionPopwindowShow != null){
			versionPopwindowShow.dismiss();
			versionPopwindowShow = null ;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The null root means no parent layout params are applied to the inflated view, which is
		// what the InflateParams suppression on the class covers.
		return inflater.inflate(R.layout.setting_fragment, null);
	}
	
	
	/**
	 * Only the action changes between calls; the other five slots are always AppDefine.NA.
	 */
	public void settingFragmentStatist(String action) {
		StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA, action, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	/** 设置是否在别处被改动过 */
	private boolean changed = false;

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** 按登录状态和保存的开关重新显示本页 */
	public void updateViews() {
		// Without a view, findView would fail on getView(), so nothing is refreshed.
		if (getView() == null) {
			return;
		}
		findView();
		updateEarpiecePlayerVoice();
		checkUpdatePoint();
	}

	/** 重新检查用户信息和新版本 */
	public void refreshData() {
		// Both calls below need an attached activity, so a detached fragment skips the refresh.
		if (getActivity() == null) {
			return;
		}
		ClickerMore();
		checkApppUpdate();
	}

	private boolean isFinishCheckUpdate = false;
	public void checkApppUpdate() {
		// The flag stops overlapping requests. It is cleared when the check ends, with either
		// result or a timeout, and the update marker is refreshed only when an update exists.
		if (!isFinishCheckUpdate) {
			isFinishCheckUpdate = true;
			CappUpdate.getServerVersion(getActivity(), new CappUpdate.OnUpdateAvailable() {
				@Override
				public void onUnavailable() { isFinishCheckUpdate = false; }
				@Override
				public void onAvailable(CversionBean version) {
					isFinishCheckUpdate = false;
					checkUpdatePoint();
				}
				@Override
				public void onReqstTimeOut() { isFinishCheckUpdate = false; }
			});
		}
	}
	
	
	/**
	 * Reads only the locally known update state and makes no request. It also sets the version
	 * label to "V" followed by DataUtils.getVersionName().
	 */
	public void checkUpdatePoint(){
		if(CappUpdate.isUpdateAvailable(getActivity())){
			setting_update_point_Img.setVisibility(View.VISIBLE);
		}else{
			setting_update_point_Img.setVisibility(View.GONE);
		}
		setting_app_version_Tv.setText("V"+DataUtils.getVersionName());
	}
	
	
	/**
	 * A new dialog is made on every check. appCheckStatue dismisses this field, so it must be set
	 * before the request starts.
	 */
	private void showProgressDialog(){
		loadingDialog = new LoadingDialog(getActivity(),true);
		loadingDialog.showProgress(rs.getString(R.string.check_version_loading));
	}
	
	
	/**
	 * Holds the fragment weakly, so delayed messages such as the one from runn don't keep it
	 * reachable. When the fragment has been collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SettingFragment> mActivity;
		public MyHandler(SettingFragment activity) { mActivity = new WeakReference<SettingFragment>(activity); }
		@Override public void handleMessage(Message msg) {
			SettingFragment activity = mActivity.get();
			if (activity != null) {
				if (msg.what == POPWINDOW_MSG_WHAT_SHOW) {
					activity.showVersionPopwindow();
				} else if (msg.what == POPWINDOW_MSG_WHAT_DIMISS) {
					activity.dimissVersionPopwindow();
				}
			}
		}
	}
	
}
