/*
 * Holds shared values for the floating-window screens: the initial window position and margin,
 * string keys for passing topic, channel, search, gift, news, server and login data between
 * screens, a login request code, post-login operation codes and the jump-type codes in GotoType.
 * The two font markers are meant to be placed around a matched search keyword, e.g.
 * SEARCH_FONT_START + "abc" + SEARCH_FONT_END yields an HTML fragment that colours "abc". All
 * members are static and the class cannot be instantiated.
 */
package com.oblalio.floatwindow.until;

/**
 * 常量类
 */
public final class Constants {

    /**
     * 悬浮窗初始x坐标
     */
    public static final int    FLOAT_INIT_X  = 20;

    /**
     * 悬浮窗初始y坐标
     */
    public static final int    FLOAT_INIT_Y  = 150;

    /**
     * 悬浮窗边距
     */
    public static final int    FLOAT_DISTANCE     = 20;

    /**
     * 资讯ID
     */
    public static final String KEY_NEW_ID    = "com.oblalio.floatwindow.NEW_ID";

    /**
     * 策略类型
     */
    public static final String KEY_STRATEGY_TYPE    = "com.oblalio.floatwindow.STRATEGY_TYPE";
    
    /**
     * 策略类型子类型
     */
    public static final String KEY_STRATEGY_SUB_TYPE    = "com.oblalio.floatwindow.STRATEGY_SUB_TYPE";

    /**
     * 贴子的标题
     */
    public static final String KEY_TOPIC_TITLE    = "com.oblalio.floatwindow.TOPIC_TITLE";

    /**
     * 贴子的类型
     */
    public static final String KEY_TOPIC_TYPE    = "com.oblalio.floatwindow.TOPIC_TYPE";

    /**
     * 贴子的UUID
     */
    public static final String KEY_TOPIC_UUID    = "com.oblalio.floatwindow.TOPIC_UUID";

    /**
     * 礼包Id
     */
    public static final String KEY_GIFT_ID   = "com.oblalio.floatwindow.GIFT_ID";

    /**
     * 悬浮窗返回APP时的坐标
     */
    public static final String KEY_RECORDPOSITION    = "come.weme.floatwindow.RECORDPOSITION";

    /**
     * 选中首页显示内容
     */
    public static final String KEY_HOME_SELECTION   = "com.oblalio.floatwindow.home.NewFloatActivity.KEY_HOME_SELECTION";

    /**
     * 频道的名称
     */
    public static final String KEY_CHANNEL  = "com.oblalio.floatwindow.CHANNEL";

    /**
     * 频道的Id
     */
    public static final String KEY_CHANNEL_ID  = "com.oblalio.floatwindow.CHANNEL_ID";

    /**
     * 跳转到频道时的操作
     */
    public static final String KEY_CHANNEL_STATUE = "com.oblalio.floatwindow.CHANNEL_STATUE";
    
    
    /**
     * 跳转到群聊的来自activity 
     */
    public static final String KEY_CHAT_GROUP = "com.oblalio.floatwindow.CHAT_GROUP";
    
    
    /**
     * 搜索类型
     */
    public static final String KEY_SEARCH_TYPE = "com.oblalio.floatwindow.KEY_SEARCH_TYPE";
    
    
    /**
     * 搜索关键字
     */
    public static final String KEY_SEARCH_KEYWORD = "com.oblalio.floatwindow.KEY_SEARCH_KEYWORD";
    
    /**
     * 搜索实体
     */
    public static final String KEY_SEARCH_BEAN = "com.oblalio.floatwindow.KEY_SEARCH_BEAN";
    
    
    /**
     * 登录后执行的操作
     */
    public static final String KEY_LOGIN_OPERATION = "com.oblalio.floatwindow.KEY_LOGIN_OPERATION";
    
    
    /**
     * 申请登陆界面
     */
    public static final int    REQUEST_LOGIN   = 1;
    
    
    
    
    
    /**
     * 搜索结果关键字开始符
     */
    public static final String SEARCH_FONT_START  = "<font color='#2dbe60'>";
    
    /**
     * 搜索结果关键字结束符
     */
    public static final String SEARCH_FONT_END  = "</font>";
    
    
    
    /**
     * 服务器ID
     */
    public static final String KEY_SERVER_ID = "com.oblalio.floatwindow.SERVER_ID";
    
    
    
    /**
     * 登录后执行操作的常量定义
     */

    public static final int OPERATION_NONE = -1;
    
    /**
     * These operation codes pair with KEY_LOGIN_OPERATION, and OPERATION_NONE is the only negative
     * one.
     */
    public static final int OPERATION_CHAT = 1;
    
    
    
    /**
     * 场景跳转的动态类型
     */
    public static final class GotoType {
        
        /**
         * Jump types are strings, not ints, so a received value must be compared with equals; the
         * codes are not consecutive.
         */
        public static final String TOPIC_DETAIL = "2";

        public static final String H5 = "3";
        
        /**
         * STRATEGY, GIFT and NEWS (11 to 13) are distinct from their detail counterparts
         * STRATEGY_DETAIL, GIFT_DETAIL and NEWS_DETAIL (17 to 19).
         */
        public static final String STRATEGY = "11";
        
        public static final String GIFT = "12";
        
        public static final String NEWS = "13";
        
        public static final String REWARD_DETAIL  = "5";
        
        /**
         * SIGN_IN and GROUP_CHAT use negative codes, which keeps them apart from all the positive
         * codes in this class.
         */
        public static final String SIGN_IN  = "-1";
        
        /**
         * 群聊
         */
        public static final String GROUP_CHAT  = "-2";
        
        /**
         * 攻略详情
         */
        public static final String STRATEGY_DETAIL = "17";
        
        /**
         * 礼包详情
         */
        public static final String GIFT_DETAIL = "18";
        
        
        /**
         * 资讯详情
         */
        public static final String NEWS_DETAIL = "19";
    } 
    
    
    /**
     * 首次进入显示悬浮窗
     */
    public static final String KEY_FIRST_HIDDEN_SHOW = "com.oblalio.floatwindow.first_hidden_show";
    
    
    
    /**
     * The private constructor blocks instantiation.
     */
    private Constants() {
        // do nothing
    }
    
    
    
    
    
    
    
}
