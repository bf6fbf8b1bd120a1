/*
 * Shows a titled menu for one collected strategy and carries out the chosen action. The menu
 * offers view and share, plus delete when userId is non-empty and UserInfoBean.isUserId accepts
 * it. A tap closes the menu, then the tapped label is compared against the stored labels. View
 * opens the strategy screen with the entry's fields. Share fills a reused ShareBean and shows a
 * reused ShareDialog. Delete asks the server to cancel the collection and, on success, clears the
 * matching local records and sends a broadcast.
 */
package com.oblalio.strategy.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.bean.ShareBean;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.strategy.dbutil.CollectStrategyInfoDbUtil;
import com.oblalio.strategy.dbutil.StrategyCountDbUtil;
import com.oblalio.strategy.dbutil.StrategyStatusDbUtil;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.strategy.helper.StrategyEnterActivity;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

public class CollectDialog {

	private Activity mActivity = null;

	private WemeDialogs wemeDialogs = null;

	/**
	 * Menu labels in display order; the clicked position indexes straight into this list.
	 */
	private List<String> listOpenter = null;

	
	private ShareBean shareBean = null;

	private ShareDialog shareDialog = null;

	private String userId = ""; //用户ID

	private CollectInfoBean collectBean = null;


	private String lookStr = ""; //查看

	private String shareStr = ""; //分享

	/**
	 * Stays empty unless the delete option is added, so only the owner's third menu item can reach
	 * the delete branch.
	 */
	private String cannelStrategyStr = ""; //删除

	
	public CollectDialog(Activity mActivity, String userId, CollectInfoBean mCollectInfoBean) {
		this.mActivity = mActivity;
		this.userId=userId;
		this.collectBean=mCollectInfoBean;
	}

	public void showDialog() {
		String title = "攻略";

		listOpenter = new ArrayList<String>();

		lookStr = this.mActivity.getResources().getString(R.string.collect_dialog_look); 

		shareStr = this.mActivity.getResources().getString(R.string.collect_dialog_share); 

		// Choose the items: an empty userId or a non-owner gets [look, share], and the owner gets
		// [look, share, delete].
		if (!TextUtils.isEmpty(userId)) {
			if (UserInfoBean.isUserId(this.mActivity, userId)) {
				cannelStrategyStr = this.mActivity.getResources().getString(R.string.collect_dialog_delete); 

				listOpenter.add(lookStr);

				listOpenter.add(shareStr);

				listOpenter.add(cannelStrategyStr);

			} else {
				listOpenter.add(lookStr);

				listOpenter.add(shareStr);
			}

		} else {
			listOpenter.add(lookStr);

			listOpenter.add(shareStr);
		}

		wemeDialogs = new WemeDialogs(this.mActivity);
		wemeDialogs.showMenuListDialog(this.mActivity, title, listOpenter, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The menu is closed first, so each branch runs with it already gone.
						wemeDialogs.dismiss();
						String itemStr = listOpenter.get(position);
						
						// Items are matched by label text, not by position, so if two labels had
						// the same text the earlier branch would win.
						if (itemStr.equals(lookStr)) { 
							// Every field is copied from the collected entry, and the current
							// userId is passed along.
							StrategyParamBean bean=new StrategyParamBean(userId,
									collectBean.getChannelId(),
									collectBean.getChannelHeadUrl(), 
									collectBean.getChannelName(), 
									collectBean.getStrategyTitle(), 
									collectBean.getStrategyId(), //攻略ID 
									collectBean.getStrategyUrl(), 
									collectBean.getStrategyType(), 
									collectBean.getStrategyTag(), 
									collectBean.getShareIconUrl(),"2");
							StrategyEnterActivity.enterStrategyActivity(mActivity, bean,true);
						} else if (itemStr.equals(shareStr)) { 

							// Created on the first share and reused afterwards; every field is
							// overwritten each time, so it always reflects the current entry.
							if (shareBean == null) {
								shareBean = new ShareBean();
							}
							shareBean.setShareContent(collectBean.getStrategyTitle());
							shareBean.setShareUrl(collectBean.getStrategyUrl());
							shareBean.setShareTitle(collectBean.getChannelName());
							shareBean.setPhotoUrl(collectBean.getShareIconUrl());//分享icon
							//攻略额外显示的
							shareBean.setChannelName(collectBean.getChannelName());
							shareBean.setStategy_name(collectBean.getStrategyTitle());
							shareBean.setStategy_Tag(collectBean.getStrategyTag());

							// The first share builds the dialog, and later shares refresh it
							// through setDate with the same arguments.
							if (shareDialog == null) {
								shareDialog = new ShareDialog(mActivity,shareBean,StatisticsConstant.STRATEGY_STORE_PAGE_1800,AppDefine.NA,collectBean.getChannelId());
							} else {
								shareDialog.setDate(mActivity,shareBean,StatisticsConstant.STRATEGY_STORE_PAGE_1800,AppDefine.NA,collectBean.getChannelId());
							}
							shareDialog.showDialog();

						} else if (itemStr.equals(cannelStrategyStr)) { 
							// The network is checked before login: no network shows a toast, while
							// a logged-out user gets no feedback at all.
							if (c_helper.c_fun.is_network_ok(mActivity)) {
								if (LoginActivity.getLoginState(mActivity)) {								
									StrategyData.getFindHttp().cancelCollectStrategy(mActivity,collectBean.getStrategyUrl(),new AsyncTaskCallback() {
										@Override
										public void onSuccess(Object object) {
											try {
												// The server result is used as the strategy URL for
												// the local deletes; a non-String result throws here
												// and is caught below, skipping all cleanup.
												String strategyUrl_Strs = (String) object;
												
												// Local cleanup order is collect info, status row,
												// count decrement, then the collection table. An
												// exception at any step skips the later steps, the
												// toast and the broadcast.
												CollectStrategyInfoDbUtil.deleteStrategyInfo(mActivity, userId, strategyUrl_Strs);
												StrategyStatusDbUtil.deleteStrategyStatus(mActivity, userId, strategyUrl_Strs);
												StrategyCountDbUtil.updateStrategyStatuReduce(mActivity,userId);
												CollectionOrTopicInfoDbUtil.delelteSingleCollectionStrategy(mActivity, userId, strategyUrl_Strs, 2); 
												
												WemeDialogs.showToast(mActivity, 0, 14, mActivity.getResources().getString(R.string.cancel_collect_strategy_success));

												// Broadcast goes out only after local deletion has
												// succeeded.
												StrategyBroadcastHelper.deleteCollectInfoBroadcast(mActivity, strategyUrl_Strs);
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(Object object) {
											// On failure only a toast is shown, and local data is
											// left untouched.
											WemeDialogs.showToast(mActivity, 0, 14, mActivity.getResources().getString(R.string.cancel_collect_strategy_fail));
											
										}
									});	

								}
								
							}else {
								WemeDialogs.showToast(mActivity, 0, 14, mActivity.getResources().getString(R.string.comm_error_no_network));
							}
						}

					}
				}, new DialogInterface.OnCancelListener() {
					// Cancelling the menu does nothing beyond closing it.
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

}
