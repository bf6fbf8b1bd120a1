/*
 * Binds one game row from a RedGameBean: name, category and size, a ranking badge, a description
 * or test-date line, a gift icon, a rounded head icon, and either a download control or a
 * reservation button. The constructor finds the views, attaches the download click listener and
 * builds the image options, in that order. setData must store a bean before a click or a
 * dealWithDownloadBtn call, since both read gameBean. Download clicks go to GameDownloadHelper
 * with the page and msgUuid; reservation clicks go to GameEnterActivity through the inner
 * Reservation listener.
 */
package com.oblalio.game.adapter.holder;

import android.app.Activity;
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
import com.oblalio.channel.game.helper.GameEnterActivity;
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

public class RedGameHolder {
	private Context context;
	private TextView nameTextV;
	private TextView infoTextV;
	private TextView descTextV;
	private ImageView headImageV;
	protected ViewGroup downloadLayout;
	protected TextView reservationBtn;
	protected View operateBtn;
	protected View topLine;
	protected View line;
	protected View itemLayout;
	private View giftStatu ;
	protected RedGameBean gameBean;
	private ProgressBar progressBar;
	/**
	 * Corner size that ImageUtils.calculateHeadCornerInPx converts to pixels for the rounded head
	 * icon.
	 */
	private int roundSize = 57;

	private DisplayImageOptions optionsHead;
	private ImageLoader imageLoader;

	/**
	 * Stays 0 and is passed as both width and height when ImageUtils picks the icon URL.
	 */
	private int pictureSize = 0;

	private GameDownloadManager downloadManager;

	private String page;
	/**
	 * Holds AppDefine.NA until setMsgUuid runs; it is sent with every download click.
	 */
	private String msgUuid = AppDefine.NA;

	/**
	 * Passed to GameDownloadHelper.showDownloadBtn; it stays null unless setGameInfoMap runs
	 * before setData.
	 */
	private Map<String, Object> gameInfoMap;
	
	private TextView rankingMark ;
	
	private View rankingArea ;
	
	private View nullView ;
	
	public RedGameHolder(Context context, View convertView,
			GameDownloadManager downloadManager, String page) {
		this.context = context;
		this.downloadManager = downloadManager;
		this.page = page;
		findViews(convertView);
		addListeners();
		initConfigs();
	}
	
	public void setGameInfoMap(Map<String, Object> map){
		this.gameInfoMap = map ;
	}
	

	private void findViews(View convertView) {
		itemLayout = convertView.findViewById(R.id.red_item_game_layout);
		headImageV = (ImageView) convertView.findViewById(R.id.red_item_game_head_imageV);
		nameTextV = (TextView) convertView.findViewById(R.id.red_item_game_name_textV);
		infoTextV = (TextView) convertView.findViewById(R.id.red_item_game_info_textV);
		descTextV = (TextView) convertView.findViewById(R.id.red_item_game_desc_textV);
		topLine = convertView.findViewById(R.id.red_top_line_view);
		line = convertView.findViewById(R.id.red_item_game_line_view);
		downloadLayout = (ViewGroup) convertView.findViewById(R.id.red_item_game_download_btn);
		operateBtn = convertView.findViewById(R.id.pbgg_v_wrap);
		progressBar = (ProgressBar) convertView.findViewById(R.id.pbgg_pb_progress);
		giftStatu = convertView.findViewById(R.id.red_item_game_head_gift_icon);
		reservationBtn = (TextView) convertView.findViewById(R.id.red_item_game_reservation_btn);
		rankingMark = (TextView) convertView.findViewById(R.id.red_item_game_ranking_mark);
		rankingArea = convertView.findViewById(R.id.red_show_ranking_area);
		nullView = convertView.findViewById(R.id.red_left_null_view) ;
		
		
	}

