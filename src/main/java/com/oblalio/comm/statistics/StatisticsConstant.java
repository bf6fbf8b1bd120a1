/*
 * Defines the string IDs that the app's page-view and action statistics are tagged with, plus
 * broadcast action names whose comments tie them to refreshing pages and saving report data. Most
 * IDs are decimal strings, but some home-page and launch events use letter codes such as "A" to
 * "D", "G", "H", "M" and "O1". Related IDs are grouped into static nested classes, one per screen,
 * read as StatisticsConstant.Search.PAGE and so on. There are no methods and nothing checks that
 * values are unique. Several names hold the same value, so a receiver cannot tell those events
 * apart by ID alone.
 */
package com.oblalio.comm.statistics;

/**
 * Has only static members and no declared constructor, so callers read values by class name.
 * Fields that are final with a literal initializer are compile-time constants, which javac copies
 * into every class that reads them, so changing one means recompiling those readers. Fields
 * without final are read at run time and can be reassigned by any code that sees them.
 */
public class StatisticsConstant {
	/* 此处为页面统计时使用的ID */
	
	//新手引导
	public static String NEWBIE_GUIDE_PAGE_ONE_200 = "200";
	/**
	 * In the guide and login block, pages take round hundreds (200, 300, 400, 500, 600) and
	 * actions take the numbers in between, e.g. 401 after page 400 and 504 to 508 after page 500.
	 */
	public static String NEWBIE_GUIDE_PAGE_TWO_300 = "300";
	/**
	 * Holds "400"; EXPREIENCE_NOW_ACTION_401 below is the next number up from it.
	 */
	public static String NEWBIE_GUIDE_PAGE_THREE_400 = "400";
	/**
	 * Holds "500", the round hundred after the field above, so match it by value rather than by
	 * the word in its name.
	 */
	public static String NEWBIE_GUIDE_PAGE_THREE_500 = "500";
	//登录界面
	public static String LOGIN_PAGE_600 = "600";
	/**
	 * Numbered 401 although it sits under the login page comment; the ID string, not where it is
	 * declared, decides how the event is counted.
	 */
	public static String EXPREIENCE_NOW_ACTION_401 = "401";
	/**
	 * Login actions 504 to 508 run in sequence with no field for 501 to 503.
	 */
	public static String LOGIN_FORGET_PWD_ACTION_504 = "504";
	public static String LOGIN_BTN_ACTION_505 = "505";
	/**
	 * The three sign-on actions take 506, 507 and 508 in the order declared here.
	 */
	public static String LOGIN_WX_SS0_ACTION_506 = "506";
	public static String LOGIN_QQ_SSO_ACTION_507 = "507";
	public static String LOGIN_WEIBO_SSO_ACTION_508 = "508";
	//我的资料
	public static String MY_PROFILE_PAGE_1000 = "1000";
	//我的帖子
	public static String MY_STORE_PAGE_1100 = "1100";
	//我的话题
	public static String MY_TOPIC_PAGE_1200 = "1200";
	//我的游走
	public static String MY_SATELlITE_PAGE_1300 = "1300";
	//圈子话题列表
	public static String GROUP_TOPICS_LIST_PAGE_1400 = "1400";
	//发帖页
	public static String NEW_TOPIC_SEND_PAGE_1500 = "1500";
	//选图页
	public static String PHOTO_PICKER_PAGE_1600 = "1600";
	//大图预览
	public static String BIG_PIC_PREVIEW_1700 = "1700";
	//攻略仓库页
	public static String STRATEGY_STORE_PAGE_1800 = "1800";
	//一级标签
	//下拉刷新
	public static String GROUP_TOPICS_PULL_DOWN_ACTION_1301 = "1301";
	//加载更多
	public static String GROUP_TOPICS_PULL_UP_ACTION_1302 = "1302";
	//刷新话题动作
	public static String GROUP_TOPICS_NEW_TOPICS_ACTION_1303 = "1303";
	//关注/取关动作
	public static String GROUP_TOPICS_ATTENTION_VS_CANCEL_1304 = "1304";
	//进入群官动作
	public static String GROUP_TOPICS_GONL_ENTRY_ACTION_1306 = "1306";
	//进入话题详情
	public static String ACTION_1316 = "1316";
	//编辑或是收藏话题
	public static String action_1317 = "1317";
	//点赞话题
	public static String action_1344 = "1344";
	//分享到qq或者qq空间
	public static String action_1345 = "1345";
	//分享到微信
	public static String action_1346 = "1346";


	//二级标签
	//进入话题详情
	public static String ACTION_1343 = "1343";
	//点图
	public static String N1323_GROUP_TOPICS_CLICK_PIC_ACTION = "1323";
	//点赞
	public static String N1324_GROUP_TOPICS_CLICK_PRAISE_ACTION = "1324";

