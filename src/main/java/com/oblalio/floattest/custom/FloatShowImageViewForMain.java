package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 主帖图片列表显示控件
 */
public class FloatShowImageViewForMain extends RelativeLayout {
	private RelativeLayout.LayoutParams layoutParams;
	private FrameLayout.LayoutParams imgParams;
	private ImageLoader imageLoader;
	/**
	 * Static, so every instance shares the options built by the first initConfigs call.
	 */
	private static DisplayImageOptions options_image;

	private FrameLayout[] fLayouts;
	private ArrayList<String> imagePathList = new ArrayList<String>();//实际图片显示的地址（原始地址）
	/**
	 * Rebuilt on each reload: initImageView clears it at position 0 and appends one entry per
	 * image in order, so its indexes match imagePathList.
	 */
	private ArrayList<String> cachedImagePathList = new ArrayList<String>();//实际加载的图片地址
	/**
	 * Last URL array stored; compareImgUrls checks new input against it to skip reloads.
	 */
	private String[] imageUrls;
	/**
	 * One ratio string per image; a missing or wrongly sized array is replaced by "1.78" for every
	 * image.
	 */
	private String[] imgRatios;
	/**
	 * Set only by the ChannelMessageDetail overload; the String[] overload leaves whatever value
	 * was there.
	 */
	private String[] imgWhs;
	private String pageId;
	private String channelId;
	/**
	 * Page handed to the preview when an image is tapped.
	 */
	private FloatFramePageView current;

	// 主帖图片 间隔
	private int dp4;

	/**
	 * All three constructors end in initConfigs, so the fields are ready however the view is
	 * created.
	 */
	public FloatShowImageViewForMain(Context context) {
		super(context);
		initConfigs();
	}

