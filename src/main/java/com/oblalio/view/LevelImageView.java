/*
 * An ImageView that loads a picture from a URL through Universal Image Loader and draws a level
 * label centred over it. init builds the paint from XML text colour and size attributes and sets
 * up the loader options. showLevel stores the label for a level number and starts the load, and
 * onDraw paints the label after the image on each draw.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

/**
 * 等级Image 这里是修改 ImageView 然后在图像上直接绘制文字，以后改变了等级 想修改配置只需要 调用{@link #showLevel(String, int)}
 * 这一个方法，内部实现机制会设置好 配置参数
 * 
 */
public class LevelImageView extends ImageView {

	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	private Paint paint;
	/**
	 * onDraw reuses this rectangle for the measured text box instead of allocating one each frame.
	 */
	private Rect textBounds = new Rect();
	/**
	 * The label stays empty until showLevel runs, so nothing is drawn over the image before then.
	 */
	private String mText = "";
	private DisplayImageOptions options;

	/**
	 * Every constructor calls init(), which creates the paint and options needed by
	 * onDraw and showLevel.
	 */
	public LevelImageView(Context context) {
		super(context);
		if (isInEditMode())
			return;
		init(null);
	}

	public LevelImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// 初始化画笔
		paint = new Paint();
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The same colour resource is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
		// pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.color_efefef)
				.showImageForEmptyUri(R.color.color_efefef)
				.showImageOnFail(R.color.color_efefef).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LevelImageView);
		paint.setColor(a.getColor(1,
				DEFAULT_TEXT_COLOR)); // TextView 颜色，默认为白色
		paint.setTextSize(a.getDimensionPixelSize(
				0,
				getResources().getDimensionPixelSize(R.dimen.text_size_level))); // 文字大小
		paint.setFakeBoldText(true);
		a.recycle();
	}

	public LevelImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode())
			return;
		paint.getTextBounds(mText, 0, mText.length(), textBounds);
		// The text is aligned CENTER at half the width; subtracting exactCenterY moves the
		// baseline so the glyphs' middle sits at half the height. For example, height 60 with
		// bounds top -20 and bottom 0 gives a baseline of 30 + 10 = 40.
		canvas.drawText(mText, (float) getWidth() / 2,
				getHeight() / 2.0f - textBounds.exactCenterY(), paint);
	}

	/**
	 * 使用这一个方法只需要两个 参数
	 * 
	 * @param url
	 *            网络图片地址
	 * @param level
	 *            这里需要传入 等级 实现机制会获取到 当前的等级文字
	 */
	public void showLevel(String url, int level) {
		mText = (UserInfoBean.getLevelLabel(level)).toString();
		// Setting mText does not redraw by itself; the label appears on the next draw, such as
		// when the loader sets the placeholder or the image.
		ImageLoader.getInstance().displayImage(url, this, options, null);
	}

}
