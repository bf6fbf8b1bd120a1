/*
 * Binds a list of RelationInfo entries to recycled row views, with bits of showFlag choosing which
 * parts of a row are visible. Each ViewHolder is also the click and long-click listener for its
 * row and keeps the position it was last bound to. Tapping the row opens that user's space, and
 * tapping the relation button sends a follow request, or an unfollow request after a confirm
 * dialog, through RelationHttpHelper. While a request runs, the entry's loading flag shows a
 * progress view and the button is disabled; on a reply the entry is updated, saved with
 * UserFriendHelper and redrawn by notifyDataSetChanged.
 */
package com.oblalio.relation;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.bean.RelationInfo;
import com.oblalio.relation.db.UserFriendHelper;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.relation.helper.RelationUtils;
import com.oblalio.settings.adapter.MyUserInfoListItem;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.List;

public class RelationAdapter extends BaseAdapter {

	/**
	 * One bit per row part; SHOW_BASE ORs all six, 1+2+4+8+16+32 = 63, and a caller passing
	 * SHOW_BASE & ~SHOW_SIGNATURE hides only the signature.
	 */
	public static final int SHOW_SIGNATURE = 1 << 5;
	public static final int SHOW_RELATION = 1 << 4;
	private static final int SHOW_FLAG = 1 << 3;
	private static final int SHOW_GENDER = 1 << 2;
	private static final int SHOW_ICON = 1 << 1;
	private static final int SHOW_NICKNAME = 1;
	public static final int SHOW_BASE = SHOW_NICKNAME | SHOW_ICON | SHOW_GENDER
			| SHOW_FLAG | SHOW_RELATION | SHOW_SIGNATURE;
	private RelationListActivity mActivity;
	private List<RelationInfo> data;
	private String userId;
	/**
	 * Fixed for the adapter's lifetime, which is why initShowViews needs to run only once per
	 * inflated view; type 2 also turns on long-press for rows.
	 */
	private int showFlag;
	private int type;

