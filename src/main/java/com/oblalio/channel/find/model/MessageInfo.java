/*
 * Immutable pair of flag and text, both fixed in the constructor.
 */
package com.oblalio.channel.find.model;

/**
 * 发现页顶部提示消息条的内容:flag 为 "1" 时不可关闭
 */
public class MessageInfo {

	private String flag;
	private String text;

	public MessageInfo(String flag, String text) {
		this.flag = flag;
		this.text = text;
	}

	public String getFlag() {
		return flag;
	}

	public String getText() {
		return text;
	}
}
