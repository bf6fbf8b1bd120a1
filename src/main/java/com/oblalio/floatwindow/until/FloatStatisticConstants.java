/*
 * Holds the string event codes the floating window reports to statistics, grouped by screen into
 * nested classes that hold nothing but constants. Each group draws from its own block of codes:
 * chat uses 95xx, topic detail 93xx, gift 92xx, and home, floating home and login share 90xx. Home
 * leaves 9004, 9005, 9014 and 9015 unused, and those values sit in FloatLogin and FloatHome.
 */
package com.oblalio.floatwindow.until;

/**
 * 功能: 统计时用到的常量
 */
public final class FloatStatisticConstants {

    /**
     * 聊天统计常量
     */
    public final class Chat {
        /**
         * 悬浮窗聊天
         */
        public static final String PAGE_ID = "9500";
        /**
         * 点击文本或者图片聊天消息中的链接：text
         */
        public static final String OPEN_LINK = "9501";
        /**
         * 发送文本语音消息：0
         */
        public static final String SEND_AUDIO = "9502";
        /**
         * 发送文本消息：0
         */
        public static final String SEND_TEXT = "9503";
        /**
         * 删除消息
         */
        public static final String DEL_MESSAGE = "9504";
        /**
         * 禁言用户
         */
        public static final String FORBID = "9505";
        /**
         * 取消禁言用户
         */
        public static final String UN_FORBID = "9506";
        /**
         * 悬浮窗登录（如果不在登录状态，发消息、声音消息、输入办法、)
         */
        public static final String CHAT_LOGIN = "9507";

    }

    /**
     * Topic-detail event codes in the 93xx block. These are inner, not static, classes, but the
     * fields are compile-time String constants, so callers read them as
     * FloatStatisticConstants.TopicDetail.PAGE_ID with no instance.
     */
    public final class TopicDetail {
        /**
         * 论坛帖子（在论坛列表点击帖子进入帖子详情算一次）
         */
        public static final String PAGE_ID = "9300";

        /**
         * 点赞  ：被赞的用户ID:text
         */
        public static final String PARISE = "9301";

        /**
         * 点击话题：话题ID：text
         */
        public static final String TO_HOME = "9302";
        /**
         * 返回列表：帖子：参数0
         */
        public static final String TO_BACK = "9303";
        /**
         * 下一帖：被赞的用户ID:text
         */
        public static final String TO_NEXT = "9305";
        /**
         * 上一帖帖：被赞的用户ID:text
         */
        public static final String TO_PRE = "9304";
    }

    /**
     * 主页统计
     */
    public final class Home {
        /**
         * Page code for the home screen; FloatHome.PAGE holds the same value, so events filed
         * under either class carry one page code.
         */
        public static final String PAGE_ID = "9000";
        /**
         * 签到：参数0
         */
        public static final String SIGN_IN = "9001";
        /**
         * 点击搜索：参数0
         */
        public static final String SEARCH = "9002";
        /**
         * 选项卡刷新：text
         */
        public static final String REFRESH = "9003";
        /**
         * 攻略：参数0
         */
        public static final String STRATEGY = "9006";
        /**
         * 点击资讯：参数0
         */
        public static final String NEWS = "9007";
        /**
         * 点击资讯详情：session_id
         */
        public static final String NEWS_DETAIL = "9011";
        /**
         * 点击礼包：参数0
         */
        public static final String GIFT = "9008";
        /**
         * 点击其他：参数0
         */
        public static final String OTHER = "9009";
        /**
         * 点击攻略详情：app_id
         */
        public static final String STRATEGY_DETAIL = "9010";
        /**
         * 点击选项卡(包括圈子大厅)：textT
         */
        public static final String SESSIOIN_TAB = "9012";
        /**
         * 点击搜索关键子：keyword
         */
        public static final String SHEARCH_KEYWORD = "9013";
    }

    /**
     * 悬浮窗礼包
     */
    public static class FloatGift {
        /**
         * Page code for the gift screen; the events below carry the app id as their parameter.
         */
        public static final String PAGE = "9200";
        /**
         * 进入礼包详情，参数App_id
         */
        public static final String ENTER_GIFT_DETAIL = "9201";
        /**
         * 领取礼包，参数App_id
         */
        public static final String GET_GIFT = "9202";
        /**
         * 复制礼包，参数App_id
         */
        public static final String COPY = "9203";
    }

    /**
     * Ad-click events for the home page, with codes 9014 and 9015 that Home skips.
     */
    public static class FloatHome {
        /**
         * Same value as Home.PAGE_ID.
         */
        public static final String PAGE = "9000";
        /**
         * 点击顶部广告
         */
        public static final String CLICK_TOP_AD = "9015";
        /**
         * 点击底部广告
         */
        public static final String CLICK_BOTTOM_AD = "9014";
    }

    /**
     * Login events with no page code of their own; 9004 and 9005 fill the gap in Home's codes.
     */
    public static class FloatLogin {
        /**
         * 登录成功
         */
        public static final String SUCCESS = "9004";

        /**
         * 忘记密码
         */
        public static final String FORGET_PASSWORD = "9005";
    }
}
