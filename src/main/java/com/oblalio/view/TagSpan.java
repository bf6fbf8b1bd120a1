/*
 * Renders each tag as a small rounded-rectangle image and puts those images in front of a piece of
 * text. getTagSpan lazily creates one shared instance. When flag is true and a non-empty list is
 * given, it rebuilds the cache that maps each tag id to its name and a prebuilt ImageSpan.
 * getTagSpanText splits a "^"-joined id string and looks each id up in that cache. It then builds
 * " name1 name2 text" with each name covered by its image. The cache is shared by every caller, so
 * a rebuild replaces the spans all of them see.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.notify.data.bean.TagBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagSpan {

	/**
	 * Created on the first getTagSpan call; that method is synchronized, so concurrent first calls
	 * still create a single instance.
	 */
	private static TagSpan instance;

	/**
	 * Padding in dp, converted to pixels with the screen density in getImageSpan.
	 */
	private final int TAG_PADDING_DEFAULT = 3;
	/**
	 * Text size in dp, used when a tag's size is empty or "0".
	 */
	private final int TAG_TEXT_SIZE_DEFAULT = 13;
	/**
	 * Corner radius in dp, converted to pixels when the background shape is drawn.
	 */
	private final int TAG_CORNERS_RADIUS = 3;

	/**
	 * Each value is a two-element array: index 0 holds the tag name and index 1 its ImageSpan.
	 * getTagSpanText reads and casts them by these positions.
	 */
	private Map<String, Object[]> tagSpan;

	private TagSpan() {
		tagSpan = new HashMap<String, Object[]>();
	}

	/**
	 * If flag is false, or the context, list or list contents are missing, the existing cache is
	 * returned untouched. Duplicate tag ids keep the last entry, since put overwrites.
	 */
	public static synchronized TagSpan getTagSpan(Context context, List<TagBean> tagList, boolean flag) {
		if (instance == null) {
			instance = new TagSpan();
		}

		if (flag && context != null && tagList != null && tagList.size() != 0) {
			// Clearing first means ids absent from the new list no longer resolve.
			instance.tagSpan.clear();
			for (TagBean tagBean : tagList) {
				instance.tagSpan.put(tagBean.getTagId(), new Object[] { tagBean.getTagName(),
						instance.getImageSpan(context.getApplicationContext(), tagBean.getTagName(), tagBean.getTagColor(), tagBean.getTagSize(), tagBean.getTagBackground()) });
			}
		}
		return instance;
	}

	/**
	 * 获取标签图片
	 */
	@SuppressLint("InflateParams")
	private ImageSpan getImageSpan(Context context, String tagText, String tagColor, String tagSize, final String background) {
		// An off-screen TextView is styled, measured and laid out by hand, then drawn into a
		// bitmap. It is never attached to a window.
		TextView tagTextView = new TextView(context);
		tagTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tagTextView.setGravity(Gravity.CENTER);
		// Converts dp to px with rounding. For example, 3 dp at density 2.0 gives 6.5 and is
		// truncated to 6 px.
		int tagPading = (int) (TAG_PADDING_DEFAULT * context.getResources().getDisplayMetrics().density + 0.5f);
		tagTextView.setPadding(tagPading, 0, tagPading, 0);
		tagTextView.setText(tagText);
		// An empty color gives white text; any other value goes through Color.parseColor, which
		// throws IllegalArgumentException if it cannot parse it.
		tagTextView.setTextColor(TextUtils.isEmpty(tagColor) ? Color.WHITE : Color.parseColor(tagColor));
		// A non-numeric size makes Integer.parseInt throw NumberFormatException.
		tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (TextUtils.isEmpty(tagSize) || tagSize.equals("0")) ? TAG_TEXT_SIZE_DEFAULT : Integer.parseInt(tagSize));
		// The background shape fills a rounded rectangle over the TextView's bounds. An empty
		// background falls back to a fixed color.
		Shape shape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor(TextUtils.isEmpty(background) ? "#37C268" : background));
				paint.setAntiAlias(true);
				RectF rectF = new RectF(tagTextView.getLeft(), tagTextView.getTop(), tagTextView.getRight(), tagTextView.getBottom());
				// The radius stays a float: 3 dp at density 2.0 gives 6.5 px.
				float corner = TAG_CORNERS_RADIUS * context.getResources().getDisplayMetrics().density + 0.5f;
				canvas.drawRoundRect(rectF, corner, corner, paint);
			}
		};
		tagTextView.setBackgroundDrawable(new ShapeDrawable(shape));
		// Width is measured UNSPECIFIED so the view takes the natural width of its text.
		tagTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 100);
		// Layout has to happen before createBitmap. Without it getWidth and getHeight are 0, and
		// createBitmap throws on a zero size.
		tagTextView.layout(0, 0, tagTextView.getMeasuredWidth(), tagTextView.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(tagTextView.getWidth(), tagTextView.getHeight(), Bitmap.Config.ARGB_4444));
		canvas.translate(-tagTextView.getScrollX(), -tagTextView.getScrollY());
		tagTextView.setDrawingCacheEnabled(true);
		tagTextView.draw(canvas);
		// The drawing cache is copied into a mutable bitmap so the image survives
		// destroyDrawingCache below.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), tagTextView.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true));
		// ImageSpan sizes itself from the drawable's bounds, so they are set to the bitmap's own
		// size.
		bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
		tagTextView.destroyDrawingCache();
		return new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
	}

	/**
	 * 获取带标签的SpannableStringBuilder
	 * 
	 * @param tagId
	 * @param text
	 * @return
	 */
	public SpannableStringBuilder getTagSpanText(String tagId, String text) {
		// The "^" is escaped because split takes a regular expression. For example, "a^b" becomes
		// ["a","b"].
		String[] tagIdArr = tagId.split("\\^");
		ImageSpan[] imageSpanArr = new ImageSpan[tagIdArr.length];

		for (int i = 0; i < tagIdArr.length; i++) {
			Object[] tagSpanItem = tagSpan.get(tagIdArr[i]);
			// An id not in the cache is dropped from the split ids, and the lookup restarts on the
			// others. For example, "a^x" with x unknown retries as "a". When no ids
			// remain, only the plain text is returned.
			if (tagSpanItem == null) {
				String[] ids = tagId.split("\\^");
				String rest = "";
				for (int j = 0; j < ids.length; j++) {
					if (j != i) {
						rest += (rest.length() == 0 ? "" : "^") + ids[j];
					}
				}
				tagId = rest;
				if (tagId.length() == 0) {
					return new SpannableStringBuilder(text);
				} else {
					return getTagSpanText(tagId, text);
				}
			}
			// From here on, tagIdArr holds tag names in place of ids.
			tagIdArr[i] = tagSpanItem[0].toString();
			imageSpanArr[i] = (ImageSpan) tagSpanItem[1];
		}

		// For example, names "A" and "BC" with text "hi" give " A BC hi".
		String tagName = "";
		for (int i = 0; i < tagIdArr.length; i++) {
			tagName += " " + tagIdArr[i];
		}
		tagName += " " + text;
		SpannableStringBuilder spannableString = new SpannableStringBuilder(tagName);

		// Starts at 1 to skip the leading space. In the example, "A" gets the range [1,2) and
		// start becomes 3, then "BC" gets [3,5).
		int start = 1;
		for (int i = 0; i < tagIdArr.length; i++) {
			// Each span covers its own name at its position in the built string.
			spannableString.setSpan(imageSpanArr[i], start, start + tagIdArr[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start += tagIdArr[i].length() + 1;
		}

		return spannableString;
	}
}