	//发帖编辑页
//	一级标签
//	添加图片动作
	//开始切换到图片列表页动作
	public static String POST_EDIT_PAGE_ADD_PIC_ACTION_1402 = "1402";
	//发表
	public static String POST_EDIT_1408="1408";
	//删除
	public static String POST_EDIT_1409="1409";
	//保存草稿
	public static String POST_EDIT_1410="1410";

//	一级标签 title
//	添加图片的按钮
	public static String POST_EDIT_PAGE_CLICK_ADD_PIC_BTN_1406 = "1406";
//	语音输入按钮
	public static String POST_EDIT_PAGE_CLICK_AUDIO_INPUT_BTN_1407 = "1407";

//	二级标签 bottom
//	点击图片
	public static String POST_EDIT_PAGE_CLICK_PIC_ACTION_1404= "1404";

//	帖子详情页
	//  一级标签
	// 下拉刷新
	public static String REPLY_P_PULL_DOWN_ACTION_1821 = "1821";
	// 加载更多
	public static String REPLY_P_PULL_UP_ACTION_1822 = "1822";
	// 点击楼主头像
	public static String REPLY_P_CLICK_MAIN_MSG_HEAD_ACTION_1826 = "1826";
	// 点击楼主主题图
	public static String REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827 = "1827";
	// 楼主点赞
	public static String REPLY_P_CLICK_MAIN_MSG_ZAN_ACTION_1829 = "1829";
	// 楼主回复按钮
	public static String REPLY_P_CLICK_MAIN_MSG_REPLY_ACTION_1830 = "1830";
	// 楼主更多按钮
	public static String REPLY_P_CLICK_MAIN_MSG_MORE_ACTION_1831 = "1831";
	// 点击回复栏头像
	public static String REPLY_P_CLICK_REPLY_MSG_HEAD_ACTION_1837 = "1837";
	// 点击回复栏图片
	public static String REPLY_P_CLICK_REPLY_MSG_PIC_ACTION_1838 = "1838";
	// 点击回复栏点赞
	public static String REPLY_P_CLICK_REPLY_MSG_ZAN_ACTION_1839 = "1839";
	// 更多按钮菜单
	// 分享按钮
	public static String REPLY_P_CLICK_SHARE_ACTION_1847 = "1847";
	// 分享QQ好友
	public static String REPLY_P_CLICK_SHARE_QQ_ACTION_1848 = "1848";
	// 分享微信好友
	public static String REPLY_P_CLICK_SHARE_WECHAT_ACTION_1849 = "1849";
	// 分享微信朋友圈
	public static String REPLY_P_CLICK_SHARE_MOMENTS_ACTION_1850 = "1850";
	// 分享微博好友
	public static String REPLY_P_CLICK_SHARE_SINA_ACTION_1851 = "1851";
	// 分享QQ空间
	public static String REPLY_P_CLICK_SHARE_QOZN_ACTION_1852 = "1852";
	// 分享发信息好友
	public static String REPLY_P_CLICK_SHARE_MSG_ACTION_1853 = "1853";

//	one module reply bar
	// 点击回复栏图片
	public static String REPLY_P_CLICK_REPLY_BAR_PIC_ACTION_1812 = "1812";
	// 点击回复栏添加图片
	public static String REPLY_P_CLICK_REPLY_BAR_ADD_PIC_ACTION_1813 = "1813";

	//  圈子详情页
//	首页banner话题
	public static final String HOME_BANNER_TOPIC = "1858";
//	首页banner资讯
	public static final String HOME_BANNER_NEWS = "1879";
//	首页banner攻略
	public static final String HOME_BANNER_STRATEGY = "1868";
//	二级标签banner
//	box点击进入礼包
	public static final String HOME_BANNER_GIFT = "1890";
//	资讯点击进入资讯详情页
	public static final String GROUP_NEWS_TO_DETAIL = "1885";
//	攻略点击进入攻略详情
	public static final String GROUP_ENTRY_STRATEGY = "1873";
	//话题点击进入话题详情
	public static final String GROUP_ENTRY_TOPIC = "1863";
	//礼包点击进入礼包详情
	public static final String GROUP_GIFT_TO_DETAIL = "8001";
	//资讯列表页
	public static final String GROUP_NEWS_PAGE_ID = "8100";
	//三级标签游戏介绍
	//进入游戏仓库
	public static final String ACTION_7914 = "7914";
	//关注
	public static final String ACTION_7915 = "7915";
	//取消关注
	public static final String ACTION_7916 = "7916";
	//分享
	public static final String ACTION_7918 = "7918";
	//攻略
	//通知进入普通回复
	public static final String NOTIFY_ENTER_NORMAL_REPLY = "1862";
	//通知进入攻略回复
	public static final String NOTIFY_ENTER_REPLY_STRATEGY = "1872";

	//话题列表跳转攻略列表页
	public static final String STRATEGY_ENTRY_STRATEGY = "1874";
	//资讯
	//通知进入资讯回复
	public static final String NOTIFY_ENTER_REPLY_NEWS = "1883";
	//话题列表跳转资讯列表页
	public static final String GROUP_ENTRY_NEWS = "1884";
	//通知进入网页
	public static final String NOTIFY_ENTER_WEB_PAGE = "2024";
	//浏览器跳转帖子详情
	public static final String WEB_PAGE_TO_REPLY = "2025";
	//回复
	public static String REPLY_EDIT_NORMAL = "1856";
	/**
	 * Holds "1857", one above REPLY_EDIT_NORMAL's "1856".
	 */
	public static String REPLY_EDIT_STRATEGY = "1857";
	/**
	 * A plain field, so it can be reassigned at run time, unlike the final fields just below it.
	 */
	public static String SEARCH_CONSULTATION_1880 = "1880";
	//相关圈子话题
	public static final String RELATED_TOPIC_CLICK_1867 = "1867";
	//相关圈子话题
	public static final String RELATED_TOPIC_CLICK_1889 = "1889";
//	礼包搜索
	public static String SEARCH_GIFT_1891="1891";
	
	/**
	 * The only int in the class. Its value 7906 equals the string HomePage.HOME_ATTENT_GOD, so
	 * comparing the two needs a conversion: String.valueOf(7906) equals "7906", while comparing an
	 * int with a String by equals is false.
	 */
	public static final int HOME_PAGE_ITEM_START = 7906;
	
	//圈子主界面（话题/礼包/资讯）
	public static String TAB_CHANNEL_GIFT_1894 = "1894";
	//进入话题列表
	public static String ACTION_1895 = "1895";
	//进入资讯列表
	public static String ACTION_1896 = "1896";
	//进入攻略列表
	public static String ACTION_1897 = "1897";
	//进入话题详情页
	public static String ACTION_1898 = "1898";
	//进入礼包详情页
	public static String ACTION_1899 = "1899";
	//资讯相关圈子话题
	public static final String RELATED_TOPIC_CLICK_1878 = "1878";
	
