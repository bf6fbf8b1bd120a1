/*
 * Shows a post's images stacked top to bottom and centred horizontally, each inside its own
 * FrameLayout that holds either a GIF view or a still ImageView. Either showView overload stores
 * the URLs, ratios, GIF positions and page context. It returns early when the URL array equals the
 * current one; otherwise it clears the children and calls reLoadViews. reLoadViews sizes each
 * frame through ImageUtils and loads remote stills from the ReplyActivity.replyImg cache or the
 * Universal Image Loader. It also attaches a click listener that opens the picture browser with
 * imagePathList, cachedImagePathList and the tapped index.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 主贴内容的图片展示，自定义view
 */
public class ShowImageViewForMain extends RelativeLayout {

	private Context mContext;
	private Activity activity;

	private String[] imageUrls; // 图片
	private String[] imgRatios; // 长宽比列表
	private String[] imgWhs; // 图片具体宽高列表
	private String gifPositions; // gif 图位置
	private String pageId; // 页面id
	private String channelId; // 频道id

	/**
	 * Nine slots; the slot index also derives the view ids used for stacking, so the layout relies
	 * on index i staying within these nine.
	 */
	private FrameLayout[] fLayouts = new FrameLayout[9];// 帧布局数组，默认九张图片
	private RelativeLayout.LayoutParams layoutParams; // relativeLayout属性
	private FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 图片容器
	private ImageLoader imageLoader;// imgLoader为ImageLoader单实例
	/**
	 * Static, so the first instance builds it and every later instance shares it; loading,
	 * empty-URI and failure states all show the same colour.
	 */
	private static DisplayImageOptions options_image;
	private ArrayList<String> imagePathList = new ArrayList<String>(); // 所有图片路径
	private ArrayList<String> cachedImagePathList = new ArrayList<String>(); // 已经加载的图片路径（浏览大图用到，不一定和所有图片路径数量相等）
	/**
	 * Computed once in initConfigs and used as the top margin between stacked frames.
	 */
	private int dp4;

	public ShowImageViewForMain(Context context) {
		super(context);
		mContext = context;
		initConfigs();
	}

