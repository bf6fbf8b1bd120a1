package com.oblalio.message.interfaces;

/**
 * @注释 接口回调
 */
public interface ToastCallBack {
	
	/**
	 * 回调成功的方法
	 */
	void callBackOk(Object msgId);
	
	/**
	 * 回调失败的方法
	 */
	void callBackErrorUtil(Object errorStr);
}
