/*
 * Renders one row of the shop notification list. The constructor looks up the row's child views
 * once, and setNotify fills them from a NotifyBean each time the row is bound. setNotify also
 * attaches three listeners: avatar tap, row tap and row long-press. The avatar opens the sender's
 * space, the row tap forwards to ShopNotifyActivity.onNotifyClick, and the long-press menu calls
 * the activity's readNotifies or deleteNotifies. The long-press and row-tap listeners share
 * isMenuDialogShowed, so a tap does not open the notification while the menu is up.
 */
package com.oblalio.notify.adapter.holder;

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
import com.oblalio.notify.ShopNotifyActivity;
import com.oblalio.notify.adapter.ShopNotifyAdapter;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝兑换通知
 */
public class ShopNotifyHolder {
	private ShopNotifyAdapter shopNotifyAdapter;
	private ShopNotifyActivity shopNotifyActivity;
	private View convertView;
	private View itemHeader;
	private ImageView senderAvatar;
	private TextView senderName;
	private TextView officialFlag;
	private TextView msgContent;
	private TextView msgTime;
	private View extraDetail;
	
	/**
	 * Set to true when the long-press menu opens and back to false when an item is chosen or the
	 * menu is cancelled; the row tap listener does nothing while it is true.
	 */
	private boolean isMenuDialogShowed;
	
	/**
	 * convertView must contain every id looked up here; findViewById returns null for a missing
	 * id, and setNotify would then fail on first use.
	 */
	public ShopNotifyHolder(ShopNotifyActivity shopNotifyActivity,ShopNotifyAdapter shopNotifyAdapter,View convertView){
		this.shopNotifyActivity = shopNotifyActivity;
		this.shopNotifyAdapter = shopNotifyAdapter;
		this.convertView = convertView;
		this.itemHeader = convertView.findViewById(R.id.id_notify_item_top_view_line);
		this.senderAvatar = (ImageView) convertView.findViewById(R.id.inl_iv_avatar);
		this.senderName = (TextView) convertView.findViewById(R.id.inl_tv_name);
		this.officialFlag = (TextView) convertView.findViewById(R.id.inl_tv_official);
		this.msgContent = (TextView) convertView.findViewById(R.id.inl_tv_content);
		this.msgTime = (TextView) convertView.findViewById(R.id.inl_tv_time);
		this.extraDetail = convertView.findViewById(R.id.inl_fl_detail);
	}
	
