/*
 * Pairs a relation record inherited from RelationInfo with home screen extras: a description, a
 * medal list, a header, and loading, refresh and last id state. As an IHomeBean it reports home
 * type 3, the value HeadBean.build(Context,int) maps to its type 3 section header.
 */
package com.oblalio.home.bean;

import com.oblalio.comm.bean.MedalBean;
import com.oblalio.relation.bean.RelationInfo;

import java.util.List;

public class HomeGodBean extends RelationInfo implements IHomeBean{

	private static final long serialVersionUID = 1L;
	
	private boolean isLoading;
	private boolean isRefresh;
	private int lastId;
	private List<MedalBean> medalList;
	private String describe;
	/**
	 * Public and also settable; getHeadBean returns whatever was last assigned, or null until
	 * then.
	 */
	public HeadBean  head;
	
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<MedalBean> getMedalList() {
		return medalList;
	}

	public void setMedalList(List<MedalBean> medalList) {
		this.medalList = medalList;
	}

	@Override
	public int getHomeType() {
		return 3;
	}

	@Override
	public HeadBean getHeadBean() {
		return head;
	}

	public void setHead(HeadBean head) {
		this.head = head;
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}
	
 
}
