/*
 * Holds int codes for callback errors, numbered 0 to 2 and 10 to 12, with nothing between 3 and 9;
 * the class has constants only and no behaviour.
 */
package com.oblalio.comm.utils;

public class CallBackErrorUtil {
    // 用户为null
    public final static int USERNULL = 0;
    //回调参数为空
    public final static int CALLBAKCNULL = 1;
    //服务器错误
    public final static int SERVER_ERROR = 2;
    //游戏未绑定
    public final static int GAME_RELATION = 10;
    //游戏壳尚未和游戏绑定
    public final static int NO_GAME_BINGE = 11;
    //游戏壳和游戏关联失败
    public final static int BINDGAMEINFO_FAILED = 12;
}
