/*
 * Declares one no-argument callback, noNewWork, for implementers to supply.
 */
package com.oblalio.comm.interfaces;

public interface NetworkCallback {
	
	public void noNewWork(); 

}