	public FloatShowImageViewForMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfigs();
	}

	public FloatShowImageViewForMain(Context context, AttributeSet attrs,
									 int defStyle) {
		super(context, attrs, defStyle);
		initConfigs();
	}

	private void initConfigs() {
		imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// One slot per image position, nine in all, filled lazily by reLoadViews.
		fLayouts = new FrameLayout[9];
		imageLoader = ImageLoader.getInstance();
		dp4 = c_helper.c_fun.screen_dp_2_px(getContext(), 4.0F);

		// Built once per process; later instances reuse the same options.
		if (options_image == null) {
			options_image = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)  // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.color.uil_failure)  // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.color.uil_failure)  // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
		}

	}

	/**
	 * True only when both arrays are non-null, non-empty, of equal length and equal element by
	 * element; e.g. {"a","b"} vs {"a","c"} stops at index 1 and returns false. Null or empty input
	 * always counts as different, which makes showView reset.
	 */
	private boolean compareImgUrls(String[] other) {
		boolean result = false;
		if (imageUrls != null && other != null && imageUrls.length > 0
				&& other.length > 0 && imageUrls.length == other.length) {
			for (int i = 0; i < other.length; i++) {
				if (imageUrls[i].equals(other[i])) {
					result = true;
				} else {
					result = false;
					break;
				}

			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * When the URLs equal the current ones, only current is updated; new ratios, pageId and
	 * channelId are ignored. A null or empty URL array clears imagePathList and the views
	 * already shown.
	 */
	public void showView(FloatFramePageView current, String[] imageUrls, String[] imgRatios, String pageId, String channelId) {
		// Stored before the comparison, so a tap opens the preview from the latest page even when
		// the images did not change.
		this.current = current;
		if (!compareImgUrls(imageUrls)) {
			this.imageUrls = imageUrls;
			this.imgRatios = imgRatios;
			this.pageId = pageId;
			this.channelId = channelId;
			// Replaced rather than cleared, then refilled with the raw URLs.
			imagePathList = new ArrayList<String>();
			// reLoadViews adds cached frames again, and a view that still has a parent cannot
			// be added a second time; without images none is left.
			this.removeAllViews();
			if (this.imageUrls != null && this.imageUrls.length > 0) {
				for (String url : this.imageUrls) {
					imagePathList.add(url);
				}
				// Example: 3 URLs with 2 ratios gives three "1.78" entries and the 2 given values
				// are dropped.
				if (null == imgRatios || (imgRatios != null && imgRatios.length != imageUrls.length)) {
					this.imgRatios = new String[imageUrls.length];
					for (int i = 0; i < imagePathList.size(); i++) {
						this.imgRatios[i] = "1.78";
					}
				}
				reLoadViews();
			}
		}
	}

	/**
	 * Same flow as the String[] overload, reading URLs, ratios, channel and width/height strings
	 * from messageDetail, which must be non-null; an empty ratio array also falls back to "1.78".
	 */
	public void showView(FloatFramePageView current, ChannelMessageDetail messageDetail, String pageId) {
		this.current = current;
		if (!compareImgUrls(messageDetail.getImgUrls())) {
			this.imageUrls = messageDetail.getImgUrls();
			this.imgRatios = messageDetail.getImgRatios();
			this.pageId = pageId;
			this.channelId = messageDetail.getChannelId();
			this.imgWhs = messageDetail.getImgWHs();
			imagePathList = new ArrayList<String>();
			this.removeAllViews();
			if (this.imageUrls != null && this.imageUrls.length > 0) {
				for (String url : this.imageUrls) {
					imagePathList.add(url);
				}
				if (null == imgRatios || imgRatios.length == 0 || (imgRatios != null && imgRatios.length != imageUrls.length)) {
					this.imgRatios = new String[imageUrls.length];
					for (int i = 0; i < imageUrls.length; i++) {
						this.imgRatios[i] = "1.78";
					}
				}
				reLoadViews();
			}
		}
	}

	// 重新装载图片相关控件
	private void reLoadViews() {
		// Relies on imgRatios having at least imageUrls.length entries, which both showView
		// overloads ensure before calling.
		for (int i = 0; i < imageUrls.length; i++) {
			// An empty entry falls back to 1.78; a non-numeric string makes Double.valueOf throw
			// NumberFormatException.
			Double imgRatio_new = Double.valueOf(TextUtils.isEmpty(imgRatios[i]) ? "1.78" : imgRatios[i]);
			// The three returned values are used as frame width, frame height and the way passed
			// to getSuitableImgUrl.
			ArrayList<Integer> imgInfos = ImageUtils.getSuitableImgInfo(imgWhs != null && i < imgWhs.length ? imgWhs[i] : null, imgRatio_new);
			// Frames are built once per position and reused; their width and height are refreshed
			// on each reload.
			if (fLayouts[i] == null) {
				fLayouts[i] = getFrmViews(i, imgRatio_new, imgInfos.get(0), imgInfos.get(1));
			} else {
				ViewGroup.LayoutParams frmParams = fLayouts[i].getLayoutParams();
				frmParams.width = imgInfos.get(0);
				frmParams.height = imgInfos.get(1);
				fLayouts[i].setLayoutParams(frmParams);
			}
			this.addView(fLayouts[i]);
			// Child 0 is the ImageView getFrmViews put in the frame; the exact-class check skips
			// anything else.
			View framChildView = fLayouts[i].getChildAt(0);
			if (framChildView != null && framChildView.getClass() == ImageView.class) {
				initImageView((ImageView) framChildView, i, imgInfos.get(0), imgInfos.get(1), imgInfos.get(2));
				WeLog.log_print("tony", "reloadviews" + "   w = " + String.valueOf(imgInfos.get(0)) + "  h =" + String.valueOf(imgInfos.get(1)));
			}

			// Only the first image preloads a share icon.
			if (i == 0) {
				// 预加载第一张图片对应的分享用小图标
				int way;
				Double imgRatio_new_share = Double.valueOf(TextUtils.isEmpty(imgRatios[i]) ? "1.78" : imgRatios[i]);
				// Ratio 1 or more gives way 0, below 1 gives way 1; e.g. 1.78 gives 0 and 0.75
				// gives 1, the same mapping getShareIconUrl uses.
				if (imgRatio_new_share >= 1d) {
					way = 0;
				} else {
					way = 1;
				}
				initShareBitmap(imageUrls[i], way);
			}
		}
	}

	// 获取用于装载图片的FrameLayout
	private FrameLayout getFrmViews(int i, double imgRatio, int pw, int phh) {
		// Ids are offset so image and frame ids differ: for i = 2 the ImageView gets 12 and the
		// frame 22, placed below frame id 21.
		int imgId = i + 10;
		int frmId = i + 20;
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setId(frmId);

		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setId(imgId);
		imageView.setLayoutParams(imgParams);

		frameLayout.addView(imageView);

		// 自定义装载作品图片的RelativeLayout.LayoutParams
		layoutParams = new RelativeLayout.LayoutParams(pw, phh);
		// Position 0 sits at the top with no margin; positions 1 to 8 sit below the frame of the
		// previous position with a dp4 top margin, giving a single column.
		switch (i) {
			case 0:
				layoutParams.setMargins(0, 0, 0, 0);
				break;
			case 3:
			case 6:
			case 1:
			case 4:
			case 7:
			case 2:
			case 5:
			case 8:
				layoutParams.addRule(RelativeLayout.BELOW, frmId - 1);
				layoutParams.setMargins(0, dp4, 0, 0);
				break;
		}

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		frameLayout.setLayoutParams(layoutParams);
		return frameLayout;
	}

	// 给imageview填充图片
	private void initImageView(final ImageView imageView, final int position, final int pw, final int ph, final int way) {
		String imgPath;
		// reLoadViews visits positions from 0 upward, so clearing here restarts the list on every
		// reload.
		if (position == 0) {
			cachedImagePathList.clear();
		}
		if (HttpUtil.isHttpLink(imageUrls[position])) {

			//如果是网络地址，获取适合显示尺寸的图片地址
			String url = ImageUtils.getSuitableImgUrl(imageUrls[position], pw, ph, way);
			cachedImagePathList.add(url);
			// Cache hit on the sized URL sets the bitmap at once and skips UIL.
			Bitmap bm_pre = ReplyActivity.replyImg.get(url);
			if (bm_pre != null) {
				maxBitmap(imageView, bm_pre);
				imageView.setImageBitmap(bm_pre);
			} else {
				imageLoader.displayImage(url, imageView, options_image, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Checks the size, shows the bitmap and stores it in replyImg under the
						// loaded URI so the next reload hits the cache.
						maxBitmap((ImageView) view, loadedImage);
						((ImageView) view).setImageBitmap(loadedImage);
						ReplyActivity.replyImg.set(imageUri, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		} else {
			// 本地地址
			imgPath = "file://" + imageUrls[position];
			cachedImagePathList.add(imgPath);
			imageLoader.displayImage(imgPath, imageView, options_image);
		}

		// pageId and channelId are read when tapped, so they reflect the last showView that
		// changed the URLs.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPageId = "";
				// Both the topic detail page and the Q&A reward page map to the big-picture page
				// id and get the channel id; any other page sends an empty id and only the topic
				// page logs a click.
				if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
					newPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
					StatisticsUtil.statisticsDataHelper(getContext(),
							AppDefine.NA,
							StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827,
							AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				} else if (StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800.equals(pageId)) {
					newPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
				}
				// position tells the preview which image to open first.
				EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
						UserInfoBean.getUserId(getContext()), imagePathList, cachedImagePathList,
						EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
						true, position, newPageId);
				if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)
						|| StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800.equals(pageId)) {
					scanPicsParamsBean.setChannelId(channelId);
				}
				FloatEnterActivity.gotoFloatPicturePreviewPage(current, scanPicsParamsBean);
			}
		});
	}

	/**
	 * 判断图片长宽，如果超过最大纹理尺寸，发送事件通知修改UI
	 */
	private void maxBitmap(ImageView imageView, Bitmap bm) {
		// Stays 0 if getMaxTextureSize throws ExceptionInInitializerError; then any bitmap with a
		// nonzero side counts as too large and the event is posted.
		int MAXTEXTURESIZE = 0;
		try {
			MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}

		// Applies only above Honeycomb, when either side exceeds the limit.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && (bm.getWidth() > MAXTEXTURESIZE || bm.getHeight() > MAXTEXTURESIZE)){
			EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117, null));
		}

	}

	/**
	 * 预加载分享用小图标
	 */
	private void initShareBitmap(String imgUrl, int way) {
		// Square icon of SHARE_ICON_WIDTH; the listener does nothing, so the result only lands in
		// the memory and disk caches that options_image enables.
		String suitableUrl = ImageUtils.getSuitableImgUrl(imgUrl, ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH, way);
		imageLoader.loadImage(suitableUrl,
				options_image,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * 返回分享用小图标地址
	 */
	public String getShareIconUrl(String imgUrl, String imgRatio) {
		// Empty URL gives ""; empty ratio falls back to 1.78 and way 0, and a non-numeric ratio
		// makes parseDouble throw. Arguments match initShareBitmap, so the URL matches the
		// preloaded icon.
		String url = "";
		if (TextUtils.isEmpty(imgUrl)) {
			url = "";
		} else {
			int way;
			double tempRatio = TextUtils.isEmpty(imgRatio) ? 1.78 : Double.parseDouble(imgRatio);

			if (tempRatio >= 1d) {
				way = 0;
			} else {
				way = 1;
			}
			url = ImageUtils.getSuitableImgUrl(imgUrl, ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH, way);
		}

		return url;
	}
}
