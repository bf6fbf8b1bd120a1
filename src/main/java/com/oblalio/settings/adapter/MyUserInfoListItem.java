/*
 * Builds and fills the account header view of a settings list, switching between a logged-in
 * layout and a logged-out layout. getView inflates the layout once and caches its child views, and
 * setData must follow it. Given a UserInfoBean, setData fills the avatar, nickname, level
 * progress, medals, sign-in state, unfinished-task tip and server-supplied web entries; given
 * null, it shows the logged-out panel unless MyUserInfoFragment.loginFalg is set. Each setData
 * call also refreshes the settings red dot from CappUpdate and reattaches the click listeners,
 * which report a statistics action id and then open the matching screen. The daily sign-in button
 * posts to the server and restores its own state when the request fails or returns -1.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.MyUserInfoFragment;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.MyTaskHttpUtil;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.GenderView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.ProgressButton;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All view fields stay null until getView runs findView, and every other instance method uses
 * them, so getView must be called before setData or any handler can run.
 */
public class MyUserInfoListItem {

    /**
     * Inflated root, created on the first getView call and returned unchanged on every later call.
     */
    private View				view;
    private View				listView;

    private LinearLayout		weChatLogin;

    /** 需要登录后才显示的布局 */
    private View				loginSeccessLayout;
    /** ---个人信息area布局--- */
    private View				userInfoAreaItem;
    /** 用户头像 */
    private ImageView			userHeadImg;
    /** 用户头像旁边得标识 */
    private TextView			officialStatus;
    /** 用户昵称 */
    private TextView			userNickName;
    /** 用户性别 */
    private GenderView			userGender;
    /** 用户勋章-成就 */
    private MedalTagsView		medalView;
    /** 签到按钮 */
    private ProgressButton		signButton;
    /** 用户签名 */
    private TextView			signText;
    /** 多米商城 */
    private TextView			dormyMallBtn;
    /** ---我的成长布局--- */
    /** 用户等级布局 */
    private View				levelLayout;
    /** 等级 */
    private TextView			levelText;
    /** 经验百分比进度条 */
    private ProgressBar			expProgress;
    /** 百分比 */
    private TextView			expPercentage;
    /** 礼包description */
    private View				giftLayout;
    /** ---游戏活动布局--- */
    /** 签到区域布局 */
    private View				signAreaLayout;
    /** 每日签到布局 */
    private View				dailySignLayout;
    private ViewGroup 			h5ContentContainer;
    
    private 	View					contentView;
    /** 每日任务布局 */
    private View				everyDayTaskItem;
    /** 尚有*个任务未完成 */
    private TextView			undoneTaskTips;
    /** 尚有*个任务未完成tips小红点 */
    private View				userTaskTips;
    /** ---个人中心布局--- */
    /** 我的多米(金币数量) */
    private TextView			goldNumber;

    /** 反馈item布局 */
    private View				feedbackItem;
    /** 设置item布局 */
    private View				settingItem;
    /** 设置小红点 */
    private ImageView			settingPointImg;

    /**
     * Public preference key, so code outside this class can use the same name for its flag.
     */
    public static final String	ISSHOWBINDGAMEPOINT	= "is_show_bind_game_point";
    /** 是否有尚未完成的任务 */
    private static final String	ISSHOWTASKPOINT		= "is_show_task_point";

    /** 应该不需要登录就能显示的布局 */
    private View				noLoginItem;
    private LinearLayout		registerOrLogin;
    /** 反馈 */
    private TextView			noLoginFeedback;
    /** 设置 */
    private TextView			noLoginSetting;
    /** 正版游戏管理 */
    private View				noLoginGameManagerItem;
    /** 正版游戏---数量 */
    private TextView			noLoginGameManagerNum;
    /** 已经登录了的---正版管理 */
    private View				loginGameManagerItem;
    /** 已经登录了的---正版管理----数量 */
    private TextView			loginGameManagerNum;

    /**
     * Host activity, used for resources, preferences, statistics and starting every screen opened
     * from this view.
     */
    private Activity			mActivity;

