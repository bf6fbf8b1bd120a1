/*
 * Binds one recommended-game cell: icon, name, category and size, a gift marker, and either a
 * download/start control or a reservation button. setData stores the game bean, sizes the info
 * area by itemHeightType, loads the rounded icon, and has GameDownloadHelper draw the download
 * button using the shared button-state map. The download control is shown only for a downloadable
 * game whose URL is an http link. Otherwise a reservation button appears, its look depending on
 * the reservation type. A tap on the operate view hands the stored game and its current download
 * info to GameDownloadHelper, and the two progress methods show the bar with the given totals.
 */
package com.oblalio.game.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;

import java.util.Map;

/**
 * 游戏专区详情推荐Item
 * 
 */

public class GameGridViewItemHolder  {
	
	private View showGameInfoLayout ;
	private ImageView gameHead ;
	private TextView gameName , gameTypeAndSize ;
	private ViewGroup downloadAndStart ;
	private View operateBtn ;
	private ProgressBar progressBar ;
	private View nullView ;
	private ImageLoader imageLoader ;
	private DisplayImageOptions headOptions ;
	private TextView reservationBtn;
	private TextView giftStatu;

	private Context context ;
	private GameDownloadManager downloadManager ;
	private String action;
	private RedGameBean gameBean ;
	/**
	 * Button-state map passed to showDownloadBtn; set it before setData so the first draw uses it.
	 */
	private Map<String, Object> gameInfoMap ;
	
	private int itemHeightType = 1;//默认大一点的
	
	/**
	 * Corner radius for the rounded icon, adjusted in initConfigs. It starts at 42, is halved to
	 * 21 at a screen width of 480 or less, and is cut by 15 at a height of exactly 1280. So a
	 * narrow 1280-high screen gives 6, and a wide one gives 27.
	 */
	private int roundSize = 42 ;
	/**
	 * Pixel size of dp_80, used to request an icon URL scaled to this size.
	 */
	private int headSize = 0 ;
	
	/**
	 * findView must run first because initConfigs and addListeners use the found views and
	 * context.
	 */
	public GameGridViewItemHolder(Context _context, View rootView, GameDownloadManager _downloadManager, String action){
		this.context = _context ;
		this.downloadManager = _downloadManager ;
		this.action = action ;
		
		findView(rootView) ;
		initConfigs();
		addListeners();
	}
	
	
	public void setGameInfoMap(Map<String, Object> gameInfoMap){
		this.gameInfoMap = gameInfoMap ;
	}
	
