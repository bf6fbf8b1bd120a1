/*
 * Binds one chat message into a reused list-row view and wires the row's click actions. The
 * constructor looks up every child view once and builds the shared image display options. Each
 * setData call then resets the row's per-message state, draws the parts every message shares
 * (avatar, official badge, time header, resend icon), and finally shows exactly one of the text,
 * image, emoji, audio or placeholder layouts, chosen by the content type. The holder reads the
 * owning ChatListAdapter's image progress map and audioUrls and calls its playSound, and click
 * handlers read the chatDetail field when tapped, so they act on whatever message the row shows at
 * that moment.
 */
package com.oblalio.chat.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.adapter.ChatListAdapter;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.CommItemDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance per list row; the view fields keep the row's children so setData can be called
 * again each time the row is recycled for another message.
 */
public class ChatListHolder {

	/**
	 * Static and recomputed by every initConfigs call; used as the fixed pixel height of the audio
	 * bubble.
	 */
	private static int dp40 = 0;
	private Context context;
	/**
	 * Replaced on every setData; listeners created earlier read this field at click time rather
	 * than a copy.
	 */
	private ChatDetail chatDetail;
	private UserInfoBean myUserInfo;
	private UserInfoBean otherUserInfo;
	private ImageLoader imageLoader;

	/**
	 * Paths or URLs handed to the picture viewer, one per image message; cleared on each setData
	 * and filled only on the first image tap after that.
	 */
	private ArrayList<String> cachedList = new ArrayList<String>();

	private WemeDialogs itemDialog;

	/**
	 * Static, so the first holder builds it and every later holder reuses the same instance.
	 */
	private static DisplayImageOptions headOptions;

	private TextView timeTextV;
	private ImageView headImageV;
	private TextView officialTextV;
	private FrameLayout contentLayout;
	// 文字
	private RelativeLayout textLayout;
	private TextView contentTextV;

	// 图片
	private static DisplayImageOptions imageOptions;
	/**
	 * Supplies the upload progress map, the audioUrls set and playSound used by the image and
	 * audio layouts.
	 */
	private ChatListAdapter adapter;
	private RelativeLayout imgLayout;
	private ImageView contentImageV;
	private TextView imgProgressTextV;
	private View grayProgessView;
	private LinearLayout progressLayout;

	// 表情
	private ImageView emojiImageV;

	// 语音
	private RelativeLayout audioLayout;
	private TextView audioTimeTextV;
	private ImageView audioWaveImageV;
	private ImageView audioUnreadImageV;

	private ImageView sendFailedImageV;

	/**
	 * 初始化列表项布局中的子组件
	 * 
	 * @param convertView
	 */
	public ChatListHolder(Context context, View convertView, UserInfoBean myUserInfo, UserInfoBean otherUserInfo,
	        ChatListAdapter adapter) {
		// Fields must be set before initConfigs, which needs context for the dialog and the dp
		// conversion.
		this.context = context;
		this.myUserInfo = myUserInfo;
		this.otherUserInfo = otherUserInfo;
		this.adapter = adapter;

		findViews(convertView);
		initConfigs();
	}

	private void findViews(View convertView) {
		timeTextV = (TextView) convertView.findViewById(R.id.chat_list_item_time_textV);
		headImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_head_imageV);
		officialTextV = (TextView) convertView.findViewById(R.id.chat_list_item_head_official_textV);

