/*
 * Shows an auto-scrolling, endlessly swipeable image banner with a dot indicator, filled first
 * from the local photo cache and then refreshed from the network. iniViews inflates the layout,
 * sizes the pager to the banner height and wires page tracking. iniRedListBanner must run next to
 * create the adapter, since the page listener, updateIndicator and the network callback all read
 * it. fillBannerFromNetwork replaces the adapter data on success and rewrites the cache on a
 * background thread. Callers pause or resume scrolling through stopBannerAutoScroll.
 */
package com.oblalio.game.view;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.dbutil.FindPhotoCacheDbUtil;
import com.oblalio.channel.game.helper.GameJson;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.homepage.HomePageHeaderHttpUtils;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.settings.view.AutoScrollViewPager;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedListBanner extends FrameLayout implements View.OnClickListener {

	private Context context;
	private AutoScrollViewPager autoScrollViewPager;
	private RedListBannerAdapter redListBannerAdapter;
	private DotLayout dotLayout;
	private OnClickListener onClickListener;
	
	public RedListBanner(Context context) {
		this(context, null);
	}

	public RedListBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniViews(attrs);
	}

	public RedListBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniViews(attrs);
	}
	
	/**
	 * Sets the pager height from HomeActivity.getBannerHeight, starts auto-scroll at a 2000
	 * interval and schedules the dots to hide. The adapter is only set later by iniRedListBanner,
	 * which repeats the jump to item 4000.
	 */
	private void iniViews(AttributeSet attrs) {
		context = getContext();
		LayoutInflater.from(context).inflate(R.layout.redlist_banner, this, true);
		autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.rlb_viewpager) ;
		dotLayout = (DotLayout) findViewById(R.id.rlb_dotlayout);
		ViewGroup.LayoutParams params = autoScrollViewPager.getLayoutParams();
		params.height = HomeActivity.getBannerHeight(context);
		autoScrollViewPager.setLayoutParams(params);
		autoScrollViewPager.setCurrentItem(4000);
		autoScrollViewPager.setStopScrollWhenTouch(true);
		autoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the previous scroll state so that a drag (1) followed by settling (2) can
			// be told apart from other page changes; ViewPager uses 0 for idle.
			int preScrollState = 0;
			boolean userScrollChange;
	  
            @Override  
            public void onPageSelected(int position) {  
                // Logs the swipe event once per user-driven page change, then clears the flag so
                // that later changes without a drag are not counted.
                if (userScrollChange) {
                	StatisticsUtil.statisticsDataHelper(context.getApplicationContext(), AppDefine.NA, "7903", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                	userScrollChange = false;
                }
                
                // Maps the virtual page to a real item: with 3 items, page 4001 lights dot 4001 %
                // 3 = 2. With a single item the dots are not updated.
                if(redListBannerAdapter.getData() != null && redListBannerAdapter.getData().size() > 1){
    				dotLayout.updateDotViews(position % redListBannerAdapter.getData().size());
    			} 
            }  
            
            @Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

  
            @Override  
            public void onPageScrollStateChanged(int state) {
            	// Dragging then settling marks a user swipe, and settling then idle ends it, so
            	// the flag only lasts for that one settle.
            	if ((preScrollState == 1) && state == 2) {
                    userScrollChange = true;
                } else if ((preScrollState == 2) && state == 0) {
                    userScrollChange = false;
                } 
            	// Shows the dots only while a user swipe is in progress.
            	if (userScrollChange) {
            		dotLayout.show();
            	}
            	preScrollState = state;
            }
        });
		
		autoScrollViewPager.startAutoScroll(2000);
		dotLayout.hideDelay();
	}
	
	/**
	 * Rebuilds the dots with one per item and highlights the item that the current page maps to.
	 * Null or empty data leaves the dots as they are.
	 */
	private void updateIndicator(){
		if(redListBannerAdapter.getData() == null || redListBannerAdapter.getData().isEmpty()){
			WeLog.i("heron", "RedListBanner's data is empty");
			return;
		}
		dotLayout.initViews(redListBannerAdapter.getData().size(), autoScrollViewPager.getCurrentItem() % redListBannerAdapter.getData().size() , R.drawable.ic_dot_normal, R.drawable.ic_dot_highlight);
	}
	
	/**
	 * Loads the cached photos from the database and jumps to page 4000, the middle of the
	 * adapter's 8000 virtual pages, so the user can swipe far in both directions. This must run
	 * before fillBannerFromNetwork.
	 */
	public void iniRedListBanner(){
		redListBannerAdapter = new RedListBannerAdapter(context, FindPhotoCacheDbUtil.getFindPhoto(context));
		autoScrollViewPager.setAdapter(redListBannerAdapter);
		autoScrollViewPager.setCurrentItem(4000);
		updateIndicator();
	}

	/**
	 * Does nothing without a network connection. Only status 0 and -1 are handled; other statuses
	 * and JSON errors leave the banner unchanged.
	 */
	public void fillBannerFromNetwork(){
		if(c_helper.c_fun.is_network_ok(context)){
			HomePageHeaderHttpUtils.getBannerInfos(context, "1", new HttpPostImpl(context){
				@Override
				protected void onFailure(WeakReference<Context> ref, final Application application) {
					super.onFailure(ref, application);
				}
				
				@Override
				protected void onSuccess(String s, WeakReference<Context> ref, final Application application) {
					super.onSuccess(s, ref, application);
					try {
						JSONObject json = new JSONObject(s);
						final List<GameImgBean> list_gameImg_bean;
						int status = json.optInt("status", 0);
						switch (status) {
						case 0:
							list_gameImg_bean = GameJson.parseJsonGameImgBean(s);
							// The clear and the save run in order inside one single-thread pool
							// task, so the cache is replaced rather than appended to.
							ThreadPool.getSingleThreadPool().submit(new Runnable() {
								@Override
								public void run() {
									FindPhotoCacheDbUtil.clearFindTableInfo(application);
									FindPhotoCacheDbUtil.listSaveFindPhoto(application, list_gameImg_bean);
								}
							});
							// Stops before touching views if the context held by the callback has
							// been released; the cache write above still goes ahead.
							if(ref.get() == null) return;
							redListBannerAdapter.setData(list_gameImg_bean);
							redListBannerAdapter.notifyDataSetChanged();
							// Resets to the middle page, so the new list starts at item 4000 %
							// size.
							autoScrollViewPager.setCurrentItem(4000);
							updateIndicator();
							break;
						case -1:
							// Shows the server's description as a toast on the application
							// context.
							WemeDialogs.showToast(application, 0, 13, json.optString("description"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
			});
		}
	}
	
	/**
	 * Passing true stops auto-scroll; passing false restarts it at the same 2000 interval used at
	 * startup.
	 */
	public void stopBannerAutoScroll(boolean stopScroll){
		if(stopScroll){
			autoScrollViewPager.stopAutoScroll();
		} else {
			autoScrollViewPager.startAutoScroll(2000);
		}
	}

	/**
	 * Forwards clicks to the listener set by setOnSearchClickListener; when none is set, clicks
	 * are ignored.
	 */
	@Override
	public void onClick(View view) {
		if(onClickListener != null)
			onClickListener.onClick(view);
	}
	
	public void setOnSearchClickListener(OnClickListener listener){
		onClickListener = listener;
	}
}
