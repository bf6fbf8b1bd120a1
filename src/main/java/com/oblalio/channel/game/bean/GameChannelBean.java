/*
 * Keeps three lists of channels in one process-wide instance, created on the first call to
 * getGameChannelBean. The setters replace each list by reference.
 */
package com.oblalio.channel.game.bean;

import com.oblalio.channel.subscribe.bean.ChannelBean;

import java.util.List;

public class GameChannelBean {

	/**
	 * Public, so code can read or replace the shared instance directly without the getter.
	 */
	public static GameChannelBean  gameChannelBean;
	private List<ChannelBean> listChannelBean;
	private List<ChannelBean> listlocalChannelBean;
	private  List<ChannelBean> myGameGroup;
	
	/**
	 * Creates the instance on first use; later calls return the same object.
	 */
	public  static  GameChannelBean getGameChannelBean(){
		
		if (gameChannelBean==null){
			gameChannelBean = new GameChannelBean();
		}
		return  gameChannelBean;
	}
	
	public List<ChannelBean> getListChannelBean() {
		return listChannelBean;
	}
	public void setListChannelBean(List<ChannelBean> listChannelBean) {
		this.listChannelBean = listChannelBean;
	}
	public List<ChannelBean> getListlocalChannelBean() {
		return listlocalChannelBean;
	}
	public void setListlocalChannelBean(List<ChannelBean> listlocalChannelBean) {
		this.listlocalChannelBean = listlocalChannelBean;
	}

	public List<ChannelBean> getMyGameGroup() {
		return myGameGroup;
	}

	public void setMyGameGroup(List<ChannelBean> myGameGroup) {
		this.myGameGroup = myGameGroup;
	}
	
}
