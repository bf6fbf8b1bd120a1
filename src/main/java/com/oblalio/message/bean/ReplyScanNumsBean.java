/*
 * Carries the interaction counts of one main message (replies, views, loves, praises), whether the
 * current user loved or praised it, its uuid, an interaction time and two string flags. The
 * constructors fill growing prefixes of the first five fields. Everything else is set through
 * setters and otherwise keeps the Java defaults of 0, false or null.
 */
package com.oblalio.message.bean;

import java.io.Serializable;

public class ReplyScanNumsBean implements Serializable {
	
	/**
	 * Fixed so serialized instances stay readable after the class changes; altering it makes
	 * earlier serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1960248266717729618L;
	
	private int replyNum;
	private int scanNum;
	private int loveNum;
	private String mainUuid;
	private boolean meHadLove;
	
	private int praiseNum;// 赞数量
	private boolean meHadPraise;// 是否赞过

	/**
	 * Stored as a plain long; this class applies no unit or conversion to it.
	 */
	private long mainMsgInteractTime;// 消息互动时间
	
	private String mainMsgAskFlag;
	
	private String replyBtnFlag;
	
	/**
	 * No-argument form for code that fills every field through setters.
	 */
	public ReplyScanNumsBean(){
	}
	
	/**
	 * Leaves mainUuid null and meHadLove false; for example, new ReplyScanNumsBean(3, 10, 2) gives
	 * 3 replies, 10 views, 2 loves and no uuid.
	 */
	public ReplyScanNumsBean(int replyNum, int scanNum, int loveNum){
		this.replyNum = replyNum;
		this.scanNum = scanNum;
		this.loveNum = loveNum;
	}
	
	public ReplyScanNumsBean(int replyNum, int scanNum, int loveNum, String mainUuid){
		this.replyNum = replyNum;
		this.scanNum = scanNum;
		this.loveNum = loveNum;
		this.mainUuid = mainUuid;
	}
	
	public ReplyScanNumsBean(int replyNum, int scanNum, int loveNum, String mainUuid, boolean meHadLove){
		this.replyNum = replyNum;
		this.scanNum = scanNum;
		this.loveNum = loveNum;
		this.mainUuid = mainUuid;
		this.meHadLove = meHadLove;
	}
	

	public boolean isMeHadLove() {
		return meHadLove;
	}

	public void setMeHadLove(boolean meHadLove) {
		this.meHadLove = meHadLove;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getScanNum() {
		return scanNum;
	}

	public void setScanNum(int scanNum) {
		this.scanNum = scanNum;
	}

	public int getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(int loveNum) {
		this.loveNum = loveNum;
	}

	public String getMainUuid() {
		return mainUuid;
	}

	public void setMainUuid(String mainUuid) {
		this.mainUuid = mainUuid;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public boolean isMeHadPraise() {
		return meHadPraise;
	}

	public void setMeHadPraise(boolean meHadPraise) {
		this.meHadPraise = meHadPraise;
	}

	public long getMainMsgInteractTime() {
		return mainMsgInteractTime;
	}

	public void setMainMsgInteractTime(long mainMsgInteractTime) {
		this.mainMsgInteractTime = mainMsgInteractTime;
	}

	public String getReplyBtnFlag() {
		return replyBtnFlag;
	}

	public void setReplyBtnFlag(String replyBtnFlag) {
		this.replyBtnFlag = replyBtnFlag;
	}

	public String getMainMsgAskFlag() {
		return mainMsgAskFlag;
	}

	public void setMainMsgAskFlag(String mainMsgAskFlag) {
		this.mainMsgAskFlag = mainMsgAskFlag;
	}

}
