/*
 * Binds one home-list row from a HomeGodBean, either as a refresh placeholder (spinner or text) or
 * as a user row with avatar, name, medals, description and a follow button. refresh stores the
 * bean and switches between the two layouts, then always calls resetRelation, which turns the
 * bean's loading flag and friend status into the button's look. onClick checks login, logs an
 * event, and then either confirms and sends an unfollow (status 1 or 3) or sends a follow at once.
 * Each request callback writes the new status into the clicked bean and redraws only if this
 * holder is still bound to that same object, because the row may have been recycled meanwhile.
 */
package com.oblalio.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.home.bean.HomeGodBean;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.bean.RelationInfo;
import com.oblalio.relation.db.UserFriendHelper;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.relation.helper.RelationUtils;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

public class HomeGodHolder implements View.OnClickListener {

	/**
	 * Taken from the row view; onClick casts it to Activity for the login check, so the row must
	 * be inflated with an Activity context.
	 */
	private Context context;

	/**
	 * view is the user content block and refreshLayout holds refreshPro and refreshTex; refresh
	 * shows exactly one of the two blocks.
	 */
	View view, refreshLayout, refreshPro, refreshTex;
	ImageView headImg;
	TextView nameTex, describeTex, relationTex;
	MedalTagsView medalView;
	ProgressBar progress;
	View line;

	/**
	 * Loading, empty and failed avatars all use the same drawable, and the 500 px corner radius
	 * rounds the avatar; images are cached in memory and on disk.
	 */
	DisplayImageOptions roundOptions;

	/**
	 * The bean currently bound; the request callbacks compare against it by identity to see
	 * whether the row was rebound.
	 */
	private HomeGodBean bean;

