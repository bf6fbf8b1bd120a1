/*
 * Binds one NotifyBean to a notification list row and wires its gestures. The constructor finds
 * the row's child views once, and setNotify fills them on each bind, choosing the badge, body
 * text, tag, preview area and read background from the bean's flag, type and subtype strings. A
 * tap logs a statistics event and hands the bean to the NotifyFragment, or to NotifyActivity when
 * no fragment was given. A long press opens a menu to read all, clear all or delete this item, and
 * each of those actions goes through the fragment. The isDeleteDialogShowed flag is shared by the
 * long-press and tap listeners so that the tap which can follow a long press is ignored.
 */
package com.oblalio.notify.adapter.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.NotifyActivity;
import com.oblalio.notify.NotifyFragment;
import com.oblalio.notify.adapter.NotifyAdapter;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 [消息列表]Item类
 */
public class NotifyHolder {

	private Activity context;
	/**
	 * May be null; every fragment call below is guarded, and taps then fall back to the activity.
	 */
	private NotifyFragment notifyFragment;
	private NotifyAdapter notifyAdapter;
	private View convertView;
	
	private View topLine;
	private ImageView senderAvatar;
	private TextView senderName,officialFlag,msgContent,msgTag,msgTime;
	private View extraDetail;
	private TextView extraContent;
	private ImageView extraImg;
	private ImageView  extraEmoji;

	public NotifyHolder(Activity context, NotifyFragment notifyFragment, NotifyAdapter notifyAdapter, View view) {
		this.context = context;
		this.notifyFragment = notifyFragment;
		this.notifyAdapter = notifyAdapter;
		this.convertView = view;
		
		senderAvatar = (ImageView)convertView.findViewById(R.id.inl_iv_avatar);
		topLine = convertView.findViewById(R.id.id_notify_item_top_view_line);
		senderName = (TextView)convertView.findViewById(R.id.inl_tv_name);
		officialFlag = (TextView)convertView.findViewById(R.id.inl_tv_official);		
		msgContent = (TextView)convertView.findViewById(R.id.inl_tv_content);
		msgTag = (TextView)convertView.findViewById(R.id.inl_tv_tag);
		msgTime = (TextView)convertView.findViewById(R.id.inl_tv_time);
		extraDetail = convertView.findViewById(R.id.inl_fl_detail);
		extraContent = (TextView)convertView.findViewById(R.id.inl_tv_extra_details);
		extraImg = (ImageView)convertView.findViewById(R.id.inl_iv_extra_img);
		extraEmoji=(ImageView)convertView.findViewById(R.id.inl_iv_extra_emoji);
	}
	
