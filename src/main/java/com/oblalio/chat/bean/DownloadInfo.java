/*
 * Immutable pair of a message uuid and its progress, fixed in the constructor.
 */
package com.oblalio.chat.bean;

/**
 * 上传/下载进度：消息 uuid 与进度（0-100）
 */
public class DownloadInfo {

	private String uuid;
	private int progress;

	public DownloadInfo(String uuid, int progress) {
		this.uuid = uuid;
		this.progress = progress;
	}

	public String getUuid() {
		return uuid;
	}

	public int getProgress() {
		return progress;
	}

}
