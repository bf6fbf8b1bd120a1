/*
 * An ImageView that shows a gender symbol, choosing a foreground image and a background shape from
 * a gender code string. When built from XML, it is also tinted white and centred inside.
 */
package com.oblalio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

public class GenderView extends ImageView {
	private int boyBackground = R.drawable.gender_m_bg_shape;
	private int girlBackground = R.drawable.gender_w_bg_shape;

	private int boyImage = R.drawable.setting_sex_body_img;

	private int girlImage = R.drawable.setting_sex_girl_img;

	public GenderView(Context context) {
		super(context);
	}

	public GenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setColorFilter(Color.WHITE);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public GenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 女的符号
	 */
	private void showGirlSymbol() {
		setImageResource(girlImage);
		setBackgroundResource(girlBackground);
	}

	/**
	 * 男的符号
	 */
	private void showBoySymbol() {
		setImageResource(boyImage);
		setBackgroundResource(boyBackground);
	}
	
	/**
	 * userInfo must not be null; only its gender code is read.
	 */
	public void showSymbol(UserInfoBean userInfo) {
		showSymbol(userInfo.getGender());
	}

	public void showSymbol(String gender) {
		// "0" selects the boy image and background and "1" the girl ones; any other value, null
		// included, leaves the current images unchanged.
		if("0".equals(gender)){
			showBoySymbol();
		}else if("1".equals(gender)){
			showGirlSymbol();
		}
	}
	
}
