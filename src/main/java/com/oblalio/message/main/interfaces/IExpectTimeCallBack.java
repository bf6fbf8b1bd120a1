/*
 * Declares one callback method, callBack, which takes no arguments and returns nothing.
 */
package com.oblalio.message.main.interfaces;

public interface IExpectTimeCallBack {

	public void callBack();
	
}