	/**
	 * In the chat block below, GROUP_P_CLICK_GROUP_ACTION_1902 and ACTION_1902 both hold "1902",
	 * and ACTION_7903 holds the same "7903" as HomePageGameGroup.SWIPE_BANNER, so events sent
	 * under either name land on one ID.
	 */
	public static String TAB_SESSION_PAGE_4300 = "4300";
	//聊天场景
	public static String TOPIC_DETAIL_PAGE_1900 = "1900";
	//无感知刷新
	public static String GROUP_P_PULL_UP_ACTION_1903 = "1903";
	//聊天点击群主头像
	public static String GROUP_P_CLICK_GROUP_ACTION_1902 = "1902";
	//发帖
	public static String ACTION_1902 = "1902";
	//点赞数
	public static String ACTION_1922 = "1922";
	//点踩数
	public static String ACTION_1923 = "1923";
	//我是潜水党
	public static String ACTION_1924 = "1924";
	//分享到QQ数
	public static String ACTION_1925 = "1925";
	//分享到qz
	public static String ACTION_1926 = "1926";
	//分享到微信
	public static String ACTION_1927 = "1927";
	//分享到朋友圈
	public static String ACTION_1928 = "1928";
	//分享到微博
	public static String ACTION_1929 = "1929";
	//分享到圈聊数
	public static String ACTION_1930 = "1930";
	//举报
	public static String ACTION_1931 = "1931";
	//竖屏
	public static String ACTION_1932 = "1932";
	//横屏
	public static String ACTION_1933 = "1933";
	//小窗口
	public static String ACTION_1934 = "1934";
	//用户切换横竖屏
	public static String ACTION_1936 = "1936";
	//用户切换横窗屏
	public static String ACTION_1937 = "1937";
	//用户切换小窗口
	public static String ACTION_1938 = "1938";
	//用户切换玩机防打扰
	public static String ACTION_1939 = "1939";
	//点击视频底部礼包
	public static String ACTION_1940 = "1940";
	//点击礼包消失
	public static String ACTION_1941 = "1941";
	//点刷新
	public static String ACTION_1942 = "1942";
	//点击详情
	public static String ACTION_1943 = "1943";
	//点击关注主播
	public static String ACTION_1944 = "1944";
	//点击关注
	public static String ACTION_7901 = "7901";
	//点击取关
	public static String ACTION_7902 = "7902";
	//点击换话题
	public static String ACTION_7903 = "7903";
	//点节目单
	public static String ACTION_1945 = "1945";

	/**
	 * Declared final, so javac inlines "100" into readers, while the page IDs after it stay plain
	 * fields read at run time.
	 */
	public static final String SPLASH_SCREEN_PAGE_100 = "100";
	/**
	 * The 2000 to 2600 page IDs step by 100 in declaration order.
	 */
	public static String HOME_PAGE_GAME_2000 = "2000";
	public static String MSG_PAGE_2100 = "2100";
	public static String OTHER_PROFILE_PAGE_2200 = "2200";
	public static String OTHER_STORE_PAGE_2300 = "2300";
	public static String OTHER_TOPIC_PAGE_2400 = "2400";
	public static String OTHER_SATELLITE_PAGE_2500 = "2500";
	public static String MORE_PAGE_2600 = "2600";

	/**
	 * Message-list click IDs cover 2012 to 2023, but there is no field for 2014, so that number is
	 * free in this class.
	 */
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2012 = "2012";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2013 = "2013";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2015 = "2015";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2016 = "2016";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2017 = "2017";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2018 = "2018";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2019 = "2019";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2020 = "2020";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2021 = "2021";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2022 = "2022";
	public static String MSG_P_CLICK_LIST_CODE_ACTION_2023 = "2023";

	/**
	 * The more-page actions skip 2505 and 2510, so the next ID after 2504 here is 2506.
	 */
	public static String MORE_P_CLICK_CHACK_UPDATE_ACTION_2503 = "2503";
	public static String MORE_P_CLICK_FEADBACK_IDEA_ACTION_2504 = "2504";
	public static String MORE_P_CLICK_LOGIN_OUT_SURE_ACTION_2506 = "2506";
	/**
	 * Has no suffix describing the action, only its number 2507, which lies between the logout
	 * confirm (2506) and the float window switch (2508).
	 */
	public static String ACTION_2507 = "2507";
	//浮窗开关
	public static String MORE_P_CLICK_FLOAT_WINDOW_STATUE_OPEN_ACTION_2508 = "2508";
	//浮窗切换开关
	public static String MORE_P_CLICK_FLOAT_WINDOW_OPEN_CLOSE_ACTION_2509 = "2509";
	/**
	 * Account and security actions are six consecutive IDs, 2511 through 2516.
	 */
	public static String ACCOUNT_AND_SECURITY_ACTION_2511 = "2511";
	public static String ACCOUNT_AND_SECURITY_ACTION_2512 = "2512";
	public static String ACCOUNT_AND_SECURITY_ACTION_2513 = "2513";
	public static String ACCOUNT_AND_SECURITY_ACTION_2514 = "2514";
	public static String ACCOUNT_AND_SECURITY_ACTION_2515 = "2515";
	public static String ACCOUNT_AND_SECURITY_ACTION_2516 = "2516";

	//mine
	public static String ACTION_2518 = "2518";
	/**
	 * The mine actions run unbroken from 2518 to 2531, fourteen in all, before ACTION_5606 jumps
	 * out of that range.
	 */
	public static String ACTION_2519 = "2519";
	public static String ACTION_2520 = "2520";
	public static String ACTION_2521 = "2521";
	public static String ACTION_2522 = "2522";
	public static String ACTION_2523 = "2523";
	public static String ACTION_2524 = "2524";
	public static String ACTION_2525 = "2525";
	public static String ACTION_2526 = "2526";
	public static String ACTION_2527 = "2527";
	public static String ACTION_2528 = "2528";
	public static String ACTION_2529 = "2529";
	public static String ACTION_2530 = "2530";
	public static String ACTION_2531 = "2531";
	/**
	 * Same "5606" as AQSOLVED_CLIKER_PRAISE_5606, so events logged with either name count as one.
	 */
	public static String ACTION_5606 = "5606";


	/**
	 * Gallery page 3000 is declared before take-photo page 2900; order in the file has no effect
	 * on the values.
	 */
	public static String GALLERY_PAGE_3000 = "3000";
	public static String TAKE_PHOTO_PAGE_2900 = "2900";
	/**
	 * Holds "2901", the action just above take-photo page 2900.
	 */
	public static String PHOTO_ALBUM_P_USE_PHOTO_ACTION_2901 = "2901";
	
	/**
	 * Feedback actions are five consecutive IDs, 3201 to 3205.
	 */
	public static String FEADBACK_IDEA_P_EDT_ACTION_3201 = "3201";
	public static String FEADBACK_IDEA_P_SEND_ACTION_3202 = "3202";
	public static String FEADBACK_ADD_PIC_ACTION_3203 = "3203";
	public static String FEADBACK_AUDIO_INPUT_BUTTON_ACTION_3204 = "3204";
	public static String FEADBACK_CLICK_ADD_PIC_3205 = "3205";
	
	/**
	 * Page 3500 owns actions 3501 and 3502 by number.
	 */
	public static String NEW_TOPIC_BIG_PIC_PAGE_3500 ="3500";
	/**
	 * Although its name starts with REPLY, its value 3501 follows NEW_TOPIC_BIG_PIC_PAGE_3500.
	 */
	public static String REPLY_TOPIC_BIG_PIC_P_SLIDE_ACTION_3501 = "3501";
	public static String REPLY_TOPIC_BIG_PIC_P_DEL_ACTION_3502 = "3502";

