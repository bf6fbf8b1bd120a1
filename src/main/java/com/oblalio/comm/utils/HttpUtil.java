/*
 * Builds request URLs for a single dispatch endpoint. Each call is named by two integers, a
 * v_class group and a v_cmd command, both held as the constants below. The two-argument makeURLS
 * produces the base URL, and the map overload adds extra query parameters after it. The constants
 * are plain numbers, and the URL always carries them as decimal text even where the source writes
 * them in hex. The remaining helpers ask c_helper whether the network is available, show a
 * WemeDialogs toast with the comm_error_no_network string when it is not, and test whether text
 * starts with an http or https scheme. Every member is static and the class holds no changing
 * state.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Function功能： http请求工具类 </p>
 */
public class HttpUtil {

    /**
     * makeURLS places this name directly after AppDefine.HTTPS_URL_DNS_EX, and the query string
     * begins with "?" right after it.
     */
    private static final String HTTP_DISPATCH = "dispatch.php";

    /**
     * Class constants like this one go into the v_class query parameter, while the VCMD and VCM
     * constants go into v_cmd.
     */
    public static final int HTTP_VCLASS_0 = 0x00;
    /**
     * Hex literals here and in many groups below equal the decimal suffix of their names; for
     * example, 0xc8 is 200. Because makeURLS formats with String.valueOf, this constant appears in
     * a URL as v_class=200.
     */
    public static final int HTTP_VCLASS_200 = 0xc8;
    /**注册相关*/
    public static final int HTTP_VCMD_UPDATE_SINGLE_16 = 0x10;
    public static final int HTTP_VCMD_UPDATE_HEAD_URL_90 = 0x5a;
    public static final int HTTP_VCMD_UPDATE_NAME_15 = 0x0f;
    public static final int HTTP_VCMD_UPDATE_USER_BG_129 = 0x81;
    public static final int HTTP_VCMD__CODE_UPLOAD_PICS_202 = 0xca;//上传图片的新接口
    public static final int HTTP_VCMD_GET_EMOJI_URL_204 = 0xcc;
    /**
     * 0x384 is 900, the same value as HTTP_VCLASS_900 below. A class and a command can share a
     * number because makeURLS sends them in separate parameters.
     */
    public static final int HTTP_VCM_GET_RANDOM_NICKNAME_900 = 0x384; //获取随机昵称和头像
    public static final int HTTP_VCM_NICKNAME_CHECK_REPEAT_901 = 0x385; //设置或修改昵称

    public static final int HTTP_VCM_GET_WECHAT_REGISTER_SMS_CODE_904 = 0x388; //注册获取微信短信验证码
    public static final int HTTP_VCM_SUBMMIT_WECHAT_NEW_OPENID_AND_LOGIN_905 = 0x389; //微信注册提交新的openid

    public static final int HTTP_VCM_WECHAT_LOGIN_902 = 0x386;
    public static final int HTTP_VCM_WECHAT_REGISTER_903 = 0x387;
    /**
     * 0x320, or 800, is also the value of HTTP_VCM_REPORT_DATA_800 on the next line. The two are
     * told apart only by which makeURLS argument receives them.
     */
    public static final int HTTP_VCLASS_800 = 0x320;
    /**用户数据搜集*/
    public static final int HTTP_VCM_REPORT_DATA_800 = 0x320;//上报数据
    public static final int HTTP_VCM_UPLOAD_LOG_801 = 0x321;//上报错误日志数据
    public static final int HTTP_VCM_UPLOAD_PERMISSION_802 = 0x322;//上报Android权限
    public static final int HTTP_VCM_REPORT_NEW_DATA_803 = 0x323;//上报新数据
    public static final int HTTP_VCM_UPLOAD_CRASH_804 = 0x324;//上报崩溃日志
    /**
     * 0x325 is 805, continuing the run from 800 even though the name has no numeric suffix.
     */
    public static final int HTTP_VCM_USER_ACTIVE = 0x325;  //活跃用户上报
    public static final int HTTP_VCLASS_900 = 0x384;
    public static final int HTTP_VCM_REPORT_GAME_ACTIVE_808 = 0x328;  //游戏活跃上报
    public static final int HTTP_VCLASS_1000 = 0x3e8;
    /**
     * Commands from here up to 1134 are written in hex; for example, 0x451 is 1105 and 0x46e is
     * 1134.
     */
    public static final int HTTP_VCLASS_1100 = 0x44c;
    public static final int HTTP_VCMD_SCAN_CHANNEL_HISTORY_1105 = 0x451;//历史课程数据
    public static final int HTTP_VCMD_SCAN_GET_BANNER_1106 = 0x452;//扫一扫相关Banner
    public static final int HTTP_VCMD_SCAN_GET_CHANNELBEAN_1107 = 0x453;

