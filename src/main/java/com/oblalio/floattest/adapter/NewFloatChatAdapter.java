/*
 * Adapts a list of ChatDetail messages into chat rows for a floating chat window and handles the
 * actions on each row. getView picks a left, right or system layout and caches a holder in the
 * view's tag. It wires long-press menus for delete, copy, forbid/unforbid and switching playback
 * between earpiece and speaker, plus tap-to-play for audio rows and a resend dialog. One shared
 * AudioPlayer plays voice clips, and the static audioUrl set records which paths are playing so a
 * second tap can stop them. Server commands report back through CommandHttpCallback, which clears
 * the row's operating flag and refreshes the list.
 */
package com.oblalio.floattest.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.custom.AudioFetchWorker;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floattest.custom.FloatWemeTipsDialog;
import com.oblalio.floattest.custom.NewFloatLoadingDialog;
import com.oblalio.floattest.custom.NewForbidDialog;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.adapter.BaseFloatAdapter;
import com.oblalio.floatwindow.chat.ChatLinkify;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.chat.command.ForbidMenuBean;
import com.oblalio.floatwindow.chat.holder.BaseFloatChatHolder;
import com.oblalio.floatwindow.chat.holder.FloatChatRightTextHolder;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.floatwindow.view.FloatChatPopMenu;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeTipsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天信息数据适配器
 */
public class NewFloatChatAdapter extends BaseFloatAdapter<ChatDetail> {

	/**
	 * Alpha pulse from full to half opacity over 600 ms, reversing on each repeat, started on
	 * right-side text rows whose uuid is the string -1.
	 */
	private Animation anim;
	/**
	 * Root view used to measure the visible content area when placing the long-press menu; also
	 * passed to the forbid dialog.
	 */
	private View contentView;
	private ChatLinkify.OnLinkClickListener listener;
	private AudioManager audioManager;// 音频管理对象
	private AudioPlayer player;
	private NewForbidDialog mForbidDialog;
	private NewFloatLoadingDialog downloadDialog;
	/**
	 * Page that receives statistics events; may be null, in which case addStatistics does nothing.
	 */
	private FloatFramePageView current;
	/**
	 * Static, so it is shared by every adapter instance. Paths are added when playback starts and
	 * removed on completion, on error or on a toggle-stop, which lets playSound tell a replay tap
	 * from a stop tap.
	 */
	public static HashSet<String> audioUrl = new HashSet<String>();

	/* 添加统计事件 */
	private void addStatistics(String event_id) {
		if(current != null){
			current.addActionStatistics(event_id);
		}
	}


	public void releaseAudioPlayer() {
		player.release(); // 释放MediaPlayer资源
	}

	public void pauseAudioPlayer() {
		if (player != null && player.isPlaying()) {
			player.pause();
			player.onCompletion();
		}
	}

	public void startRecording() {
		player.stopAndCallback();
	}

