/*
 * A title bar inflated from a layout into this FrameLayout. It shows a status-bar spacer only when
 * CompatibleUtils.hasVersion(19) returns true and the enableTint attribute, which defaults to
 * true, is set. It exposes setters for the title text, a progress view that replaces the title,
 * and the back and menu click listeners. It must be built from XML, because the context-only
 * constructor throws.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.group.R;

/**
 * 对沉浸式状态栏的支持
 * 
 */
public class TintStatusTitlebar extends FrameLayout {
	/**
	 * Looked up once in init. Each stays null if the layout lacks its id, which is why the setters
	 * check for null.
	 */
	View statusbar, titlebar, progress, back, menuContainer;
	ImageButton menuLabel;
	TextView title;

	public TintStatusTitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public TintStatusTitlebar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TintStatusTitlebar(Context context) {
		super(context);
		// The superclass constructor runs before the throw.
		throw new IllegalArgumentException("cannot constructor without setting attrs");
	}

	private void init(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TintStatusTitlebar);
		boolean enableTint = ta.getBoolean(0, true);
		ta.recycle();
		/* status_titlebar */
		LayoutInflater.from(getContext()).inflate(R.layout.status_titlebar, this, true);
		statusbar = findViewById(R.id.status_bar_view);
		if (CompatibleUtils.hasVersion(19) && enableTint)
			statusbar.setVisibility(View.VISIBLE);
		else
			statusbar.setVisibility(View.GONE);
		titlebar = findViewById(R.id.titlebar_container);
		title = (TextView) findViewById(R.id.titlebar_title);
		progress = findViewById(R.id.titlebar_progress);
		back = findViewById(R.id.titlebar_back);
		menuContainer = findViewById(R.id.titlebar_menu);
		menuLabel = (ImageButton) findViewById(R.id.titlebar_menu_label);
	}

	public void setTitle(int textId) {
		if (title != null)
			title.setText(textId);
	}

	public void setTitle(CharSequence text) {
		if (title != null)
			title.setText(text);
	}

	/**
	 * Keeps exactly one of the progress view and the title visible.
	 */
	public void showProgress(boolean show) {
		if (progress != null)
			progress.setVisibility(show ? View.VISIBLE : View.GONE);
		if (title != null)
			title.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void setOnBackClickListener(OnClickListener onBackClickListener) {
		if (back != null)
			back.setOnClickListener(onBackClickListener);
	}

	public void setOnMenuClickListener(OnClickListener onMenuClickListener) {
		if (menuContainer != null)
			menuContainer.setOnClickListener(onMenuClickListener);
	}

	public View getMenuContainer(){
		return menuContainer;
	}
	public ImageButton getMenuLabel() {
		return menuLabel;
	}

	public void setTextColor(int color) {
		if (titlebar != null)
			title.setTextColor(color);
	}
}
