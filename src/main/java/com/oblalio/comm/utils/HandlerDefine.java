/*
 * Holds shared int constants: a default time of 1000, and message codes 200 to 206 for load-more
 * states, refresh finish and adapter change.
 */
package com.oblalio.comm.utils;

public class HandlerDefine {

    public final static int DEFALUT_TIME = 1000;
    public final static int MORE_DISAPPER = 200;
    public final static int MORE_NO_DATA = 201;
    public final static int MORE_NEW_WORK_ERROR = 202;
    public final static int MORE_NEW_SERVICER_ERROR = 203;
    public final static int MORE_REQEUST_TIME_OUT = 204;
    public final static int REFLUSH_Finish = 205;
    public final static int ADAPTER_NOTIFYCHANNGED = 206;

}