    public static final int HTTP_VCMD_COMMIT_PAGE_NAME_1110 = 0x456;  //浮窗页面名称提交
    public static final  int HTTP_VCMD_FLOAT_WINDOW_NAME_1111    = 0x457;  //浮窗名称获取
    /**
     * 1111 and 1112 carry the same description but are distinct values, so callers choose between
     * them by number.
     */
    public static final  int HTTP_VCMD_FLOAT_WINDOW_NAME_1112= 0x458;  //浮窗名称获取

    public static final int HTTP_VCMD_GET_APPGUID_INFO_1114 = 0x45a;  //获取引导信息
    public static final int HTTP_VCMD_CLOSE_APPGUID_INFO_1115 = 0x45b;  //关闭引导

    public static final int HTTP_VCMD_REPOR_MESSAGE_1116 = 0x45c;  //上报用户错误或敏感信息
    public static final int HTTP_VCMD_DELETE_MESSAGE_1117 = 0x45d; //删除用户错误或敏感信息 仅运营权限

    public static final int HTTP_VCMD_GET_SYN_OFFLINE_EXP_1122 = 0x462;
    public static final int HTTP_VCM_GET_SOCKET_DNS_1121 = 0x461;

    public static final int HTTP_VCMD_ALL_GAME_MY_AND_HOT_GATE_GROUP_INFO = 0x46a;  //获取非登录状态下首页右上角显示列表
    public static final int HTTP_VCMD_GET_FLOAT_TWO_INFO_1131 = 0x46b;  //获取浮窗二级信息

    public static final int HTTP_VCMD_GET_INVITE_CODE_SWITCH_1132 = 0x46c;  //获取邀请码开关
    public static final int HTTP_VCMD_GET_BW_INFO_1133 = 0x46d;  //获取首页上方bw信息
    public static final int HTTP_VCMD_GET_FIRST_START_APP_INFO_1134 = 0x46e;  //第一次启动app信息
    
    public static final int HTTP_VCLASS_1200 = 0x4b0;
    public static final int HTTP_VCMD_SEND_MSG_1200 = 0x4b0;//发帖
    public static final int HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201 = 0x4b1;//获取帖子列表
    public static final int HTTP_VCMD_ADD_SCAN_NUMS_1202 = 0x4b2;//帖子扫描数
    public static final int HTTP_VCMD_ADD_LOVE_NUMS_1203 = 0x4b3;//点赞
    public static final int HTTP_VCMD_ADD_CHANNEL_1204 = 0x4b4;//关注别人
    public static final int HTTP_VCMD_DELETE_CHANNEL_1205 = 0x4b5;//取消关注
    public static final int HTTP_VCMD_REDUCE_LOVE_NUMS_1206 = 0x4b6;//取消点赞
    public static final int HTTP_VCMD_GET_LOVE_CHANNEL = 0x4b7;//获取喜欢的频道
    public static final int HTTP_VCMD_ADD_CHANNEL_1208  = 0x4b8;//关注游戏群
    public static final int HTTP_VCMD_GET_TOPIC_CHANNEL  = 0x4b9;  //获取话题
    public static final int HTTP_VCMD_SEND_AT_MSG_1210  = 0x4ba;  //发送@消息
    public static final int HTTP_VCMD_GET_MSG_SLR_NUMS_1212  = 0x4bc;  //获取点赞和回复数
    public static final int HTTP_VCMD_GET_GREAT_POSTLIST_1214 = 0x4be;  //获取精品贴列表

