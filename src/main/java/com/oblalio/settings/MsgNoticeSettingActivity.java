/*
 * Settings screen with three switches: notification sound, vibration, and playing voice through
 * the earpiece. initView reads the current state of each switch and sets the checkbox and its
 * status text. addListener then attaches change listeners that write each new state back. The
 * sound and vibration switches store a preference string: an empty string when checked, and the
 * user ID with "ok" appended when unchecked. The earpiece switch goes through CommHelper. initView
 * must run before addListener, because setChecked fires an attached listener, which would rewrite
 * the preferences and record statistics on every launch.
 */
package com.oblalio.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;

/**
 * <p>Title: 通知和消息设置界面</p>
 */
public class MsgNoticeSettingActivity extends BaseActivity {
	
	private Activity mActivity;
	private CheckBox voiceCBox;
	private TextView voiceStatus;
	
	private CheckBox vibrationCBox;
	private TextView vibrationStatus;
	
	private CheckBox playerVoiceCBox;
	private TextView playerVoiceStatus;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		setContentView(R.layout.msg_notice_setting_activity);
		
		findView();
		
		initView();
		
		addListener();
	}

	/**
	 * Besides caching the views, this sets the title and the labels of two included rows. Both
	 * rows use the same child id comm_txt_item, so each label is looked up inside its own row
	 * view.
	 */
	private void findView() {
		((TextView) findViewById(R.id.title_title_tv)).setText(R.string.msg_notice_txt);
		
		voiceStatus = (TextView) findViewById(R.id.id_tv_notice_voice_status_txt);
		voiceCBox = (CheckBox) findViewById(R.id.id_cb_notice_voice);
		vibrationStatus = (TextView) findViewById(R.id.id_tv_notice_vibration_status_txt);
		vibrationCBox = (CheckBox) findViewById(R.id.id_cb_notice_vibration);
		playerVoiceStatus = (TextView) findViewById(R.id.id_tv_public_player_voice_status_txt);
		playerVoiceCBox = (CheckBox) findViewById(R.id.id_cb_public_player_voice);
		View noticeItem = findViewById(R.id.msg_notice_item);
		((TextView) noticeItem.findViewById(R.id.comm_txt_item)).setText(R.string.msg_notice_item_txt);
		
		View voiceItem = findViewById(R.id.msg_voice_item);
		((TextView) voiceItem.findViewById(R.id.comm_txt_item)).setText(R.string.msg_voice_item_txt);
		
	}

	private void initView() {
		// All three rows reuse the same open/close strings for their status text.
		if (NotifySettingActivity.is_need_voice_show(mActivity)) {
			voiceStatus.setText(R.string.setting_open_sound);
			voiceCBox.setChecked(true);
		} else {
			voiceCBox.setChecked(false);
			voiceStatus.setText(R.string.setting_close_sound);
		}
		if (NotifySettingActivity.is_need_vibrate_show(mActivity)) {
			vibrationStatus.setText(R.string.setting_open_sound);
			vibrationCBox.setChecked(true);
		} else {
			vibrationCBox.setChecked(false);
			vibrationStatus.setText(R.string.setting_close_sound);
		}
		if (CommHelper.isEarpiecePlayerVoice(mActivity)) {
			playerVoiceStatus.setText(R.string.setting_open_sound);
			playerVoiceCBox.setChecked(true);
		} else {
			playerVoiceStatus.setText(R.string.setting_close_sound);
			playerVoiceCBox.setChecked(false);
		}
	}
	
	private void addListener(){
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**设置提示音事件**/
		voiceCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					voiceStatus.setText(R.string.setting_open_sound);
					// The voice switch writes the key is_message_show, and the vibration switch
					// below writes is_voice_show.
					c_preference.set(mActivity, "is_message_show", "");
				} else {
					voiceStatus.setText(R.string.setting_close_sound);
					c_preference.set(mActivity, "is_message_show", UserInfoBean.getUserId(mActivity) + "ok");
				}
			}
		});
		/**设置振动事件**/
		vibrationCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Recorded on every toggle, in both directions, before the state is stored.
				userInfoStatist(StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2514);
				if (isChecked) {
					vibrationStatus.setText(R.string.setting_open_sound);
					c_preference.set(mActivity, "is_voice_show", "");
				} else {
					vibrationStatus.setText(R.string.setting_close_sound);
					// The stored off value depends on the current user ID, so it is written per
					// user.
					c_preference.set(mActivity, "is_voice_show", UserInfoBean.getUserId(mActivity) + "ok");
				}
			}
		});
		
		playerVoiceCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					playerVoiceStatus.setText(R.string.setting_open_sound);
					// Both branches pass isChecked, so the stored value always equals the new
					// checkbox state; only the status text differs.
					CommHelper.setEarpiecePlayerVoice(mActivity, isChecked);
				} else {
					playerVoiceStatus.setText(R.string.setting_close_sound);
					CommHelper.setEarpiecePlayerVoice(mActivity, isChecked);
				}
			}
		});
	}
	
	
	/**
	 * 【个人信息统计】（和【安全与隐私】）一致
	 * @param actionId 统计的行为ID
	 * **/
	private void userInfoStatist(String actionId){
		
			// Only the action ID varies; every other field is sent as AppDefine.NA.
			StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, actionId, 
					AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
}
