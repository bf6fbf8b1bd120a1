/*
 * Groups the user's followed channels under one header for home type 6, which matches
 * HeadBean.build's type 6 section. Both fields are public and also reachable through the
 * accessors, so either path can set them.
 */
package com.oblalio.home.bean;

import java.util.List;

public class HomeMyGameBean implements IHomeBean {
	private static final long serialVersionUID = 5916408857664821376L;
	public HeadBean head;
	public List<AttenTionChannelInfoBean> myGames; 

	@Override
	public int getHomeType() {
		return 6;
	}

	@Override
	public HeadBean getHeadBean() {
		return head;
	}

	public void setHead(HeadBean head) {
		this.head = head;
	}

	public List<AttenTionChannelInfoBean> getMyGames() {
		return myGames;
	}

	public void setMyGames(List<AttenTionChannelInfoBean> myGames) {
		this.myGames = myGames;
	}
}
