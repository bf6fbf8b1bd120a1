/*
 * Shows up to nine chosen local pictures as thumbnails in a RelativeLayout, five on the first row
 * and four on the second. An add button and a text with the remaining allowance follow the
 * thumbnails. showView takes the caller's path list and rebuilds every child. Tapping a thumbnail
 * opens the scan screen at that index, and addMore opens the multi-picture selector. Every rebuild
 * and every Clear report the current count through IUpdateSelectNumListener.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Function : 多图编辑  预览  视图
 */
public class SelectPicsThumbView extends RelativeLayout {

	/**
	 * Base view id: thumbnail i gets id i + 10, so ids 10 to 18 cover nine slots, and the add
	 * button and count text take the ids right after the last thumbnail.
	 */
	private static final int IMG_DEFAULT_ID = 10;

	private int dp7;
	private LayoutParams numTxtParams;
	private LayoutParams imgParams;

	ImageView addMoreImg;
	TextView numTxt;

	private Context context;

	private ArrayList<String> imageUrls;

	/**
	 * Thumbnails are cached by index and reused across rebuilds; only their images and click
	 * targets are refreshed.
	 */
	private ImageView[] imageViews = new ImageView[9];

	private IUpdateSelectNumListener listener;

	private ImageLoader imageLoader;
	/**
	 * Static, so the display options are built once and shared by every instance.
	 */
	private static DisplayImageOptions options_image;

	private String channelId;

	public SelectPicsThumbView(Context context) {
		super(context);
		this.context = context;
		initConfigs();
	}