    public static final int HTTP_VCMD_SEND_QA_MAIN_MSG_1217 = 0x4c1;//qa 发主贴的接口

    public static final int HTTP_VCMD_GET_H5VIDEO_URL_1218 = 0x4c2;//获取H5链接视频

    public static final int HTTP_VCMD_GET_DAYLY_REWARD_COINS_1219  = 0x4c3;//ASO领取金币
  public static final int HTTP_VCMD_ADD_ZAN_NUMS_1220  = 0x4c4;//ASO 添加赞
	public static final int HTTP_VCMD_REDUCE_ZAN_NUMS_1221  = 0x4c5;//ASO 减少赞
    public static final int HTTP_VCMD_ADD_REPLY_ZAN_NUMS_1222  = 0x4c6;//ASO 增加回贴赞
    public static final int HTTP_VCMD_REDUCE_REPLY_ZAN_NUMS_1223  = 0x4c7;//ASO 回贴赞减少赞
    public static final int HTTP_VCMD_ADD_REPLY_LOVE_NUMS_1224  = 0x4c8;//ASO 回贴妹子添加赞
    public static final int HTTP_VCMD_REDUCE_REPLY_LOVE_NUMS_1225  = 0x4c9;//ASO  回贴妹子减少赞
    public static final int HTTP_VCMD_GET_MAIN_TOPIC_1228 = 0x4cc;//获取主贴



    /**
     * This is declared after 1228 but its value is 0x4cb, which is 1227. Declaration order does
     * not follow numeric order, so look values up by name.
     */
    public static final int HTTP_VCMD_GET_REPLYS_1227 = 0x4cb;//获取回帖
    public static final int HTTP_VCMD_GET_SINGLE_MSG_BY_MSG_UUDI_1230 = 0x4ce;//通过UUID获得主贴
    public static final int HTTP_VCMD_GET_REPLY_MSG_BY_PAGE_1231 = 0x4cf;//获取分页帖子
    public static final int HTTP_VCMD_GET_SINGLE_REPLY_MSG_1232 = 0x4d0;//获取单楼详情
    public static final int HTTP_VCMD_GET_REPLY_MAIN_MSGS_1233 = 0x4d1;//根据回帖UUID数组，获取回帖主贴
    public static final int HTTP_VCMD_GET_TOPIC_REWARD_1234 = 0x4d2;//话题悬赏详情
    public static final int HTTP_VCMD_GET_REPLY_SOLVE_MSG_1235 = 0x4d3;//获取回帖的解决贴
    public static final int HTTP_VCMD_GET_COLLECT_INFO_1236 = 0x4d4;//获取收藏详情


    /**
     * In this group the class is written in decimal while its commands stay in hex: 0x578 is 1400
     * and 0x580 is 1408.
     */
    public static final int HTTP_VCLASS_1400 = 1400;
    public static final int HTTP_VCMD_GET_COLLECT_STATUE_STRATEGY_1400 = 0x578;//获取收藏攻略信息
    public static final int HTTP_VCMD_COLLECT_STRATEGY_1401 = 0x579;//收藏攻略
    public static final int HTTP_VCMD_CANNEL_COLLECT_STRATEGY_1402 = 0x57A;//取消收藏攻略
    public static final int HTTP_VCMD_UPDATE_COLLECT_STRATEGY_1403 = 0x57B;//修改收藏攻略
    public static final int HTTP_VCMD_ERROR_STRATEGY_1404 = 0x57C;//打攻略错误日志
    public static final int HTTP_VCMD_GET_STRATEGY_COUNT_1405 = 0x57D;
    public static final int HTTP_VCMD_GET_STRATEGY_INFO_1406 = 0x57E;//获取攻略详情
    public static final int HTTP_VCMD_GET_STRATEGY_TYPES_1407 = 0x57F;//根据gameid获取所有攻略信息
    public static final int HTTP_VCMD_GET_STRATEGY_ITEMS_1408 = 0x580;//根据攻略buiid获取攻略详情


