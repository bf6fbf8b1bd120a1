/*
 * Shows the first of a message's image URLs as a thumbnail in a RelativeLayout, with an
 * image-count badge when there are several. A click opens a picture preview of the whole list and
 * records a statistics event chosen by page and message type. showView always stores the page,
 * message and channel context, but it rebuilds the children only when the URL array differs from
 * the last one. Thumbnail size comes from the smaller side given in whs, capped at 68dp. Display
 * options are static and shared by every instance.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FloatShowImageView extends RelativeLayout {

	protected static final String TAG = FloatShowImageView.class.getSimpleName();

	private ImageLoader imageLoader;
	/**
	 * Built by the first instance to run initConfigs, then reused by all later instances.
	 */
	private static DisplayImageOptions imageOptions;
	private static final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private int imgNums = 0;

	private ImageView imageV1;

	private TextView textView;

	private LayoutParams layoutParams;

	private ArrayList<String> imagePathList = new ArrayList<String>();

	private Context context;

	private Context activity;

	private String[] imageUrls;

	private int messageType;

	private String pageId;
	private int dp2;
	/**
	 * The smaller of the parsed width and height; it keeps its previous value when whs is missing,
	 * too short or not numeric.
	 */
	private int minLength = 0;
	/**
	 * Read during each bind; when false, the bind attaches no click listener.
	 */
	private boolean isClicker = true;
	private String channelId;

	private int dp68;

	private FloatFramePageView current;
	public FloatShowImageView(Context context) {
		super(context);
		this.context = context;
		initConfigs();
	}

	public FloatShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initConfigs();
	}

	public FloatShowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initConfigs();
	}

	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		dp2 = c_helper.c_fun.screen_dp_2_px(context, 2.0f);

		dp68 = c_helper.c_fun.screen_dp_2_px(context, 68.0f);

		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
		}
		imageV1 = new ImageView(context);
		// The fixed id is the anchor the count badge aligns to through ALIGN_RIGHT and
		// ALIGN_BOTTOM.
		imageV1.setId(11);
		imageV1.setScaleType(scaleType);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		imageV1.setLayoutParams(layoutParams);
	}

	public void showView(FloatFramePageView current, Context activity, String[] imageUrls, String[] imgRatios, String[] whs, int messageType, String pageId, String channelId) {
		this.current = current;
		this.activity = activity;
		this.messageType = messageType;
		this.pageId = pageId;
		this.channelId = channelId;
		// Equal URLs count as the same content, so rebinding is skipped; the other fields are
		// updated above either way, so a click always opens from the latest page.
		if (Arrays.equals(this.imageUrls, imageUrls)) {
		} else {
			imageV1.setEnabled(true);
			this.imageUrls = imageUrls;
			// Needs at least two entries: whs {"800","600"} gives minLength 600. A parse failure
			// is only logged.
			if (whs != null && whs.length > 1) {
				try {
					int w = Integer.valueOf(whs[0]);
					int h = Integer.valueOf(whs[1]);
					minLength = w <= h ? w : h;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			showView();
		}

	}

	private void showView() {
		// A null or empty array leaves the current children in place. Otherwise the URLs are
		// copied into a new list that the preview later receives as a clone.
		if (imageUrls != null && imageUrls.length > 0) {
			imgNums = imageUrls.length;
			imagePathList = new ArrayList<String>();
			for (String ss : imageUrls) {
				imagePathList.add(ss);
			}
			WeLog.i(TAG, "RESET IMAGEPATHLIST # "+ imagePathList);
			long startTime = System.currentTimeMillis();
			reLoadViews();
			Logg.i("span time: " + (System.currentTimeMillis() - startTime));
		}
	}

	private void reLoadViews() {

		// Clears the children first so a rebind does not stack a second image view or badge.
		removeAllViews();
		showOneImageView();
	}

	private void showOneImageView() {
		initImageView();
		addView(imageV1);
		// 添加图片数量显示
		if (imgNums > 1) {
			if(textView == null){
				textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				textView.setTextColor(context.getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.pic_num_bg_shape);
				textView.setPadding(dp2, 0, getResources().getDimensionPixelSize(R.dimen.dp_3), 0);
				textView.setGravity(Gravity.CENTER);
				Drawable drawable = CommHelper.getDrawable(context , R.drawable.pic_more_icon);
				drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12));
				textView.setCompoundDrawables(drawable, null, null, null);
				textView.setCompoundDrawablePadding(dp2);
			}
			LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_24), getResources().getDimensionPixelSize(R.dimen.dp_14));
			params.addRule(ALIGN_RIGHT, imageV1.getId());
			params.addRule(ALIGN_BOTTOM, imageV1.getId());
			params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_4), getResources().getDimensionPixelSize(R.dimen.dp_4));
			textView.setLayoutParams(params);
			textView.setText(String.valueOf(imgNums));
			addView(textView);
		}
	}

	private void initImageView() {
		String _url = AppDefine.NA;
		
		// With an empty first URL the empty-URI placeholder is shown and the click listener is
		// removed.
		if (!TextUtils.isEmpty(imageUrls[0])) {
			if (HttpUtil.isHttpLink(imageUrls[0])) {
				
				// Requests a square image no larger than 68dp: if minLength is 600 and 68dp is
				// 204px, it asks for 204x204; a minLength of 0 passes 0 for both sides.
				if (minLength > dp68)
					_url = ImageUtils.getSuitableImgUrl(
							imageUrls[0], dp68, dp68, 0);
				else
					_url = ImageUtils.getSuitableImgUrl(
							imageUrls[0], minLength, minLength, 0);
				imageLoader.displayImage(_url, imageV1, imageOptions);
			} else {
				_url = imageUrls[0];
				imageLoader.displayImage("file:///"+_url, imageV1, imageOptions);
			}
			if (isClicker) {
			imageV1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A topic detail page maps to the reply big-picture page and every other
						// page to the normal preview page; the preview starts at index 0.
						String _pageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
						if(StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId))
							_pageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
						WeLog.i(TAG, "CLASS # "+ imageUrls.length);
						EnterScanPicsParamsBean enterBean = new EnterScanPicsParamsBean(UserInfoBean.getUserId(context),
								(ArrayList<String>) imagePathList.clone(), null,
								EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
								true,
								0, _pageId);
						FloatEnterActivity.gotoFloatPicturePreviewPage(current, enterBean);
						WeLog.i(TAG,
								"CLASS after # after " + imageUrls.length);
						clickImageStatistics();
					}
				});
			}
		} else {
			imageLoader.displayImage(imageUrls[0], imageV1, imageOptions);
			imageV1.setOnClickListener(null);
			imageV1.setClickable(false);
		}
	}
	
	/**
	 * The flag takes effect for listeners on the next bind; clickability of the current image
	 * changes at once.
	 */
	public void setImageViewClicker(boolean flag) {
		isClicker = flag;
		imageV1.setClickable(flag);
	}

	/**
	 * Among the first six pages, only the unsolved and solved Q&A pages send an event, and only
	 * when getItemMessageType returns 3 or 4. The group topic list sends its event for messages
	 * that are not Q&A main messages. Any other page sends nothing.
	 */
	private void clickImageStatistics() {
		String actionId = AppDefine.NA;
		if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)
				|| StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)
				|| StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)
				|| StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)
				|| StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)
				|| StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)
				) {
			// only Q&A items on the Q&A pages are counted
			if (getItemMessageType() == 3
					|| getItemMessageType() == 4) {
				if (StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)) {
					actionId = StatisticsConstant.AQUNSOLVED_CLIKER_PICKER_5506;
					StatisticsUtil.statisticsDataHelper(context,
							AppDefine.NA,
							actionId,
							AppDefine.NA,
							AppDefine.NA,
							channelId,
							AppDefine.NA);
				} else if (StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {
					actionId = StatisticsConstant.AQSOLVED_CLIKER_PICKER_5605;
					StatisticsUtil.statisticsDataHelper(context,
							AppDefine.NA,
							actionId,
							AppDefine.NA,
							AppDefine.NA,
							channelId,
							AppDefine.NA);
				}
			}
		} else if (StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400
				.equals(pageId)) {
			if (!MsgUtils.isQAMainMessage(messageType)) {
				actionId = StatisticsConstant.N1323_GROUP_TOPICS_CLICK_PIC_ACTION;
				StatisticsUtil.statisticsDataHelper(context,
						AppDefine.NA,
						actionId,
						AppDefine.NA,
						AppDefine.NA,
						channelId,
						AppDefine.NA);
			}
		}
	}

	/**
	 * Maps messageType 1 to 1, 3 to 3, 2 to 4, and 4, 5 or 8 to 5; any other value, e.g. 7, maps
	 * to 2.
	 */
	public int getItemMessageType() {
		int message_Type = 2;
		if (messageType == 1) {
			message_Type = 1;
		} else if (messageType == 3) {
			message_Type = 3;
		} else if (messageType == 2) {
			message_Type = 4;
		} else if (messageType == 4
				|| messageType == 5
				|| messageType == 8) {
			message_Type = 5;
		}
		return message_Type;
	}
}
