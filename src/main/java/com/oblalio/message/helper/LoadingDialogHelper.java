/*
 * Creates a LoadingDialog for an activity with its progress message already showing, and returns
 * it so the caller can dismiss it later.
 */
package com.oblalio.message.helper;

import android.app.Activity;

import com.oblalio.view.LoadingDialog;

/**
 * @注释 加载对话框的帮助类
 */
public class LoadingDialogHelper {

	// 生成加载对话框的方法
	public static LoadingDialog getLoadingDialog(Activity activity){
		LoadingDialog loadingDialog = new LoadingDialog(activity, true);
		loadingDialog.showProgress("正在处理，请稍候...");
		return loadingDialog;
	}
}
