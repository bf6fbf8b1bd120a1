/*
 * Binds one SessionBean to a session list row and wires its gestures. The constructor finds the
 * row's child views once, and setSession fills the avatar, unread badge, indicators, preview text,
 * time and an optional post preview on each rebind. Sessions with flag "0" show no post preview
 * and open a chat screen on tap; all others open a question chat screen. A tap also clears the
 * unread count, saves the session and broadcasts a refresh. A long press asks for confirmation
 * before SessionsFragment deletes the session, and isDeleteDialogShowed stops the tap that may
 * follow a long press from opening it.
 */
package com.oblalio.notify.adapter.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.utils.ChatEnterActivity;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.notify.SessionsFragment;
import com.oblalio.notify.adapter.SessionsAdapter;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeTipsDialog;

/**
 * 描述 [会话列表]Item类
 */
public class SessionHolder {

	private Activity context;
	private SessionsFragment sessionsFragment;
	private SessionsAdapter sessionsAdapter;
	private View convertView;
	
	private ImageView session_iv_sender_avatar;
	private Button session_btn_msg_num;
	private View session_iv_official_icon,session_iv_block;
	private TextView session_tv_sender_name;
	private TextView session_tv_msg_content;
	private TextView session_tv_msg_time;
	//帖子
	private View session_fl_detail;
	private TextView session_tv_post_text;
	private ImageView session_iv_post_img;

	public SessionHolder(Activity context, SessionsFragment sessionsFragment, SessionsAdapter sessionsAdapter, View view) {
		this.context = context;
		this.sessionsFragment = sessionsFragment;
		this.sessionsAdapter = sessionsAdapter;
		this.convertView = view;

		session_iv_sender_avatar = (ImageView)convertView.findViewById(R.id.session_iv_sender_avatar);
		session_btn_msg_num = (Button)convertView.findViewById(R.id.session_btn_msg_num);
		session_iv_official_icon = convertView.findViewById(R.id.session_iv_official_icon);	
		session_iv_block = convertView.findViewById(R.id.session_iv_block);	
		
		session_tv_sender_name = (TextView)convertView.findViewById(R.id.session_tv_sender_name);
		session_tv_msg_content = (TextView)convertView.findViewById(R.id.session_tv_msg_content);
		session_tv_msg_time = (TextView)convertView.findViewById(R.id.session_tv_msg_time);
		
		session_fl_detail=convertView.findViewById(R.id.session_fl_detail);
		session_tv_post_text=(TextView)convertView.findViewById(R.id.session_tv_post_text);
		session_iv_post_img=(ImageView)convertView.findViewById(R.id.session_iv_post_img);
	}
	
