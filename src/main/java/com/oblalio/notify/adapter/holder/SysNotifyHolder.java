/*
 * Renders one row of the system notification list. The constructor caches the row's views,
 * including a preview area that holds either an image, an emoji or text. setNotify fills these
 * views from a NotifyBean and chooses which preview to show from the notify type and the post
 * fields. It also wires avatar, row-tap and long-press listeners: the row tap and menu actions go
 * to SysNotifyFragment, and each action logs a statistics event first. isDeleteDialogShowed is
 * shared between the long-press and tap listeners so a tap is ignored while the menu is open.
 */
package com.oblalio.notify.adapter.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.SysNotifyFragment;
import com.oblalio.notify.adapter.SysNotifyAdapter;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 */
public class SysNotifyHolder {
	/**
	 * The context is used for string lookups, dialogs, statistics and preference reads; the
	 * fragment receives the notification actions.
	 */
	private Activity context;
	private SysNotifyFragment sysNotifyFragment;
	private SysNotifyAdapter sysNotifyAdapter;
	private View convertView;
	private ImageView senderAvatar;
	private TextView senderName;
	private TextView officialFlag;
	private TextView msgContent;
	private TextView msgTime;
	private View extraDetail;
	private TextView extraContent;
	private ImageView extraImg;
	private ImageView extraEmoji;
	/**
	 * True from a long press until a menu item is chosen or the menu is cancelled.
	 */
	private boolean isDeleteDialogShowed;
	
	public SysNotifyHolder(Activity context,SysNotifyFragment sysNotifyFragment,SysNotifyAdapter sysNotifyAdapter,View convertView){
		this.context = context;
		this.sysNotifyFragment = sysNotifyFragment;
		this.sysNotifyAdapter = sysNotifyAdapter;
		this.convertView = convertView;
		this.senderAvatar = (ImageView) convertView.findViewById(R.id.inl_iv_avatar); 
		this.senderName = (TextView) convertView.findViewById(R.id.inl_tv_name);
		this.officialFlag = (TextView) convertView.findViewById(R.id.inl_tv_official);
		this.msgContent = (TextView) convertView.findViewById(R.id.inl_tv_content);
		this.msgTime = (TextView) convertView.findViewById(R.id.inl_tv_time);
		this.extraDetail = convertView.findViewById(R.id.inl_fl_detail);
		this.extraContent = (TextView) convertView.findViewById(R.id.inl_tv_extra_details);
		this.extraImg = (ImageView) convertView.findViewById(R.id.inl_iv_extra_img);
		this.extraEmoji = (ImageView) convertView.findViewById(R.id.inl_iv_extra_emoji);
	}
	