    /**
     * From here on, most groups use plain decimal, and the class often equals its first command,
     * as 1500 does here.
     */
    public static final int HTTP_VCLASS_1500 = 1500;//通讯相关接口
    public static final int HTTP_VCMD_GET_CHAT_GROUP_INFO_1500 = 1500;//通过UID 获取通讯相关信息的接口
    public static final int HTTP_VCMD_CHAT_SHIELD_USER_1502 = 1502;//屏蔽用户
    public static final int HTTP_VCMD_CHAT_REMOVE_SHIELD_USER_1503 = 1503;//用户取消屏蔽
    public static final int HTTP_VCMD_DELETE_SESSION_1505 = 1505;//数据清零
    public static final int HTTP_VCMD_PULL_RECENT_SESSION_1506 = 1506;//拉去最近回话列表
    public static final int HTTP_VCMD_GET_QA_CHAT_GROUP_INFO_1507 = 1507;//提问房间详情
    public static final int HTTP_VCMD_GET_QA_CHAT_BUTTON_STATUS_1508 = 1508;//进房间获取有关全民答妹头像点击触发的前5个接口大红布提示
    public static final int HTTP_VCMD_SEND_QA_OPERATE_TO_SERVER_1509 = 1509;//全民答妹操作类型统一发送接口
    public static final int HTTP_VCMD_GET_QA_CHAT_GROUP_INFO_BY_GROUP_ID_1510 = 1510;//通过groupid拉去房间信息
    public static final int HTTP_VCMD_CLEAR_RECENT_SESSION_1512 = 1512;//清除最近回话列表
    public static final int HTTP_VCMD_FLOAT_JOIN_CHAT_GROUP = 1513;  //浮窗进群
    public static final int HTTP_VCLASS_1600 = 1600;
    public static final int HTTP_VCMD_GET_QA_CHAT_MSG_LIST_1601 = 1601;//获取最近150条聊天信息
    public static final int HTTP_VCMD_GET_HI_CHAT_MSG_LIST_1603 = 1603;//获取HI消息
    public static final int HTTP_VCMD_SEND_CHAT_MSG_1600 = 1600;//聊天发所有消息的接口
    public static final int HTTP_VCMD_GET_CHAT_SOCKET_INFO_1602 = 1602;//登录聊天服务器的socket ip
    public static final int HTTP_VCLASS_1700 = 1700;
    public static final int HTTP_VCMD_GET_QAUNSOLVEDDATA_1700 = 1700;//获取未解决问题列表
    public static final int HTTP_VCMD_GET_QASOLVEDDATA_1701 = 1701;//获取已解决问题列表
    public static final int HTTP_VCMD_GET_QANUMBERGOLD_INFO_1704 = 1704;//问答页金币套图规则描述和回答题目章数
    
    
    /**
     * This is the same value as HTTP_VCLASS_2700, declared further down.
     */
    public static final int HTTP_HOME_PAGE_CONFIGURATION = 2700; //首页配置信息
    public static final int HTTP_VCMD_GET_HOME_PAGE_MSG_INFO_2701 = 2701; //首页消息信息
    public static final int HTTP_VCMD_GET_HOME_PAGE_GOLD_INFO_2702 = 2702; //首页金币信息
    /**
     * 1800 serves as both this class and HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1800. The commands 1810
     * to 1814 reuse the descriptions of 1801 to 1803 but are separate values.
     */
    public static final int HTTP_VCLASS_1800 = 1800;   //服务器通知列表
    public static final int HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1800 = 1800;  //拉取服务器通知列表
    public static final int HTTP_VCMD_PULL_SERVER_NOTIFICATION_1801 = 1801;        //拉取消息通知列表
    public static final int HTTP_VCM_PULL_NOTIFY_READ_1802         =  1802;   //  服务器提醒已读
    public static final int HTTP_VCM_PULL_NOTIFY_DEL_1803         =      1803;//服务器提醒删除单项
    public static final int HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1810 = 1810;  //拉取消息通知列表
    public static final int HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1812 = 1812;  //拉取消息通知列表
    public static final int HTTP_VCM_PULL_NOTIFY_READ_1813         =  1813;   //  服务器提醒已读
    public static final int HTTP_VCM_PULL_NOTIFY_DEL_1814         =      1814;//服务器提醒删除单项

