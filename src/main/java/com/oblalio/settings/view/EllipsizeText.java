/*
 * A TextView that sets end ellipsizing in every constructor, so text cut off by the line limit
 * ends in an ellipsis.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文本：超出 setMaxLines 的行数时在末尾显示省略号。
 */
public class EllipsizeText extends TextView {

	public EllipsizeText(Context context) {
		super(context);
		init();
	}

	public EllipsizeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
