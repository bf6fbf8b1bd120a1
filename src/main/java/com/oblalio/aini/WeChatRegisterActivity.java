/*
 * Runs the sign-up screen shown after WeChat authorization. It takes the WeChat id, nickname,
 * gender, signature and avatar from the launching intent, pre-fills the nickname, and lets the
 * user edit it, replace it with a random one, or enter an invite code. onCreate must read the
 * intent, find the views, attach listeners and then initialize the views, in that order, because
 * each step uses what the one before it set up. Nickname checks and the invite-code switch are
 * server callbacks that update the views whenever they arrive. A successful registration stores
 * the login state in preferences, opens the home screen, sends login broadcasts and finishes.
 */
package com.oblalio.aini;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.OnSoftKeyboardCoverViewListener;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

/**
 * 微信授权登陆后，注册账号页面
 */
public class WeChatRegisterActivity extends BaseActivity implements View.OnTouchListener {

	public static final long SHOW_TOAST_TIME = 2000;

	public static final String BANG_NUM_USER_FLAG = "bang_num_user_flag";
	public static final String BANG_NUM_USER_FLAG_OLD = "0";
	public static final String BANG_NUM_USER_FLAG_NEW = "1";
	
	/**
	 * Focus state from the previous focus change, so the blur check runs only on a
	 * focused-to-unfocused transition.
	 */
	private boolean nicknamefocus = false;
	/**
	 * Time of the last check triggered by typing. 0 means typing has not triggered a check yet, so
	 * the next edit checks at once.
	 */
	private long lastCheckNicknameRepeatTime = 0;
	/**
	 * At 9 or more characters each edit shows a toast and skips the server check.
	 */
	int max_charater = 9; 	// 昵称达到此长度时提示
	
	private View titleLayout ,backBtn;
	private TextView titleTextV;
	private ImageView headImageV; 
	private EditText mNicknameEditText; 		// 昵称输入框
	private ImageButton mNicknameImageButton; 	// 删除昵称图标
	private Button mRandomButton; 				// 随机昵称

	private EditText mInviteCodeEditText; 		// 邀请码输入框
	private ImageButton mInviteImageButton; 		// 删除邀请码图标
	private TextView nicknameTipsTextV;  // 昵称提示语
	
	private Button mConfirmButton; 				// 提交注册信息按钮

	private String idx;
	private String nickname;
	private String gender;
	private String inviteCode;
	private String signature;
	private String avatar;
	private Intent data;
	private View wechatRegisterRootlayout;
	private boolean isAppBack; // 是否点击了标题栏返回按钮
	
	@Override
	protected void onCreate (Bundle p_savedInstanceState) {
		super.onCreate(p_savedInstanceState);
		setContentView(R.layout.wechat_register_activity);
		
		// getIntentData reads its extras from this field, so it must be assigned first.
		data = getIntent();
		
		getIntentData();
		
		findViews();
		
		addLiteners();
		
		// Runs after addLiteners, so the setText inside it already fires the nickname watcher.
		initViews();
	}

	private void getIntentData () {
		idx			= data.getStringExtra("oauth_wechat_idx");
		nickname	= data.getStringExtra("oauth_wechat_nickname");
		gender		= data.getStringExtra("oauth_wechat_gender");
		signature	= data.getStringExtra("oauth_wechat_signature");
		avatar		= data.getStringExtra("oauth_wechat_avatar");
	}
	
	private void findViews () {
		titleLayout = findViewById(R.id.wechat_register_title_bar);
		backBtn = findViewById(R.id.title_back_iv);
		titleTextV = (TextView)findViewById(R.id.title_title_tv);
		headImageV = (ImageView)findViewById(R.id.wechat_register_iv);
		mNicknameEditText = (EditText) findViewById(R.id.register_views_nickname_et);
		mNicknameImageButton = (ImageButton) findViewById(R.id.register_views_nickname_ib);
		mRandomButton = (Button) findViewById(R.id.register_views_nickname_random_btn);
		mInviteCodeEditText = (EditText) findViewById(R.id.register_views_invite_code_et);
		mInviteImageButton = (ImageButton) findViewById(R.id.register_views_invite_code_ib);
		
		nicknameTipsTextV = (TextView)findViewById(R.id.register_nickname_tips_tv);
		
		mConfirmButton = (Button) findViewById(R.id.register_views_btn);
		wechatRegisterRootlayout = findViewById(R.id.wechat_register_rootlayout);
	}

