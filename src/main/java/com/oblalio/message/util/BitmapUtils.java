/*
 * Bitmap helpers for previews. Scaling is handed to the photo preview screen. The GPU texture
 * limit is probed once through EGL and kept in a static field. Local files are saved into, or
 * looked up in, the image loader's disk cache. getBitmapSize reads only the header of the file
 * that getImageFile resolves, and showOriginalBitmap and getFitScreenScale compare image and
 * screen proportions to choose how a tall image is shown.
 */
package com.oblalio.message.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.oblalio.message.photo_preview.activity.PhotoPreviewActivity;

/**
 * 位图工具：按比例缩放/裁剪、GPU 最大纹理尺寸、图片加载缓存中的文件与尺寸、大图预览的缩放
 */
public class BitmapUtils {

	/** 缩放方式：CROP 居中裁出目标比例再缩放，FIT 等比缩放到目标框内 */
	public static enum ScalingLogic {
		CROP, FIT
	}

	/** 图片的像素宽高 */
	public static class BitmapSize {
		public int width;
		public int height;

		public BitmapSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** 话题列表视频背景图，各行共用 */
	public static Bitmap topicListVideoBgBitmap;

	/** 查不到时用的纹理尺寸 */
	private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;
	/**
	 * Zero means not probed yet; after the first call it holds the probed value or the default, so
	 * it is never zero again.
	 */
	private static int maxTextureSize = 0;

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		return PhotoPreviewActivity.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, scalingLogic);
	}

	/**
	 * GPU 能容纳的最大纹理边长，超过的位图不能用硬件层绘制。只查一次。
	 */
	public static synchronized int getMaxTextureSize() {
		if (maxTextureSize > 0) {
			return maxTextureSize;
		}
		int max = 0;
		try {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			int[] num = new int[1];
			// The first call passes a null array only to count the configs; the second call fills
			// an array of exactly that size.
			egl.eglGetConfigs(display, null, 0, num);
			EGLConfig[] configs = new EGLConfig[num[0]];
			egl.eglGetConfigs(display, configs, num[0], num);
			int[] value = new int[1];
			// The largest pbuffer width over all configs is taken as the limit; if every config
			// reports 0, the default is used below.
			for (int i = 0; i < num[0]; i++) {
				egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
				if (value[0] > max) {
					max = value[0];
				}
			}
			egl.eglTerminate(display);
		} catch (Throwable e) {
			// Any EGL failure, including an Error, falls back to the default instead of
			// propagating.
			max = 0;
		}
		maxTextureSize = max > 0 ? max : DEFAULT_MAX_TEXTURE_SIZE;
		return maxTextureSize;
	}

	/**
	 * 把本地图片放进图片加载的磁盘缓存，记在服务器地址 url 下，显示时不必再下载
	 */
	public static void copyToCacheDir(String srcPath, String url, IoUtils.CopyListener listener) {
		// Returns silently on an empty path or URL or a missing source file; save errors are only
		// printed, and the stream is closed in every case.
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(url) || !new File(srcPath).exists()) {
			return;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(srcPath);
			ImageLoader.getInstance().getDiskCache().save(url, is, listener);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(is);
		}
	}

	/**
	 * 图片的原始宽高：file:// 地址读本地文件，其它地址读图片加载的磁盘缓存；读不到时为 0
	 */
	public static BitmapSize getBitmapSize(String imageUri) {
		File file = getImageFile(imageUri);
		if (file == null || !file.exists()) {
			return new BitmapSize(0, 0);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// With inJustDecodeBounds only the header is read; an undecodable file leaves negative out
		// values, which are clamped to 0 so callers can test for 0.
		return new BitmapSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}

	private static File getImageFile(String imageUri) {
		if (TextUtils.isEmpty(imageUri)) {
			return null;
		}
		if (imageUri.startsWith("file://")) {
			return new File(imageUri.substring("file://".length()));
		}
		try {
			return ImageLoader.getInstance().getDiskCache().get(imageUri);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 是否按原图（铺满屏幕宽度）显示：图片比屏幕更“长”时，适配屏幕显示会太小
	 */
	public static boolean showOriginalBitmap(String imageUri, Context context) {
		BitmapSize size = getBitmapSize(imageUri);
		if (size.width <= 0 || size.height <= 0) {
			return false;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Compares height-to-width ratios. For example, a 1080x4000 image (3.70) on a 1080x1920
		// screen (1.78) returns true.
		return (float) size.height / size.width > (float) dm.heightPixels / dm.widthPixels;
	}

	/**
	 * 图片在 FIT_CENTER 显示的基础上，要铺满屏幕宽度需要的缩放倍数
	 */
	public static float getFitScreenScale(Bitmap bitmap, Context context) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return 1.f;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float widthScale = (float) dm.widthPixels / bitmap.getWidth();
		float heightScale = (float) dm.heightPixels / bitmap.getHeight();
		// FIT_CENTER applies the smaller of the two scales, so dividing the width scale by it
		// gives the extra zoom needed to fill the width. Example: on a 1080x1920 screen a 540x2000
		// bitmap has width scale 2.0 and height scale 0.96, giving about 2.08; a wide image gives
		// 1.
		return widthScale / Math.min(widthScale, heightScale);
	}

}