    /**
     * These values fall in the 2400 range, whose class constant is declared further down with the
     * group-activity block.
     */
    public static final int HTTP_VCMD_ADD_GAME_RELATION_2401       =   2401;//关联
    public static final int HTTP_VCMD_UPDATE_GAME_RELATION_2402      = 2402;//修改关联
    public static final int HTTP_VCMD_DELETE_GAME_RELATION_2403      = 2403;//删除关联
    public static final int HTTP_VCMD_GET_GAME_RELATION_LIST_2404  = 2404;//获得所有关联
    public static final int HTTP_VCMD_GET_BINDGMA_RULE_2405         = 2405;  //绑定游戏账号规则


    public static final int HTTP_VCLASS_2800 = 2800;
    public static final int HTTP_VCMD_DEL_TOPIC_2800 = 2800; //删除话题
    public static final int HTTP_VCMD_STICKYIZE_TOPIC_2801              = 2801;  //置顶话题
    public static final int HTTP_VCMD_CONFIN_TOPIC_2802 = 2802; //话题加精
    public static final int HTTP_VCMD_REWARD_TOPIC_2803 = 2803; //话题打赏
    public static final int HTTP_VCMD_CANCEL_STICKYIZE_TOPIC_2805              = 2805;  //取消置顶话题
    public static final int HTTP_VCMD_CANCEL_CONFIN_TOPIC_2806 = 2806; //取消话题加精
    /**
     * 2600 equals HTTP_VCLASS_2600, declared later, even though this constant sits among the 2800
     * commands.
     */
    public static final int HTTP_VCMD_GET_HOT_MESSAGE_2600 = 2600;//获取热门话题面接口

    public static final int HTTP_VCLASS_2500 = 2500;
    public static final int HTTP_VCMD_GET_QUESTION_CHAT_GROUP_INFO_2500 = 2500;//提问房间详情
    public static final int HTTP_VCMD_GET_QUESTION_CHAT_STATUS_2501 = 2501;//提问房间状态

    /**
     * Commands 2005 and 2008 follow directly, but most of the range from 2000 to 2016 is declared
     * after the 2100 and 2200 groups.
     */
    public static final int HTTP_VCLASS_2000 = 2000;//接口服务接收转发的接口


    public static final int HTTP_CONFIG_ANSWER_SETTING_2005 = 2005; //问答配置相关信息
    public static final int HTTP_ANSWER_STATS_2008 = 2008; //各类问题的统计（发帖回帖下载 分享 点赞）
    /**
     * By value, 2208, 2201 and 2210 belong to the 2200 range, even though they are declared next
     * to the 2000 commands.
     */
    public static final int HTTP_QUERY_SIGNIN_STATUS = 2208; //签到状态查询
    public static final int HTTP_GET_MY_TASKS = 2201;  //可获得的游戏次数查询
    public static final int HTTP_QUERY_MEDAL_DES_INFOS = 2210; //补签卡勋章查询

    public static final int HTTP_VCLASS_2100 = 2100;//用户关注相关接口
    public static final int HTTP_VCMD_RELATION_ADD_ATTENT = 2100;
    public static final int HTTP_VCMD_RELATION_DEL_ATTENT = 2101;
    public static final int HTTP_VCMD_RELATION_GET_ATTENT_USERS = 2102;
    public static final int HTTP_VCMD_RELATION_GET_FANS = 2103;
    public static final int HTTP_VCMD_REMOVE_FANS = 2104;

