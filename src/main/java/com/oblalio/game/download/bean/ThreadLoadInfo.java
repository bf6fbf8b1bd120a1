/*
 * Mutable record of one download thread's share of a file: thread id, start and end byte offsets,
 * bytes done and source url, set through the full constructor or the setters. Offsets and sizes
 * are int, so no position above Integer.MAX_VALUE can be stored.
 */
package com.oblalio.game.download.bean;

/**
 * 一个下载线程的进度:负责文件 [startPos, endPos] 一段,已完成 completeSize 字节
 */
public class ThreadLoadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	/**
	 * Leaves all numbers at 0 and url null, to be filled in through the setters.
	 */
	public ThreadLoadInfo() {
	}

	public ThreadLoadInfo(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
