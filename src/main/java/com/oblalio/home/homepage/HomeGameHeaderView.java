/*
 * Shows a game banner: a gallery of games over a background image and a blurred copy of it, with
 * the selected game's name, server note and start button. updateGameInfos gives the list to the
 * gallery adapter. Selecting an item only records its position and, after a 300 ms quiet period,
 * sends a handler message. The handler marks the item and calls updateDataInfo, which refreshes
 * the texts, the start button and both background layers.
 */
package com.oblalio.home.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.FastBlur;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.adapter.HomeGameHeaderAdapter;
import com.oblalio.library.helper.c_window;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.view.HomeLocalGameGallery;

import java.util.List;

/**
 * 游戏频道首页banner
 */
public class HomeGameHeaderView extends FrameLayout {

	private Context context;
	private HomeLocalGameGallery gallery;
	private HomeGameHeaderAdapter adapter;
	private ImageView gameBgImg,blurry;
	private TextView gameName,gameServerDesc,startUpGame;
	private View searchView;
	/**
	 * Position of the gallery item last reported as selected. It drives updateDataInfo and gates
	 * item clicks, and updateIndex resets it to 0.
	 */
	private int index = 0;
	private boolean isFirstSelect = true;
	private List<RedGameBean> gameInfos;//游戏数据源
	private int headerWidth, headerHeight;
	/**
	 * Created on the first selection and then reused, so removeCallbacks can find and cancel the
	 * pending post.
	 */
	private indexRunnable runble;
	
	public HomeGameHeaderView(Context context) {
		this(context, null);
		this.context = context;
	}
	