	/**
	 * Preview actions 3601 and 3603 follow page 3600 numerically, though
	 * PIC_PICKER_PREVIEW_PAGE_3700 is declared between them.
	 */
	public static String NEW_REPLY_BIG_PIC_PAGE_3600 = "3600";
	public static String PIC_PICKER_PREVIEW_PAGE_3700 = "3700";
	public static String PIC_PREVIEW_P_CHOICE_VS_CANCEL_ACTION_3601 = "3601";
	public static String PIC_PREVIEW_P_SLIDE_ACTION_3603 = "3603";
	
	/**
	 * The big-picture page IDs step by 100 from 3500 to 3800.
	 */
	public static String REPLY_BIG_PIC_PAGE_3800 = "3800";
	
	public static String GL_DETAIL_PAGE_3900 ="3900";

	/**
	 * The upgrade page is 4200 while its three actions are 4101 to 4103, so page and actions do
	 * not share a hundred here.
	 */
	public static String UPGRADEPAGE_4200 = "4200";
	public static String UPGRADE_P_CLICK_FOUCE_UPDATE_ACTION_4101 = "4101";
	public static String UPGRADE_P_CLICK_UPDATE_SURE_ACTION_4102 = "4102";
	public static String UPGRADE_P_CLICK_UPDATE_CANCEL_ACTION_4103 = "4103";

	//  聊天室页面
	
	public static String N4400_CHAT_LIST_PAGE = "4400";
	/**
	 * Chat setting (4500), float window (4600) and float strategy (4700) are page IDs, while 4501
	 * to 4503 below are float-window actions numbered under 4500.
	 */
	public static String CHATSETTING_PAGE_4500 = "4500";
	public static String FLOATWINDOW_PAGE_4600 = "4600";
	public static String FLOATWINDOW_STRATEGY_PAGE_4700 = "4700";

	/**
	 * Float-window actions span 4501 to 4503 and 4601 to 4611, skipping 4602.
	 */
	public static String FLOATWINDOW_P_SHOW_4501 = "4501";
	public static String FLOATWINDOW_P_CANNEL_4502 = "4502";
	public static String FLOATWINDOW_P_CLICKER_4503 = "4503";
	/**
	 * Strategy clicks start the 46xx run at 4601; the next field jumps to 4603.
	 */
	public static String FLOATWINDOW_P_STRATEGY_CLICKER_4601 = "4601";
	public static String FLOATWINDOW_P_STRATEGY_CLICKER_BACK_4603 = "4603";
	public static String FLOATWINDOW_P_STRATEGY_CLICKER_EMPTY_HIDDEN_4604 = "4604";
	public static String FLOATWINDOW_P_FLOAT_CLICKER_OPEN_4605 = "4605";
	public static String FLOATWINDOW_P_FLOAT_H5_RENEW_4606 = "4606";
	public static String FLOATWINDOW_P_FLOAT_CLICKER_MENU_4607 = "4607";
	public static String FLOATWINDOW_P_FLOAT_OPEN_H5_4608 = "4608";
	public static String FLOATWINDOW_P_FLOAT_OPEN_ITEM_MENU_4609 = "4609";
	public static String FLOATWINDOW_P_FLOAT_ITEM_MENU_BACK_4610 = "4610";
	public static String FLOATWINDOW_P_FLOAT_ITEM_MENU_HIDDEN_4611 = "4611"; // 点击页面空白处，隐藏浮窗

	//new qa
	public static String GREAT_POST_LIST_4800 = "4800";
	/**
	 * Holds "4900"; its actions further down are 4802 and 4809.
	 */
	public static String WIN_NOTIFY_LIST_4900 = "4900";
	//进入我的作品
	public static String  WORKS_PAGE_5000     ="5000";
	//进入我的金币详情
	public static String  GOLDS_PAGE_5100     ="5100";
	//进入商品详情
	public static String  SHOPPING_DETATIL_PAGE_5200     ="5200";
	//特殊提示页
	public static String SPEACIAL_TOAST_PAGE_5300 = "5300";

	/**
	 * Post-list actions 4701 to 4703 sit under the 4700 hundred, while the list page itself is
	 * 4800.
	 */
	public static String GREAT_POST_LIST_ACTION_4701 = "4701";
	public static String GREAT_POST_LIST_ACTION_4702 = "4702";
	public static String GREAT_POST_LIST_ACTION_4703 = "4703";
	/**
	 * Only 4802 and 4809 are defined for this list; the numbers between them have no field.
	 */
	public static String WIN_NOTIFY_LIST_ACTION_4802 = "4802";
	public static String WIN_NOTIFY_LIST_ACTION_4809 = "4809";

	/**
	 * Special toast actions 5201, 5205 and 5206, then 5207 and 5208 below, share the 52xx range
	 * with the update dialog actions 5209 to 5223.
	 */
	public static String SPECIAL_TOAST_REGISTER_OK_5201 = "5201";
	public static String SPECIAL_TOAST_REPLY_OK_5205 = "5205";
	public static String SPECIAL_TOAST_REPLY_QA_SUCCESS_5206 = "5206";
	//服务器错误
	public static String SPECIAL_TOAST_ERROR_SERVER_5207 = "5207";
	//网络超时
	public static String SPECIAL_TOAST_ERROR_TIMEOUT_5208 = "5208";
	


