/*
 * Holds fixed marker strings, each named after a punctuation or whitespace character. Nothing here
 * converts text; callers decide where a marker is used. Each value is distinct.
 */
package com.oblalio.comm.utils;

public class SpecialCharUtil {

	public final static String TAB_STR = "TAB_STR";
	
	
	
	public final static String CO_L_ON = "CO_L_ON";
	
	public final static String SIN_GLE_QU_OTES_MARK = "SIN_GLE_QU_OTES_MARK";
	
	public final static String UNDER_LINE = "UNDER_LINE";
	
	public final static String P__ER__CENT = "P__ER__CENT";
	
	public final static String DOU_BLE_QU_OTES_MARK = "DOU_BLE_QU_OTES_MARK";
	
	/**
	 * Values do not always follow their names: this one doubles its underscores, and
	 * STR_SPACE_TO_M ends in O, so refer to the constants rather than retyping them.
	 */
	public final static String STR_N_TO_M = "STR__N__TO__M";
	
	public final static String STR_SPACE_TO_M = "STR__SPACE__TO__O";
	
	/**
	 * A separator token whose value is unrelated to its name.
	 */
	public final static String STR___SPLITE = "___UYT___IUU___";
	
	public final static String SPACE_TO_O = "O________O";
	
	public final static String SIN_GLE_SL_ASH = "SIN_GLE_SL_ASH";
	
	public final static String AN_GLE_BR_ACKET_LEFT = "AN_GLE_BR_ACKET_LEFT";	//    <
	public final static String AN_GLE_BR_ACKET_RIGHT = "AN_GLE_BR_ACKET_RIGHT"; //    >
	
	public final static String BIG_LEFT_PAIR = "BIG_LEFT_PAIR";    //    {
	public final static String BIG_RIGHT_PAIR = "BIG_RIGHT_PAIR";    //   }
	
	public final static String MIDDLE_LEFT_PAIR = "MIDDLE_LEFT_PAIR";    //   [
	public final static String MIDDLE_RIGHT_PAIR = "MIDDLE_RIGHT_PAIR";   //    ]
	
	
	
}
