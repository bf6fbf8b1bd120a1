/*
 * Serves as both the recognizer listener and the record callback. Each method forwards its event
 * unchanged to a wrapped callback, or only logs the event when there is none. FloatRecorder
 * subclasses it around the caller's callback and passes that object to the recognizer, so the
 * recognizer's events and the recorder's own events reach the caller the same way. Wrappers can be
 * nested; events are forwarded down the chain until they reach an instance with no delegate, which
 * logs them.
 */
package com.oblalio.floatwindow.chat.record;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.oblalio.comm.utils.WeLog;

/**
 * 简单录音回调 Recognizer
 * 
 */
public class RecordSimpleCallback implements RecognizerListener, IRecordCallback {

	/**
	 * The delegate that receives each forwarded event; when it is null, events are only logged.
	 */
	private RecordSimpleCallback callback;

	/**
	 * With no delegate, every event is only logged.
	 */
	public RecordSimpleCallback() {

	}

	/**
	 * Passing another RecordSimpleCallback builds a chain of wrappers.
	 */
	public RecordSimpleCallback(RecordSimpleCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onBeginOfSpeech() {
		if (callback != null)
			callback.onBeginOfSpeech();
		else
			WeLog.leary_print(this, "onBeginOfSpeech");
	}

	@Override
	public void onEndOfSpeech() {
		if (callback != null)
			callback.onEndOfSpeech();
		else
			WeLog.leary_print(this, "onEndOfSpeech");
	}

	@Override
	public void onError(SpeechError e) {
		if (callback != null)
			callback.onError(e);
		else
			WeLog.leary_print(this, "onError => SpeechError" + (e == null ? e : (e.getErrorDescription() + e.getErrorCode())));
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		if (callback != null)
			callback.onEvent(eventType, arg1, arg2, obj);
		else
			WeLog.leary_print(this, "onEvent");
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		if (callback != null)
			callback.onResult(result, isLast);
		else
			WeLog.leary_print(this, "onResult => isLast:" + isLast + " #result:" + result.getResultString());
	}

	@Override
	public void onVolumeChanged(int volume) {
		if (callback != null)
			callback.onVolumeChanged(volume);
		else
			WeLog.leary_print(this, "onVolumeChanged =>volume: " + volume);
	}

	@Override
	public void onRecordStart() {
		if (callback != null)
			callback.onRecordStart();
		else
			WeLog.leary_print(this, "onRecordStart");
	}

	@Override
	public void onRecordCompleted(String filePath, long recordTime) {
		if (callback != null)
			callback.onRecordCompleted(filePath, recordTime);
		else
			WeLog.leary_print(this, "onRecordCompleted:" + filePath + ", recordTime:" + recordTime);
	}

	@Override
	public void onRecordErr(int status) {
		if (callback != null)
			callback.onRecordErr(status);
		else
			WeLog.leary_print(this, "onRecordErr=> status" + status);
	}

	@Override
	public void onRecording(long recordTime, long maxRecordTime, int amplitude) {

		// The time, limit and amplitude are forwarded without change.
		if (callback != null)
			callback.onRecording(recordTime, maxRecordTime, amplitude);
		else
			WeLog.leary_print(this, "onRecording => recordTime:" + recordTime + " # maxRecordTime:" + maxRecordTime + " #amplitude:" + amplitude);
	}
}