	private void addListeners() {
		// The download state is looked up by game id when the click happens, so it reflects the
		// manager's current entry rather than the state at bind time. It relies on setData having
		// stored a gameBean.
		operateBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadBtnInfo btnInfo = new GameDownloadBtnInfo();
				btnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
				btnInfo.downloadManager = downloadManager;
				btnInfo.packageName = gameBean.getLocalApkName();
				btnInfo.gameId = gameBean.getId();
				btnInfo.url = gameBean.getApkUrl();
				btnInfo.setLayout(downloadLayout);
				
				GameDownloadHelper.clickDownloadBtn(context, headImageV, btnInfo, page,
						String.valueOf(gameBean.getType()), msgUuid);
			}
		});
		
	}

	private void initConfigs(){
		imageLoader = ImageLoader.getInstance(); 
		// Loading, empty-URI and failed states all show default_channel_icon. Images are scaled
		// exactly, cached in memory and on disk, decoded as RGB_565 and drawn with rounded
		// corners.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon)
				.showImageOnFail(R.drawable.default_channel_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize))).build();
	}

	public void setData(RedGameBean gameBean) {
		String pictureUrl;
		String tagPictureUrl;

		// A null bean blanks the name and hides the gift icon and download area. It then returns
		// without replacing the stored gameBean.
		if (gameBean == null) {
			giftStatu.setVisibility(View.GONE);
			nameTextV.setText("");
			downloadLayout.setVisibility(View.GONE);
			return;
		} else {
			this.gameBean = gameBean;
		}
		
		nameTextV.setText(Html.fromHtml(gameBean.getName()));
		infoTextV.setText(gameBean.getCategory() + "  " + gameBean.getApkSize());
		
		// Reset before the branches below so a reused row starts with the button hidden and
		// disabled; only reservation type 1 enables it again.
		reservationBtn.setVisibility(View.GONE);
		reservationBtn.setEnabled(false);
		
		
		// Ranks 1 to 3 get image badges with empty text; any higher rank gets a plain background
		// and italic text, so rank 12 shows "12.". A rank of 0 or below hides the badge area and
		// makes nullView INVISIBLE, so it still takes up its space.
		if(gameBean.getGameRankNum() > 0){
			rankingArea.setVisibility(View.VISIBLE);
			rankingMark.setVisibility(View.VISIBLE);
			nullView.setVisibility(View.GONE);
			rankingMark.setText("");
			
			switch (gameBean.getGameRankNum()) {
			case 1:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_one) ;
				break;
			case 2:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_two) ;
				break;
			case 3:
				rankingMark.setBackgroundResource(R.drawable.game_ranking_three) ;
				break;

			default:
				rankingMark.setBackgroundResource(R.drawable.group_notify_center_read_bg);
				String htmlStr = "<i>"+gameBean.getGameRankNum()+".</i>" ;
				rankingMark.setText(Html.fromHtml(htmlStr)) ;
				break;
			}
			
		}else{
			rankingArea.setVisibility(View.GONE);
			rankingMark.setVisibility(View.GONE);
			nullView.setVisibility(View.INVISIBLE);
			
		}
		
		
		// Any other type clears descTextV, so a reused row keeps none of its earlier text.
		switch (gameBean.getShowViewType()) {
		case 1:
			descTextV.setText(Html.fromHtml(gameBean.getDescription()));
			break;
			
		case 2:
			descTextV.setText(gameBean.getTestDate());
			break;

		default:
			descTextV.setText("");
			break;
		}
		
		// Refreshes the download control with no download info before the visibility below is
		// decided; it needs the gameBean stored above.
		dealWithDownloadBtn(null);
		// Type 3 with a non-empty APK URL shows the download control. Type 1 shows an enabled
		// reservation button, and type 2 shows an "already reserved" button that stays disabled
		// from the reset above. Any other case, including type 3 without a URL, hides both
		// controls.
		if (gameBean.getReservationType() == 3 && !TextUtils.isEmpty(gameBean.getApkUrl())) {
			downloadLayout.setVisibility(View.VISIBLE);
		} else {
			reservationBtn.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			if (gameBean.getReservationType() == 1) {
				reservationBtn.setText(R.string.game_reservation_txt);
				reservationBtn.setEnabled(true);
				reservationBtn.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
				reservationBtn.setTextColor(context.getResources().getColor( R.color.white));
				// A fresh listener on every bind makes the button open the current game's
				// reservation URL, not one from an earlier bind of the row.
				reservationBtn.setOnClickListener(new Reservation(gameBean.getName(), gameBean.getReservationUrl(), gameBean.getLocalApkName()));
			} else if (gameBean.getReservationType() == 2) {
				reservationBtn.setText(R.string.game_already_reservation_txt);
				reservationBtn.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
				reservationBtn.setTextColor(context.getResources().getColor( R.color.color_555555));
			} else {
				downloadLayout.setVisibility(View.GONE);
				reservationBtn.setVisibility(View.GONE);
			}
		}

		// Any nonzero gift status shows the gift icon.
		if (gameBean.getGiftStatus() == 0) {
			giftStatu.setVisibility(View.GONE);
		} else {
			giftStatu.setVisibility(View.VISIBLE);
		}

		//加载头像
		pictureUrl = ImageUtils.getSuitableImgUrl(gameBean.getIconUrl(),
				pictureSize, pictureSize, 4);
		tagPictureUrl = (String) headImageV.getTag();
		// Skips reloading when the URL equals the image view's tag; an empty URL shows the default icon.
		if (TextUtils.isEmpty(pictureUrl)
				|| !pictureUrl.equals(tagPictureUrl)) {
			imageLoader.displayImage(pictureUrl, headImageV, optionsHead, null);
		}
	}
	
	/**
	 * Builds the button info from the stored gameBean and the given download info, which may be
	 * null as in setData. Callers must have called setData with a non-null bean first.
	 */
	public void dealWithDownloadBtn(GameDownloadInfo downloadInfo) {
		GameDownloadBtnInfo btnInfo = new GameDownloadBtnInfo();
		btnInfo.downloadInfo = downloadInfo;
		btnInfo.downloadManager = downloadManager;
		btnInfo.packageName = gameBean.getLocalApkName();
		btnInfo.url = gameBean.getApkUrl();
		btnInfo.gameId = gameBean.getId();
		btnInfo.setLayout(downloadLayout);
		GameDownloadHelper.showDownloadBtn(context, btnInfo, gameInfoMap);

	}
	/**
	 * Shows the bar on every update; progress is measured against max, so max 200 with progress 50
	 * fills a quarter.
	 */
	public void updateProgress(int max, int progress) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
	}

	/**
	 * Does nothing when the line has no layout params yet. Heights above 3 get the lighter
	 * 0xffeaeaea colour and 3 or less the darker 0xffc9c9c9; for example, 10 gives light and 2
	 * gives dark.
	 */
	public void setLineViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
			// Needed so the changed height takes effect on screen.
			line.requestLayout();
			if(height > 3){
				line.setBackgroundColor(0xffeaeaea);
			}else{
				line.setBackgroundColor(0xffc9c9c9);
			}
		}
	}

	/**
	 * Nothing in this class makes the line visible again; setLineViewHeight changes only its
	 * height and colour.
	 */
	public void hiddenLine() {
		line.setVisibility(View.GONE);
	}

	/**
	 * Captures the game name, reservation URL and package name at bind time. A click opens the URL
	 * as a type-3 GameImgBean through GameEnterActivity and logs ACTION_1933 with the page and
	 * package name. The context is cast to Activity, so the holder must be built with an Activity
	 * context.
	 */
	class Reservation implements View.OnClickListener {
		private String url;
		private String name;
		private String packageName;

		public Reservation(String name, String url, String packageName) {
			this.url = url;
			this.name = StringUtil.replaceSearchFont(name);
			this.packageName = packageName;
		}

		@Override
		public void onClick(View v) {
			GameImgBean bean = new GameImgBean();
			bean.setTitle(name);
			bean.setType(3);
			bean.setGotoUrl(url);
			GameEnterActivity.logicEnterActivity((Activity) context, null, bean, false);

			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1933,
					AppDefine.NA, page, packageName, AppDefine.NA);
		}
	}

	/**
	 * Replaces the AppDefine.NA default that download clicks report.
	 */
	protected void setMsgUuid(String uuid) {
		msgUuid = uuid;
	}
	
	public RedGameBean getGameBean(){
		return gameBean;
	}
	public View getDownloadView(){
		return downloadLayout;
	}

}
