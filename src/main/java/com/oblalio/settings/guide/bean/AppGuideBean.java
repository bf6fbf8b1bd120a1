/*
 * Serializable data for one splash-screen ad: its id, image URL, button text, a string type code
 * and the target value that code acts on. The GOTO_ constants are the type codes that are matched
 * against show_Type. Instances are built from the server response and passed between screens
 * inside an Intent.
 */
package com.oblalio.settings.guide.bean;

import java.io.Serializable;

/**
 * 闪屏广告页的 数据对象
 */
public class AppGuideBean implements Serializable {

	/**
	 * A fixed version number lets an instance put into a Bundle as a Serializable be read back
	 * with this class.
	 */
	private static final long serialVersionUID = 1L;

	// 跳转类型

	/** 0 不做任何处理 */
	public static final String GOTO_NONE = "0";
	/** 1 跳转到圈子消息页 */
	public static final String GOTO_CHANNEL = "1";
	/** 2跳转到回复页 */
	public static final String GOTO_MESSAGE_DETAIL = "2";
	/** 3 跳转外链 */
	public static final String GOTO_WEB = "3";
	/** 4跳转到个人空间 */
	public static final String GOTO_SPACE = "4";
	/** 5跳转到问答详情页 */
	public static final String GOTO_QA = "5";
	/** 8跳转到 我的 -> 任务列表 */
	public static final String GOTO_USER_WORK = "8";
	// ---------------------bean-----------------
	/** id */
	private String id;
	/** 图片的链接 */
	private String show_Url_Img;
	/** 按钮文本 */
	private String btn_Tx;
	/** 跳转类型 */
	private String show_Type;
	/** 图片要对应的链接 */
	private String goto_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShow_Url_Img() {
		return show_Url_Img;
	}

	public void setShow_Url_Img(String show_Url_Img) {
		this.show_Url_Img = show_Url_Img;
	}

	public String getBtn_Tx() {
		return btn_Tx;
	}

	public void setBtn_Tx(String btn_Tx) {
		this.btn_Tx = btn_Tx;
	}

	public String getShow_Type() {
		return show_Type;
	}

	/**
	 * AppGuideEnter compares this with the GOTO_ constants using equals on the constant. A null
	 * value or any other code therefore selects no jump.
	 */
	public void setShow_Type(String show_Type) {
		this.show_Type = show_Type;
	}

	public String getGoto_url() {
		return goto_url;
	}

	public void setGoto_url(String goto_url) {
		this.goto_url = goto_url;
	}

}
