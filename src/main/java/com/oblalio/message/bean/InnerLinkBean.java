/*
 * Reads an inner link from its JSON object once, in the constructor; the bean is read-only
 * afterwards.
 */
package com.oblalio.message.bean;

import org.json.JSONObject;

/**
 * 话题正文中的内链：标题、跳转类型与跳转参数（键名同 GameImgBean 的跳转字段）
 */
public class InnerLinkBean {

	private String title;
	private int type;
	private String gotoUrl;

	public InnerLinkBean(JSONObject json) {
		// A null object leaves title and gotoUrl null and type 0; missing keys read as "" and 0.
		if (json == null) {
			return;
		}
		title = json.optString("title");
		type = json.optInt("goto_type");
		gotoUrl = json.optString("goto_args");
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

}
