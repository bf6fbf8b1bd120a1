/*
 * Lets the user turn two notification switches on or off and pick one of three message display
 * modes, storing each choice in c_preference as a string tagged with the current user id. The
 * static readers is_need_voice_show, is_need_vibrate_show and i_message_show decode those strings,
 * so other code can query the settings through a Context without opening this screen. onCreate
 * binds the views, wires the click handlers and paints the stored state; each click writes a
 * preference and then repaints. A stored value counts only when its id prefix matches the user id
 * at read time, so values written for another user read as defaults.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;

@SuppressLint("Registered")
public class NotifySettingActivity extends BaseActivity{
	/**
	 * Preference keys: IS_MESSAGE_SHOW backs the first switch (notify_sound_Img), IS_VOICE_SHOW
	 * backs the second (notify_shake_Img), and IS_MESSAGE_NEED_SHOW_TYPE backs the three-way mode.
	 */
	public static final String IS_MESSAGE_SHOW = "is_message_show";
	public static final String IS_VOICE_SHOW = "is_voice_show";
	public static final String IS_MESSAGE_NEED_SHOW_TYPE = "is_message_need_show_type";
    private ImageButton mTitle_back_ImgB;
    private TextView mTitle_title_Tv;
    private FrameLayout mtitle_options_Fl;
    
    private ImageView notify_sound_Img,notify_shake_Img;
    private ImageView message_open_point_Img,message_night_point_Img,message_close_point_Img;
    Resources rs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifysetting_activity);
        // Cached before initData, which reads the title string from it.
        rs = getResources();
        // Views must be bound first because every later step dereferences them.
        findView();
        initData();
        setEventClick();
        imgShow();
        initShow();
    }
    
    public void findView(){
        mTitle_back_ImgB = (ImageButton) findViewById(R.id.title_back_iv);
        mTitle_title_Tv = (TextView) findViewById(R.id.title_title_tv);
        mtitle_options_Fl = (FrameLayout) findViewById(R.id.title_options_fl);
        mtitle_options_Fl.setVisibility(View.GONE);
        notify_sound_Img = (ImageView) findViewById(R.id.notify_sound_img);
        notify_shake_Img = (ImageView) findViewById(R.id.notify_shake_img);
        message_open_point_Img = (ImageView) findViewById(R.id.message_open_point_img);
        message_night_point_Img = (ImageView) findViewById(R.id.message_night_point_img);
        message_close_point_Img = (ImageView) findViewById(R.id.message_close_point_img);
    }
    
    @SuppressWarnings("deprecation")
	public void initData(){
        mTitle_title_Tv.setText(rs.getString(R.string.setting_notify));
    }
    
    /**
     * Image mapping used here and in the click handlers: setting_userfrieng_img means the switch
     * is on (the reader returned true), and the _down variant means off.
     */
    public void initShow() {
		boolean isMessageShow = NotifySettingActivity.is_need_voice_show(this);
		if (isMessageShow) {
			notify_sound_Img.setImageResource(R.drawable.setting_userfrieng_img);
		} else {
			notify_sound_Img.setImageResource(R.drawable.setting_userfrieng_img_down);
		}
		boolean isVibrateShow = NotifySettingActivity.is_need_vibrate_show(this);
		if (isVibrateShow) {
			notify_shake_Img.setImageResource(R.drawable.setting_userfrieng_img);
		} else {
			notify_shake_Img.setImageResource(R.drawable.setting_userfrieng_img_down);
		}
	}
    
    @SuppressWarnings("deprecation")
	public void setEventClick(){
        mTitle_back_ImgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishActivity();
            }
        });
        findViewById(R.id.setting_user_xin_message_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the current state and writes the opposite. Turning the switch off stores
				// the user id + "ok" (for example "42ok" for id 42), which the reader treats as
				// off. Turning it on stores an empty string, which reads as the default on.
				boolean isMessageShow = NotifySettingActivity.is_need_voice_show(NotifySettingActivity.this);
				if(isMessageShow){
					notify_sound_Img.setImageResource(R.drawable.setting_userfrieng_img_down);
					c_preference.set(getApplicationContext(), IS_MESSAGE_SHOW, UserInfoBean.getUserId(NotifySettingActivity.this) + "ok");
				}else{
					notify_sound_Img.setImageResource(R.drawable.setting_userfrieng_img);
					c_preference.set(getApplicationContext(), IS_MESSAGE_SHOW, "");
				}
			}
		});
        findViewById(R.id.setting_user_xin_voic_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle scheme for the second switch, stored under IS_VOICE_SHOW and read
				// back by is_need_vibrate_show.
				boolean isVibrateShow = NotifySettingActivity.is_need_vibrate_show(NotifySettingActivity.this);
				if(isVibrateShow){
					notify_shake_Img.setImageResource(R.drawable.setting_userfrieng_img_down);
					c_preference.set(getApplicationContext(), IS_VOICE_SHOW, UserInfoBean.getUserId(NotifySettingActivity.this) + "ok");
				}else{
					notify_shake_Img.setImageResource(R.drawable.setting_userfrieng_img);
					c_preference.set(getApplicationContext(), IS_VOICE_SHOW, "");
				}
			}
		});
        // Each mode row stores its code ("1", "2" or "0") and repaints from the stored value
        // rather than from the row that was clicked.
        findViewById(R.id.message_open_relat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setValue("1");
				imgShow();
			}
		});
        findViewById(R.id.message_night_relat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setValue("2");
				imgShow();
			}
		});
        findViewById(R.id.message_close_relat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setValue("0");
				imgShow();
			}
		});
    }
    /**
     * Stores the user id + "ok" + code, for example "42ok2" for id 42 and code "2"; i_message_show
     * maps this back to "2" only while the same id is current.
     */
    public void setValue(String value_str){
    	c_preference.set(this, IS_MESSAGE_NEED_SHOW_TYPE, UserInfoBean.getUserId(this) + "ok" + value_str);
    }
    
    /**
     * Exactly one dot stays visible: open for "1", night for "2", and close for anything else,
     * including the "0" default.
     */
    public void imgShow(){
    	String is_message_show = i_message_show(this);
    	if("1".equals(is_message_show)){
    		message_open_point_Img.setVisibility(View.VISIBLE);
    		message_night_point_Img.setVisibility(View.GONE);
    		message_close_point_Img.setVisibility(View.GONE);
    	}else if("2".equals(is_message_show)){
    		message_open_point_Img.setVisibility(View.GONE);
    		message_night_point_Img.setVisibility(View.VISIBLE);
    		message_close_point_Img.setVisibility(View.GONE);
    	}else{
    		message_open_point_Img.setVisibility(View.GONE);
    		message_night_point_Img.setVisibility(View.GONE);
    		message_close_point_Img.setVisibility(View.VISIBLE);
    	}
    }
    
	/**
	 * Returns true (on) unless the stored value equals the current user id + "ok". Null, empty or
	 * another user's value all give true. For example, with id 42 a stored "42ok" gives false and
	 * a stored "7ok" gives true.
	 */
	public static boolean is_need_voice_show(Context context) {
		boolean b_flag = true;
		String voice_str = c_preference.get(context,NotifySettingActivity.IS_MESSAGE_SHOW);
		if (voice_str != null && voice_str.length() > 0) {
			if ((UserInfoBean.getUserId(context) + "ok").equals(voice_str)) {
				b_flag = false;
			}
		}
		return b_flag;
	}
	
	/**
	 * Same rule as is_need_voice_show, applied to the value under IS_VOICE_SHOW.
	 */
	public static boolean is_need_vibrate_show(Context context) {
		boolean b_flag = true;
		String vibrate_str = c_preference.get(context, NotifySettingActivity.IS_VOICE_SHOW);
		if (vibrate_str != null && vibrate_str.length() > 0) {
			if ((UserInfoBean.getUserId(context) + "ok").equals(vibrate_str)) {
				b_flag = false;
			}
		}
		return b_flag;
	}
	
	/**
	 * Returns "1" or "2" only on an exact match with the user id + "ok1" or the user id + "ok2".
	 * Anything else, including a stored "42ok0", an empty value, null or another user's value,
	 * gives "0".
	 */
	public static String i_message_show(Context context){
		String statue_str = "0";
		String message_show_str = c_preference.get(context, NotifySettingActivity.IS_MESSAGE_NEED_SHOW_TYPE);
		if (message_show_str != null && message_show_str.length() > 0) {
			if ((UserInfoBean.getUserId(context) + "ok1").equals(message_show_str)) {
				statue_str = "1";
			}else if ((UserInfoBean.getUserId(context) + "ok2").equals(message_show_str)) {
				statue_str = "2";
			}
		}
		return statue_str;
	}
    
	@Override
	public void onBackPressed() {
		finishActivity();
		super.onBackPressed();
	}
	
	/**
	 * The back arrow and the Back key both end the screen through this method.
	 */
	public void finishActivity(){
		finish();
	}
}