	private void findView(View rootView){
		showGameInfoLayout = rootView.findViewById(R.id.id_rl_game_info_area);
		gameHead = (ImageView) rootView.findViewById(R.id.related_item_game_head);
		gameName = (TextView) rootView.findViewById(R.id.related_item_game_name);
		gameTypeAndSize = (TextView) rootView.findViewById(R.id.related_item_game_type_size);
		downloadAndStart = (ViewGroup) rootView.findViewById(R.id.related_item_game_download_start);
		operateBtn = rootView.findViewById(R.id.pbgg_v_wrap);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbgg_pb_progress);
		nullView = rootView.findViewById(R.id.id_null_view);
		reservationBtn = (TextView) rootView.findViewById(R.id.related_item_game_reservation_btn);
		giftStatu = (TextView) rootView.findViewById(R.id.related_item_game_head_gift_icon); 
	}
	
	private void initConfigs(){
		if (ImageUtils.SCREEN_WIDTH <= 480) {
			// 屏幕过小的情况
			roundSize = roundSize / 2 ;
		}
		
		if(ImageUtils.SCREEN_HIGHT == 1280){
			roundSize = roundSize - 15 ;
		}
		
		headSize = context.getResources().getDimensionPixelSize(R.dimen.dp_80) ;
		
		imageLoader = ImageLoader.getInstance() ;
		int resId = R.color.uil_failure ;//默认失败的背景图片
		// Icons show the failure color while loading, for empty URLs and on failure. They are
		// scaled exactly, decoded as RGB_565 (two bytes per pixel, no alpha) and cached in memory
		// and on disk.
		headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(resId)
		.showImageForEmptyUri(resId)
		.showImageOnFail(resId)
		.displayer(new RoundedBitmapDisplayer(roundSize))
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * 添加监听
	 */
	private void addListeners() {
		// gameBean is read at tap time and must already have been set by setData. Unlike
		// dealWithDownloadBtn, which receives download info from its caller, the tap fetches
		// current info from downloadManager by game id.
		operateBtn.setOnClickListener(new OnClickAvoidForceListener(){
			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo() ;
				gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId()) ;
				gameDownloadBtnInfo.downloadManager = downloadManager ;
				gameDownloadBtnInfo.packageName = gameBean.getLocalApkName() ;
				gameDownloadBtnInfo.gameId = gameBean.getId() ;
				gameDownloadBtnInfo.url = gameBean.getApkUrl();
				gameDownloadBtnInfo.setLayout(downloadAndStart) ;
				GameDownloadHelper.clickDownloadBtn(context, gameHead, gameDownloadBtnInfo,action,gameBean.getType()+"");
			}
		});
	}
	
	public void setItemHeightType(int itemHeightType){
		this.itemHeightType = itemHeightType ;
	}
	
	/**
	 * 绑定数据
	 * @param redGameBean
	 */
	public void setData(RedGameBean redGameBean){
		// A null bean leaves the cell unchanged.
		if(redGameBean != null){
			// Type 1 uses dp_212 and any other value dp_195, written into the info area's existing
			// layout params.
			if(itemHeightType == 1){
				showGameInfoLayout.getLayoutParams().height=context.getResources().getDimensionPixelSize(R.dimen.dp_212); 
			}else{
				showGameInfoLayout.getLayoutParams().height=context.getResources().getDimensionPixelSize(R.dimen.dp_195); 
			}
			
			this.gameBean = redGameBean ;
			
			gameName.setText(redGameBean.getName().trim()) ;
			gameTypeAndSize.setText(redGameBean.getGameCategoryName() + "  " +redGameBean.getApkSize());
			loadGameheadImg(gameHead, redGameBean.getIconUrl());
			
			// 处理Button
			dealWithDownloadBtn(null) ;
			
			// Every control is hidden and the reservation button disabled first, then one branch
			// reveals what applies, so binding another game never keeps a control from the
			// previous one.
			reservationBtn.setVisibility(View.GONE);
			reservationBtn.setEnabled(false);
			nullView.setVisibility(View.GONE);
			downloadAndStart.setVisibility(View.GONE);
			// 3：可下载，1：可预约，2：已预约
			if(redGameBean.getReservationType() == 3 &&
					!TextUtils.isEmpty(redGameBean.getApkUrl()) && HttpUtil.isHttpLink(redGameBean.getApkUrl())){
				// For example, type 3 with a URL that passes isHttpLink shows the download
				// control. Type 3 with an empty URL falls to the else branch and, being neither 1
				// nor 2, shows only the invisible placeholder.
				downloadAndStart.setVisibility(View.VISIBLE);
			}else{
				reservationBtn.setVisibility(View.VISIBLE);
				downloadAndStart.setVisibility(View.GONE);
				if(redGameBean.getReservationType() == 1){
					reservationBtn.setText(R.string.game_reservation_txt);
					reservationBtn.setEnabled(true);
					reservationBtn.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
					reservationBtn.setTextColor(context.getResources().getColor(R.color.white));
					// A new Reservation listener with this game's name, reservation URL and
					// package name replaces any earlier one.
					reservationBtn.setOnClickListener(new Reservation(redGameBean.getName(),redGameBean.getReservationUrl(),redGameBean.getLocalApkName()));
				}else if(redGameBean.getReservationType() == 2){
					reservationBtn.setText(R.string.game_already_reservation_txt);
					reservationBtn.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
					reservationBtn.setTextColor(context.getResources().getColor(R.color.color_555555));
				}else{
					reservationBtn.setVisibility(View.GONE);
					// INVISIBLE keeps the placeholder's space when no button is shown.
					nullView.setVisibility(View.INVISIBLE);
				}
			}
			
			// Gift status 0 hides the gift marker; any other value shows it.
			if(redGameBean.getGiftStatus() == 0){
				giftStatu.setVisibility(View.GONE);
			}else{
				giftStatu.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Opens the reservation page by wrapping its URL in a GameImgBean of type 3 for
	 * GameEnterActivity, then logs a statistics event carrying the package name.
	 */
	class Reservation implements View.OnClickListener{
		private String url;
		private String name;
		private String packageName;
		public Reservation(String name,String url,String packageName){
			this.url = url;
			this.name = name;
			this.packageName = packageName ; 
		}

		@Override
		public void onClick(View v) {
			GameImgBean gameImgBean = new GameImgBean();
			gameImgBean.setTitle(name);
			gameImgBean.setType(3);
			gameImgBean.setGotoUrl(url);
			GameEnterActivity.logicEnterActivity((Activity)context, null, gameImgBean,false);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1933, AppDefine.NA, AppDefine.NA, packageName, AppDefine.NA);
		}
		
	}
	private void loadGameheadImg(ImageView headImg, String headUrl) {
		// Asks ImageUtils for a URL variant sized headSize by headSize before handing it to the
		// image loader.
		String newHeadImgUrl = ImageUtils.getSuitableImgUrl(headUrl, headSize,
				headSize, 4);
		imageLoader.displayImage(newHeadImgUrl, headImg, headOptions);
	}
	
	/**
	 * 更新下载进度
	 * @param totalSize
	 * @param completedSize
	 */
	public void updateProgress(int totalSize, int completedSize){
		// totalSize becomes the bar's maximum and completedSize its position, so 200 and 50 fill a
		// quarter of the bar. The bar is shown on every call, and nothing in this class hides it
		// again.
		progressBar.setVisibility(View.VISIBLE) ;
		progressBar.setMax(totalSize) ;
		progressBar.setProgress(completedSize) ;
	}
	
	/**
	 * 处理Button
	 * @param downloadInfo
	 */
	public void dealWithDownloadBtn(GameDownloadInfo downloadInfo){
		// Does nothing until setData has stored a bean. The download info comes from the caller,
		// and setData passes null, so the first draw gets none.
		if(gameBean != null){
			GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo() ;
			gameDownloadBtnInfo.downloadInfo = downloadInfo ;
			gameDownloadBtnInfo.downloadManager = downloadManager ;
			gameDownloadBtnInfo.packageName = gameBean.getLocalApkName() ;
			gameDownloadBtnInfo.url = gameBean.getApkUrl() ;
			gameDownloadBtnInfo.gameId = gameBean.getId();
			gameDownloadBtnInfo.setLayout(downloadAndStart) ;
			GameDownloadHelper.showDownloadBtn(context, gameDownloadBtnInfo, gameInfoMap) ;
		}
	}
	
	/**
	 * 下载进度更新
	 * @param totalSize
	 * @param completedSize
	 */
	public void onProgressChanged(int totalSize, int completedSize){
		// Performs the same steps as updateProgress.
		progressBar.setVisibility(View.VISIBLE) ;
		progressBar.setMax(totalSize) ;
		progressBar.setProgress(completedSize) ;
	}
	
	/**
	 * 获取游戏数据
	 * @return
	 */
	public RedGameBean getGameBean(){
		return gameBean ;
	}
	
	/**
	 * 获取下载按钮
	 * @return
	 */
	public View getDownloadView(){
		// Returns the operate view that carries the download click listener, not the
		// downloadAndStart layout.
		return operateBtn ;
	}
}
