/*
 * Drives the floating chat window's message list, turning each ChatDetail into a system, left
 * (sent by others) or right bubble through a view holder. It also wires each row's long-press
 * menu, tap-to-play voice, audio download and resend actions. Voice clips share one AudioPlayer,
 * and the static audioUrl set holds the paths now playing, so a second tap on the same clip stops
 * it. The player's completion callback empties that set, restores the icon and gives back audio
 * focus. Forbid, unforbid and delete mark a message as operating, send a request through
 * CommandHandler, and let CommandHttpCallback clear the flag and drop deleted messages.
 */
package com.oblalio.floatwindow.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.oblalio.floatwindow.FloatStatisticsImpl;
import com.oblalio.floatwindow.chat.ChatLinkify;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.chat.command.ForbidDialog;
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
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class FloatChatAdapter extends BaseFloatAdapter<ChatDetail> {

	/**
	 * Shared by every adapter instance. It holds the local file path of each clip whose start
	 * succeeded, and playSound checks it to decide between stopping and starting.
	 */
	public static HashSet<String> audioUrl = new HashSet<String>();

	/**
	 * Built once in the constructor from CommandHandler's current forbid list and reused for every
	 * forbid action.
	 */
	private ForbidDialog mForbidDialog;

	/**
	 * One player serves all rows. Its event listener is attached in the constructor.
	 */
	private AudioPlayer player;
	private ChatLinkify.OnLinkClickListener listener;

	/**
	 * Screen reference for placing the long-press menu; also handed to the ForbidDialog.
	 */
	private View contentView;

	/**
	 * May be null, in which case addStatistics does nothing.
	 */
	private FloatStatisticsImpl statisticsImpl;

	private void addStatistics(String event) {
		if (statisticsImpl != null) {
			statisticsImpl.addStatistics(event);
		}
	}
	
	/**
	 * The context is cast to Activity for the ForbidDialog, so passing any other Context throws
	 * ClassCastException here.
	 */
	public FloatChatAdapter(final Context context, List<ChatDetail> chatlists, View contentView, ChatLinkify.OnLinkClickListener onLinkClickListener, FloatStatisticsImpl statistics) {  
		super(context, chatlists);
		statisticsImpl = statistics;
		listener = onLinkClickListener;
		this.contentView = contentView;
		mForbidDialog = new ForbidDialog((Activity) context, CommandHandler.getInstance().getForbidList(), contentView);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		player = new AudioPlayer();
		player.setAudioPlayerEventListener(new AudioPlayer.AudioPlayerEventListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra, String url, View audioWaveImageV, Object audioObj) {
				// Errors reuse the completion cleanup with interrupted set to true, so state is
				// cleared but the end-of-voice sound is not played.
				onCompletion(mp, true, url, audioWaveImageV, audioObj);
				return false;
			}

			@Override
			public void onCompletion(MediaPlayer mp, boolean interrupted, String url, View audioWaveImageV, Object audioObj) {
				// Cleanup order: forget the path so the next tap starts again, reset the player,
				// redraw rows, then give back the focus taken in playSound.
				audioUrl.remove(url);
				mp.reset();
				notifyDataSetChanged();
				audioManager.abandonAudioFocus(null);
				if (audioObj != null) {
					ChatDetail chatDetail = (ChatDetail) audioObj;
					// A message not sent by others is the user's own, which selects the right-side
					// icon.
					boolean isMy = chatDetail.sendByOthers(audioWaveImageV.getContext()) ? false : true;
					updateVoiceView((ImageView) audioWaveImageV, false, isMy);
					// The end sound plays only when a clip ends on its own, not after an error,
					// pause or stop.
					if (!interrupted) {
						ChatUtils.playMusic(context, R.raw.weme_play_voice_end);
					}
				}
			}
		});
		
		// Pulse from full to half opacity over 600 ms, reversing each cycle. getView starts it on
		// right-text rows whose uuid is "-1".
		anim = new AlphaAnimation(1.0f, 0.5f);
		anim.setDuration(600);
		anim.setRepeatCount(Integer.MAX_VALUE);
		anim.setRepeatMode(AlphaAnimation.REVERSE);
	}

	private Animation anim;
	
	/**
	 * No null check; player is always assigned in the constructor.
	 */
	public void releaseAudioPlayer() {
		player.release();
	}
	public void pauseAudioPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
				// After pausing, the completion callback is fired by hand so the icon, audioUrl
				// and audio focus are reset just as after a natural end.
				player.onCompletion();
			}
		}
	}
	
	public void startRecording() {
		// Hands the stop to the player's own stop-with-callback routine when recording begins.
		player.stopAndCallback();
	}

	/**
	 * Like pauseAudioPlayer but stops the player. The list is redrawn even when nothing was
	 * playing, and any exception is only logged.
	 */
	public void stopAudioPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
					player.onCompletion();
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView recycles rows per type, so this count must cover every value getItemViewType
		// can return.
		return BaseFloatChatHolder.getViewTypeCount();
	}

	private AudioManager audioManager;
	/**
	 * Toggles playback of one voice message. It returns early on null arguments, a missing
	 * AudioManager or denied transient focus, marks the message read, resolves a local path, sets
	 * the output route, then either stops the clip already playing from that path or starts this
	 * one.
	 */
	public void playSound(ImageView audioWaveImageV, final ChatDetail chatDetail) {
		if (audioWaveImageV == null || chatDetail == null) {
			return;
		}
		if (audioManager == null) {
			return;
		}
		int retult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (retult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return;
		}
		// Only the first play marks the message read. The in-memory flag changes at once, while
		// the database write runs on the single-thread pool, so writes stay in order.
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
		// A remote URL is swapped for the cached file named after the uuid with an ".amr"
		// extension. The tap handler calls this method only once that file exists.
		if (HttpUtil.isHttpLink(path)) {
			path = c_helper.c_file.get_app_dir_for_audio() + chatDetail.getUuid() + ".amr";
		}
		// The stored earpiece preference picks the route: earpiece on means speakerphone off, and
		// the reverse.
		if (CommHelper.isEarpiecePlayerVoice(context)) {
			CommHelper.setSpeakerphoneOn(context, false);
		} else {
			CommHelper.setSpeakerphoneOn(context, true);
		}
		// Tapping the clip that is playing stops it and resets the player, releasing the focus
		// just requested. Any other tap starts the new path.
		if (player.isPlaying() && audioUrl.contains(path)) {
			audioUrl.remove(path);
			player.pause();
			player.stop();
			player.resetData();
			audioManager.abandonAudioFocus(null);
			notifyDataSetChanged();
			return;
		} else {
			boolean isOk = player.start(path, audioWaveImageV, chatDetail);
			// The path is recorded only when start succeeds; onCompletion removes it again.
			if (isOk) {
				audioUrl.add(path);
			}
			// A message from another user gives sendByOthers true, so isMy is false and the left
			// icon is used. A failed start shows the static hint icon.
			boolean isMy = chatDetail.sendByOthers(audioWaveImageV.getContext()) ? false : true;
			updateVoiceView(audioWaveImageV, isOk, isMy);
		}
	}

	// 播放中显示语音动画，否则显示静态图标；左右气泡使用不同图片
	public static void updateVoiceView(ImageView audioWaveImageV, boolean isOk, boolean isMy) {
		if (isMy) {
			if (isOk) {
				// A running AnimationDrawable is stopped and detached before the new resource is
				// set, so the old frames do not keep animating.
				Drawable toReleaseDrawable = audioWaveImageV.getDrawable();
				if (toReleaseDrawable instanceof AnimationDrawable) {
					((AnimationDrawable) toReleaseDrawable).stop();
					audioWaveImageV.setImageDrawable(null);
				}
				// The cast on the following line needs this resource to inflate to an
				// AnimationDrawable.
				audioWaveImageV.setImageResource(R.drawable.float_chat_voice_animation_right);
				((AnimationDrawable) audioWaveImageV.getDrawable()).start();
			} else {
				audioWaveImageV.setImageResource(R.drawable.float_chat_input_audio_hint_right);
			}
		} else {
			if (isOk) {
				Drawable toReleaseDrawable = audioWaveImageV.getDrawable();
				if (toReleaseDrawable instanceof AnimationDrawable) {
					((AnimationDrawable) toReleaseDrawable).stop();
					audioWaveImageV.setImageDrawable(null);
				}
				audioWaveImageV.setImageResource(R.drawable.float_chat_voice_animation_left);
				((AnimationDrawable) audioWaveImageV.getDrawable()).start();
			} else {
				audioWaveImageV.setImageResource(R.drawable.float_chat_input_audio_hint_left);
			}
		}
	}

	@Override
	public int getItemViewType(final int position) {
		final ChatDetail detail = getItem(position);
		// getView treats the returned types 1 and 3 as rows that play audio when tapped.
		return BaseFloatChatHolder.getItemViewType(context, detail);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatDetail detail = getItem(position);
		// A missing item hands back convertView unchanged, which can be null.
		if (detail == null) {
			return convertView;
		}
		BaseFloatChatHolder holder;
		// Fresh rows pick a layout from the sender. Recycled rows reuse the holder stored in the
		// view's tag, and recycling stays within one view type.
		if (convertView == null) {
			final int layoutId;
			if (detail.isSystemMessage()) {
				layoutId = R.layout.float_chat_item_system_message;
			} else if (detail.sendByOthers(context)) {
				layoutId = R.layout.float_chat_item_left;
			} else {
				layoutId = R.layout.float_chat_item_right;
			}
			convertView = inflater.inflate(layoutId, parent, false);

			holder = BaseFloatChatHolder.getHolder(convertView, getItemViewType(position));
			holder.setOnLinkClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (BaseFloatChatHolder) convertView.getTag();
		}

		// System messages get no long-press menu.
		if (!detail.isSystemMessage()) {
			convertView.findViewById(R.id.chat_content_layout);
			// Listeners are set again on every bind so they capture this row's detail rather than
			// the one the recycled view last showed.
			holder.setOnContentLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {

					FloatChatPopMenu popMenu = new FloatChatPopMenu(context, detail);
					popMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(final MenuItem item) {
							switch (item.getItemId()) {
							case R.id.chat_action_copy: {
								// Special characters in the stored text are restored before the
								// text is copied.
								c_helper.c_fun.copy_text_2_Clipboard(context, StringUtil.restoreAllSpecialChar(detail.getMessageText()));
								break;
							}
							case R.id.chat_action_audio_switch: {// 切换音频输出方式
								// Only the stored preference flips here. playSound applies the new
								// route the next time a clip starts.
								boolean isEarphoneMode = CommHelper.isEarpiecePlayerVoice(context);
								if (isEarphoneMode) {
									CommHelper.setEarpiecePlayerVoice(context, false);
									WemeDialogs.showToast(context, Toast.LENGTH_SHORT, 10, "已切换到扬声器模式播放");
								} else {
									CommHelper.setEarpiecePlayerVoice(context, true);
									WemeDialogs.showToast(context, Toast.LENGTH_SHORT, 10, "已切换到听筒模式播放");
								}
								notifyDataSetChanged();
								break;
							}
							case R.id.chat_action_forbid_switch: {// 禁言
								CharSequence title = item.getTitle();
								boolean isForbid = false;
								// The item's title decides the direction: a title equal to the
								// forbid label means forbid, anything else means unforbid.
								if (title.equals(context.getResources().getText(R.string.chat_action_forbid_switch_forbid))) {
									isForbid = true;
								} else {
									isForbid = false;
								}
								final String userId = UserInfoBean.getUserId(context);
								if (isForbid) {
									// Forbidding waits until an option is picked in the dialog,
									// and that option's id is sent with the request.
									mForbidDialog.show(new ForbidDialog.OnMenuClickListener() {
										@Override
										public void onMenuItemClick(ForbidMenuBean forbidMenuBean) {
											// The operating flag is raised before the request.
											// CommandHttpCallback lowers it when the callback's
											// context is still alive.
											operating(detail, true);
											addStatistics("9505");
											CommandHandler.getInstance().requestCommandForbid(FloatChannelUtil.getInstance().getChannelId(),
													detail.getChatGroupId(), detail.getServerHostId(), userId, detail.getSendUserId(), forbidMenuBean.getId(),
													new CommandHttpCallback(context, detail));
										}
									});
								} else {
									operating(detail, true);
									addStatistics("9506");
									CommandHandler.getInstance().requestCommandUnForbid(FloatChannelUtil.getInstance().getChannelId(),
											detail.getChatGroupId(), userId, detail.getSendUserId(), new CommandHttpCallback(context, detail));
								}
								break;
							}
							case R.id.chat_action_delete: { // 删除
								addStatistics("9504");
								// A message with send status -1 is deleted locally and from the
								// database with no server request.
								if (detail.getSendStatus() == -1) {
									deleteData(detail);
									ChatInfoDbManager.getInstance().deleteChatInfoByUuid(FloatChatAdapter.this.context, detail.getUuid());
									break;

								}

								// Any other message stays until the server answers.
								// CommandHttpCallback removes it on success.
								operating(detail, true);
								final String userId = UserInfoBean.getUserId(context);
								CommandHandler.getInstance().requestCommandDelMessage(FloatChannelUtil.getInstance().getChannelId(),
										detail.getServerHostId(), userId, detail.getUuid(), new CommandHttpCallback(context, detail));
								break;
							}
							}
							return true;
						}
					});

					// 计算弹出菜单允许的最高位置
					Rect rect = new Rect();
					// The highest allowed popup point is the visible frame's top plus
					// contentView's screen y, with an extra 20dp for others' messages.
					contentView.getWindowVisibleDisplayFrame(rect);

					int[] location = new int[2];
					contentView.getLocationOnScreen(location);
					int shadowTopPointY = rect.top + location[1] + (detail.sendByOthers(context) ? context.getResources().getDimensionPixelSize(R.dimen.dp_20) : 0);
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					int defaultShowPointY = loc[1] + v.getBottom();// 未调整默认弹出点
					// By default the menu opens above v, shifted up by the popup height, v's
					// height and a 30dp margin.
					int offsetY = popMenu.getHeight() + v.getMeasuredHeight();
					int offsetPointY = -offsetY - context.getResources().getDimensionPixelSize(R.dimen.dp_30);
					// Example, taking dp_30 as 30 px: default point 900, popup 200, view 100 gives
					// an offset of -330, landing at 570. With a limit of 700 that is too high, so
					// the offset becomes -(900-700) = -200.
					if (defaultShowPointY - Math.abs(offsetPointY) < shadowTopPointY) {// 超出最高位置时修正弹出点
						offsetPointY = -(defaultShowPointY - shadowTopPointY);
					}
					popMenu.showAsDropDown(v, 0, offsetPointY);
					return true;
				}

			});
		}

		// Only the two audio row types get a tap handler.
		if (getItemViewType(position) == 1 || getItemViewType(position) == 3) {
			holder.setOnContentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Taps on a disabled message are ignored. updateTransferAudioFile enables it.
					if (detail.isEnable()) {
						String path = detail.getUrl();
						if (HttpUtil.isHttpLink(path)) {
							path = new File(c_helper.c_file.get_app_dir_for_audio(), detail.getUuid() + ".amr").getAbsolutePath();
						}
						File file = new File(path);
						// A cached file plays at once; a missing one prompts for download to the
						// same local path.
						if (file.exists()) {
							playSound((ImageView) v.findViewById(R.id.audio_icon), detail);
						} else {
							final String localPath = path;
							WemeTipsDialog alertDialog = new WemeTipsDialog(context, context.getResources().getString(R.string.chat_download_audio_file_tips),
									new WemeAlertDialog.AlertDialogListener() {
										@Override
										public void onOK() {
											// The loading dialog is posted to a Handler bound to
											// the click thread, and the download begins with its
											// attempt counter at 3.
											new Handler().post(new Runnable() {
												@Override
												public void run() {
													downloadDialog = new LoadingDialog(context, true);
													downloadDialog.showProgress("正在处理，请稍候...");
												}
											});
											// Starting at 3 allows one retry: an error at 3
											// retries with 4, and an error at 4 reports failure.
											downloadAudio(detail, localPath, 3);
										}

										public void onCancel() {

										}
									});
							alertDialog.setOkString("重新收取");
							alertDialog.setCancelString("取消");
							alertDialog.show();
						}
					}

				}
			});
		}

		// Every row gets a resend listener. The holder decides when the resend control shows.
		holder.setOnResendClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WemeAlertDialog.AlertDialogListener alertDialogListener = new WemeAlertDialog.AlertDialogListener() {
					@Override
					public void onOK() {
						// The message is removed by identity, since the list may have changed
						// since the row was bound. The message is moved to
						// the end of the list with a fresh server time, so the resent copy shows
						// as the newest.
						FloatChatAdapter.this.datas.remove(detail);
						detail.setServerTime(ServerTimeHelper.getInstance(context.getApplicationContext()).getServerTimeInMillis());
						detail.setSendStatus(1);
						// The new time and status are saved before the broadcast asks for the
						// message to be sent.
						ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, ChatHelper.convertChatDetailToChatInfo(context, detail));
						ChatBroadcastHelper.sendMsgToSvrBroadcast(context, detail);
						FloatChatAdapter.this.datas.add(detail);
						FloatChatAdapter.this.notifyDataSetChanged();
					}

					public void onCancel() {

					}
				};
				WemeTipsDialog alertDialog = new WemeTipsDialog(context, "重发此消息？", alertDialogListener);
				alertDialog.setOkString("重发");
				alertDialog.setCancelString("取消");
				alertDialog.show();
			}
		});
		// bindData receives the previous row's server time, or 0 for the first row.
		if (position > 0) {
			holder.bindData(detail,getItem(position - 1).getServerTime());
		} else {
			holder.bindData(detail,0L);
		}

		if (holder instanceof FloatChatRightTextHolder) {
			View view = ((FloatChatRightTextHolder) holder).getAinmationView();
			// The animation is cleared on every bind because the view may be recycled from a row
			// that was pulsing.
			view.clearAnimation();
			
			if (detail.getUuid().equals("-1")) {
				view.startAnimation(anim);
			}
		}

		return convertView;
	}

	/**
	 * Sets the flag and redraws so the holder can reflect the pending operation.
	 */
	private void operating(ChatDetail detail, boolean isOperating) {
		detail.setOperating(isOperating);
		notifyDataSetChanged();
	}


	/** 下载音频加载dialog */
	private LoadingDialog downloadDialog;

	/**
	 * Downloads the message's remote URL into fileUrl. A success toast and dialog dismissal are
	 * posted through a Handler, and errors retry while time is at most 3.
	 */
	private void downloadAudio(final ChatDetail chatDetail, final String fileUrl, final int time) {
		if (chatDetail != null) {
			c_http_client_ex.hc_down_file(chatDetail.getUrl(), fileUrl, new i_http_client_download_file_ok() {
				@Override
				public void download_ok() {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							WemeDialogs.showToast(context, Toast.LENGTH_SHORT, 13, "加载成功");
							if (downloadDialog != null) {
								downloadDialog.dismiss();
							}
						}
					});
				}

				@Override
				public void donwload_error() {
					if (time <= 3) {
						downloadAudio(chatDetail, fileUrl, time + 1);
					} else {
						WemeDialogs.showToast(context, Toast.LENGTH_SHORT, 13, "加载失败");
						if (downloadDialog != null) {
							downloadDialog.dismiss();
						}
					}
				}
			});
		}
	}

	/**
	 * Updates the first message whose uuid matches and redraws only if one was found. It returns
	 * false for an empty list or no match.
	 */
	public boolean updateSendStatus(String uuid, int sendstatus) {
		if (!isEmpty()) {
			boolean isUpdate = false;
			int size = getCount();
			for (int i = 0; i < size; i++) {
				ChatDetail message = getItem(i);
				if (message.getUuid().equals(uuid)) {
					isUpdate = true;
					message.setSendStatus(sendstatus);
					break;
				}
			}
			if (isUpdate) {
				notifyDataSetChanged();
			}
			return isUpdate;
		}
		return false;
	}

	/**
	 * Setting the URL also enables the message, which turns on its tap-to-play handler.
	 */
	public boolean updateTransferAudioFile(String uuid, String url) {
		if (!isEmpty()) {
			boolean isUpdate = false;
			int size = getCount();
			for (int i = 0; i < size; i++) {
				ChatDetail message = getItem(i);
				if (message.getUuid().equals(uuid)) {
					isUpdate = true;
					message.setUrl(url);
					message.setEnable(true);
					break;
				}
			}
			if (isUpdate) {
				notifyDataSetChanged();
			}
			return isUpdate;
		}
		return false;
	}

	/**
	 * Replaces the text of the first message with a matching uuid, redrawing only on a match.
	 */
	public boolean updateRecognizeMessage(String uuid, String messageText) {
		if (!isEmpty()) {
			boolean isUpdate = false;
			int size = getCount();
			for (int i = 0; i < size; i++) {
				ChatDetail message = getItem(i);
				if (message.getUuid().equals(uuid)) {
					isUpdate = true;
					message.setMessageText(messageText);
					break;
				}
			}
			if (isUpdate) {
				notifyDataSetChanged();
			}
			return isUpdate;
		}
		return false;
	}

	/**
	 * One instance per command request, holding the message it acts on. getCommandId from
	 * HttpPostImpl selects the branch.
	 */
	private class CommandHttpCallback extends HttpPostImpl {
		ChatDetail detail;

		public CommandHttpCallback(Context context, ChatDetail detail) {
			super(context);
			this.detail = detail;
		}

		@Override
		protected void onSuccess(String responseStr, WeakReference<Context> weakReference, Application baseApplication) {
			super.onSuccess(responseStr, weakReference, baseApplication);

			// If the context has been collected the method returns at once, and the operating flag
			// stays set.
			final Context context = weakReference.get();
			if (context == null) {
				return;
			}
			int commandId = getCommandId();
			switch (commandId) {
			case 3305: {
				WemeDialogs.showToast(FloatChatAdapter.this.context, "禁言成功");
				break;
			}
			case 3306: {
				WemeDialogs.showToast(FloatChatAdapter.this.context, "解除禁言成功");
				break;
			}
			// Only the branch whose toast reports deletion changes data, dropping the row and its
			// database record. The other two only show a toast.
			case 3307: {
				deleteData(detail);
				WemeDialogs.showToast(FloatChatAdapter.this.context, "删除成功");

				ChatInfoDbManager.getInstance().deleteChatInfoByUuid(FloatChatAdapter.this.context, detail.getUuid());
				break;
			}
			}
			operating(detail, false);
		}

		@Override
		protected void onFailureWithExtra(WeakReference<Context> weakReference, Application baseApplication, String errorCode, final String description) {

			final Context context = weakReference.get();
			if (context == null) {
				return;
			}
			// The server's description is always shown. For deletion, error id 3307.2 still
			// removes the message locally and from the database.
			WemeDialogs.showToast(FloatChatAdapter.this.context, description);
			int commandId = getCommandId();
			switch (commandId) {
			case 3305: {
				break;
			}
			case 3306: {
				break;
			}
			case 3307: {
				if (getErrorId() == 3307.2) {
					deleteData(detail);
					ChatInfoDbManager.getInstance().deleteChatInfoByUuid(FloatChatAdapter.this.context, detail.getUuid());
				}
				break;
			}
			}
			operating(detail, false);
		}

		@Override
		protected void onFailure(WeakReference<Context> weakReference, Application baseApplication) {
			// A plain failure shows the timeout string and lowers the operating flag.
			super.onFailure(weakReference, baseApplication);
			final Context context = weakReference.get();
			if (context == null) {
				return;
			}
			WemeDialogs.showToast(context, context.getResources().getString(R.string.comm_error_time_out));
			operating(detail, false);
		}
	}
}
