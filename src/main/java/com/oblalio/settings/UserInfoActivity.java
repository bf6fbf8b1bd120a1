/*
 * Shows a user's profile page: a collapsing header with background, avatar, nickname, level,
 * medals and fan and following counts, a four-tab ViewPager of fragments, and a bottom bar to
 * follow or message the user. The user id comes from the launching intent. A profile cached in the
 * local database is drawn at once and refreshed from the server in onStart; with no cache a
 * loading view is shown instead. Network callbacks change fields and post codes to mHandler, whose
 * MyHandler redraws through initView, showAttentionView and showFansNumber. attentionStatus picks
 * the mode, -1 for the viewer's own profile and any other value for someone else, and scroll
 * events from the tab fragments move the header and fade in the title bar.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.utils.ChatEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.AppGuideHelper;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.quickreturn.QuickReturnListViewOnScrollListener;
import com.oblalio.comm.quickreturn.QuickReturnUtils;
import com.oblalio.comm.quickreturn.QuickReturnViewType;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.bean.RelationInfo;
import com.oblalio.relation.db.UserFriendHelper;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.relation.helper.RelationUtils;
import com.oblalio.settings.adapter.MyUserInfoListItem;
import com.oblalio.settings.adapter.UsetInfoViewPagerAdapter;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;
import com.oblalio.settings.userinfo.view.MyCollectFragment;
import com.oblalio.settings.userinfo.view.MyHomeInfoFragment;
import com.oblalio.settings.userinfo.view.MyMainTopicFragment;
import com.oblalio.settings.userinfo.view.MyReplyTopicFragment;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ScrollTabHolder so each tab fragment reports its list scroll through onScroll, and
 * OnPageChangeListener so a swipe keeps the tab labels and the header offset of the new page in
 * step.
 */
public class UserInfoActivity extends BaseFragmentActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener
{

	/** 来自默认 */
	public static final int FROM_DEFAULT = 0;
	/** 来自首页滑动 */
	public static final int FROM_HOME = 1;

	/** 界面来源 */
	public static final String KEY_FROM = "com.oblalio.settings.UserInfoActivity.COME_FROM";

	/** 滑动距离 */
	private static final String KEY_HEIGHTS = "com.oblalio.settings.UserInfoActivity.KEY_HEIGHTS";

	/**
	 * Message codes handled by MyHandler: NOTIFYDATA reruns initView, NONETWORK shows a no-network
	 * toast, and LOADDATASTATUS shows the failed state only while no profile is loaded.
	 */
	private static final int NOTIFYDATA = 102;
	private static final int NONETWORK = 101;
	private static final int LOADDATASTATUS = 103;

	/**
	 * Follow-change codes: ATTENTIONSUCCESS restores the follow button and redraws the relation
	 * text and counts, ATTENTIONFAILURE only restores the button, and REMOVEFANSSUCCESS redraws
	 * without touching the button, because removing a fan never shows its spinner.
	 */
	private static final int ATTENTIONSUCCESS = 104;
    private static final int ATTENTIONFAILURE = 105;
    private static final int REMOVEFANSSUCCESS = 106;

	/** 更新用户背景 */
	private static final int UPDATE_BG_REQUEST_CODE = 5000;
	
	/** 首页 */
	private static final int ITEM_HOME_INDEX = 0;
	
	/** 我的帖子 */
    private static final int ITEMTOPICINDEX = 1;
    /** 参与的帖子 */
    private static final int ITEMREPLYINDEX = 2;
    /** 我的收藏 */
    private static final int ITEMCOLLECTINDEX = 3;
    
    /** 等级显示的提示key */
    private static String LEVELEXPGUIDEKEY = "level_exp_guide";

	/** 界面来源 */
	private int from = FROM_DEFAULT;
	
	/** 显示用户信息布局 */
	private View showUserInfoLayout;
	/** 标题布局 */
	private View titleLayout;
	/** 用户信息区域 */
	private View userInfoArea;
	/** 标题的返回按钮 */
	private View titleBack;
	/** 标题的更多运营 */
	private ImageButton titleMenu;
	/** 标题的昵称 */
	private TextView titleNick;
	/** 编辑信息按钮 */
	private View editInfo;
	
	/** 等级 */
	private LevelImageView levelImg; 
	/** 勋章 */
	private MedalTagsView medalView;
	
	/** 数据加载的布局 */
	private StatusView loadingView;
	/** 数据显示的布局 */
	private ViewPager viewPager;
	/**
	 * Same object as this, assigned first in onCreate; the anonymous listeners and network
	 * callbacks use it as their Context.
	 */
	private Activity mActivity;
	/**
	 * Created while the activity is constructed, so it runs on the main thread. Network callbacks
	 * post codes here instead of touching views, and MyHandler drops them once the activity is
	 * gone or finishing.
	 */
	private Handler mHandler = new MyHandler(this);
	
	/**
	 * Most negative vertical offset of the header: minus the user info area height plus the title
	 * bar height, so the title bar stays over the collapsed header. Set in a post after layout;
	 * onScroll ignores events until then.
	 */
	private int mMinHeaderTranslation;

	/** 用户背景 */
	private ImageView userInfobgImg;
	/** 用户头像 */
	private ImageView userHeadImg;

	/**
	 * URL of the avatar whose load last completed; loadHeadUrl skips a request for the same URL. A
	 * failed load leaves it unchanged, so the next call tries again.
	 */
	private String headUrlStr = "";

	/** 用户昵称 */
	private TextView userNickName;
	/** 性别 */
	private ImageView userGenderIcon;

	/** 官方认证标签 */
	private TextView officialStatus;
	/** 用户签名 */
	private TextView userSignInfo;
	/** 粉丝信息布局 */
	private View fansLayout;
	/** 粉丝数 */
	private TextView fansNumber;
	/** 新粉丝数 */
	private TextView newFansNumber;
	/** 关注信息布局 */
	private View attentionLayout;
	/** 关注数 */
	private TextView attentionNumber;

	/** 用户信息的ViewPager适配器 */
	private UsetInfoViewPagerAdapter viewPagerAdapter;

	/** 首页 **/
    private TextView homeText;
    /** 我的主题 **/
	private TextView topicText;
	/** 我的回复 **/
	private TextView replyText;
	/** 我的收藏 **/
	private TextView collectText;
	/** 首页 */
	private MyHomeInfoFragment homeInfoFragment;
	/** 我的帖子 */
	private BaseUserInfoFragment topicFragment;
	/** 我的收藏 */
	private BaseUserInfoFragment collectFragment;
	/** 我的回复 */
	private BaseUserInfoFragment replyFragment;

	/** 是否滚动的判断依据 */
	private boolean isScroll = false;

	/** 底部按钮的布局 */
	private View bottomBtnLayout;

	/** 编辑信息按钮 */
	private View editorBtn;
	/** 他人布局 */
	private View othersLayout;
	/** 关注按钮 */
	private View attentionBtn;
	/** 加载状态View */
	private ImageView loadStatus;
	/** 关注的文本 */
	private TextView attentionTxt;
	/** 是否正在处理关注请求 */
	private boolean isAtten = false;
	/** 更新背景图片 */
	private boolean isUpdateBg = false;
	/** 发送信息按钮 */
	private View sendMsgBtn;

