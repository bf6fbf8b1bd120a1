/*
 * Backs the one-to-one chat message list: messages whose sender id equals the current user's id
 * use the right-aligned layout, others the left one, and binding each row is left to a
 * ChatListHolder. It also drives voice playback for the rows. playSound asks for transient audio
 * focus, marks an unread voice message read and saves it on a new thread, then starts or stops the
 * AudioPlayer, keeping playing paths in audioUrls. The listener set in setAudioPlayer undoes that
 * state when playback ends or fails, so setAudioPlayer must run before playSound.
 */
package com.oblalio.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.holder.ChatListHolder;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 私聊界面适配器
 * @ClassName: ChatListAdapter
 *
 */
public class ChatListAdapter extends BaseAdapter {
	/**
	 * getItemViewType returns these; they must stay below getViewTypeCount so each side gets its
	 * own recycle pool.
	 */
	private static final int ITEM_TYPE_SEND_BY_ME = 0;// 自己发的消息
	private static final int ITEM_TYPE_SEND_BY_OTHER = 1; // 别人发的消息

	private List<ChatDetail> listData;
	private Context context;
	private UserInfoBean myUserInfo;
	private LayoutInflater inflater;
	private AudioManager audioManager;
	private AudioPlayer audioPlayer;
	private UserInfoBean otherUserInfo;
	/**
	 * Keyed by message uuid; stored values stay at or below 99 because updateImageProgress turns
	 * 100 into 99.
	 */
	private HashMap<String, Integer> imageProgressMap = new HashMap<String, Integer>();
	// 存放正在播放的语音url地址
	public ArrayList<String> audioUrls = new ArrayList<String>();

	public ChatListAdapter(Context context, List<ChatDetail> listData,
			UserInfoBean myUserInfo, UserInfoBean otherUserInfo) {
		this.context = context;
		this.listData = listData;
		this.myUserInfo = myUserInfo;
		this.otherUserInfo = otherUserInfo;
		inflater = LayoutInflater.from(context);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setData(List<ChatDetail> listData) {
		this.listData = listData;
	}

	public void setAudioPlayer(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
		// Replaces any listener the player had. On completion or error it resets the MediaPlayer,
		// drops the path from audioUrls, gives up audio focus and puts back the static wave icon
		// for the sender's side.
		audioPlayer
				.setAudioPlayerEventListener(new AudioPlayer.AudioPlayerEventListener() {

					@Override
					public void onCompletion(MediaPlayer mp, boolean isStop,
							String path, View videoView, Object tag) {
						mp.reset();
						audioUrls.remove(path);
						notifyDataSetChanged();
						audioManager.abandonAudioFocus(null);
						if (tag != null) {
							// 播放完成换回正在播放中的背景图片
							if (((((ChatDetail) tag).getSendUserId()
									.equals(myUserInfo.getUserId())))) {// 自己的语音消息
								updateVoiceView((ImageView) videoView, false,
										true);
							} else {
								updateVoiceView((ImageView) videoView, false,
										false);
							}

							// The end sound plays only on natural completion; stops and errors
							// arrive with isStop true.
							if (!isStop) {
								ChatUtils.playMusic(context,
										R.raw.weme_play_voice_end);
							}

						}
					}

					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra, String path, View videoView, Object tag) {
						// An error is reported as a stopped completion, so the icon is restored
						// with no end sound.
						this.onCompletion(mp, true, path, videoView, tag);
						return false;

					}
				});
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type decides both layout and recycle pool, so a recycled view always already has the
		// left or right layout its message needs.
		return listData.get(position).getSendUserId()
				.equals(myUserInfo.getUserId()) ? ITEM_TYPE_SEND_BY_ME
				: ITEM_TYPE_SEND_BY_OTHER;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatListHolder holder;
		if (convertView == null) {
			// The type is checked only when inflating; a recycled view comes from the pool of the
			// same type.
			if (getItemViewType(position) == ITEM_TYPE_SEND_BY_ME) {
				convertView = inflater.inflate(R.layout.chat_list_item_right,
						null);
			} else {
				convertView = inflater.inflate(R.layout.chat_list_item_left,
						null);
			}
			holder = new ChatListHolder(context, convertView, myUserInfo,
					otherUserInfo, this);
			convertView.setTag(holder);
		} else {
			holder = (ChatListHolder) convertView.getTag();
		}
		// Each row also gets the previous message's server time, with 0 for the first row.
		if (position == 0) {
			holder.setData(listData.get(position), 0);
		} else {
			holder.setData(listData.get(position),
					listData.get(position - 1).getServerTime());
		}

		return convertView;

	}

	public void updateImageProgress(String uuid, int progress) {
		// For example, updates of 40 then 100 store 40 then 99.
		if (progress == 100) {
			progress = 99;
		}
		imageProgressMap.put(uuid, progress);
		notifyDataSetChanged();
	}

