/*
 * Carries one row of the game home list: its item type, title, more flag, untyped payload and
 * height kind. The same type value also serves as the title type for IHomeGameTitleBean.
 * getHomeGameTitleBean turns type, title and more flag into a separate title bean.
 */
package com.oblalio.home.bean;

/**
 * 游戏首页数据bean实体
 */
public class HomeGameMainListData implements IHomeGameTitleBean {

	private static final long serialVersionUID = 4686526852550652374L;
	//数据对应的item类型
	private int type;
	//是否有更多
	private boolean isMore = false;
	//数据对应的名称
	private String titleName;
	//数据对应类型
	private int dataType;
	//对应数据类型的数据对象
	private Object objData;
	//对应item的高度
	private int itemHeightType = ITEMHEIGHTLARGE;
	//大的item
	public static final int ITEMHEIGHTLARGE = 1;
	//小的item
	public static final int ITEMHEIGHTSMALL = 2;
	//格子数据对象
	public static final int LATTICEDATATYEP = 1;
	//普通数据对象
	public static final int NORMALDATATYEP = 2; 
	//banner数据类型
	public static final int BEANNERDATATYEP = 3;
	
	/**
	 * Leaves type and dataType at 0, a value none of the declared constants use, until the setters
	 * fill them.
	 */
	public HomeGameMainListData() {
		super();
	}

	public HomeGameMainListData(int type, String titleName, boolean isMore) {
		super();
		this.type = type;
		this.titleName = titleName;
		this.isMore = isMore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public Object getObjData() {
		return objData;
	}

	public void setObjData(Object objData) {
		this.objData = objData;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getItemHeightType() {
		return itemHeightType;
	}

	public void setItemHeightType(int itemHeightType) {
		this.itemHeightType = itemHeightType;
	}

	@Override
	public int getGameTitleType() {
		return type;
	}

	/**
	 * Builds a new title bean on every call, so changes to the returned bean do not reach this
	 * row, and later setter calls here do not show up in beans already returned.
	 */
	@Override
	public HomeGameTitleBean getHomeGameTitleBean() {
		HomeGameTitleBean bean = HomeGameTitleBean.build();
		bean.setGameTitleitemType(type);
		bean.setName(titleName);
		bean.setShowMore(isMore);
		return bean;
	}
}