    public static final int HTTP_VCLASS_2200 = 2200;//新的签到功能
    public static final int HTTP_VCMD_SIGNATURE_2200 = 2200;        //涂鸦签名
    public static final int HTTP_VCMD_SHARE_WORK_2202 = 2202;  //签到发给作品到广场

    public static final int HTTP_VCMD_TASK_DESC_INFO_2209 = 2209; //任务描述
    
    public static final int HTTP_VCM_GET_INPUT_INFO_2000 = 2000;//获取答题秘籍
    public static final int HTTP_VCM_GET_CHOOSE_GAME_INFO_2001 = 2001;//提交给技能查询高校
    public static final int HTTP_VCM_PLAYER_ASK_QUESTION_2002 = 2002;//提问接口
    public static final int HTTP_VCM_MAPPING_MANITO_2003 = 2003;//客服接口
    public static final int HTTP_VCM_GET_CHOOSE_GAME_INFO_2004 = 2004;//提问时多次查询极速攻略
    public static final int HTTP_VCM_GET_USER_QA_INFO_2006 = 2006;//查询用户相关问答信息接口
    public static final int HTTP_VCM_GET_REVIEW_REWARD_DES = 2007;//回答后的奖励信息描述
    public static final int HTTP_VCM_GET_ANSWER_LIST_BY_UUID_2010  = 2010;//根据UUID拉取话题详情
    public static final int HTTP_VCM_REVIEW  = 2009;//点评答案
    public static final int HTTP_VCM_REPORT_QUESTION_2011  = 2011;//用户举报题目
    public static final int HTTP_VCM_GET_SINGLE_QUESTION_AND_ANSWER_2012  = 2012;//用户通过主贴id查询自己的提问详细信息
    public static final int HTTP_VCM_HANDLE_ANSWER_2013  = 2013;//用户操作答案
    public static final int HTTP_VCM_REPORT_ANSWER_2014  = 2014;//用户回答不争取后的操作接口
	public static final int HTTP_VCM_GET_USER_QUESTION_LIST_2015  = 2015;//用户查询自己的提问
    public static final int HTTP_VCM_ASYN_ORDER_STATE_2016  = 2016;//同步补单状态
    
    /**
     * This login and account block mixes hex and decimal literals; for example, 0x72 is 114, next
     * to a plain 132 below. Only the value matters to makeURLS.
     */
    public static final int HTTP_VCMD_OAUTH_SWITCHS_114 = 0x72;
    public static final int HTTP_VCMD_OAUTH_LOGIN_117 = 0x75;
    public static final int HTTP_VCMD_GET_USER_INFOS_118 = 0x76;
    public static final int HTTP_VCMD_SMS_VERIFY_CODE_111 = 0x6f;
    public static final int HTTP_VCMD_LOGIN_MAIN_115 = 0x73;
    public static final int HTTP_VCMD_REGISTERE_112 = 0x70;
    public static final int HTTP_VCMD_UPDATE_CHECK_VERSION_56 = 0x38;
    public static final int HTTP_VCMD_MODIFY_PASSWORD_120 = 0x78;
    public static final int HTTP_VCMD_SMS_VERIFY_CODE2_121 = 0x79;
    public static final int HTTP_VCMD_OAUTH_REGISTER_122 = 0x7a;
    public static final int HTTP_VCMD_GET_ONE_USER_INFO_130 = 0x82;
    public static final int HTTP_VCMD_REBANGING_PHONE_131 = 0x83;
    public static final int HTTP_VCMD_REMOVE_BANDING_132 = 132;
    public static final int HTTP_VCMD_CHECK_OFF_LINE_MSG_125 = 125;
    public static final int HTTP_VCMD_CHECK_BLACKLIST_USER_126 = 126;
    public static final int HTTP_VCMD_GET_USER_BANNED_CHANNELS_127 = 127;//个人封号
    public static final int HTTP_VCMD_REPORT_USRE_128 = 128;
    public static final int HTTP_VCMD_GET_USER_GOLD_WORK_124 = 124;
    public static final int HTTP_VCMD_UPDATE_FEEDBACK_40 = 0x28;
    public static final int HTTP_VCMD_UPDATE_EXIST_42 = 0x2a;
    public static final int HTTP_VCMD_UPDATE_SEX_52 = 0x34;
    public static final int HTTP_VCMD_GET_SPLASH_URL_107 = 107;
    public static final int HTTP_VCMD_GET_SERVER_TIME_105 = 105;

