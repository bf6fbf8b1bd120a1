/*
 * Carries one int type, set once through the constructor.
 */
package com.oblalio.settings.bean;

public class EventMySpaveTop {

	public int type;
	
	public EventMySpaveTop(int mtype){
		this.type = mtype;
	}
}
