/*
 * Bundles one MyQaInfoBean summary with a list of UserQaInfoBean items so both travel as a single
 * object. Neither setter copies or null-checks its value.
 */
package com.oblalio.question.bean;

import java.util.List;

public class UserQaTotalBean {
	private MyQaInfoBean myQaInfo;
	private List<UserQaInfoBean> listUserQaInfo;
	public MyQaInfoBean getMyQaInfo() {
		return myQaInfo;
	}
	public void setMyQaInfo(MyQaInfoBean myQaInfo) {
		this.myQaInfo = myQaInfo;
	}
	public List<UserQaInfoBean> getListUserQaInfo() {
		return listUserQaInfo;
	}
	public void setListUserQaInfo(List<UserQaInfoBean> listUserQaInfo) {
		this.listUserQaInfo = listUserQaInfo;
	}
	
	
	
}