	public void setNotify(final NotifyBean notify){
		sysNotifyAdapter.displayImage(notify.getSenderAvatar(), senderAvatar,true);
		senderAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
                        StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2019, AppDefine.NA,
                        AppDefine.NA, AppDefine.NA, AppDefine.NA);
				SettingsEnterActivity.enterMySpaceActivity(context,
                        notify.getSenderId(), false);
			}
		});
		// Only flags "1", "2" and "3" show a badge with their own text and background; any other
		// value, null included, hides it.
		if ("1".equals(notify.getSenderFlag())) {
			officialFlag.setText(context.getString(R.string.official_str));
			officialFlag.setBackgroundResource(R.drawable.user_withheld_red);
			officialFlag.setVisibility(View.VISIBLE);
		} else if ("2".equals(notify.getSenderFlag())) {
			officialFlag.setText(context
					.getString(R.string.withheld_str));
			officialFlag.setBackgroundResource(R.drawable.user_official_blue);
			officialFlag.setVisibility(View.VISIBLE);
		} else if ("3".equals(notify.getSenderFlag())) {
			officialFlag.setText(context.getString(R.string.great_str));
			officialFlag.setBackgroundResource(R.drawable.user_great_orange);
			officialFlag.setVisibility(View.VISIBLE);
		} else {
			officialFlag.setVisibility(View.GONE);
		}
		senderName.setText(notify.getSenderNickname());
		// Each part is appended as is and the result is parsed as HTML. An image or audio URL only
		// contributes a placeholder tag. For example, text "hi" with audio and no image gives
		// "hi[音频]" after the prefix and emoji id.
		msgContent.setText(Html.fromHtml(notify.getContentPrefix() +
					   notify.getContentText() +
					   ((notify.getContentImgs().length() == 0) ? ""
							   : "[图片]") +
					   notify.getContentEmojiId() +
					   ((notify.getContentAudioUrl().length() == 0) ? ""
							   : "[音频]")));
		msgTime.setText(notify.getNotifyTimeEx(context));
		// these notify types carry no post preview
		if("1004".equals(notify.getNotifyType()) || "1005".equals(notify.getNotifyType()) || "1020".equals(notify.getNotifyType()) || "1021".equals(notify.getNotifyType())){
			extraDetail.setVisibility(View.GONE);
		}else{
			// Exactly one preview is shown, chosen in this order: the first post image, then the
			// post emoji, then the post text or the group avatar.
			extraDetail.setVisibility(View.VISIBLE);
			// The literal string "null" is treated like an empty value. Only the first
			// comma-separated URL is shown: "a.jpg,b.jpg" displays "a.jpg".
			if((notify.getPostImgs().length() != 0) && !notify.getPostImgs().equals("null")){
				extraContent.setVisibility(View.GONE);
				extraEmoji.setVisibility(View.GONE);
				extraImg.setVisibility(View.VISIBLE);	
				sysNotifyAdapter.displayImage(notify.getPostImgs().split(",")[0],
								 extraImg,false);
			}else if((notify.getPostEmojiId().length() != 0) && !notify.getPostEmojiId().equals("null")){
				extraContent.setVisibility(View.GONE);
			    extraEmoji.setVisibility(View.VISIBLE);
				extraImg.setVisibility(View.GONE);
				// The emoji id is also parsed with Integer.valueOf, so it has to be a decimal
				// integer string here.
				MsgUtils.showEmojiView(context, notify.getPostEmojiId(), Integer.valueOf(notify.getPostEmojiId()), extraEmoji);
			}else{
				// Text and an audio placeholder are joined. For example, text "hi\nthere" with
				// audio becomes "hi\nthere[音频]" and is shown as "hi there[音频]".
				String detail = (notify.getPostText() +
								 ((notify.getPostAudioUrl().length() == 0) ? ""
										 : "[音频]"));
				// With no text and no audio, the group avatar fills the image slot instead of
				// leaving the preview empty.
				if(detail.length() == 0){
					extraContent.setVisibility(View.GONE);
					extraImg.setVisibility(View.VISIBLE);
					sysNotifyAdapter.displayImage(notify.getGroupAvatar(), extraImg,false);
				}else{
					extraContent.setVisibility(View.VISIBLE);
					extraContent.setText(detail.trim().replaceAll("\n", " "));
					extraImg.setVisibility(View.GONE);
				}
				extraEmoji.setVisibility(View.GONE);
			}
		}
		// A null status or "1" uses the read background; any other value uses the unread one.
		convertView.setBackgroundResource(
				(notify.getNotifyStatus() == null) || "1".equals(notify.getNotifyStatus())
				? R.drawable.group_notify_center_read_bg
				: R.drawable.group_notify_center_unread_bg);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipped while the long-press menu is open, because the long press also lets a
				// click through.
				if(!isDeleteDialogShowed){
					sysNotifyFragment.onNotifyClick(notify);
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
							StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2018,
									AppDefine.NA, AppDefine.NA,
									AppDefine.NA, AppDefine.NA);
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2020, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA);
				final WemeDialogs wemeDialogs = new WemeDialogs(context);
				List<String> items = new ArrayList<String>();
				items.add(context.getString(R.string.session_process_read));
				items.add(context.getString(R.string.notify_clear_hint));
				items.add(context.getString(R.string.notify_delete_hint));
				// Menu positions 0 to 2 match the branches in onItemClick: mark read, clear all,
				// delete this one.
				wemeDialogs.showMenuListDialog(context, context.getString(R.string.nf_tv_msg),
						items, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position,long id) {
				    			 if(position==0){
									 StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
											 StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2021, AppDefine.NA,
											 AppDefine.NA, AppDefine.NA, AppDefine.NA);
									 // All notifications are marked read only when the stored
									 // "notify_flag_num" count is non-empty and not "0", so no
									 // request is made when there is nothing unread.
									 String sysNum = c_preference.get(context, "notify_flag_num");
									 if(sysNum.length() != 0 && !"0".equals(sysNum)){
									 	 sysNotifyFragment.readNotifies("-1");
									 }
								 }else if(position==1){
									 StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
											 StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2022, AppDefine.NA,
											 AppDefine.NA, AppDefine.NA, AppDefine.NA);
									 // Clearing passes "-1" in place of a notify id. The dialog
									 // cannot be cancelled by tapping outside, so only OK triggers
									 // the delete.
									 WemeTipsDialog  rewardDialog=new WemeTipsDialog(context, "确认清空系统消息？", 0,
											 new WemeAlertDialog.AlertDialogListener() {
												 @Override
												 public void onOK() {
													 sysNotifyFragment.deleteNotifies("-1",true);
												 }
												 @Override
												 public void onCancel() {
												 }
											 });
									 rewardDialog.setCancelable(false);
									 rewardDialog.setCancelString(context.getString(R.string.modify_error_cancel));
									 rewardDialog.setOkString(context.getString(R.string.modify_clear_text));
									 rewardDialog.show();
								 }else if(position==2){
									 StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
											 StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2023, AppDefine.NA,
											 AppDefine.NA, AppDefine.NA, AppDefine.NA);
									 WemeTipsDialog  rewardDialog=new WemeTipsDialog(context, "确定删除这个消息吗？", 0,
											 new WemeAlertDialog.AlertDialogListener() {
												 @Override
												 public void onOK() {
													 sysNotifyFragment.deleteNotifies(notify.getNotifyId(),true);
												 }
												 @Override
												 public void onCancel() {
												 }
											 });
									 rewardDialog.setCancelable(false);
									 rewardDialog.setCancelString(context.getString(R.string.modify_error_cancel));
									 rewardDialog.setOkString(context.getString(R.string.modify_btn));
									 rewardDialog.show();
								 }
				    			 // Any chosen item closes the menu and re-enables row taps.
				    			 wemeDialogs.dismiss();
				    			 isDeleteDialogShowed = false;
							}
						},new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isDeleteDialogShowed = false;
							}
						});
				// The flag is set before returning false. Because the long press is not consumed,
				// the click that follows sees the flag and is ignored.
				isDeleteDialogShowed = true;
				return false;
			}
		});
	}
}