	public HomeGodHolder(View convertView) {
		view = convertView.findViewById(R.id.msg_reply_item_content_rl);
		context = convertView.getContext();
		headImg = (ImageView) convertView.findViewById(R.id.head_img);
		nameTex = (TextView) convertView.findViewById(R.id.nickname_tex);
		medalView = (MedalTagsView) convertView
				.findViewById(R.id.id_user_medal_view);
		describeTex = (TextView) convertView.findViewById(R.id.signature_tex);
		relationTex = (TextView) convertView.findViewById(R.id.relation_tex);
		relationTex.setOnClickListener(this);
		progress = (ProgressBar) convertView.findViewById(R.id.relation_pro);

		line = convertView.findViewById(R.id.line_view);

		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.register_avatar_iv_ex)
				.showImageForEmptyUri(R.drawable.register_avatar_iv_ex)
				.showImageOnFail(R.drawable.register_avatar_iv_ex)
				.displayer(new RoundedBitmapDisplayer(500))
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		refreshLayout = convertView.findViewById(R.id.refresh_layout);
		refreshPro = convertView.findViewById(R.id.refresh_pro);
		refreshTex = convertView.findViewById(R.id.refresh_tex);
	}

	/**
	 * A null bean only clears the stored reference and leaves every view as it was.
	 */
	public void refresh(int section, int position, HomeGodBean bean) {
		this.bean = bean;
		if (bean != null) {
			// Placeholder rows hide the divider and content; the loading flag chooses between the
			// spinner and the text.
			if (bean.isRefresh()) {
				line.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);

				if (bean.isLoading()) {
					refreshTex.setVisibility(View.GONE);
					refreshPro.setVisibility(View.VISIBLE);
				} else {
					refreshTex.setVisibility(View.VISIBLE);
					refreshPro.setVisibility(View.GONE);
				}
			} else {
				line.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);

				nameTex.setText(bean.getNickname());

				// The view tag holds the URL last requested, so rebinding the same user does not
				// restart the load; getHeadSmallUrl must not return null because equals is called
				// on it.
				if (!bean.getHeadSmallUrl().equals(headImg.getTag())) {
					headImg.setTag(bean.getHeadSmallUrl());
					ImageLoader.getInstance().displayImage(
							bean.getHeadSmallUrl(), headImg, roundOptions);
				}

				// A null medal list leaves the medal view untouched.
				if (null != bean.getMedalList()) {
					medalView.showView(context, bean.getMedalList());
				}
				describeTex.setText(bean.getDescribe());
			}

			// Runs for placeholder rows too, so the button always reflects the bean's current
			// status.
			resetRelation(bean);
		}
	}

	/**
	 * The last row's divider is inset on both sides by view_margin_right, other rows span the full
	 * width; requestLayout is needed because the existing params are changed in place.
	 */
	public void resetLine(boolean isLast) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		if (isLast) {
			// isLast，设置间距
			params.leftMargin = context.getResources().getDimensionPixelSize(
					R.dimen.view_margin_right);
			params.rightMargin = context.getResources().getDimensionPixelSize(
					R.dimen.view_margin_right);
		} else {
			params.leftMargin = 0;
			params.rightMargin = 0;
		}
		line.requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Nothing happens for a logged-out user; the statistics event is sent only after the check
		// passes.
		if (MsgUtils.checkLoginStatus((Activity) context, 0)) {
			StatisticsUtil.statisticsDataHelper(
					context.getApplicationContext(), AppDefine.NA, "7906",
					AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// Captured so the callbacks keep updating the clicked bean even if refresh later binds
			// a different one.
			final RelationInfo info = bean;

			int status = info.getFriendStatus();
			// status 1 and 3 mean already followed; anything else can be followed
			if (status == 1 || status == 3) {
				// The button stays disabled while the dialog is open; cancel, dismiss or a request
				// callback enables it again.
				relationTex.setEnabled(false);
				WemeTipsDialog alertDialog = new WemeTipsDialog(context,
						context.getString(R.string.cancel_care_tips),
						new WemeAlertDialog.AlertDialogListener() {

							@Override
							public void onOK() {
								// Sets the loading flag first so resetRelation clears the text and
								// shows the spinner during the request.
								info.setLoading(true);
								resetRelation(info);
								RelationHttpHelper.delAttention(context,
										UserInfoBean.getUserId(context),
										info.getUserId(),
										new RelationHttpHelper.IRelationCallback() {
											@Override
											public void onOk(Object data) {
												relationTex.setEnabled(true);
												info.setLoading(false);
												// The callback data carries the new status, parsed
												// with Integer.valueOf(data.toString()); for example
												// "0" becomes status 0 and the button shows the
												// follow label again.
												info.setFriendStatus(Integer
														.valueOf(data
																.toString()));
												// Redraw only when the holder still shows this bean;
												// otherwise the bean is updated silently and picks
												// up the status on its next bind.
												if (info == bean) {
													resetRelation(info);
												}
												// The unfollow result is saved to the local friend
												// store and broadcast through RelationUtils; the
												// follow path below does neither.
												UserFriendHelper
														.saveUserFriend(
																context,
																info);
												RelationUtils
														.relationChanged(
																context,
																info);
											}

											@Override
											public void onFailed(
													Object obj) {
												relationTex.setEnabled(true);
												info.setLoading(false);
												if (info == bean) {
													resetRelation(info);
												}
												// The toast appears only when the failure object's
												// class is exactly RelationHttpError, so subclasses
												// and other objects fail without a message.
												if (obj != null
														&& obj.getClass() == RelationHttpHelper.RelationHttpError.class) {
													WemeDialogs
															.showToast(
																	context,
																	Gravity.NO_GRAVITY,
																	13,
																	((RelationHttpHelper.RelationHttpError) obj).desc);
												}
											}
										});
							}

							@Override
							public void onCancel() {
								relationTex.setEnabled(true);
							}
						});

				alertDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								relationTex.setEnabled(true);
							}
						});
				alertDialog.setOkString(context.getResources().getString(
						R.string.not_care_any_more));
				alertDialog.setCancelString(context.getResources()
						.getString(R.string.modify_error_cancel));
				alertDialog.show();
			} else {
				// Following needs no confirmation: disable, show the spinner, then send the
				// request.
				relationTex.setEnabled(false);
				info.setLoading(true);
				resetRelation(info);
				RelationHttpHelper.addAttention(context,
						UserInfoBean.getUserId(context), info.getUserId(),
						new RelationHttpHelper.IRelationCallback() {
							@Override
							public void onOk(Object data) {
								relationTex.setEnabled(true);
								info.setLoading(false);
								info.setFriendStatus(Integer.valueOf(data
										.toString()));
								if (info == bean) {
									resetRelation(info);
								}
							}

							@Override
							public void onFailed(Object obj) {
								relationTex.setEnabled(true);
								info.setLoading(false);
								if (info == bean) {
									resetRelation(info);
								}
								if (obj != null
										&& obj
												.getClass() == RelationHttpHelper.RelationHttpError.class) {
									WemeDialogs
											.showToast(
													context,
													Gravity.NO_GRAVITY,
													13,
													((RelationHttpHelper.RelationHttpError) obj).desc);
								}
							}
						});
			}
		}
	}

	/**
	 * Loading clears the text and shows the spinner. Otherwise, statuses 0 and 2 show the orange
	 * follow label, 1 and 3 show grey followed labels, and any other value keeps the previous text
	 * and style.
	 */
	private void resetRelation(RelationInfo info) {
		relationTex.setVisibility(View.VISIBLE);
		if (!info.isLoading()) {
			progress.setVisibility(View.GONE);
			switch (info.getFriendStatus()) {
			case 0:
			case 2:
				relationTex.setText(R.string.attent);
				relationTex
						.setBackgroundResource(R.drawable.home_relation_btn_po_bg);
				relationTex.setTextColor(context.getResources().getColor(
						R.color.color_ff9d35));
				break;

			case 1:
				relationTex.setText(R.string.attented);
				relationTex.setBackgroundResource(R.drawable.relation_btn_na_bg);
				relationTex.setTextColor(context.getResources().getColor(
						R.color.color_a8a8a8));
				break;
			case 3:
				relationTex.setText(R.string.attented_fans);
				relationTex.setBackgroundResource(R.drawable.relation_btn_na_bg);
				relationTex.setTextColor(context.getResources().getColor(
						R.color.color_a8a8a8));
				break;
			default:
				break;
			}
		} else {
			relationTex.setText("");
			progress.setVisibility(View.VISIBLE);
		}
	}
}
