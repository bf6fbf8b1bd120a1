package com.oblalio.comm.quickreturn;

/**
 * Enumeration for describing the types of view that the QuickReturn Lib can support.
 */
public enum QuickReturnViewType {
	/**
	 * Three cases a caller picks from: header only, footer only, or both.
	 */
	HEADER, FOOTER, BOTH;
}
