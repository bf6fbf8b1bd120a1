/*
 * Replaces bracketed emoji labels in chat text with inline image spans 20 dp square, for display
 * and for a draft preview. Each span builder compiles PATTERN_EMOJI, looks up each match with
 * EmoJiCardDefine.getEmojiResourceIdByLabel, and covers exactly the matched characters with an
 * ImageSpanAlignCenter. The underlying text therefore stays unchanged, and unknown labels remain
 * plain text. hasEmojiSpannableString only reports whether label-shaped text exists.
 */
package com.oblalio.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.view.ImageSpanAlignCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

	/**
	 * The lazy +? stops at the first closing bracket, and \S excludes spaces, so "[a] [b]" yields
	 * two matches while "[a b]" yields none.
	 */
	public static String PATTERN_EMOJI = "\\[\\S+?\\]";

	public static SpannableString getEmojiSpannableString(final Context context, CharSequence content) {

		SpannableString spannableString = new SpannableString(content);
		Pattern p = Pattern.compile(PATTERN_EMOJI, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			// The first find only tests whether any match exists; reset rewinds the matcher so the
			// loop sees that first match again.
			m.reset();
			int resourceId = -0x12345678;
			int emojiSize = c_helper.c_fun.screen_dp_2_px(context, 20);
			while (m.find()) {
				String name = m.group();
				resourceId = EmoJiCardDefine.getEmojiResourceIdByLabel(name);
				// Only a positive id counts as a known label; any other result leaves the label as
				// text.
				if (resourceId > 0) {
					Drawable d = CommHelper.getDrawable(context, resourceId);
					d.setBounds(0, 0, emojiSize, emojiSize);
					ImageSpanAlignCenter span = new ImageSpanAlignCenter(d);
					
					// Since the group is the whole match, this equals m.end(); EXCLUSIVE_EXCLUSIVE
					// keeps text typed next to the image out of the span.
					int endIndex = m.start() + name.length();
					spannableString.setSpan(span, m.start(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}

			}
		}
		return spannableString;
	}
	/**
	 * Works like the CharSequence overload but matches against content.toString(); the
	 * SpannableString constructor carries any existing spans of content into the copy.
	 */
	public static SpannableString getEmojiSpannableString(final Context context, Spannable content) {

		SpannableString spannableString = new SpannableString( content);
		Pattern p = Pattern.compile(PATTERN_EMOJI, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content.toString());
		if (m.find()) {
			m.reset();
			int resourceId = -0x12345678;
			int emojiSize = c_helper.c_fun.screen_dp_2_px(context, 20);
			while (m.find()) {
				String name = m.group();
				resourceId = EmoJiCardDefine.getEmojiResourceIdByLabel(name);
				if (resourceId > 0) {
					Drawable d = CommHelper.getDrawable(context, resourceId);
					d.setBounds(0, 0, emojiSize, emojiSize);
					ImageSpanAlignCenter span = new ImageSpanAlignCenter(d);
					int endIndex = m.start() + name.length();
					spannableString.setSpan(span, m.start(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
		return spannableString;
	}

	
	/**
	 * Returns true at the first label-shaped match, whether or not that label maps to an image.
	 */
	public static boolean hasEmojiSpannableString(final Context context, String content) {

		Pattern p = Pattern.compile(PATTERN_EMOJI, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses a builder so the draft label can be inserted at the front. The image spans are set
	 * first, at offsets in the raw content, and the insert at index 0 shifts them right so they
	 * stay on their labels.
	 */
	public static SpannableStringBuilder getEmojiSpannableStringForInputBar(final Context context, String content) {

		SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
		Pattern p = Pattern.compile(PATTERN_EMOJI, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			m.reset();
			int resourceId = -0x12345678;
			int emojiSize = c_helper.c_fun.screen_dp_2_px(context, 20);
			while (m.find()) {
				String name = m.group();
				resourceId = EmoJiCardDefine.getEmojiResourceIdByLabel(name);
				if (resourceId > 0) {
					Drawable d = CommHelper.getDrawable(context, resourceId);
					d.setBounds(0, 0, emojiSize, emojiSize);
					ImageSpanAlignCenter span = new ImageSpanAlignCenter(d);
					int endIndex = m.start() + name.length();
					spannableString.setSpan(span, m.start(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}

			}
		}
		
		// Empty content gets no prefix and comes back empty.
		if(0 != content.length()){
		spannableString.insert(
				0,
				context.getResources().getString(
						R.string.session_tv_draft));
		}
		
		// the draft prefix only exists for non-empty content
		if (spannableString.length() >= 4) {
		ForegroundColorSpan sColorSpan = new ForegroundColorSpan(
				context.getResources().getColor(R.color.color_ff9d35));

		// The colored range is fixed at characters 0 to 4; it lines up with the inserted label
		// only while that string is 4 characters long, and the length check above keeps setSpan
		// within bounds.
		spannableString.setSpan(sColorSpan, 0, 4,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return spannableString;
	}
	
}