	//更新弹框页
	//版本更新
	public static String UPDATE_DIALOG_ACTION_5209="5209";
	//后台直接更新
	public static String UPDATE_DIALOG_ACTION_5210="5210";
	//取消/关闭弹框
	public static String UPDATE_DIALOG_ACTION_5211="5211";
	//帖子被封
	public static String UPDATE_DIALOG_ACTION_5212="5212";
	//公告
	public static String UPDATE_DIALOG_ACTION_5213="5213";
	/**
	 * Follows 5213 with no comment of its own; its meaning is given only by its number.
	 */
	public static String UPDATE_DIALOG_ACTION_5214="5214";
	/**
	 * Holds "5215", the last of three IDs in a row under the notice comment above.
	 */
	public static String UPDATE_DIALOG_ACTION_5215="5215";
	//踢人
	public static String UPDATE_DIALOG_ACTION_5216="5216";
	//无网络提示
	public static String UPDATE_DIALOG_ACTION_5217="5217";
	//中奖通知
	public static String UPDATE_DIALOG_ACTION_5218="5218";
	/**
	 * Holds "5219", directly after the win notification action 5218.
	 */
	public static String UPDATE_DIALOG_ACTION_5219="5219";
	//我的任务
	public static String UPDATE_DIALOG_ACTION_5220="5220";
	/**
	 * Holds "5221", one above the task action 5220.
	 */
	public static String UPDATE_DIALOG_ACTION_5221="5221";
	//组局成功
	public static String UPDATE_DIALOG_ACTION_5222="5222";
	//打开相册权限申请
	public static String UPDATE_DIALOG_ACTION_5223="5223";

//	未解决列表页
	//  下拉刷新
	public static String UN_AQSOLVED_DOWN_REFLUSH_5502 = "5502";
	//	上拉加载更多
	public static String UN_AQSOLVED_UP_MORE_5503 = "5503";
	//	点击用户头像
	public static String AQUNSOLVED_CLIKER_USER_HEAD_5505 = "5505";
	//	点击图片
	public static String AQUNSOLVED_CLIKER_PICKER_5506 = "5506";
	//	点赞
	public static String AQUNSOLVED_CLIKER_PRAISE_5507 = "5507";
	
//	未解决列表页
		public static String UN_QA_PAGE_5600 = "5600";
	//	已解决列表页
		public static String OVER_QA_PAGE_5700 = "5700";
		//  下拉刷新
		public static String AQSOLVED_DOWN_REFLUSH_5601 = "5601";
		//	上拉加载更多
		public static String AQSOLVED_UP_MORE_5602 = "5602";
		//	点击用户头像
		public static String AQSOLVED_CLIKER_USER_HEAD_5604 = "5604";
		//	点击图片
		public static String AQSOLVED_CLIKER_PICKER_5605 = "5605";
		//	点赞
		public static String AQSOLVED_CLIKER_PRAISE_5606 = "5606";
	
//	问题回复详情页
	public static String QA_REPLY_DETAIL_REWARD_PAGE_5800 = "5800";
	//回答问题
	public static String QA_REPLY_DETAIL_ANSWER_BTN_CLICK_5705 = "5705";
//	点击分享
	public static String QA_REPLY_DETAIL_CLICK_SHARE_5731 = "5731";
//	点击分享到QQ
	public static String QA_REPLY_DETAIL_CLICK_SHARE_QQ_5732 = "5732";
//	点击分享到微信
	public static String QA_REPLY_DETAIL_CLICK_SHARE_WECHAT_5733 = "5733";
//	点击分享到微信朋友圈
	public static String QA_REPLY_DETAIL_CLICK_SHARE_MOMENTS_5734 = "5734";
//	点击分享到新浪微博
	public static String QA_REPLY_DETAIL_CLICK_SHARE_SINA_5735 = "5735";
//	点击分享到QQ空间
	public static String QA_REPLY_DETAIL_CLICK_SHARE_QOZN_5736 = "5736";
//	点击分享到消息
	public static String QA_REPLY_DETAIL_CLICK_SHARE_MSG_5737 = "5737";

//	聊天界面-玩家提问
	public static String N5900_CHAT_QA_MYSELF = "5900";
//	聊天界面-回答问题
	public static String N6000_CHAT_QA_OTHER = "6000";
//	聊天界面-选币界面
	public static String N6100_COINS_SELECTOR = "6100";
//	聊天界面-黄条界面
	public static String N6200_YELLOW_STRIPE = "6200";
//	置顶帖列表
	public static String STICK_POST_LIST_6300 = "6300";

//	聊天界面-下拉加载
	public static String N5801_CHAT_QA_MYSELF_LOAD_MORE = "5801";
//	聊天界面-点击图片
	public static String N5802_CHAT_QA_MYSELF_CLICK_PIC = "5802";
//	聊天界面-点击播放
	public static String N5803_CHAT_QA_MYSELF_CLICK_AUDIO = "5803";
	/**
	 * Holds "5804", one above the play action 5803 in the same chat list.
	 */
	public static String N5804_CHAT_QA_MYSELF_CLICK_AUDIO_STOP = "5804";
//	重发
	public static String N5805_CHAT_QA_MYSELF_CLICK_RESEND = "5805";
	/**
	 * Resend choices take 5806 and 5807, directly after the resend click at 5805.
	 */
	public static String N5806_CHAT_QA_MYSELF_CLICK_RESEND_OK = "5806";
	/**
	 * Holds "5807", the second of the two resend choices.
	 */
	public static String N5807_CHAT_QA_MYSELF_CLICK_RESEND_CANCEL = "5807";

