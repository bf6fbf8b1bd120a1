/*
 * Holds the GameBean list for one row of the game picker, stored and returned as given; no size
 * limit is enforced here.
 */
package com.oblalio.settings.bean;

import java.util.List;

/**
 * @describe: 描述：选择游戏列表的一行，最多两个游戏
 */
public class ListChooseBean {

	private List<GameBean> list;

	public List<GameBean> getList() {
		return list;
	}

	public void setList(List<GameBean> list) {
		this.list = list;
	}
}