	/** 挂载实体数据 */
	public void setSession(final SessionBean session)  {

		/** 默认头像 */
		if(DefaultHeadActivity.isCheckDefaultUrl(session.getAvatarUrl())){
			// Default avatar URLs map to a bundled drawable. When no resource matches (-1), or the
			// URL is not a default one, the image is loaded through the adapter.
			int resId = DefaultHeadActivity.getdefaultResId(session.getAvatarUrl());
			if(resId != -1){
				session_iv_sender_avatar.setImageResource(resId);
			}else{
				sessionsAdapter.displayImage(session.getAvatarUrl(), session_iv_sender_avatar, true);
			}
		}else{
			
			sessionsAdapter.displayImage(session.getAvatarUrl(), session_iv_sender_avatar, true);
		}
		
		session_iv_sender_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterMySpaceActivity(context, session.getFriendId(), false);
			}
		});
		
		// INVISIBLE keeps the badge's space in the layout. Counts longer than two characters are
		// capped, e.g. "100" shows "99+" while "99" shows as is.
		if(TextUtils.isEmpty(session.getMsgNum()) || session.getMsgNum().equals("0")){
			session_btn_msg_num.setVisibility(View.INVISIBLE);
		}else{
			session_btn_msg_num.setVisibility(View.VISIBLE);
			session_btn_msg_num.setText(session.getMsgNum().length() > 2 ? "99+" : session.getMsgNum());
		}

		// Each indicator shows only for the exact string "1"; null or any other value hides it.
		session_iv_official_icon.setVisibility("1".equals(session.getOfficialFlag()) ? View.VISIBLE : View.GONE);
		session_iv_block.setVisibility("1".equals(session.getMsgBlock()) ? View.VISIBLE : View.GONE);
		
		session_tv_sender_name.setText(session.getNickname());

		// A non-empty draft replaces the last-message preview. Otherwise the preview joins the
		// restored text, the parsed emoji and one marker each for image, audio and video, each
		// marker present only when its field is non-empty.
		if(TextUtils.isEmpty(session.getDraft())){
			String content = session.getContent();
			String image = session.getImgUrl();
			String audio = session.getAudio();
			String video = session.getVideo();
			session_tv_msg_content.setText(
					(TextUtils.isEmpty(content) ? "" : StringUtil.restoreAllSpecialChar(content))
					+ NotifyData.getINotifyJson().parseEmojiId(session.getEmoji())
					+ (TextUtils.isEmpty(image) ? "" : "[图片]")
					+ (TextUtils.isEmpty(audio) ? "" : "[语音]")
					+ (TextUtils.isEmpty(video) ? "" : "[视频]"));
		}else{
			// The draft label is coloured through HTML markup, which Html.fromHtml turns into a
			// styled span ahead of the restored draft text.
			session_tv_msg_content.setText(Html.fromHtml("<font color=#AB0404>[草稿]</font> " + StringUtil.restoreAllSpecialChar(session.getDraft())));
		}
		
		session_tv_msg_time.setText(session.getTime(context, true));
		
		if("0".equals(session.getSessionFlag())){
			session_fl_detail.setVisibility(View.GONE);
		}else{
			session_fl_detail.setVisibility(View.VISIBLE);
			// The post image wins over the post text; with neither, the preview area is hidden
			// again.
			if(session.getPostImgUrl().length() != 0){
				session_iv_post_img.setVisibility(View.VISIBLE);
				session_tv_post_text.setVisibility(View.GONE);
				sessionsAdapter.displayImage(session.getPostImgUrl(), session_iv_post_img, false);
			}else if(session.getPostText().length() != 0){
				session_iv_post_img.setVisibility(View.GONE);
				session_tv_post_text.setVisibility(View.VISIBLE);
				session_tv_post_text.setText(
						StringUtil.restoreAllSpecialChar(session.getPostText()));
			}else{
				session_fl_detail.setVisibility(View.GONE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the tap that can follow an unconsumed long press while the delete dialog
				// is up.
				if(!isDeleteDialogShowed){
					if("0".equals(session.getSessionFlag())){
						ChatEnterActivity.enterChatListActivity(context, session.getFriendId(), false, "session_list");
					}else{
						QAActivityEntry.enterQAChatActivityFromSessionList(context, 
								session.getSessionId(), session.getServerId(),
								session.getQuestionId(), session.getFriendId(), "session_list");
					}
								
					// The count is cleared on the bean before saving, so the stored session has no
					// unread number, and the broadcast lets the list reload that session.
					session.setMsgNum("");
					NotifyData.getINotifyDb().saveSession(context, null, session);//清空未读
					ChatBroadcastHelper.refreshSessionListBroadcast(context, session.getSessionId());
				}
			}
		});
		// 长按
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override	
			public boolean onLongClick(View v) {
				
				WemeTipsDialog rewardDialog = new WemeTipsDialog(context,
						"确定删除此消息记录吗？",
						0,
						new WemeAlertDialog.AlertDialogListener() {
					@Override
					public void onOK() {
						// Deletion happens only from the OK button; cancel leaves the session
						// untouched.
						sessionsFragment.deleteSession(session);
					}
					@Override
					public void onCancel() {
					}
				});

				rewardDialog.setCancelable(false);
				rewardDialog.setCancelString("取消");
				rewardDialog.setOkString("确定");
				// Resets the guard when the dialog is dismissed, so taps on the row work again
				// afterwards.
				rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDeleteDialogShowed = false;
					}});
				rewardDialog.show();
				isDeleteDialogShowed = true;
				
				// Returning false leaves the gesture unconsumed, which is why the flag set above
				// is needed to stop the following click.
				return false;
			}
		});
	}
	
	/**
	 * Per holder: true while the delete dialog is shown, and read by the tap listener.
	 */
	private boolean isDeleteDialogShowed; //删除对话框显示状态
}