	/**
	 * Tap and long-press on the audio button are consecutive IDs, 5808 and 5809.
	 */
	public static String N5808_CHAT_QA_MYSELF_CLICK_AUDIO_BTN = "5808";
	/**
	 * Holds "5809", one above the plain tap at 5808.
	 */
	public static String N5809_CHAT_QA_MYSELF_LONG_CLICK_AUDIO_BTN = "5809";
//	上滑取消录音
	public static String N5810_CHAT_QA_MYSELF_UP_TO_SEND_AUDIO = "5810";
	/**
	 * Holds "5811", one above the slide action 5810.
	 */
	public static String N5811_CHAT_QA_MYSELF_CANCEL_RECORDER_AUDIO = "5811";

//	发送图片按钮
	public static String N5812_CHAT_QA_MYSELF_CLICK_PIC_ENTRY = "5812";
//	发送图片弹框
	public static String N5813_CHAT_QA_MYSELF_SEND_PIC_POP = "5813";
//	点击表情按钮
	public static String N5814_CHAT_QA_MYSELF_CLICK_EMOJI_ENTRY = "5814";
//	切换表情分页
	public static String N5815_CHAT_QA_MYSELF_CLICK_EMOJI_TAB = "5815";
	//点击小表情
	public static String N5816_CHAT_QA_MYSELF_CLICK_SMALL_EMOJI = "5816";
	//点击大表情
	public static String N5817_CHAT_QA_MYSELF_CLICK_BIG_EMOJI = "5817";
	//点击键盘输入框
	public static String N5818_CHAT_QA_MYSELF_CLICK_INPUT_EDITTEXT = "5818";
	//点击发送按钮
	public static String N5819_CHAT_QA_MYSELF_CLICK_SEND_BTN = "5819";
	//点击头像
	public static String N5820_CHAT_QA_MYSELF_CLICK_HEAD_IMAGEVIEW = "5820";
	//点击语音切换按钮
	public static String N5821_CHAT_QA_MYSELF_CLICK_AUDIO_INPUT = "5821";

//	聊天界面-下拉加载
	public static String N5901_CHAT_QA_OTHER_LOAD_MORE = "5901";
//	聊天界面-点击图片
	public static String N5902_CHAT_QA_OTHER_CLICK_PIC = "5902";
//	聊天界面-点击播放
	public static String N5903_CHAT_QA_OTHER_CLICK_AUDIO = "5903";

//	意见反馈
	public static String N6301_FEEDBACK_MAIN_01 = "6301";
	/**
	 * Holds "6307"; the N6301 prefix in its name is not its value, so match this event by the
	 * string.
	 */
	public static String N6301_FEEDBACK_MAIN_07 = "6307";

//	语音输入界面
	public static String N6700_AUDIO_INPUT_TEXT = "6700";
	/**
	 * Final, unlike the page ID above it, so "6601" to "6605" are inlined into readers. The page
	 * is 6700 but its actions sit in the 66xx hundred.
	 */
	public static final String N6601_AUDIO_INPUT_TEXT_CLICK_BACK_BTN = "6601";
	public static final String N6602_AUDIO_INPUT_TEXT_CLICK_BTN_STOP = "6602";
	public static final String N6603_AUDIO_INPUT_TEXT_CLICK_BTN_START = "6603";
	public static final String N6604_AUDIO_INPUT_TEXT_CLICK_OK_BTN = "6604";
	public static final String N6605_AUDIO_INPUT_TEXT_CLICK_EDITTEXT = "6605";
	
//	玩儿界面
	public static String N6900_GAMERELATION_LIST = "6900";

//	添加游戏关系界面
	public static String N7000_ADD_GAMERELATION_INFO = "7000";

//	问玩家界面
	public static String PLAYER_ASK_QUESTION_PAGE_7200 = "7200";

	/**
	 * A static nested class needs no outer instance; its three actions, 7201 to 7203, share the
	 * 72xx hundred with PLAYER_ASK_QUESTION_PAGE_7200.
	 */
	public static final class MappingManito{
//		编辑完按钮
		public static final String action_7201 = "7201";
		//编辑按钮
		public static final String action_7202 = "7202";
		//关闭按钮
		public static final String action_7203 = "7203";
	}

	/**
	 * Groups two action IDs, 7101 and 7102.
	 */
	public static final class AskQuestion{
//		关闭按钮
		public static final String action_7101 = "7101";
		/**
		 * Holds "7102", declared after the close button at 7101.
		 */
		public static final String action_7102 = "7102";
	}

	/**
	 * Holds 6901, 6904 and 6905; 6902 and 6903 have no field here.
	 */
	public static final class AddGameRelation{
//		添加游戏关系界面，关闭按钮
		public static final String action_6901 = "6901";
		/**
		 * Holds "6904", following 6901 with a gap.
		 */
		public static final String action_6904 = "6904";
		public static final String action_6905 = "6905";
	}

	/**
	 * Four consecutive action IDs, 6801 to 6804.
	 */
	public static final class GameRelation{
//		玩儿界面，添加按钮
		public static final String action_6801 = "6801";
		/**
		 * Holds "6802", next after the add button at 6801.
		 */
		public static final String action_6802 = "6802";
		public static final String action_6803 = "6803";
		public static final String action_6804 = "6804";
	}

//	个人信息界面
	public static final class userInfoAction{
		/**
		 * The page is "6800" while its actions are 6701 to 6728 and several in the 18xx range.
		 */
		public static final String PAGE = "6800";

		/**
		 * Uncommented actions run 6701 to 6720 without a gap; the commented ones from 6721 to 6728
		 * follow them directly.
		 */
		public static final String action_6701 = "6701";
		public static final String action_6702 = "6702";
		public static final String action_6703 = "6703";
		public static final String action_6704 = "6704";
		public static final String action_6705 = "6705";
		public static final String action_6706 = "6706";
		public static final String action_6707 = "6707";
		public static final String action_6708 = "6708";
		public static final String action_6709 = "6709";
		public static final String action_6710 = "6710";
		public static final String action_6711 = "6711";
		public static final String action_6712 = "6712";
		public static final String action_6713 = "6713";
		public static final String action_6714 = "6714";
		public static final String action_6715 = "6715";
		public static final String action_6716 = "6716";
		public static final String action_6717 = "6717";
		public static final String action_6718 = "6718";
		public static final String action_6719 = "6719";
		public static final String action_6720 = "6720";
		//拉黑
		public static final String action_6721 = "6721";
		/**
		 * Holds "6722", between block (6721) and the @ message action (6723).
		 */
		public static final String action_6722 = "6722";
		//@消息
		public static final String action_6723 = "6723";
		/**
		 * Holds "6724", one above 6723.
		 */
		public static final String action_6724 = "6724";
		//加好友
		public static final String action_6725 = "6725";
		/**
		 * 6726 and 6727 follow the add-friend action 6725 in order.
		 */
		public static final String action_6726 = "6726";
		/**
		 * Holds "6727", one below the chat action 6728.
		 */
		public static final String action_6727 = "6727";
		//发起聊天
		public static final String action_6728 = "6728";
		
		//资料卡统计
//		点关注
		public static final String action_1864 = "1864";
//		点积分，编辑资料
		public static final String action_1875 = "1875";
		//		点消息
		public static final String action_1876 = "1876";
//		点作品
		public static final String action_1865 = "1865";
//		点circle
		public static final String action_1866 = "1866";

		/**
		 * Holds "1877", next to 1875 and 1876 above; 1886 to 1888 follow for the game links.
		 */
		public static final String action_1877 = "1877";
//		点击查看全部相关游戏
		public static final String action_1888 = "1888";
//		点击查看全部相关游戏
		public static final String action_1887 = "1887";
//		编辑游戏关系
		public static final String action_1886 = "1886";
	}

