package com.oblalio.qa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.message.common.QAConstants;

import java.util.ArrayList;

/**
 * Shows up to nine images; imageViews has a fixed length of 9.
 */
public class ShowQAImageView extends RelativeLayout {

	private Context context;

	private ImageView[] imageViews = new ImageView[9];
	private ArrayList imageUrls = new ArrayList();
	private int imageSize = QAConstants.IMAGE_SIZE;
	private int imageSpacing;
	/**
	 * Static, so only the first instance's init() builds it and later instances reuse that object.
	 */
	private static d_2 displayOptions;
	private f_2 imageLoader;

	public ShowQAImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ShowQAImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ShowQAImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		imageLoader = f_2.a();
		// Spacing is 2 dp converted to pixels once per instance, so it scales with screen density.
		imageSpacing = NetworkUtil.dipToPx(context, 2.0F);

		// 所有实例共用一份图片显示配置
		if (displayOptions == null) {
			displayOptions = new e_2().a(R.color.color_8d8d8d)
					.b(R.color.color_8d8d8d).c(R.color.color_8d8d8d)
					.a(true).d()
					.a(com.b.a.b.a.e.EXACTLY_STRETCHED)
					.a(Bitmap.Config.RGB_565).g();
		}
	}
}
