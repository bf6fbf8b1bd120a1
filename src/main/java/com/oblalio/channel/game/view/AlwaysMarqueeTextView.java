/*
 * TextView whose marquee keeps scrolling whatever the real focus is.
 */
package com.oblalio.channel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动的跑马灯文字:不需获得焦点也按 marquee 滚动显示过长的名称
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * TextView runs its marquee only while the view reports focus, so always answering true keeps
	 * it running unfocused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
