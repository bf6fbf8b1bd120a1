/*
 * A plain mutable holder for an assembled topic: its text, its image paths as an array, and the
 * same images as one string. The setters are independent, so the array and the string agree only
 * if the caller sets both.
 */
package com.oblalio.message.main.bean;

/**
 * 发话题时拼好的正文与图片：正文（含图片描述）、图片路径数组与草稿用的图片路径串
 */
public class TopicImgTxBean {

	private String contentStr;
	private String[] imgUrls;
	private String imgUrlStr;

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public String[] getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getImgUrlStr() {
		return imgUrlStr;
	}

	public void setImgUrlStr(String imgUrlStr) {
		this.imgUrlStr = imgUrlStr;
	}

}
