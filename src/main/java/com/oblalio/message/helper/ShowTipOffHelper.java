/*
 * Shows a report menu for a user or for a message and submits the reason the user picks. Each
 * public method builds its reason array and the shared WemeDialogs on first use and shows them as
 * a menu list. Picking an entry closes the menu and checks the network. It then shows a
 * LoadingDialog and calls the matching HTTP helper, whose result closes that dialog and is passed
 * on to the caller's AsyncTaskCallback. The WemeDialogs field is built once, so it keeps the
 * activity from the first call.
 */
package com.oblalio.message.helper;

import android.app.Activity;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.widget.AdapterView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.OnItemClickAvoidForceListener;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.relation.helper.RelationHttpHelper.IRelationCallback;
import com.oblalio.relation.helper.RelationHttpHelper.RelationHttpError;
import com.oblalio.view.CommItemDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.Arrays;

public class ShowTipOffHelper {

	private CommItemDialog commItemDialog;
	/**
	 * Set to a new dialog for each submitted report, and dismissed through this field by the
	 * request's success or failure callback.
	 */
	private LoadingDialog loadingDialog;

	public static final String REASON_MAIN = "1";
	public static final String REASON_REPLY = "2";

	/**
	 * Reasons for reporting a message, built on the first showTipcOffReson call. The clicked menu
	 * position indexes straight into this array, so its order must match the list shown.
	 */
	String[] arrayStrings = null;

	/**
	 * Reasons for reporting a user, built on the first showReportUser call and indexed by the
	 * clicked menu position in the same way.
	 */
	String[] userArrayStr = null;

	WemeDialogs dialogs;

	public void showReportUser(Activity activity,String myUserId,String othersUserId,final AsyncTaskCallback ayncTaskCallBack,OnCancelListener cancelListener,final NetworkCallback networkCallBack){
		if (userArrayStr == null) {
			userArrayStr = new String[] { "广告、暴力、色情", "违反法律法规", "其他" };
		}
		
		if (dialogs == null) {
			dialogs = new WemeDialogs(activity);
		}
		dialogs.showMenuListDialog(activity, activity.getResources().getString(R.string.report),
				Arrays.asList(userArrayStr), new OnItemClickAvoidForceListener() {
					
					@Override
					public void onItemClickAvoidForce(final AdapterView<?> parent, final View view, final int position, long id) {
						// The menu closes before the network check, so with no network the user
						// sees only the toast and must open the menu again to retry.
						dialogs.dismiss();
						// The text of the chosen reason, not its index, is sent as the report
						// type.
						final String name_type = userArrayStr[position];
						
						if (!HttpUtil.checkNetWorkStatus(activity)) {
							networkCallBack.noNewWork();
							WemeDialogs.showToast(activity, 0, 5, activity.getResources().getString(R.string.comm_error_no_network));
							return;
						}

						loadingDialog = new LoadingDialog(activity, true);
						loadingDialog.showProgress(activity.getResources().getString(R.string.commit_dealing));
						RelationHttpHelper.reportUser(activity, myUserId, othersUserId, name_type, new IRelationCallback() {
							
							@Override
							public void onOk(Object object) {
								loadingDialog.dismiss();
								ayncTaskCallBack.onSuccess(object);
							}
							
							@Override
							public void onFailed(Object object) {
								loadingDialog.dismiss();
								// The class is compared exactly, so only a RelationHttpError
								// passes its desc on. Any other failure object, including null or
								// a subclass, is reported as a null failure.
								if (object != null && object.getClass() == RelationHttpError.class) {
									ayncTaskCallBack.onFailure(((RelationHttpError) object).desc);
								}else {
									ayncTaskCallBack.onFailure(null);
								}
							}
						});
					}

				}, cancelListener);
	
	}

	/**
	 * Same flow as showReportUser, but for a message. It offers five reasons and calls
	 * MessageHttpHelper.newTipOffMessage, reading the current user's id from UserInfoBean instead
	 * of taking it as a parameter.
	 */
	public void showTipcOffReson(final Activity activity, final String sendUserId,final String channelId,final String main_uuid, final String uuId, final String type, final AsyncTaskCallback ayncTaskCallBack,
			final OnCancelListener cancelListener,final NetworkCallback networkCallBack) {
		if (arrayStrings == null) {
			arrayStrings = new String[] { "内容与游戏不相关", "内容重复、无意义", "广告、暴力、色情", "违反法律法规", "其他" };
		}
		
		if (dialogs == null) {
			dialogs = new WemeDialogs(activity);
		}
		dialogs.showMenuListDialog(activity, activity.getResources().getString(R.string.report),
				Arrays.asList(arrayStrings), new OnItemClickAvoidForceListener() {
					
					@Override
					public void onItemClickAvoidForce(final AdapterView<?> parent, final View view, final int position, long id) {
						dialogs.dismiss();
						final String name_type = arrayStrings[position];

						if (!HttpUtil.checkNetWorkStatus(activity)) {
							networkCallBack.noNewWork();
							WemeDialogs.showToast(activity, 0, 5, activity.getResources().getString(R.string.comm_error_no_network));
							return;
						}

						loadingDialog = new LoadingDialog(activity, true);
						loadingDialog.showProgress(activity.getResources().getString(R.string.commit_dealing));
						MessageHttpHelper.newTipOffMessage(activity, UserInfoBean.getUserId(activity), sendUserId,channelId,
								main_uuid, uuId, name_type, type, new AsyncTaskCallback() {

									@Override
									public void onSuccess(Object object) {
										loadingDialog.dismiss();
										ayncTaskCallBack.onSuccess(object);
									}

									@Override
									public void onFailure(Object object) {
										loadingDialog.dismiss();
										// Unlike the user report, the failure object is forwarded
										// to the caller unchanged.
										ayncTaskCallBack.onFailure(object);
									}
								});
					}
				}, cancelListener);
	
	}

}