    /**
     * Last value passed to setData; null means the logged-out state, and the handlers that need
     * user data check it before acting.
     */
    private UserInfoBean		userInfo;

    /**
     * URL of the avatar last loaded from the network, set only when a load completes; the empty
     * string means none, so the first non-empty URL always triggers a load.
     */
    private String				headUrlStr	= "";
    private View showNolongArea;

    public MyUserInfoListItem(Activity mActivity, View listView) {
        this.mActivity = mActivity;
        this.listView = listView;
    }

    @SuppressLint("InflateParams")
    public View getView(Context mContext) {
        // Inflates with a null parent, hence the lint suppression, and looks up children only
        // once, so repeated calls return the same view with its listeners and displayed state.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.user_info_list_item_view, null);
            findView();
        }
        return view;
    }

    private void findView() {
        loginSeccessLayout = view.findViewById(R.id.id_ll_show_long_success_area);
        /** ---个人信息area布局--- */
        /** 用户头像布局 */
        userInfoAreaItem = view.findViewById(R.id.id_ll_user_info_area);
        /** 用户头像 */
        userHeadImg = (ImageView) view.findViewById(R.id.id_iv_user_head_img);
        /** 用户头像旁边得标识 */
        officialStatus = (TextView) view.findViewById(R.id.id_tv_user_official_status);
        /** 用户昵称 */
        userNickName = (TextView) view.findViewById(R.id.id_tv_user_nick_name);
        /** 用户性别 */
        userGender = (GenderView) view.findViewById(R.id.id_iv_user_gender_icon);
        /** 用户勋章-成就 */
        medalView = (MedalTagsView) view.findViewById(R.id.id_user_medal_view);
        /** 签到按钮 */
        signButton = (ProgressButton) view.findViewById(R.id.id_rl_user_sign_button_view);
        /** 用户签名 */
        signText = (TextView) view.findViewById(R.id.id_tv_user_sign_txt);
        /** 多米商城 */
        dormyMallBtn = (TextView) view.findViewById(R.id.id_tv_user_dormy_mall_btn);
        
        h5ContentContainer = (ViewGroup)view.findViewById(R.id.h5_content_container);
        
        contentView = view.findViewById(R.id.task_container);
        
        /** ---我的成长布局--- */
        /** 用户等级布局 */
        levelLayout = view.findViewById(R.id.id_rl_user_level_layout);
        /** 等级 */
        levelText = (TextView) view.findViewById(R.id.id_tv_user_level_txt);
        /** 经验百分比进度条 */
        expProgress = (ProgressBar) view.findViewById(R.id.id_pb_user_exp_progress);
        /** 百分比 */
        expPercentage = (TextView) view.findViewById(R.id.id_tv_user_exp_Percentage);
        /** 礼包description */
        giftLayout = view.findViewById(R.id.id_rl_user_gift_item);

        /** ---游戏活动布局--- */
        /** 签到区域布局 */
        signAreaLayout = view.findViewById(R.id.id_ll_user_sign_layout_area);
        /** 每日签到布局 */
        dailySignLayout = view.findViewById(R.id.id_rl_user_daily_sign_layout);
        /** 每日任务布局 */
        everyDayTaskItem = view.findViewById(R.id.id_rl_user_every_day_task_item);
        /** 尚有*个任务未完成 */
        undoneTaskTips = (TextView) view.findViewById(R.id.id_tv_user_undone_task_tips);
        /** 尚有*个任务未完成tips小红点 */
        userTaskTips = view.findViewById(R.id.id_iv_user_task_tips_icon);

        /** ---个人中心布局--- */
        /** 我的多米(金币数量) */
        goldNumber = (TextView) view.findViewById(R.id.id_tv_user_gold_number_txt);

        /** 反馈item布局 */
        feedbackItem = view.findViewById(R.id.id_rl_user_feedback_item);
        /** 设置item布局 */
        settingItem = view.findViewById(R.id.id_rl_user_setting_item);
        /** 设置小红点 */
        settingPointImg = (ImageView) view.findViewById(R.id.id_lr_user_poiton_img);

        /** 应该不需要登录就能显示的布局 */
        noLoginItem = view.findViewById(R.id.id_ll_no_login);

        registerOrLogin = (LinearLayout) view.findViewById(R.id.register_or_login_layout);
        weChatLogin = (LinearLayout) view.findViewById(R.id.wechat_login_layout);
        /** 反馈 */
        noLoginFeedback = (TextView) view.findViewById(R.id.id_rl_no_login_feedback_item);
        /** 设置 */
        noLoginSetting = (TextView) view.findViewById(R.id.id_rl_no_login_setting_item);

        /** 如果没有登录，就显示免费游戏和正版游戏的条目 */
        showNolongArea = view.findViewById(R.id.id_ll_show_no_login_area);

        /** 免费游戏 */
        loginGameManagerItem = view.findViewById(R.id.id_rl_game_manager_item);
        /** 免费游戏数量 */
        loginGameManagerNum = (TextView) view.findViewById(R.id.id_tv_game_manager_tips);
        /** 正版游戏 */
        noLoginGameManagerItem = view.findViewById(R.id.id_ll_no_login_download_list_item);
        /** 正版游戏管理---数量 */
        noLoginGameManagerNum = (TextView) view.findViewById(R.id.id_tv_no_login_game_manager_tips);
    }

    /**
     * Entry point for refreshing the header; call it again whenever the login state or user data
     * changes.
     */
    public void setData(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            initView();// 设置登录成功的
        } else {
            // For null, the no-login panel is laid out only when MyUserInfoFragment.loginFalg is
            // false; otherwise the visibilities left by the previous call stay as they were.
            if (!MyUserInfoFragment.loginFalg) {
                showNoLoginItem();
            }
        }
        // Runs in both states, so the settings red dot tracks update availability even when logged
        // out.
        if (CappUpdate.isUpdateAvailable(mActivity)) {// 根据有无更新显示小红点
            settingPointImg.setVisibility(View.VISIBLE);
        } else {
            settingPointImg.setVisibility(View.GONE);
        }
        // Listeners are reattached on every call, but setOnClickListener replaces the previous
        // listener, so clicks never fire twice.
        addListener();
    }

    private void showNoLoginItem() {
        loginSeccessLayout.setVisibility(View.GONE);
        noLoginItem.setVisibility(View.VISIBLE);

        // Stretches the logged-out area to fill the screen below the title bar, status bar and tab
        // bar.
        int viewHeight = ImageUtils.SCREEN_HIGHT;
        int titleHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.home_header_titlebar_height);
        int itemHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.home_header_tab_height);

        // For example, a screen height of 1920 px, a 144 px title bar, a 72 px status bar and a
        // 150 px tab bar give 1920 - 144 - 72 - 150 = 1554 px.
        viewHeight = viewHeight - titleHeight - BaseActivity.statusBarHeight - itemHeight;
        // The cast requires showNolongArea to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) showNolongArea.getLayoutParams();
        linearParams.height = viewHeight;
        showNolongArea.setLayoutParams(linearParams);
        userNickName.setText(R.string.no_login_txt);
        // Shows the unfinished download count on the logged-out game entry; the logged-in entry is
        // filled in initView.
        showDownloadNum(noLoginGameManagerNum);
    }

    /**
     * Fills the logged-in layout from userInfo, which setData has already checked for null.
     */
    private void initView() {
        noLoginItem.setVisibility(View.GONE);
        loginSeccessLayout.setVisibility(View.VISIBLE);
        // 获取勋章（成就）信息

        /**
         * 解析勋章信息 进行勋章的展示
         */
        showMedalStatus(mActivity, userInfo, medalView);
        // 初始化签到标签
        showSignStatus();

        // 头像
        downLoadHead(userInfo.getHeadSmallUrl());
        // 性别
        userGender.showSymbol(userInfo.getGender());
        // 昵称
        userNickName.setText(userInfo.getNickname());

        // 用户等级布局
        levelText.setText("LV" + userInfo.getUserLevel());
        // 经验百分比进度条
        expProgress.setMax(userInfo.getLevelExp());
        expProgress.setProgress(userInfo.getExp());

        // 用户等级布局--百分比
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Zero fraction digits make the formatter round the ratio to a whole number.
        numberFormat.setMaximumFractionDigits(0);
        // For example, exp 350 of levelExp 1000 gives 35.0 and shows "35%", while exp 996 gives
        // 99.6, which rounds to "100".
        String result = numberFormat.format((float) userInfo.getExp() / (float) userInfo.getLevelExp() * 100);
        // Any ratio that rounds to 100 is shown as 99, so the text never reads 100% while the user
        // is still on the current level.
        if ("100".equals(result)) {
            result = "99";
        }
        expPercentage.setText(result + "%");

        // The tip appears only for a positive count of unfinished tasks; zero or negative hides
        // it.
        if (userInfo.getUserWork() > 0) {// 显示尚有任务未完成
            String coinsStr = String.format(mActivity.getResources().getString(R.string.user_undone_task_tips_txt),
                    userInfo.getUserWork());
            SpannableStringBuilder builderNew = new SpannableStringBuilder(coinsStr);
            int color = mActivity.getResources().getColor(R.color.color_2dbe60);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
            String nuTaskNumber = userInfo.getUserWork() + "";
            // Colors the first N characters green, where N is the digit count of the task number
            // (12 tasks color 2 characters), so the string resource must begin with the count for
            // the color to land on the number.
            builderNew.setSpan(greenSpan, 0, nuTaskNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            undoneTaskTips.setText(builderNew);
            undoneTaskTips.setVisibility(View.VISIBLE);
        } else {// 隐藏尚有任务未完成
            undoneTaskTips.setVisibility(View.GONE);
        }

        // Only the official and great identity constants show a badge, each with its own text and
        // background; any other value hides it.
        if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(userInfo.getUserIdentification())) {// 官方
            officialStatus.setVisibility(View.VISIBLE);
            officialStatus.setText(R.string.official_str);
            officialStatus.setBackgroundResource(R.drawable.user_withheld_red);
        } else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(userInfo.getUserIdentification())) {// 达人
            officialStatus.setVisibility(View.VISIBLE);
            officialStatus.setText(R.string.great_str);
            officialStatus.setBackgroundResource(R.drawable.user_great_orange);
        } else {// 普通人 隐藏
            officialStatus.setVisibility(View.GONE);
        }
        // ---个人中心布局--- 我的多米(金币数量)
        goldNumber.setText(userInfo.getUserGold());
        // Only an exactly empty signature hides the line; any other value, including blank text,
        // keeps it visible.
        signText.setVisibility("".equals(userInfo.getSignature()) ? View.GONE : View.VISIBLE);
        signText.setText(userInfo.getSignature());
        
        // Rebuilds the web entry rows on every refresh from the list carried by userInfo.
        initH5Content();

        showDownloadNum(loginGameManagerNum);// 免费游戏包数量
    }
    
    /**
     * Static so other screens can reuse it; it returns the parsed medals even when medalView is
     * null, and it hides the view when parsing yields null or an empty list.
     */
    public static List<MedalBean> showMedalStatus(Context mContext, UserInfoBean userInfo, MedalTagsView medalView) {
        List<MedalBean> beans = MessageHelper.parseMedalInfo(userInfo.getMedalInfoJson());
        if (beans != null && beans.size() > 0 && medalView != null) {
            medalView.setVisibility(View.VISIBLE);
            medalView.showView(mContext, beans);
        } else {
            if (medalView != null) {
                medalView.setVisibility(View.GONE);
            }
        }
        return beans;
    }
    
    /**
     * Creates one row per H5Content item, each with a red dot kept per entry in c_preference.
     */
    private void initH5Content(){
    	final ArrayList<UserInfoBean.H5Content> contents = userInfo.getH5ContentItems();
    	// Clears the rows from the previous call first, so repeated setData calls do not add
    	// duplicate rows.
    	h5ContentContainer.removeAllViews();
    	if(contents != null && !contents.isEmpty()){
    		for(int i =0,j = contents.size();i<j;i++){
    			final UserInfoBean.H5Content content = contents.get(i);
    			View view = LayoutInflater.from(mActivity).inflate(R.layout.my_user_info_container_item, h5ContentContainer, false);
    			final TextView name = (TextView)view.findViewById(R.id.id_tv_user_info_task_txt);
    			final View pointView = view.findViewById(R.id.id_iv_user_tips_icon);
    			name.setText(content.name);
    			// The dot state is stored per entry under "config_" plus indexId, e.g. "config_7"
    			// for indexId 7; only the stored value "1" shows the dot.
    			final String configKey = "config_"+content.indexId;
    			final String isShowPoint = c_preference.get(mActivity, configKey);
    			if("1".equals(isShowPoint)){
    				pointView.setVisibility(View.VISIBLE);
    			}else{
    				pointView.setVisibility(View.GONE);
    			}
    			view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GameImgBean	gameImagBean = new GameImgBean();
						gameImagBean.setGotoUrl(content.url);
						gameImagBean.setTitle(content.name);
						// Clicking stores "0" under the entry's key and hides the dot at once, so
						// it stays hidden after later refreshes unless the value is set to "1"
						// again.
						c_preference.set(mActivity, configKey, "0");
						pointView.setVisibility(View.GONE);
						// Reports action 913 with the entry's indexId as the last argument, so
						// each web entry is counted separately.
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "913", AppDefine.NA, AppDefine.NA, AppDefine.NA, content.indexId+"");
						GameEnterActivity.enterGameBannerActivity(mActivity, gameImagBean, false, 2);
					}
				});
    			
    			h5ContentContainer.addView(view);
    		}
    	}
    	
    	// The container and its task_container parent show only when at least one row was added; a
    	// null or empty list hides both.
    	h5ContentContainer.setVisibility(h5ContentContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    	contentView.setVisibility(h5ContentContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by both layouts: it shows the number of incomplete game downloads on the given badge,
     * or hides the badge when the count is zero or less.
     */
    private void showDownloadNum(TextView textView) {
        int downloadingCount = GameDownloadHelper.calculateUncompleteCount(mActivity.getApplicationContext());// 免费游戏包数量
        if (downloadingCount > 0) {
            textView.setText(String.valueOf(downloadingCount));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * A sign status of 0 means not signed today and enables the button; any other value is treated
     * as signed, hiding the sign area and disabling the button.
     */
    private void showSignStatus() {
        if (userInfo.getSignStatus() == 0) {// 未签到
            signAreaLayout.setVisibility(View.VISIBLE);
            signButton.showResultLabel(false);
            signButton.setEnabled(true);
            // Also called after a failed sign-in request to put the button back in its clickable
            // state, since userInfo still holds the old status.
            signButton.disableButton(false);
        } else {// 已经签到了
            signAreaLayout.setVisibility(View.GONE);
            signButton.showResultLabel(true);
            signButton.setEnabled(false);
        }

    }

    private void addListener() {
        // The login entries belong to the logged-out layout, but they are wired on every call,
        // like all the other listeners.
        registerOrLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });

        weChatLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查网络是否已经打开
                if (c_helper.c_fun.is_network_ok(mActivity)) {

                    // The static flag on HomeActivity is set before WeChat is asked for
                    // authorization, and it stays set even when sendAuthReq returns false.
                    HomeActivity.weChatLoginFromMineTab = true;
                    // 尝试唤醒微信
                    if (!TencentWeChat.sendAuthReq(mActivity)) {
                        // 弹出提示框
                        WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.login_third_wc_tv_hint));
                    }
                } else {
                    WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.comm_error_no_network));
                }
            }
        });

        userInfoAreaItem.setOnClickListener(new View.OnClickListener() {// 个人信息

                    @Override
                    public void onClick(View v) {
                        // Guards against clicks that arrive while logged out, since this area is
                        // wired even when userInfo is null.
                        if(mActivity != null && userInfo != null){
                            userInfoStatist("919");
                            SettingsEnterActivity.enterMySpaceActivity(mActivity, userInfo.getUserId(), false);
                        }
                    }
                });
        dormyMallBtn.setOnClickListener(new View.OnClickListener() {// 多米商城

                    @Override
                    public void onClick(View v) {
                        // Reports two action ids, 910 and then 919, before opening the store page
                        // as a type 3 GameImgBean whose URL comes from MyselfDataHelper.
                        userInfoStatist("910");
                        userInfoStatist("919");
                        GameImgBean bean = new GameImgBean();
                        bean.setTitle("多米商城");
                        bean.setType(3);
                        bean.setGotoUrl(MyselfDataHelper.getGoldH5Url(mActivity));
                        GameEnterActivity.logicEnterActivity(mActivity, null, bean, false);
                    }
                });
        levelLayout.setOnClickListener(new View.OnClickListener() {// 等级

                    @Override
                    public void onClick(View v) {
                        userInfoStatist("920");
                        SettingsEnterActivity.enterLevelInfoActivity(mActivity);
                    }
                });
        signButton.setOnClickListener(new View.OnClickListener() {// 签到

                    @Override
                    public void onClick(View v) {
                        // The statistic is reported before the network check, so a click is
                        // counted even when no request is sent.
                        userInfoStatist("911");
                        // 检查网络是否已经打开
                        if (HttpUtil.checkNetWorkStatus(mActivity)) {
                            // Puts the button in its progress state until one of the callbacks
                            // below resolves the request.
                            signButton.beginProgress();
                            // 连接服务器，每日签到
                            MyTaskHttpUtil.dailyAttend(mActivity.getApplicationContext(), new HttpPostImpl(mActivity) {
                                @Override
                                protected void onSuccess(String result, WeakReference<Context> weakRf, Application appCtx) {
                                    // The superclass callback runs first, before this class reads
                                    // the result.
                                    super.onSuccess(result, weakRf, appCtx);
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        // optInt falls back to 0, so a response with no status
                                        // field takes the success branch.
                                        int status = json.optInt("status", 0);
                                        if (status == 0) {
                                            // 解析返回信息
                                            JSONObject content = json.optJSONObject("content");
                                            if (null != content && status == 0) {
                                                // Task info is parsed with the application context
                                                // taken from the callback, so this step still works
                                                // if the activity has gone.
                                                MessageHelper.ResolveTaskInfo(appCtx, content);
                                            }
                                            // Marks the daily attendance task as finished in the
                                            // local task database after the server accepts the
                                            // sign-in.
                                            TaskDbUtil.finishDailyAttendTask(appCtx);

                                            // 经验值
                                            if (weakRf.get() != null) {
                                                WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_signature", json, null);
                                            }
                                            // 更新签到的状态
                                            HomeGameDataHelper.updateSignStatus(mActivity, "1");
                                        } else if (status == -1) {// 提示服务端返回的描述，并恢复签到状态
                                            WemeDialogs.showToast(appCtx, 0, 13, json.optString("description"));
                                            showSignStatus();
                                        }
                                    } catch (Exception e) {
                                        // A malformed JSON body or an error while handling it also
                                        // restores the button instead of leaving it in progress.
                                        showSignStatus();
                                    }
                                }

                                @Override
                                protected void onFailure(WeakReference<Context> weakRf, Application appCtx) {
                                    super.onFailure(weakRf, appCtx);
                                    // A network failure restores the button and shows the timeout
                                    // message.
                                    showSignStatus();
                                    WemeDialogs.showToast(appCtx, 0, 13, appCtx.getResources().getString(R.string.comm_error_time_out));
                                };
                            });
                        }
                    }
                });
        giftLayout.setOnClickListener(new View.OnClickListener() {// 新手礼包

                    @Override
                    public void onClick(View v) {
                        // Opens the gift list only when logged in; the same guard protects the
                        // task entry below.
                        if (userInfo != null) {
                            userInfoStatist("922");
                            SettingsEnterActivity.enterGiftListActivity(mActivity);
                        }
                    }
                });

        everyDayTaskItem.setOnClickListener(new View.OnClickListener() {// 每日任务

                    @Override
                    public void onClick(View v) {
                        if (userInfo != null) {
                            // 每日任务
                            userInfoStatist("912");
                            // Stores "1" under the task-dot key and hides the dot right away,
                            // before opening the task screen.
                            c_preference.set(mActivity, ISSHOWTASKPOINT, "1");
                            userTaskTips.setVisibility(View.GONE);
                            EnterActivityUtil.enterMyTasksActivity(mActivity);
                        }
                    }
                });
        // Reports 920, the same id as the level entry, and opens the task detail screen with
        // argument 0.
        dailySignLayout.setOnClickListener(new View.OnClickListener() {// 成长

                    @Override
                    public void onClick(View v) {
                        // 每日签到
                        userInfoStatist("920");
                        SettingsEnterActivity.enterTaskDestActivity(mActivity, 0);
                    }
                });

        feedbackItem.setOnClickListener(new View.OnClickListener() {// 反馈

                    @Override
                    public void onClick(View v) {
                        userInfoStatist("915");
                        SettingsEnterActivity.enterFeedBackMainActivity(mActivity, false);
                    }
                });
        // The logged-out feedback and settings entries report the same ids, 915 and 916, and open
        // the same screens as their logged-in counterparts.
        noLoginFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userInfoStatist("915");
                SettingsEnterActivity.enterFeedBackMainActivity(mActivity, false);
            }
        });
        settingItem.setOnClickListener(new View.OnClickListener() {// 设置

                    @Override
                    public void onClick(View v) {
                        userInfoStatist("916");
                        SettingsEnterActivity.enterSettingActivity(mActivity, false);
                    }
                });
        noLoginSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userInfoStatist("916");
                SettingsEnterActivity.enterSettingActivity(mActivity, false);
            }
        });
        loginGameManagerItem.setOnClickListener(new View.OnClickListener() {// 免费游戏管理

                    @Override
                    public void onClick(View v) {
                        userInfoStatist("921");
                        SettingsEnterActivity.enterMyDownloadListActivity(mActivity);
                    }
                });
        // Both game manager entries, logged-in and logged-out, report 921 and open the same
        // download list.
        noLoginGameManagerItem.setOnClickListener(new View.OnClickListener() {// 免费游戏管理

                    @Override
                    public void onClick(View v) {
                        userInfoStatist("921");
                        SettingsEnterActivity.enterMyDownloadListActivity(mActivity);
                    }
                });
    }

    /**
     * Chooses between a bundled default avatar and a network load for the given URL.
     */
    private void downLoadHead(String playerHeadUrlStr) {
        if (DefaultHeadActivity.isCheckDefaultUrl(playerHeadUrlStr)) {// 默认头像
            // -1 means no bundled image matches the default URL, so the image is fetched over the
            // network instead.
            int default_head_id = DefaultHeadActivity.getdefaultResId(playerHeadUrlStr);
            if (default_head_id != -1) {
                // A bundled default image clears headUrlStr so a later network avatar loads again.
                userHeadImg.setImageResource(default_head_id);
                headUrlStr = "";
            } else {// 如果没有找到该头像，则在下载该头像
                loadHeadUrl(playerHeadUrlStr);
            }
        } else {
            // 否则 下载该头像
            loadHeadUrl(playerHeadUrlStr);
        }
    }

    /**
     * Returns without loading when the URL equals the last one that loaded successfully, which
     * avoids reloading the avatar on every setData call.
     */
    public void loadHeadUrl(final String url) {
        if (headUrlStr.equals(url)) {
            return;
        }
        // The true argument and the round-image helper are passed through to ImageLoaderUtil; this
        // class only listens for completion.
        ImageLoaderUtil.loadSpaceUserAvatarRoundImage(userHeadImg, url, true, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // headUrlStr is recorded only on success, so after a failed or cancelled load the
                // same URL is tried again on the next call.
                headUrlStr = url;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 上报统计事件
     *
     * @param actionId
     */
    private void userInfoStatist(String actionId) {
        // Every statistic sent from this view fills all fields except the action id with
        // AppDefine.NA.
        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                AppDefine.NA);
    }

}
