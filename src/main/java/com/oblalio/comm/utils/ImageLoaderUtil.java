/*
 * Wraps the Universal Image Loader singleton so views across the app can load remote or local
 * images with a fixed set of display presets. Each public load method calls a private init method,
 * which returns a DisplayImageOptions preset (placeholder drawable, corner radius, memory caching,
 * RGB_565 decoding and disk caching in every preset). It then passes that preset and a listener to
 * ImageLoader.getInstance().displayImage, and the library must already be initialized for those
 * calls to work. Most presets are built once into static fields and reused, so the arguments of
 * the first call fix them; three are rebuilt on every call. A shared listener fades each URI in
 * the first time it appears, and an adapter class lets callers receive load events with a weak
 * context reference.
 */
package com.oblalio.comm.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 基于 UniversalImageLoader 的图片加载工具类
 * 
 */
public class ImageLoaderUtil {
	/**
	 * Shared by every load method that does not take a listener of its own, so all those calls use
	 * one instance and one record of the URIs already shown.
	 */
	private static ImageLoadingListener animateFirstListener = null;
	/**
	 * Each options field caches one preset. It is null until its init method first runs, and that
	 * instance is then reused by later calls.
	 */
	private static DisplayImageOptions showUserAvatarImageOptions = null;
	private static DisplayImageOptions showLevelImageOptions = null;
	private static DisplayImageOptions showGroupAvatarImageOptions = null;
	private static DisplayImageOptions showChatImageImageOptions = null;
	private static DisplayImageOptions showUserBgImageOptions = null;
	private static DisplayImageOptions showGroupShapeImageOptions = null;
	private static DisplayImageOptions showUserRoundAvatarImageOptions = null;
	private static DisplayImageOptions showSearchAssortAvatarImageOptions = null;
	private static DisplayImageOptions showUserRoundAvatarDefaultImageOptions = null;
	private static DisplayImageOptions showGamePictureImageOptions = null;
	/**
	 * This field, search_loadPicture and search_TopicPicture are overwritten on each call of their
	 * init methods, so each holds only the last preset built.
	 */
	private static DisplayImageOptions showChannelAvatarImageOptions = null;
	private static DisplayImageOptions ScrollViewChannelAvatarImageOptions = null;
	private static DisplayImageOptions loadActivtionImg = null;
	private static DisplayImageOptions search_loadPicture = null;
	private static DisplayImageOptions search_TopicPicture = null;

	/**
	 * Disk-cache naming strategy handed out by getNameGeneratorInstance; it is created on first
	 * request.
	 */
	private static FileNameGenerator generator = null;
	
	static {
		// Created in a static initializer, so it already exists when the first load method runs.
		animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Synchronized, so concurrent first calls still create a single generator.
	 * HashCodeFileNameGenerator names each cached file from the hash code of its image URI, so the
	 * same URI always maps to the same file name.
	 */
	public static synchronized FileNameGenerator getNameGeneratorInstance() {
		if (generator == null) {
			generator = new HashCodeFileNameGenerator();
		}
		return generator;
	}

	/**
	 * Background preset: a solid uil_failure color stands in while loading, for an empty URI and
	 * on failure, and EXACTLY_STRETCHED scales the decoded image to fill the target size.
	 * cacheMemory only counts on the first call; after that the cached preset is returned whatever
	 * is passed.
	 */
	private static DisplayImageOptions initUserBgOptions(boolean cacheMemory) {
		if (showUserBgImageOptions == null) {
			showUserBgImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure).//图片下载期间显示的图片
					showImageForEmptyUri(R.color.uil_failure).//图片Uri为空或是错误的时候显示的图片
					showImageOnFail(R.color.uil_failure).//图片加载或解码过程中发生错误显示的图片
					cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
					cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
					bitmapConfig(Bitmap.Config.RGB_565).
					imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}
		
		return showUserBgImageOptions;
	}

