/*
 * Holds the text and image shown to describe one task, keyed by an int id; every field is set and
 * read directly, with no validation.
 */
package com.oblalio.settings.bean;

/**
 * @describe: 描述：单个任务的介绍信息
 */
public class TaskDescDetail {

	private String taskName; //任务名称
	private String taskImg; //任务图片
	private String taskContent; //任务内容
	private String taskReward; //任务奖励
	private String taskLimit; //任务限制
	/**
	 * A primitive int, so a detail whose id was never set reads 0 rather than null.
	 */
	private int taskId; //任务id

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskImg() {
		return taskImg;
	}

	public void setTaskImg(String taskImg) {
		this.taskImg = taskImg;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getTaskReward() {
		return taskReward;
	}

	public void setTaskReward(String taskReward) {
		this.taskReward = taskReward;
	}

	public String getTaskLimit() {
		return taskLimit;
	}

	public void setTaskLimit(String taskLimit) {
		this.taskLimit = taskLimit;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
}