	public HomeGameHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public HomeGameHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.home_game_header_layout, this, true);
		gallery = (HomeLocalGameGallery) findViewById(R.id.id_home_game_holder_gallery);
		gameBgImg = (ImageView) findViewById(R.id.id_home_game_bg_img);
		gameServerDesc = (TextView) findViewById(R.id.id_tv_game_server_desc);
		blurry = (ImageView) findViewById(R.id.id_home_game_blurry_bg);
		searchView = findViewById(R.id.id_home_game_search);
		gameName = (TextView) findViewById(R.id.id_tv_game_name);
		startUpGame = (TextView) findViewById(R.id.id_tv_game_startup);

		initialBanner();
	}

	private void initialBanner() {
		headerWidth = ImageUtils.SCREEN_WIDTH;
		headerHeight = ImageUtils.getHomeHeaderHeight();
		gameBgImg.getLayoutParams().height = headerHeight;
		blurry.getLayoutParams().height  = headerHeight;

		if(getContext() instanceof HomeActivity) {
			HomeActivity act = (HomeActivity)getContext();
			gallery.setPager(act.getPager());
		}
		
		searchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Assumes the view is hosted by an Activity; any other context fails this cast.
				SearchEnterActivity.enterSearchActivity((Activity) getContext(), false);
			}
		});
		
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				index = position;
				if(runble == null) runble = new indexRunnable();
				// Each new selection cancels the pending refresh, so only the last position within
				// 300 ms is shown. Selecting item 2 and then item 3 100 ms later gives one
				// refresh, at about 400 ms, for item 3.
				mHandler.removeCallbacks(runble);
				mHandler.postDelayed(runble, 300);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a click on the currently selected item opens the game and logs the click;
				// clicks on other items do nothing here.
				if(position == index) {
					gameItemClick(gameInfos.get(position));
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1934, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
		});
		
	}
	
	public void updateIndex() {
		index = 0;
	}
	
	public void updateGameInfos(List<RedGameBean> gameInfos) {
		this.gameInfos = gameInfos;
		fillBannerFromLocal();
	}
	
	public void clearGameInfos() {
		// Empties the list last passed to updateGameInfos, so that method must have been called
		// first or gameInfos is null.
		gameInfos.clear();
	}

	private void fillBannerFromLocal() {
		// A null list is ignored and the gallery keeps its old data. The adapter is created and
		// attached once, and later lists are swapped into it.
		if(gameInfos != null) {
			if(adapter == null) {
				adapter = new HomeGameHeaderAdapter(getContext(), gameInfos);
				gallery.setAdapter(adapter);				
			} else {
				adapter.setData(gameInfos);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void gameItemClick(RedGameBean bean) {
		// A bind status of 0 opens the game detail page; every other value opens the game's
		// message channel.
		if(bean.getBindStatus() == 0) {
			MessageActivityEntry.enterGameDetailActivity(getContext(), bean.getId(), false);
		} else {
			MessageActivityEntry.enterMainMsgActivityEx(getContext(), bean.getChannelId(), false);
		}
	}
	
	public void updateDataInfo() {
		// Needs the adapter, so it can run only after a non-null list has reached updateGameInfos.
		Object obj =  adapter.getItem(index);
		if(obj != null) {
			gallery.setSelection(index);
		}
		if(obj != null && obj instanceof RedGameBean) {
			final RedGameBean bean = (RedGameBean) obj;
			if(TextUtils.isEmpty(bean.getGameServeDes())) {
				gameServerDesc.setText("");
				gameServerDesc.setVisibility(View.INVISIBLE);
			} else {
				gameServerDesc.setText(bean.getGameServeDes());
				gameServerDesc.setVisibility(View.VISIBLE);
			}
			gameName.setText(bean.getName());
			
			// The listener is replaced on every refresh, so it always launches the game now shown.
			startUpGame.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing when the package is not installed. Otherwise the start time is
					// saved before launching, and any exception shows a tip instead.
					if(FileHelper.checkApkExist(getContext(), bean.getLocalApkName())) {
						try{
							saveStartUpGameInfo(getContext(), bean.getLocalApkName());
							FileHelper.startUpGame(getContext(), bean.getLocalApkName());
							StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1925, AppDefine.NA, "1", AppDefine.NA, bean.getId());
						}catch (Exception e) {
							c_window.show_tips(getContext(), "启动游戏失败");
							e.printStackTrace();
						}
					}
				}
			});
			
			String url = ImageUtils.getSuitableImgUrl(bean.getBgUrl(), CommHelper.get_screen_width(getContext()), headerHeight, 4);
			Bitmap memCache = WemeApplication.bmpCacheList.get(url);
			// On a cache hit the blur runs at once. Otherwise it runs in the load callback, which
			// also caches the bitmap under its URI, tagged with the host context's class name.
			if (memCache != null) {
				gameBgImg.setImageBitmap(memCache);
				// The drawing cache is switched on only to capture the view's rendered bitmap for
				// blurring, then switched off again.
				gameBgImg.setDrawingCacheEnabled(true);
				Bitmap map = gameBgImg.getDrawingCache();
				blur(map, blurry);
				gameBgImg.setDrawingCacheEnabled(false);
			} else {
				ImageLoaderUtil.loadGamePictureImage(gameBgImg,url, true,
						new SimpleImageLoadingListener() {
							public void onLoadingComplete(final String imageUri,View view, final Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								((ImageView) view).setImageBitmap(loadedImage);
								((ImageView) view).setDrawingCacheEnabled(true);
								Bitmap map = ((ImageView) view).getDrawingCache();
								blur(map, blurry);
								((ImageView) view).setDrawingCacheEnabled(false);
								WemeApplication.bmpCacheList.set(imageUri, loadedImage, getContext().getClass().getName());
						}
					});
			}
		}
	}
	
	class indexRunnable implements Runnable {
		@Override
		public void run() {
			// Hands the refresh to mHandler as message 1, the only code it acts on.
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				if(isFirstSelect) {
					isFirstSelect = false;
				}
				adapter.setSelectItem(index);
				updateDataInfo();
			}
		}
	};
	
	/**
	 * Draws bkg into a bitmap one eighth of the view's size, blurs it with radius 6 and sets it as
	 * the view's background. Shrinking first makes the blur cheaper and its effect wider; a 1080 x
	 * 480 view gives a 135 x 60 overlay.
	 */
	private void blur(Bitmap bkg, View view) { 
		  float radius = 6; 
		  float scaleFactor = 8; 
		  
		  // Skips views narrower than 8 px, such as an unmeasured view, because the overlay width
		  // would be 0.
		  if((int) (view.getMeasuredWidth()/scaleFactor) <= 0) return;
		  Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/scaleFactor), 
		      (int) (view.getMeasuredHeight()/scaleFactor), Bitmap.Config.ARGB_8888); 
		  Canvas canvas = new Canvas(overlay); 
		  // Shifts by the view's own left and top, scaled down, so the overlay holds the part of
		  // bkg that lies under the view.
		  canvas.translate(-view.getLeft()/scaleFactor, -view.getTop()/scaleFactor); 
		  canvas.scale(1 / scaleFactor, 1 / scaleFactor); 
		  Paint paint = new Paint(); 
		  paint.setFlags(Paint.FILTER_BITMAP_FLAG); 
		  canvas.drawBitmap(bkg, 0, 0, paint); 
		 
		  overlay = FastBlur.doBlur(overlay, (int)radius, true); 
		  Drawable background=new BitmapDrawable(getResources(), overlay);
		  view.setBackgroundDrawable(background); 
	} 
	
	/**
	 * Records the launch time of the given package in the game database.
	 */
	public static void saveStartUpGameInfo(Context context,String gamePack) {
		GameInfoDbUtil.updateGameStartTime(context, gamePack);
	}
	
}