    /***群活动相关*/
    public static final int HTTP_VCLASS_2400 = 2400;
    public static final int HTTP_VCLASS_2600 = 2600; //热门话题命令
    public static final int HTTP_VCLASS_2700 = 2700;
    public static final int HTTP_VCLASS_3100 = 3100;
    public static final int HTTP_VCMD_GROUP_NEWS = 3100;  //掌门发助手
    public static final int HTTP_VCMD_HELPER_FEED_3101 = 3101;  //助手反馈
    public static final int HTTP_VCLASS_3200 = 3200;
    public static final int HTTP_VCMD_GET_GIFTS_3201 = 3201;  //游戏中心获取配置
    public static final int HTTP_VCMD_GET_GROUP_GIFT_3202 = 3202;  //获取群组礼包
    public static final int HTTP_VCMD_GET_GIFT_INFOS_3203 = 3203;  //获取礼包信息
    public static final int HTTP_VCMD_RESET_GROUP_TAB_DOTS = 3204;  //重置未发新圈子未读信息
    public static final int HTTP_VCLASS_3300 = 3300;
    public static final int HTTP_VCMD_FLOAT_GIFT_3301 = 3301;            //浮窗获取礼包
    /**
     * 3300 is also the value of HTTP_VCLASS_3300, two lines above.
     */
    public static final int HTTP_VCMD_FLOAT_MENU_3300 = 3300;      //浮窗菜单 未登录
    public static final int HTTP_VCM_FLOAT_SEACRCH_3004 = 3004;         //搜索弹出层
    public static final int HTTP_VCMD_FLOAT_SENSITIVE_WORDS_3303 = 3303;            //浮窗敏感词
    public static final int HTTP_VCMD_FORBID_USER_3305 = 3305;  //禁言用户
    public static final int HTTP_VCMD_UN_FORBID_USER_3306 = 3306;  //解除禁言
    public static final int HTTP_VCMD_DEL_CHAT_MESSAGE_3307 = 3307;  //删除聊天消息
    public static final int HTTP_VCLASS_3000 = 3000;
    public static final int HTTP_VCM_SEACRCH_3001 = 3001;
    public static final int HTTP_VCM_SEACRCH_3002 = 3002;
    public static final int HTTP_VCM_SEACRCH_3005 = 3005;


    public static final int HTTP_VCMD_HOME_GAME_DATA_3503   = 3503;
    public static final int HTTP_VCMD_GET_SINGLE_GAME_INFO_3508 = 3508; //单个游戏信息
    public static final int HTTP_VCMD_HOME_GAME_BEANNER_3507    =   3507;  //首页banner
    public static final int HTTP_VCMD_REPORT_DOWNLOAD_ACTION_3501   =  3501;    //下载动作
    public static final int HTTP_VCMD_CLICK_TOP_AD = 3308;
    public static final int HTTP_VCMD_REPORT_DOWNLOAD_COMPLETED_ACTION_3504 = 3504; //下载完成动作
    public static final int HTTP_VCLASS_3500                         =  3500;
    /**
     * The value and its semicolon are split across two lines, but this is one declaration, equal
     * to HTTP_VCLASS_3500.
     */
    public static final int HTTP_VCMD_GET_SERVER_GAME_DETAIL_3500    =   3500
            ;    //服务器单个游戏信息
    public static final int HTTP_VCMD_GET_GAME_CATEGORY_LIST_3509 = 3509; //游戏分类列表
    public static final int HTTP_VCMD_GET_GAME_LIST_BY_CATEGORY_LIST_3510 = 3510; //按分类获取游戏列表
    public static final int HTTP_VCMD_GET_AD_GAME_LIST_IN_DOWNLOAD_PAGE_3511 = 3511; //推荐页面

