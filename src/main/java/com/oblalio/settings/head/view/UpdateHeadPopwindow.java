/*
 * Builds a popup from c_upload_head_popwindow_layout whose message comes from settextview. The
 * popup sizes itself to its content, is focusable and touchable, and is given a background
 * drawable. A key listener on its root layout takes back-key presses that reach that layout.
 */
package com.oblalio.settings.head.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.group.R;

public class UpdateHeadPopwindow extends PopupWindow {
	private TextView textview;
	private View contentView;
	private RelativeLayout head_pop_relat;

	@SuppressLint("InflateParams")
	public UpdateHeadPopwindow(Context context) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.c_upload_head_popwindow_layout, null);
		textview = (TextView) contentView.findViewById(R.id.text);
		head_pop_relat = (RelativeLayout) contentView
				.findViewById(R.id.head_pop_relat);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup window receive key events, which the back-key listener
		// below depends on.
		this.setFocusable(true);
		// 设置弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);

		head_pop_relat.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the back key at this layout, and every other key returns
				// false so it is passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.out.println("*******************");
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * This can be called at any time after construction and replaces the text shown.
	 */
	public void settextview(String tx) {
		textview.setText(tx);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
