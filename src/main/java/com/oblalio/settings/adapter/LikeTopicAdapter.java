/*
 * Shows a list of channel main messages as rows with the sender's name and avatar, the message
 * text, an optional first image and a relative time, and opens the message's detail screen when a
 * row is tapped. getView reuses rows through a ViewHolder kept as the row's tag and reads the
 * sender from the local user database; when no record is found it shows the default head and
 * starts MessageHttpHelper.getUserInfoServer for that user on a five-thread pool. The avatar and
 * image views keep the URL they last loaded as their tag, so a recycled row reloads an image only
 * when the URL changes. The click handler picks the question-and-answer detail screen or the reply
 * screen by message type.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.at.AtTextView;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.head.DefaultHeadActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("InflateParams")
public class LikeTopicAdapter extends BaseAdapter {

	private Activity context;
	private List<ChannelMessageMain> list_bean;
	/**
	 * Shared by every downUserInfo call of this adapter, so at most five user lookups run at once
	 * and further ones wait in the pool's queue.
	 */
	public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);
	private String userId;
	public int goto_type=0;
	
	/**
	 * The list is stored by reference, not copied, and must be non-null because getCount and
	 * getView read it without a check.
	 */
	public LikeTopicAdapter(Activity context,
			List<ChannelMessageMain> list_bean,String userId,int goto_type) {
		this.context = context;
		this.list_bean = list_bean;
		this.userId = userId;
		this.goto_type=goto_type;
	}

	@Override
	public int getCount() {
		return list_bean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	ViewHolder viewHolder;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is nothing to recycle; its child views are looked up
		// once and kept in the holder set as the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.like_topic_adapter, null);
			viewHolder=new ViewHolder();
			viewHolder.list_topic_relat=(RelativeLayout) convertView.findViewById(R.id.list_topic_relat);
			viewHolder.notify_iv_sender_avatar = (ImageView) convertView.findViewById(R.id.notify_iv_sender_avatar);// 话题发起人头像
			viewHolder.notify_tv_sender_name = (TextView) convertView.findViewById(R.id.notify_tv_sender_name);// 话题发起人姓名
			viewHolder.notify_tv_msg_content = (AtTextView) convertView.findViewById(R.id.notify_tv_msg_content);// 话题的内容
			viewHolder.notify_tv_msg_time = (TextView) convertView.findViewById(R.id.notify_tv_msg_time);// 话题的时间
			viewHolder.notify_fl_detail = convertView.findViewById(R.id.notify_fl_detail);// 话题可能包含的图片外链的布局
			viewHolder.notify_iv_group_avatar = (ImageView) convertView.findViewById(R.id.notify_iv_group_avatar);// 话题包含的图片外链
			viewHolder.store_iv_official_icon=(ImageView) convertView.findViewById(R.id.stored_topic_official_icon_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The official badge is hidden first because a recycled row may still show it for a
		// previous sender; it is turned on again only for official users below.
		viewHolder.store_iv_official_icon.setVisibility(View.GONE);
		// A new listener is set on each bind so a recycled row opens the message at its current
		// position, not the one it was first built for.
		viewHolder.list_topic_relat.setOnClickListener(new LikeTopicClicker(position));
		// The sender is read from the local database on the calling thread at every bind.
		UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(context,
				list_bean.get(position).getChannelMainMsg()
						.getSendUserId());
		if (null != userInfo) {
			viewHolder.notify_tv_sender_name.setText(userInfo.getNickname());
			// A recognised default head URL maps to a bundled drawable; the tag is then cleared so
			// that a later network load for this view is not skipped by locadHeadImg's tag check.
			// A result of -1 means no drawable matches, so the URL is loaded instead.
			if (DefaultHeadActivity.isCheckDefaultUrl(userInfo.getHeadSmallUrl())) {
				int default_head_id=DefaultHeadActivity.getdefaultResId(userInfo.getHeadSmallUrl());
				if(default_head_id!=-1){
					viewHolder.notify_iv_sender_avatar.setImageResource(default_head_id);
					viewHolder.notify_iv_sender_avatar.setTag(null);
				}else{
					locadHeadImg(
							viewHolder.notify_iv_sender_avatar,
							userInfo.getHeadSmallUrl());
				}
			}else{
				locadHeadImg(
						viewHolder.notify_iv_sender_avatar,
						userInfo.getHeadSmallUrl());
			}
			// getUserIdentification must be non-null here, since equals is called on it.
			if (userInfo.getUserIdentification().equals(UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL))
				viewHolder.store_iv_official_icon.setVisibility(View.VISIBLE);
		} else {
			// Unknown sender: blank name, default head and a cleared tag, then a lookup of that
			// user id is started.
			viewHolder.notify_tv_sender_name
					.setText("");
			viewHolder.notify_iv_sender_avatar
					.setImageResource(R.drawable.default_head);
			viewHolder.notify_iv_sender_avatar.setTag(null);
			downUserInfo( list_bean
					.get(position).getChannelMainMsg()
					.getSendUserId());
		}
		// Null or empty text gives a blank line, so a recycled row never keeps the previous
		// message.
		if (!TextUtils.isEmpty(list_bean.get(position).getChannelMainMsg().getMessageText())) {
			viewHolder.notify_tv_msg_content.setText(StringUtil.restoreAllSpecialChar(list_bean.get(position).getChannelMainMsg()
					.getMessageText()));
		} else {
			viewHolder.notify_tv_msg_content.setText("");
		}
		// 有图片外链的
		if ((list_bean.get(position).getChannelMainMsg().getImgUrls() != null && list_bean.get(position).getChannelMainMsg().getImgUrls().length > 0) ) {
			// Only the first image URL is shown. The tag holds that raw URL, while the view loads
			// the resized URL from getSuitableImgUrl, so the comparison is always against the raw
			// one.
			if (viewHolder.notify_iv_group_avatar
					.getTag() == null
					|| !list_bean.get(position).getChannelMainMsg()
									.getImgUrls()[0]
							.equals(viewHolder.notify_iv_group_avatar.getTag()))
			{
				String suitableUrl = ImageUtils.getSuitableImgUrl(list_bean.get(position).getChannelMainMsg().getImgUrls()[0], ImageUtils.SUITABLE_IMAGE_SIZE,
						ImageUtils.SUITABLE_IMAGE_SIZE);
				ImageLoaderUtil.loadUserGroupSpapeImage(viewHolder.notify_iv_group_avatar, suitableUrl,
						true);
				viewHolder.notify_iv_group_avatar
						.setTag(list_bean.get(position).getChannelMainMsg()
										.getImgUrls()[0]);
			}
			viewHolder.notify_fl_detail.setVisibility(View.VISIBLE);
		} else {
			viewHolder.notify_fl_detail.setVisibility(View.GONE);
		}
		// change_chat_time returns an empty string for a zero timestamp or on failure; both that
		// and "0" are shown as "刚刚". For example a loveTime of 0 gives "" and the row reads "刚刚".
		if ("0".equals(change_chat_time(list_bean.get(
				position).getChannelMainMsg().getLoveTime()))||TextUtils.isEmpty(change_chat_time(list_bean.get(
						position).getChannelMainMsg().getLoveTime()))) {
			viewHolder.notify_tv_msg_time.setText("刚刚");
		} else {
			viewHolder.notify_tv_msg_time.setText(change_chat_time(list_bean.get(
					position).getChannelMainMsg().getLoveTime()));
		}
		return convertView;
	}
	
	private class ViewHolder{
		RelativeLayout list_topic_relat;
		ImageView notify_iv_sender_avatar;
		TextView notify_tv_sender_name;
		AtTextView notify_tv_msg_content;
		TextView notify_tv_msg_time;
		View notify_fl_detail;
		ImageView notify_iv_group_avatar;
		ImageView store_iv_official_icon;
	}
	
	
	public void locadHeadImg(ImageView headImg,String headUrl){
		// The load starts only when the view has no tag or a different URL; with tag "a.png" and
		// headUrl "a.png" nothing is reloaded.
		if (headImg.getTag() == null || (headImg.getTag()!=null && !headUrl.equals(headImg.getTag()))) {
			ImageLoaderUtil.loadSpaceUserAvatarRoundImage(headImg, headUrl, true,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			// The tag is set as soon as the load starts, not when it completes, so a rebind with
			// the same URL does not start a second load.
			headImg.setTag(headUrl);
		}
	}
	
	
	/**
	 * Runs the server lookup for one user id on the adapter's pool, so getView does not wait on
	 * the network.
	 */
	public void downUserInfo(final String otherUser){
		m_o_executorService.execute(new Runnable() {
			public void run() {
				MessageHttpHelper.getUserInfoServer(context,otherUser,new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object o) {
							}

							@Override
							public void onFailure(Object o) {
							}
						});
			}
		});
	}
	
	
	/***
	 * 将时间转换为聊天时间格式
	 * 
	 * @param time_long
	 *            时间戳
	 */
	public String change_chat_time(long time_long) {
		// Formats against the server clock from ServerTimeHelper rather than the device clock; any
		// exception is printed and the empty string returned.
		String chat_time = "";
		try {
			if (0 == time_long) {
				return chat_time;
			} else {
				chat_time = c_helper.c_fun.change_chat_time(time_long, ServerTimeHelper.getInstance(context).getServerTimeInMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chat_time;
	}

	
	/**
	 * Holds one list position; the message is read from the list at click time, not at bind time.
	 */
	class LikeTopicClicker implements View.OnClickListener{
		private int i_index=-1;
		public LikeTopicClicker(int i_index) {
			this.i_index=i_index;
		}

		@Override
		public void onClick(View v) {
			if (goto_type==0) {
			}
			// Both branches build the same EnterReplyParamsBean from locally stored channel info,
			// the main uuid and "ProfileMsgList"; they differ only in the screen opened.
			if (MsgUtils.isQAMainMessage(list_bean.get(i_index).getChannelMainMsg().getMessageType())) {
				EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(ChannelInfoDbUtil.getChannelInfo(context, list_bean.get(i_index).getChannelMainMsg().getChannelId(), userId), list_bean.get(i_index).getChannelMainMsg().getMainUuid(), "ProfileMsgList", false);
				QAActivityEntry.enterQADetailFromMine(context, replyParamsBean, list_bean.get(i_index).getChannelMainMsg(), false);
			} else {
				EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(ChannelInfoDbUtil.getChannelInfo(context, list_bean.get(i_index).getChannelMainMsg().getChannelId(), userId), list_bean.get(i_index).getChannelMainMsg().getMainUuid(), "ProfileMsgList", false);
				MessageActivityEntry.enterReplyActivityFromMine(context, replyParamsBean, list_bean.get(i_index).getChannelMainMsg(), false);
			}
		}
		
	}


}
