/*
 * Plays one voice file at a time through a single MediaPlayer and reports to one listener. start
 * ends any current playback, first telling the listener the old item stopped, then prepares the
 * new path synchronously and remembers path, view and tag so later callbacks can say which item
 * ended. pause, resume and stop toggle the playing and paused flags and mute or unmute through the
 * audio manager. onCompletion and onError stop the player and forward the remembered item. release
 * nulls the MediaPlayer, so it must be the last call.
 */
package com.oblalio.chat.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mMediaPlayer;
	/**
	 * Set by pause and cleared by resume; resume acts only while this and isPlaying are both true.
	 */
	private boolean mPause = false;
	private AudioPlayerEventListener mAudioPlayerEventListener;
	private boolean isPlaying = false;
	/**
	 * mView, mPath and mTag name the current item. They are set only after a successful start and
	 * cleared by resetData.
	 */
	private View mView;
	private String mPath;
	private Object mTag;
	private AudioManager am;
	private Context context;

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isPause() {
		return mPause;
	}

	public AudioPlayer() {
		initPlayer();
	}

	public void release() {
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
		isPlaying = false;
		Logg.i("release()");
	}

	public void setAudioPlayerEventListener(
			AudioPlayerEventListener audioPlayerEventListener) {
		mAudioPlayerEventListener = audioPlayerEventListener;
	}

	/**
	 * 获取语音时长
	 */
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * Fetched once from the first view's context passed to start; until then am stays null.
	 */
	private void ensureAudioManager(Context context) {
		if (am == null) {
			am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * 开始播放语音
	 */
	public boolean start(String path, View vv, Object tag) {

		ensureAudioManager(vv.getContext());
		Logg.i("start()");
		boolean success = false;
		try {
			context = vv.getContext();
			// Before the fields are overwritten, the old item is reported with isStop true, so its
			// row can return to the idle icon.
			if (isPlaying()) {
				stop();
				if (mAudioPlayerEventListener != null) {
					mAudioPlayerEventListener.onCompletion(mMediaPlayer, true,
							mPath, mView, mTag);
				}
				resetData();
			}

			File file = new File(path);
			if (file.exists()) {
				// Passing false for ownerOnly makes an existing file readable by everyone before
				// MediaPlayer opens it.
				file.setReadable(true, false);
			}

			// The stream type must be set before prepare: earpiece playback uses the voice-call
			// stream, otherwise the system stream.
			if (CommHelper.isEarpiecePlayerVoice(context)) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			} else {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			}

			WeLog.i("player", "AudioMode # " + am.getMode());

			mMediaPlayer.setDataSource(path);
			// prepare is synchronous, so the caller waits until the file is ready; failures fall
			// into the catches below.
			mMediaPlayer.prepare();
			mMediaPlayer.start();

			CommHelper.mute(am, true);
			success = true;
			isPlaying = true;
			// The item fields are recorded only after playback has begun; on any caught exception
			// success stays false.
			mPath = path;
			mView = vv;
			mTag = tag;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			isPlaying = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			isPlaying = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// reset puts the player back in its idle state so the next setDataSource is allowed;
			// the first two catches do not reset.
			mMediaPlayer.reset();
			isPlaying = false;
		} catch (IOException e) {
			e.printStackTrace();
			mMediaPlayer.reset();
			isPlaying = false;
		}
		return success;
	}

	private void initPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		Logg.i("pause()");
		try {
			if ((mMediaPlayer != null) && isPlaying()) {
				mMediaPlayer.pause();
				mPause = true;
			}
			
			CommHelper.mute(am, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		Logg.i("resume()");
		try {
			if (mPause && isPlaying()) {
				mMediaPlayer.start();
				mPause = false;
			}
			
			CommHelper.mute(am, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resetData() {
		Logg.i("resetData()");
		mPath = null;
		mView = null;
		mTag = null;
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		Logg.i("stop()");
		// reset runs only when playback was active. Unmuting and clearing isPlaying happen in
		// every case.
		if (mMediaPlayer != null && isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
		
		CommHelper.mute(am, false);
		if (am != null) {
		}
		isPlaying = false;
	}

	public void stopAndCallback() {
		Logg.i("stopAndCallback()");
		this.stop();
		if (mAudioPlayerEventListener != null) {
			// The callback reads the item fields, so resetData must come after it.
			this.mAudioPlayerEventListener.onCompletion(mMediaPlayer, true,
					mPath, mView, mTag);
		}

		resetData();
	}

	/**
	 * 播放结束，手动调用。 播放完成，自动调用
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Logg.i("onCompletion()");
		this.stop();
		mMediaPlayer.reset();
		
		CommHelper.mute(am, false);
		if (am != null) {
			am.setMode(AudioManager.MODE_NORMAL);
		}
		if (mAudioPlayerEventListener != null) {
			// isStop false marks natural completion; the item fields are not cleared here.
			mAudioPlayerEventListener.onCompletion(mp, false, mPath, mView,
					mTag);
		}
		CommHelper.mute(am, false);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Without a listener the item is cleared here; the returned value goes back to MediaPlayer
		// as its error-handled flag.
		this.stop();
		boolean success = false;
		if (mAudioPlayerEventListener != null) {
			success = mAudioPlayerEventListener.onError(mp, what, extra, mPath,
					mView, mTag);
		} else {
			this.resetData();
		}
		return success;
	}

	public void onCompletion() {
		onCompletion(mMediaPlayer);
	}

	public interface AudioPlayerEventListener {
		void onCompletion(MediaPlayer mediaPlayer, boolean isStop, String path,
				View videoview, Object tag);

		boolean onError(MediaPlayer mediaPlayer, int what, int extra,
				String path, View videoView, Object tag);
	}
}
