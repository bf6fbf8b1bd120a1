/*
 * Shows a channel message's mixed-content body as a list whose rows are text, images, gifs, game
 * cards or link cards. showView stores the message's image urls, sizes and ratios, looks up a game
 * bean for each game id and parses the inner-link JSON, then installs an ArticleAdapter. The
 * adapter splits the message text on the delimiter and turns each piece into a row type. Each
 * non-text row finds its data by counting earlier rows of the same kind, so the nth image or gif
 * row reads the nth entry of images, whs and distrs, and the nth game or link row reads the nth
 * bean. Row holders are kept in each row view's tag and rebound when the row is recycled.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.GifWorker;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.InnerLinkBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.view.FullHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class NewArticleView extends FullHeightListView {

	/**
	 * Delimiter between pieces of the message text; a piece equal to one of the middle symbols
	 * marks where an image, gif, game or link row goes, and any other non-blank piece becomes a
	 * text row.
	 */
	public static String SYMBOL_START_END = "=#=#=";
	public static String IMAGE_SYMBOL_MIDDLE = "####";//图片符号
	/**
	 * The adapter writes this in place of an image piece whose ordinal is listed in the gif
	 * positions, which turns that row into a gif row.
	 */
	private static String GIF_SYMBOL_MIDDLE = "#####";//动图
	public static String GAME_SYMBOL_MIDDLE = "@@@@";//游戏符号
	public static String LINK_SYMBOL_MIDDLE = "&&&&";//外链
	/**
	 * Full marker as it appears in the text: delimiter, symbol, delimiter.
	 */
	public static String IMAGE_SYMBOL_PATTERN = SYMBOL_START_END
			+ IMAGE_SYMBOL_MIDDLE + SYMBOL_START_END;
	public static String GAME_SYMBOL_PATTERN = SYMBOL_START_END
			+ GAME_SYMBOL_MIDDLE + SYMBOL_START_END;
	public static String LINK_SYMBOL_PATTERN = SYMBOL_START_END
			+ LINK_SYMBOL_MIDDLE + SYMBOL_START_END;
	private Context context;
	private ArticleAdapter adapter;
	private ChannelMessageDetail messageDetail;
	private Activity activity;
	/**
	 * Per-image display ratios, read by image ordinal; an empty or missing entry counts as 1.78.
	 */
	private String[] distrs;
	/**
	 * Per-image size strings of the form width&height, read by image ordinal.
	 */
	private String[] whs;
	private String[] images;
	/**
	 * One entry per game id, in id order; an entry may be null when the local game database has no
	 * row for that id.
	 */
	private List<RedGameBean> gameBeans;
	private List<InnerLinkBean> innerLinkBeans;
	/**
	 * Raw gif-position string from the message, passed unchanged to the picture viewer.
	 */
	private String gifPositions;
	private String pageId;
	private String channelId;
	/**
	 * Activity class name plus its toString, passed with every bitmap stored in
	 * WemeApplication.bmpCacheList.
	 */
	private String className;
	private GifWorker gifWorker;
	private GameDownloadManager downloadManager;
	/**
	 * Caller-supplied map from game id to the holder showing it; filled in getView and may be
	 * null.
	 */
	private Map<String,RedGameHolder> map;
	/**
	 * Static, so all instances share one options object; each init rebuilds it with the same
	 * settings.
	 */
	private static DisplayImageOptions imageOptions;	
	/**
	 * Cropped url for each image, in the same order as images; handed to the picture viewer.
	 */
	private ArrayList<String> cacheImageUrls;

	public NewArticleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewArticleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public NewArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// The transparent selector hides the row press highlight; RGB_565 halves bitmap memory
		// compared with ARGB_8888 at the cost of alpha.
		setSelector(R.color.transparent);
		gifWorker = new GifWorker(context);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.uil_failure)
		.showImageForEmptyUri(R.color.uil_failure)
		.showImageOnFail(R.color.uil_failure).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Passes no download manager and no holder map, so game rows get a null manager and are not
	 * recorded anywhere.
	 */
	public void showView(ChannelMessageDetail message, String pageId,
			Activity activity, boolean isShowTopicTitle) {
		showView(message, pageId, activity, isShowTopicTitle, null, null);
	}

	/**
	 * Keeps every argument in fields that the holders and adapter read later. When the message
	 * text is empty the view is hidden and adapter stays null, so updateStatus then does nothing.
	 */
	public void showView(ChannelMessageDetail message, String pageId,
			Activity activity, boolean isShowTopicTitle,
			GameDownloadManager downloadManager, Map<String, RedGameHolder> map) {
		this.pageId = pageId;
		messageDetail = message;
		this.activity = activity;
		className = activity.getClass().getName()+activity.toString();
		this.downloadManager = downloadManager;
		this.map = map;
		gifPositions = message.getGifPositions();
		channelId = message.getChannelId();
		if (TextUtils.isEmpty(message.getMessageText())) {// 如果混排字段为空，隐藏并不再处理
			setVisibility(GONE);
		} else {
			// The header is added before setAdapter; older ListView versions reject addHeaderView
			// once an adapter is set.
			if (isShowTopicTitle) {
				TextView titleView = (TextView) LayoutInflater.from(getContext())
						.inflate(R.layout.topic_title_textview, this, false);
				titleView.setText(message.getTitle());
				addHeaderView(titleView);
			}
			distrs = message.getImgRatios();
			whs = message.getImgWHs();
			images = message.getImgUrls();
			String[] gameids = message.getGameIds();
			if(gameids != null && gameids.length > 0){
				gameBeans = new ArrayList<RedGameBean>();				
				// A null result is still added, so the list index keeps matching the ordinal of
				// the game marker in the text.
				for(String gameId : gameids){
					RedGameBean gameBean = GameInfoDbUtil.queryGameInfo(context, gameId);
					gameBeans.add(gameBean);					
				}
			}
			// innerLinks is a JSON array of objects, one per link marker in order. If parsing
			// fails partway, the beans read before the failure are kept, and link rows beyond them
			// show an empty title.
			if (!TextUtils.isEmpty(message.getInnerLinks())) {
				try {
					JSONArray jsonArray = new JSONArray(message.getInnerLinks());
					if(jsonArray != null && jsonArray.length() > 0){
						innerLinkBeans = new ArrayList<InnerLinkBean>();
						for(int i = 0; i < jsonArray.length(); i++){
							InnerLinkBean innerLinkBean = new InnerLinkBean(jsonArray.getJSONObject(i));
							innerLinkBeans.add(innerLinkBean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter = new ArticleAdapter(activity, message);
			setAdapter(adapter);
			setVisibility(VISIBLE);
			
			// Each image index is also used to read whs and distrs; a missing entry falls back to
			// an empty size and ratio 1.78. The cropped urls follow the same rule as the rows and go to
			// the picture viewer as its cached list.
			if(images != null && images.length > 0 && whs != null && distrs != null){
				// Starts loading a share-sized crop of the first image ahead of time, cropped
				// along the side chosen from its ratio.
				initShareBitmap(images[0], getShareBitmapWay(0));
				cacheImageUrls = new ArrayList<String>();
				for (int i = 0; i < images.length; i ++) {
					String wh = i < whs.length ? whs[i] : "";
					String distr = i < distrs.length ? distrs[i] : "";
					ArrayList<Integer> whValues = ImageUtils.getSuitableImgInfo(wh, Double.valueOf(TextUtils.isEmpty(distr) ? "1.78" : distr));
			        // 根据以上信息进行裁剪
					String url = ImageUtils.getSuitableImgUrl(images[i], whValues.get(0), whValues.get(1), whValues.get(2));
					cacheImageUrls.add(url);
				}
			}
		}
	}
	
	/**
	 * 得到一个适合分享的图片url
	 */
	public String getShareIconUrl(String imgurl, String distr) {
		// Returns a square share-icon crop of imgurl. A wide or square image (ratio at least 1.0,
		// with an empty ratio read as 1.78) uses crop type 0, and a tall one such as 0.75 uses 1.
		// An empty url yields an empty string, and a non-numeric ratio makes parseDouble throw.
		if (TextUtils.isEmpty(imgurl)) {
			return "";
		}
		double distrRatio = TextUtils.isEmpty(distr) ? 1.78 : Double.parseDouble(distr);
		int cropType = distrRatio >= 1.0 ? 0 : 1;
        // 根据以上信息进行裁剪
		return ImageUtils.getSuitableImgUrl(imgurl, ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH, cropType);
	}
	
	private void initShareBitmap(String imgurl, int wayType) {
        String url = ImageUtils.getSuitableImgUrl(imgurl, ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH, wayType);
		// With a null listener the result is only kept in the loader's memory and disk caches,
		// which imageOptions enables.
		ImageLoader.getInstance().loadImage(url, imageOptions, null);
	}
	/**
	 * 根据宽图和长图来设置按照哪个宽度或者是高度来裁剪
	 * 
	 * @param index
	 */
	private int getShareBitmapWay(int index) {
		// An out-of-range index returns 0, the same as a wide image.
		if (distrs != null && distrs.length > index) {
			double distrRatio = Double.valueOf(TextUtils.isEmpty(distrs[index]) ? "1.78" : distrs[index]);
			return distrRatio >= 1.0 ? 0 : 1;
		}
		return 0;
	}
	
	public void updateStatus() {
		// Rebinds every visible row through getView.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Contract for one row kind: buildView inflates the row and keeps its children, showContent
	 * binds data for a position, and resizeContent sets the content size in pixels. getView calls
	 * buildView once per new row, except for game rows, whose view the adapter inflates itself.
	 */
	interface ArticleHolder {
		public void showContent(Object object, int postion);

		View buildView(ViewGroup parent, LayoutInflater inflater);

		void resizeContent(int width, int height);
	}

	private class TextViewHolder implements ArticleHolder {
		private TextView desc;

		@Override
		public void showContent(Object object, int position) {
			String msg = (String) object;
			// Emoji codes in the text are rendered by MsgUtils, keyed by the message's main uuid.
			MsgUtils.showEmojiTxt(activity, desc, msg, messageDetail.getMainUuid());
		}

		@Override
		public View buildView(ViewGroup parent, LayoutInflater inflater) {
			View convertView = inflater.inflate(
					R.layout.topic_textview_new, parent, false);
			// The layout's root is the TextView itself, hence the direct cast.
			desc = (TextView) convertView;
			return convertView;
		}

		@Override
		public void resizeContent(int width, int height) {

		}
	}

	private class ImageViewHolder implements ArticleHolder {
		private ImageView imageView;

		@Override
		public void showContent(Object object, final int position) {
			String url = (String) object;
			// The url is stored as the tag. A later call with the same url does nothing; a recycled
			// view with a different url loads that url.
			if (imageView.getTag() == null || !imageView.getTag().equals(url)) {// 只加载一次
				imageView.setTag(url);
				// http links load directly; anything else is treated as a local path and turned
				// into a file uri for the loader.
				if (HttpUtil.isHttpLink(url)) {
					// The application-wide bitmap cache is checked first, and a hit skips the
					// loader entirely.
					final Bitmap bmp = WemeApplication.bmpCacheList.get(url);
					if (bmp != null) {
						imageView.setImageBitmap(bmp);
						Logg.i("position: " + position + "  imageView: "
								+ imageView.toString() + "  bmp != null  "
								+ " bmp md5: " + bmp.toString());
					} else {
						Logg.i("position: " + position + "  imageView: "
								+ imageView.toString() + "  bmp == null  ");
						ImageLoader.getInstance().displayImage(url, imageView,
								imageOptions,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										// Stores the loaded bitmap under the loader's uri together
										// with className.
										WemeApplication.bmpCacheList.set(
												imageUri, loadedImage,
												className);
									}
								});
					}
				} else {
					final Bitmap bmp = WemeApplication.bmpCacheList.get(url);
					if (bmp != null) {
						imageView.setImageBitmap(bmp);
					} else {
						ImageLoader.getInstance().displayImage(
								ImageLoaderUtil.getLocalFileUri(url),
								imageView, imageOptions,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										WemeApplication.bmpCacheList.set(
												imageUri, loadedImage,
												className);
									}
								});
					}
				}
			}
		}

		@Override
		public View buildView(ViewGroup parent, LayoutInflater inflater) {
			View convertView = inflater.inflate(
					R.layout.topic_imageview, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.article_picture);
			return convertView;
		}

		@Override
		public void resizeContent(int width, int height) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = width;
			params.height = height;
		}
	}

	/**
	 * 显示动态图类型
	 * 
	 */
	private class GifHolder implements ArticleHolder {

		private View layout;
		private GifImageView gifView;
		private String tag;

		@Override
		public void showContent(Object object, int postion) {
			String url = (String) object;
			// GifWorker loads the gif into gifView; the url is the raw image url, not a cropped
			// one.
			gifWorker.loadGif(url, gifView);
		}

		@Override
		public View buildView(ViewGroup parent, LayoutInflater inflater) {
			layout = inflater.inflate(R.layout.topic_gifview, parent, false);
			gifView = (GifImageView) layout.findViewById(R.id.article_gifView);
			return layout;
		}

		@Override
		public void resizeContent(int width, int height) {
			// The whole layout is resized, not just the gif view, and setLayoutParams requests a
			// new layout.
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.width = width;
			params.height = height;
			layout.setLayoutParams(params);
		}
	}

	private class GameHolder extends RedGameHolder implements ArticleHolder {

		/**
		 * The adapter inflates red_item_game itself and passes it here. After the superclass
		 * constructor runs, the row is restyled for this list with a visible top line, no bottom
		 * line and a bordered selector background.
		 */
		public GameHolder(Context context, View convertView, GameDownloadManager downloadManager, String pageId) {
			super(context, convertView, downloadManager, pageId);
			topLine.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			itemLayout.setBackgroundResource(R.drawable.shape_rectangle_line_selector);
		}

		@Override
		public void showContent(Object object, int postion) {
		}

		@Override
		public View buildView(ViewGroup parent, LayoutInflater inflater) {
			return inflater.inflate(R.layout.red_item_game, parent, false);
		}
		
		@Override
		public void resizeContent(int width, int height) {
			
		}
		
		@Override
		public void setData(RedGameBean redGameBean) {
			super.setData(redGameBean);
			setMsgUuid(messageDetail.getMainUuid());
			itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (gameBean != null) {
						MessageActivityEntry.enterGameDetailActivity(NewArticleView.this.activity, gameBean.getId(), false);
						StatisticsUtil.statisticsDataHelper(NewArticleView.this.context, AppDefine.NA, StatisticsConstant.ACTION_1940, 
								AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					}
				}
			});
		}
	}

	private class LinkHolder implements ArticleHolder {
		private InnerLinkBean innerLinkBean;
		private View layout;
		private TextView titleTextV;

		@Override
		public void showContent(Object object, int postion) {
			// The bean is kept so that the click listener set in buildView uses the current row's
			// link after recycling.
			innerLinkBean = (InnerLinkBean) object;
			titleTextV.setText(innerLinkBean == null ? "" : innerLinkBean.getTitle());
		}

		@Override
		public View buildView(ViewGroup parent, LayoutInflater inflater) {
			layout = inflater.inflate(R.layout.topic_link_item, parent, false);
			titleTextV = (TextView) layout.findViewById(R.id.topic_link_item_title_textV);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null bean, as for a link marker with no parsed entry, makes the click do
					// nothing.
					if (innerLinkBean == null) return;
					GameImgBean gameImgBean = new GameImgBean();
					gameImgBean.setType(innerLinkBean.getType());
					gameImgBean.setTitle(innerLinkBean.getTitle());
					gameImgBean.setGotoUrl(StringUtil.restoreAllSpecialChar(innerLinkBean.getGotoUrl()));
					GameEnterActivity.logicEnterActivity(activity, "", gameImgBean, false);
					
				}
			});
			return layout;
		}

		@Override
		public void resizeContent(int width, int height) {
		}
	}

	/**
	 * Turns the message text into row items and binds each item to a holder chosen by its type.
	 */
	class ArticleAdapter extends BaseAdapter {

		/**
		 * Type values must stay within 0..4 to match getViewTypeCount, because ListView uses them
		 * to index its recycling pools.
		 */
		private static final int TYPE_IMAGE = 0;
		private static final int TYPE_DESC = 1;
		private static final int TYPE_GAME = 2;
		private static final int TYPE_LINK = 3;
		private static final int TYPE_GIF = 4;

		private LayoutInflater inflater;
		private String[] items;
		private Context context;
		
		public ArticleAdapter(Context context, ChannelMessageDetail message) {
			inflater = LayoutInflater.from(context);
			// The extended text, when present, takes precedence over the plain text.
			String desc = message.getMessageText();
			if (!TextUtils.isEmpty(message.getMessageTextExt())) {
				desc = message.getMessageTextExt();
			}
			if (!TextUtils.isEmpty(desc)) {
				// String.split drops trailing empty pieces and the loop drops empty and blank
				// ones, so adjacent markers or markers at the ends add no text rows. For example,
				// Hi, delimiter, ####, delimiter, text, delimiter, ####, delimiter gives the items
				// Hi, ####, text, ####.
				String[] tmpItms = desc.split(SYMBOL_START_END);

				ArrayList<String> tmpList = new ArrayList<String>();
				for (int j = 0, len = tmpItms.length; j < len; j++) {
					if (!TextUtils.isEmpty(tmpItms[j])
							&& !TextUtils.isEmpty(tmpItms[j].trim())) {
						tmpList.add(tmpItms[j]);
					}
				}
				String gifPositons = message.getGifPositions();
				if (!TextUtils.isEmpty(gifPositons)) {
					// Splits on runs of non-digits, so commas or spaces both work as separators;
					// index counts only image pieces, in text order. With gif positions "1", the
					// second #### in the example above becomes #####, giving the rows text, image,
					// text, gif.
					List<String> gifIndexes = Arrays.asList(gifPositons.split("\\D+"));
					int index = 0;
					for (int i = 0; i < tmpList.size(); i++) {
						if (IMAGE_SYMBOL_MIDDLE.equals(tmpList.get(i))) {
							if (gifIndexes.contains(String.valueOf(index))) {
								tmpList.set(i, GIF_SYMBOL_MIDDLE);
							}
							index++;
						}
					}
				}
				// items stays null if desc is empty; showView only builds the adapter for a
				// non-empty message text.
				items = new String[tmpList.size()];
				tmpList.toArray(items);
			}
			this.context = context;
		}

		public int getCount() {
			return items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Five kinds: image, text, game, link and gif.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			String item = getItem(position);
			// Image is tested before gif; any piece that matches no symbol is text.
			return IMAGE_SYMBOL_MIDDLE.equals(item) ? TYPE_IMAGE
					: GIF_SYMBOL_MIDDLE.equals(item) ? TYPE_GIF
							: GAME_SYMBOL_MIDDLE.equals(item) ? TYPE_GAME
									: LINK_SYMBOL_MIDDLE.equals(item) ? TYPE_LINK : TYPE_DESC;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleHolder holder = null;
			Logg.i("position:>>>>>>> " + position);
			int type = getItemViewType(position);
			// A new row builds its holder by type and keeps it in the view's tag. ListView only
			// hands back a recycled row of the same view type, so the holder read from the tag has
			// the matching class.
			if (convertView == null) {
				switch (type) {
				case TYPE_IMAGE:
					holder = new ImageViewHolder();
					convertView = holder.buildView(parent, inflater);
					break;
				case TYPE_DESC:
					holder = new TextViewHolder();
					convertView = holder.buildView(parent, inflater);
					break;
				case TYPE_GAME:
					convertView = inflater.inflate(R.layout.red_item_game, parent, false);
					holder = new GameHolder(context, convertView, downloadManager, GameDownloadHelper.DOWNLOAD_PAGE_REPLYDETAIL_MAIN_TOPIC);
					break;
				case TYPE_LINK:
					holder = new LinkHolder();
					convertView = holder.buildView(parent, inflater);
					break;
				case TYPE_GIF:
					holder = new GifHolder();
					convertView = holder.buildView(parent, inflater);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ArticleHolder) convertView.getTag();
			}

			String content = getItem(position);
			if (type == TYPE_IMAGE) {
				// getSuitableImgInfo returns width, height and crop type for the row; the view is
				// sized first, then the url is cropped to the same values.
				double distrRatio = getRatioByPosition(position);
		        // 获取合适的裁剪方式和宽高
				ArrayList<Integer> whValues = ImageUtils.getSuitableImgInfo(getWHByPosition(position), distrRatio);
		        int width = whValues.get(0);
		        int height = whValues.get(1);
		        int cropType = whValues.get(2);
				holder.resizeContent(width, height);
		        // 根据以上信息进行裁剪
				String url = ImageUtils.getSuitableImgUrl(getImageUrlsByPosition(position), width, height, cropType);
				// The listener is replaced on every bind so it captures the current position. It
				// opens the picture viewer on the full images list at this row's picture ordinal,
				// with the cropped urls as cache. From the topic detail page it uses the reply
				// big-picture page and records a click with the channel id; elsewhere it uses the
				// big-picture preview page.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String page = null;// 来源于回复列表才需要是另一个统计
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							page = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
							StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
						} else {
							page = StatisticsConstant.BIG_PIC_PREVIEW_1700;
						}
						ArrayList<String> img = new ArrayList<String>();
						img.addAll(Arrays.asList(images));
						EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
								UserInfoBean.getUserId(context),
								img, 
								new ArrayList<String>(), 
								EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, 
								true, getPictureIndexByPosition(position), 
								page);
						scanPicsParamsBean.setCachedImageUrls(cacheImageUrls);
						scanPicsParamsBean.setGifPositions(gifPositions);
						MessageActivityEntry.enterScanPics(activity, scanPicsParamsBean, false);
					}
				});
				holder.showContent(url, position);
			} else if (type == TYPE_GAME) {
				RedGameBean gameBean = getGameBeanByPosition(position);
				if(gameBean != null){
					((GameHolder)holder).setData(gameBean);
					if(map != null){
						map.put(gameBean.getId(), (GameHolder)holder);
					}
				} else {
					((GameHolder)holder).setData(null);
					Logg.w("can't find gameBean");
				}
			} else if(type == TYPE_LINK){
			    InnerLinkBean innerLinkBean = getInnerLinkBeanByPosition(position);
				holder.showContent(innerLinkBean, position);
			} else if (type == TYPE_GIF) {
				// wh has the form width&height. A gif wider than REPLY_IMAGE_WIDTH_FOR_MAIN is
				// scaled down keeping its aspect ratio, so with that limit W a 2W by H gif becomes
				// W by H/2. If a number fails to parse, the values parsed so far are still applied
				// and the rest stay 0; an empty wh keeps the layout's own size.
				String wh = getWHByPosition(position);
				if (!TextUtils.isEmpty(wh)) {
					int width = 0, height = 0;
					String[] arry = wh.split("&");
					try {
						width = Integer.valueOf(arry[0]);
						height = Integer.valueOf(arry[1]);
						if (width > ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN) {
							height = (int) (ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN
									* height / (width * 1f));
							width = ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					holder.resizeContent(width, height);
				}
				String url = getImageUrlsByPosition(position);
				// Same viewer launch as image rows; the picture ordinal counts image and gif rows
				// together, which matches the images list.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String page = null;// 来源于回复列表才需要是另一个统计
						if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900
								.equals(pageId)) {
							page = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
							StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
						} else {
							page = StatisticsConstant.BIG_PIC_PREVIEW_1700;
						}
						ArrayList<String> img = new ArrayList<String>();
						img.addAll(Arrays.asList(images));
						EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
								UserInfoBean.getUserId(context),
								img, 
								new ArrayList<String>(), 
								EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, 
								true, getPictureIndexByPosition(position), 
								page);
						scanPicsParamsBean.setCachedImageUrls(cacheImageUrls);
						scanPicsParamsBean.setGifPositions(messageDetail.getGifPositions());
						MessageActivityEntry.enterScanPics(activity, scanPicsParamsBean, false);
					}
				});

				holder.showContent(url, position);
			} else if (type == TYPE_DESC) {
				holder.showContent(content, position);
			}
			return convertView;
		}
		 
		/**
		 * Counts image and gif rows up to and including position, minus one, giving the zero-based
		 * ordinal into images, whs and distrs. For the rows text, image, text, gif, position 3
		 * gives 1. Each call walks from row 0, and getView makes several such calls per image row.
		 */
		private int getPictureIndexByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_IMAGE || getItemViewType(i) == TYPE_GIF) {
					index ++;
				}
			}
			return index;
		}
		 
		/**
		 * Out-of-range ordinals and empty entries both fall back to 1.78.
		 */
		private double getRatioByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_IMAGE || getItemViewType(i) == TYPE_GIF) {
					index ++;
				}
			}
			double distrRatio;
			if (index >= 0 && distrs != null && distrs.length > index) {
				String distr = distrs[index];
				distrRatio = Double.valueOf(TextUtils.isEmpty(distr) ? "1.78" : distrs[index]);
			} else {
				distrRatio = 1.78d; 
			}
			return distrRatio;
		}

		private String getWHByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_IMAGE || getItemViewType(i) == TYPE_GIF) {
					index ++;
				}
			}
			// Returns an empty string when the ordinal has no entry.
			return (index >= 0 && whs != null && whs.length > index) ? whs[index] : "";
		}

		private String getImageUrlsByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_IMAGE || getItemViewType(i) == TYPE_GIF) {
					index ++;
				}
			}
			// Returns null when the ordinal has no url.
			return (index >= 0 && images != null && images.length > index) ? images[index] : null;
		}

		/**
		 * Counts game rows only, to index gameBeans; returns null when the list or the entry is
		 * missing.
		 */
		private RedGameBean getGameBeanByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_GAME) {
					index ++;
				}
			}
			RedGameBean gameBean = null;
			if(index >= 0 && gameBeans != null && gameBeans.size() > index){
				gameBean = gameBeans.get(index);				
			}
			return gameBean;
		}
		
		/**
		 * Counts link rows to index innerLinkBeans; returns null when missing, which LinkHolder
		 * shows as an empty title.
		 */
		private InnerLinkBean getInnerLinkBeanByPosition(int position) {
			int index = -1;
			for (int i = 0; i <= position; i ++) {
				if (getItemViewType(i) == TYPE_LINK) {
					index ++;
				}
			}
			InnerLinkBean linkBean = null;
			if(index >= 0 && innerLinkBeans != null && innerLinkBeans.size() > index){
				linkBean = innerLinkBeans.get(index);				
			}
			return linkBean;
		}
	}
}
