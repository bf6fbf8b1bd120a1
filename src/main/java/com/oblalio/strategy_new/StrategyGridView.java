/*
 * A GridView that is always measured with an AT_MOST height limit far beyond any screen. It
 * therefore reports the combined height of all its rows rather than a scrollable window of them.
 */
package com.oblalio.strategy_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class StrategyGridView extends GridView {
	public StrategyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StrategyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrategyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with a large AT_MOST height so all rows are laid out
		int expandSpec = View.MeasureSpec.makeMeasureSpec(16777215,
				View.MeasureSpec.AT_MOST);
		// The parent's width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