	/** 用户信息实体类 */
	private UserInfoBean userInfo;

	/** 提示框 */
	private WemeDialogs dialogs;

	/** 我的ID */
	private String myUserId;
	
	/** ViewPager当前的页码 */
	private int lastIndex = 0;
	
	/** 菜单条目 */
	private ArrayList<String> operateStringList;
	
	/** 要显示的user Id */
	private String userId;
	
	/** 关注状态，-1 表示查看自己的资料 */
	private int attentionStatus;
	
	/**
	 * Local friend record for the viewed user; set only when viewing someone else, and rewritten
	 * and saved by updataAttentionStatus after every server refresh or follow change.
	 */
	private RelationInfo relationInfo;
	
	/** 用于转动Loading */
	private RotateAnimation rotateAnimation;
	
	/** 举报帮助类 */
    private ShowTipOffHelper showTipOffHelper;
	
	/**
	 * One drawable reused as the title bar background; changeTitlebarAlpha changes its alpha in
	 * place. It must exist before setTitleAlpha is first called.
	 */
	private ColorDrawable titlebarBackground;
	
	/** 是否正在举报 */
	private boolean isOperateReport = false;
	
	/** 引导布局 */
	private Dialog guideDialog;
	
	/**
	 * Reused single-entry lists passed to the picture viewer when the avatar is tapped; both are
	 * cleared before each use.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	private ArrayList<String> cachedImagePathList = new ArrayList<String>();
	
	/**
	 * The order matters: initData reads the intent and the cache, findView binds the views that
	 * addListener and setTitleAlpha need, and setTitleAlpha(0) makes the title bar start fully
	 * clear over the header. Loading the data itself happens in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.user_info_activity);
		// Restores the per-list row heights that QuickReturnUtils.getScrollY uses, so the header
		// position survives recreation; it replaces the empty instance made by the field
		// initializer.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS)) {
		    heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
        }
		// Color of the title bar when fully opaque; its alpha is driven by the scroll position.
		titlebarBackground = new ColorDrawable(getResources().getColor(R.color.home_header_bar_bg));
		initData();
		findView();
		addListener();
		setTitleAlpha(0);
		
		// Only a cached profile shows the guide here; with no cache, getServerUserData shows it
		// after the first successful load.
		if(userInfo != null)
		    showGuideDialog(); // 显示提示
		
		rotateAnimation = MsgUtils.getPrgAnimation();
		
		// Background options: the default image while loading, for an empty URL and on failure,
		// disk cache only, and RGB_565 bitmaps at two bytes per pixel. Built here, before onStart
		// first calls loadUserBackgroudUrl.
		bgIamgeLoader = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.user_default_background_img)
        .showImageForEmptyUri(R.drawable.user_default_background_img)
        .showImageOnFail(R.drawable.user_default_background_img)
        .imageScaleType(ImageScaleType.NONE_SAFE)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	private DisplayImageOptions bgIamgeLoader;
	
	/**
	 * Runs on the first start and on every return to the page. myUserId stays empty when initData
	 * had no user id, so initData is retried here. isUpdateBg is set before the background picker
	 * opens, and on return onStart runs before onActivityResult, so the guard keeps the usual
	 * server refresh from running during the background change.
	 */
	@Override
    protected void onStart()
    {
        super.onStart();
        if(TextUtils.isEmpty(myUserId)) {
            initData();
        }
        if (!isUpdateBg)
            setData();
    }
	/**
	 * Reads the launch source and target user id from the intent, loads any cached profile for
	 * that id, and derives attentionStatus: -1 when the id equals the viewer's own, otherwise the
	 * stored friend status. An empty or missing user id leaves userInfo, myUserId and
	 * attentionStatus unset.
	 */
	private void initData()
	{
	    if (getIntent().getExtras().containsKey(KEY_FROM)) {
            from = getIntent().getExtras().getInt(KEY_FROM);
        }
        userId = getIntent().getStringExtra("userId");
        if(!TextUtils.isEmpty(userId))
        {
            userInfo = UserInfoDbUtil.getUserInfo(mActivity, userId);
            
            myUserId = UserInfoBean.getUserId(mActivity);
            
            if( userId.equals(myUserId) )
                attentionStatus = -1; // 查看自己的资料
            else {
                relationInfo = UserFriendHelper.queryFriendOne(mActivity, myUserId, userId);
                // With no local relation the user counts as not followed (status 0), and a blank
                // RelationInfo is kept so later updates have an object to fill.
                if (relationInfo == null)
                {
                    attentionStatus = 0;
                    relationInfo = new RelationInfo();
                    relationInfo.setFriendStatus(attentionStatus);
                }
                else {
                    attentionStatus = relationInfo.getFriendStatus();
                }
            }
        }
	}

	
	/**
	 * Binds every view field; must run before addListener and before any setData or initView call,
	 * which use these fields without checks.
	 */
	private void findView()
	{
		userInfoArea = findViewById(R.id.id_rl_show_user_info_area);
		
		titleLayout = findViewById(R.id.id_user_info_title_layout);
		titleBack = findViewById(R.id.id_ib_title_back);
		titleNick = (TextView) findViewById(R.id.id_tv_title_nick_name);
		titleMenu = (ImageButton) findViewById(R.id.id_ib_title_three_menu_icon);
		editInfo = findViewById(R.id.id_tv_title_edit_info_view);
		
		showUserInfoLayout = findViewById(R.id.id_rl_show_user_info_layout);
		viewPager = (ViewPager) findViewById(R.id.id_user_data_content);
		// Keeps all four tab pages alive (the current one plus three others), so switching tabs
		// does not rebuild their lists.
		viewPager.setOffscreenPageLimit(3);
		loadingView = (StatusView) findViewById(R.id.loading_status_view);

        // 用户背景
		userInfobgImg = (ImageView) findViewById(R.id.id_iv_user_info_background_img);
		userHeadImg = (ImageView) findViewById(R.id.id_user_info_head_img);
		userNickName = (TextView) findViewById(R.id.id_tv_user_info_nick_name);
		userGenderIcon = (ImageView) findViewById(R.id.id_iv_user_info_gender_icon);
		officialStatus = (TextView) findViewById(R.id.id_tv_user_info_official_status);
		userSignInfo = (TextView) findViewById(R.id.id_tv_user_info_single_info);

		// 粉丝
		fansLayout = findViewById(R.id.id_rl_user_info_fans_layout);
		fansNumber = (TextView) findViewById(R.id.id_tv_user_info_fans_number);
		newFansNumber = (TextView) findViewById(R.id.id_tv_user_info_new_fans_number);
		
		// 关注
		attentionLayout = findViewById(R.id.id_rl_user_info_attention_layout);
		attentionNumber = (TextView) findViewById(R.id.id_tv_user_info_attention_number);

        homeText = (TextView) findViewById(R.id.id_tv_user_info_home);
        topicText = (TextView) findViewById(R.id.id_tv_user_info_topic);
        replyText = (TextView) findViewById(R.id.id_tv_user_info_reply);
        collectText = (TextView) findViewById(R.id.id_tv_user_info_collect);
		
		// 底部按钮布局
		bottomBtnLayout =  findViewById(R.id.id_user_info_bottom_btn_layout);
		
		editorBtn = findViewById(R.id.id_tv_editor_user_info_btn);
		
		othersLayout = findViewById(R.id.id_rl_others_btn_layout);
		
		attentionBtn = findViewById(R.id.id_user_attention_btn);
		loadStatus = (ImageView) findViewById(R.id.id_iv_user_attention_load_status);
		attentionTxt = (TextView) findViewById(R.id.id_user_attention_txt);
		sendMsgBtn = findViewById(R.id.id_user_send_msg_btn);
		// The follow button starts in its text state; showLoadStatus swaps in the spinner while a
		// request runs.
		loadStatus.setVisibility(View.GONE);
		attentionTxt.setVisibility(View.VISIBLE);
		
		levelImg = (LevelImageView) findViewById(R.id.level_img);
		medalView = (MedalTagsView) findViewById(R.id.medal_view);
	}
	
