/*
 * Groups one menu entry with a list of further entries; the getter returns the stored list itself,
 * so changes made through it reach this object.
 */
package com.oblalio.floatwindow.bean;

import java.util.List;

/**
 * <br>类描述: 总的快捷入口
 * <br>功能详细描述:
 * 
 */
public class FloatMenuMain {

	/**
	 * 第一个快捷入口为签到
	 */
	private FloatMenuBean menuBean;
	
	/**
	 * 第二个快捷入口开始为动态图标的快捷入口
	 */
	private List<FloatMenuBean> listMenuBean;

	public FloatMenuBean getMenuBean() {
		return menuBean;
	}

	public void setMenuBean(FloatMenuBean menuBean) {
		this.menuBean = menuBean;
	}

	public List<FloatMenuBean> getListMenuBean() {
		return listMenuBean;
	}

	public void setListMenuBean(List<FloatMenuBean> listMenuBean) {
		this.listMenuBean = listMenuBean;
	}
	
	
}
