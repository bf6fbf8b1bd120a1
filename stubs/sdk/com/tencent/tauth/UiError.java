/*
 * Stand-in for com.tencent.tauth.UiError of the QQ open SDK: the error handed to
 * IUiListener.onError. Callers read its three public fields.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
