/*
 * Stand-in for com.sina.weibo.sdk.exception.WeiboException of the Weibo SDK: an error of a Weibo
 * request, handed to WeiboAuthListener.onWeiboException.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