		contentLayout = (FrameLayout) convertView.findViewById(R.id.chat_list_item_content_layout);
		textLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_text_layout);
		contentTextV = (TextView) convertView.findViewById(R.id.chat_list_item_content_textV);

		imgLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_img_layout);
		contentImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_img_content_imageV);
		imgProgressTextV = (TextView) convertView.findViewById(R.id.chat_list_item_img_progress_textV);
		grayProgessView = convertView.findViewById(R.id.chat_list_item_img_gray_view);
		progressLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_img_progress_layout);

		emojiImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_emoji_imageV);

		audioLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_audio_layout);
		audioTimeTextV = (TextView) convertView.findViewById(R.id.chat_list_item_audio_time_textV);
		audioWaveImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_audio_wave_imageV);
		audioUnreadImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_audio_unread_imageV);

		sendFailedImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_send_failed_imageV);
	}

	/**
	 * The two option sets are built only while still null, so their settings are fixed by the
	 * first holder created.
	 */
	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		itemDialog = new WemeDialogs(context);

		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
			        .showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.uil_failure).cacheInMemory(true)
			        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			        .bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		if (headOptions == null) {
			headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
			        .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
			        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
			        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
		}

		// get the suitable view size for devices
		dp40 = c_helper.c_fun.screen_dp_2_px(context, 40.0F);
	}

	/**
	 * show chat message
	 * 
	 * @param chatDetail
	 * @param lastMsgServerTime
	 *            last message serverTime , decide whether to show time
	 */
	public void setData(ChatDetail chatDetail, long lastMsgServerTime) {
		// A null message or either missing user info leaves the row untouched, still showing
		// whatever it was last bound to.
		if (chatDetail == null || myUserInfo == null || otherUserInfo == null) {
			return;
		}

		this.chatDetail = chatDetail;
		// Emptied so the picture list is rebuilt for the newly bound message on its next image
		// tap.
		cachedList.clear();

		// Must run before the type handlers because it clears the content layout's listeners;
		// dealWithText re-adds the long-click afterwards, and the reverse order would wipe it.
		dealWithCommon(lastMsgServerTime);

		// 201 goes to the text handler, 202 to image, 203 to emoji, 204 to audio, and any other
		// value shows the unsupported placeholder.
		switch (chatDetail.getContentType()) {
		case 201:
			dealWithText();
			break;
		case 202:
			dealWithImage();
			break;
		case 203:
			dealWithEmoji();
			break;
		case 204:
			dealWithAudio();
			break;
		default:
			dealWithUnSupportMeessage();
			break;
		}
	}

	/**
	 * The avatar comes from whichever user info matches the sender id, so my messages show my head
	 * and all others show the other user's.
	 */
	private void dealWithCommon(long lastMsgServerTime) {
		if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
			showHeadImageView(myUserInfo.getHeadSmallUrl(), myUserInfo.getUserIdentification(),
			        myUserInfo.getUserId());
		} else {
			showHeadImageView(otherUserInfo.getHeadSmallUrl(), otherUserInfo.getUserIdentification(),
			        otherUserInfo.getUserId());
		}

		// 如果距离上一条消息的时间超过 30 秒, 则需要进行时间显示
		if (chatDetail.getServerTime() - lastMsgServerTime > 30000L) {
			// Example: previous message at 100000 ms, this one at 131000 ms gives 31000 > 30000,
			// so the time shows; at 130000 ms the gap is exactly 30000 and the header stays
			// hidden.
			String timeText = c_helper.c_fun.chatTime(chatDetail.getServerTime(),
			        ServerTimeHelper.getInstance(
			                context.getApplicationContext()).getServerTimeInMillis());
			timeTextV.setText(timeText);
			timeTextV.setVisibility(View.VISIBLE);
		} else {
			// Text and visibility are reset explicitly because a recycled row may still show the
			// previous message's time.
			timeTextV.setText("");
			timeTextV.setVisibility(View.GONE);
		}

		// deal with resend message
		if (chatDetail.getSendStatus() == -1) {
			// The same listener goes on the failed icon and the whole bubble, so tapping either
			// asks whether to resend.
			sendFailedImageV.setVisibility(View.VISIBLE);
			View.OnClickListener resendOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 是否重发此消息
					WemeAlertDialog.AlertDialogListener alertDialogListener = new WemeAlertDialog.AlertDialogListener() {

						@Override
						public void onOK() {
							// On confirm the message is restamped with the current server time and
							// status 1 and saved to the database before the send broadcast and the
							// resend event are posted.
							sendFailedImageV.setVisibility(View.GONE);
							chatDetail.setServerTime(ServerTimeHelper
							        .getInstance(context.getApplicationContext())
							        .getServerTimeInMillis());
							chatDetail
							        .setSendStatus(1);
							ChatDbFactory.getChatInfoDbManager().saveChatInfo(context,
							        ChatHelper.convertChatDetailToChatInfo(context, chatDetail));
							ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);
							EventBus.getDefault().post(
							        new ChatEventBusBean(
							                ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6,
							                chatDetail));
						}

						@Override
						public void onCancel() {

						}

					};
					WemeTipsDialog alertDialog = new WemeTipsDialog(context, "重发此消息？",
					        alertDialogListener);
					alertDialog.setOkString("重发");
					alertDialog.setCancelString("取消");
					alertDialog.show();
				}
			};
			sendFailedImageV.setOnClickListener(resendOnClickListener);
			contentLayout.setOnClickListener(resendOnClickListener);
		} else {
			// Clearing both listeners keeps a recycled row from offering resend for a message that
			// did not fail.
			sendFailedImageV.setVisibility(View.GONE);
			sendFailedImageV.setOnClickListener(null);
			contentLayout.setOnClickListener(null);
		}

		// Cleared on every bind; only the text handler sets a new one on this layout.
		contentLayout.setOnLongClickListener(null);
	}

	private void dealWithText() {
		textLayout.setVisibility(View.VISIBLE);
		imgLayout.setVisibility(View.GONE);
		audioLayout.setVisibility(View.GONE);
		emojiImageV.setVisibility(View.GONE);
		audioUnreadImageV.setVisibility(View.GONE);

		// The restored text is written back into the message so the copy menu copies the same text
		// that is shown.
		String messageText = StringUtil.restoreAllSpecialChar(chatDetail.getMessageText());
		chatDetail.setMessageText(messageText);
		contentTextV.setText(EmojiUtils.getEmojiSpannableString(context, messageText));
		setLongClickCopyDeleteDialog(contentLayout);
	}

	private void dealWithImage() {
		textLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.VISIBLE);
		audioLayout.setVisibility(View.GONE);
		emojiImageV.setVisibility(View.GONE);
		audioUnreadImageV.setVisibility(View.GONE);

		String imageUrl = chatDetail.getUrl();
		// For my own messages the local upload file is preferred while it still exists on disk;
		// otherwise, and for all received images, the remote URL is used.
		if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
			String imagePath = chatDetail.getUploadPath();
			if (!TextUtils.isEmpty(imagePath) && (new File(imagePath).exists())) {
				showContentImage(imagePath);
			}
			else {
				showContentImage(imageUrl);
			}
		} else {
			showContentImage(imageUrl);
		}

		// 上传中显示进度和遮挡图，否则隐藏
		if (chatDetail.getSendStatus() == 1) {
			// 发送图片，显示进度
			int progress = getImageProgress(chatDetail, adapter.getImageProgressMap());
			// Values outside 0 to 100 keep the overlay but with empty text; 45 shows "45%", and a
			// missing map entry gives 0 and shows "0%".
			if (progress < 0 || progress > 100) {
				imgProgressTextV.setText("");
				progressLayout.setVisibility(View.VISIBLE);
				grayProgessView.setVisibility(View.VISIBLE);
			} else {
				imgProgressTextV.setText(String.valueOf(progress) + "%");
				progressLayout.setVisibility(View.VISIBLE);
				grayProgessView.setVisibility(View.VISIBLE);
			}
		} else {
			// Hiding the progress layout also re-enables the tap that opens the picture viewer.
			imgProgressTextV.setText("");
			progressLayout.setVisibility(View.GONE);
			grayProgessView.setVisibility(View.GONE);
		}
	}

	private void dealWithEmoji() {
		textLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.GONE);
		emojiImageV.setVisibility(View.VISIBLE);
		audioLayout.setVisibility(View.GONE);
		audioUnreadImageV.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(chatDetail.getEmotionId())) {
			try {
				// A non-numeric emotion id throws inside Integer.valueOf; the exception is only
				// printed and the emoji view is not updated.
				MsgUtils.showEmojiView(context, chatDetail.getUuid(),
						Integer.valueOf(chatDetail.getEmotionId()), emojiImageV);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dealWithAudio() {
		textLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.GONE);
		emojiImageV.setVisibility(View.GONE);
		audioLayout.setVisibility(View.VISIBLE);
		// The unread dot shows only for received audio whose read flag is not 1.
		if (chatDetail.getHasRead() == 1 || chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
			audioUnreadImageV.setVisibility(View.GONE);
		}
		else {
			audioUnreadImageV.setVisibility(View.VISIBLE);
		}

		// Milliseconds are rounded to seconds and clamped to 1..60 for the width table: 2500 ms
		// gives 3, 400 ms gives 0 then 1, 75000 ms gives 60. The label itself comes from
		// getFormatAudioTime, not from this value.
		int timeInSec = (int) Math.round(chatDetail.getAudioTime() * 1.0 / 1000);
		if (timeInSec > 60) {
			timeInSec = 60;
		} else if (timeInSec < 1) {
			timeInSec = 1;
		}

		audioTimeTextV.setText(chatDetail.getFormatAudioTime(context));
		audioLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long-press opens the shared item dialog and returns true so no click follows.
				CommItemDialog dialog = new CommItemDialog();
				dialog.showCommDialog(context);
				return true;
			}
		});
		audioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A remote URL maps to the local file named by the message uuid with .amr in the
				// app audio directory; a non-HTTP value is used as a path as it is. An existing
				// file is played by the adapter, otherwise a download is offered.
				String path = chatDetail.getUrl();
				if (HttpUtil.isHttpLink(path)) {
					path = c_helper.c_file.get_app_dir_for_audio() + File.separator + chatDetail.getUuid() + ".amr";
				}

				if ((new File(path)).exists()) {
					adapter.playSound(audioWaveImageV, chatDetail);
				}
				else {
					// 下载音频提示框
					final String localPath = path;
					WemeTipsDialog alertDialog = new WemeTipsDialog(context,
							context.getResources().getString(R.string.chat_download_audio_file_tips),
							new WemeAlertDialog.AlertDialogListener() {

						@Override
						public void onOK() {
							// The loading dialog is kept in downloadDialog so the download
							// callbacks can dismiss it when they finish.
							new Handler().post(new Runnable() {
								
								@Override
								public void run() {
									downloadDialog = new LoadingDialog(context, true);
									downloadDialog.showProgress("正在处理，请稍候...");
								}
							});						

							// Starting at 3 against the retry test of at most 3 gives two attempts
							// in total: 3 fails and retries as 4, and a failure at 4 ends with the
							// failure toast.
							downloadAudio(localPath, 3);
						}

						@Override
						public void onCancel() {

						}
					});
					alertDialog.setOkString("重新收取");
					alertDialog.setCancelString("取消");
					alertDialog.show();					
				}
			}
		});

		String path = chatDetail.getUrl();
		if (HttpUtil.isHttpLink(path)) {
			path = c_helper.c_file.get_app_dir_for_audio() + File.separator + chatDetail.getUuid() + ".amr";
		}
		ChatListAdapter.updateVoiceView(audioWaveImageV, adapter.audioUrls.contains(path),
				chatDetail.getSendUserId().equals(myUserInfo.getUserId()));

		// according to time in seconds, set layout width
		int width = 0;
		// Width in dp by duration: 2 s gives 70, 3 s gives 74, 7 s gives 74 + 4 * 8 = 106, 10 s
		// gives 130, 12 s gives 143, 18 s gives 164, 25 s gives 189, and anything above 30 s gives
		// 215.
		if (timeInSec <= 2) {
			width = 70;
		}
		else if (timeInSec == 3) {
			width = 74;
		}
		else if (timeInSec <= 10) {
			width = 74 + (timeInSec - 3) * 8;
		}
		else if (timeInSec <= 15) {
			width = 143;
		}
		else if (timeInSec <= 20) {
			width = 164;
		}
		else if (timeInSec <= 30) {
			width = 189;
		}
		else {
			width = 215;
		}
		// Rescaled so 215 maps to CHAT_AUDIO_POP_MAX_WIDTH; with a maximum of 200, a 7 s clip
		// gives 106 * 200 / 215 = 98.6, truncated to 98, before conversion to pixels.
		width = (int) (width * (WemeApplication.CHAT_AUDIO_POP_MAX_WIDTH * 1.0f / 215.0f));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(c_helper.c_fun.screen_dp_2_px(context, width), dp40);
		audioLayout.setLayoutParams(params);
	}

	// 下载音频
	private LoadingDialog downloadDialog;
	/**
	 * Returns without downloading when no message is bound; otherwise uses the URL of the message
	 * bound at the time of the call.
	 */
	private void downloadAudio(final String localPath, final int retryCount) {

		if (chatDetail == null) {
			return;
		}

		downloadAudio(localPath, chatDetail.getUrl(), retryCount);
	}

	/**
	 * The URL stays fixed across retries while the count grows by one on each failure; success
	 * posts the toast and dialog dismissal through a Handler.
	 */
	private void downloadAudio(final String localPath, final String url, final int retryCount) {
		c_http_client_ex.hc_down_file(url, localPath, new i_http_client_download_file_ok() {
			
			@Override
			public void download_ok() {
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						WemeDialogs.showToast(context, 0, 13, "加载成功");
						if (downloadDialog != null) {
							downloadDialog.dismiss();
						}
					}
				});					
			}

			@Override
			public void donwload_error() {
				// Retries while the count is at most 3, so a first call with 0 would allow five
				// attempts.
				if (retryCount <= 3) {
					downloadAudio(localPath, url, retryCount + 1);
				}
				else {
					WemeDialogs.showToast(context, 0, 13, "加载失败");
					if (downloadDialog != null) {
						downloadDialog.dismiss();
					}
				}						
			}
		});
	}
	
	/**
	 * Reuses the text layout for a fixed placeholder; no copy menu is attached because
	 * dealWithCommon already cleared the long-click.
	 */
	private void dealWithUnSupportMeessage() {
		textLayout.setVisibility(View.VISIBLE);
		imgLayout.setVisibility(View.GONE);
		audioLayout.setVisibility(View.GONE);
		emojiImageV.setVisibility(View.GONE);

		contentTextV.setText("[当前版本不支持此消息]");
	}

	private void showHeadImageView(String imageUrl, String officialFlag, String userId) {
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				// 获取当前用户头像 resId
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					headImageV.setImageResource(default_head_id);
				}
				else {
					imageLoader.displayImage(imageUrl, headImageV, headOptions);
				}
			}
			else {
				imageLoader.displayImage(imageUrl, headImageV, headOptions);
			}
		}
		else {
			imageLoader.displayImage("file:///" + imageUrl, headImageV, headOptions);
		}

		// The badge is chosen by comparing the identification flag with the two identity
		// constants; any other value hides it.
		if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(officialFlag)) {
			officialTextV.setVisibility(View.VISIBLE);
			officialTextV.setText(R.string.official_str);
			officialTextV.setBackgroundResource(R.drawable.user_withheld_red);
		} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(officialFlag)) {
			officialTextV.setVisibility(View.VISIBLE);
			officialTextV.setText(R.string.great_str);
			officialTextV.setBackgroundResource(R.drawable.user_great_orange);
		} else {
			officialTextV.setVisibility(View.GONE);
		}

		headImageV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the space of the message's sender, read from chatDetail when tapped; the
				// cast requires the context to be an Activity.
				SettingsEnterActivity.enterMySpaceActivity((Activity) context, chatDetail.getSendUserId(),
						false);
			}
		});
	}

	private void showContentImage(final String imageUrl) {
		// The bubble is resized only when two values come back; otherwise it keeps the size left
		// by the previous bind.
		int[] wh = ImageUtils.getChatImageSuitableWH(chatDetail.getImgWH(), chatDetail.getImgRatio());
		if (wh != null && wh.length == 2) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
			layoutParams.width = wh[0];
			layoutParams.height = wh[1];
			imgLayout.setLayoutParams(layoutParams);
		}

		if (HttpUtil.isHttpLink(imageUrl)) {
			// Remote images are requested at the chat image size through the suitable URL rather
			// than at full size.
			String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl,
					ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
			imageLoader.displayImage(suitableUrl, contentImageV, imageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							((ImageView) view).setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			// A local photo with a nonzero EXIF rotation is rotated once and the copy's path is
			// stored in preferences under the MD5 of the original path; later binds show the saved
			// copy instead of decoding again.
			int degree = ImageUtils.readPictureDegree(imageUrl);
			if (degree != 0) {
				// 如果旋转角度不为零，则将原图片旋转相应角度显示
				String copyPath = c_preference.get(context, c_md5.md5_create(imageUrl));
				if (TextUtils.isEmpty(copyPath)) {
					try {
						// The pending loader task is cancelled first so a late load cannot replace
						// the rotated bitmap set directly below.
						imageLoader.cancelDisplayTask(contentImageV);
						Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
						bitmap = ImageUtils.rotateBitmap(bitmap, degree);

						// display and save rotated copy bitmap
						contentImageV.setImageBitmap(bitmap);
						String newPath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
						c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, newPath, 100);
						c_preference.set(context, c_md5.md5_create(imageUrl), newPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					imageLoader.displayImage("file:///" + copyPath, contentImageV, imageOptions);
				}
			} else {
				imageLoader.displayImage("file:///" + imageUrl, contentImageV, imageOptions);
			}
		}

		contentImageV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The viewer opens only while the upload overlay is hidden, so images still
				// uploading cannot be opened.
				if (progressLayout.getVisibility() != View.VISIBLE) {
					// goto pop scan pictures activity
					ArrayList<String> pictures = ChatInfoDbManager.getInstance()
							.getChatImagesByChatGroupId(context, chatDetail.getChatGroupId());
					// The message is reloaded from the database, and its stored URL is looked up
					// in the group's image list; a URL not in the list gives index -1.
					ChatDetail imgChatDetail = ChatHelper.convertChatInfoToChatDetail(
							ChatInfoDbManager.getInstance().getChatInfo(context,
									myUserInfo.getUserId(),
									chatDetail.getUuid()));

					ArrayList<ChatDetail> chatList = ChatInfoDbManager.getInstance()
				                .getImageChatListByChatGroupId(context, chatDetail.getChatGroupId());
					String currentPictureUrl = imgChatDetail.getUrl();
					int index = pictures.indexOf(currentPictureUrl);
					// Built only once per bind, since setData empties the list.
					if (cachedList.size() == 0) {
						dealCachedImageUrlList(chatList);
					}
					EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
							UserInfoBean.getUserId(context), pictures, cachedList,
							EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true,
							index, StatisticsConstant.N4400_CHAT_LIST_PAGE);
					MessageActivityEntry.enterScanPics((Activity) context, scanPicsParamsBean, false);
				}
			}
		});
	}

	/**
	 * Adds one entry per image message in list order: for my own messages a local path found in
	 * preferences under the URL when that file exists, otherwise the resized remote URL.
	 */
	protected void dealCachedImageUrlList (ArrayList<ChatDetail> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			ChatDetail chatDetail = dataList.get(i);
			String imageUrl = chatDetail.getUrl();
			if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
				// 自己本地图片URL; 如果删除本地图片的话，可以取服务器图片
				String imagePath = c_preference.get(context, imageUrl);
				if (!TextUtils.isEmpty(imagePath) && (new File(imagePath).exists())) {
					cachedList.add(imagePath);
				}
				else {
					String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl,
							ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
					cachedList.add(suitableUrl);
				}
			}
			else {
				// 服务器URL
				String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl,
						ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
				cachedList.add(suitableUrl);
			}
		}
	}
	/**
	 * 长按显示拷贝对话框
	 * 
	 * @param view
	 */
	private void setLongClickCopyDeleteDialog(View view) {
		// The menu has a single copy item titled with the sender's nickname; position 0 copies the
		// message text and any selection closes the dialog.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				List<String> list = new ArrayList<String>();
				list.add("复制文字");

				final boolean isSender = chatDetail.getSendUserId().equals(myUserInfo.getUserId());

				String userName = "";
				if (isSender) {
					userName = myUserInfo.getNickname();
				} else {
					userName = otherUserInfo.getNickname();
				}

				itemDialog.showMenuListDialog(context, userName, list, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 0) {
							WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.copy_success));
							c_helper.c_fun.copy_text_2_Clipboard(context, chatDetail.getMessageText());
						}
						itemDialog.dismiss();
					}
				}, null);
				return true;
			}
		});
	}
	/**
	 * Get suitable image progress
	 * 
	 * @param item
	 * @param imageProgressMap
	 * @return 图片上传进度百分比，无记录时为 0
	 */
	private int getImageProgress(ChatDetail item, HashMap<String, Integer> imageProgressMap) {
		// Stays 0 unless the message is an image with status 1 and the map has an entry for its
		// uuid.
		int imgProgress = 0;

		if (item.getContentType() == 202
				&& item.getSendStatus() == 1) {
			if (imageProgressMap.containsKey(item.getUuid())) {
				imgProgress = imageProgressMap.get(item.getUuid()).intValue();
			}
		}

		return imgProgress;
	}
}