    public static final int HTTP_VCLASS_3400 = 3400;
    public static final int HTTP_VCMD_GET_NEW_HOT_DATA_3404   =           3404;  //最新最热
    public static final int HTTP_VCMD_GET_LOCAL_GAME_DATA_3405 = 3405;  //本地游戏数据
    /**
     * 3400 equals HTTP_VCLASS_3400, so this class shares its number with one of its commands.
     */
    public static final int HTTP_VCMD_GET_RECOMMEND_DATA_3400 = 3400;
    public static final int HTTP_VCMD_GET_NEW_GAME_LIST_DATA_3402   = 3402;

    /**
     * Appends the map entries after the base URL and the extra "&" from the return line. HashMap
     * iteration order is unspecified, so the order of parameters in the result can change from one
     * map to another.
     */
    public static String makeURLS(int v_class, int v_cmd, HashMap<String, Object> datas) {
        StringBuilder args = new StringBuilder();
        if (null != datas) {
            for (Map.Entry<String, Object> entry : datas.entrySet()) {
                // Each value must be non-null because toString() is called on it. Keys and values
                // are appended as raw text with no encoding, and every pair, the last included,
                // ends in "&".
                args.append(entry.getKey() + "=" + entry.getValue().toString() + "&");
            }
        }
        // Example: v_class 1200, v_cmd 0x4b1 and the map {page=2} give a URL ending
        // "?v_class=1200&v_cmd=1201&page=2&". A null or empty map gives one ending "&v_cmd=1201&",
        // so the result always closes with "&".
        return makeURLS(v_class, v_cmd) + "&" + args.toString();
    }

    public static String makeURLS(int v_class, int v_cmd) {
        // The prefix and "dispatch.php" are joined with no separator, so any slash must already
        // end the prefix. String.valueOf prints decimal, so HTTP_VCLASS_200 with
        // HTTP_VCMD_GET_EMOJI_URL_204 yields "dispatch.php?v_class=200&v_cmd=204".
        return AppDefine.HTTPS_URL_DNS_EX + HTTP_DISPATCH + "?v_class=" + String.valueOf(v_class) + "&v_cmd=" + String.valueOf(v_cmd);
    }

    /**
     * 判断网络环境，无网络时会提示用户
     *
     * @param context
     * @return true：有网络；false：无网络
     */
    public static boolean checkNetWorkStatus(Context context) {
        // Both branches assign ret, so this initial true never reaches the return.
        boolean ret = true;
        if (!c_helper.c_fun.is_network_ok(context)) {
            // When the check fails, the message is read through context.getResources(), so context
            // must be non-null on this path. The two numeric arguments pass to WemeDialogs
            // unchanged.
            WemeDialogs.showToast(context, 0, 7,
                    context.getResources().getString(R.string.comm_error_no_network));
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Runs the same check as checkNetWorkStatus but shows the toast through showToastNetwork and
     * returns nothing. Callers that must branch on connectivity use checkNetWorkStatus.
     */
    public static void networkToast(Context context){
        if (!c_helper.c_fun.is_network_ok(context)) {
            WemeDialogs.showToastNetwork(context, 0, 7,
                    context.getResources().getString(R.string.comm_error_no_network));
         }
    }

    /**判断是否是网络链接*/
    public static boolean isHttpLink(String content) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one returns false before
        // the prefix checks run.
        if (TextUtils.isEmpty(content)) {
            return false;
        } else if (content.startsWith("http:") || content.startsWith("https:")) {
            return true;
        } else {
            return false;
        }
    }
}
