/*
 * Data bean for one server entry with image, title and jump fields. resolveJsonArrayData makes one
 * bean per array slot and lets resolveJsonData copy the known keys into it. showReplyTopInfo is
 * never read from JSON and changes only through its setter. Being Serializable, beans can be put
 * into a Bundle or Intent.
 */
package com.oblalio.channel.game.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片/跳转信息(Banner、广告、通知等):type 为跳转类型(见 GameEnterActivity.logicEnterActivity),
 * gotoUrl 为跳转参数(网址或 id)。
 */
public class GameImgBean implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String imgUrl;
	private String gotoUrl;
	private String title;
	private int type;
	private int msgType;
	private String UUID;
	private int isDownload;
	/**
	 * Default false; not parsed from JSON.
	 */
	private boolean showReplyTopInfo;

	/** 解析一条 */
	public void resolveJsonData(JSONObject json) {
		// A null object leaves every field at its default: null strings and 0 ints.
		if (json == null) {
			return;
		}
		id = json.optString("id");
		imgUrl = json.optString("img_url");
		gotoUrl = json.optString("goto_args");
		title = json.optString("title");
		// optInt yields 0 for a missing or non-numeric goto_type, and the same holds for msg_type
		// and is_download below.
		type = json.optInt("goto_type");
		msgType = json.optInt("msg_type");
		UUID = json.optString("uuid");
		isDownload = json.optInt("is_download");
	}

	/** 解析 JSON 数组文本,出错时返回已解析的部分 */
	public static List<GameImgBean> resolveJsonArrayData(String json) {
		List<GameImgBean> list = new ArrayList<GameImgBean>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				GameImgBean bean = new GameImgBean();
				// A slot that is not an object still adds a bean with default fields, so the list
				// length equals the array length.
				bean.resolveJsonData(array.optJSONObject(i));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getUUID() {
		return UUID;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public boolean isShowReplyTopInfo() {
		return showReplyTopInfo;
	}

	public void setShowReplyTopInfo(boolean showReplyTopInfo) {
		this.showReplyTopInfo = showReplyTopInfo;
	}
}