	/**
	 * Declared static but not final, unlike most nested classes here, so it can be subclassed. Its
	 * page "1000" equals MY_PROFILE_PAGE_1000, so both names count as one page.
	 */
	public static class myUserWindow {
		/**
		 * Same "1000" as MY_PROFILE_PAGE_1000.
		 */
		public static final String page = "1000";
		//我的通知
		public static final String action_911 = "911";
		//我的作品
		public static final String action_919 = "919";
		//我的创作
		public static final String action_920 = "920";
		//设置不同等级背景
		public static final String action_921 = "921";
		//设置等级色块
		public static final String action_922 = "922";
		//我的积分
		public static final String action_917 = "917";
		// 编辑资料
		public static final String action_910 = "910";
		//常见问题
		public static final String action_912 = "912";
		//圈聊号
		public static final String action_913 = "913";
		//消息分享
		public static final String action_915 = "915";
		// 编辑游戏关系
		public static final String action_916 = "916";
	}
	
	/**
	 * Page "7100" with actions 7001 and 7002, so the page and its actions do not share a hundred.
	 */
	public static class myTaskWindow {
		public static final String page = "7100";
		//签到动作
		public static final String action_7001 = "7001";
		//捡金币
		public static final String action_7002 = "7002";
	}


//问玩家登录界面搜索界面
	public static final class SearchMore{
		/**
		 * The page is 6600 while its two actions are 6502 and 6503.
		 */
		public static final String PAGE = "6600";
//		搜索结果上的按钮按钮
		public static final String CLICK_RESULT_BUTTON = "6503";
//		搜索输入栏点击
		public static final String CLICK_SEARCH_BAR = "6502";
	}
//	首页搜索
	public static final class Search{
		/**
		 * Page "6500", with click actions numbered 6402 to 6409 and more actions at 6410 to 6412;
		 * the column alignment is only whitespace in the source.
		 */
		public static final String PAGE 					= "6500";

		/**
		 * Each result kind has a click ID and a more ID, with more one higher: user 6404/6405,
		 * topic 6406/6407, strategy 6408/6409, group 6402/6403.
		 */
		public static final String CLICK_USER 				= "6404";
		public static final String CLICK_USER_MORE			= "6405";
		public static final String CLICK_TOPIC 				= "6406";
		public static final String CLICK_TOPIC_MORE 		= "6407";
		public static final String CLICK_STRATEGY 			= "6408";
		public static final String CLICK_STRATEGY_MORE 		= "6409";
		public static final String CLICK_GROUP 				= "6402";
		public static final String CLICK_GROUP_MORE			= "6403";

		/**
		 * 6410 to 6412 carry no descriptive names, only their numbers.
		 */
		public static final String ACTION_6410 = "6410";
		public static final String ACTION_6411 = "6411";
		public static final String ACTION_6412 = "6412";
	}

	/**
	 * Page "1700" equals BIG_PIC_PREVIEW_1700, so both name one page. Its actions run 1601 to
	 * 1604, with SWIPE at 1601 and DELETE at 1604.
	 */
	public static final class PhotoPreview{
		public static final String PAGE 					= "1700";
		public static final String SAVE 					= "1603";
		public static final String DELETE 					= "1604";
		public static final String LONG_PRESS 				= "1602";
		public static final String SWIPE 					= "1601";
	}

	/**
	 * "7903" equals ACTION_7903 in the chat block, so both events share one ID.
	 */
	public static final class HomePageGameGroup {
		public static final String SWIPE_BANNER 			= "7903";
	}

	/**
	 * Holds one ID, 7904, sitting between SWIPE_BANNER's 7903 and HOME_ATTENT_CHANNEL's 7905.
	 */
	public static final class HomePageConfig {
		public static final String CLICK 					= "7904";
	}

	/**
	 * PAGE "ABCD" is the four tab letters A, B, C and D joined in order, and the level comments
	 * split the codes into first, second and third tiers.
	 */
	public static final class HomePage {
//		一级
		public final static String PAGE 					= "ABCD";
//		关注
		public static final String HOME_ATTENT_CHANNEL 		= "7905";
		/**
		 * Same "7906" as the int HOME_PAGE_ITEM_START, though typed as a String here.
		 */
		public static final String HOME_ATTENT_GOD 			= "7906";
//		二级
		public final static String TAB_GAME 				= "A";
		/**
		 * Letters B, C and D follow TAB_GAME's "A"; N and K use other letters from the same
		 * single-character space, apart from the numeric IDs.
		 */
		public final static String TAB_GROUP 				= "B";
		public final static String TAB_NOTIFY 				= "C";
		public final static String TAB_MINE 				= "D";
		public final static String FLOAT_GAME_OPEN 			= "N";
		public final static String SEARCH 					= "K";
//		三级

//		话题
		public final static String HOME_GROUP_ENTRY_TOPIC 	= "1861";
		/**
		 * Each content kind has a group entry and a hot entry, with hot one lower: topic
		 * 1861/1860, news 1882/1881, strategy 1871/1870, gift 1893/1892.
		 */
		public final static String HOME_HOT_ENTRY_TOPIC 	= "1860";
//		资讯
		public final static String HOME_GROUP_ENTRY_NEWS 	= "1882";
		public final static String HOME_HOT_ENTRY_NEWS 		= "1881";
//		攻略
		public final static String HOME_GROUP_ENTRY_STRATEGY= "1871";
		public final static String HOME_HOT_ENTRY_STRATEGY  = "1870";
//		礼包
		public final static String HOME_GROUP_ENTRY_GIFT 	= "1893";
		public final static String HOME_HOT_ENTRY_GIFT 		= "1892";
	}
	/**
	 * These three top-level finals sit in the 13xx range with the topic actions declared near the
	 * top.
	 */
	public static final String ACTION_1348               = "1348";      //话题点踩
	public static final String ADD_STRATEGY_ACTION_1347  = "1347";      //添加攻略
	/**
	 * Holds "1351" with no comment stating the action.
	 */
	public static final String ACTION_1351               = "1351";
//	***********************************************************
	// 广播的发送来重新刷新页面
	// 创建新帖子
	public static final String define_broadcast_create_new_report_data_action = "com.oblalio.groupdefine_broadcast_create_new_report_data_action";
	//	***********************************************************
	public static final String define_broadcast_insert_data_local_action = "com.oblalio.groupdefine_broadcast_insert_data_local_action";

	//***********************************************************
	// 除了第一页之外的所有数据保存
	public static final String define_broadcast_report_data_svr_action = "com.oblalio.groupdefine_broadcast_report_data_svr_action";

