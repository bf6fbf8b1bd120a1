/*
 * Records a voice clip either with MediaRecorder, which writes an AMR-NB file at 8 kHz, or with
 * the speech recognizer, which writes PCM. The constructor calls reset, which prepares the chosen
 * engine and sets the status to prepare. startRecord gets audio focus, mutes music and schedules a
 * RecordTask on the Timer thread. That task starts the engine, then counts time in 200 ms ticks
 * and posts progress until it is stopped or reaches 60 s. stopRecord picks the outcome: cancel,
 * too short, error or completed. Every callback is posted through the shared main-looper
 * RecordHandler. release frees the engine and the timer.
 */
package com.oblalio.floatwindow.chat.record;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.utils.WeLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FloatRecorder {

	/**
	 * Default minimum length in ms; stopRecord reports a shorter clip as too short.
	 */
	private static final long DEFAULT_MIN_TIME = 1000;
	/**
	 * Upper limit in ms; the task stops itself at this point, and the value is passed to
	 * onRecording as the maximum.
	 */
	private static final long DEFAULT_MAX_TIME = 60 * 1000;// 60秒
	private static final int DEFAULT_DELAY_TIME = 0;// 延时开始时间
	/**
	 * Tick length in ms; cancelTask also treats less than one tick of recording as "never
	 * started".
	 */
	protected static final long TIME_STEP = 200;

	private Timer mAudioTimer;// 录音计时器
	private RecordTask mRecordTask;

	private static final int STATUS_PREPARE = 0x00;// 预备录音
	private static final int STATUS_START = 0x01;// 开始录音
	private static final int STATUS_STOP = 0x02;// 停止录音

	private MediaRecorder mRecorder;// 录音实例
	private SpeechRecognizer mIat;// 录音实例
	private boolean isIflytek;// 是否科大讯飞录音

	private int mRecorderStatus;
	private String mFilePath;
	private long mDelay = DEFAULT_DELAY_TIME;
	private long mRecordTime;// 录音时长
	private long mMinRecordTime = DEFAULT_MIN_TIME;// 最小录音时长
	private boolean isException;
	private RecordSimpleCallback mCallback;
	/**
	 * Static, so it is shared by every recorder; the constructor replaces it when its context is
	 * gone or finishing.
	 */
	private static RecordHandler mHandler;
	/**
	 * -1 means no amplitude has been sampled yet; the recognizer path needs this to rise above -1
	 * before it counts a clip as complete.
	 */
	private int mMaxAmplitude = -1;
	private int amplitude = -1;
	private boolean isCancel;
	private Context mContext;
	private AudioManager mAudioManager;

	/**
	 * 采样率
	 */
	private static final int SAMPLE_RATE = 8000;

	public FloatRecorder(Context context, String filePath, boolean isIflytek) throws IOException {
		if (mHandler == null) {
			// The handler keeps the context passed in, not the application context.
			mHandler = new RecordHandler(context);
		} else if (mHandler.isEmpty()) {
			mHandler = new RecordHandler(context);
		}
		// The application context is used for system services and the recognizer.
		mContext = context.getApplicationContext();
		// TimerTask.run executes on this timer's own background thread.
		mAudioTimer = new Timer();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		reset(filePath, isIflytek);
	}

	public void reset(String filePath, boolean isIflytek) throws IOException {
		this.isIflytek = isIflytek;
		WeLog.leary_print(this, "===========recorder reset=========== isIflytek:" + isIflytek + " #filePath:" + filePath);
		// For example, "dir/a.amr" becomes "dir/a.pcm"; a path without ".amr" stays unchanged.
		if (isIflytek) {
			// 讯飞录音保存为pcm
			filePath = filePath.replace(".amr", ".pcm");
		}
		mFilePath = filePath;
		// Runs before any engine setup, so an unmounted card or a directory that cannot be created
		// throws an IOException and leaves no engine configured.
		checkFilePath(filePath);// 检查输出路径
		if (isIflytek) {// 初始化科大讯飞录音实例
			if (mIat != null) {
				// An existing recognizer is only pointed at the new output path.
				mIat.setParameter("asr_audio_path", mFilePath);
			} else
				initSpeechRecognizer();
		} else {
			if (mRecorder != null) {
				// MediaRecorder.stop throws IllegalStateException unless recording has started, so
				// stop is called only in the started state.
				if (mRecorderStatus == STATUS_START) {
					mRecorder.stop();
				}
				// reset returns the recorder to idle, so initMeadiaRecorder can configure it
				// again.
				mRecorder.reset();
			} else
				mRecorder = new MediaRecorder();
			initMeadiaRecorder();
		}
		mRecorderStatus = STATUS_PREPARE;
	}

	private void initSpeechRecognizer() {
		mIat = SpeechRecognizer.createRecognizer(mContext, null);

		// 设置参数
		/**
		 * 云端
		 */
		mIat.setParameter("engine_type", "cloud");

		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter("sample_rate", "" + SAMPLE_RATE);
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", mFilePath);
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "600001000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "600001000");
	}

	/**
	 * MediaRecorder needs this order: source, then output format, then encoder and output file,
	 * and prepare last.
	 */
	private void initMeadiaRecorder() throws IllegalStateException, IOException {
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				Logg.i("AudioRecorder onError 内部错误");
				// An engine error goes through recordException, which ends in stopRecord reporting
				// ERR_OTHER.
				recordException();
			}
		});
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {

				Logg.i("AudioRecorder onInfo");
			}
		});
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置文件录音格式
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setAudioSamplingRate(8000);// 采样频率是8kHZ
		mRecorder.setOutputFile(mFilePath);// 设置输出路径
		mRecorder.prepare();// 准备录音
	}

	private void checkFilePath(String filePath) throws IOException {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  " + status + ".");
		}
		File file = new File(filePath);
		File directory = file.getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}
	}

	/**
	 * Only the engine chosen by the last reset is torn down. A clip still recording through
	 * MediaRecorder is stopped and its file is deleted.
	 */
	public void release() {
		if (isIflytek) {
			if (mIat != null) {
				if (mIat.isListening()) {
					mIat.cancel();
				}
				mIat.destroy();
				mIat = null;
			}
		} else {
			if (mRecorder != null) {
				if (mRecorderStatus == STATUS_START) {
					mRecorder.stop();
					deleteFile();
				}
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
		}
		if (mAudioTimer != null) {
			mAudioTimer.cancel();
			mAudioTimer = null;
		}
		mAudioManager.abandonAudioFocus(null);
	}

	/**
	 * 开始录音
	 */
	public synchronized void startRecord(RecordSimpleCallback callback) {
		this.isCancel = false;
		// Wraps the caller's callback so that the recognizer's volume and error events feed this
		// recorder.
		mCallback = new RecordSimpleCallback(callback) {
			public int unusedCount = 0;

			@Override
			public void onVolumeChanged(int volume) {
				// 将讯飞音量换算为振幅
				WeLog.leary_print(FloatRecorder.this, "onVolumeChanged===>" + volume);
				// For example, volume 15 gives 0x8000*15/30 = 16384, and volume 30 gives 32768.
				int amplitude = (int) (0x8000 * (float) volume / 30.0f);
				// Stored so that callbackRecording ticks can read it on the recognizer path.
				FloatRecorder.this.amplitude = amplitude;
				super.onVolumeChanged(amplitude);
			}

			@Override
			public void onError(SpeechError err) {
				super.onError(err);
				// Any error code other than 10118 marks the clip as failed and cancels it.
				if (err.getErrorCode() != 10118)// 错误码10118不作为异常处理
					recordException();
			}
		};
		int focusFlag = Build.VERSION.SDK_INT >= 19 ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
				: AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
		int result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, focusFlag);
		// Recording starts only on a full focus grant; anything else is reported as a microphone
		// permission error.
		if (result == AudioManager.AUDIOFOCUS_GAIN) {
			// Music stays muted until stopRecord.
			mute(true);
			mRecordTask = new RecordTask();
			mAudioTimer.schedule(mRecordTask, mDelay);
			mMaxAmplitude = -1;
			amplitude = mMaxAmplitude;
			isException = false;
		} else
			callbackErr(IRecordCallback.ERR_MIC_PERMISSION);
	}

	/**
	 * 静音
	 */
	private void mute(boolean mute) {
		if (mAudioManager != null) {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
		}
	}

	/**
	 * 取消定时任务
	 */
	private synchronized boolean cancelTask() {
		boolean isCancel = false;
		if (mRecordTask != null) {
			if (mRecordTask.cancel() && mRecordTime < TIME_STEP) {
				isCancel = true;
			} else
				isCancel = false;
			mRecordTask = null;
		}
		return isCancel;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// Repeated stops do nothing.
		if (mRecorderStatus == STATUS_STOP) {// 如果已经停止录音，则直接退出
			return;
		}
		if (mRecordTask != null) {// 停止定时器
			// Must happen before the synchronized cancelTask: the running task holds the same lock
			// until its loop sees this flag, so the lock is freed within one tick.
			mRecordTask.isRuning = false;
		}
		mute(false);
		mAudioManager.abandonAudioFocus(null);
		if (cancelTask()) {// 取消录音定时器
			callbackErr(IRecordCallback.ERR_CANCEL);// 回调停止
		} else {// 定时器未被取消
			if (mRecorderStatus == STATUS_START) {
				if (isIflytek) {
					if (mIat != null) {
						// 当录音小于最小录音时长时，停止时进行取消操作
						if (mRecordTime < mMinRecordTime) {
							mIat.cancel();
						} else {
							mIat.stopListening();
						}
					}
				} else {// MediaRecorder
					// The listeners are cleared first so that an error raised during stop cannot
					// start recordException and stopRecord again.
					mRecorder.setOnErrorListener(null);
					mRecorder.setOnInfoListener(null);
					mRecorder.stop();
				}
			}
			// The outcome is chosen in priority order: error, then too short, then cancel, then
			// completed. For example, 800 ms with the 1000 ms minimum reports too short, even when
			// cancelled.
			if (!isException) {
				if (mRecordTime < mMinRecordTime) {// 时间过短
					callbackErr(IRecordCallback.ERR_TIME_SO_LITTLE);
				} else {
					if (isCancel) {// 当是一个取消事件时
						callbackErr(IRecordCallback.ERR_CANCEL);
					} else {
						callbackCompleted(mFilePath, mRecordTime);
					}
				}
			} else {
				callbackErr(IRecordCallback.ERR_OTHER);
			}
		}
		// Status and time are reset so that the next start counts from zero.
		mRecorderStatus = STATUS_STOP;
		mRecordTime = 0;
	}

	public void cancel() {
		// The flag makes stopRecord report ERR_CANCEL instead of completing.
		isCancel = true;
		stopRecord();
	}

	/**
	 * 删除文件
	 */
	private void deleteFile() {
		File file = new File(mFilePath);
		if (file.exists() && file.isFile()) {
			boolean isOk = file.delete();
			WeLog.leary_print(this, "deleteFile==> isOk:" + isOk);
		}
	}

	/**
	 * 设置最小录音时长
	 * 
	 * @param time
	 *            ms
	 */
	public void setMinRecordTime(int time) {
		mMinRecordTime = time;
	}

	/**
	 * 设置开始录音延时时长
	 * 
	 * @param delay
	 *            ms
	 */
	public void setDelay(long delay) {
		this.mDelay = delay;
	}

	/**
	 * 开始回调
	 */
	private void callbackStart() {
		// Posts to the main looper, so callbacks never run on the timer thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null)
					mCallback.onRecordStart();
			}
		});
	}

	/**
	 * 录音中回调
	 */
	private void callbackRecording() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The status is checked when the runnable runs, so a tick queued before a stop is
				// dropped.
				if (mCallback != null && mRecorderStatus == STATUS_START) {
					int maxAmplitude;
					if (isIflytek) {
						maxAmplitude = amplitude;
					} else {
						maxAmplitude = mRecorder.getMaxAmplitude();
					}
					mMaxAmplitude = Math.max(mMaxAmplitude, maxAmplitude);
					// Reports this tick's amplitude; the running maximum is kept only for the
					// completion check.
					mCallback.onRecording(mRecordTime, DEFAULT_MAX_TIME, maxAmplitude);
				}
			}
		});
	}

	/**
	 * 录音完成回调
	 */
	private void callbackCompleted(final String FilePath, final long recordTime) {
		boolean isOk = false;
		if (isIflytek) {
			// Counts as complete only if some tick saw a non-negative amplitude, which needs at
			// least one volume event.
			isOk = mMaxAmplitude > -1;
		} else {
			File file = new File(FilePath);
			// A MediaRecorder file counts only if it exists and is longer than 68 bytes.
			if (file.exists() && file.length() > 68) {
				isOk = true;
			} else {
				isOk = false;
			}
		}
		if (isOk) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onRecordCompleted(FilePath, recordTime);
				}
			});
		} else
			callbackErr(IRecordCallback.ERR_OTHER);
	}

	/**
	 * 录音错误回调
	 */
	private void callbackErr(final int status) {
		// Every error path deletes the output file before the callback.
		deleteFile();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null)
					mCallback.onRecordErr(status);
			}
		});
	}

	private void recordException() {
		isException = true;
		cancel();
	}

	/**
	 * 录音任务
	 */
	private class RecordTask extends TimerTask {
		public boolean isRuning = true;

		@Override
		public void run() {
			// Holds the recorder lock for the whole recording, so startRecord and cancelTask wait
			// until the loop ends.
			synchronized (FloatRecorder.this) {
				try {
					if (isIflytek) {
						mIat.startListening(mCallback);
					} else {// MediaRecorder
						mRecorder.start();
					}
					mRecorderStatus = STATUS_START;
					callbackStart();
					while (isRuning) {
						SystemClock.sleep(TIME_STEP);
						// Time moves in fixed steps, not by the clock; after 5 ticks it reads 1000
						// ms.
						mRecordTime += TIME_STEP;
						// After 300 ticks (60000 ms), stopRecord runs on this thread and clears
						// isRuning, which ends the loop.
						if (mRecordTime >= DEFAULT_MAX_TIME)
							stopRecord();
						else
							callbackRecording();
					}
				} catch (Exception e) {
					// A failure to start or to record is reported as ERR_OTHER through
					// recordException.
					e.printStackTrace();
					recordException();
				}
			}
		}
	}

	private static class RecordHandler extends Handler {
		/**
		 * A weak reference, so the static handler does not keep the context alive.
		 */
		private final WeakReference<Context> mReference;

		public RecordHandler(Context context) {
			super(context.getMainLooper());
			mReference = new WeakReference<Context>(context);
		}

		public boolean isEmpty() {
			Context context = mReference.get();
			// True for a finishing Activity or a collected context; a live non-Activity context
			// gives false.
			return context instanceof Activity ? ((Activity) context).isFinishing() : context == null;
		}

	}
}