	public SelectPicsThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initConfigs();

	}

	public SelectPicsThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initConfigs();

	}

	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		dp7 = c_helper.c_fun.screen_dp_2_px(context, 7.0F);
		if (options_image == null) {
			options_image = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		// The add button and count text are created once here, so a listener set through
		// setOnClickListenFormAddImg survives every rebuild.
		addMoreImg = new ImageView(context);
		numTxt = new TextView(context);
	}

	public void setOnClickListenFormAddImg(android.view.View.OnClickListener click) {
		addMoreImg.setOnClickListener(click);
	}

	public void showView(Activity act, ArrayList<String> urls, String pageId, String channelId) {
		this.channelId = channelId;

		// Keeps a reference to the caller's list rather than a copy, so Clear and getSelectPic act
		// on that same list.
		this.imageUrls = urls;

		if (imageUrls != null) {
			// Children must be removed before reLoadViews re-adds the cached thumbnails, because a
			// view that still has a parent cannot be added again.
			removeAllViews();
			reLoadViews();
		}
	}

	private void reLoadViews() {
		if (imageUrls != null && imageUrls.size() >= 0) {
			for (int i = 0; i < imageUrls.size(); i++) {

				if (imageViews[i] == null) {
					imageViews[i] = getImageView(i);
				}
				// Rebinds reused thumbnails too, so the image and the tapped index follow the
				// current list order.
				initImageView(imageViews[i], i, 0);
				addView(imageViews[i]);
			}
			// The add button and count text are positioned relative to the last thumbnail's id.
			addStatusView(imageUrls.size());
		} else if (imageUrls != null && imageUrls.size() == 0) {
			updateSelectNumsTextV(0);
		}
	}

	private void initImageView(final ImageView img, final int i, int type) {
		File f = new File(imageUrls.get(i));

		if (f.exists()) {
			imageLoader.displayImage(Uri.decode(Uri.fromFile(f).toString()),
					img, options_image, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							super.onLoadingFailed(s, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
		} else {
			img.setImageResource(R.drawable.feed_space_head_img_default_big);
		}
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole list and the tapped index i, so the scan screen opens on that
				// picture.
				EnterScanPicsParamsBean getBean = new EnterScanPicsParamsBean(
						UserInfoBean.getUserId(context), imageUrls,
						EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL, false, i, "");
				getBean.setChannelId(channelId);
				MessageActivityEntry
						.enterScanPics(
								(Activity) context,
								getBean,
								12,
								false);
			}
		});
	}

	private void addStatusView(int size) {
		// Example with three pictures: addMoreId = 12 + 1 = 13 and numTxtId = 14. The button sits
		// right of thumbnail 12, and the text sits right of the button.
		int addMoreId = getImgId(size - 1) + 1;
		int numTxtId = addMoreId + 1;
		// With nine pictures the add button is hidden, and the text takes the id right after the
		// last thumbnail, 19.
		if (size == 9) {
			numTxtId = getImgId(size - 1) + 1;
			addMoreImg.setVisibility(View.GONE);
		} else {
			addMoreImg.setVisibility(View.VISIBLE);
		}
		addMoreImg.setId(addMoreId);
		addMoreImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgParams = new LayoutParams(
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH,
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH);

		// For five to eight pictures the button goes below the view five ids earlier; for example,
		// five pictures put button 15 under thumbnail 10. At nine it gets no rule because it is
		// hidden.
		if (size < 5) {
			imgParams.addRule(RelativeLayout.RIGHT_OF, addMoreId - 1);
			imgParams.setMargins(dp7, 0, 0, 0);
		} else if (size >= 5 && size < 9) {
			imgParams.addRule(RelativeLayout.BELOW, addMoreId - 5);
			imgParams.addRule(RelativeLayout.ALIGN_LEFT, addMoreId - 5);
			imgParams.setMargins(0, dp7, 0, 0);
		}
		addMoreImg.setLayoutParams(imgParams);

		addMoreImg.setBackgroundResource(R.drawable.add_pic_icon);

		numTxtParams = new LayoutParams(
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH,
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH);
		numTxt.setId(numTxtId);
		numTxt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		numTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		numTxt.setTextColor(context.getResources().getColor(R.color.color_a8a8a8));
		numTxt.setMaxLines(2);
		numTxt.setMaxEms(5);

		// The text follows the button. With four pictures, button 14 ends the first row, so text
		// 15 goes below id 10 at the start of the second row. At nine, text 19 goes below
		// thumbnail 14, in the fifth slot of the second row.
		if (size < 4) {
			numTxtParams.addRule(RelativeLayout.RIGHT_OF, addMoreId);
			numTxtParams.setMargins(dp7, 0, 0, 0);
		} else if (size >= 4 && size < 9) {
			numTxtParams.addRule(RelativeLayout.BELOW, numTxtId - 5);
			numTxtParams.addRule(RelativeLayout.ALIGN_LEFT, numTxtId - 5);
			numTxtParams.setMargins(0, dp7, 0, 0);
		} else if (size == 9) {
			numTxtParams.addRule(RelativeLayout.BELOW, numTxtId - 5);
			numTxtParams.addRule(RelativeLayout.ALIGN_LEFT, numTxtId - 5);
			numTxtParams.setMargins(0, dp7, 0, 0);
		}
		numTxt.setLayoutParams(numTxtParams);
		// The remaining count is 9 minus size; at nine the text instead says the limit has been
		// reached.
		if (size < 9) {
			numTxt.setText("还可选" + (9 - size) + "张");
		} else {
			numTxt.setText("已选9张" + "\n" + "达到上限");
		}
		// Notifies the listener on every rebuild, before the button and text are added.
		updateSelectNumsTextV(size);
		addView(addMoreImg);
		addView(numTxt);
	}

	private ImageView getImageView(int i) {
		int realId = i + IMG_DEFAULT_ID;
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setId(realId);
		imgParams = new LayoutParams(
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH,
				ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH);
		// Index 0 has no rule and sits at the top-left. Indexes 1 to 4 chain to the right of the
		// previous thumbnail. Indexes 5 to 8 sit below, and left-aligned with, the thumbnail five
		// ids earlier, forming a second row.
		switch (i) {
		case 1:
		case 2:
		case 3:
		case 4:
			imgParams.addRule(RelativeLayout.RIGHT_OF, realId - 1);
			imgParams.setMargins(dp7, 0, 0, 0);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			imgParams.addRule(RelativeLayout.BELOW, realId - 5);
			imgParams.addRule(RelativeLayout.ALIGN_LEFT, realId - 5);
			imgParams.setMargins(0, dp7, 0, 0);
			break;
		default:
			break;
		}
		img.setLayoutParams(imgParams);
		return img;
	}

	public void addMore() {
		// Passes 19 and this activity's class name along with the channel id; context must be an
		// Activity, or the cast throws.
		MessageActivityEntry.enterPicSeletorForMulti((Activity) context,
				19,
				context.getClass().getName(), channelId);
	}

	private int getImgId(int i) {
		return i + IMG_DEFAULT_ID;
	}

	/**
	 * 是否显示
	 */
	public boolean isShow() {
		return getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * 显示选图控件
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏选图控件
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 清空选图控件并隐藏
	 */
	public void Clear() {
		// Empties the caller's list itself, then removes every child and reports a count of zero
		// before hiding.
		if (imageUrls != null)
			imageUrls.clear();
		removeAllViews();
		updateSelectNumsTextV(0);
		hide();
	}

	/**
	 * 是否有图片
	 */
	public boolean isEmpty() {
		return imageUrls == null || imageUrls.isEmpty();
	}

	/**
	 * 获取选图
	 */
	public List<String> getSelectPic() {
		// Returns the live list, not a copy; it is null until showView has been called.
		return imageUrls;
	}

	private void updateSelectNumsTextV(int size) {
		if (listener != null) {
			listener.onSelected(size);
		}
	}

	/**
	 * 监听图片数量的变动
	 */
	public void setUpdateSelectedNumListener(IUpdateSelectNumListener listen) {
		listener = listen;
	}

	public interface IUpdateSelectNumListener {
		public void onSelected(int sum);
	}

}
