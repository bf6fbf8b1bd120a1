/*
 * A TextView that turns mention markers in the text it is given into plain text with spans.
 * setText rewrites "{[_id_^text^]}" into "[[[3,id,text]]]", replaceWithRightStr swaps each marker
 * for its text while recording offsets, and setClickableSpan puts a non-underlined ClickableSpan
 * on type 3 entries. It then calls setText again with the spanned result, which getText returns as
 * a plain string.
 */
package com.oblalio.message.at;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此文本替换color变色
 * 普通文字中匹配 [[[\d,.*?,.*?]]] 正则
 * eg:[[[2,id,text]]] 
 * id--被操作方id text--需要变色的文字
 * 注点击禁止
 */
/**
 * @see com.oblalio.message.at.AtEditText
 * @see {[_id_^text^]}
 */
public class AtTextView extends TextView {
	
	private static final String NORMAL_PATTERN_B = "\\[\\[\\[";
	private static final String NORMAL_PATTERN_E = "\\]\\]\\]";
	private static final String NORMAL_PATTERN = NORMAL_PATTERN_B+"(.*?)"+NORMAL_PATTERN_E;
	private static final String NORMAL_SEPARATOR=",";
	
	private static final int TYPE_GROUP=1;
	private static final int TYPE_PERSON=2;
	private static final int TYPE_AT=3;
	
	private SpannableString spannable;
	private List<NormalClickSpan> normalClickSpans;
	
	
	public AtTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getText() {
		return spannable!=null?spannable.toString():super.getText();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Any text other than the stored spannable discards it; the nested call from
		// setClickableSpan passes the spannable itself, so it survives.
		if(text!=spannable) spannable = null;
		super.setText(text, type);
		String res = text.toString();
		res = filterStrToNormalPattern(res);
		
		res = replaceWithRightStr(res);
		setClickableSpan(res);
	}
	// {[_id_^text^]} -> [[[3,id,text]]]
	private String filterStrToNormalPattern(String res){
		res = res.replaceAll("\\{\\[_(.*?)_\\^(.*?)\\^\\]\\}","[[[3,$1,$2]]]");
		return res;
	}
	/**
	 * 替换匹配文字 记录click索引
	 */
	private String replaceWithRightStr(String res){
		Pattern pattern = Pattern.compile(NORMAL_PATTERN);
		Matcher matcher = pattern.matcher(res);
		// The first find only tests whether any marker exists, and reset restarts the scan; with
		// no marker, normalClickSpans keeps its previous, cleared list.
		if(matcher.find()){
			matcher.reset();
			normalClickSpans = new ArrayList<NormalClickSpan>(); 
			while(matcher.find()){
				String item = matcher.group();
				NormalClickSpan normalClickSpan = new NormalClickSpan();
				// Offsets are taken in res after earlier markers were replaced, so they match the
				// final text; example: "hi [[[3,7,@Ann: ]]]" gives start 3 and end 9 for "@Ann: ".
				normalClickSpan.start = res.indexOf(item);
				String[] vals = item.replaceFirst(NORMAL_PATTERN_B, "").
						replaceFirst(NORMAL_PATTERN_E, "").split(NORMAL_SEPARATOR, 3);
				if(vals.length>=2){
					try{
						// A non-numeric type, or a type other than 1, 2 or 3, leaves the marker in
						// the text with no span.
						normalClickSpan.type = Integer.valueOf(vals[0]);
					}catch(NumberFormatException e){
						continue;
					}
					normalClickSpan.id = vals[1];
					if(normalClickSpan.type==TYPE_GROUP||normalClickSpan.type==TYPE_PERSON){
						normalClickSpan.text = vals[2];
					}else if(normalClickSpan.type==TYPE_AT){
						normalClickSpan.text = vals[2];
					}else{
						continue;
					}
					normalClickSpan.length = normalClickSpan.text.length();
					normalClickSpan.end = normalClickSpan.start + normalClickSpan.length;
					// Replaces the current marker where it first occurs.
					res = res.replaceFirst(Pattern.quote(item), Matcher.quoteReplacement(normalClickSpan.text));
					normalClickSpans.add(normalClickSpan);
				}
			}
		}
		return res;
	}
	
	private void setClickableSpan(String res){
		if(normalClickSpans!=null&&normalClickSpans.size()>0){
			spannable = new SpannableString(res);
			for(NormalClickSpan clickSpan:normalClickSpans){
				if(clickSpan.type==TYPE_GROUP||clickSpan.type==TYPE_PERSON){
					
				}else if(clickSpan.type==TYPE_AT){
					spannable.setSpan(clickSpan, clickSpan.start, clickSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// With no movement method, touches are not routed to the spans, so they are never
			// clicked.
			this.setMovementMethod(null);
			// Cleared before the nested setText, which finds no markers left, adds no spans and so
			// ends the recursion.
			normalClickSpans.clear();
			setText(spannable, BufferType.SPANNABLE);
		}
	}

	private class NormalClickSpan extends ClickableSpan{
		public int type;
		public String id;
		public String text;
		public int start;
		public int end;
		public int length;
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
		}
		
	}

}