	/**
	 * Lets a tab fragment look up its own page index; returns 0, the home tab's index, before the
	 * adapter exists.
	 */
	public int getPositionByFragment(BaseUserInfoFragment fragment){
	    return viewPagerAdapter==null?0:viewPagerAdapter.getItemPosition(fragment);
	}
	
	/**
	 * With a cached profile the page is drawn at once and refreshed silently (isLoad false, no
	 * loading view). Without one, the content is hidden and the status view shown, and the fetch
	 * runs with isLoad true so network and failure states appear there.
	 */
	private void setData()
	{
        if (userInfo != null) {
            getServerUserData(false);
            initView();
        } else {
            loadingView.setVisibility(View.VISIBLE); // 显示正在加载布局
            viewPager.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
            showUserInfoLayout.setVisibility(View.GONE);
            getServerUserData(true);
        }
	}
	
	/**
	 * Fills the header from userInfo and builds the tab pager on the first call; later calls,
	 * after each server refresh through NOTIFYDATA, only redraw the header and give the new
	 * profile to the home tab. Needs a non-null userInfo.
	 */
	private void initView()
	{
        // Swaps the status view for the real content, undoing the hidden state set by setData when
        // there was no cache.
        loadingView.setVisibility(View.GONE); // 关闭
        viewPager.setVisibility(View.VISIBLE);
        showUserInfoLayout.setVisibility(View.VISIBLE);
	    showAttentionView();
	    loadUserBackgroudUrl(); // 显示背景图片
	    downLoadHead(userInfo.getHeadSmallUrl());
	    
	    titleNick.setText(userInfo.getNickname());
	    userNickName.setText(userInfo.getNickname());
	    levelImg.showLevel(userInfo.getLevelSmallIcon(), userInfo.getUserLevel());
	    MyUserInfoListItem.showMedalStatus(mActivity, userInfo, medalView);
	    
	    showFansNumber();
	    
	    // 性别
        if ("0".equals(userInfo.getGender())) {
            // Gender "0" takes the first icon style and "1" (next branch) the second; any other
            // value, null included, hides the icon.
            userGenderIcon
                .setBackgroundResource(R.drawable.gender_m_bg_shape);
            userGenderIcon
                .setImageResource(R.drawable.setting_sex_body_img);
        } else if ("1".equals(userInfo.getGender())) {
            userGenderIcon
                .setBackgroundResource(R.drawable.gender_w_bg_shape);
            userGenderIcon
                .setImageResource(R.drawable.setting_sex_girl_img);
        } else {
            userGenderIcon.setVisibility(View.GONE);
        }
        if (attentionStatus == -1) {
            
        }
        
        // 身份认证
        if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL
                .equals(userInfo.getUserIdentification())) {
            // Official identification shows the official label, great identification (next branch)
            // the great label, and anything else hides the tag.
            officialStatus.setVisibility(View.VISIBLE);
            officialStatus.setText(R.string.official_str);
            officialStatus
                .setBackgroundResource(R.drawable.user_withheld_red);
        } else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT
                .equals(userInfo.getUserIdentification())) {
            officialStatus.setVisibility(View.VISIBLE);
            officialStatus.setText(R.string.great_str);
            officialStatus
                .setBackgroundResource(R.drawable.user_great_orange);
        } else {
            officialStatus.setVisibility(View.GONE);
        }
        //个性签名
        if(userInfo == null || TextUtils.isEmpty(userInfo.getSignature())) {
            userSignInfo.setVisibility(View.GONE);
        } else {
            // The signature goes through StringUtil.specialSymbol before display; an empty one
            // hides the line.
            userSignInfo.setVisibility(View.VISIBLE);
            userSignInfo
                .setText(StringUtil
                    .specialSymbol(userInfo
                        .getSignature()));
        }
        // The adapter is created once, so its null state marks the first full draw; the header
        // sizes the fragments need are set in initFragment.
        if(viewPagerAdapter == null) {
            // Posted so it runs after layout, when the heights are real. Example: an 864 px info
            // area under a 144 px title bar gives -720, so the header can move up 720 px. isScroll
            // turns true only then, so onScroll ignores earlier events.
            userInfoArea.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mMinHeaderTranslation = -userInfoArea
                        .getHeight()
                        + titleLayout.getHeight();
                    isScroll = true;
                }
            });
            // This order fixes the page indices used by the tab labels and switchItemUi: home 0,
            // topics 1, replies 2, collections 3.
            initFragment();
            List<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(homeInfoFragment);
            fragments.add(topicFragment);
            fragments.add(replyFragment);
            fragments.add(collectFragment);
            viewPagerAdapter = new UsetInfoViewPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            // Later refreshes keep the existing fragments and only give the home tab the new
            // profile.
            if(homeInfoFragment!=null)
                homeInfoFragment.setUserInfo(userInfo);
        }
	}
    
	
	/**
	 * All four fragments share one snapping quick-return listener for the bottom button bar, with
	 * a minimum footer translation of 45 dp in pixels. The header is sized here: the info area is
	 * four fifths of the screen width, and the whole header adds the tab row height, e.g. a 1080
	 * px width gives 864 px plus that row. The total goes to each fragment as head_height, with a
	 * delay_time of 500, 1500, 2500 and 2500 by tab.
	 */
	private void initFragment()
	{	
		final QuickReturnListViewOnScrollListener onScrollListener = new QuickReturnListViewOnScrollListener.Builder(
                QuickReturnViewType.FOOTER)
                .footer(bottomBtnLayout)
                .minFooterTranslation(c_helper.c_fun.screen_dp_2_px(this, 45))
                .isSnappable(true)
                .build();
		
		int height = c_helper.c_fun.get_screen_width(mActivity) * 4 / 5;
        int headViewHeight = height + getResources().getDimensionPixelSize(R.dimen.user_info_item_layout_height);
        showUserInfoLayout.getLayoutParams().height = headViewHeight;
        userInfoArea.getLayoutParams().height = height;
		
		homeInfoFragment = new MyHomeInfoFragment();
		homeInfoFragment.setQuickScrollListener(onScrollListener);
		homeInfoFragment.setArguments(getFragmentBundle(userId, 500,headViewHeight));
		homeInfoFragment.setUserInfo(userInfo);
		
		topicFragment = new MyMainTopicFragment();
		topicFragment.setQuickScrollListener(onScrollListener);
		topicFragment.setArguments(getFragmentBundle(userId, 1500,headViewHeight));
		
		replyFragment = new MyReplyTopicFragment();
		replyFragment.setQuickScrollListener(onScrollListener);
		replyFragment.setArguments(getFragmentBundle(userId, 2500,headViewHeight));
		
		collectFragment = new MyCollectFragment();
		collectFragment.setQuickScrollListener(onScrollListener);
		collectFragment.setArguments(getFragmentBundle(userId, 2500,headViewHeight));
	}
	
	/**
	 * Argument keys read by the tab fragments: user_id, delay_time and head_height.
	 */
	private Bundle getFragmentBundle(String userId, long delayTime, int headViewHeight)
	{
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		bundle.putLong("delay_time", delayTime);
		bundle.putInt("head_height", headViewHeight);
		
		return bundle;
	}
	
	/**
	 * Draws the counts and switches the controls by mode. Own profile: bottom bar and menu hidden,
	 * edit shown, and a +N badge while new fans are above zero (3 shows +3). Others: bottom bar
	 * and menu shown, edit and badge hidden. Called after every refresh and follow change.
	 */
	private void showFansNumber()
	{
        fansNumber.setText(""+userInfo.getFansNumber());
        attentionNumber.setText("" + userInfo.getAttentionNumber());
        // 新粉丝数
        if (attentionStatus == -1) {
            bottomBtnLayout.setVisibility(View.GONE);
            editInfo.setVisibility(View.VISIBLE);
            titleMenu.setVisibility(View.GONE);
            
            
            if (userInfo.getNewFansNumber() > 0) {
                newFansNumber.setVisibility(View.VISIBLE);
                newFansNumber.setText("+"
                    + userInfo.getNewFansNumber());
            } else {
                newFansNumber.setVisibility(View.GONE);
                newFansNumber.setText("");
            }
        } else {
            bottomBtnLayout.setVisibility(View.VISIBLE);
            editInfo.setVisibility(View.GONE);
            titleMenu.setVisibility(View.VISIBLE);
            newFansNumber.setVisibility(View.GONE);
        }
	}
	
	/**
	 * The own profile hides every bottom control. For others, status 3 shows the mutual label, 1
	 * the already-following label, and 0 or 2 the follow label; any other value keeps the previous
	 * text.
	 */
	private void showAttentionView()
	{
        //关注状态 关注 ，相互关注， 说话 编辑
        if (attentionStatus == -1) {
            
            editorBtn.setVisibility(View.GONE);
            othersLayout.setVisibility(View.GONE);
            attentionBtn.setVisibility(View.GONE);
            
        } else {
            editorBtn.setVisibility(View.GONE);
            othersLayout.setVisibility(View.VISIBLE);
            attentionBtn.setVisibility(View.VISIBLE);
            
            if (attentionStatus == 3) { // 相互关注
                attentionTxt
                    .setText(R.string.user_attention_mutual_txt);
            } else if (attentionStatus == 1) { // 已经关注
                attentionTxt
                    .setText(R.string.user_attention_already_txt);
            } else if (attentionStatus == 2 || attentionStatus == 0) {
                attentionTxt
                    .setText(R.string.user_attention_txt);
            }
        }
	}
	
	/**
	 * Wires every tap, gesture and page-change handler. The menu and edit actions also check
	 * userInfo and attentionStatus, so each works only in its own mode.
	 */
	private void addListener()
	{
		// Tapping the title bar scrolls the current tab back to its top.
		titleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrollToTop();
            }
        });
		titleBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        onBackPressed();
			}
		});
		titleMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    // The menu is for other users only, and its entries are built from userInfo.
			    if(userInfo!=null&&UserInfoActivity.this.attentionStatus != -1) {
			        userInfoActionReporting("6704");
			        showMenuDialog();
			    }
			}
		});
		editInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    // 统计次数
			    if(userInfo!=null&&UserInfoActivity.this.attentionStatus == -1) {
    		        userInfoActionReporting("6703");
    			    SettingsEnterActivity.enterUserInfoActivity(mActivity, false);
			    }
			}
		});
		
		// 创建手势处理类
		 final GestureDetector  detector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {

		    // Returning true claims the gesture; if onDown returned false the detector would not
		    // get the rest of the touch sequence and no tap would ever be confirmed.
		    @Override
		    public boolean onDown(MotionEvent e) {
		        // 必须，要不然手势会混乱
		        return true;
		    }

		    // Fires only once a double tap is ruled out. Only on the own profile: isUpdateBg is
		    // set before the picker opens, so onStart will not refresh over the result.
		    @Override
		    public boolean onSingleTapConfirmed(MotionEvent e) {
		        if(attentionStatus == -1) {
		            isUpdateBg = true;
		            userInfoActionReporting("6705");
		            showUpdateBgDialog();
		        }
		        return true;
		    }
		});
		// The raw touch stream goes to the detector, and its return value decides whether the
		// background keeps receiving the touch.
		userInfobgImg.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
		// Opens the picture viewer with one image, the small head URL, in both the path and
		// cached-path lists, starting at index 0.
		userHeadImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6720");
                imagePathList.clear();
                cachedImagePathList.clear();
                imagePathList.add(userInfo.getHeadSmallUrl());
                cachedImagePathList.add(userInfo.getHeadSmallUrl());
                EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
    				UserInfoBean.getUserId(mActivity), imagePathList, cachedImagePathList,
					EnterScanPicsParamsBean.ScanPicsType.SCAN_USER_BIG_HEAD_PIC, true, 0, "6800");
    			
	            MessageActivityEntry.enterScanPics(mActivity, scanPicsParamsBean, false);
			}
		});
		// Opens the relation list for the viewed user with type 2 and the fan counts. On the own
		// profile, opening it clears the new-fan count, saves the profile and hides the badge, so
		// it stays gone when the page is next drawn from cache.
		fansLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6706");
				RelationUtils.enterRelationListActivity(mActivity, userId,
						userInfo.getFansNumber(),
						userInfo.getNewFansNumber(), 2, userInfo.getGender());
				if (UserInfoActivity.this.attentionStatus == -1) {
				    userInfo.setNewFansNumber(0);
				    UserInfoDbUtil.saveUserInfo(mActivity, userInfo);
				    newFansNumber.setVisibility(View.GONE);
				    newFansNumber.setText("");
				}
			}
		});
		// Opens the relation list with type 1, the following count and no new-item count.
		attentionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6707");
				RelationUtils.enterRelationListActivity(mActivity, userId, userInfo.getAttentionNumber(), 0, 1, userInfo.getGender());
			}
		});
		editorBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6703");
			    SettingsEnterActivity.enterUserInfoActivity(mActivity, false);
			}
		});
		// isAtten blocks a second request while one is pending and is reset in each callback.
		// Statuses 1 and 3 send an unfollow, 0 and 2 a follow.
		attentionBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    if (MsgUtils.checkLoginStatus(mActivity) && !isAtten) {
			        userInfoActionReporting("6701");
			        isAtten = true;
			        showLoadStatus();
			        if(attentionStatus == 1 || attentionStatus == 3) { // 已经关注
			            cancelAttention();
			        } else if(attentionStatus == 0 || attentionStatus == 2) { // 关注
			            addAttention();
			        }
			    }
			}
		});
		// The statistic is sent on every tap, but chat opens only after the login check passes.
		sendMsgBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userInfoActionReporting("6702");
                // 聊天
                if (MsgUtils.checkLoginStatus(mActivity)) {
                    ChatEnterActivity.enterChatListActivity(mActivity, userId, true, "profile");
                }
            }
        });
		
		// Both the reload and retry buttons of the status view rerun the fetch with the visible
		// loading state.
		loadingView.setOnReloadListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                getServerUserData(true);
            }
        });
        
		loadingView.setOnRetryListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                getServerUserData(true);
            }
        });
		// The tab labels move the pager through switchToTab, with indices matching the fragment
		// order in initView.
		homeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6721");
				switchToTab(0);
			}
		});
		topicText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6708");
				switchToTab(1);
			}
		});
		replyText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6709");
				switchToTab(2);
			}
		});
		collectText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    userInfoActionReporting("6710");
				switchToTab(3);
			}
		});
		// The activity itself gets page changes through onPageSelected.
		this.viewPager.setOnPageChangeListener(this);
	}
	
	/** 展示加载状态布局 */
	private void showLoadStatus()
	{
	    // Disables the button and swaps its text for the spinning image; dismissLoadStatus
	    // reverses each step.
	    attentionBtn.setEnabled(false);
	    loadStatus.setVisibility(View.VISIBLE);
	    attentionTxt.setVisibility(View.GONE);
	    loadStatus.setAnimation(rotateAnimation);
	}
	
	/** 隐藏加载状态布局 */
	private void dismissLoadStatus()
	{
	    attentionBtn.setEnabled(true);
        loadStatus.setVisibility(View.GONE);
        loadStatus.clearAnimation();
        attentionTxt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 用户头像
	 * @param url
	 */
	private void downLoadHead(String url)
	{
		// 区分默认头像
		boolean bHeadNet = DefaultHeadActivity.isCheckDefaultUrl(url);
		// A URL that matches a built-in default avatar is drawn from its local resource. If no
		// resource id is found (-1), or the URL is not a default one, it is loaded over the
		// network.
		if (bHeadNet)
		{
			int default_head_id = DefaultHeadActivity.getdefaultResId(url);
			if( default_head_id == -1 )
			{
				loadHeadUrl(url);
			}
			else
			{
				userHeadImg.setImageResource(default_head_id);
			}
		}
		else
		{
			loadHeadUrl(url);
		}
	}
	
	/** 加载用户背景图片 */
	private void loadUserBackgroudUrl()
	{
        // The view's tag holds the URL last requested, so the same URL is not requested twice, and
        // an empty URL leaves the current image. The tag is set when the request starts, not when
        // it ends.
        String url = userInfo.getUserCenterBackground();
        if(TextUtils.isEmpty(url) || url.equals(userInfobgImg.getTag())) return;
        ImageLoader.getInstance().displayImage(url, userInfobgImg, bgIamgeLoader);
        userInfobgImg.setTag(url);
	}
	
	/** 加载用户头像 */
	private void loadHeadUrl(final String url) {
	    // Only onLoadingComplete records the URL, so a URL that failed or was cancelled is
	    // requested again next time.
	    if (headUrlStr.equals(url)) return;
        ImageLoaderUtil.loadSpaceUserAvatarRoundImage(userHeadImg, url, true, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                headUrlStr = url;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
            }
        });
	}
	
	/* 设置用户数据 */
	private void setUserInfo(UserInfoBean userInfo)
	{
	    // Updates the relation record first, then the shared simple-user cache in WemeApplication.
	    // If the nickname or small head URL differs from the cached entry, or, with no entry, from
	    // the previous profile, a refresh broadcast is sent so other screens redraw that user.
	    // Example: cached nickname A and new nickname B send one broadcast and store B. The new
	    // bean then replaces this.userInfo and goes to the home tab.
	    updataAttentionStatus(userInfo);
	    SimpleUserInfoBean infoBean = WemeApplication.simpleUserInfoCaches.get(userId);
	    if (infoBean == null) {
	        infoBean = new SimpleUserInfoBean(userInfo);
	        // With no cache entry and no earlier profile, nothing is broadcast; the new entry is
	        // still stored below.
	        if (this.userInfo != null) {
                if (!this.userInfo.getNickname().equals(userInfo.getNickname())
                        || !this.userInfo.getHeadSmallUrl().equals(userInfo.getHeadSmallUrl())) {
                    SendMsgBroadcastHelper.sendRefreshUserInfoBroadcast(mActivity, userId, userInfo.getNickname(), userInfo.getHeadSmallUrl());
                }
            }
        } else {
            if (!userInfo.getNickname().equals(infoBean.getNickName())
                    || !userInfo.getHeadSmallUrl().equals(infoBean.getHeadUrl())) {
                SendMsgBroadcastHelper.sendRefreshUserInfoBroadcast(mActivity, userId, userInfo.getNickname(), userInfo.getHeadSmallUrl());
            }
            infoBean.setHeadUrl(userInfo.getHeadSmallUrl());
            infoBean.setNickName(userInfo.getNickname());
            infoBean.setUserIdentification(userInfo.getUserIdentification());
        }
        // The entry is stored under the viewed user id whether it was new or updated in place.
        WemeApplication.simpleUserInfoCaches.put(userId, infoBean);
        this.userInfo = userInfo;
        if (homeInfoFragment != null)
        {
            homeInfoFragment.setUserInfo(userInfo);
        }
	}
	
	/** 更新关注状态 */
	private void updataAttentionStatus(UserInfoBean userInfo) {
        // For another user: takes the server's attention status, copies the profile fields into
        // relationInfo, marks it not blacklisted and unread, then notifies RelationUtils and saves
        // the friend record. For the own profile only the fan count text changes.
        if (attentionStatus != -1) {// 关注或者取消话 更新
            attentionStatus = userInfo.getAttentionStatus();
            relationInfo.setNickname(userInfo.getNickname());
            relationInfo.setMedalInfoJson(userInfo.getMedalInfoJson());
            relationInfo.setHeadSmallUrl(userInfo.getHeadSmallUrl());
            relationInfo.setGender(userInfo.getGender());
            relationInfo.setUserIdentification(userInfo.getUserIdentification());
            relationInfo.setSignature(userInfo.getSignature());
            relationInfo.setFriendStatus(userInfo.getAttentionStatus());
            
            relationInfo.setUserId(userInfo.getUserId());
            relationInfo.setCurrentUserId(myUserId);
            relationInfo.setBlacklistStatus(0);
            relationInfo.setReadFlag(0);
            
            RelationUtils.relationChanged(mActivity, relationInfo); // 关注或取消关注
            UserFriendHelper.saveUserFriend(mActivity, relationInfo);
        } else {
            fansNumber.setText(""+userInfo.getFansNumber());
        }
	}
	
	/** 从服务端获取用户数据 */
	private void getServerUserData(final boolean isLoad)
	{
	    // A null userId does nothing. With isLoad, no network posts the toast and shows the
	    // network state when nothing is cached, and a working network shows the loading state;
	    // without isLoad the request runs silently. Success stores the profile and posts
	    // NOTIFYDATA, and a null result does nothing. A thrown error or a failure posts
	    // LOADDATASTATUS.
	    if(userId != null) {
    	    if (isLoad)
    	    {
    	        if (!c_helper.c_fun.is_network_ok(mActivity))
    	        {
    	            mHandler.sendEmptyMessage(NONETWORK);
    	            if (userInfo == null)
    	                loadingStatues(2); // 显示布局
    	            return;
    	        } else {
    	            loadingStatues(1); // 显示布局
    	        }
    	    }
            MessageHttpHelper.getUserInfoServer(mActivity, userId, new AsyncTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        UserInfoBean userInfo = (UserInfoBean) object;
                        if (userInfo != null) {
                            setUserInfo(userInfo);
                            // Here the guide appears only after a first visible load; with a
                            // cached profile onCreate already showed it.
                            if (isLoad)
                                showGuideDialog(); // 显示提示
                            mHandler.sendEmptyMessage(NOTIFYDATA); // 通知更新数据
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOADDATASTATUS);
                    }
                }

                @Override
                public void onFailure(Object object) {
                    mHandler.sendEmptyMessage(LOADDATASTATUS);
                }
            });
            
        }
	}
	
	/** 添加关注 */
	private void addAttention() {
        
        // The server returns the new status as an Integer. On success the fan count rises by one
        // locally, e.g. 10 becomes 11, the relation record is saved, and ATTENTIONSUCCESS redraws.
        // On failure the spinner is cleared and a RelationHttpError's description is shown; other
        // failure objects show nothing.
        RelationHttpHelper.addAttention(mActivity, myUserId, userId, new RelationHttpHelper.IRelationCallback() {
            
            @Override
            public void onOk(Object obj) {
                int status = (Integer)obj;
                userInfo.setAttentionStatus(status);
                userInfo.setFansNumber(userInfo.getFansNumber() + 1);
                updataAttentionStatus(userInfo);
                mHandler.sendEmptyMessage(ATTENTIONSUCCESS);
                isAtten = false;
            }
            @Override
            public void onFailed(Object obj) {
                isAtten = false;
                mHandler.sendEmptyMessage(ATTENTIONFAILURE);
                // The exact class is compared, so only a RelationHttpError itself gives a message.
                if( obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class ) {
                    WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError)obj).desc);
                }
                
            }
        });
	}
	
	private void cancelAttention() {
        // Same flow as addAttention, but the fan count drops by one, e.g. 11 becomes 10.
        RelationHttpHelper.delAttention(mActivity, myUserId, userId, new RelationHttpHelper.IRelationCallback() {
            
            @Override
            public void onOk(Object obj) {
                int status = (Integer)obj;
                userInfo.setAttentionStatus(status);
                userInfo.setFansNumber(userInfo.getFansNumber() - 1);
                updataAttentionStatus(userInfo);
                mHandler.sendEmptyMessage(ATTENTIONSUCCESS);
                isAtten = false;
            }
            @Override
            public void onFailed(Object obj) {
                isAtten = false;
                mHandler.sendEmptyMessage(ATTENTIONFAILURE);
                if( obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class ) {
                    WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError)obj).desc);
                }
                
            }
        });
    }
	
	private void showMenuDialog()
	{
	    // The dialog helper is made once and reused; the entry list is rebuilt on every open so it
	    // matches the current report and relation state.
	    if(dialogs == null)
            dialogs = new WemeDialogs(mActivity);
	    
	    operateStringList = new ArrayList<String>();
	    genarateOperateStringList();
	    
        dialogs
            .showMenuListDialog(
                mActivity, userInfo.getNickname(),
                operateStringList,
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(
                        AdapterView<?> parent,
                        View view, int position,
                        long id)
                    {
                        dialogs.dismiss();
                        // The action is chosen by comparing the tapped label with resource
                        // strings, so the labels added in genarateOperateStringList and these
                        // checks must match. Every action needs a logged-in user.
                        String clickName = operateStringList.get(position);
                        if( MsgUtils.checkLoginStatus(mActivity) ) {
                            if( mActivity.getResources().getString(R.string.report).equals(clickName) ) {
                                if(!isOperateReport) {

                                    // isOperateReport stays set until the report flow succeeds,
                                    // fails, is cancelled or finds no network, which blocks a
                                    // second report dialog.
                                    isOperateReport = true;
                                    showReportReason();
                                }
                            } else if( mActivity.getResources().getString(R.string.has_reported).equals(clickName) ) {
                                WemeDialogs.showToast(mActivity, 0, 5, mActivity.getResources().getString(R.string.user_already_report));
                            } else  if( mActivity.getResources().getString(R.string.user_remove_fans_txt).equals(clickName) ) {
                                if( HttpUtil.checkNetWorkStatus(mActivity) 
                                        && MsgUtils.checkLoginStatus(mActivity)
                                        && !isAtten) {                                    
                                    
                                    // Shares isAtten with the follow button, so a remove-fan
                                    // request and a follow request cannot overlap.
                                    isAtten = true;
                                    // 踢出粉丝
                                    removeFans();
                                }
                            }
                            
                        }
                        
                    }
                },
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(
                        DialogInterface dialog)
                    {
                    }
                });
	}
	
	/** 踢出粉丝  */
	private void removeFans() {
	    
	    // On success the viewed user's following count drops by one locally and REMOVEFANSSUCCESS
	    // redraws; a failure only resets isAtten and shows a RelationHttpError's description.
	    userInfoActionReporting("6728");
	    RelationHttpHelper.removeFans(mActivity, myUserId, userId, new RelationHttpHelper.IRelationCallback() {
            
            @Override
            public void onOk(Object obj) {
                int status = (Integer)obj;
                userInfo.setAttentionStatus(status);
                userInfo.setAttentionNumber(userInfo.getAttentionNumber() - 1);
                updataAttentionStatus(userInfo);
                mHandler.sendEmptyMessage(REMOVEFANSSUCCESS);
                isAtten = false;
            }
            @Override
            public void onFailed(Object obj) {
                isAtten = false;
                if( obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class ) {
                    WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError)obj).desc);
                }
                
            }
        });
	}
	
	// 要显示的菜单列表
	private void genarateOperateStringList() {
	    // With a profile there is always one report entry, report or already reported from
	    // getIsReport, plus remove fan when the status is 2 or 3. Example: status 3 and not
	    // reported gives [report, remove fan].
	    if( userInfo != null  ) {
	        if (userInfo.getIsReport() == 0 ) {
	            operateStringList.add(mActivity.getResources().getString(R.string.report));
            } else {
                operateStringList.add(mActivity.getResources().getString(R.string.has_reported));
            }
		    if( attentionStatus == 2 || attentionStatus == 3) {
		        operateStringList.add(mActivity.getResources().getString(R.string.user_remove_fans_txt));
		    }
	    }
	}
	
	/** 显示举报原因 */
	private void showReportReason() {
	    // Makes the report helper once. Success marks the profile reported, saves it and shows a
	    // toast; failure clears the flag and shows the returned text, or a default message when it
	    // is null. Cancel and no network only clear isOperateReport.
	    if (showTipOffHelper == null) {
            showTipOffHelper = new ShowTipOffHelper();
        }
	    showTipOffHelper.showReportUser(mActivity, myUserId, userId, new AsyncTaskCallback() {
	        
	        @Override
	        public void onSuccess(Object object) {
	            isOperateReport = false;
	            updateReportStatus(true);
	            
	            UserInfoDbUtil.saveUserInfo(mActivity, userInfo);
	            WemeDialogs.showToast(mActivity, 0, 5,mActivity.getResources().getString(R.string.tip_off_success));
	        }
	        
	        @Override
	        public void onFailure(Object object) {
	            isOperateReport = false;
	            updateReportStatus(false);
	            
	            // A non-null failure object is cast to String and shown as the error text.
	            String errorStr = object != null ? (String)object : mActivity.getResources().getString(R.string.tip_off_failed);
	            WemeDialogs.showToast(mActivity, 0, 5, errorStr);
	        }
	    }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isOperateReport = false;
            }
        }, new NetworkCallback(){
            @Override
            public void noNewWork() {
                isOperateReport = false;
            }
        });
	}
	
	/**
	 * Sets the report flag to 1 or 0 in memory only; the success path saves it afterwards.
	 */
	private void updateReportStatus(boolean isReport) {
	    if (isReport)
        {
	        userInfo.setIsReport(1);
        }
	    else {
	        userInfo.setIsReport(0);
	    }
	}
	
	/**
	 * 1 loading, 2 network problem, 3 failed, 4 empty; any other value leaves the status view
	 * unchanged.
	 */
	private void loadingStatues(int loadingType)
    {
        switch (loadingType)
        {
        // 显示正在加载
        case 1:
            loadingView.showLoading();
            break;
        // 显示网络有异常
        case 2:
            loadingView.showNetwork();
            break;
            
        // 显示加载失败
        case 3:
            loadingView.showFailed();
            break;
            
        // 显示为空
        case 4:
            loadingView.showEmpty();
            break;
        }
    }
	
	@Override
    public void adjustScroll(int scrollHeight)
    {
         
    }

	/**
	 * Only the visible tab's scroll moves the header, and only once the minimum offset is known.
	 * The header moves by minus the list's scroll, never past mMinHeaderTranslation, and the title
	 * bar alpha is 5*ratio-4 clamped to 0..1, so it stays clear for the first 80% of the travel.
	 * Example: min -720 and scroll 648 give ratio 0.9 and alpha 0.5; scroll 360 gives ratio 0.5
	 * and alpha 0.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition)
	{
        if (viewPager.getCurrentItem() == pagePosition && isScroll)
        {
            // The scroll comes from the list plus the saved row heights, so rows of different
            // heights still give a steady offset.
            int scrollY = QuickReturnUtils.getScrollY(view, heights);
            ViewHelper.setTranslationY(showUserInfoLayout, Math.max(-scrollY, mMinHeaderTranslation));
            float ratio = clamp(ViewHelper.getTranslationY(showUserInfoLayout) / mMinHeaderTranslation, 0.0f, 1.0f);
            setTitleAlpha(clamp(5 * ratio - 4, 0, 1.0f));
        }
	}
	
	/**
     * 设置透明度
     * 
     * @param alpha
     */
    private void setTitleAlpha(float alpha)
    {
        // Maps 0..1 to 0..255, e.g. 0.5 gives 127 after the int cast.
        changeTitlebarAlpha((int) (alpha * 255));
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeTitlebarAlpha(int alpha)
    {
        // Clamps to 0..255, sets the shared drawable's alpha, and gives the nickname white text
        // with the same alpha in the top byte: 127 gives 0x7FFFFFFF. setBackground exists only
        // from Jelly Bean, so older versions use setBackgroundDrawable.
        if (alpha < 0)
            alpha = 0;
        if (alpha >= 255)
            alpha = 255;

        titlebarBackground.setAlpha(alpha);
        titleNick.setTextColor(0xffffff | (alpha << 24));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            titleLayout.setBackgroundDrawable(titlebarBackground);
        else
            titleLayout.setBackground(titlebarBackground);

    }
	
	 /**
	  * Limits value to the range from the second argument to the third: min with the third, then
	  * max with the second, e.g. clamp(1.5f, 0, 1) is 1 and clamp(-1.5f, 0, 1) is 0.
	  */
	 public static float clamp(float value, float max, float min)
     {
            return Math.max(Math.min(value, min), max);
     }
	 
	 /**
	  * Returns the viewed user's id as read from the intent.
	  */
	 public String getUserId_2()
	 {
		 return userId;
	 }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * ViewPager 切换 Item
     * 
     * @param index
     */
    @Override
    public void onPageSelected(int index)
    {
        
    	// Records the page and recolors the labels. A ScrollTabHolderFragment page is told how
    	// much header is still shown, header height plus its negative translation, e.g. 1000 with
    	// -720 gives 280, so its list lines up under the header; it is then told it is current.
    	lastIndex = index;
        switchItemUi(index);
        
        // 改变尺寸
        if (viewPagerAdapter.getItem(index) instanceof ScrollTabHolderFragment){
            ScrollTabHolderFragment topicFragment = (ScrollTabHolderFragment) viewPagerAdapter.getItem(index);
            topicFragment.adjustScroll((int) (showUserInfoLayout.getHeight() + ViewHelper.getTranslationY(showUserInfoLayout)));
            ((BaseUserInfoFragment)topicFragment).currentFragment();
        }
    }
	
	private void scrollToTop()
	{
	    // Does nothing before the pager exists; otherwise the page at lastIndex scrolls up.
	    if (viewPagerAdapter == null)
	        return;
	    ((BaseUserInfoFragment)viewPagerAdapter.getItem(lastIndex)).scrollToTop();
	}
	
	/**
     * 切换到指定Tab页
     */
    private void switchToTab(int index)
    {
        // A tap on the current tab is ignored. lastIndex is set before setCurrentItem, whose page
        // change also reaches onPageSelected.
        if (lastIndex != index)
        {
        	lastIndex = index;
            viewPager.setCurrentItem(index, true);
            switchItemUi(index);
        }
    }
    
    private void switchItemUi(int index)
    {
    	// Colors the label of the given page with the highlight color and the other three gray;
    	// indices outside 0..3 change nothing.
    	switch (index)
        {
        case 0:
        	homeText.setTextColor(getResources().getColor(R.color.color_2dbe60));
        	topicText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	replyText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	collectText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
            break;
        case 1:
        	topicText.setTextColor(getResources().getColor(R.color.color_2dbe60));
        	replyText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	collectText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	homeText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
            break;
        case 2:
        	topicText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	replyText.setTextColor(getResources().getColor(R.color.color_2dbe60));
        	collectText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	homeText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
            break;
        case 3:
        	topicText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	replyText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
        	collectText.setTextColor(getResources().getColor(R.color.color_2dbe60));
        	homeText.setTextColor(getResources().getColor(R.color.color_7c7c7c));
            break;
        default:
            break;
        }
    }
    
    private void showUpdateBgDialog()
    {
        // Opens the picture chooser with UPDATE_BG_REQUEST_CODE and the current background URL;
        // the result returns through onActivityResult.
        SettingsEnterActivity.enterHeadDialogActivity(mActivity, "1", "1", "1", 1, UPDATE_BG_REQUEST_CODE, false, userInfo.getUserCenterBackground());
    }
    
    
    /**
     * 统计用户点击
     * @param actionId 统计的动作ID
     */
    private void userInfoActionReporting(String actionId)
    {
    	// Sends only the action id; every other statistics field is AppDefine.NA.
    	StatisticsUtil.statisticsDataHelper(
    			mActivity,
				AppDefine.NA,
				actionId,
				AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled background pick (no data) clears isUpdateBg, so later starts refresh again.
        // With data the guard stays set until the upload answers.
        if (requestCode == UPDATE_BG_REQUEST_CODE && data == null)
            isUpdateBg = false;
        if (data != null)
        {
            switch (requestCode)
            {
            case UPDATE_BG_REQUEST_CODE:
                // The URL under head_url_small is shown at once and then saved on the server.
                String backgroundUrl = data.getStringExtra("head_url_small");
                userInfo.setUserCenterBackground(backgroundUrl);
                loadUserBackgroudUrl();
                update_user_background(backgroundUrl);
                break;
                
            default:
                break;
            }
        }
    }
    
    /** 上传背景图片URL */
    private void update_user_background(final String backgroundUrl)
    {
        // Shows a loading dialog while the user id and new background URL are posted. Success is
        // detected by a fixed status marker in the raw response text; the profile is then saved
        // locally and the content's task info goes to MessageHelper. When task_info has any items,
        // the profile is reloaded from the database, a dialog is shown and the header is redrawn.
        final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(mActivity);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        map.put("pic_for_user_center_background", backgroundUrl);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_USER_BG_129),
        map, new i_http_client_post_ok()
        {
            @Override
            public void hcpo_ok(String str_ok)
            {
                // isUpdateBg is cleared once the server has answered. Until then onStart skips
                // setData, so a refresh does not overwrite the new background.
                isUpdateBg = false;
                try
                {
                    if (loadingDialog != null && loadingDialog.dialogIsShowIng())
                    {
                        loadingDialog.dismiss();
                    }
                    // A response without the marker only closes the loading dialog; a parsing
                    // error shows the server-error toast.
                    if (str_ok.trim().contains("{\"status\":0,\"id\":129"))
                    {
                        UserInfoDbUtil.saveUserInfo(mActivity, userInfo);
                        JSONObject contentObj = (new JSONObject(str_ok)).optJSONObject("content");
                        if (contentObj != null) {
                            MessageHelper.ResolveTaskInfo(mActivity, contentObj);
                            JSONArray taskArray = contentObj.optJSONArray("task_info");
                            if(taskArray != null && taskArray.length() > 0) {
                                userInfo = UserInfoDbUtil.getUserInfo(mActivity, userInfo.getUserId());
                                WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_zome_bg", new JSONObject(str_ok), null);
                                mHandler.sendEmptyMessage(NOTIFYDATA);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    WemeDialogs.showToast(mActivity, 0, 13, mActivity.getResources().getString(R.string.comm_error_server));
                }
            }
            
            @Override
            public void hcpo_error()
            {
                isUpdateBg = false;
                if (loadingDialog != null && loadingDialog.dialogIsShowIng())
                {
                    loadingDialog.dismiss();
                }
                // The message is chosen by the network state at the time of the error: timeout
                // when the network is up, no network otherwise.
                if (c_helper.c_fun.is_network_ok(mActivity))
                {
                    WemeDialogs.showToast(mActivity, 0, 13, mActivity.getResources().getString(R.string.comm_error_time_out));
                }
                else {
                    WemeDialogs.showToast(mActivity, 0, 14, mActivity.getResources().getString(R.string.comm_error_no_network));
                }
                
            }
        });
    }
    
    /**
	 * 创建弱引用的HANDLER
	 * 
	 */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        /**
         * handleMessage reaches the activity only through this reference and skips messages once
         * it is cleared or the activity is finishing.
         */
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            UserInfoActivity user = (UserInfoActivity)mActivity.get();
            if (user != null && !user.isFinishing())
            {
                switch (msg.what)
                {
                case NONETWORK:
                    WemeDialogs.showToast(user.mActivity, 0, 14, user.mActivity.getResources().getString(R.string.comm_error_no_network));
                    break;

                case NOTIFYDATA:
                    user.initView();
                    break;

                case LOADDATASTATUS:
                    if (user.userInfo == null) {
                        user.loadingStatues(3); // 显示加载不出来
                    }
                    break;
                case ATTENTIONSUCCESS:
                    user.dismissLoadStatus();
                    user.showAttentionView();
                    user.showFansNumber();
                    break;
                case ATTENTIONFAILURE:
                    user.dismissLoadStatus();
                    break;
                case REMOVEFANSSUCCESS:
                    user.showAttentionView();
                    user.showFansNumber();
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /** 返回时跳转首页 */
    @Override
    public void onBackPressed()
    {
        // Both the system back key and the title back button end here, passing the launching
        // intent to EnterActivityUtil.
        EnterActivityUtil.launchHomeAndFinish(getIntent(), this);
    }
    
    /** 显示引导dialog */
    private void showGuideDialog() {
        // The check avoids a second copy while one is visible. Once the stored flag is "1" the
        // guide never shows again, and nothing happens if the guide image cannot be decoded from
        // its path.
        if (guideDialog == null || !guideDialog.isShowing()) {
            String values = c_preference.get(mActivity, LEVELEXPGUIDEKEY);
            if(!"1".equals(values)) {
                String guidePath = AppGuideHelper.getGuideImgPath(mActivity, 2);
                if( Drawable.createFromPath(guidePath) != null ) // 判断是否存在
                {
                    guideDialog = new Dialog(mActivity, R.style.guide_dialog_style);
                    View contentView = LayoutInflater.from(mActivity).inflate(R.layout.user_level_exp_guide_layout, null);
                    ImageView imgView = (ImageView)contentView.findViewById(R.id.id_iv_guide_level_exp_icon);
                    imgView.setImageDrawable(Drawable.createFromPath(guidePath));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (guideDialog != null && guideDialog.isShowing())
                            {
                                guideDialog.cancel();
                                // Clearing the field lets a later call build a new dialog; the
                                // stored flag still blocks it.
                                guideDialog = null;
                            }
                        }
                    });
                    // The flag is stored before the dialog shows, so the guide counts as seen even
                    // if it is dismissed at once.
                    c_preference.set(mActivity, LEVELEXPGUIDEKEY, "1");
                    guideDialog.setContentView(contentView);
                    guideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    guideDialog.setCanceledOnTouchOutside(false);
                    guideDialog.setCancelable(true);
                    guideDialog.show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the row heights so onCreate can restore the header tracking.
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_HEIGHTS, heights);
    }
    
    /**
     * Row heights passed to QuickReturnUtils.getScrollY; field initializers run at construction,
     * so this exists before onCreate can replace it with a saved copy.
     */
    private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();
}
