/*
 * Holds a list of staff entries and a guide string for one channel.
 */
package com.oblalio.group.bean;

import java.util.List;

/**
 * 版主列表json数据bean
 * 
 */
public class BwJSONBean {
	
	private List<BwInfoBean> list;
	private String guide;
	public List<BwInfoBean> getList() {
		return list;
	}
	public void setList(List<BwInfoBean> list) {
		this.list = list;
	}
	public String getGuide() {
		return guide;
	}
	public void setGuide(String guide) {
		this.guide = guide;
	}
}
