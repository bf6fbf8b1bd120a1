/*
 * Pairs a GameRelationBean with mtype, where the constants give 1 for add and 2 for update; the
 * constructor stores both unchecked.
 */
package com.oblalio.settings.bean;

/**
 * 【接收】游戏关系新加、修改
 */

public class EventGameRelation {
	public GameRelationBean mGameRelationBean;
	/**
	 * 1表示新加，2表示修改;
	 */
	public int mtype;
	
	public static final int ADD_GAMERELATION_INFO = 1;
	public static final int UPDATE_GAMERELATION_INFO = 2;

	public EventGameRelation(GameRelationBean mGameRelationBean, int mtype) {
		this.mGameRelationBean = mGameRelationBean;
		this.mtype = mtype;
	}
}
