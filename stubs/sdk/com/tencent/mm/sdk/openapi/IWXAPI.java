/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat open SDK: the handle that
 * aini.xsdk.TencentWeChat checks the WeChat app with and sends sign-in and share requests through.
 * WXAPIFactory makes it and says how it answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(SendAuth.Req req);

	boolean sendReq(SendMessageToWX.Req req);
}