	private void addLiteners () {
		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View p_v) {
				// Set before onBackPressed so the override finishes directly instead of taking the
				// default back handling.
				isAppBack = true;
				onBackPressed();
			}
		});
		
		mNicknameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged (CharSequence p_s , int p_start , int p_before , int p_count) {
			}

			@Override
			public void beforeTextChanged (CharSequence p_s , int p_start , int p_count , int p_after) {
			}

			@Override
			public void afterTextChanged (Editable p_s) {
				// Changes the clear icon only on the switch between empty and non-empty text, and
				// hides it with GONE.
				if (p_s.length() == 0 && mNicknameImageButton.getVisibility() == View.VISIBLE) {
					mNicknameImageButton.setVisibility(View.GONE);
				} else if (p_s.length() > 0 && mNicknameImageButton.getVisibility() == View.GONE) {
					mNicknameImageButton.setVisibility(View.VISIBLE);
				}
				
				// Length counts untrimmed characters, so trailing spaces count toward the limit.
				if (p_s.length() >= max_charater) {
					WemeDialogs.showToast(mActivity, 0, 13, mActivity.getResources().getString(R.string.updatename_length_show));
				} else {
					// Throttles server checks. The first edit checks at once, and later edits
					// check only when at least 1500 ms have passed. Example: edits at 0, 800 and
					// 1600 ms check at 0 and 1600, and the 800 ms text is never checked by typing
					// alone.
					if (lastCheckNicknameRepeatTime == 0) {
						checkNicknameRepeat(mNicknameEditText.getText().toString().trim());
						lastCheckNicknameRepeatTime = System.currentTimeMillis();
					} else {
						if ((System.currentTimeMillis() - lastCheckNicknameRepeatTime) >= 1500) {
							lastCheckNicknameRepeatTime = System.currentTimeMillis();
							checkNicknameRepeat(mNicknameEditText.getText().toString().trim());
						}
					}
				}
			}
		});
		mNicknameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange (View p_v , boolean p_hasFocus) {
				Logg.i("hasFocus: " + p_hasFocus);
				// A check on blur covers text whose typing checks were throttled away.
				if (nicknamefocus && !p_hasFocus) {
					checkNicknameRepeat(mNicknameEditText.getText().toString().trim());
				}
				
				nicknamefocus = p_hasFocus;
			}
		});
		mNicknameImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View p_v) {
				// Clearing fires afterTextChanged with length 0, which hides the icon and may send
				// a check for an empty nickname.
				mNicknameEditText.setText("");
				mNicknameEditText.requestFocus();
			}
		});
		mRandomButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (final View view) {
				getRandomNickname();
			}
		});
		
		// 邀请码
		mInviteCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged (CharSequence p_s , int p_start , int p_before , int p_count) {
			}

			@Override
			public void beforeTextChanged (CharSequence p_s , int p_start , int p_count , int p_after) {
			}

			@Override
			public void afterTextChanged (Editable p_s) {
				// Unlike the nickname icon, this one toggles between INVISIBLE and VISIBLE.
				// setupInviteCodeViews also puts it in INVISIBLE state when it shows the section.
				if (p_s.length() == 0 && mInviteImageButton.getVisibility() == View.VISIBLE) {
					mInviteImageButton.setVisibility(View.INVISIBLE);
				} else if (p_s.length() > 0 && mInviteImageButton.getVisibility() == View.INVISIBLE) {
					mInviteImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mInviteImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View p_v) {
				mInviteCodeEditText.setText("");
				mInviteCodeEditText.requestFocus();
			}
		});
		mConfirmButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (final View view) {
				register();
			}
		});
		
		// 软键盘弹出遮挡输入区域时调整视图
		wechatRegisterRootlayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnSoftKeyboardCoverViewListener(
						wechatRegisterRootlayout,
						findViewById(R.id.wechat_register_title_bar),
						(ScrollView)findViewById(R.id.wechat_register_scrollview),
						findViewById(R.id.wechat_register_views_ll),
						false ,
						0));
		// Touches on the title bar, back button, frame and scroll view go to onTouch, which can
		// hide the keyboard.
		titleLayout.setOnTouchListener(this);
		backBtn.setOnTouchListener(this);
		findViewById(R.id.wechat_register_fl).setOnTouchListener(this);
		findViewById(R.id.wechat_register_scrollview).setOnTouchListener(this);
	}

	private void initViews () {
		titleTextV.setText(getString(R.string.set_nickname));
		ImageLoaderUtil.loadUserAvatarRoundImage(headImageV,avatar , true , new View (mActivity));
		
		// Invite codes are cut to at most 5 characters as they are typed.
		mInviteCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		
		// The cached switch value decides the section's visibility right away, and
		// updateInviteCodeViews later replaces it with the server's value.
		setupInviteCodeViews(c_preference.get(mActivity, "invite_code_switch"));
		
		// 填充昵称框
		mNicknameEditText.setText(nickname);
		
		// Clears any tip before the check below sets it again.
		nicknameRepeat(false);
		
		// Checks the intent nickname explicitly, in addition to any check the setText above
		// triggered through the watcher.
		checkNicknameRepeat(nickname);
		
		updateInviteCodeViews();
	}
	
	/**
	 * 设置邀请码视图的显示
	 * @param switchValue 1：显示，否者不显示
	 */
	private void setupInviteCodeViews(String switchValue) {
		// Any value other than "1", including null, hides the section. Showing happens only when
		// the field is currently GONE, so a section that is already visible keeps its icon state.
		if (!"1".equals(switchValue)) { // 不显示邀请码视图
			findViewById(R.id.register_views_v2).setVisibility(View.GONE);
			findViewById(R.id.register_views_invite_code_iv).setVisibility(View.GONE);
			mInviteCodeEditText.setVisibility(View.GONE);
			mInviteImageButton.setVisibility(View.GONE);
		} else if (mInviteCodeEditText.getVisibility() == View.GONE) {
			findViewById(R.id.register_views_v2).setVisibility(View.VISIBLE);
			findViewById(R.id.register_views_invite_code_iv).setVisibility(View.VISIBLE);
			mInviteCodeEditText.setVisibility(View.VISIBLE);
			mInviteImageButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The server value is applied through toString but not written to the preference. A null
	 * result or a failure leaves the current visibility unchanged.
	 */
	private void updateInviteCodeViews() {
		AiniData.getIAiniHttp().aGetInviteCodeSwitch1132(mActivity,new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					setupInviteCodeViews(object.toString());
				}
			}
			
			@Override
			public void onFailure(Object object) {
			}
		});
	}
	
	/**
	 * 随机换昵称
	 */
	private void getRandomNickname () {
		// When no network is reported, nothing is requested.
		if (HttpUtil.checkNetWorkStatus(getApplicationContext())) {
			AiniData.getIAiniHttp().aGetRandomNickname900(mActivity.getApplicationContext() , new AsyncTaskCallback() {
				@Override
				public void onSuccess (Object p_t) {
					if (mNicknameEditText != null) {
						// setText fires the nickname watcher, which may start a throttled check.
						// The tip is cleared right after, and that check's reply can set it again
						// later.
						mNicknameEditText.setText((String) p_t);
						nicknameRepeat(false);
					}
				}

				@Override
				public void onFailure (Object p_t) {
					WemeDialogs.showToast(getApplicationContext(), 0, 13 , getString(R.string.comm_error_server));
				}
			});
		}
	}
	
	/**
	 * 验证昵称是否重复
	 * @param nickname 要验证的昵称
	 */
	private void checkNicknameRepeat (final String nickname) {
		// Without a network the tip keeps its current state.
		if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
			AiniData.getIAiniHttp().aCheckNicknameRepeat901(mActivity.getApplicationContext() , nickname , new AsyncTaskCallback() {
				@Override
				public void onSuccess (final Object p_t) {
					// Success here means the nickname is taken. Any failure, including a network
					// error, clears the warning. Whichever reply arrives last decides the tip.
					nicknameRepeat(true);
				}

				@Override
				public void onFailure (final Object p_t) {
					nicknameRepeat(false);
				}
			});
		}
	}
	
	/**
	 * 显示或清除昵称已存在的提示
	 * @param isRepeat 昵称是否重复
	 */
	private void nicknameRepeat (boolean isRepeat) {
		// Only the warning state sets a color. The cleared state just empties the text.
		if (isRepeat) {
			nicknameTipsTextV.setText(getString(R.string.nickname_exist));
			nicknameTipsTextV.setTextColor(getResources().getColor(R.color.color_ff9d35));
		} else {
			nicknameTipsTextV.setText("");
		}
	}
	
	/**
	 * 注册账号，提交昵称，邀请码等接口
	 */
	private void register () {
		// The nickname is trimmed before the empty check, so a name of only spaces is rejected.
		// The invite code is read even when its section is hidden.
		final String newNickname = mNicknameEditText.getText().toString().trim();
		inviteCode = mInviteCodeEditText.getText().toString().trim();

		if (TextUtils.isEmpty(newNickname)) {
			WemeDialogs.showToast(getApplicationContext(), 0, 13 , getString(R.string.updatename_show_null));
		} else{
			if (HttpUtil.checkNetWorkStatus(getApplicationContext())) {
				// Both callbacks dismiss this dialog before doing anything else.
				final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
				loadingDialog.showProgress(mActivity.getString(R.string.register_registing));
				AiniData.getIAiniHttp().aWechatRegister903(getApplicationContext(), idx, newNickname , avatar , gender, inviteCode,new AsyncTaskCallback() {
					@Override
					public void onSuccess (Object p_t) {
						loadingDialog.dismiss();
						WemeDialogs.showToast(mActivity, 0, 13 , getString(R.string.register_success_new));
						StatisticsUtil.statisticsDataHelper(mActivity,
								  							AppDefine.NA, 
								  							StatisticsConstant.SPECIAL_TOAST_REGISTER_OK_5201, 
								  							AppDefine.NA, 
								  							AppDefine.NA,
								  							AppDefine.NA,
								  							AppDefine.NA);
						// Stores the OAuth login state that later launches read.
						c_preference.set(mActivity, "user_login_type", "5");
						c_preference.set(mActivity, "login_flag", "0");
						c_preference.set(mActivity, "oauth_wechat_idx", idx);
						c_preference.set(mActivity, "oauth_wechat_nickname", nickname);
						c_preference.set(mActivity, "oauth_banding_wechat_nickname", nickname);
						c_preference.set(mActivity, "oauth_wechat_gender", gender);
						c_preference.set(mActivity, "oauth_wechat_signature", signature);
						c_preference.set(mActivity, "oauth_wechat_avatar", avatar);
						// Opens home and clears the other activities, announces the login,
						// broadcasts the aini finish action, and then closes this screen.
						EnterActivityUtil.enterHomeDestroyAll(mActivity, new Bundle());
						NotifyBroadcast.sendLoginedBroadcast(mActivity);
						AiniBroadcast.sendBroadcast(mActivity, new Intent (), "com.oblalio.group.weme_receiver_action_aini_finish");
						finish();
					}

					@Override
					public void onFailure (Object p_t) {
						loadingDialog.dismiss();
						// The nickname-exists error code marks the tip and shows a toast. For any
						// other failure the message depends on the network state: a server error
						// when the network is up, a timeout otherwise.
						if (p_t != null && AppErrorCode.HTTP_ERROR_CODE_NICKNAME_EXSIT_26.equals((String) p_t)) {
							nicknameRepeat(true);
							WemeDialogs.showToast(getApplicationContext(), 0, 13 , getString(R.string.nickname_exist));
						}else {
							if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
								WemeDialogs.showToast(getApplicationContext(), 0, 13 , getString(R.string.comm_error_server));
							} else {
								WemeDialogs.showToast(getApplicationContext(), 0, 13 , getString(R.string.comm_error_time_out));
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onDestroy () {
		// Hides the soft keyboard, if it is showing, before the activity is torn down.
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, wechatRegisterRootlayout);
		}
		super.onDestroy();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch (View v , MotionEvent event) {
		// On ACTION_DOWN, when the root layout carries a tag, the keyboard is hidden and the touch
		// is consumed. Every other event goes to the activity's own onTouchEvent.
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& wechatRegisterRootlayout.getTag() != null) {
			c_helper.c_fun.input_method_hide(mActivity, mConfirmButton);
			flag = true;
		} else {
			flag = super.onTouchEvent(event);
		}
		return flag;
	}
	
	@Override
	public void onBackPressed() {
		// The title-bar back button finishes directly, while the system back key keeps the default
		// behavior.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
