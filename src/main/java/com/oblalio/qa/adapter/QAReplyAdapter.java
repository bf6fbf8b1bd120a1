/*
 * Backs a reply list made of typed items: replies, reply-type titles, a view-earlier-replies row,
 * empty rows and related topics. getView inflates or reuses a row per type, takes the matching
 * holder from the view tag and binds the item's object, cast to what that row expects. Voice
 * replies play through a shared AudioPlayer set with setAudioPlayer, which must run before
 * playAudio; audioUrls holds playing paths so a second tap stops playback, and the completion
 * listener clears the path and resets the icon.
 */
package com.oblalio.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.reply.holder.RelatedTopicHolder;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.qa.holder.QAReplyHolder;
import com.oblalio.qa.holder.QaReplyHolderReplyType;
import com.oblalio.qa.holder.QaReplyHolderScanBefore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QAReplyAdapter extends BaseAdapter {

	private Context mContext;

	private List<ReplyItemBean> listData; // 数据集
	private String[] admins; // 管理员
	/**
	 * Keyed by sender user id; a sender missing from the map gives null to the holder.
	 */
	private HashMap<String, List<MedalBean>> medalHashMap; // 所有用户的MedalList
	private HashMap<String, GameIdentityBean> gameIdentityMap; // 所有用户GameIdentity信息
	private AudioPlayer audioPlayer;
	public ArrayList<String> audioUrls = new ArrayList<String>();
	private LayoutInflater mInflater;
	private QADetailActivity qaDetailActivity;

	/**
	 * Must cover every getType value handled in getView, 0 through 4.
	 */
	private static final int TYPE_COUNT = 5;
	
	public QAReplyAdapter(Context context, QADetailActivity topicDetailActivity, List<ReplyItemBean> listData, String[] admins,
			HashMap<String, List<MedalBean>> medalHashMap, HashMap<String, GameIdentityBean> gameIdentityMap) {
		this.mContext = context;
		qaDetailActivity = topicDetailActivity;
		this.listData = listData;
		this.admins = admins;
		this.medalHashMap = medalHashMap;
		this.gameIdentityMap = gameIdentityMap;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<ReplyItemBean> list) {
		listData = list;
	}
	
	public void setAudioPlayer(AudioPlayer audioPlayer){
		this.audioPlayer = audioPlayer;
		audioPlayer.setAudioPlayerEventListener(new AudioPlayer.AudioPlayerEventListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra, String url,View audioView, Object tag) {
				onCompletion(mp, true, url, audioView, tag);
				return false;
			}
			
			@Override
			public void onCompletion(MediaPlayer mp, boolean interrupt, String url,View audioView, Object tag) {
				audioUrls.remove(url);
				mp.reset();
				notifyDataSetChanged(); //播放一条结束后刷新ListView
				updateAudioView(false, audioView);		
			}
		});
	}

	@Override
	public int getCount() {
		// listData must be non-null; there is no guard here.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The item type drives layout, holder class and binding; values outside 0 to 4 reach the
		// default branches, which only log.
		return listData.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QAReplyHolder holder = null;
		QaReplyHolderReplyType replyTypeHolder = null;
		QaReplyHolderScanBefore scanBeforeHolder = null;
		RelatedTopicHolder relatedTopicHolder = null;
		// A recycled convertView comes from a row of the same type because getViewTypeCount covers
		// all five, so the tag cast in the else branch matches.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0: // 回复
				convertView = mInflater.inflate(R.layout.qa_detail_listview_item, null);
				holder = new QAReplyHolder(mContext, qaDetailActivity, convertView, admins, this);
				convertView.setTag(holder);
				break;

			case 1: // 回复类型标题
				convertView = mInflater.inflate(R.layout.qa_message_reply_listview_item_reply_type, null);
				replyTypeHolder = new QaReplyHolderReplyType(mContext,qaDetailActivity, convertView);
				convertView.setTag(replyTypeHolder);
				break;

			case 2: // 查看之前的回复
				convertView = mInflater.inflate(R.layout.message_reply_listview_item_scan_before, null);
				scanBeforeHolder = new QaReplyHolderScanBefore(mContext, qaDetailActivity, convertView);
				convertView.setTag(scanBeforeHolder);
				break;

			case 3: // 空视图
				convertView = mInflater.inflate(R.layout.message_reply_listview_item_empty_view, null);
				// The empty row has no holder and nothing is bound to it.
				break;

			case 4: // 相关话题
				convertView = mInflater.inflate(R.layout.related_topic_item, null);
				relatedTopicHolder = new RelatedTopicHolder(qaDetailActivity, convertView);
				convertView.setTag(relatedTopicHolder);
				break;
				
			default:
				Logg.w("Reply Item Data Error");
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case 0:
				holder = (QAReplyHolder) convertView.getTag();
				break;

			case 1:
				replyTypeHolder = (QaReplyHolderReplyType) convertView.getTag();
				break;

			case 2:
				scanBeforeHolder = (QaReplyHolderScanBefore) convertView.getTag();
				break;

			case 3:
				break;

			case 4:
				relatedTopicHolder = (RelatedTopicHolder) convertView.getTag();
				break;
				
			default:
				Logg.w("Reply Item Data Error");
				break;
			}
		}

		switch (getItemViewType(position)) {
		case 0:
			ChannelMessageDetail messageDetail = (ChannelMessageDetail) listData.get(position).getObject();
			// Medal list and game identity are looked up by sender id, and position + 1 is passed
			// as the row's index.
			holder.setData(messageDetail, medalHashMap.get(messageDetail.getSendUserId()), gameIdentityMap.get(messageDetail.getSendUserId()), position + 1);
			// A reply directly under a title row gets line status 1, all others 0; rows title,
			// reply, reply give 1 then 0.
			if (position > 0 && getItemViewType(position - 1) == 1) {
				holder.setLineStatus(1);
			} else {
				holder.setLineStatus(0);
			}
			break;

		case 1:
			replyTypeHolder.setData((String) listData.get(position).getObject());
			break;

		case 2:
			scanBeforeHolder.setDta((String) listData.get(position).getObject());
			break;

		case 3:
			break;

		case 4:
			ChannelMessageDetail relatedTopicDetail = (ChannelMessageDetail) listData.get(position).getObject();
			relatedTopicHolder.setData(relatedTopicDetail);
			break;
			
		default:
			Logg.w("Reply Item Data Error");
			break;
		}
		return convertView;
	}
	
	public void playAudio(final ImageView audioImg,final ChannelMessageDetail messageDetail){			
		if(audioImg == null || messageDetail == null){
			return;
		}
			// The audio source is the first entry of getImgUrls; a remote URL is replaced by the
			// local file named after the reply uuid plus .amr.
			String path = messageDetail.getImgUrls()[0];
			if(HttpUtil.isHttpLink(path)){
				path = c_helper.c_file.get_app_dir_for_audio()+File.separator+messageDetail.getReplyUuid()+".amr";
			}
			//判断用哪种方式播放语音
			if(CommHelper.isEarpiecePlayerVoice(mContext)){
				CommHelper.setSpeakerphoneOn(mContext, false);
			}else{
				CommHelper.setSpeakerphoneOn(mContext, true);
			}
			
			// A tap on the playing path stops and resets the player; otherwise the path starts
			// with a null tag and is recorded once on success.
			if(audioPlayer.isPlaying() && audioUrls.contains(path)){
				audioPlayer.pause();
				audioPlayer.stop();
				audioPlayer.resetData();	
				audioUrls.remove(path);
				notifyDataSetChanged();
			}else{
				boolean isOk = audioPlayer.start(path, audioImg, null);
				if(isOk && !audioUrls.contains(path)){
					audioUrls.add(path);
				}
				updateAudioView(isOk, audioImg);
			}	
	}
	
	/**
	 * The view must be an ImageView; a running animation is stopped and cleared before the
	 * animated resource is set and started, and the default wave is shown otherwise.
	 */
	public static void updateAudioView(boolean isPlayer,View view){
		ImageView mImageView = (ImageView) view;
		if(isPlayer){
			Drawable drawable = mImageView.getDrawable();
			if(drawable instanceof AnimationDrawable){
				((AnimationDrawable)drawable).stop();
				mImageView.setImageDrawable(null);
			}
			mImageView.setImageResource(R.drawable.qa_reply_voice_animation);			
			((AnimationDrawable)mImageView.getDrawable()).start();

		}else{
			mImageView.setImageResource(R.drawable.qa_voice_reply_wave_default);
		}

	}
}
