/*
 * Encodes free text by swapping underscores, line breaks, tabs and a set of punctuation for fixed
 * word tokens, and decodes those tokens back to plain text or to HTML line breaks. It also strips
 * or detects characters in image paths, converts full-width characters to half-width, unescapes a
 * few HTML entities, and finds or removes the image, game and link symbol patterns held on
 * NewArticleView. Every member is static and keeps no state.
 */
package com.oblalio.comm.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.message.reply.view.NewArticleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Null or empty input gives "". Input that already contains UNDER_LINE is returned unchanged
	 * and untrimmed, so it is not encoded twice. Underscores are replaced first because every
	 * token inserted after that contains underscores, and replacing them later would break those
	 * tokens apart. Example: "x_y:z" becomes "xUNDER_LINEyCO_L_ONz".
	 */
	public static String replaceAllSpecialChar(String str) {
		if(TextUtils.isEmpty(str)){
			str = "";
		}else if (str.contains("UNDER_LINE")) {
			// 已经替换过
		} else {
			str = str.trim();
			str = str.replaceAll("_", "UNDER_LINE");
			str = replaceLine(str);
			str = replace_special_str(str);
			str = str.replaceAll("\t", "TAB_STR");
		}
		
		return str;
	}

	/**
	 * Reverses replaceAllSpecialChar for editing. UNDER_LINE is restored first, then the space,
	 * line and punctuation tokens, then TAB_STR. Line tokens come back as "\n".
	 */
	public static String restoreAllSpecialChar(String str) {
		if(TextUtils.isEmpty(str)){
			str = "";
		}else{
			str = str.replaceAll("UNDER_LINE", "_");
			str = restoreSpace(str);
			str = restoreLine(str);
			str = restore_special_str(str);
			str = str.replaceAll("TAB_STR", "\t");
		}
		
		return str;
	}

	/**
	 * Runs the same steps as restoreAllSpecialChar, except that line tokens become HTML breaks
	 * through restoreHtmlLine.
	 */
	public static String restoreHtmlAllSpecialChar(String str) {
		if(TextUtils.isEmpty(str)){
			str = "";
		}else{
			str = str.replaceAll("UNDER_LINE", "_");
			str = restoreSpace(str);
			str = restoreHtmlLine(str);
			str = restore_special_str(str);
			str = str.replaceAll("TAB_STR", "\t");
		}
		
		return str;
	}

	/** 将多个空格还原成一个 */
	public static String resroreAllHideChai(String content) {
		// Each run of whitespace, line breaks and tabs included, collapses to one space, so "a
		// \n\t b" becomes "a b". content must not be null.
		String regular = "\\s+";
		return content.replaceAll(regular, " ");
	}
	
	/** 将特殊字符替换 */
	private static String replace_special_str(String str) {
		
		// These are regular expressions, so the bracket characters are escaped.
		// restore_special_str must keep exactly the same token text.
		str = str.replaceAll("\\[", "MIDDLE_LEFT_PAIR");
		str = str.replaceAll("\\]", "MIDDLE_RIGHT_PAIR");
		str = str.replaceAll("\\}", "BIG_RIGHT_PAIR");
		str = str.replaceAll("\\{", "BIG_LEFT_PAIR");
		str = str.replaceAll("\\>", "AN_GLE_BR_ACKET_RIGHT");
		str = str.replaceAll("\\<", "AN_GLE_BR_ACKET_LEFT");
		str = str.replaceAll("\\\\", "SIN_GLE_SL_ASH");
		str = str.replaceAll("\"", "DOU_BLE_QU_OTES_MARK");
		str = str.replaceAll("'", "SIN_GLE_QU_OTES_MARK");
		str = str.replaceAll("%", "P__ER__CENT");
		str = str.replaceAll(":", "CO_L_ON");

		return str;
	}

	/** 将原来的特殊字符还原 */
	private static String restore_special_str(String str) {

		str = str.replaceAll("BIG_RIGHT_PAIR", "}");
		str = str.replaceAll("BIG_LEFT_PAIR", "{");
		str = str.replaceAll("MIDDLE_RIGHT_PAIR", "]");
		str = str.replaceAll("MIDDLE_LEFT_PAIR", "[");
		str = str.replaceAll("AN_GLE_BR_ACKET_RIGHT", ">");
		str = str.replaceAll("AN_GLE_BR_ACKET_LEFT", "<");
		// A backslash in a replaceAll replacement string escapes the next character, so "\\\\"
		// inserts a single backslash.
		str = str.replaceAll("SIN_GLE_SL_ASH", "\\\\");
		str = str.replaceAll("DOU_BLE_QU_OTES_MARK", "\"");
		str = str.replaceAll("SIN_GLE_QU_OTES_MARK", "'");
		str = str.replaceAll("P__ER__CENT", "%");
		str = str.replaceAll("CO_L_ON", ":");
		return str;
	}

	/**
	 * Removes [, ], }, {, ', % and commas, so "img[1],%.jpg" becomes "img1.jpg". Colons and
	 * semicolons, which containSpacialChar also tests for, are kept.
	 */
	public static String reNameImageFile(String localPath) {
		
		localPath = localPath.replaceAll("\\[", "");
		localPath = localPath.replaceAll("\\]", "");
		localPath = localPath.replaceAll("\\}", "");
		localPath = localPath.replaceAll("\\{", "");
		localPath = localPath.replaceAll("'", "");
		localPath = localPath.replaceAll("%", "");
		localPath = localPath.replaceAll(",", "");
		Log.d("StringUtil", "localPath  =" + localPath);

		return localPath;
	}

	/** 检查字符串是否含有特殊符号（[、]、}、{、;、'、%、:、,） */
	public static boolean containSpacialChar(String localPath) {
		// Returns true as soon as any of the nine characters occurs. Only a false result is
		// logged.
		boolean contain = false;
		if (localPath.contains("[") || localPath.contains("]") || localPath.contains("}")
			|| localPath.contains("{") || localPath.contains(";") || localPath.contains("'")
			|| localPath.contains("%") || localPath.contains(":") || localPath.contains(",")) {
			contain = true;
		} else {
			Log.d("StringUtil", "containSpacialChar  =" + contain);
		}
		return contain;
	}

	/** 将空格还原 */
	private static String restoreSpace (String str){
		// Only one token form is restored per call. When O________O is present, any
		// STR__SPACE__TO__O in the same string stays as it is.
		if(str.contains("O________O")){
			str = str.replaceAll("O________O", " ");
		}else if(str.contains("STR__SPACE__TO__O")){
			str = str.replaceAll("STR__SPACE__TO__O", " ");
		}
		return str;
	}
	
	/** 将换行符替换 */
	private static String replaceLine (String str){
		// The two-character CRLF alternative is tried first, so "a\r\nb" yields a single token,
		// "aSTR__N__TO__Mb", not two.
		Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
		Matcher m = CRLF.matcher(str);
		if (m.find()) {
			 str = m.replaceAll("STR__N__TO__M");
		}
		return str;
	}
	
	/** 将换行符还原（用于编辑时） */
	private static String restoreLine (String str){
		// ___UYT___IUU___ is checked first. If it is present, STR__N__TO__M tokens in the same
		// string are left unchanged.
		if(str.contains("___UYT___IUU___")){
			str = str.replaceAll("___UYT___IUU___", "\n");
		}else if(str.contains("STR__N__TO__M")){
			str = str.replaceAll("STR__N__TO__M", "\n");
		}
		return str;
	}
	
	/** 将换行符还原（用于发布时加标签） */
	private static String restoreHtmlLine (String str){
		if(str.contains("___UYT___IUU___")){
			str = str.replaceAll("___UYT___IUU___", "<br>");
		}else if(str.contains("STR__N__TO__M")){
			// This token becomes " <br>" with a leading space, while the branch above inserts
			// "<br>" with none.
			str = str.replaceAll("STR__N__TO__M", " <br>");
		}
		return str;
	}
	
	/** 
	 * 转半角的函数(DBC case) 英文和数字都转
	 */
	public static String toDBC(String input) {
		// Characters above 65280 and below 65375 are shifted down by 65248, so 65281 becomes 33
		// and 65374 becomes 126. Char 12288 becomes 32, a space. All other characters are kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/** 
	 * 转半角的函数(DBC case) 英文和数字都转(SpannableStringBuilder转为String)
	 */
	public static String toDBCSpann(SpannableStringBuilder spanString) {
		// Only the builder's plain text is converted, so its spans are lost. The mapping is the
		// same as in toDBC.
		String  mSpanString = spanString.toString();
		char[] c = mSpanString.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/** 将网页中的转义字符还原 */
	public static String specialSymbol(String textStr) {
		
		// The replacements run in this order. The third step's pattern matches a backslash
		// followed by a double quote and keeps only the quote.
		textStr = textStr.replaceAll("&#039;", "'"); //'
		textStr = textStr.replaceAll("&#040;", "\\\\");//'\'
		textStr = textStr.replaceAll("\\\\\"", "\"");
		textStr = textStr.replaceAll("&amp;", "&");
		textStr = textStr.replaceAll("&quot;", "\"");//"
		textStr = textStr.replaceAll("&gt;", ">"); 
		textStr = textStr.replaceAll("&lt;", "<");
		return textStr;
	}
	
	/**发帖、回帖之前替换掉相应标签 */
	public static String replaceSearchFont(String content) {
		if (!TextUtils.isEmpty(content)) {
			// Only this exact opening tag with a single-quoted colour is removed, while every
			// closing font tag is removed. Null or empty input is returned unchanged.
			content = content.replaceAll("<font color='#2dbe60'>", "");
			content = content.replaceAll("</font>", "");
		}
		return content;
	}	
	
	/** 去掉帖子内容中的话题符号，并去掉首尾空白 */
	public static String replaceTopicSymbolToBlank(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Removes every match of the image, game and link patterns, then trims the result.
			text = text.replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "").replaceAll(NewArticleView.GAME_SYMBOL_PATTERN, "").replaceAll(NewArticleView.LINK_SYMBOL_PATTERN, "").trim();
		}
		return text;
	}	
	
	/** 去掉帖子内容中的话题符号 */
	public static String replaceTopicSymbolToNewLine(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Removes the same patterns as replaceTopicSymbolToBlank but does not trim, so
			// surrounding whitespace stays.
			text = text.replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "").replaceAll(NewArticleView.GAME_SYMBOL_PATTERN, "").replaceAll(NewArticleView.LINK_SYMBOL_PATTERN, "");
		}
		return text;
	}	
	
	/** 检测文本中是否包含图片、游戏或链接话题符号：true表示有 */
	public static boolean containTopicSymbol(String text){
		// The patterns are compiled on every call. find() matches anywhere in the text, and ||
		// stops at the first pattern that matches. text must not be null.
		Pattern imaPattern = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
		Matcher imaMatcher = imaPattern.matcher(text);
		Pattern gamePattern = Pattern.compile(NewArticleView.GAME_SYMBOL_PATTERN);
		Matcher gameMatcher = gamePattern.matcher(text);
		Pattern linkPattern = Pattern.compile(NewArticleView.LINK_SYMBOL_PATTERN);
		Matcher linkMatcher = linkPattern.matcher(text);
		return imaMatcher.find()
				|| gameMatcher.find()
				|| linkMatcher.find();
	}
	/** 检测文本中是否包含图片或链接话题符号：true表示有 */
	public static boolean containTopicImageOrLinkSymbol(String text){
		// Runs the same check with only the image and link patterns.
		Pattern imaPattern = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
		Matcher imaMatcher = imaPattern.matcher(text);
		Pattern linkPattern = Pattern.compile(NewArticleView.LINK_SYMBOL_PATTERN);
		Matcher linkMatcher = linkPattern.matcher(text);
		return imaMatcher.find()
				|| linkMatcher.find();
	}
	/** 检测文本中是否包含游戏或链接话题符号：true表示有 */
	public static boolean containTopicGameOrLinkSymbol(String text){
		// Runs the same check with only the game and link patterns.
		Pattern gamePattern = Pattern.compile(NewArticleView.GAME_SYMBOL_PATTERN);
		Matcher gameMatcher = gamePattern.matcher(text);
		Pattern linkPattern = Pattern.compile(NewArticleView.LINK_SYMBOL_PATTERN);
		Matcher linkMatcher = linkPattern.matcher(text);
		return gameMatcher.find()
				|| linkMatcher.find();
	}
	
	/** 检测文本中是否包含图片话题符号：true表示有 */
	public static boolean containTopicImageSymbol(String text){
		Pattern imaPattern = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
		Matcher imaMatcher = imaPattern.matcher(text);
		return imaMatcher.find();
	}
}
