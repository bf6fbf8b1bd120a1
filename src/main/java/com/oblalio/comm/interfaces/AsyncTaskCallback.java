package com.oblalio.comm.interfaces;

/**
 * 通用的回调接口，用于网络请求执行完要调用的接口
 */
public interface AsyncTaskCallback {

	/**
	 * 执行结果的返回
	 * 
	 * @param result
	 */
	public void onSuccess(Object result);

	/**
	 * 请求错误时的回调
	 * 
	 * @param code 状态码
	 */
	public void onFailure(Object code);

}
