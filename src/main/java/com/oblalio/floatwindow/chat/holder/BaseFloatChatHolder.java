/*
 * Base view holder for one row of the floating chat list. It maps each ChatDetail to one of five
 * row types, builds the matching subclass holder for a row view, and binds what every row shares:
 * avatar, time header and link text. The constructor finds the avatar, time label and content
 * layout, and when an avatar exists it also takes the content ViewStub. Subclasses choose the
 * stub's layout and inflate it, which runs onInflate down the override chain so every bubble
 * forwards clicks and long clicks. Callers set the content, link and resend listeners, and
 * bindData runs from the most derived holder up through super.
 */
package com.oblalio.floatwindow.chat.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewStub;
import android.view.ViewStub.OnInflateListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.floatwindow.chat.ChatLinkify;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;

/**
 * ListView子View的封装类, 也是ViewHolder的封装
 * 
 */
public class BaseFloatChatHolder implements OnClickListener,
		OnInflateListener {

	/**
	 * Row type ids run 0 to 4 with no gaps, matching viewTypeCount, because ListView requires
	 * every item view type to be below the type count.
	 */
	public static final int CHAT_LEFT_TEXT = 0;
	public static final int CHAT_LEFT_AUDIO = 1;

	public static final int CHAT_RIGHT_TEXT = 2;
	public static final int CHAT_RIGHT_AUDIO = 3;

	public static final int CHAT_SYSTEM = 4;

	/** 聊天 */
	ImageView avatar;
	TextView timeTex;
	/**ListView Item ViewStub*/
	ViewStub stub;
	protected View chatContentLayout;

	DisplayImageOptions avatarOptions;
	int avatarSize;

	private static int viewTypeCount = 5;

	public BaseFloatChatHolder(View item) {
		avatar = (ImageView) item.findViewById(R.id.avatar);
		if (avatar != null) {
			avatar.setOnClickListener(this);
			// Avatars are cached in memory and on disk and decoded as RGB_565, which has no alpha
			// and uses half the bytes per pixel of ARGB_8888.
			avatarOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// One pixel size serves as both the width and the height when the suitably sized
			// avatar URL is requested.
			avatarSize = item.getContext().getResources()
					.getDimensionPixelOffset(R.dimen.float_chat_avatar);
			// The stub is looked up only when the row has an avatar view; subclasses that inflate
			// through this field depend on that.
			stub = (ViewStub) item.findViewById(R.id.content);
			stub.setOnInflateListener(this);
		}
		timeTex = (TextView) item.findViewById(R.id.float_chat_time_tex);
		chatContentLayout = item.findViewById(R.id.chat_content_layout);
	}

	/**
	 * The caller passes in the previous message's time, and this row's server time is compared
	 * with it to decide whether the row shows a time header.
	 */
	public void bindData(ChatDetail detail, long lastMessageTime) {
		UserInfoBean user = detail.getSender();
		if (user != null && avatar != null) {
			ImageLoader.getInstance()
					.displayImage(
							ImageUtils.getSuitableImgUrl(
									user.getHeadSmallUrl(), avatarSize,
									avatarSize, 4),
							avatar, avatarOptions);
		}
		// show/hide the timeTex
		if (detail.getServerTime() - lastMessageTime > 30000L
				&& lastMessageTime != 0) {
			// The header appears only when more than 30000 ms have passed and a previous time
			// exists. For example, previous 1000 and current 32000 differ by 31000, so the header
			// is shown; a previous time of 0 always hides it. The label is formatted against the
			// current server time, not device time.
			String ttime = c_helper.c_fun.chatTime(detail.getServerTime(),
					ServerTimeHelper.getInstance(
							timeTex.getContext().getApplicationContext())
							.getServerTimeInMillis()
					);
			timeTex.setText(ttime);
			timeTex.setVisibility(View.VISIBLE);
		} else {
			// The label is cleared as well as hidden, so a recycled row never keeps a header from
			// an earlier message.
			timeTex.setText("");
			timeTex.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 both when the layout is absent and before it has been measured; the audio holders
	 * read 0 as not laid out yet.
	 */
	protected int getChatContentWidth() {
		int width = 0;
		if (chatContentLayout != null) {
			width = chatContentLayout.getWidth();
		}
		return width;
	}

	/**
	 * Only the avatar registers this holder as its click listener, so every click here is an
	 * avatar click. It goes to the onAvatarClick hook, which does nothing unless a subclass
	 * overrides it.
	 */
	@Override
	public void onClick(View v) {

		onAvatarClick(v);
	}

	protected void onAvatarClick(View v) {

	}

	public void setOnContentLongClickListener(
			OnLongClickListener onContentLongClickListener) {
		this.onContentLongClickListener = onContentLongClickListener;
	}

	public void setOnContentClickListener(OnClickListener listener) {
		onContentClickListener = listener;
	}
	
	private OnClickListener onContentClickListener;
	private OnLongClickListener onContentLongClickListener;
	private OnClickListener onResendClickListener;

	/**
	 * Runs inside a subclass constructor when the stub inflates. The wrappers read the content
	 * listeners at event time, so listeners set after inflation still take effect. With no
	 * listener, clicks are ignored and long clicks report unhandled.
	 */
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		inflated.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onContentClickListener!=null){
					onContentClickListener.onClick(v);
				}
			}
		});
		inflated.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(onContentLongClickListener!=null){
					return onContentLongClickListener.onLongClick(v);
				}
				return false;
			}
		});

	}

	public static int getViewTypeCount() {
		return viewTypeCount;
	}

	/**
	 * Content types 301, 302 and 3000 always give CHAT_SYSTEM. Otherwise 201 maps to text and 204
	 * to audio, on the left when sent by others and on the right otherwise, and any other type
	 * falls back to CHAT_SYSTEM. For example, type 204 from the current user gives
	 * CHAT_RIGHT_AUDIO (3).
	 */
	public static int getItemViewType(Context conext, ChatDetail item) {
		int type;
		if (item.getContentType() == 301
				|| item.getContentType() == 302
				|| item.getContentType() == 3000
				) {
			type = CHAT_SYSTEM;
		} else {
			boolean senderByOthers = item.sendByOthers(conext);
			if (senderByOthers) {
				switch (item.getContentType()) {
				case 201:
					type = CHAT_LEFT_TEXT;
					break;
				case 204:
					type = CHAT_LEFT_AUDIO;
					break;
				default:
					type = CHAT_SYSTEM;
					break;
				}
			} else {
				switch (item.getContentType()) {
				case 201:
					type = CHAT_RIGHT_TEXT;
					break;
				case 204:
					type = CHAT_RIGHT_AUDIO;
					break;
				default:
					type = CHAT_SYSTEM;
					break;
				}
			}
		}
		return type;
	}

	/**
	 * Each constructor inflates the row's ViewStub, which a row view can do only once, so build a
	 * holder for a fresh row view, not on reuse. Unknown types get the system holder.
	 */
	public static BaseFloatChatHolder getHolder(View itemView,
			int itemViewType) {
		BaseFloatChatHolder viewHolder;
		switch (itemViewType) {
		case CHAT_LEFT_TEXT:
			viewHolder = new FloatChatLeftTextHolder(itemView);
			break;
		case CHAT_LEFT_AUDIO:
			viewHolder = new FloatChatLeftAudioHolder(itemView);
			break;
		case CHAT_RIGHT_TEXT:
			viewHolder = new FloatChatRightTextHolder(itemView);
			break;
		case CHAT_RIGHT_AUDIO:
			viewHolder = new FloatChatRightAudioHolder(itemView);
			break;
		case CHAT_SYSTEM:
			viewHolder = new FloatChatSystemHolder(itemView);
			break;
		default:
			viewHolder = new FloatChatSystemHolder(itemView);
			break;
		}
		return viewHolder;
	}

	/**
	 * ChatLinkify uses this in showLinkText, so it must be set before binding for links to report
	 * to it.
	 */
	private ChatLinkify.OnLinkClickListener listener;
	
	public void setOnLinkClickListener(ChatLinkify.OnLinkClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * Copies the text into a Spannable and lets ChatLinkify add web URL spans wired to the link
	 * listener. LinkMovementMethod is turned on only if the TextView then reports URLSpans;
	 * otherwise it is cleared, so a reused row does not keep link touch handling from an earlier
	 * message.
	 */
	public void showLinkText(TextView view, CharSequence source) {

		Spannable text = Spannable.Factory.getInstance().newSpannable(source);

		ChatLinkify.addLinks(text, Linkify.WEB_URLS, listener);
		view.setText(text);
		URLSpan[] urls = view.getUrls();
		if (urls.length > 0) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			view.setMovementMethod(null);
		}
	}

	public void setOnResendClickListener(OnClickListener onResendClickListener) {
		this.onResendClickListener=onResendClickListener;
	}
	
	/**
	 * Right-side holders read this when the failed-send status icon is tapped.
	 */
	public OnClickListener getOnResendClickListener() {
		return onResendClickListener;
	}

}
