/*
 * Carries one group event as a ChannelMessageMain subtype: the group id, a ranking sort id and a
 * read flag, plus the event's id, color code, name, title text, link and int type. Each of these
 * sits behind a plain getter and setter. The three int constants are declared beside the type
 * field, but nothing in this class checks type against them.
 */
package com.oblalio.message.bean;

//消息
public class GameGroupEventsMessage extends ChannelMessageMain {

	//事件类型
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	
	private String groupID;//圈子ID
	private String sortId;//排行次类ID
	/**
	 * The accessors are isRead and setRead, so bean-style tools see this property as read, not
	 * isRead.
	 */
	private boolean isRead;//是否已读
	
	private String eventId;
	private int colorType;
	private String eventsName;
	private String eventsTitleTxt;
	private String gotoUrl;
	private int type;
	
	
	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public int getColorType() {
		return colorType;
	}
	
	public void setColorType(int colorType) {
		this.colorType = colorType;
	}

	public String getEventsName() {
		return eventsName;
	}

	public void setEventsName(String eventsName) {
		this.eventsName = eventsName;
	}

	public String getEventsTitleTxt() {
		return eventsTitleTxt;
	}

	public void setEventsTitleTxt(String eventsTitleTxt) {
		this.eventsTitleTxt = eventsTitleTxt;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

}
