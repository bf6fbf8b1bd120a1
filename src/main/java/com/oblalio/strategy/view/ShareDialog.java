/*
 * Builds a bottom share sheet that sends one piece of content to Weibo, WeChat friends or Moments,
 * QQ, Qzone, the clipboard or an SMS draft. The constructors or setDate store the activity, the
 * ShareBean and the statistics context. showDialog or showShareDialog then inflates the layout,
 * works out share_url and icon_url from the bean into fields, and attaches one click listener per
 * target. Each listener dismisses through hideDialog and passes those fields to the matching SDK
 * helper. The two show methods differ in which bean fields give the title and text, whether the
 * URL gets a v_share marker, and whether clicks are reported to statistics. One Dialog is created
 * on first show and reused, with each show replacing its content view.
 */
package com.oblalio.strategy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.strategy.bean.ShareBean;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.view.WemeDialogs;

/**
 * 分享的Dialog
 */
public class ShareDialog {

	/**
	 * Host activity used as the context for the dialog, layout inflation, SDK calls, toasts and
	 * the SMS intent; setDate can replace it.
	 */
	private Activity mActivity;

	/**
	 * Created on the first show and reused by later shows; it stays null until then, and
	 * hideDialog checks for that.
	 */
	private Dialog share_Dialog;

	/**
	 * Link that is actually shared. The show methods set it, and the listeners read it when
	 * tapped, so they use the value from the most recent show. It starts empty, and the copy-link
	 * handler reports an empty value as a copy failure.
	 */
	private String share_url = "";
	/**
	 * Default thumbnail used when the bean has no usable photo URL. Each show sets it either to
	 * the bean's photo or back to this same default.
	 */
	private String icon_url = AppDefine.HTTP_URL_DNS_EX
			+ "pic.x/duoduo_wechat_share.png";
	private ShareBean shareBean;

	/**
	 * Compared with TOPIC_DETAIL_PAGE_1900 in showShareDialog; only that page id makes target
	 * clicks send statistics events.
	 */
	private String pageId = "";

	/**
	 * Turned into a string for the statistics events. It stays 0 when the five-argument
	 * constructor is used.
	 */
	private int dataType = 0;

	/**
	 * Read only by the Moments handler in showShareDialog, to choose which bean field becomes the
	 * title.
	 */
	private String mChannelName = "";// 当前栏目名称

	/**
	 * Never empty after construction or setDate: a null or empty input is stored as AppDefine.NA.
	 */
	private String channelId;

	/**
	 * Full constructor, used when the statistics need the data type and the Moments title rule
	 * needs the channel name.
	 */
	public ShareDialog(Activity activity, ShareBean mShareBean, String pageID,
			String channeID, int data_type, String channelName) {
		shareBean = mShareBean;
		mActivity = activity;
		pageId = pageID;
		dataType = data_type;
		mChannelName = channelName;

		// An empty channel id becomes NA, so the statistics calls never get an empty channel.
		if (TextUtils.isEmpty(channeID)) {
			channelId = AppDefine.NA;
		} else {
			channelId = channeID;
		}
	}

	/**
	 * Shorter form that sets only activity, bean, page id and channel id. dataType stays 0 and
	 * mChannelName stays empty.
	 */
	public ShareDialog(Activity activity, ShareBean mShareBean, String pageID,
			String h5Id, String channeID) {
		mActivity = activity;
		shareBean = mShareBean;
		pageId = pageID;
		channelId = TextUtils.isEmpty(channeID) ? AppDefine.NA : channeID;
	}

	/**
	 * Sets the same four values as the five-argument constructor so one instance can be reused for
	 * other content. dataType and mChannelName keep their earlier values.
	 */
	public void setDate(Activity activity, ShareBean mShareBean, String pageID,
			String pageName, String channeID) {
		mActivity = activity;
		shareBean = mShareBean;
		pageId = pageID;
		channelId = TextUtils.isEmpty(channeID) ? AppDefine.NA : channeID;
	}

