/*
 * Holds the community home page entries in order in the bean itself, as an ArrayList of plain
 * objects.
 */
package com.oblalio.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页数据：关注的游戏、热门话题等条目依次放在一个列表里。
 * 它本身也是一个列表：DataHelper.getHomePageMsgInfos 把不是最后一页的结果当作 List 交给 onSuccess。
 */
public class HomeCommunityBean extends ArrayList<Object> {
	/**
	 * A separate list, distinct from the entries the bean itself holds.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	public List<Object> getDataList() {
		return dataList;
	}

	public void setDataList(List<Object> dataList) {
		this.dataList = dataList;
	}
}