	public ShowImageViewForMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initConfigs();

	}

	public ShowImageViewForMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initConfigs();

	}

	// 初始化配置
	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		dp4 = c_helper.c_fun.screen_dp_2_px(mContext, 4.0F);

		if (options_image == null) {
			// EXACTLY scaling decodes each image to the target view size, and ARGB_8888 keeps full
			// colour depth at the cost of memory.
			options_image = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
	}

	// 判断数组是否相同
	private boolean compareImgUrls(String[] imgUrls) {
		// True only when both arrays are non-null, non-empty, equally long and equal element by
		// element; {a,b} against {a,c} fails at the second element. Null or empty input always
		// counts as different, so a cleared post still reaches removeAllViews.
		boolean isSame = false;
		if (this.imageUrls != null && imgUrls != null
				&& this.imageUrls.length > 0 && imgUrls.length > 0
				&& this.imageUrls.length == imgUrls.length) {
			for (int j = 0; j < imgUrls.length; j++) {
				if (this.imageUrls[j].equals(imgUrls[j])) {
					isSame = true;
				} else {
					isSame = false;
					break;
				}
			}
		}
		return isSame;
	}

	/** 展示图片 */
	public void showView(Activity activity, String[] imageUrls,
			String[] imgRatios, String gifPositions, String pageId,
			String channelId) {
		// Sameness is judged by URLs alone, so a call with the same URLs but a new page id or
		// ratios changes nothing.
		if (compareImgUrls(imageUrls)) {
			return; // 与当前数组相同，忽略
		}

		this.activity = activity;
		this.imageUrls = imageUrls;
		this.imgRatios = imgRatios;
		this.gifPositions = gifPositions;
		this.pageId = pageId;
		this.channelId = channelId;

		// The click listener reads this field when a tap happens, so it always sees the list built
		// by the latest call.
		imagePathList = new ArrayList<String>();

		// 没有图片时清空已有图片
		if (imageUrls == null || imageUrls.length <= 0) {
			removeAllViews();
			return;
			// 如果有图，则把图片添加到图片list中
		} else {
			// 重新加载之前，替换展示大图的图片数组
			for (String imgs : imageUrls) {
				imagePathList.add(imgs);
			}

			// 长宽比为空或者与图片数量不一致时，进行初始化
			if (imgRatios == null
					|| (imgRatios != null && imgRatios.length != imageUrls.length)) {
				this.imgRatios = new String[imageUrls.length];
				for (int i = 0; i < imagePathList.size(); i++) {
					this.imgRatios[i] = "1.78";
				}
			}

			// 清空数组， 重新加载图片
			removeAllViews();
			reLoadViews();
		}
	}

	/** 根据消息详情展示图片 */
	public void showView(Activity activity, final ChannelMessageDetail info,
			String pageId) {
		// info must be non-null; its getters supply what the array overload takes as arguments,
		// plus per-image width&height strings in imgWhs.
		if (compareImgUrls(info.getImgUrls())) {
			return; // 与当前数组相同，忽略
		}

		this.activity = activity;
		this.imageUrls = info.getImgUrls();
		this.imgRatios = info.getImgRatios();
		this.pageId = pageId;
		this.channelId = info.getChannelId();
		this.imgWhs = info.getImgWHs();
		this.gifPositions = info.getGifPositions();

		imagePathList = new ArrayList<String>();

		// 没有图片时清空已有图片
		if (imageUrls == null || imageUrls.length <= 0) {
			removeAllViews();
			return;
			// 如果有图，则把图片添加到图片list中
		} else {
			// 重新加载之前，替换展示大图的图片数组
			for (String imgs : imageUrls) {
				imagePathList.add(imgs);
			}

			// 长宽比为空或者与图片数量不一致时，进行初始化
			if (imgRatios == null || imgRatios.length == 0
					|| (imgRatios != null && imgRatios.length != imageUrls.length)) {
				imgRatios = new String[imageUrls.length];
				for (int i = 0; i < imageUrls.length; i++) {
					imgRatios[i] = "1.78";
				}
			}

			// 清空数组， 重新加载图片
			removeAllViews();
			reLoadViews();
		}
	}

	// 重新加载图片
	private void reLoadViews() {

		// Relies on imageUrls and imgRatios being non-null and of equal length, which both
		// showView overloads ensure before calling.
		for (int i = 0; i < imageUrls.length; i++) {

			// 记录当前加载到缓存的图片数组
			if (i == 0) {
				// Cleared only once at least one image exists; the init methods then append
				// entries in index order.
				cachedImagePathList.clear();
			}

			// 判断当前是否是gif图
			boolean isGifImg = false;
			// Every run of non-digits becomes a comma and the result is wrapped in commas, so "1
			// 3" becomes ",1,3,"; index 1 matches ",1," while index 13 would need ",13,".
			if (!TextUtils.isEmpty(gifPositions)
					&& ("," + gifPositions.replaceAll("\\D+", ",") + ",").contains("," + i + ",")) {
				isGifImg = true;
			}

			// 获取当前图片的比例，如果长宽比为空，则默认是16:9
			Double radio = Double.valueOf(TextUtils.isEmpty(imgRatios[i]) ? "1.78"
					: imgRatios[i]);

			// 获取合适的宽、高和切图方式
			String imgWh = imgWhs != null && i < imgWhs.length ? imgWhs[i] : null;
			ArrayList<Integer> imgInfos = ImageUtils.getSuitableImgInfo(
					imgWh, radio);

			// Frames are built anew on every reload, so a slot takes the size and view type
			// (GIF or still) of the current image.
			fLayouts[i] = null;
			if (fLayouts[i] == null) {
				if (isGifImg) {
					if (!TextUtils.isEmpty(imgWh)) {
						// Expected as "width&height"; when a part fails to parse, that part and
						// any after it stay 0.
						String whs[] = imgWh.split("&");
						int width = 0;
						int height = 0;
						try {
							width = Integer.valueOf(whs[0]);
							height = Integer.valueOf(whs[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// 宽度尺寸判断 小于工作区域宽度直接用，大于需要压缩尺寸
						if (width > ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN) {
							height = (int) (ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN
									* height / (width * 1.0f));
							width = ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN;
						}
						fLayouts[i] = getFrmViews(i, radio, width, height,
								isGifImg);
					} else {
						fLayouts[i] = getFrmViews(i, radio, imgInfos.get(0),
								imgInfos.get(1), isGifImg);
					}
				} else {
					fLayouts[i] = getFrmViews(i, radio, imgInfos.get(0),
							imgInfos.get(1), isGifImg);
				}
			}

			addView(fLayouts[i]);
			// The first child is the view getFrmViews just added, and its runtime type follows
			// isGifImg, so the casts below hold.
			View v = fLayouts[i].getChildAt(0);
			if (v != null) {
				if (isGifImg) {
					initGifView((GifImageView) v, i);
				} else {
					initImageView((ImageView) v, i, imgInfos.get(0),
							imgInfos.get(1), imgInfos.get(2));
				}
				addListeners(v, i);
			}

			// 初始化第一张图片（分享用的图片放到内存）
			if (i == 0) {
				double imgRatio = Double
						.valueOf(TextUtils.isEmpty(imgRatios[i]) ? "1.78"
								: imgRatios[i]);
				// 宽图与长图使用不同的切图方式
				int way;
				if (imgRatio >= 1) {
					way = 0;
				} else {
					way = 1;
				}
				initShareBitmap(imageUrls[i], way);
			}
		}
	}

	// 设置图片的尺寸
	private FrameLayout getFrmViews(int index, double radio, int width,
			int height, boolean isGifImg) {

		// Image ids run 10-18 and frame ids 20-28, so frame i can be placed BELOW frame i-1 by the
		// id frmId-1.
		int mId = index + 10; // 图片id
		int frmId = index + 20;

		FrameLayout frmLayout = new FrameLayout(mContext); // 容器
		frmLayout.setId(frmId);

		if (isGifImg) {
			GifImageView gifImageView = new GifImageView(mContext); // 展示图
			gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gifImageView.setId(mId);

			gifImageView.setLayoutParams(imgParams);
			frmLayout.addView(gifImageView);
		} else {
			ImageView imageView = new ImageView(mContext); // 展示图
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setId(mId);

			imageView.setLayoutParams(imgParams);
			frmLayout.addView(imageView);
		}

		// The field is reassigned for every frame, so each frame gets its own params object.
		layoutParams = new RelativeLayout.LayoutParams(width, height); // 修改图片大小

		switch (index) {
		case 0:
			layoutParams.setMargins(0, 0, 0, 0);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// Frames 1 to 8 sit below the previous frame with a dp4 gap, while frame 0 stays at
			// the top with no margin.
			layoutParams.addRule(RelativeLayout.BELOW, frmId - 1);
			layoutParams.setMargins(0, dp4, 0, 0);
			break;
		default:
			break;
		}

		// -1 is RelativeLayout.TRUE, so every frame is centred horizontally.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);// 水平居中

		frmLayout.setLayoutParams(layoutParams);

		return frmLayout;
	}

	// 初始化所有image的view
	private void initImageView(ImageView imgView, int index, int width,
			int height, int initWay) {

		// http图片处理
		if (HttpUtil.isHttpLink(imageUrls[index])) {
			// Remote URLs are first rewritten to a size-specific URL, and that rewritten URL is
			// the key for both the memory lookup and the cached list.
			String replyImgPath = ImageUtils.getSuitableImgUrl(
					imageUrls[index], width, height, initWay);

			// 记录当前加载到缓存的图片数组
			cachedImagePathList.add(replyImgPath);

			// 如果内存有bitmap，直接加载
			Bitmap bitmap = ReplyActivity.replyImg.get(replyImgPath);
			if (bitmap != null) {
				maxBitmap(imgView, bitmap);
				imgView.setImageBitmap(bitmap);
			} else {
				imageLoader.displayImage(replyImgPath, imgView, options_image,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String imgUrl,
									View view, Bitmap bitmap) {
								maxBitmap((ImageView) view, bitmap);
								((ImageView) view).setImageBitmap(bitmap);

								// 放入内存缓存
								ReplyActivity.replyImg.set(imgUrl, bitmap);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}

			// 本地图片处理
		} else {
			cachedImagePathList.add("file://" + imageUrls[index]);
			imageLoader.displayImage(
					"file://" + imageUrls[index], imgView,
					options_image);
		}
	}

	// 初始化gif图
	private void initGifView(GifImageView gifImageView, int i) {
		// The URL is kept as the view's tag, and a view already tagged with the same URL returns
		// without adding to cachedImagePathList. Views from getFrmViews are new on each reload, so
		// they start untagged.
		String url = imageUrls[i];
		Object tag = gifImageView.getTag();
		if (tag != null && tag instanceof String) {
			String tempUrl = (String) tag;
			if (url.equals(tempUrl)) {
				return;
			}
		}

		cachedImagePathList.add(url);
		ImageUtils.showGifView(gifImageView, url);
		gifImageView.setTag(url);
	}

	// 添加图片监听
	private void addListeners(View view, final int i) {

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String enterScanPicPageId = "";
				// Only the topic detail page records a click statistic. That page and the reward
				// Q&A reply page open the browser with the big-picture page id and the channel id,
				// while any other page passes an empty page id and no channel id.
				if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
					enterScanPicPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;

					// 帖子详情点击大图
					StatisticsUtil.statisticsDataHelper(mContext,
							AppDefine.NA,
							StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827,
							AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				} else if (StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800
						.equals(pageId)) {
					enterScanPicPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
				}

				// i is the tapped position in imagePathList, so the browser opens on that picture.
				EnterScanPicsParamsBean enterScanPicsParamsBean = new EnterScanPicsParamsBean(
						UserInfoBean.getUserId(mContext), imagePathList,
						cachedImagePathList,
						EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
						true, i, enterScanPicPageId);
				enterScanPicsParamsBean.setGifPositions(gifPositions);
				// 只有这两个页面进入大图浏览时带上频道id
				if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)
						|| StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800
								.equals(pageId)) {
					enterScanPicsParamsBean.setChannelId(channelId);
				}
				MessageActivityEntry.enterScanPics(activity,
						enterScanPicsParamsBean, false);
			}
		});
	}

	private void maxBitmap(ImageView imageView, Bitmap bitmap) {
		// If reading the texture limit throws ExceptionInInitializerError, the limit stays 0 and
		// any bitmap with a positive side triggers the event. The bitmap itself is never altered;
		// above API 11 an oversized side only posts a turn-off-hardware event.
		int MAXTEXTURESIZE = 0;
		try {
			MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT > 11) {
			if (bitmap.getWidth() > MAXTEXTURESIZE
					|| bitmap.getHeight() > MAXTEXTURESIZE) {
				EventBus.getDefault().post(
						new MainMsgSimpleEventBusBean(
								MsgConstants.EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117,
								null));
			}
		}
	}

	// 下载图片到缓存，供分享使用
	private void initShareBitmap(String imgPath, int initWay) {
		// Requests a square of SHARE_ICON_WIDTH per side with options that cache in memory and on
		// disk; the listener callbacks do nothing with the result.
		String replyImgPath = ImageUtils.getSuitableImgUrl(imgPath,
				ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH,
				initWay);

		imageLoader.loadImage(replyImgPath, options_image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	/** 获取分享icon小图路径 */
	public String getShareIconUrl(String imgUrl, String imgRatio) {
		// Builds the same square share-icon URL that initShareBitmap requests, so for the first
		// image it points at what was pre-fetched. An empty URL returns an empty string, an empty
		// ratio counts as 16:9, and a ratio of "0.5" picks crop way 1.
		String shareIconUrl = "";

		if (TextUtils.isEmpty(imgUrl)) {
			return shareIconUrl;
		}

		double imgRatioF;
		// 如果长宽比为空时，默认是16:9
		if (TextUtils.isEmpty(imgRatio)) {
			imgRatioF = 1.78;
		} else {
			imgRatioF = Double.parseDouble(imgRatio);
		}

		// 宽图与长图使用不同的切图方式
		int way;
		if (imgRatioF >= 1) {
			way = 0;
		} else {
			way = 1;
		}

		shareIconUrl = ImageUtils.getSuitableImgUrl(imgUrl,
				ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH,
				way);

		return shareIconUrl;
	}

}