	/**
	 * Shows the sheet with the bean's strategy name and tag as title and description, a v_share
	 * marker on the URL, and no statistics. If the bean or its URL is null, share_url and icon_url
	 * keep their previous values.
	 */
	@SuppressLint("InflateParams")
	public void showDialog() {
		if (share_Dialog == null) {
			share_Dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
		}
		// A new view is inflated on every call and set as the content at the end, so each show's
		// listeners replace the earlier ones.
		View contenview = LayoutInflater.from(mActivity).inflate(
				R.layout.more_share, null);

		if (shareBean != null && shareBean.getShareUrl() != null) {

			if (shareBean.getShareUrl().contains("?")) {
				share_url = shareBean.getShareUrl() + "&v_share=1";
			} else {
				share_url = shareBean.getShareUrl() + "?v_share=1";
			}

			// The literal text "null" counts as a missing photo, just like null or empty, so the
			// default icon is used.
			if (shareBean != null && shareBean.getPhotoUrl() != null
					&& !"null".equals(shareBean.getPhotoUrl())
					&& !TextUtils.isEmpty(shareBean.getPhotoUrl())) {
				icon_url = shareBean.getPhotoUrl();
			} else {
				icon_url = AppDefine.HTTP_URL_DNS_EX
						+ "pic.x/duoduo_wechat_share.png";
			}

		}

		// 关闭对话框
		contenview.findViewById(R.id.more_share_relat).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
					}
				});

		// Setting a listener makes the panel clickable. Taps on it are handled here and do
		// nothing, instead of passing to the views behind it.
		contenview.findViewById(R.id.share_total_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

		// 微博
		contenview.findViewById(R.id.share_sina_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every target dismisses the sheet first and then hands over to the
						// external SDK or app.
						hideDialog();
						SinaWeibo.sharedWebpageToSina(mActivity,
								shareBean.getStategy_name(),
								shareBean.getStategy_Tag(), icon_url, share_url);
					}
				});

		// 微信好友
		contenview.findViewById(R.id.share_weixinf_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						// false sends to a single WeChat chat; the Moments handler below passes
						// true with the same arguments.
						TencentWeChat.sendWebPageUrl(mActivity, false,
								icon_url, shareBean.getStategy_name(),
								shareBean.getStategy_Tag(), share_url);
					}
				});

		// 微信朋友圈
		contenview.findViewById(R.id.share_weixinfr_linear)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						TencentWeChat.sendWebPageUrl(mActivity, true, icon_url,
								shareBean.getStategy_name(),
								shareBean.getStategy_Tag(), share_url);
					}
				});
		// 腾讯QQ
		contenview.findViewById(R.id.share_qq_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						String describe_Str;

						// An empty tag becomes a single space, so QQ always gets a non-empty
						// description.
						if (TextUtils.isEmpty(shareBean.getStategy_Tag())) {
							describe_Str = " ";
						} else {
							describe_Str = shareBean.getStategy_Tag();
						}

						TencentQQ.shareImgTxt2QQ(mActivity,
								shareBean.getStategy_name(), describe_Str,
								icon_url, share_url, new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										WemeDialogs.showToast(mActivity, 0, 13,
												"分享失败");
									}

									@Override
									public void onComplete(Object arg0) {
										// Only a completed share is reported through
										// commitShareWork, followed by a success toast. An error
										// shows a failure toast, and a cancel does nothing.
										StrategyData.getFindHttp()
												.commitShareWork(mActivity);
										WemeDialogs.showToast(mActivity, 0, 13,
												"分享成功");
									}

									@Override
									public void onCancel() {

									}
								});

					}
				});

		// QQ空间
		contenview.findViewById(R.id.share_qq_space_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						String describe_Str;

						if (TextUtils.isEmpty(shareBean.getStategy_Tag())) {
							describe_Str = " ";
						} else {
							describe_Str = shareBean.getStategy_Tag();
						}
						TencentQQ.shareToQzone(mActivity,
								shareBean.getStategy_name(), describe_Str,
								icon_url, share_url, new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										WemeDialogs.showToast(mActivity, 0, 13,
												"分享失败");
									}

									@Override
									public void onComplete(Object arg0) {
										StrategyData.getFindHttp()
												.commitShareWork(mActivity);
										WemeDialogs.showToast(mActivity, 0, 13,
												"分享成功");
									}

									@Override
									public void onCancel() {

									}
								});

					}
				});
		// 复制链接
		contenview.findViewById(R.id.share_copy_like_linear)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						// share_url is empty only if no show has set it yet, for example when the
						// bean URL was null on the first call.
						if (!TextUtils.isEmpty(share_url)) {
							c_helper.c_fun.copy_text_2_Clipboard(mActivity, share_url);
							WemeDialogs
									.showToast(mActivity, 0, 13, "链接已复制到系统粘贴板");
						} else {
							WemeDialogs.showToast(mActivity, 0, 13, "链接复制失败");
						}

					}
				});

		contenview.findViewById(R.id.share_phone_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						hideDialog();

						// The SMS text is the bracketed app tag, then the strategy name, a space
						// and the link. sharePhone gets an empty number, so the user picks the
						// recipient.
						String shareContent = "[多多手游]"
								+ shareBean.getStategy_name() + " " + share_url;

						sharePhone("", shareContent);
					}
				});

		share_Dialog.setContentView(contenview);
		share_Dialog.setCanceledOnTouchOutside(true);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the sheet is as wide as the window and as
		// tall as its content.
		share_Dialog.getWindow().setLayout(-1, -2);
		share_Dialog.show();
	}

	/**
	 * 显示分享对话框，使用分享标题和分享内容
	 */
	@SuppressLint("InflateParams")
	public void showShareDialog() {

		// Unlike showDialog, this needs a non-empty share URL and uses it unchanged, with the
		// bean's share title and content as text. On the topic detail page, each target click is
		// also reported to statistics before the share.
		if (share_Dialog == null) {
			share_Dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
		}
		View contenview = LayoutInflater.from(mActivity).inflate(
				R.layout.more_share, null);

		// A missing bean or an empty URL shows an error toast and returns before any listener is
		// attached or the dialog is shown.
		if (shareBean != null && !TextUtils.isEmpty(shareBean.getShareUrl())) {

			share_url = shareBean.getShareUrl();

			// Here only null or empty falls back to the default icon; the text "null" is used as
			// it is.
			if (!TextUtils.isEmpty(shareBean.getPhotoUrl())) {
				icon_url = shareBean.getPhotoUrl();
			} else {
				icon_url = AppDefine.HTTP_URL_DNS_EX
						+ "pic.x/duoduo_wechat_share.png";
			}
		} else {
			WemeDialogs.showToast(mActivity, 0, 13, "分享异常");
			return;
		}

		// 关闭对话框
		contenview.findViewById(R.id.more_share_relat).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
					}
				});

		contenview.findViewById(R.id.share_total_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

		// 微博
		contenview.findViewById(R.id.share_sina_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The event is sent before dismissing, and only for the topic detail page.
						// Each target sends its own action constant, with dataType as a string and
						// channelId, which is NA at worst.
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_SINA_ACTION_1851,
											AppDefine.NA, dataType + "",
											channelId, AppDefine.NA);
						}
						hideDialog();
						SinaWeibo.sharedWebpageToSina(mActivity,
								shareBean.getShareTitle(),
								shareBean.getShareContent(), icon_url,
								share_url);
					}
				});

		// 微信好友
		contenview.findViewById(R.id.share_weixinf_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_WECHAT_ACTION_1849,
											AppDefine.NA, dataType + "",
											channelId, AppDefine.NA);
						}
						hideDialog();
						TencentWeChat.sendWebPageUrl(mActivity, false,
								icon_url, shareBean.getShareTitle(),
								shareBean.getShareContent(), share_url);
					}
				});

		// 微信朋友圈
		contenview.findViewById(R.id.share_weixinfr_linear)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_MOMENTS_ACTION_1850,
											AppDefine.NA, dataType + "",
											channelId, AppDefine.NA);
						}

						hideDialog();

						String titleStr;

						// When the share title equals the current channel name, the content
						// becomes the Moments title. For example, title "Guides" with channel
						// "Guides" sends the content as both title and description.
						// TextUtils.equals also treats two nulls as equal.
						if (TextUtils.equals(shareBean.getShareTitle(), mChannelName)) {

							titleStr = shareBean.getShareContent();

						} else {

							titleStr = shareBean.getShareTitle();
						}

						TencentWeChat.sendWebPageUrl(mActivity, true, icon_url,
								titleStr, shareBean.getShareContent(),
								share_url);
					}
				});
		// 腾讯QQ
		contenview.findViewById(R.id.share_qq_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_QQ_ACTION_1848,
											AppDefine.NA, dataType + "",
											channelId, AppDefine.NA);
						}

						hideDialog();
						String describe_Str;

						if (TextUtils.isEmpty(shareBean.getShareContent())) {
							describe_Str = " ";
						} else {
							describe_Str = shareBean.getShareContent();
						}

						TencentQQ.shareImgTxt2QQ(mActivity,
								shareBean.getShareTitle(), describe_Str,
								icon_url, share_url, new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										// Toast texts here come from string resources, where
										// showDialog uses literals.
										WemeDialogs
												.showToast(
														mActivity,
														0,
														13,
														mActivity
																.getResources()
																.getString(
																		R.string.share_result_failure));
									}

									@Override
									public void onComplete(Object arg0) {
										StrategyData.getFindHttp()
												.commitShareWork(mActivity);
										WemeDialogs
												.showToast(
														mActivity,
														0,
														13,
														mActivity
																.getResources()
																.getString(
																		R.string.share_result_success));
									}

									@Override
									public void onCancel() {

									}
								});

					}
				});

		// QQ空间
		contenview.findViewById(R.id.share_qq_space_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_QOZN_ACTION_1852,
											AppDefine.NA, dataType + "",
											channelId, AppDefine.NA);
						}

						hideDialog();
						String describe_Str;

						if (TextUtils.isEmpty(shareBean.getShareContent())) {
							describe_Str = " ";
						} else {
							describe_Str = shareBean.getShareContent();
						}
						TencentQQ.shareToQzone(mActivity,
								shareBean.getShareTitle(), describe_Str,
								icon_url, share_url, new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										WemeDialogs
												.showToast(
														mActivity,
														0,
														13,
														mActivity
																.getResources()
																.getString(
																		R.string.share_result_failure));
									}

									@Override
									public void onComplete(Object arg0) {
										StrategyData.getFindHttp()
												.commitShareWork(mActivity);
										WemeDialogs
												.showToast(
														mActivity,
														0,
														13,
														mActivity
																.getResources()
																.getString(
																		R.string.share_result_success));
									}

									@Override
									public void onCancel() {

									}
								});

					}
				});
		// 复制链接
		contenview.findViewById(R.id.share_copy_like_linear)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
						if (!TextUtils.isEmpty(share_url)) {
							c_helper.c_fun.copy_text_2_Clipboard(mActivity, share_url);
							WemeDialogs
									.showToast(mActivity, 0, 13, "链接已复制到系统粘贴板");
						} else {
							WemeDialogs.showToast(mActivity, 0, 13, "链接复制失败");
						}

					}
				});

		contenview.findViewById(R.id.share_phone_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Unlike the other targets, the SMS event sends NA where the others send
						// dataType.
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							StatisticsUtil
									.statisticsDataHelper(
											mActivity,
											AppDefine.NA,
											StatisticsConstant.REPLY_P_CLICK_SHARE_MSG_ACTION_1853,
											AppDefine.NA, AppDefine.NA,
											channelId, AppDefine.NA);
						}

						hideDialog();

						// Uses the share content, not the title, in front of the link.
						String shareContent = "[多多手游]"
								+ shareBean.getShareContent() + " " + share_url;

						sharePhone("", shareContent);
					}
				});

		share_Dialog.setContentView(contenview);
		share_Dialog.setCanceledOnTouchOutside(true);
		share_Dialog.getWindow().setLayout(-1, -2);
		share_Dialog.show();
	}

	/**
	 * 分享到手机短信
	 * 
	 * @param phoneNumber
	 *            手机号
	 * @param shareContent
	 *            分享文本内容
	 */
	public void sharePhone(String phoneNumber, String shareContent) {

		// Any exception while getting the telephony service or starting the activity shows the
		// same missing-SIM toast and prints the stack trace.
		try {

			// With no activity there is no context for the service or the toast, so the method
			// returns silently.
			if (mActivity == null)
				return;

			TelephonyManager manager = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The composer opens only when the SIM state is READY; any other state, such as absent
			// or locked, shows the toast.
			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {

				// "smsto:" with an empty number gives a URI with no recipient, leaving the choice
				// to the messaging app.
				Uri smsToUri = Uri.parse("smsto:" + phoneNumber);

				Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);

				// sms_body is the extra that messaging apps read to fill in the draft text.
				intent.putExtra("sms_body", shareContent);

				intent.setType("vnd.android-dir/mms-sms");

				mActivity.startActivity(intent);

			} else {

				WemeDialogs.showToast(mActivity, Gravity.NO_GRAVITY, 13,
						"未找到你的sim卡");

			}

		} catch (Exception e) {

			WemeDialogs.showToast(mActivity, Gravity.NO_GRAVITY, 13, "未找到你的sim卡");

			e.printStackTrace();

		}
	}

	/**
	 * 隐藏分享的对话框
	 */
	public void hideDialog() {
		// Does nothing before the first show, while the dialog is still null. Every share listener
		// calls this before acting.
		if (share_Dialog != null) {
			share_Dialog.dismiss();
		}
	}

}