	//	***********************************************************
	// 第一页的数据保存
	public static final String define_broadcast_report_new_data_svr_action = "com.oblalio.groupdefine_broadcast_report_new_data_svr_action";
	
//	**********************service**************************************
	public static final String define_broadcast_report_real_time_data_action = "com.oblalio.groupdefine_broadcast_report_real_time_data_action";
	
	
	/**
	 * Page 9100 and six consecutive actions, 9101 to 9106, in one nested class.
	 */
	public static final class floatSearchList{
		public static final String PAGE_9100 = "9100";
		public static final String ACTION_9101 = "9101";
		public static final String ACTION_9102 = "9102";
		public static final String ACTION_9103 = "9103";
		public static final String ACTION_9104 = "9104";
		public static final String ACTION_9105 = "9105";
		public static final String ACTION_9106 = "9106";
	}

	/**
	 * Holds three consecutive action IDs, 8301 to 8303, and no page ID.
	 */
	public static final class giftAllList{
		public static final String ACTION_8301 = "8301";
		public static final String ACTION_8302 = "8302";
		public static final String ACTION_8303 = "8303";
	}

	/**
	 * All four members are named PAGE, with consecutive values 9401 to 9404.
	 */
	public static final class floatPerissiom{
		public static final String PAGE_9401 = "9401";
		public static final String PAGE_9402 = "9402";
		public static final String PAGE_9403 = "9403";
		public static final String PAGE_9404 = "9404";
	}

	/**
	 * Holds "8000", one below GROUP_GIFT_TO_DETAIL's "8001".
	 */
	public static final String GAME_DETAIL_PAGE_ID = "8000";

	/**
	 * Same "8100" as GROUP_NEWS_PAGE_ID, so the two page views share one ID.
	 */
	public static final String GAME_DETAIL_LIST_PAGE_ID = "8100";

	/**
	 * Holds "9200", between the float search list page 9100 and the float permission IDs at 9401.
	 */
	public static final String GAME_DOWNLOAD_MANAG_PAGE_ID = "9200";

	
	/**
	 * A letter code like the home-page tabs rather than a number; per its comment, the event
	 * carries launch information.
	 */
	public static String START_APP_ACTION_H = "H";//启动所时传的一些信息，如是否是预装游戏;
	
	public static String APP_SCROLL_TO_TOP_ACTION_G = "G";//共三级第一级，点APP ICON滚动到顶部有信息
	public static String CLICK_CHANNEL_ACTION_I = "I";//共三级第二级，点击六大频道
	public static String CLICK_FLOATWINDOWN_ACTION_J = "J";//共三级第三级，点击浮窗，有参数
	
	
	/**
	 * Two-character codes, so a receiver that keys on the first character alone would see both as
	 * "O".
	 */
	public static String GAME_START_DOWNLOAD_O1 = "O1";
	public static String GAME_END_DOWNLOAD_O2 = "O2";
	
	/**
	 * A single letter, not used by any other field in this class.
	 */
	public static String H5_LOAD_TIME_ACTION_M = "M";

	//点击拉黑
	public final static String N8201_CLICK_USER_INFO= "8201";

	//问玩家配置界面统计
	public static final class GrabOrder {
		/**
		 * The 7501 to 7505 actions sit under the AnswerSetting page "7500", not under
		 * N7600_GRABORDER declared just after.
		 */
		public final static String ACTION_7501_STOP= "7501";
		public final static String ACTION_7502_TYPE= "7502";
		//抢单开关
		public final static String ACTION_7503_GRAB= "7503";
		//手机答题开关
		public final static String ACTION_7504_ANSWERING= "7504";
		//提问规则
		public final static String ACTION_7505_TOTAL= "7505";
	}

	//问玩家配置界面统计
	public static String N7600_GRABORDER = "7600";
	/**
	 * Same field names as MyQaHistory but values 7601 to 7603 instead of 7301 to 7303, so using
	 * the wrong class compiles fine and logs the wrong IDs.
	 */
	public static final class MyQatotal {
		public final static String ACTION_NOT_EVALUATED= "7601";
		public final static String ACTION_EVALUATED= "7602";
		public final static String ACTION_DONING_EVALUATED= "7603";
	}

//	问玩家配置界面统计
	public static String N7400_MYQAHISTORY = "7400";
	/**
	 * The page is "7500" while its actions 7401 to 7403 fall under N7400_MYQAHISTORY's hundred.
	 */
	public static final class AnswerSetting {
		public final static String PAGE_ANSWER_SETTING= "7500";
		public final static String ACTION_TOTAL_ANSWER= "7401";
		public final static String ACTION_DASHANG= "7402";
		public final static String ACTION_START_ANSWER= "7403";
	}

	//我的历史界面统计
	public static String MATE_MANITO_PAGE_7300 = "7300";
	/**
	 * Values 7301 to 7303 follow MATE_MANITO_PAGE_7300 declared just before.
	 */
	public static final class MyQaHistory {
		public final static String ACTION_NOT_EVALUATED= "7301";
		public final static String ACTION_EVALUATED= "7302";
		public final static String ACTION_DONING_EVALUATED= "7303";
	}

	/**
	 * The page is 7700 and its actions 7701 to 7711 are consecutive. The actions are final, but
	 * the page ID is not.
	 */
	public static String N7700_MYQATOTAL = "7700";
	public static final String N7701_CLICK_SOLVE_QUESTION = "7701";
	public static final String N7702_CLICK_CANCEL_QUESTION = "7702";
	public static final String N7703_CLICK_TOP_ITEM_USER_HEAD = "7703";
	public static final String N7704_CLICK_CHAT_OTHER_USER_HEAD = "7704";
	public static final String N7705_CLICK_CHAT_MYSELF_USER_HEAD = "7705";
	public static final String N7706_CLICK_STAR_DIALOG_GIVE_STAR = "7706";
	public static final String N7707_CLICK_BOTTOM_ITEM_COMMENT_USER_HEAD = "7707";
	public static final String N7708_CLICK_BOTTOM_ITEM_UNCOMMENT_USER_HEAD = "7708";
	public static final String N7709_CLICK_BOTTOM_ITEM_UNCOMMENT_SHOW_DIALOG = "7709";
	public static final String N7710_CLICK_TITLE_RIGHT_MENU = "7710";
	public static final String N7711_CLICK_SHIELD_OTHER = "7711";

	public static String N7800_QUESTION_CHAT = "7800";

	public static String N7900_HOME_CHANNEL = "7900";

	public static String N8200_BW_PAGE = "8200";
}