	/**
	 * Avatar preset with a 5 px corner radius and the no-login default head as every placeholder.
	 * As with the other null-checked presets, the first caller's cacheMemory is the one kept.
	 */
	private static DisplayImageOptions initUserImageOptions(boolean cacheMemory) {
		if (showUserAvatarImageOptions == null) {
			showUserAvatarImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.user_no_login_default_head).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.user_no_login_default_head).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.user_no_login_default_head).
							displayer(new RoundedBitmapDisplayer(5)).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showUserAvatarImageOptions;
	}

	/**
	 * Level image preset: it names no loading, empty-URI or failure image, so nothing from this
	 * preset fills the view in those cases.
	 */
	private static DisplayImageOptions initLevelImageOptions(boolean cacheMemory) {
		if (showLevelImageOptions == null) {
			showLevelImageOptions = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(5)).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}
		
		return showLevelImageOptions;
	}
	
	/**
	 * Round avatar preset with a 500 px corner radius, a hundred times that of the plain avatar
	 * preset, and register_avatar_iv_ex as every placeholder.
	 */
	private static DisplayImageOptions initUserRoundImageOptions(boolean cacheMemory) {
		if (showUserRoundAvatarImageOptions == null) {
			showUserRoundAvatarImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.register_avatar_iv_ex).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.register_avatar_iv_ex).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.register_avatar_iv_ex).
							displayer(new RoundedBitmapDisplayer(500)).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showUserRoundAvatarImageOptions;
	}


	/**
	 * Identical to the round avatar preset except that default_head is used as every placeholder.
	 */
	private static DisplayImageOptions initUserRoundImageDefaultOptions(boolean cacheMemory) {
		if (showUserRoundAvatarDefaultImageOptions == null) {
			showUserRoundAvatarDefaultImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.default_head).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.default_head).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.default_head).
							displayer(new RoundedBitmapDisplayer(500)).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showUserRoundAvatarDefaultImageOptions;
	}

	/**
	 * Game picture preset: no displayer and no scale type are set, so the library's defaults
	 * apply, and there is no rounding.
	 */
	private static DisplayImageOptions initGamePictureImageOptions(boolean cacheMemory) {
		if (showGamePictureImageOptions == null) {
			showGamePictureImageOptions = new DisplayImageOptions.Builder().
					showImageOnLoading(R.color.uil_failure). //图片下载期间显示图片
					showImageForEmptyUri(R.color.uil_failure).//图片Uri为空或是错误的时候显示的图片
					showImageOnFail(R.color.uil_failure).//图片加载或解码过程中发生错误显示的图片
					cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
					cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
					//设置是否在开始加载前完成显示reset默认的View是Imageview,默认是true。
					//如果加载数据源是listview或者GridView，我们想重用已经加载好的图片，这里设置false则不会重置之前的图片。
					resetViewBeforeLoading(false).
					// 如果图片的设备方向信息在ExifInterface允许解码
					considerExifParams(true).
					bitmapConfig(Bitmap.Config.RGB_565).
					build();
		}
		
		return showGamePictureImageOptions;
	}
	
	/**
	 * Search category preset with a 1000 px corner radius, the largest fixed radius here, and
	 * searchassort_game_normal as every placeholder.
	 */
	private static DisplayImageOptions initSearchAssortImageOptions(boolean cacheMemory) {
		if (showSearchAssortAvatarImageOptions == null) {
			showSearchAssortAvatarImageOptions = new DisplayImageOptions.Builder().
					showImageOnLoading(R.drawable.searchassort_game_normal). //图片下载期间显示图片
					showImageForEmptyUri(R.drawable.searchassort_game_normal).//图片Uri为空或是错误的时候显示的图片
					showImageOnFail(R.drawable.searchassort_game_normal).//图片加载或解码过程中发生错误显示的图片
					displayer(new RoundedBitmapDisplayer(1000)).
					cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
					cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
					bitmapConfig(Bitmap.Config.RGB_565).
					imageScaleType(ImageScaleType.EXACTLY_STRETCHED).//拉伸充满容器
					build();
		}
		
		return showSearchAssortAvatarImageOptions;
	}

	/**
	 * The corner radius from ImageUtils.calculateHeadCornerInPx(43) is computed only once, when
	 * the preset is first built, and later calls reuse that value.
	 */
	private static DisplayImageOptions initGroupImageOptions(boolean cacheMemory) {
		if (showGroupAvatarImageOptions == null) {
			showGroupAvatarImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.default_channel_icon).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.default_channel_icon).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.default_channel_icon).
							displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(43))).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showGroupAvatarImageOptions;
	}
	
	/**
	 * Takes no cacheMemory flag, so memory caching is always on for this preset. Otherwise it
	 * matches the plain 5 px avatar preset.
	 */
	private static DisplayImageOptions initChatImageOptions() {
		if (showChatImageImageOptions == null) {
			showChatImageImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.user_no_login_default_head).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.user_no_login_default_head).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.user_no_login_default_head).
							displayer(new RoundedBitmapDisplayer(5)).
							cacheInMemory(true).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showChatImageImageOptions;
	}
	
	/**
	 * Group shape preset: a radius of 0 gives square corners while keeping the same displayer type
	 * as the avatar presets.
	 */
	private static DisplayImageOptions initShowGroupShapeImageOptions(boolean cacheMemory) {
		if (showGroupShapeImageOptions == null) {
			showGroupShapeImageOptions =
					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.default_group).//图片下载期间显示的图片
							showImageForEmptyUri(R.drawable.default_group).//图片Uri为空或是错误的时候显示的图片
							showImageOnFail(R.drawable.default_group).
							displayer(new RoundedBitmapDisplayer(0)).
							cacheInMemory(cacheMemory).//设置下载的图片是否缓存在内存中
							cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//拉伸充满容器
							.build();
		}
		
		return showGroupShapeImageOptions;
	}

	/**
	 * Unlike the null-checked presets, this builds a new preset on every call, so each caller's
	 * round_size and cacheMemory take effect. Example: calls with round_size 8 and then 20 yield
	 * displayers with an 8 px and then a 20 px radius.
	 */
	private static DisplayImageOptions initChannelImageOptions(boolean cacheMemory, int round_size) {
		showChannelAvatarImageOptions = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.default_channel_icon).// 图片下载期间显示图片
				showImageForEmptyUri(R.drawable.default_channel_icon).// 图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.default_channel_icon).// 图片加载或解码过程中发生错误显示的图片
				displayer(new RoundedBitmapDisplayer(round_size)).cacheInMemory(cacheMemory).// 设置下载的图片是否缓存在内存中
				cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
				bitmapConfig(Bitmap.Config.RGB_565).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).// 拉伸充满容器
				build();
		
		return showChannelAvatarImageOptions;
	}
	
	/**
	 * Rebuilt on each call like the channel preset, with the same placeholder, so round_size is
	 * honored per call.
	 */
	private static DisplayImageOptions initSearch_loadPictureOptions(boolean cacheMemory, int round_size) {
		search_loadPicture = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.default_channel_icon).// 图片下载期间显示图片
				showImageForEmptyUri(R.drawable.default_channel_icon).// 图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.default_channel_icon).// 图片加载或解码过程中发生错误显示的图片
				displayer(new RoundedBitmapDisplayer(round_size)).cacheInMemory(cacheMemory).// 设置下载的图片是否缓存在内存中
				cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
				bitmapConfig(Bitmap.Config.RGB_565).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).// 拉伸充满容器
				build();
		
		return search_loadPicture;
	}
	
	/**
	 * Rebuilt on each call. drawableId supplies the loading, empty-URI and failure image, so each
	 * caller chooses its own placeholder.
	 */
	private static DisplayImageOptions initSearchTopicPictureOptions(boolean cacheMemory, int round_size, int drawableId) {
		search_TopicPicture = new DisplayImageOptions.Builder().
				showImageOnLoading(drawableId).// 图片下载期间显示图片
				showImageForEmptyUri(drawableId).// 图片Uri为空或是错误的时候显示的图片
				showImageOnFail(drawableId).// 图片加载或解码过程中发生错误显示的图片
				displayer(new RoundedBitmapDisplayer(round_size)).cacheInMemory(cacheMemory).// 设置下载的图片是否缓存在内存中
				cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
				bitmapConfig(Bitmap.Config.RGB_565).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).// 拉伸充满容器
				build();
		
		return search_TopicPicture;
	}
	
	/**
	 * Built only once, so the first call's i_round and cacheMemory stick. Example: a first call
	 * with i_round 10 and a later one with 30 both display with a 10 px radius.
	 */
	private static DisplayImageOptions initScrollViewChannelImageOptions(boolean cacheMemory, int i_round) {
		if (ScrollViewChannelAvatarImageOptions == null) {
			ScrollViewChannelAvatarImageOptions = new DisplayImageOptions.Builder().
					showImageOnLoading(R.drawable.default_channel_icon).// 图片下载期间显示图片
					showImageForEmptyUri(R.drawable.default_channel_icon).// 图片Uri为空或是错误的时候显示的图片
					showImageOnFail(R.drawable.default_channel_icon).// 图片加载或解码过程中发生错误显示的图片
					displayer(new RoundedBitmapDisplayer(i_round)).cacheInMemory(cacheMemory).// 设置下载的图片是否缓存在内存中
					cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
					bitmapConfig(Bitmap.Config.RGB_565).
					imageScaleType(ImageScaleType.EXACTLY_STRETCHED).// 拉伸充满容器
					build();
		}
		
		return ScrollViewChannelAvatarImageOptions;
	}

	/**
	 * Only a failure image is set, so while loading and for an empty URI this preset shows no
	 * placeholder.
	 */
	private static DisplayImageOptions initLoadAactivitionImg(boolean cacheMemory) {
		if (loadActivtionImg == null) {
			loadActivtionImg = new DisplayImageOptions.Builder().
					showImageOnFail(R.color.uil_failure). //图片加载或解码过程中发生错误显示的图片
					cacheInMemory(cacheMemory). //设置下载的图片是否缓存在内存中
					cacheOnDisk(true).//设置下载的图片是否缓存在SD卡中
					bitmapConfig(Bitmap.Config.RGB_565).
					imageScaleType(ImageScaleType.EXACTLY_STRETCHED).//拉伸充满容器
					build();
		}
		
		return loadActivtionImg;
	}

	/**
	 * 加载用户头像或等级图片
	 * 
	 * @param avatar
	 *            ImageView控件
	 * @param url
	 *            要加载图片的url
	 * @param avatar_type
	 *            true用户头像，false等级图片
	 */
	public static void loadUserAvatarRoundImage(ImageView avatar, String url, boolean cacheMemory, boolean avatar_type) {
		// avatar_type picks the 5 px avatar preset when true and the level preset when false; both
		// use the shared fade-in listener.
		ImageLoader
				.getInstance()
				.displayImage(url, avatar, avatar_type ? initUserImageOptions(cacheMemory) : initLevelImageOptions(cacheMemory),
						animateFirstListener);
	}
	
	/**
	 * 加载用户头像到圆形图片上
	 * 
	 * @param avatar
	 *            ImageView控件
	 * @param url
	 *            要加载图片的url
	 * @param hint
	 *            提示控件，当前未使用
	 */
	public static void loadUserAvatarRoundImage(ImageView avatar, String url, boolean cacheMemory, final View hint) {
		// Every callback of this listener is empty and hint is never read, so this overload shows
		// the round avatar without the first-display fade.
		ImageLoader.getInstance().displayImage(url, avatar,
						initUserRoundImageOptions(cacheMemory), new ImageLoadingListener() {
							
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
	 * 搜索-发现加载分类内容的ImageView控件
	 * 
	 * @param loadassortImage
	 *            ImageView控件
	 * @param url
	 *            要加载图片的url
	 */
	public static void loadSearchAssortImage(ImageView loadassortImage, String url, boolean cacheMemory) {
		ImageLoader.getInstance().displayImage(url, loadassortImage, initSearchAssortImageOptions(cacheMemory), animateFirstListener);
	}
	
	/**
	 * 加载游戏相片图
	 * 
	 * @param charInfoImg
	 * 		ImageView控件
	 * @param url 
	 * 		要加载图片的url
	 * @param listener 
	 * 	  ImageLoading事件监听
	 */
	public static void loadGamePictureImage(ImageView charInfoImg, String url, boolean cacheMemory, ImageLoadingListener listener) {
		// The caller's listener replaces the shared fade listener, so no fade is applied unless
		// that listener performs one.
		ImageLoader.getInstance().displayImage(url, charInfoImg,
				initGamePictureImageOptions(cacheMemory),
				listener);
	}
	
	/**
	 * 加载用户头像
	 * 
	 * @param avatar
	 *            ImageView控件
	 * @param url
	 *            要加载图片的url
	 * @param listener
	 *            ImageLoading事件监听
	 */
	public static void loadUserAvatarRoundImage(ImageView avatar, String url, boolean cacheMemory, ImageLoadingListener listener) {
		// This uses the 5 px avatar preset, not the 500 px round one, and the caller's listener
		// takes the place of the fade listener.
		ImageLoader.getInstance().displayImage(url, avatar,
				initUserImageOptions(cacheMemory), listener);
	}

	/**
	 * 加载背景图片
	 * @param avatar
	 * @param url
	 * @param cacheMemory
	 */
	public static void loadUserBgImage(ImageView avatar, String url, boolean cacheMemory) {
		// Shares one preset with the two overloads below, so whichever of the three runs first
		// decides memory caching for all of them.
		ImageLoader.getInstance().displayImage(url, avatar, initUserBgOptions(cacheMemory), animateFirstListener);
	}
	
	public static void loadUserBgImage(ImageView avatar, String url, boolean cacheMemory, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, avatar, initUserBgOptions(cacheMemory), listener);
	}
	
	/**
	 * 加载背景图片 ，显示监听
	 * @param avatar
	 * @param url
	 * @param cacheMemory
	 * @param listener
	 */
	public static void loadUserBgImage_not_anitma(ImageView avatar, String url, boolean cacheMemory, ImageLoadingListener listener) {
		// Like the loadUserBgImage that takes a listener, this passes the caller's listener, so
		// the fade listener is not used.
		ImageLoader.getInstance().displayImage(url, avatar, initUserBgOptions(cacheMemory), listener);
	}

	/**
	 * 加载 频道活动
	 * @param avatar
	 * @param url
	 * @param cacheMemory
	 */
	public static void loadChannelActivitionImg(ImageView avatar, String url, boolean cacheMemory) {
		ImageLoader.getInstance().displayImage(url, avatar, initLoadAactivitionImg(cacheMemory), animateFirstListener);
	}
	
	
	/**
	 * 加载组的头像。
	 * 
	 * @param group_avatar_image_view
	 *            ImageView控件
	 * @param group_avatar_url
	 *            要加载图片的url
	 */
	public static void loadUserGroupAvatarRoundImage(ImageView group_avatar_image_view, String group_avatar_url, boolean cacheMemory) {
		ImageLoader.getInstance().displayImage(group_avatar_url, group_avatar_image_view, initGroupImageOptions(cacheMemory), animateFirstListener);
	}
	
	public static void loadUserGroupSpapeImage(ImageView group_avatar_image_view, String group_avatar_url, boolean cacheMemory) {
		// Shows the group image with square corners through the radius-0 preset, faded in on first
		// display.
		ImageLoader.getInstance().displayImage(group_avatar_url, group_avatar_image_view, initShowGroupShapeImageOptions(cacheMemory), animateFirstListener);
	}
	
	public static void loadChannelIconSpapeImage(ImageView channel_icon, String group_avatar_url, boolean cacheMemory, int round_size) {
		// Builds a fresh preset, so round_size applies to this call alone.
		ImageLoader.getInstance().displayImage(group_avatar_url, channel_icon, initChannelImageOptions(cacheMemory, round_size), animateFirstListener);
	}
	
	public static void loadSearchPicture(ImageView picture, String url, boolean cacheMemory, int round_size) {
		ImageLoader.getInstance().displayImage(url, picture, initSearch_loadPictureOptions(cacheMemory, round_size), animateFirstListener);
	}
	
	public static void loadSearchTopicPicture(ImageView topicPicture, String url, boolean cacheMemory, int round_size, int drawableId) {
		// Each call can pass its own placeholder drawable through drawableId.
		ImageLoader.getInstance().displayImage(url, topicPicture, initSearchTopicPictureOptions(cacheMemory, round_size, drawableId), animateFirstListener);
	}
	
	public static void loadScrollViewChannelIconSpapeImage(ImageView channel_icon, String group_avatar_url, boolean cacheMemory, int i_round) {
		// Unlike loadChannelIconSpapeImage, the corner radius here is fixed by whichever call came
		// first, because the scroll-view preset is cached.
		ImageLoader.getInstance().displayImage(group_avatar_url, channel_icon, initScrollViewChannelImageOptions(cacheMemory, i_round), animateFirstListener);
	}
	
	public static void loadChannelIconSpapeImage(ImageView channel_icon, String group_avatar_url, boolean cacheMemory, int round_size, ImageLoadingListener imgeLoadingListener) {
		// Same fresh per-call preset as the overload above, but with the caller's listener instead
		// of the fade listener.
		ImageLoader.getInstance().displayImage(group_avatar_url, channel_icon, initChannelImageOptions(cacheMemory, round_size), imgeLoadingListener);
	}
	
	/**
	 * 详情资料 加载 用户头像
	 * @param avatar
	 * @param url
	 * @param cacheMemory
	 * @param listener
	 */
	public static void loadSpaceUserAvatarRoundImage(ImageView avatar, String url, boolean cacheMemory, ImageLoadingListener listener) {
		// Uses the 500 px round preset with the registration placeholder; the next method differs
		// only in using default_head.
		ImageLoader.getInstance().displayImage(url, avatar, initUserRoundImageOptions(cacheMemory), listener);
	}
	
	public static void loadSpaceUserAvatarDefaultRoundImage(ImageView avatar, String url, boolean cacheMemory, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, avatar, initUserRoundImageDefaultOptions(cacheMemory), listener);
	}

	/**
	 * 图片首次显示时淡入动画
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static, so every instance shares one list of URIs already shown. It is wrapped with
		 * Collections.synchronizedList, so each add and contains locks the list across loader
		 * callback threads. Nothing removes entries, so a URI fades in only the first time it
		 * completes.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and its URI is not recorded, so a later successful
			// load of that URI still fades in.
			if (loadedImage != null) {
				// The cast requires the view to be an ImageView; every caller in this class passes
				// one.
				ImageView imageView = (ImageView) view;
				// Example: the first completion of URI A finds it absent, fades the view in over
				// 500 ms and records A. A later completion of A finds it and shows the bitmap
				// without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Forwards each of the four library callbacks to an Ex hook that also receives the weak
	 * context reference and the application. Every hook is empty by default, so a subclass
	 * overrides only the ones it needs.
	 */
	public static class ImageLoadingListenerAdapter implements ImageLoadingListener{
		
		/**
		 * Weak, so a pending load does not by itself keep the context alive. Hooks must check
		 * ref.get() for null before using it.
		 */
		private WeakReference<Context> ref;
		
		private Application application;
		
		public ImageLoadingListenerAdapter(Context context){
			this.ref = new WeakReference<Context>(context);
			// The cast throws ClassCastException if getApplicationContext does not return an
			// Application instance.
			application = (Application) context.getApplicationContext();
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			onLoadingStartedEx(imageUri, view, ref, application);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			onLoadingFailedEx(imageUri, view, failReason, ref, application);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			onLoadingCompleteEx(imageUri, view, loadedImage, ref, application);
			
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			onLoadingCancelledEx(imageUri, view, ref, application);
		}
		
		public void onLoadingStartedEx(String imageUri, View view,WeakReference<Context> ref,Application application){}

		public void onLoadingFailedEx(String imageUri, View view,FailReason failReason,WeakReference<Context> ref,Application application){}

		public void onLoadingCompleteEx(String imageUri, View view,Bitmap loadedImage,WeakReference<Context> ref,Application application){}
		
		public void onLoadingCancelledEx(String imageUri, View view,WeakReference<Context> ref,Application application){}
	}
	/**
	 * 将本地文件路径转换为可显示的uri
	 *
	 * @param uri 图片的路径
	 */
	public static final String getLocalFileUri(String uri) {
		File file = new File(uri);
		return Uri.decode(Uri.fromFile(file).toString());
	}
}
