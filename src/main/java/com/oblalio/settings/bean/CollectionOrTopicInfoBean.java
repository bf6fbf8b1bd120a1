/*
 * Holds plain string fields for one collected or topic item: an id and uuid, content strings for
 * the main, at, reply and strategy parts, a strategy URL, sender ids for the main, reply and at
 * parts, a channel id and a type. Nothing here parses or checks the strings; each is stored and
 * returned exactly as given.
 */
package com.oblalio.settings.bean;

/**
 * @className	: CollectionOrTopicInfoBean
 */
public class CollectionOrTopicInfoBean {
		
	private String id;
	/**
	 * Each part's content is kept as a string; the at and reply fields follow the same pattern as
	 * main.
	 */
	private String jsonContent_Main;
	private String jsonContent_At;
	private String jsonContent_Reply;
	private String jsonContent_Strategy;//一记录详情
	private String strategy_url;//一记录详情用
	private String uuid;
	
	private String sendId_Main;
	private String sendId_Reply;
	private String sendId_At;
	private String ChanneId;
	private String myselfType;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJsonContent_Main() {
		return jsonContent_Main;
	}
	public void setJsonContent_Main(String jsonContent_Main) {
		this.jsonContent_Main = jsonContent_Main;
	}
	public String getJsonContent_At() {
		return jsonContent_At;
	}
	public void setJsonContent_At(String jsonContent_At) {
		this.jsonContent_At = jsonContent_At;
	}
	public String getJsonContent_Reply() {
		return jsonContent_Reply;
	}
	public void setJsonContent_Reply(String jsonContent_Reply) {
		this.jsonContent_Reply = jsonContent_Reply;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getSendId_Main() {
		return sendId_Main;
	}
	public void setSendId_Main(String sendId_Main) {
		this.sendId_Main = sendId_Main;
	}
	public String getSendId_Reply() {
		return sendId_Reply;
	}
	public void setSendId_Reply(String sendId_Reply) {
		this.sendId_Reply = sendId_Reply;
	}
	public String getSendId_At() {
		return sendId_At;
	}
	public void setSendId_At(String sendId_At) {
		this.sendId_At = sendId_At;
	}
	public String getChanneId() {
		return ChanneId;
	}
	/**
	 * The field name is capitalised, so a parameter differing only in case reaches it without a
	 * this prefix.
	 */
	public void setChanneId(String channeId) {
		ChanneId = channeId;
	}
	public String getMyselfType() {
		return myselfType;
	}
	public void setMyselfType(String myselfType) {
		this.myselfType = myselfType;
	}
	
	
	public String getJsonContent_Strategy() {
		return jsonContent_Strategy;
	}
	public void setJsonContent_Strategy(String jsonContent_Strategy) {
		this.jsonContent_Strategy = jsonContent_Strategy;
	}
	
	public String getStrategy_url() {
		return strategy_url;
	}
	public void setStrategy_url(String strategy_url) {
		this.strategy_url = strategy_url;
	}
	
}
