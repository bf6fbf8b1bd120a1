/*
 * Records microphone audio to one AMR narrowband file at 8000 Hz. start first checks that external
 * storage is mounted and creates the parent folder, then configures the recorder in the order
 * MediaRecorder requires: source, format, encoder, rate, output file, prepare, start. stop
 * releases the recorder and sets it to null, so each instance records once.
 */
package com.oblalio.chat.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import com.oblalio.chat.utils.Logg;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

	/**
	 * getAmplitude readings can be divided by this to get a fraction; for example, 16384 gives
	 * 0.5.
	 */
	public static final int MAXAMPLITUDE = 32768;

	private MediaRecorder recorder;
	public String path;
	// 默认录音的采样率
	private static int SAMPLE_RATE_IN_HZ = 8000;

	private boolean isStart = false;
	// 执行状态
	private boolean isExecute = false;

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public AudioRecorder(String path) {
		recorder = new MediaRecorder();
		this.path = path;
	}

	public void start() throws IOException, IllegalStateException {

		Logg.i("AudioRecorder start()");

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted," + "It is  " + state
					+ ".");
		}

		File directory = new File(path).getParentFile();
		// IOException is thrown when the folder is absent and cannot be created.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}

		isExecute = true;
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				Logg.i("AudioRecorder onError 内部错误");
			}
		});

		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				Logg.i("AudioRecorder onInfo");
			}
		});

		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(path);
		recorder.prepare();

		try {
			isExecute = true;
			recorder.start();
			isStart = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// The stack trace is printed and a new exception with a fixed message is thrown.
			throw new IllegalStateException(
					"MediaRecorder IllegalStateException on start()");
		}
	}

	public void stop() throws IOException {
		Logg.i("AudioRecorder stop()");
		if (recorder != null && isExecute) {
			isExecute = false;
			if (isStart) {
				recorder.stop();
			}
			isStart = false;
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	/*
	 * 获取音频文件的振幅
	 */
	public double getAmplitude() {
		if (recorder != null) {
			// MediaRecorder reports the peak since its last call, so polling gives a per-interval
			// peak; 0 is returned after stop has released the recorder.
			return recorder.getMaxAmplitude();
		}
		return 0;
	}

}
