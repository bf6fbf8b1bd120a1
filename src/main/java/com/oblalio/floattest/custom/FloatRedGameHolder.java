/*
 * Binds one game entry into a list-item view: name, category and size, a rank badge, a description
 * or test date, a download or reservation button, a gift badge and a rounded icon. The constructor
 * looks up the views, attaches the download-button click handler and builds the icon display
 * options. setData must first run with non-null data, because the click handler and
 * dealWithDownloadBtn both read gameBean. gameInfoMap and msgUuid are handed on unchanged to
 * GameDownloadHelper, so set them before the calls that use them. updateProgress is driven from
 * outside to reflect download progress.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;

import java.util.Map;

public class FloatRedGameHolder {

	// data
	protected RedGameBean gameBean;

	// root views
	protected View itemLayout;
	protected View line;
	protected View topLine;

	// item views
	private ImageView headImageV;
	private TextView nameTextV;
	private TextView infoTextV;
	private TextView descTextV;
	private View giftStatu;
	private ViewGroup downloadLayout;
	private View operateBtn;
	private ProgressBar progressBar;
	private View nullView;
	private View rankingArea;
	private TextView reservationBtn;
	private TextView rankingMark;
	
	/**
	 * Stays null until setGameInfoMap is called, and is passed as-is to
	 * GameDownloadHelper.showDownloadBtn.
	 */
	private Map<String,Object> gameInfoMap;

	// head image params
	private int roundSize = 57;

	// image loader
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	/**
	 * Passed as both the width and the height to ImageUtils.getSuitableImgUrl when the icon URL is
	 * built.
	 */
	private int pictureSize = 0;
	private Context context;


	public void setGameInfoMap(Map<String, Object> gameInfoMap) {
		this.gameInfoMap = gameInfoMap;
	}

	// download
	private GameDownloadManager downloadManager;
	
	// msg uuid
	private String msgUuid = AppDefine.NA;
	
	// statistics
	private String page;
	
	// 构造器
	public FloatRedGameHolder(Context context , View convertView , GameDownloadManager downloadManager, String page) {
		this.context = context;
		this.downloadManager = downloadManager;
		this.page = page;
		
		// Order matters: addListeners needs operateBtn from findViews, and setData needs
		// optionsHead from initConfigs.
		findViews(convertView);
		addListeners();
		initConfigs();
	}

	private void findViews(View view) {
		itemLayout = view.findViewById(R.id.red_item_game_layout);
		headImageV = (ImageView) view.findViewById(R.id.red_item_game_head_imageV);
		nameTextV = (TextView) view.findViewById(R.id.red_item_game_name_textV);
		infoTextV = (TextView) view.findViewById(R.id.red_item_game_info_textV);
		descTextV = (TextView) view.findViewById(R.id.red_item_game_desc_textV);
		topLine = view.findViewById(R.id.red_top_line_view);
		line = view.findViewById(R.id.red_item_game_line_view);
		downloadLayout = (ViewGroup) view.findViewById(R.id.red_item_game_download_btn);
		operateBtn = view.findViewById(R.id.pbgg_v_wrap);
		progressBar = (ProgressBar) view.findViewById(R.id.pbgg_pb_progress);
		giftStatu = view.findViewById(R.id.red_item_game_head_gift_icon);
		
		reservationBtn = (TextView) view.findViewById(R.id.red_item_game_reservation_btn);
		rankingMark = (TextView) view.findViewById(R.id.red_item_game_ranking_mark);
		rankingArea = view.findViewById(R.id.red_show_ranking_area);
		nullView = view.findViewById(R.id.red_left_null_view);
	}

	private void addListeners() {
		// Looks up the current download state by game id at click time rather than reusing the
		// state given to dealWithDownloadBtn, so the click acts on the latest progress.
		operateBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadBtnInfo downBtnInfo = new GameDownloadBtnInfo();
				downBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
				downBtnInfo.downloadManager = downloadManager;
				downBtnInfo.packageName = gameBean.getLocalApkName();
				downBtnInfo.gameId = gameBean.getId();
				downBtnInfo.url = gameBean.getApkUrl();
				downBtnInfo.setLayout(downloadLayout);
				
				GameDownloadHelper.clickDownloadBtn(context, headImageV, downBtnInfo, page, 
						String.valueOf(gameBean.getType()), msgUuid);
			}
		});
	}

	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();

		// Uses the default channel icon while loading, for an empty URL and on failure; RGB_565
		// stores 2 bytes per pixel instead of 4, and the corner radius comes from roundSize.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon)
				.showImageOnFail(R.drawable.default_channel_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize)))
				.build();
	}

	

	public void setData(RedGameBean data) {
		// With null data the previous gameBean is kept and only the name, gift badge and download
		// layout are reset; the other views keep their old content.
		if (data == null) {
			giftStatu.setVisibility(View.GONE);
			nameTextV.setText("");
			downloadLayout.setVisibility(View.GONE);
			return;
		}
		gameBean = data;
		
		// 游戏名
		nameTextV.setText(Html.fromHtml(data.getName()));

		// 游戏信息
		infoTextV.setText(data.getCategory() + "  " + data.getApkSize());

		// Starts each bind hidden and disabled so the previous bind's state does not carry over;
		// only reservation type 1 enables it again.
		reservationBtn.setVisibility(View.GONE);
		reservationBtn.setEnabled(false);
		// Ranks 1 to 3 get medal backgrounds with no text; any other positive rank, e.g. 7, gets a
		// generic background and the italic text "7.". Rank 0 or below hides the area and makes
		// nullView INVISIBLE, so it still takes up its space.
		if(data.getGameRankNum() > 0){
			rankingArea.setVisibility(View.VISIBLE);
			rankingMark.setVisibility(View.VISIBLE);
			nullView.setVisibility(View.GONE);
			rankingMark.setText("");
			switch (data.getGameRankNum()) {
			case 1:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_one);
				break;
				
			case 2:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_two);
				break;
				
			case 3:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_three);
				break;

			default:
				rankingMark.setBackgroundResource(R.drawable.group_notify_center_read_bg);
				String str = "<i>"+ data.getGameRankNum() +".</i>";
				rankingMark.setText(Html.fromHtml(str));
				break;
			}
		}else{
			rankingArea.setVisibility(View.GONE);
			rankingMark.setVisibility(View.GONE);
			nullView.setVisibility(View.INVISIBLE);
		}
		
		// Type 1 shows the description as HTML and type 2 the test date as plain text; any other
		// type leaves the text from the previous bind.
		switch (data.getShowViewType()) {
		case 1:
			descTextV.setText(Html.fromHtml(data.getDescription()));
			break;
			
		case 2:
			descTextV.setText(data.getTestDate());
			break;

		default:
			break;
		}

		
		//处理下载按钮
		dealWithDownloadBtn(null);
		
		// 处理预约
		if(data.getReservationType() == 3 //如果有下载地址则需要显示下载按钮，如果没有则需要显示预约按钮
				&& !TextUtils.isEmpty(data.getApkUrl())) {
			// dealWithDownloadBtn(null) has already drawn the button with no known download state;
			// this block then sets its visibility. Only type 3 with a non-empty APK URL keeps the
			// download layout.
			downloadLayout.setVisibility(View.VISIBLE);
		} else {//其他情况都显示预约按钮,之后根据预约类型做不同显示类型
			// Type 1 gets an active green button that opens a Reservation handler; type 2 stays
			// disabled from the reset above and turns gray; any other type, including 3 without a
			// URL, hides both buttons.
			reservationBtn.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			if(data.getReservationType() == 1) {// 没有预约
				reservationBtn.setText(R.string.game_reservation_txt);
				reservationBtn.setEnabled(true);
				reservationBtn.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
				reservationBtn.setTextColor(context.getResources().getColor(R.color.white));
				reservationBtn.setOnClickListener(new Reservation(data.getName(),data.getReservationUrl(),data.getLocalApkName()));
			} else if(data.getReservationType() == 2) {// 已预约
				reservationBtn.setText(R.string.game_already_reservation_txt);
				reservationBtn.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
				reservationBtn.setTextColor(context.getResources().getColor(R.color.color_555555));
			} else {
				downloadLayout.setVisibility(View.GONE);
				reservationBtn.setVisibility(View.GONE);
			}
		}

		// show gift badge image
		if (data.getGiftStatus() == 0) {
			giftStatu.setVisibility(View.GONE);
		} else {
			giftStatu.setVisibility(View.VISIBLE);
		}
		

		// head image
		String iconUrl = data.getIconUrl();
		// The resized URL is what gets compared with the view tag below, so both must use the same
		// form.
		iconUrl = ImageUtils.getSuitableImgUrl(iconUrl, pictureSize, pictureSize, 4);
		String img_tag = (String) headImageV.getTag();
		// An empty URL shows the placeholder; skips the load when the URL equals the URL held in the view's tag.
		if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals(img_tag)) {
			imageLoader.displayImage(iconUrl, headImageV, optionsHead, null);
		}

		
	}

	/**
	 * Accepts null when no download record is known. Builds the button info from gameBean, so it
	 * must not run before setData has stored data.
	 */
	public void dealWithDownloadBtn(GameDownloadInfo gameDownloadInfo) {
		GameDownloadBtnInfo downBtnInfo = new GameDownloadBtnInfo();
		downBtnInfo.downloadInfo = gameDownloadInfo;
		downBtnInfo.downloadManager = downloadManager;
		downBtnInfo.packageName = gameBean.getLocalApkName();
		downBtnInfo.url = gameBean.getApkUrl();
		downBtnInfo.gameId = gameBean.getId();
		downBtnInfo.setLayout(downloadLayout);
		GameDownloadHelper.showDownloadBtn(context, downBtnInfo,gameInfoMap);
	}
	
	/**
	 * The maximum is the total size, so updateProgress(2000, 500) shows a quarter-filled bar; the
	 * bar is made visible on every call.
	 */
	public void updateProgress(int mCurrentSize, int mCurrentProgress) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(mCurrentSize);
		progressBar.setProgress(mCurrentProgress);
	}
	
	/**
	 * The height is taken as pixels: heights above 3 get the lighter 0xffeaeaea color and heights
	 * of 3 or less the darker 0xffc9c9c9. With no layout params, nothing changes.
	 */
	public void setLineViewHeight(int dp_1) {
		ViewGroup.LayoutParams params = line.getLayoutParams();
		if (params != null) {
			params.height = dp_1;
			line.requestLayout();
			if (dp_1 > 3) {
				line.setBackgroundColor(0xffeaeaea);
			} else {
				line.setBackgroundColor(0xffc9c9c9);
			}
		}
	}
	
	protected void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}
	
	public RedGameBean getGameBean() {
		return gameBean;
	}

	
	/**
	 * Captures the name (passed through StringUtil.replaceSearchFont), URL and package name at
	 * bind time. A click records statistics action 1933 with the holder's page and the package
	 * name.
	 */
	class Reservation implements View.OnClickListener{

		private String url,name,packageName;
		
		public Reservation(String name,String url,String packageName) {
			super();
			this.url = url;
			this.name = StringUtil.replaceSearchFont(name);
			this.packageName = packageName;
		}

		@Override
		public void onClick(View v) {
			GameImgBean gb = new GameImgBean();
			gb.setTitle(name);
			gb.setType(3);
			gb.setGotoUrl(url);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1933, AppDefine.NA, page, packageName, AppDefine.NA);
		}
		
	}
	
}
