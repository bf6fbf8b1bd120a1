/*
 * Image sizing and handling for the message screens. Static pixel sizes are read by the size
 * helpers, and server image URLs get w, h and way parameters built from them. Local files are
 * decoded with sampling, rotated by EXIF, or compressed for upload. Gif images are played from the
 * image loader's disk cache, and MediaStore queries list gallery images newest first. The size
 * fields stay 0 until assigned, so helpers that read them, such as getChatImageSuitableWH, give
 * zero-based results if called earlier.
 */
package com.oblalio.message.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.oblalio.comm.utils.GifWorker;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.picselector.bean.ImageFolderInfo;

/**
 * 图片工具：各处图片显示尺寸（WemeApplication.initImageWidthAndHeight 启动时赋值）、
 * 按显示尺寸取图片地址、本地图片的压缩/旋转/缩放、上传图片信息与相册查询
 */
public class ImageUtils {

	// ==================== 启动时按屏幕算出的尺寸（像素） ====================
	/** 屏幕短边 */
	public static int SCREEN_WIDTH;
	/** 屏幕长边 */
	public static int SCREEN_HIGHT;
	/** 悬浮窗右侧内容区宽度，悬浮窗布局完成后赋值 */
	public static int FLOAT_SCREEN_WIDTH;
	public static int IMAGE_WIDTH_FOR_REPLY;
	public static int SINGLE_IMAGE_WIDTH_FOR_REPLY;
	public static int SUITABLE_IMAGE_SIZE;
	public static int IMAGE_MAX_WIDTH_FOR_ONE;
	public static int IMAGE_MAX_HEIGHT_FOR_ONE;
	public static int IMAGE_MIN_LENGTH_FOR_ONE;
	public static int SUITABLE_IMAGE_HEIGHT_FOR_ONE;
	public static int REPLY_IMAGE_WIDTH_FOR_MAIN;
	public static int REPLY_IMAGE_WIDTH_FOR_REPLY;
	public static int REPLY_IMAGE_WIDTH_FOR_DETAIL;
	public static int SUITABLE_IMAGE_SIZE_FOR_DETAIL;
	public static int SINGLE_QA_IMAGE_WIDTH;
	public static int SUITABLE_CHAT_IMAGE_SIZE;
	public static int TOPIC_VIDEO_BG_WITH;
	public static int TOPIC_VIDEO_BG_HEIGH;
	/** 聊天图片宽高最大值 */
	public static int CHAT_IMAGE_MAX_LENGTH;
	/** 聊天图片宽高最小值 */
	public static int CHAT_IMAGE_MIN_LENGTH;
	/** 留言板底部弹出栏的图片边长 */
	public static int REPLY_INPUT_BAR_THUMB_IMG_WIDTH;
	public static int POPUP_WIDTH;

	/** 9:16 */
	public static final double IMAGE_RATIO_05625 = 0.5625;
	/** 分享用缩略图的边长 */
	public static int SHARE_ICON_WIDTH = 120;

	/** 取图尺寸向上取整的步长，相近的尺寸共用同一个地址（和缓存） */
	private static final int SIZE_STEP = 50;

	/** 上传压缩的最大像素数：wifi 下与其它网络下 */
	private static final int UPLOAD_MAX_PIXELS_WIFI = 1280 * 1280;
	private static final int UPLOAD_MAX_PIXELS_MOBILE = 800 * 800;

	// ==================== 尺寸 ====================

	/**
	 * 向服务器取图用的边长：按步长向上取整
	 */
	public static int getSuitableImageSize(int width) {
		if (width <= 0) {
			return SIZE_STEP;
		}
		// Rounds up to the next multiple of 50: 1 becomes 50, 50 stays 50 and 301 becomes 350;
		// zero or negative widths give 50.
		return (width + SIZE_STEP - 1) / SIZE_STEP * SIZE_STEP;
	}

	/**
	 * 单张图片取图用的高度
	 */
	public static int getSuitableImageHeightForOne(Context context, int maxHeight) {
		return getSuitableImageSize(maxHeight);
	}

	/**
	 * 聊天图片取图边长：聊天图片最大 160dp，160dp 换成像素正好等于屏幕 dpi
	 */
	public static int getChatSuitableImageSize(int densityDpi) {
		// Example: at 480 dpi, 480 is rounded up to a request edge of 500.
		return getSuitableImageSize(densityDpi);
	}

