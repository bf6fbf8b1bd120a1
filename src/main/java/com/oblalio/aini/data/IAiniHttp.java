package com.oblalio.aini.data;

import android.content.Context;
import android.os.AsyncTask;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

/**
 * 
 * @desc Aini 业务相关的 http 操作接口
 *       
 */
public interface IAiniHttp {

	/* --------------------------------- 1、注册相关接口 -------------------------------- */
	/**
	 * 900_获取随机昵称
	 * 
	 * @param context
	 * @param aCallback
	 */
	void aGetRandomNickname900(Context context, AsyncTaskCallback aCallback);

	/**
	 * 901_校验帐号昵称是否重复
	 * 
	 * @param context
	 * @param nickname
	 * @param aCallback
	 */
	void aCheckNicknameRepeat901(Context context, String nickname,
								 AsyncTaskCallback aCallback);


	/**
	 * 112_注册接口<br>
	 * 
	 * @param context
	 * @param loginName
	 *            登录帐号
	 * @param encryptPwd
	 *            密码
	 * @param nickname
	 *            昵称
	 * @param phoneNum
	 *            手机号码
	 * @param email
	 *            邮箱
	 * @param acode
	 *            验证码
	 * @param invitationCode
	 *            邀请码
	 * @param checkLogin
	 *            是否校验昵称符合登录业务
	 * @param aCallback
	 */
	void aRegister112(Context context, String loginName, String encryptPwd,
					  String nickname, String phoneNum, String email, String acode,
					  String invitationCode, boolean checkLogin, AsyncTaskCallback aCallback);

	/**
	 * 107_
	 * 获取启动页背景URL
	 * @param context
	 */
	void aLoadSplashBackground107(Context context);

	/**
	 * 111_获取手机短信验证码接口<br>
	 * 
	 * @param context
	 * @param phoneNum
	 *            手机号码
	 * @param action
	 *            动作类型
	 * @param isNonExistenceInvalid true 不存在无效，false 不存在有效
	 * @param aCallback
	 */
	void aGetSmsVerifyCode111(Context context, String phoneNum, String action, boolean isNonExistenceInvalid, AsyncTaskCallback aCallback);

	/**
	 * 120_设置新密码
	 * @param phoneNum  手机号码
	 * @param newPassword   新密码
	 * @param checkAccount   是否校验登录名等规则
	 * @param aCallback
	 */
	void aModifyPassword120(Context context, String phoneNum, String newPassword, boolean checkAccount,AsyncTaskCallback aCallback);


	/* --------------------------------- 2、登录相关接口 -------------------------------- */

	/**
	 *  115_主接口登录
	 *
	 * @param context
	 * @param account
	 * @param password
	 * @param weChatToken
	 * @param aCallback
	 */
	void aMainLogin115(Context context, String account, String password, boolean weChatToken, AsyncTaskCallback aCallback);

	/**
	 * 126_查黑名单
	 * @param context
	 * @param aCallback
	 */
	void aCheckBlacklistUser126(Context context, AsyncTaskCallback aCallback);

	/**
	 *  117_第三方登录接口
	 *
	 * @param context
	 * @param openId
	 * @param accessToken
	 * @param nickname
	 * @param avatar
	 * @param sex
	 * @param city
	 * @param province
	 * @param country
	 * @param isWechatOpenId  是否是微信登录
	 * @param aCallback
	 *
	 */
	void aOauthLogin117(Context context, String openId, String accessToken, String nickname, String avatar, String sex, String city, String province, String country, boolean isWechatOpenId, AsyncTaskCallback aCallback);


	/**
	 * 114_第三方登录，注册的开关
	 * @param context
	 * @param aCallback
	 */
	AsyncTask<Void, Void, String> aGetOauthSwitchs114(Context context, AsyncTaskCallback aCallback);

	/**
	 * 122_第三方注册接口
	 *
	 * @param context
	 * @param openId
	 * @param accessToken
	 * @param nickname
	 * @param avatar
	 * @param sex
	 * @param city
	 * @param province
	 * @param country
	 * @param invitationCode
	 * @param isWechatOpenId  是否是微信登录开关
	 * @param aCallback
	 */
	void aOauthRegister122(Context context, String openId, String accessToken, String nickname, String avatar, String sex, String city, String province, String country, String invitationCode, boolean isWechatOpenId, AsyncTaskCallback aCallback);

	/**
	 * 1132_获取邀请码开关
	 * @param context
	 * @param aCallback
	 */
	void aGetInviteCodeSwitch1132(Context context, AsyncTaskCallback aCallback);

	/* --------------------------------- 7、微信登录相关接口 -------------------------------- */
	/**
	 * 902_微信登录<br>
	 * @param context
	 * @param code
	 * @param aCallback
	 */
	void aWechatLogin902(Context context, String code, AsyncTaskCallback aCallback);

	/**
	 * 903_微信注册
	 * @param context
	 * @param code
	 * @param nickname
	 * @param avatar
	 * @param gender
	 * @param inviteCode
	 * @param aCallback
	 */
	void aWechatRegister903(Context context, String code, String nickname, String avatar, String gender, String inviteCode, AsyncTaskCallback aCallback);



	/**
	 *  904_绑定微信的手机号接口
	 * @param context
	 * @param phone
	 * @param aCallback
	 */
	void aGetBindPhoneSmsVerifyCode904(Context context, String phone, AsyncTaskCallback aCallback);


	/**
	 *   905_微信绑定手机号验证绑定接口
	 * @param context
	 * @param phone
	 * @param vcode
	 * @param aCallback
	 */
	void aSubmmitNewOpenIdAndLogin905(Context context, String phone, String vcode, AsyncTaskCallback aCallback);


	/**
	 * As with the methods above, the suffix is the request number. The method returns nothing, so
	 * any outcome reaches the caller only through callback. It takes phone and mobile as separate
	 * arguments, together with oldPassWord and isVoice.
	 */
	void aGetSmsVerifyCode121(Context context, String phone, String oldPassWord,
							  String mobile, boolean isVoice, AsyncTaskCallback callback);
}