	/** 挂载实体数据 */
	public void setNotify(final NotifyBean notify, int position) {
	
		// The same row view is rebound to different beans, so each branch below sets the
		// visibility of every view it touches rather than relying on the previous item's state.
		// The divider shows only at position 0.
		topLine.setVisibility(position > 0 ? View.GONE : View.VISIBLE);//顶部分割线
		notifyAdapter.displayImage(notify.getSenderAvatar(), senderAvatar, true);//头像
		senderAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(context,
		        		AppDefine.NA, StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2013,
		        		AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				//头像事件
				SettingsEnterActivity.enterMySpaceActivity(context, notify.getSenderId(), false);
			}
		});
		
		if("1".equals(notify.getSenderFlag())){//发通知者标签 官方红
			officialFlag.setText(context.getString(R.string.official_str));
			officialFlag.setBackgroundResource(R.drawable.user_withheld_red);
			officialFlag.setVisibility(View.VISIBLE);			
		}else if("2".equals(notify.getSenderFlag())){ //代管理员 官方蓝
			officialFlag.setText(context.getString(R.string.withheld_str));
			officialFlag.setBackgroundResource(R.drawable.user_official_blue);
			officialFlag.setVisibility(View.VISIBLE);						
		}else if("3".equals(notify.getSenderFlag())){//大V 橘色
			officialFlag.setText(context.getString(R.string.great_str));
			officialFlag.setBackgroundResource(R.drawable.user_great_orange);
			officialFlag.setVisibility(View.VISIBLE);
		}else{
			officialFlag.setVisibility(View.GONE);
		}
		
		senderName.setText(notify.getSenderNickname());//昵称
		// 正文内容
		String text = notify.getContentText(); // 纯文本
		// Emoji detection runs only on non-empty text. When it finds emoji, the whole body
		// (prefix, text, image and audio markers, emoji id) goes through MsgUtils.showEmojiTxt
		// instead of the plain-text paths below.
		boolean hasEmoji = !TextUtils.isEmpty(text) && EmojiUtils.hasEmojiSpannableString(context, text); //含有表情
		if (hasEmoji) {// 含有表情
			String content = notify.getContentPrefix()
					+ text
					+ (notify.getContentImgs().length() == 0 ? "" : "[图片]")
					+ notify.getContentEmojiId()
					+ (notify.getContentAudioUrl().length() == 0 ? "" : context.getString(R.string.notify_audio));
			MsgUtils.showEmojiTxt(context, msgContent, content);

		}else{

			// Subtypes 1 and 3 show only the prefix, with <br> turned into line breaks; the
			// content text and the image and audio markers are left out.
			if(1 == notify.getNotifySubType() || 3 == notify.getNotifySubType()){
				msgContent.setText(notify.getContentPrefix().replaceAll("<br>", "\n"));// 前缀
				
			}else{
				// Newlines become <br> so they survive Html.fromHtml, and toString() keeps only
				// the plain text, dropping any spans the HTML produced.
				msgContent.setText(Html.fromHtml(notify.getContentPrefix()
						+ text.replaceAll("\n", "<br>")
						+ (notify.getContentImgs().length() == 0 ? "" : "[图片]")
						+ notify.getContentEmojiId()
						+ (notify.getContentAudioUrl().length() == 0 ? "" : context.getString(R.string.notify_audio))).toString());
			}	
		}

		// The tag shows only for type "2000": subtype 0 picks the green string, 1 the red one, and
		// any other subtype the orange one.
		if("2000".equals(notify.getNotifyType())){
			// 角标
			msgTag.setVisibility(View.VISIBLE);
			if(notify.getNotifySubType() == 0){
				msgTag.setText(context.getString(R.string.notify_tag_shape_green));
			}else if(1 == notify.getNotifySubType()){
				msgTag.setText(context.getString(R.string.notify_tag_shape_red));
			}else{
				msgTag.setText(context.getString(R.string.notify_tag_shape_orange));
			}
		}else{
			msgTag.setVisibility(View.GONE);
		}

		/** 时间 */
		msgTime.setText(notify.getNotifyTimeEx(context));
		
		/** 扩展（帖子） */
		if("1004".equals(notify.getNotifyType())
				|| "1005".equals(notify.getNotifyType())
				|| ("2000".equals(notify.getNotifyType()) && notify.getNotifySubType()==0)
				||("2000".equals(notify.getNotifyType()) &&  2 == notify.getNotifySubType())
				|| "1019".equals(notify.getNotifyType())
				|| "1020".equals(notify.getNotifyType())
				|| "1021".equals(notify.getNotifyType())){//这些通知类型不显示帖子信息
			
			// Type "2000" rows with a subtype other than 0 or 2 still fall through to the preview
			// branch below.
			extraDetail.setVisibility(View.GONE); //隐藏消息扩展
		}else{
			
			extraDetail.setVisibility(View.VISIBLE); //显示消息扩展信息
			
			// Image, emoji and text are tried in that order, and an empty string or the literal
			// text "null" counts as absent. postImgs is comma separated and only its first entry
			// is loaded, e.g. "a.jpg,b.jpg" shows a.jpg.
			if(notify.getPostImgs().length() != 0 && !notify.getPostImgs().equals("null")){
				//帖子里有图片
				extraContent.setVisibility(View.GONE);
				extraEmoji.setVisibility(View.GONE);
				extraImg.setVisibility(View.VISIBLE);
				extraImg.setTag(notify.getPostImgsRatios());
				notifyAdapter.displayImage(notify.getPostImgs().split(",")[0], extraImg, false);
			}else if(notify.getPostEmojiId().length() != 0 && !notify.getPostEmojiId().equals("null")){
				//帖子里有表情
				extraContent.setVisibility(View.GONE);
				extraEmoji.setVisibility(View.VISIBLE);
				extraImg.setVisibility(View.GONE);
				// The emoji id is passed both as a string and parsed with Integer.valueOf, so it
				// must be numeric here.
				MsgUtils.showEmojiView(context, notify.getPostEmojiId(), Integer.valueOf(notify.getPostEmojiId()), extraEmoji);
			}else{
				// Post text with escaped special characters restored, plus the audio marker when
				// an audio URL exists.
				String postText = StringUtil.restoreAllSpecialChar(notify.getPostText()) + (notify.getPostAudioUrl().length() == 0 ? "" : context.getString(R.string.notify_audio) );
				
				// The group avatar replaces the text only when this combined text is empty, so a
				// post with audio alone still shows the audio marker.
				if(postText.length() == 0 && notify.getGroupAvatar().length() != 0 && !notify.getGroupAvatar().equals("null")){
					//帖子文字为空并且有小组图标,显示小组图标
					extraContent.setVisibility(View.GONE);
					extraImg.setVisibility(View.VISIBLE);
					notifyAdapter.displayImage(notify.getGroupAvatar(), extraImg, false);
				}else{
					//帖子无有图片 显示文字
					extraContent.setVisibility(View.VISIBLE);
					// Trimmed, with newlines flattened to spaces, so the preview text has no line
					// breaks.
					extraContent.setText(EmojiUtils.getEmojiSpannableString(context, postText.trim().replaceAll("\n", " ")));
					extraImg.setVisibility(View.GONE);
				}
				extraEmoji.setVisibility(View.GONE);
			}
		}
		
		// 已读未读
		if(notify.getNotifyStatus() == null || "1".equals(notify.getNotifyStatus())){
			// A null status is treated as read; any status other than "1" gets the unread
			// background.
			convertView.setBackgroundResource(R.drawable.group_notify_center_read_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.group_notify_center_unread_bg);
		}
		// 点击
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the tap Android can deliver when the finger lifts after a long press,
				// since onLongClick returns false and does not consume the gesture.
				if(!isDeleteDialogShowed){
					String h5Id = AppDefine.NA;
					//子类型6时从按钮附加参数中取H5 id用于埋点
					if(6==notify.getNotifySubType()){
						String[] result;
						try {
							// buttonExtra is split on '^'; the first part keeps what follows its
							// first '=', and a second part must exist. For "id=42^k=v" h5Id
							// becomes "42"; for "id=42" alone, result[1] throws, result is
							// replaced by an empty array and h5Id is null, the same as for a null
							// buttonExtra.
							result = notify.getButtonExtra().split("\\^");
							result[0] = result[0].substring(result[0].indexOf("=")+1, result[0].length());
							result[1] = result[1].split("=")[1];
						} catch (Exception e) {
							result = new String[2];
						}	
						h5Id = result[0];
					}
				
					// Logged on every accepted tap; the H5 id stays AppDefine.NA for subtypes
					// other than 6.
					StatisticsUtil.statisticsDataHelper(context,
			        		AppDefine.NA, StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2012,
			        		AppDefine.NA, notify.getNotifyId(), AppDefine.NA, h5Id);
					
					// The fragment takes precedence; with neither a fragment nor a NotifyActivity,
					// the tap only logs.
					if (notifyFragment != null) {
						notifyFragment.onNotifyClick(notify);
					} else if (context instanceof NotifyActivity) {
						// NotifyActivity builds its adapter without a fragment and routes taps itself
						((NotifyActivity) context).handleNotifyClick(notify);
					}
				}
			}
		});
		// 长按
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Menu positions follow the order the items are added: 0 reads all, 1 clears all,
				// 2 deletes this item.
				final WemeDialogs wemeDialogs = new WemeDialogs(context);
				List<String> items = new ArrayList<String>();
				items.add(context.getString(R.string.session_process_read));
				items.add(context.getString(R.string.notify_clear_hint));
				items.add(context.getString(R.string.notify_delete_hint));
				wemeDialogs.showMenuListDialog(context, context.getString(R.string.nf_tv_notify), items,
					new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
						if(position == 0){
							//读完所有会话
							String numStr = c_preference.get(context, "notify_flag_num");
							// Read-all runs if the stored counter is non-empty and not "0", or if
							// the database reports unread sessions. It is logged either way and
							// needs a fragment to act.
							if((numStr.length() != 0 && !"0".equals(numStr))
									|| NotifyData.getINotifyDb().getUnreadSessions(context) != 0 ){
								//只要有未读就进行读完所有操作
								if (notifyFragment != null) notifyFragment.readNotifies("-1");
							}
							
							StatisticsUtil.statisticsDataHelper(context,
					        		AppDefine.NA, StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2015,
					        		AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
						}else if(position == 1){
							//清空所有消息
							WemeTipsDialog rewardDialog = new WemeTipsDialog(context,context.getString(R.string.clear_confirm),
									0,
									new WemeAlertDialog.AlertDialogListener() {
								
								@Override
								public void onOK() {
									// Clear-all passes a null session and the "-1" id, the same
									// value used for read-all.
									if (notifyFragment != null) notifyFragment.deleteNotifies(null, "-1", false, true);
									
									StatisticsUtil.statisticsDataHelper(context,
							        		AppDefine.NA, StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2016,
							        		AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
								}
								
								@Override
								public void onCancel() {
								}
							});
							
							// Not cancelable, so the dialog closes only through its buttons;
							// onCancel does nothing.
							rewardDialog.setCancelable(false);
							rewardDialog.setCancelString(context.getString(R.string.modify_error_cancel));
							rewardDialog.setOkString(context.getString(R.string.modify_clear_text));
							rewardDialog.show();
						
						}else if(position == 2){
							//删除当前消息
							WemeTipsDialog rewardDialog = new WemeTipsDialog(context,context.getString(R.string.delete_confirm),
									0,
									new WemeAlertDialog.AlertDialogListener() {
								@Override
								public void onOK() {
									// Deletes this item by session and notify id; the third
									// argument is true only for type "2000".
									if (notifyFragment != null) notifyFragment.deleteNotifies(notify.getSessionId(), notify.getNotifyId(), "2000".equals(notify.getNotifyType()), true);
									StatisticsUtil.statisticsDataHelper(context,
							        		AppDefine.NA, StatisticsConstant.MSG_P_CLICK_LIST_CODE_ACTION_2017,
							        		AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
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
						// The menu closes and the tap guard resets after any item, while a
						// confirmation dialog opened from it stays up.
						wemeDialogs.dismiss();
						isDeleteDialogShowed = false;
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the menu without a choice also resets the guard; otherwise
						// every later tap on this row would be ignored.
						isDeleteDialogShowed = false;
					}
				});
				
				// Set before the gesture ends, so the click that may follow this unconsumed long
				// press finds it true.
				isDeleteDialogShowed = true;
				return false;
			}
		});		
	}
	
	/**
	 * Per holder: true from a long press until a menu item is chosen or the menu is cancelled, and
	 * checked by the tap listener.
	 */
	private boolean isDeleteDialogShowed; //删除对话框显示状态
}
