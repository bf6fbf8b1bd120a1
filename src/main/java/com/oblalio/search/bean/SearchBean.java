/*
 * Holds one group of search results as separate lists of channels, users, messages, collected
 * items and red games, plus an int type. It is Serializable because SearchEnterActivity puts it
 * into a Bundle for the more-results screen. Two sets of constants sit beside the data: int codes
 * 0 to 6 for the type field, and string category names. The string set has one extra entry,
 * "question", with no int code.
 */
package com.oblalio.search.bean;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.strategy.bean.CollectInfoBean;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable {

	/**
	 * Fixed at 1. Serialized copies are read back with this class, so changing it makes older
	 * serialized beans unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Codes for the type field. Each value is distinct, from 0 up to RED_GAME at 6.
	 */
	public static final int CHANNEL_TYPE = 0;
	public static final int PLAYER_TYPE = 1;
	public static final int TOPIC_TYPE = 2;
	public static final int STRATEGY_TYPE = 3;
	public static final int GIFTS_TYPE = 4;
	public static final int CONSULTATION_TYPE = 5;
	public static final int RED_GAME = 6;
	/** 联合查询ALL标识 */
	public static final String SEARCH_CHANNEL_TYPE = "channel";
	public static final String SEARCH_PLAYER_TYPE = "user";
	public static final String SEARCH_TOPIC_TYPE = "message";
	public static final String SEARCH_STRATEGY_TYPE = "guides";
	public static final String SEARCH_GIFTS_TYPE = "gift";
	public static final String SEARCH_CONSULTATION_TYPE = "information";
	public static final String SEARCH_QUESTION_TYPE = "question";
	public static final String SEARCH_RED_GAME = "game";

	/**
	 * None of the lists has an initializer, so each getter returns null until its setter is
	 * called. Writing the bean into a Bundle also requires every element type to be Serializable.
	 */
	private List<ChannelBean> listChannelBean;
	private List<UserInfoBean> listUserInfoBean;
	private List<SearchMessage> listMessageDetail;
	private List<CollectInfoBean> listCollectInfoBean;
	private List<RedGameBean> listRedGame;

	/**
	 * Defaults to 0, the same value as CHANNEL_TYPE, so a bean whose type was never set reads as a
	 * channel group.
	 */
	private int type;

	public List<ChannelBean> getListChannelBean() {
		return listChannelBean;
	}

	public void setListChannelBean(List<ChannelBean> listChannelBean) {
		this.listChannelBean = listChannelBean;
	}

	public List<UserInfoBean> getListUserInfoBean() {
		return listUserInfoBean;
	}

	public void setListUserInfoBean(List<UserInfoBean> listUserInfoBean) {
		this.listUserInfoBean = listUserInfoBean;
	}

	public List<SearchMessage> getListMessageDetail() {
		return listMessageDetail;
	}

	public void setListMessageDetail(List<SearchMessage> listMessageDetail) {
		this.listMessageDetail = listMessageDetail;
	}

	public List<CollectInfoBean> getListCollectInfoBean() {
		return listCollectInfoBean;
	}

	public void setListCollectInfoBean(List<CollectInfoBean> listCollectInfoBean) {
		this.listCollectInfoBean = listCollectInfoBean;
	}

	public int getType() {
		return type;
	}

	public List<RedGameBean> getListRedGame() {
		return listRedGame;
	}

	public void setListRedGame(List<RedGameBean> listRedGame) {
		this.listRedGame = listRedGame;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
