/*
 * Static helpers for the chat screens: key simulation, a running-service check, an in-memory draft
 * store keyed by string, one-shot sound playback and AMR clip duration. The only shared state is
 * the static draft map, which is held in memory only; the other helpers do not depend on each
 * other.
 */
package com.oblalio.chat.utils;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

public class ChatUtils {

	/**
	 * Runs on a new thread because Instrumentation.sendKeyDownUpSync blocks until the event is
	 * handled and cannot be called from the main thread; any failure is only printed.
	 */
	public static void simulateKey(final int KeyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Dispatches only a down event, with no matching up event, and returns whether the view
	 * handled it.
	 */
	public static boolean simulateKeyDown(int keyCode, EditText pagerView) {

		KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		boolean result = pagerView.dispatchKeyEvent(downEvent);
		return result;
	}

	public static boolean isServiceRunning(String className, Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so the list is not cut short; the
		// class name must match exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (className.equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	private final static HashMap<String, String> chatDraftMap = new HashMap<String, String>();

	/**
	 * Empty or null keys and values are ignored, so saving an empty draft leaves the earlier one
	 * in place; clearChatDraft is the way to drop it.
	 */
	public static void saveChatDraft(String key, String value) {
		if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
			chatDraftMap.put(key, value);

		}
	}

	public static void clearChatDraft(String key) {
		if (!TextUtils.isEmpty(key) && chatDraftMap.containsKey(key)) {
			chatDraftMap.remove(key);
		}
	}

	/**
	 * Because saveChatDraft never stores an empty value, this returns an empty string, never null,
	 * for a missing or empty key.
	 */
	public static String getChatDraft(String key) {

		String value = "";
		if (!TextUtils.isEmpty(key) && chatDraftMap.containsKey(key)) {
			value = chatDraftMap.get(key);

		}
		return value;
	}

	public static void playMusic(Context context, int resID) {
		MediaPlayer mMediaPlayer = MediaPlayer.create(context, resID);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.start();
		// The listener resets and releases the player once playback completes, so each call
		// creates a new player that frees itself.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
	}
	
	/**
	 * Hops through the file frame by frame from offset 6, reading only each frame's first byte,
	 * and returns frames times 20 ms.
	 */
	public static long getAmrDuration(File file) throws IOException {
		long duration = 0;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			while (pos < length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// On a short read, an estimate from the file length is used instead, and the
					// frames counted so far are still added after the loop.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Shift then mask gives an index from 0 to 15 even for a negative byte; for
				// example, 0x3C gives 7, packedSize[7] is 31, and pos moves on 32 bytes.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			// 20 ms a frame, so 50 frames give 1000.
			duration += frameCount * 20;// 帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}
}