	/**
	 * The holder is reused for different notifications, so every visibility, background and
	 * listener is set again on each call and nothing carries over from the previous item.
	 */
	public void setNotify(final NotifyBean notify,boolean showHeader){
		itemHeader.setVisibility(showHeader?View.VISIBLE :View.GONE);
		shopNotifyAdapter.displayImage(notify.getSenderAvatar(), senderAvatar,true);
		senderAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(shopNotifyActivity,AppDefine.NA,StatisticsConstant.WIN_NOTIFY_LIST_ACTION_4809,AppDefine.NA,AppDefine.NA,AppDefine.NA,AppDefine.NA);
				SettingsEnterActivity.enterMySpaceActivity(
						shopNotifyActivity,
                        notify.getSenderId(), false);
            }
            });
        senderName.setText(notify.getSenderNickname());
            // Only the flags "1", "2" and "3" set text and background; any other value, including
            // null, falls to the else branch.
            if ("1".equals(notify.getSenderFlag())) {
                officialFlag.setText(shopNotifyActivity.getString(R.string.official_str));
                officialFlag.setBackgroundResource(R.drawable.user_withheld_red);
                officialFlag.setVisibility(View.VISIBLE);
            } else if ("2".equals(notify.getSenderFlag())) {
                officialFlag.setText(shopNotifyActivity.getString(R.string.withheld_str));
                officialFlag.setBackgroundResource(R.drawable.user_official_blue);
                officialFlag.setVisibility(View.VISIBLE);
            } else if ("3".equals(notify.getSenderFlag())) {
                officialFlag.setText(shopNotifyActivity.getString(R.string.great_str));
                officialFlag.setBackgroundResource(R.drawable.user_great_orange);
                officialFlag.setVisibility(View.VISIBLE);
            } else {
                officialFlag.setVisibility(View.GONE);
            }
        // only the official badge is kept visible in this list
        officialFlag.setVisibility("1".equals(notify.getSenderFlag()) ? View.VISIBLE
						: View.GONE);
		// Subtypes 1 and 3 show only the prefix as plain text with "<br>" turned into line breaks.
		// Every other subtype renders the joined fields as HTML. For example, prefix "A", text
		// "b", one image, emoji id "" and no audio gives "Ab[图片]".
		if(1 == notify.getNotifySubType() || 3 == notify.getNotifySubType() ){
			msgContent.setText(notify.getContentPrefix().replaceAll("<br>", "\n"));
		}else{
			msgContent.setText(Html.fromHtml(notify.getContentPrefix() +
					      notify.getContentText() +
					      ((notify.getContentImgs().length() == 0) ? ""
							      : "[图片]") +
					      notify.getContentEmojiId() +
					      ((notify.getContentAudioUrl().length() == 0) ? ""
							      : "[音频]")));
		}
		msgTime.setText(notify.getNotifyTimeEx(shopNotifyActivity));
		extraDetail.setVisibility(View.GONE);
		// A null status or "1" gets the read background; any other status value gets the unread
		// one.
		convertView.setBackgroundResource(
				(notify.getNotifyStatus() == null) || "1".equals(notify.getNotifyStatus())
				? R.drawable.group_notify_center_read_bg
				: R.drawable.group_notify_center_unread_bg);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isMenuDialogShowed){
					shopNotifyActivity.onNotifyClick(notify);
					StatisticsUtil.statisticsDataHelper(shopNotifyActivity, AppDefine.NA,
							StatisticsConstant.WIN_NOTIFY_LIST_ACTION_4802,
							AppDefine.NA, AppDefine.NA,AppDefine.NA,AppDefine.NA);
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The three entries are added in the order that onItemClick tests below: 0 marks
				// notifications read, 1 clears them, 2 deletes this one.
				final WemeDialogs wemeDialogs = new WemeDialogs(shopNotifyActivity);
				List<String> items = new ArrayList<String>();
				items.add(shopNotifyActivity.getString(R.string.session_process_read));
				items.add(shopNotifyActivity.getString(R.string.notify_clear_hint));
				items.add(shopNotifyActivity.getString(R.string.notify_delete_hint));
				wemeDialogs.showMenuListDialog(shopNotifyActivity, shopNotifyActivity.getString(R.string.entry_tv2),
						items, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position,long id) {
								if(position==0){
				    				 // "-1" is passed where the single-item delete passes this
				    				 // row's notify id.
				    				 shopNotifyActivity.readNotifies("-1");
				    			}else if(position==1){
				    				// Cancelable is false, so the dialog closes only through its
				    				// OK or cancel button, and only OK runs the delete.
				    				WemeTipsDialog  rewardDialog=new WemeTipsDialog(shopNotifyActivity, "确定清空宝贝兑换通知？", 0,
											new WemeAlertDialog.AlertDialogListener() {
												@Override
												public void onOK() {
													shopNotifyActivity.deleteNotifies("-1",true);
												}
												@Override
												public void onCancel() {
												}
									});
									rewardDialog.setCancelable(false);
									rewardDialog.setCancelString(shopNotifyActivity.getString(R.string.modify_error_cancel));
									rewardDialog.setOkString(shopNotifyActivity.getString(R.string.modify_btn));
									rewardDialog.show();
				    			}else if(position==2){
									WemeTipsDialog  rewardDialog=new WemeTipsDialog(shopNotifyActivity, "确定删除这个消息吗？", 0,
											new WemeAlertDialog.AlertDialogListener() {
												@Override
												public void onOK() {
													shopNotifyActivity.deleteNotifies(notify.getNotifyId(),true);
												}
												@Override
												public void onCancel() {
												}
									});
									rewardDialog.setCancelable(false);
									rewardDialog.setCancelString(shopNotifyActivity.getString(R.string.modify_error_cancel));
									rewardDialog.setOkString(shopNotifyActivity.getString(R.string.modify_btn));
									rewardDialog.show();
				    			 }
				    			 // Any chosen item closes the menu and clears the flag, so the
				    			 // next row tap opens the notification again.
				    			 wemeDialogs.dismiss();
				    			 isMenuDialogShowed = false;
							}
						},new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isMenuDialogShowed = false;
							}
						});
				// onLongClick returns false, so the event is not consumed and a click may still be
				// delivered to the row. Setting the flag here makes that click skip onNotifyClick.
				isMenuDialogShowed = true;
				return false;
			}
		});
	}
}