	/**
	 * 头像圆角的像素值：size 是头像边长（dp），圆角取边长的五分之一
	 */
	public static int calculateHeadCornerInPx(int size) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Example: size 40 at density 3 gives 40*3/5 = 24 px; adding 0.5 before the cast rounds to
		// the nearest pixel.
		return (int) (size * density / 5 + 0.5f);
	}

	/**
	 * 把以 dp 给出的圆角大小换成本机像素
	 */
	public static int calculateHeadRounded(Activity activity, int roundSize) {
		return c_helper.c_fun.screen_dp_2_px(activity, roundSize);
	}

	/**
	 * 首页头部（banner）高度：屏幕宽度的 9/16
	 */
	public static int getHomeHeaderHeight() {
		// The cast truncates, so a 1080 px width gives 607 rather than 607.5.
		return (int) (SCREEN_WIDTH * IMAGE_RATIO_05625);
	}

	/**
	 * 主话题图片的显示宽高与切图方式
	 *
	 * @param wh    "宽&高"，可为空
	 * @param ratio 宽高比
	 * @return 下标 0 宽、1 高、2 切图方式（宽图 0，长图 1）
	 */
	public static ArrayList<Integer> getSuitableImgInfo(String wh, double ratio) {
		// A missing or non-positive ratio defaults to 1.78, which both sets the height when wh is
		// absent and selects way 0 below.
		if (ratio <= 0) {
			ratio = 1.78;
		}
		// If the main reply width has not been set yet, the screen width bounds the image instead.
		int maxWidth = REPLY_IMAGE_WIDTH_FOR_MAIN > 0 ? REPLY_IMAGE_WIDTH_FOR_MAIN : SCREEN_WIDTH;
		int[] size = parseWH(wh);
		int width;
		int height;
		if (size == null) {
			width = maxWidth;
			height = (int) (maxWidth / ratio);
		} else {
			width = size[0];
			height = size[1];
			// 小于工作区域宽度直接用，大于则按宽度等比缩小
			if (width > maxWidth) {
				// Example: with maxWidth 1000 and wh "2000&500", height becomes 1000*500/2000 =
				// 250 and width 1000. Images narrower than maxWidth keep their own size.
				height = (int) (maxWidth * height / (width * 1.0f));
				width = maxWidth;
			}
		}
		ArrayList<Integer> infos = new ArrayList<Integer>(3);
		infos.add(width);
		infos.add(height);
		// The way flag comes from ratio alone, not from the parsed size, so a ratio that disagrees
		// with wh decides it on its own.
		infos.add(ratio >= 1 ? 0 : 1);
		return infos;
	}

	/**
	 * 聊天图片气泡的宽高：长边不超过 CHAT_IMAGE_MAX_LENGTH，短边不小于 CHAT_IMAGE_MIN_LENGTH
	 *
	 * @return {宽, 高}；宽高与比例都没有时返回 null
	 */
	public static int[] getChatImageSuitableWH(String imgWH, String imgRatio) {
		double width;
		double height;
		int[] size = parseWH(imgWH);
		// An explicit size wins over the ratio; with no size, an unparseable or non-positive ratio
		// returns null.
		if (size != null) {
			width = size[0];
			height = size[1];
		} else {
			double ratio;
			try {
				ratio = Double.parseDouble(imgRatio);
			} catch (Exception e) {
				return null;
			}
			if (ratio <= 0) {
				return null;
			}
			// From the ratio alone the long side starts at the maximum. For example, ratio 2 gives
			// width MAX and height MAX/2.
			if (ratio >= 1) {
				width = CHAT_IMAGE_MAX_LENGTH;
				height = CHAT_IMAGE_MAX_LENGTH / ratio;
			} else {
				height = CHAT_IMAGE_MAX_LENGTH;
				width = CHAT_IMAGE_MAX_LENGTH * ratio;
			}
		}
		// The long side is scaled into the range MIN to MAX, then each side is clamped on its own,
		// so a thin image can change shape. Example: with MAX 500 and MIN 100, 2000x200 scales by
		// 0.25 to 500x50, and the height is then raised to 100.
		double longSide = Math.max(width, height);
		double scale = 1;
		if (longSide > CHAT_IMAGE_MAX_LENGTH) {
			scale = CHAT_IMAGE_MAX_LENGTH / longSide;
		} else if (longSide < CHAT_IMAGE_MIN_LENGTH) {
			scale = CHAT_IMAGE_MIN_LENGTH / longSide;
		}
		int w = Math.min(Math.max((int) (width * scale), CHAT_IMAGE_MIN_LENGTH), CHAT_IMAGE_MAX_LENGTH);
		int h = Math.min(Math.max((int) (height * scale), CHAT_IMAGE_MIN_LENGTH), CHAT_IMAGE_MAX_LENGTH);
		return new int[] { w, h };
	}

	/** "宽&高" 解析为 {宽, 高}，无效时返回 null */
	private static int[] parseWH(String wh) {
		// Only the first two parts after splitting on '&' are read, so "300&200&x" gives {300,
		// 200}; zero, negative or non-numeric parts give null.
		if (TextUtils.isEmpty(wh)) {
			return null;
		}
		String[] whs = wh.split("&");
		if (whs.length < 2) {
			return null;
		}
		try {
			int w = Integer.parseInt(whs[0].trim());
			int h = Integer.parseInt(whs[1].trim());
			if (w <= 0 || h <= 0) {
				return null;
			}
			return new int[] { w, h };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ==================== 取图地址 ====================

	/**
	 * 按显示宽高取服务器图片地址（切图方式 0）；高为 0 时按宽等比
	 */
	public static String getSuitableImgUrl(String url, int width, int height) {
		return getSuitableImgUrl(url, width, height, 0);
	}

	/**
	 * 按显示宽高与切图方式取服务器图片地址：在原地址后带上 w、h、way 参数。
	 * 空地址返回 ""，非 http 地址（本地文件）原样返回。
	 *
	 * @param way 切图方式：0 宽图按宽，1 长图按高，2/4 方图（图标、头像）
	 */
	public static String getSuitableImgUrl(String url, int width, int height, int way) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Local paths, and calls with neither width nor height positive, return the URL unchanged.
		// Otherwise a URL without '?' gains "?w=200&h=0&way=0" for width 200, height 0, and one
		// that already has a query gains the same with '&'. A negative side is sent as 0.
		if (!HttpUtil.isHttpLink(url) || (width <= 0 && height <= 0)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("w=").append(Math.max(width, 0));
		sb.append("&h=").append(Math.max(height, 0));
		sb.append("&way=").append(way);
		return sb.toString();
	}

	// ==================== 本地图片处理 ====================

	public static int readPictureDegree(String path) {
		return c_bitmap.readPictureDegree(path);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		return c_bitmap.rotaingImageView(degree, bitmap);
	}

	/**
	 * 按 EXIF 方向把图片文件转正并写回原文件
	 */
	public static void rotateImageFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// An angle of 0 needs no work; otherwise the whole file is decoded at full size, rotated
		// and written back over the same path as JPEG at quality 100.
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Bitmap rotated = rotateBitmap(bitmap, degree);
		c_bitmap.save_bitmap_to_disk_file_by_jpeg(rotated, path, 100);
		// The rotated bitmap is freed separately only when rotation returned a different object,
		// so the same bitmap is not freed twice.
		if (rotated != bitmap) {
			c_bitmap.free(rotated);
		}
		c_bitmap.free(bitmap);
	}

	/**
	 * 解码本地图片，像素数不超过 maxPixels（等比缩小）；解码失败返回 null
	 */
	public static Bitmap scaleBitmapWithMaxPixels(String path, int maxPixels) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the next halving would still reach maxPixels. Example:
		// 4000x3000 with a limit of 640000: 2000x1500 and then 1000x750 (750000) are still at or
		// above the limit, so the sample goes to 4; 500x375 is below, so the loop stops and the
		// decode gives 1000x750.
		while (maxPixels > 0 && (long) (options.outWidth / (sample * 2)) * (options.outHeight / (sample * 2)) >= maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding returns null, which callers such as
			// compressImageFile2SdcardFile treat as a reason to keep the original path.
			return null;
		}
		if (bitmap == null || maxPixels <= 0) {
			return bitmap;
		}
		long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
		if (pixels > maxPixels) {
			// The square root scales both sides by the same factor, so the area lands on
			// maxPixels. Continuing the example, 1000x750 scaled by about 0.924 becomes 923x692.
			double scale = Math.sqrt((double) maxPixels / pixels);
			int w = Math.max(1, (int) (bitmap.getWidth() * scale));
			int h = Math.max(1, (int) (bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 上传压缩方式，即压缩后的最大像素数：wifi 下大，其它网络下小。也记入已上传图片库。
	 */
	public static int getUploadMode(Context context) {
		// Only the network type "1" selects the larger limit; every other value, including null,
		// gets the smaller one.
		return "1".equals(c_helper.c_fun.getNetWorkType(context)) ? UPLOAD_MAX_PIXELS_WIFI : UPLOAD_MAX_PIXELS_MOBILE;
	}

	public static String compressImageFile2SdcardFile(Context context, String path, boolean isOriginal) {
		return compressImageFile2SdcardFile(context, getUploadMode(context), path, isOriginal);
	}

	/**
	 * 把本地图片压缩成不超过 uploadMode 像素的 jpeg，存到图片缓存目录，保留 EXIF 方向（上传成功后再按方向转正）。
	 * 原图、gif 或无法解码时返回原路径。
	 */
	public static String compressImageFile2SdcardFile(Context context, int uploadMode, String path, boolean isOriginal) {
		// Originals and empty paths are returned untouched, and so are gifs detected from the
		// header's MIME type, so their animation survives.
		if (isOriginal || TextUtils.isEmpty(path)) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if ("image/gif".equals(options.outMimeType)) {
			return path;
		}
		Bitmap bitmap = scaleBitmapWithMaxPixels(path, uploadMode);
		if (bitmap == null) {
			return path;
		}
		String newPath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
		// The result is written at JPEG quality 80 into a new cache file; the source file is left
		// in place.
		c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, newPath, 80);
		c_bitmap.free(bitmap);
		try {
			// Re-encoding a Bitmap writes no EXIF data, so the orientation tag is copied from the
			// source. A failure here is only printed, and the new path is still returned.
			String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
			if (orientation != null) {
				ExifInterface exif = new ExifInterface(newPath);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newPath;
	}

	public static void showGifView(GifImageView gifImageView, String url) {
		new GifWorker(gifImageView.getContext()).loadGif(url, gifImageView);
	}

	/**
	 * 显示 gif 并把加载过程回调给 listener：网络图经图片加载下载到磁盘缓存后按 gif 播放，本地图直接播放
	 */
	public static void showGifView(final GifImageView gifImageView, String url, final ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!HttpUtil.isHttpLink(url)) {
			String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
			if (listener != null) {
				listener.onLoadingStarted(url, gifImageView);
			}
			try {
				gifImageView.setImageDrawable(new GifDrawable(new File(path)));
				if (listener != null) {
					listener.onLoadingComplete(url, gifImageView, null);
				}
			} catch (IOException e) {
				if (listener != null) {
					listener.onLoadingFailed(url, gifImageView, new FailReason(FailReason.FailType.IO_ERROR, e));
				}
			}
			return;
		}
		// Disk caching is switched on because the gif is played from the cached file, not from the
		// decoded bitmap the loader hands back.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (listener != null) {
					// Every callback reports gifImageView instead of the loader's view argument,
					// so listeners always receive the gif view.
					listener.onLoadingStarted(imageUri, gifImageView);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.onLoadingFailed(imageUri, gifImageView, failReason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// If the cache has no file for the URI, or the file is not a gif, GifDrawable
				// throws, and the decoded bitmap is shown instead.
				File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
				try {
					gifImageView.setImageDrawable(new GifDrawable(file));
				} catch (Exception e) {
					// 不是 gif 或缓存文件不在：显示第一帧
					gifImageView.setImageBitmap(loadedImage);
				}
				if (listener != null) {
					listener.onLoadingComplete(imageUri, gifImageView, loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, gifImageView);
				}
			}
		});
	}

	// ==================== 上传图片信息 ====================

	/**
	 * @return 下标 0 本地路径、1 宽高比、2 宽高、3 图片地址；没有图片时返回 null
	 */
	public static List<String[]> getUploadImageInfos(Context context, String[] imgPaths) {
		return MessageHelper.getUploadImageInfos(context, imgPaths, null, null, true);
	}

	/**
	 * 一张图片的上传信息：{本地路径, 宽高比, 宽高, 图片地址}
	 */
	public static String[] getUploadImageInfo(Context context, String imgPath) {
		List<String[]> infos = getUploadImageInfos(context, new String[] { imgPath });
		// Fewer than four arrays counts as no usable result; otherwise element 0 of each array
		// holds the single image's value.
		if (infos == null || infos.size() < 4) {
			return null;
		}
		return new String[] { infos.get(0)[0], infos.get(1)[0], infos.get(2)[0], infos.get(3)[0] };
	}

	/**
	 * 预览用：只量本地图片的宽高比与宽高（按 EXIF 方向），不压缩
	 *
	 * @return 下标 0 宽高比、1 宽高；没有图片时返回 null
	 */
	public static List<String[]> getScanImageInfos(Context context, String[] imgPaths) {
		if (imgPaths == null || imgPaths.length == 0) {
			return null;
		}
		String[] ratios = new String[imgPaths.length];
		String[] whs = new String[imgPaths.length];
		for (int i = 0; i < imgPaths.length; i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPaths[i], options);
			int w = options.outWidth;
			int h = options.outHeight;
			if (w <= 0 || h <= 0) {
				// An undecodable image keeps its slot with empty strings, so indexes stay aligned
				// with imgPaths.
				ratios[i] = "";
				whs[i] = "";
				continue;
			}
			int degree = readPictureDegree(imgPaths[i]);
			// At 90 or 270 degrees the stored pixels are sideways, so width and height are swapped
			// to match what the user sees.
			if (degree == 90 || degree == 270) {
				int t = w;
				w = h;
				h = t;
			}
			// The ratio is formatted with two decimals in a fixed locale, so the decimal point is
			// always '.'. For example, 4000x3000 gives "1.33".
			ratios[i] = String.format(Locale.CHINA, "%.2f", (double) w / (double) h);
			whs[i] = w + "&" + h;
		}
		List<String[]> infos = new ArrayList<String[]>(2);
		infos.add(ratios);
		infos.add(whs);
		return infos;
	}

	// ==================== 相册查询 ====================

	private static Cursor queryImages(Context context, String selection, String[] args) {
		// Only the DATA column is fetched, which readPaths reads as column 0, with the most
		// recently modified images first.
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, selection, args,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	private static ArrayList<String> readPaths(Cursor cursor, String folderPath) {
		ArrayList<String> paths = new ArrayList<String>();
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with an empty path or a file that no longer exists are skipped, and the
				// cursor is closed in every case.
				if (TextUtils.isEmpty(path) || !new File(path).exists()) {
					continue;
				}
				// The LIKE pattern also matches files in subfolders, so the exact parent check
				// keeps only the folder's direct children.
				if (folderPath != null && !folderPath.equals(new File(path).getParent())) {
					continue;
				}
				paths.add(path);
			}
		} finally {
			cursor.close();
		}
		return paths;
	}

	/**
	 * 按时间（新的在前）取相册全部图片
	 */
	public static ArrayList<String> queryGalleryAllPicturesByTime(Context context) {
		try {
			// Any exception from the query or the reading yields an empty list rather than
			// propagating.
			return readPaths(queryImages(context, null, null), null);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}

	/**
	 * 取某个文件夹中的图片（新的在前）
	 */
	public static ArrayList<String> queryGalleryPicture(Context context, String folderPath) {
		try {
			return readPaths(queryImages(context, MediaStore.Images.Media.DATA + " like ?",
					new String[] { folderPath + "/%" }), folderPath);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}

	/**
	 * 相册按文件夹分组：path 为文件夹中最新的一张，pisNum 为张数，file_name 为文件夹名
	 */
	public static ArrayList<ImageFolderInfo> queryGallery(Context context) {
		// Insertion order keeps folders in order of their newest image, and the first path seen
		// for a folder, its newest, becomes the cover.
		LinkedHashMap<String, ImageFolderInfo> folders = new LinkedHashMap<String, ImageFolderInfo>();
		for (String path : queryGalleryAllPicturesByTime(context)) {
			File parent = new File(path).getParentFile();
			if (parent == null) {
				continue;
			}
			ImageFolderInfo info = folders.get(parent.getAbsolutePath());
			if (info == null) {
				info = new ImageFolderInfo();
				info.path = path;
				info.file_name = parent.getName();
				folders.put(parent.getAbsolutePath(), info);
			}
			info.filePathes.add(path);
			info.pisNum++;
		}
		return new ArrayList<ImageFolderInfo>(folders.values());
	}

}
