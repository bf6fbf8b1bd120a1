/*
 * Shared markup for mentions, "{[_userId_^text^]}": AtEditText builds it from BEGIN1, BEGIN2 and
 * END, and AtTextView parses the same shape.
 */
package com.oblalio.message.at;

public class AtUtil {
	public static final String AT_PATTERN = "\\{\\[_(.*?)_\\^(.*?)\\^\\]\\}";
	public static final String BEGIN_F = "\\{\\[_(.*?)_\\^";
	public static final String END_F = "\\^\\]\\}";
	public static final String BEGIN1 = "{[_";
	public static final String BEGIN2 = "_^";
	public static final String END = "^]}";
	public static final String CALL_KEY_B = "@";
	public static final String CALL_KEY_E = " ";
	public static final String CALL_KEY_B_CN = "＠";
	public static boolean isClickingAt = false;

	public static class GroupMemeberMatch {
		public boolean isMatch;
		public String nickName;
		public String userId;
	}
	
	public static String filterCallOther(String str) {
		String res = null;
		res = str.replaceAll(BEGIN_F, "");
		res = res.replaceAll(END_F, "");
		return res;
	}
}