	public RelationAdapter(RelationListActivity activity, List<RelationInfo> data, int showFlag, int type) {
		mActivity = activity;
		this.data = data;
		this.showFlag = showFlag;
		// The current user's id, used both to hide the relation button on the user's own row and
		// as the source id in follow requests.
		userId = DataUtils.getUserId(activity);
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RelationInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and wire listeners only when there is no recycled view; a recycled view brings
		// its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.relation_listview_item, parent, false);
			holder.layoutItem = convertView.findViewById(R.id.msg_reply_item_content_rl);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.nicknameTex = (TextView) convertView.findViewById(R.id.nickname_tex);
			holder.genderImg = (ImageView) convertView.findViewById(R.id.gender_img);
			holder.flagTex = (TextView) convertView.findViewById(R.id.flag_tex);
			holder.signatureTex = (TextView) convertView.findViewById(R.id.signature_tex);
			holder.relationTex = (TextView) convertView.findViewById(R.id.relation_tex);
			holder.line = convertView.findViewById(R.id.line_view);
			holder.progress = convertView.findViewById(R.id.relation_pro);
			holder.medalView = (MedalTagsView) convertView.findViewById(R.id.id_user_medal_view);

			holder.relationTex.setOnClickListener(holder);
			holder.layoutItem.setOnClickListener(holder);
			if (type == 2) {
				holder.layoutItem.setOnLongClickListener(holder);
			}

			initShowViews(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holders are reused for different rows, so the position is refreshed on every bind and
		// the click handlers read it from here.
		holder.position = position;
		RelationInfo info = getItem(position);
		if (info != null) {
			if (!TextUtils.isEmpty(info.getMedalInfoJson())) {
				holder.medalView.setVisibility(View.VISIBLE);
				MyUserInfoListItem.showMedalStatus(mActivity, info, holder.medalView);
			} else {
				holder.medalView.setVisibility(View.GONE);
			}
			// The head image's tag keeps the URL last requested, so rebinding the same user skips
			// reloading; an empty URL leaves the image untouched.
			if (!TextUtils.isEmpty(info.getHeadSmallUrl()) && !info.getHeadSmallUrl().equals(holder.headImg.getTag())) {
				holder.headImg.setTag(info.getHeadSmallUrl());
				ImageLoaderUtil.loadSpaceUserAvatarRoundImage(holder.headImg, info.getHeadSmallUrl(), true, null);
			}

			holder.nicknameTex.setText(info.getNickname());
			if ((showFlag & SHOW_GENDER) > 0) {
				// Only gender "1" gets the female drawables; any other value, including null, gets
				// the male ones.
				if ("1".equals(info.getGender())) {// 女
					holder.genderImg.setBackgroundDrawable(CommHelper.getDrawable(mActivity,
							R.drawable.gender_w_bg_shape));
					holder.genderImg.setImageResource(R.drawable.setting_sex_girl_img);
				} else {// 男
					holder.genderImg.setBackgroundDrawable(CommHelper.getDrawable(mActivity,
							R.drawable.gender_m_bg_shape));
					holder.genderImg.setImageResource(R.drawable.setting_sex_body_img);
				}
			}
			if ((showFlag & SHOW_FLAG) > 0) {
				// Official and great identities show a badge with their own text and background;
				// any other identity hides the badge.
				if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL
						.equals(info.getUserIdentification())) {
					// 官方
					holder.flagTex.setVisibility(View.VISIBLE);
					holder.flagTex.setText(R.string.official_str);
					holder.flagTex.setBackgroundResource(R.drawable.user_withheld_red);;
				} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT
						.equals(info.getUserIdentification())) {
					// 大神
					holder.flagTex.setVisibility(View.VISIBLE);
					holder.flagTex.setText(R.string.great_str);
					holder.flagTex.setBackgroundResource(R.drawable.user_great_orange);;
				} else {
					// 普通玩家
					holder.flagTex.setVisibility(View.GONE);;
				}
			}
			if ((showFlag & SHOW_SIGNATURE) > 0) {
				holder.signatureTex.setText(StringUtil.specialSymbol(info.getSignature()));
			}
			if ((showFlag & SHOW_RELATION) > 0) {
				resetRelation(holder, info);
			}
			// Both branches set the background, because a recycled view would otherwise keep the
			// highlight from a new entry shown earlier.
			if (info.isNew()) {
				convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.color_fffeed));
			} else {
				convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
			}
			// The last row's divider spans the full width and the others are inset by dp_60 and
			// view_margin_right; both margins are set each time because recycled views keep the
			// previous values.
			if (position == data.size() - 1) {
				((RelativeLayout.LayoutParams) holder.line.getLayoutParams()).leftMargin = 0;
				((RelativeLayout.LayoutParams) holder.line.getLayoutParams()).rightMargin = 0;
			} else {
				((RelativeLayout.LayoutParams) holder.line.getLayoutParams()).leftMargin = mActivity.getResources()
						.getDimensionPixelSize(R.dimen.dp_60);
				((RelativeLayout.LayoutParams) holder.line.getLayoutParams()).rightMargin = mActivity.getResources()
						.getDimensionPixelSize(R.dimen.view_margin_right);
			}
		}
		return convertView;
	}

	/**
	 * Own row: the button is made INVISIBLE, so it still takes space. While loading, the text is
	 * cleared and progress shown; otherwise NORMAL and FANS offer follow, ATTENT shows followed,
	 * FRIEND shows mutual, and any other status leaves the previous text as it was.
	 */
	private void resetRelation(ViewHolder holder, RelationInfo info) {
		if (info.getUserId().equals(userId)) {
			holder.relationTex.setVisibility(View.INVISIBLE);
		} else {
			holder.relationTex.setVisibility(View.VISIBLE);
			if (!info.isLoading()) {
				holder.progress.setVisibility(View.GONE);
				switch (info.getFriendStatus()) {
				case RelationInfo.STATUS_NORMAL:
				case RelationInfo.STATUS_FANS:
					holder.relationTex.setText(R.string.attent);
					holder.relationTex.setBackgroundResource(R.drawable.relation_btn_po_bg);
					holder.relationTex.setTextColor(mActivity.getResources().getColor(R.color.color_2dbe60));
					break;
				case RelationInfo.STATUS_ATTENT:
					holder.relationTex.setText(R.string.attented);
					holder.relationTex.setBackgroundResource(R.drawable.relation_btn_na_bg);
					holder.relationTex.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
					break;
				case RelationInfo.STATUS_FRIEND:
					holder.relationTex.setText(R.string.attented_fans);
					holder.relationTex.setBackgroundResource(R.drawable.relation_btn_na_bg);
					holder.relationTex.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
					break;
				default:
					break;
				}
			} else {
				holder.relationTex.setText("");
				holder.progress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only hides parts whose bit is off and never shows them again, which holds because showFlag
	 * does not change.
	 */
	private void initShowViews(ViewHolder holder) {
		if ((showFlag & SHOW_NICKNAME) == 0) {
			holder.nicknameTex.setVisibility(View.GONE);
		}
		if ((showFlag & SHOW_ICON) == 0) {
			holder.headImg.setVisibility(View.GONE);
		}
		if ((showFlag & SHOW_GENDER) == 0) {
			holder.genderImg.setVisibility(View.GONE);
		}
		if ((showFlag & SHOW_FLAG) == 0) {
			holder.flagTex.setVisibility(View.GONE);
		}
		if ((showFlag & SHOW_RELATION) == 0) {
			holder.relationTex.setVisibility(View.GONE);
		}
		if ((showFlag & SHOW_SIGNATURE) == 0) {
			holder.signatureTex.setVisibility(View.GONE);
		}
	}

	private class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		View layoutItem;
		ImageView headImg;
		TextView nicknameTex;
		ImageView genderImg;
		TextView flagTex;
		TextView signatureTex;
		View line;
		TextView relationTex;
		View progress;
		int position;
		int type;
		MedalTagsView medalView;

		@Override
		public void onClick(final View v) {
			// A tap on the row body opens the space of the user at the holder's current position;
			// any other tap comes from the relation button.
			if (v == layoutItem) {
				SettingsEnterActivity.enterMySpaceActivity(mActivity, getItem(position).getUserId(), false);
			} else {
				// Nothing happens unless MsgUtils.checkLoginStatus returns true for request code
				// 1001.
				if (MsgUtils.checkLoginStatus(mActivity, 1001)) {
					final RelationInfo info = data.get(position);
					int status = info.getFriendStatus();
					// Any status other than ATTENT or FRIEND follows at once; those two go through
					// a confirm dialog before unfollowing.
					if (status != RelationInfo.STATUS_ATTENT && status != RelationInfo.STATUS_FRIEND) {// 关注
						// The button is disabled and the entry marked loading before the request,
						// so the progress shows at once and a second tap cannot send another
						// request.
						relationTex.setEnabled(false);
						info.setLoading(true);
						resetRelation(this, info);
						RelationHttpHelper.addAttention(mActivity, userId, info.getUserId(),
								new RelationHttpHelper.IRelationCallback() {

									@Override
									public void onOk(Object obj) {
										relationTex.setEnabled(true);
										info.setLoading(false);
										// The reply's string form is parsed as the new friend
										// status integer; a reply that is not a number makes
										// Integer.valueOf throw here.
										info.setFriendStatus(Integer.valueOf(obj.toString()));
										notifyDataSetChanged();
										UserFriendHelper.saveUserFriend(mActivity, info);
										RelationUtils.relationChanged(mActivity, info);
									}

									@Override
									public void onFailed(Object obj) {
										relationTex.setEnabled(true);
										info.setLoading(false);
										notifyDataSetChanged();
										// A toast appears only when the error's class is exactly
										// RelationHttpError; any other failure just restores the
										// button and redraws.
										if (obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class) {
											WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError) obj).desc);
										}
									}

								});
					} else {// 不再关注
						// The button stays disabled while the dialog is open and is enabled again
						// by onCancel, the dismiss listener, or the request callbacks.
						relationTex.setEnabled(false);
						WemeTipsDialog alertDialog = new WemeTipsDialog(mActivity, mActivity.getString(R.string.cancel_care_tips), new WemeAlertDialog.AlertDialogListener() {

								@Override
								public void onOK() {
									info.setLoading(true);
									// Inside the anonymous listener, this holder must be named as
									// ViewHolder.this.
									resetRelation(ViewHolder.this, info);
									RelationHttpHelper.delAttention(mActivity, userId, info.getUserId(),
											new RelationHttpHelper.IRelationCallback() {

												@Override
												public void onOk(Object obj) {
													relationTex.setEnabled(true);
													info.setLoading(false);
													info.setFriendStatus(Integer.valueOf(obj.toString()));
													notifyDataSetChanged();
													UserFriendHelper.saveUserFriend(mActivity, info);
													RelationUtils.relationChanged(mActivity, info);
												}

												@Override
												public void onFailed(Object obj) {
													relationTex.setEnabled(true);
													info.setLoading(false);
													notifyDataSetChanged();
													if (obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class) {
														WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError) obj).desc);
													}
												}

											});

								}

								@Override
								public void onCancel() {
									relationTex.setEnabled(true);
								}

						});
						
						// Re-enables the button however the dialog is closed, including by back
						// press or an outside touch, which call neither onOK nor onCancel.
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								relationTex.setEnabled(true);
							}
						});
						alertDialog.setOkString(mActivity.getResources().getString(R.string.not_care_any_more));
						alertDialog.setCancelString(mActivity.getResources().getString(R.string.modify_error_cancel));
						alertDialog.show();
					}
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (v == layoutItem) {
				// Hands the long-pressed entry to the activity's dialog and returns true to
				// consume the event, so no click follows.
				mActivity.showDialog(getItem(position));
				return true;
			}
			return false;
		}

	}

}
