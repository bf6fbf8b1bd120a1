/*
 * A focusable, full-width popup that shows a text view inside a layout, with size and visibility
 * setters for callers.
 */
package com.oblalio.settings.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.group.R;

public class ChecVersionPopwindow extends PopupWindow {

	private View contentView;
	private TextView textview;
	private LinearLayout contentLayout;
	@SuppressLint("InflateParams")
	public ChecVersionPopwindow(final Context c){
		super(c);
		
		contentView = LayoutInflater.from(c).inflate(R.layout.c_check_version_popwindow, null);

		textview = (TextView) contentView.findViewById(R.id.text);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.popbg_layout);
		// Width fills the parent and height wraps the inflated content.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		// 生成透明背景
		setBackgroundDrawable(new BitmapDrawable());
		// Outside touches can dismiss the popup on older Android releases only when a background
		// is set, which is why the drawable above is needed.
		setOutsideTouchable(true);
		setTouchable(true);
		setContentView(contentView);		
	}

	public void settextviewVisable(int visable) {
		textview.setVisibility(visable);
	}

	/**
	 * Despite its name, this sets both width and height of popbg_layout; the RelativeLayout params
	 * type has to match that view's parent in the layout.
	 */
	public void setLayoutHeight(int width, int height) {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		contentLayout.setLayoutParams(layoutParams);

	}

	public void settextview(String tx) {
		textview.setText(tx);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