	public void stopAudioPlayer() {
		
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.onCompletion();
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public NewFloatChatAdapter(Context context, List<ChatDetail> datas, View contentView, ChatLinkify.OnLinkClickListener listener, FloatFramePageView impl) {
		super(context, datas);
		this.current = impl;
		this.contentView = contentView;
		this.listener = listener;
		this.mForbidDialog = new NewForbidDialog(context, CommandHandler.getInstance().getForbidList(), contentView);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.player = new AudioPlayer();
		// The error path reuses the completion path with isError set, so cleanup is the same and
		// only the end tone is skipped.
		this.player.setAudioPlayerEventListener(new AudioPlayer.AudioPlayerEventListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra, String url, final View view, Object obj) {
				onCompletion(mp, true, url, view, obj);
				return false;
			}
			
			@Override
			public void onCompletion(MediaPlayer mp, boolean isError, String url, final View view, Object obj) {
				// Cleanup order: forget the path, reset the MediaPlayer, redraw rows, release
				// audio focus, then restore the static voice icon.
				audioUrl.remove(url);
				mp.reset();
				notifyDataSetChanged();
				audioManager.abandonAudioFocus(null);
				if(obj != null){
					ChatDetail detail = (ChatDetail)obj;
					// The icon is drawn right-aligned when the message was not sent by others.
					updateVoiceView((ImageView) view, false, detail.sendByOthers(view.getContext()) ? false : true);
					if(!isError){
						ChatUtils.playMusic(context, R.raw.weme_play_voice_end);
					}
				}
			}
		});
		this.anim = new AlphaAnimation(1f, 0.5f);
		anim.setDuration(600);
		// With a repeat count of Integer.MAX_VALUE and REVERSE mode, the row keeps fading between
		// 1 and 0.5 until clearAnimation is called in getView.
		anim.setRepeatCount(Integer.MAX_VALUE);
		anim.setRepeatMode(Animation.REVERSE);


	}

	@Override
	public int getViewTypeCount() {
		return BaseFloatChatHolder.getViewTypeCount();
	}

	/**
	 * 播放声音，需要在UI线程中执行
	 *
	 * @param audioWaveImageV
	 * @param chatDetail
	 */
	public void playSound(ImageView audioWaveImageV, ChatDetail chatDetail) {
		if (null == audioWaveImageV || null == chatDetail || null == audioManager) {
			return;
		}

		// Nothing plays unless transient focus is granted. Focus is released in the completion
		// callback or in the toggle-stop branch below.
		int ret = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

			// On first play, the message is marked read and the UI refreshes at once. The database
			// write runs on the single-thread pool, so saves happen one at a time and in order.
			if (chatDetail.getHasRead() == 0) {
				chatDetail.setHasRead(1);
				notifyDataSetChanged();
				final ChatDetail savechatDetail = chatDetail;
				ThreadPool.getSingleThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, ChatHelper.convertChatDetailToChatInfo(context, savechatDetail));
					}
				});
			}

			String path = chatDetail.getUrl();
			// Remote URLs are mapped to a local file named after the message uuid with an .amr
			// extension in the app audio directory, so audioUrl and the player always work with
			// local paths.
			if (HttpUtil.isHttpLink(path)) {
				path = c_helper.c_file.get_app_dir_for_audio() + chatDetail.getUuid() + ".amr";
			}

			// Routes output to the earpiece or the speaker according to the stored preference,
			// which the long-press menu toggles.
			if (CommHelper.isEarpiecePlayerVoice(context)) {
				CommHelper.setSpeakerphoneOn(context, false);
			} else {
				CommHelper.setSpeakerphoneOn(context, true);
			}

			// A tap on the clip that is already playing stops it and resets the player. Any other
			// tap starts the new path, and its path is recorded only if start succeeded.
			if (player.isPlaying() && audioUrl.contains(path)) {
				audioUrl.remove(path);
				player.pause();
				player.stop();
				player.resetData();
				notifyDataSetChanged();
				audioManager.abandonAudioFocus(null);
			} else {
				boolean isOk = player.start(path, audioWaveImageV, chatDetail);
				if (isOk) {
					audioUrl.add(path);
				}
				updateVoiceView(audioWaveImageV, isOk, chatDetail.sendByOthers(audioWaveImageV.getContext()) ? false : true);
			}
		}
	}


	@Override
	public int getItemViewType(int position) {
		ChatDetail chatDetail = this.getItem(position);
		return BaseFloatChatHolder.getItemViewType(context, chatDetail);
	}

	/**
	 * A recycled convertView keeps its holder. Listeners are set again on every call because the
	 * row may now show a different message.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ChatDetail detail = getItem(position);
		if (detail != null) {

			BaseFloatChatHolder holder = null;

			if (convertView == null) {
				int resId;
				if (detail.isSystemMessage()) {
					resId = R.layout.float_chat_item_system_message;
				} else {
					resId = detail.sendByOthers(context) ? R.layout.float_chat_item_left : R.layout.float_chat_item_right;
				}
				convertView = inflater.inflate(resId, parent, false);
				holder = BaseFloatChatHolder.getHolder(convertView, getItemViewType(position));
				holder.setOnLinkClickListener(listener);
				convertView.setTag(holder);
			} else {
				holder = (BaseFloatChatHolder) convertView.getTag();
			}

			// System messages get no long-press menu.
			if (!detail.isSystemMessage()) {
				convertView.findViewById(R.id.chat_content_layout);
				holder.setOnContentLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(final View v) {
						FloatChatPopMenu mPopuMenu = new FloatChatPopMenu(context, detail);
						mPopuMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							@SuppressWarnings("deprecation")
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.chat_action_delete:
									addStatistics("9504");
									// A send status of -1 removes the row and its database record
									// locally. Any other status sends a delete command and marks
									// the row as operating until the callback clears it.
									if (detail.getSendStatus() == -1) {
										deleteData(detail);
										ChatInfoDbManager.getInstance().deleteChatInfoByUuid(context, detail.getUuid());
									} else {
										operating(detail, true);
										CommandHandler.getInstance().requestCommandDelMessage(FloatChannelUtil.getInstance().getChannelId(), detail.getServerHostId(), UserInfoBean.getUserId(context), detail.getUuid(), new CommandHttpCallback(context,detail));
									}
									break;
								case R.id.chat_action_copy:
									c_helper.c_fun.copy_text_2_Clipboard(context, StringUtil.restoreAllSpecialChar(detail.getMessageText()));
									break;

								case R.id.chat_action_forbid_switch:
									// The menu item's current title tells which action it offers:
									// matching the forbid string opens the duration dialog, and
									// any other title sends unforbid directly.
									boolean forbid = item.getTitle().equals(context.getResources().getText(R.string.chat_action_forbid_switch_forbid));
									final String id = UserInfoBean.getUserId(context);
									if (forbid) {
										mForbidDialog.show(new NewForbidDialog.OnMenuClickListener() {
											@Override
											public void onMenuItemClick(ForbidMenuBean menu) {
												operating(detail, true);
												addStatistics("9505");
												CommandHandler.getInstance().requestCommandForbid(FloatChannelUtil.getInstance().getChannelId(), detail.getChatGroupId(), detail.getServerHostId(), id, detail.getSendUserId(), menu.getId(), new CommandHttpCallback(context,detail));
											}
										});
									} else {
										operating(detail, true);
										addStatistics("9506");
										CommandHandler.getInstance().requestCommandUnForbid(FloatChannelUtil.getInstance().getChannelId(), detail.getChatGroupId(), id, detail.getSendUserId(), new CommandHttpCallback(context,detail));
									}
									break;
								case R.id.chat_action_audio_switch:
									// Flips the stored earpiece preference. The refresh lets rows
									// reflect the new mode, and the next playSound applies the new
									// routing.
									if (CommHelper.isEarpiecePlayerVoice(context)) {
										CommHelper.setEarpiecePlayerVoice(context, false);
										FloatWemeDialogs.showToast(context, 0, 10, "已切换到扬声器模式播放");
									} else {
										CommHelper.setEarpiecePlayerVoice(context, true);
										FloatWemeDialogs.showToast(context, 0, 10, "已切换到听筒模式播放");
									}
									notifyDataSetChanged();
									break;
								}
								return true;
							}
						});

						Rect outRect = new Rect();
						contentView.getWindowVisibleDisplayFrame(outRect);
						int[] location = new int[2];
						contentView.getLocationOnScreen(location);
						// offsetY is the top of the visible content area on screen. It is pushed
						// down by dp_20 for messages from others, so the menu stops lower on those
						// rows.
						int offsetY = outRect.top + location[1];
						if (detail.sendByOthers(context)) {
							offsetY += context.getResources().getDimensionPixelSize(R.dimen.dp_20);
						}

						int[] location1 = new int[2];
						v.getLocationOnScreen(location1);

						int startY = location1[1] + v.getBottom();
						// Negative offset that moves the menu up above the anchor by the menu
						// height, the anchor height and a dp_30 gap.
						int diffY = -(mPopuMenu.getHeight() + v.getMeasuredHeight());
						diffY -= context.getResources().getDimensionPixelSize(R.dimen.dp_30);

						// 菜单不能超出内容区域顶部
						if (startY - Math.abs(diffY) < offsetY) {
							// Example: offsetY 100, startY 300, menu 150, view 80, gap 45. diffY
							// is -275, 300-275=25 is above the limit, so diffY is clamped to -200,
							// which puts the menu's top edge on the content top.
							int diff = startY - offsetY;
							diffY = -diff;
						}

						mPopuMenu.showAsDropDown(v, 0, diffY);
						return true;
					}
				});
			}

			// View types 1 and 3 get the audio handling: prefetch when the cached file is missing,
			// and a tap to play or re-download.
			if (getItemViewType(position) == 1 || getItemViewType(position) == 3) {
				String path = detail.getUrl();
				if (HttpUtil.isHttpLink(path) && !CommHelper.getAudioCacheFile(detail.getUuid()).exists()) {
					AudioFetchWorker.getInstance().loadAudio(detail, convertView);
				}
				holder.setOnContentClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps do nothing while the message is not enabled;
						// updateTransferAudioFile sets it enabled once a file URL arrives.
						if (detail.isEnable()) {
							String path = detail.getUrl();
							if (HttpUtil.isHttpLink(path)) {
								path = CommHelper.getAudioCacheFile(detail.getUuid()).getAbsolutePath();
							}
							File f = new File(path);
							if (f.exists()) {
								playSound((ImageView) v.findViewById(R.id.audio_icon), detail);
							} else {
								final String localPath = path;
								WemeTipsDialog alertDialog = new WemeTipsDialog(context, context.getResources().getString(R.string.chat_download_audio_file_tips), new WemeAlertDialog.AlertDialogListener() {
									@Override
									public void onOK() {
										
										// The loading dialog is created through a Handler post and
										// the download starts right away. downloadAudio dismisses
										// the dialog through the same field.
										Handler haHandler = new Handler();
										haHandler.post(new Runnable() {
											
											@Override
											public void run() {
												downloadDialog = new NewFloatLoadingDialog(context, true);
												downloadDialog.showProgress("正在处理，请稍候……");
											}
										});
										
										// Starting at 3, a failure retries once at 4. A second
										// failure is past the limit, shows the failure toast and
										// dismisses the dialog, so at most two attempts are made.
										downloadAudio(detail, localPath, 3);
									}

									@Override
									public void onCancel() {
									}
								});
								alertDialog.setOkString("重新收取");
								alertDialog.setCancelString("取消");
								// The dialog window type is set so it can show above other apps,
								// outside an activity.
								alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								alertDialog.show();
							}
						}
					}
				});
			}
			holder.setOnResendClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WemeAlertDialog.AlertDialogListener alertDialogListener = new WemeAlertDialog.AlertDialogListener() {
						@Override
						public void onOK() {
							// Removing and re-adding moves the message to the end of the list. Its
							// server time is set to now and its status to 1, and it is saved
							// before being broadcast for sending.
							datas.remove(detail);
							detail.setServerTime(ServerTimeHelper.getInstance(context.getApplicationContext()).getServerTimeInMillis());
							detail.setSendStatus(1);
							ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, ChatHelper.convertChatDetailToChatInfo(context, detail));
							ChatBroadcastHelper.sendMsgToSvrBroadcast(context, detail);
							datas.add(detail);
							notifyDataSetChanged();
						}

						@Override
						public void onCancel() {
						}
					};
					FloatWemeTipsDialog alertDialog = new FloatWemeTipsDialog(context, "重发此消息？", alertDialogListener);
					alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
					alertDialog.setOkString("重发");
					alertDialog.setCancelString("取消");
					alertDialog.show();
				}
			});

			// The holder gets the previous row's server time, or 0 for the first row, to compare
			// against this message's time.
			if (position > 0) {
				holder.bindData(detail, this.getItem(position - 1).getServerTime());
			} else {
				holder.bindData(detail, 0L);
			}

			if (holder instanceof FloatChatRightTextHolder) {
				View animView = ((FloatChatRightTextHolder) holder).getAinmationView();
				// The animation is cleared first because recycled views may still carry it from an
				// earlier row.
				animView.clearAnimation();
				if (detail.getUuid().equals("-1")) {
					animView.startAnimation(anim);
				}
			}

		}
		return convertView;
	}

	/**
	 * 处理正在操作的ChatDetail对象，操作的情况有：删除、禁言和解除禁言
	 * 
	 * @param detail 正在操作的ChatDetail对象
	 */
	private void operating(ChatDetail detail, boolean flag) {
		detail.setOperating(flag);
		this.notifyDataSetChanged();
	}

	/** 删除、禁言和解除禁言操作的http回调 */
	private class CommandHttpCallback extends HttpPostImpl {
		ChatDetail detail;

		public CommandHttpCallback(Context context, ChatDetail detail) {
			super(context);
			this.detail = detail;
		}

		@Override
		protected void onSuccess(String response, WeakReference<Context> contextWeakRef, Application application) {
			super.onSuccess(response, contextWeakRef, application);
			Context context = contextWeakRef.get();
			if (context != null) {
				// The command id picks the outcome: 3307 removes the row and its database record,
				// while 3305 and 3306 only show a toast.
				switch (this.getCommandId()) {
				case 3307:
					deleteData(detail);
					FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context,"删除成功");
					ChatInfoDbManager.getInstance().deleteChatInfoByUuid(NewFloatChatAdapter.this.context, detail.getUuid());
					break;

				case 3305:
					FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context,"禁言成功");
					break;

				case 3306:
					FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context,"解除禁言成功");
					break;

				default:
					break;
				}
				operating(detail, false);
			}
		}

		@Override
		protected void onFailureWithExtra(WeakReference<Context> contextWeakRef, Application application, String d_code, String d_msg) {
			Context context = contextWeakRef.get();
			if (context != null) {
				// The server message is always shown. For command 3307, a matching error id still
				// removes the row locally.
				FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context,d_msg);
				switch (this.getCommandId()) {
				case 3307:
					if (getErrorId() == 3307.2) {
						deleteData(detail);
						ChatInfoDbManager.getInstance().deleteChatInfoByUuid(NewFloatChatAdapter.this.context, detail.getUuid());
					}
					break;

				default:
					break;
				}
				operating(detail, false);
			}
		}

		@Override
		protected void onFailure(WeakReference<Context> contextWeakRef, Application application) {
			super.onFailure(contextWeakRef, application);
			Context context = contextWeakRef.get();
			if (context != null) {
				FloatWemeDialogs.showToast(context,context.getResources().getString(R.string.comm_error_time_out));
				operating(detail, false);
			}
		}

	}

	/**
	 * retryCount counts upward, and a failure retries recursively while it is at most 3. Success
	 * posts the toast and dismissal through a Handler.
	 */
	private void downloadAudio(final ChatDetail chatDetail, final String localPath, final int retryCount) {
		if (null == chatDetail) {
			return;
		}

		c_http_client_ex.hc_down_file(chatDetail.getUrl(), localPath, new i_http_client_download_file_ok() {
			@Override
			public void download_ok() {
				Handler haHandler = new Handler();
				haHandler.post(new Runnable() {
					@Override
					public void run() {
						FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context, 0, 13, "加载成功");
						if(downloadDialog != null){
							downloadDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void donwload_error() {
				if (retryCount <= 3) {
					downloadAudio(chatDetail, localPath, retryCount + 1);
				} else {
					FloatWemeDialogs.showToast(NewFloatChatAdapter.this.context, 0, 13, "加载失败");
					if(downloadDialog != null){
						downloadDialog.dismiss();
					}
				}
			}
		});

	}

	/**
	 * 根据UUID更新列表中某条ChatDetail的发送状态字段
	 *
	 * @param uuid
	 * @param sendStatus 发送状态
	 *
	 * @return 如果更新的数据在列表中存在则返回true，否则返回false
	 */
	public boolean updateSendStatus(String uuid, int sendStatus) {

		// Only the first row with a matching uuid is changed. The list refreshes only when a match
		// was found, and a uuid that is not present returns false.
		if (isEmpty()) {
			return false;
		}

		boolean result = false;

		for (int i = 0, j = this.getCount(); i < j; i++) {
			ChatDetail message = this.getItem(i);
			if (message.getUuid().equals(uuid)) {
				message.setSendStatus(sendStatus);
				result = true;
				break;
			}
		}

		if (result) {
			this.notifyDataSetChanged();
		}

		return result;
	}

	/**
	 * 根据UUID更新列表中某条ChatDetail所指定的语音文件URL
	 *
	 * @param uuid
	 *
	 * @return 如果更新的数据在列表中存在则返回true，否则返回false
	 */
	public boolean updateTransferAudioFile(String uuid, String fileUrl) {

		if (!isEmpty()) {
			boolean hasUpate = false;
			for (int i = 0, j = this.getCount(); i < j; i++) {
				ChatDetail message = this.getItem(i);
				if (message.getUuid().equals(uuid)) {
					// Setting a URL also enables the row, which unblocks the tap-to-play handler.
					message.setUrl(fileUrl);
					message.setEnable(true);
					hasUpate = true;
					break;
				}
			}

			if (hasUpate) {
				notifyDataSetChanged();
			}

			return hasUpate;
		}

		return false;
	}


	/**
	 * 根据UUID更新列表中某条ChatDetail的语音识别文本
	 *
	 * @param uuid
	 *
	 * @return 如果更新的数据在列表中存在则返回true，否则返回false
	 */
	public boolean updateRecognizeMessage(String uuid, String recognizeMessage) {

		if (!isEmpty()) {
			boolean hasUpate = false;
			for (int i = 0, j = this.getCount(); i < j; i++) {
				ChatDetail message = this.getItem(i);
				if (message.getUuid().equals(uuid)) {
					// The recognized text replaces the message text of the first row with a
					// matching uuid.
					message.setMessageText(recognizeMessage);
					hasUpate = true;
					break;
				}
			}

			if (hasUpate) {
				notifyDataSetChanged();
			}

			return hasUpate;
		}

		return false;
	}

	/**
	 * 动态修改语音图标的状态
	 */
	public static void updateVoiceView(ImageView imageView, boolean isRun, boolean isRight) {
		int animGroudId = isRight ? R.drawable.float_chat_voice_animation_right: R.drawable.float_chat_voice_animation_left;
		int voiceGroundId = isRight ? R.drawable.float_chat_input_audio_hint_right : R.drawable.float_chat_input_audio_hint_left;
		imageView.setBackgroundDrawable(null);
		if (isRun) {
			imageView.setBackgroundResource(animGroudId);
			AnimationDrawable mAnimation = (AnimationDrawable) imageView.getBackground();
			mAnimation.start();
		} else {
			imageView.setBackgroundResource(voiceGroundId);
		}
	}


}
