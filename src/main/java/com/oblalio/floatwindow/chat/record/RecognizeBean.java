/*
 * Holds one voice recognition result: the message UUID that keys it in RecognizeCache, the
 * recognized text and the audio file path.
 */
package com.oblalio.floatwindow.chat.record;

public class RecognizeBean {

	private String messageUUID;

	private String audioFilePath;

	private String recognizeMessage;

	public String getMessageUUID() {
		return messageUUID;
	}

	public void setMessageUUID(String messageUUID) {
		this.messageUUID = messageUUID;
	}

	public String getRecognizeMessage() {
		return recognizeMessage;
	}

	public void setRecognizeMessage(String recognizeMessage) {
		this.recognizeMessage = recognizeMessage;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

	/**
	 * The argument order is UUID, text, path, which differs from the order of the fields.
	 */
	public RecognizeBean(String messageUUID, String recognizeMessage, String audioFilePath) {
		super();
		this.messageUUID = messageUUID;
		this.recognizeMessage = recognizeMessage;
		this.audioFilePath = audioFilePath;
	}

	public RecognizeBean() {
		super();
	}

}
