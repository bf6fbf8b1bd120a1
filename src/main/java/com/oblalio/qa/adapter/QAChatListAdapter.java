/*
 * Backs a chat message list with two row layouts, one for messages sent by the current user and
 * one for all others, and plays their voice messages. Row binding is delegated to a
 * QAChatListHolder built with this adapter, the handler and both user infos when the row is first
 * inflated. Playback goes through a shared AudioPlayer: playSound starts or stops a path and
 * records playing paths in audioUrls, and the player's completion listener removes them and
 * restores the wave icon. setAudioPlayer must run before playSound, and setHandler before rows are
 * inflated.
 */
package com.oblalio.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.qa.holder.QAChatListHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QAChatListAdapter extends BaseAdapter {

	private static final int ITEM_TYPE_SEND_BY_ME = 0;
	private static final int ITEM_TYPE_SEND_BY_OTHER = 1;
	private HashMap<String, Integer> imageProgressMap = new HashMap<String, Integer>();//key:uuid
	/**
	 * Local paths currently playing; playSound uses membership to choose between stopping and
	 * starting.
	 */
	public ArrayList<String> audioUrls = new ArrayList<String>();
	
	private List<ChatDetail> listData; // 数据集
	private String[] adminUsers; // 管理员UserID数组
	private AudioPlayer audioPlayer;
	private Handler handler;
	private Context context;
	private UserInfoBean myUserInfo;
	private UserInfoBean otherUserInfo;
	private AudioManager audioManager;
	private LayoutInflater inflater;
	private boolean isScan;
	private boolean isQuestion;
	
	public QAChatListAdapter(Context context, List<ChatDetail> listData, String[] adminUsers, UserInfoBean myUserInfo, UserInfoBean otherUserInfo,
			boolean isScan, boolean isQuestion) {
		this.context = context;
		this.listData = listData;
		this.adminUsers = adminUsers;
		this.myUserInfo = myUserInfo;
		this.otherUserInfo = otherUserInfo;
		this.isScan = isScan;
		this.isQuestion = isQuestion;
		inflater = LayoutInflater.from(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setData(List<ChatDetail> listData){
		this.listData = listData;
	}
	
	public void setAdminUsers(String[] adminUsers){
		this.adminUsers = adminUsers;
	}

	public List<ChatDetail> getData() {
		return listData;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setAudioPlayer(AudioPlayer audioPlayer){
		this.audioPlayer = audioPlayer;
		audioPlayer.setAudioPlayerEventListener(new AudioPlayer.AudioPlayerEventListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra, String url,View view, Object tag) {
				onCompletion(mp, true, url, view, tag);
				return false;
			}
			
			@Override
			public void onCompletion(MediaPlayer mp, boolean isError, String url,View view, Object tag) {
				//播放一条结束后取消一下设置
				mp.reset();
				// Removing the url makes the next tap on that message start playback instead of
				// stopping it; focus is released because playSound requested transient focus.
				audioUrls.remove(url);
				notifyDataSetChanged();
				audioManager.abandonAudioFocus(null);	
				// The tag is expected to be the ChatDetail that playSound hands to start; its
				// sender decides whether the right-side or left-side idle icon is restored.
				if(tag != null){
					if(((ChatDetail)tag).getSendUserId().equals(myUserInfo.getUserId())){
						updateVoiceView((ImageView)view, false, true);
					}else{
						updateVoiceView((ImageView)view, false, false);
					}	
					if(!isError){
						//语音播放结束提示音				
						ChatUtils.playMusic(context, R.raw.weme_play_voice_end);
					}
				}			
			}
		});

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The sender id is compared with the logged-in user's id; the result selects the layout
		// and keeps recycled rows of one side from being reused for the other.
		if (listData.get(position).getSendUserId().equals(myUserInfo.getUserId())) { // 发送方为本次登录用户类型
			return ITEM_TYPE_SEND_BY_ME;
		} else {
			return ITEM_TYPE_SEND_BY_OTHER;
		}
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
		QAChatListHolder holder = null;
		if (convertView == null) {
			if (getItemViewType(position) == ITEM_TYPE_SEND_BY_ME) {// 自己发送的
				convertView = inflater.inflate(R.layout.qa_chat_list_item_right, null);
			} else {
				convertView = inflater.inflate(R.layout.qa_chat_list_item_left, null);
			}
			// The handler, admin list and flags passed here are those current at inflation; later
			// setHandler or setAdminUsers calls replace only this adapter's fields.
			holder = new QAChatListHolder(context, handler, convertView, adminUsers, myUserInfo, otherUserInfo, this,isScan,isQuestion);
			convertView.setTag(holder);
		} else {
			holder = (QAChatListHolder) convertView.getTag();
		}
		// Each row also receives the previous message's server time; the first row gets 0 because
		// it has no predecessor.
		if (position == 0) {
			holder.setData(listData.get(position), 0L);
		} else {
			holder.setData(listData.get(position), listData.get(position - 1).getServerTime());
		}
		return convertView;
	}
	
	public void updateImageProgress(String uuid,int progress){
		// A reported 100 is stored as 99, so the map never holds 100; an entry leaves only through
		// removeImageprogress.
		if(progress == 100){
			progress = 99;
		}
		imageProgressMap.put(uuid, progress);
		notifyDataSetChanged();
	}
	
	public void removeImageprogress(String uuid){
		if(imageProgressMap != null && imageProgressMap.containsKey(uuid)){
			imageProgressMap.remove(uuid);
		}
	}
	
	public HashMap<String, Integer> getImageProgressMap() {
		return imageProgressMap;
	}

	public void setImageProgressMap(HashMap<String, Integer> imageProgressMap) {
		this.imageProgressMap = imageProgressMap;
	}
	
	/**
	 * Once audioManager is null, playSound returns immediately and the mode methods do nothing.
	 */
	public void destoryAudioManager(){
		if(audioManager != null){
			audioManager.abandonAudioFocus(null);
			audioManager = null;
		}
	}
	
	public void pauseAudioManager(){
		if(audioManager != null){
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	public void resumeAudioManager(){
		if(audioManager != null){
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}
	
	public void playSound(ImageView audioWaveImageV,final ChatDetail chatDetail){
		if(audioWaveImageV == null || chatDetail == null || audioManager == null){
			return;
		}
		
		// Playback needs transient audio focus; if it is not granted, nothing is played or marked
		// read.
		final int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			return;
		}

		
		// An unread message is flagged read in memory and refreshed at once, while the database
		// write runs on a separate thread.
		if(chatDetail.getHasRead() == 0){ //未读
			chatDetail.setHasRead(1);
			notifyDataSetChanged();
			final ChatDetail savechatDetail = chatDetail;
			new Thread(new Runnable() {
				
				@Override
				public void run() {							
					ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, ChatHelper.convertChatDetailToChatInfo(context, savechatDetail));
					
				}
			}).start();				
		}
		
		String path = chatDetail.getUrl();
		// A remote URL is mapped to the local file named by the message uuid in the app audio
		// directory, e.g. uuid abc becomes that directory plus /abc.amr.
		if(HttpUtil.isHttpLink(path)){
			path = c_helper.c_file.get_app_dir_for_audio()+File.separator+chatDetail.getUuid()+".amr";
		}
		//判断用哪种方式播放语音
		if(CommHelper.isEarpiecePlayerVoice(context)){
			CommHelper.setSpeakerphoneOn(context, false);
		}else{
			CommHelper.setSpeakerphoneOn(context, true);
		}
		
		// Tapping a message whose path is playing stops and resets the player; otherwise the path
		// starts and is recorded only if start succeeded.
		if(audioPlayer.isPlaying() && audioUrls.contains(path)){
			audioPlayer.pause();
			audioPlayer.stop();
			audioPlayer.resetData();
			audioUrls.remove(path);
			notifyDataSetChanged();
		}else{
			boolean isOk = audioPlayer.start(path, audioWaveImageV, chatDetail);
			if(isOk){
				audioUrls.add(path);
			}
			// The animation shows only when start returned true; a failed start leaves the idle
			// icon on the sender's side.
			if(chatDetail.getSendUserId().equals(myUserInfo.getUserId())){				
				updateVoiceView(audioWaveImageV, isOk, true);				
			}else{				
				updateVoiceView(audioWaveImageV, isOk, false);				
			}
		}		
	}
	
	/**
	 * Static so the player listener can also call it; a running animation is stopped and cleared
	 * before the new animated resource is set and started, and isMySend picks the right-side or
	 * left-side images.
	 */
	public static void updateVoiceView(ImageView imageView,boolean isPlayer,boolean isMySend){
		
		if(isMySend){
			if(isPlayer){				
				Drawable drawable = imageView.getDrawable();
				if(drawable instanceof AnimationDrawable){
					((AnimationDrawable)drawable).stop();
					imageView.setImageDrawable(null);
				}
				imageView.setImageResource(R.drawable.chat_voice_animation_right);							
				((AnimationDrawable)imageView.getDrawable()).start();				
			}else{
				imageView.setImageResource(R.drawable.chat_voice_wave_me);
			}
		}else{
			if(isPlayer){			
				Drawable drawable = imageView.getDrawable();
				if(drawable instanceof AnimationDrawable){
					((AnimationDrawable)drawable).stop();
					imageView.setImageDrawable(null);
				}
				imageView.setImageResource(R.drawable.chat_voice_animation_left);
				((AnimationDrawable)imageView.getDrawable()).start();				
			}else{				
				imageView.setImageResource(R.drawable.chat_voice_wave_other3);
			}
		}
		
	}

}
