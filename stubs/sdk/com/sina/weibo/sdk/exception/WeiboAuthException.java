/*
 * Stand-in for com.sina.weibo.sdk.exception.WeiboAuthException of the Weibo SDK: a failed
 * authorisation (error, error type, description). Written from aini.SinaWeiboActivity.
 */
package com.sina.weibo.sdk.exception;

public class WeiboAuthException extends WeiboException {
	private static final long serialVersionUID = 1L;

	private final String errorType;
	private final String errorDescription;

	public WeiboAuthException(String error, String errorType, String errorDescription) {
		super(error);
		this.errorType = errorType;
		this.errorDescription = errorDescription;
	}

	@Override
	public String toString() {
		return super.toString() + " [" + errorType + "] " + errorDescription;
	}
}