	/**
	 * No redraw is requested, so a row keeps its last drawn progress until the next
	 * notifyDataSetChanged.
	 */
	public void removeImageprogress(String uuid) {
		if(this.imageProgressMap != null){
			if (this.imageProgressMap.containsKey(uuid)) {
				this.imageProgressMap.remove(uuid);
			}
		}
	}

	public HashMap<String, Integer> getImageProgressMap() {
		return imageProgressMap;
	}

	public void setImageProgressMap(HashMap<String, Integer> imageProgressMap) {
		this.imageProgressMap = imageProgressMap;
	}

	/**
	 * Afterwards audioManager is null, so playSound returns at once and the two mode methods below
	 * do nothing.
	 */
	public void destoryAudioManager() {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
			audioManager = null;
		}
	}

	public void pauseAudioManager() {
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	public void resumeAudioManager() {
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	/**
	 * 播放音频
	 * @Title: playSound
	 */
	public void playSound(ImageView audioWaveImageV, final ChatDetail vo) {

		// Returns silently on missing view or message, or once destoryAudioManager has run.
		if (audioWaveImageV == null || vo == null || audioManager == null) {
			return;
		}

		// 申请音频焦点
		int result = audioManager.requestAudioFocus(null,
				AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// If focus is refused nothing happens, not even marking the message read.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

			// 0 means unread. The flag changes in memory on the calling thread while the same
			// object is saved on a new thread.
			if (vo.getHasRead() == 0) {
				vo.setHasRead(1);
				notifyDataSetChanged();
				final ChatDetail savechatDetail = vo;
				// 更新语音消息已读状态
				new Thread(new Runnable() {

					@Override
					public void run() {
						ChatDbFactory.getChatInfoDbManager().saveChatInfo(
								context,
								ChatHelper.convertChatDetailToChatInfo(context,
										savechatDetail));
					}
				}).start();

			}
			String path = vo.getUrl();

			// Remote voice messages are played from the app's audio directory, using the message
			// uuid as the file name with the .amr extension.
			if (HttpUtil.isHttpLink(path)) {
				path = c_helper.c_file.get_app_dir_for_audio() + File.separator
						+ vo.getUuid() + ".amr";
			}
			if (CommHelper.isEarpiecePlayerVoice(context)) {
				CommHelper.setSpeakerphoneOn(context, false);
			} else {
				CommHelper.setSpeakerphoneOn(context, true);
			}
			// Tapping the message that is already playing stops it. The player's listener is not
			// called on this path, so only the redraw refreshes the row.
			if (audioPlayer.isPlaying() && audioUrls.contains(path)) {
				audioPlayer.pause();
				audioPlayer.stop();
				audioPlayer.resetData();
				audioUrls.remove(path);
				notifyDataSetChanged();
			} else {
				// start ends any other playing item first; when it returns false the path is not
				// recorded and the static icon is shown.
				boolean isOk = audioPlayer.start(path, audioWaveImageV, vo);
				if (isOk) {
					audioUrls.add(path);
				}
				if (vo.getSendUserId().equals(myUserInfo.getUserId())) {// 自己的语音消息
					updateVoiceView(audioWaveImageV, isOk, true);
				} else {
					updateVoiceView(audioWaveImageV, isOk, false);
				}
			}
		}
	}

	/**
	 * Starting playback stops and clears any running animation, then loads and starts the side's
	 * animation resource; the cast requires that resource to be an AnimationDrawable. Otherwise
	 * the static wave image for that side is set.
	 */
	public static void updateVoiceView(ImageView imageView,
			boolean isPlayingAudio, boolean isMyVoice) {
		if (isMyVoice) {
			if (isPlayingAudio) {
				Drawable dw = imageView.getDrawable();
				if (dw instanceof AnimationDrawable) {
					((AnimationDrawable) dw).stop();
					// Clearing first makes the following setImageResource load a new drawable
					// instead of keeping the stopped one.
					imageView.setImageDrawable(null);
				}
				imageView.setImageResource(R.drawable.chat_voice_animation_right);
				((AnimationDrawable) imageView.getDrawable()).start();
			} else {
				imageView.setImageResource(R.drawable.chat_voice_wave_me);
			}
		} else {
			if (isPlayingAudio) {
				Drawable dw = imageView.getDrawable();
				if (dw instanceof AnimationDrawable) {
					((AnimationDrawable) dw).stop();
					imageView.setImageDrawable(null);
				}
				imageView.setImageResource(R.drawable.chat_voice_animation_left);
				((AnimationDrawable) imageView.getDrawable()).start();
			} else {
				imageView.setImageResource(R.drawable.chat_voice_wave_other3);
			}
		}

	}

}
