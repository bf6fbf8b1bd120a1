/*
 * Builds the home page header: an auto-scrolling image banner with a dot indicator, a search entry
 * and a daily sign-in button. The banner is first filled from the local photo cache by
 * fillBannerFromLocal, which creates the adapter. The page listener and fillBannerFromNetwork both
 * use that adapter, so fillBannerFromLocal has to run first. The network call then refreshes the
 * cache, the pages and the stored sign flag. The sign button posts a daily attend request; its
 * success, -1, parse-error and failure paths each end in setSignStatus, which reads the stored
 * flag and decides what the button shows.
 */
package com.oblalio.home.homepage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.adapter.BannerViewPagerAdapter;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.dbutil.FindPhotoCacheDbUtil;
import com.oblalio.channel.game.helper.GameJson;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.view.AutoScrollViewPager;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.MyTaskHttpUtil;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the banner header of home fragment.
 */
public class HomePageHeaderBannerView extends FrameLayout{

    AutoScrollViewPager banner;
    DotLayout indicator;
    BannerViewPagerAdapter bannerAdapter;
    /**
     * Spinner image shown in place of signTxt while a sign request is in flight.
     */
    private ImageView signStatus;
    /**
     * Shared by the click handler, which starts it, and setSignStatus, which clears and cancels
     * it.
     */
    private RotateAnimation rotateAnimation;
    private View searchView;
    private View signView;
    private View signTxt;

    public HomePageHeaderBannerView(Context context) {
        this(context, null);
    }

    public HomePageHeaderBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HomePageHeaderBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Inflates the header layout into this view, looks up the children and prepares the spinner.
     * The one-argument constructor reaches here through the two-argument one.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.header_home_page_banner, this, true);
        banner = (AutoScrollViewPager)findViewById(R.id.banner);
        indicator = (DotLayout)findViewById(R.id.banner_indicator);
        searchView = findViewById(R.id.home_game_beanner_search);
        signView = findViewById(R.id.home_game_beanner_sign_layout);
        signTxt = findViewById(R.id.home_game_beanner_sign_text);
        signStatus = (ImageView) findViewById(R.id.home_game_beanner_sign_status);
        // One full turn about the view's centre (pivots at half width and half height), repeated
        // without end at a constant rate of 800 ms per turn, until setSignStatus clears it.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        initialBanner();
    }

    private void initialBanner() {
        // The pager's height is forced to the value from ImageUtils.getHomeHeaderHeight instead of
        // the one in the layout.
        int bannerHeight = ImageUtils.getHomeHeaderHeight();

        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        bannerLayoutParams.height = bannerHeight;
        banner.setLayoutParams(bannerLayoutParams);

        // Starts at a large page index. Positions are mapped to dots modulo the data size, so with
        // 3 images page 4000 shows dot 4000 % 3 = 1.
        banner.setCurrentItem(4000);
        banner.setStopScrollWhenTouch(true);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // previousState holds the last scroll state, so that only a DRAGGING to SETTLING step
            // marks a user swipe.
            private int previousState = ViewPager.SCROLL_STATE_IDLE;
            private boolean userScrollChange = false;

            @Override
            public void onPageSelected(int position) {
                // Counts a manual swipe once in statistics, then clears the flag so that later
                // automatic page changes are not counted.
                if(userScrollChange) {
                    WeLog.i("ROMAN", "onPage MANUAL SCROLL");
                    StatisticsUtil.statisticsDataHelper(
                            getContext().getApplicationContext(),
                            AppDefine.NA,
                            StatisticsConstant.ACTION_7903,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);
                    userScrollChange = false;
                }

                // With one image or none the dots are left as they are; otherwise the endless
                // position is reduced to a dot index.
                if(bannerAdapter.getData() != null && bannerAdapter.getData().size() > 1) {
                    indicator.updateDotViews(position % bannerAdapter.getData().size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag released into a settle marks a manual change. A settle that comes to rest
                // clears the mark, which matters when the pager snaps back to the same page and
                // onPageSelected never runs.
                if(previousState==ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    userScrollChange = true;
                } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    userScrollChange = false;
                }

                // The dots are shown while a manual swipe is in progress.
                if(userScrollChange) {
                    indicator.show();
                }

                previousState = state;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this view must be inflated with an Activity
                // context.
                SearchEnterActivity.enterSearchActivity((Activity) getContext(), false);
            }
        });

        signView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without network the click does nothing; with no stored user id the user is sent
                // to login instead of signing in.
                if (HttpUtil.checkNetWorkStatus(getContext())) {
                    if (TextUtils.isEmpty(UserInfoBean.getUserId(getContext()))) {//没有登录
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        // Swaps the label for the spinning icon until the request ends.
                        signTxt.setVisibility(View.GONE);
                        signStatus.setVisibility(View.VISIBLE);
                        signStatus.startAnimation(rotateAnimation);
                        MyTaskHttpUtil.dailyAttend(getContext(), new HttpPostImpl(getContext()) {
                            @Override
                            protected void onSuccess(String str, WeakReference<Context> weakReference, Application mApp) {
                                super.onSuccess(str, weakReference, mApp);
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    int status = jsonObject.optInt("status", 0);
                                    // Status 0 is success: the task info in content is applied and
                                    // the daily attend task is marked done. The reward dialog is
                                    // shown only if the request's context is still alive. The sign
                                    // flag is then stored as "1", and setSignStatus hides the sign
                                    // area.
                                    if (status == 0) {
                                        JSONObject contentObj = jsonObject.optJSONObject("content");
                                        if (contentObj != null) {
                                            MessageHelper.ResolveTaskInfo(mApp, contentObj);
                                        }
                                        TaskDbUtil.finishDailyAttendTask(mApp);
                                        Context mContext = weakReference.get();
                                        if (mContext != null) {
                                            WemeDialogs.showUpdateProDialog(HomePageHeaderBannerView.this.getContext(), "exp_action_id_signature", jsonObject, null);
                                        }

                                        HomeGameDataHelper.updateSignStatus(HomePageHeaderBannerView.this.getContext(), "1");
                                        setSignStatus();
                                    } else if (status == -1) {
                                        WemeDialogs.showToast(mApp, 0, 13, jsonObject.optString("description"));
                                        setSignStatus();
                                    }
                                } catch (Exception e) {
                                    // A parse error also resets the button, so the spinner does
                                    // not keep running.
                                    setSignStatus();
                                }
                            }

                            @Override
                            protected void onFailure(WeakReference<Context> weakReference, Application mApp) {
                                super.onFailure(weakReference, mApp);
                                // On network failure the button is reset and the time-out message
                                // is shown.
                                setSignStatus();
                                WemeDialogs.showToast(mApp, 0, 13, mApp.getResources().getString(R.string.comm_error_time_out));
                            }
                        });
                    }
                }

            }
            
        });

        // Auto-scroll starts at construction with the value 2000, the same value
        // stopBannerAutoScroll uses to resume.
        banner.startAutoScroll(2000);
        indicator.hideDelay();
    }

    /**
     * Loads the cached banner photos; the first call creates and attaches the adapter, and later
     * calls swap its data. With more than one image the pager jumps to size*100, a multiple of the
     * size, so it lands on the first dot: 5 images give page 500, and 500 % 5 = 0.
     */
    public void fillBannerFromLocal(){
        List<GameImgBean> gamePhotos = FindPhotoCacheDbUtil.getFindPhoto(getContext());
        if(bannerAdapter == null){
            bannerAdapter = new BannerViewPagerAdapter(getContext(), gamePhotos);
            banner.setAdapter(bannerAdapter);
        }else{
            bannerAdapter.setData(gamePhotos);
            bannerAdapter.notifyDataSetChanged();
        }
        if(bannerAdapter.getData().size() > 1) {
            banner.setCurrentItem(bannerAdapter.getData().size() * 100);
        }
        refreshIndicator();
        setSignStatus();
    }

    /**
     * Reads the persisted sign flag. Once the user has signed, the whole sign area is hidden and
     * the spinner is stopped. Otherwise the label is shown and the spinner hidden, which undoes
     * the in-flight state set by the click handler.
     */
    public void setSignStatus() {
        boolean isSignStatus = HomeGameDataHelper.getSignStatus(getContext());
        if (isSignStatus) {
            signView.setVisibility(View.GONE);
            signStatus.clearAnimation();
            rotateAnimation.cancel();
        } else {
            signView.setVisibility(View.VISIBLE);
            signTxt.setVisibility(View.VISIBLE);
            signStatus.setVisibility(View.GONE);
            signStatus.clearAnimation();
        }
    }

    /**
     * Rebuilds the dots for the current data and selects the current item modulo the size. It
     * returns early for null or empty data, so the modulo never divides by zero.
     */
    private void refreshIndicator() {
        WeLog.i("roman", "refreshIndicator");
        if(bannerAdapter.getData() == null || bannerAdapter.getData().isEmpty()) {
            WeLog.i("roman", "Banner is empty");
            return;
        }

        indicator.initViews(bannerAdapter.getData().size(),
                            banner.getCurrentItem() % bannerAdapter.getData().size(),
                            R.drawable.point_nomal,
                            R.drawable.point_choose);
    }

    public void fillBannerFromNetwork(){
        // Offline, nothing is requested. Banners are fetched for category "1", and the success
        // path needs the adapter created by fillBannerFromLocal.
        if(c_helper.c_fun.is_network_ok(getContext())) {
            HomePageHeaderHttpUtils.getBannerInfos(getContext(), "1", new HttpPostImpl(getContext()) {

                @Override
                protected void onFailure(WeakReference<Context> weakReference, Application application) {
                    super.onFailure(weakReference, application);
                }

                protected void onSuccess(String response, WeakReference<Context> weakReference, Application application) {
                    super.onSuccess(response, weakReference, application);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status", 0);
                        if (status == 0) {
                            JSONObject content = new JSONObject(response).optJSONObject("content");
                            // sign_status is stored first, so the setSignStatus call below
                            // reflects the server's answer.
                            String signStatusStr = content.optString("sign_status");//签到状态
                            HomeGameDataHelper.updateSignStatus(application, signStatusStr);
                            final List<GameImgBean> list_gameImg_bean = GameJson.parseJsonGameImgBean(response);
                            // Clearing and refilling the cache run together on the shared single
                            // thread, so the two steps of one response are not interleaved with
                            // another job on that thread.
                            ThreadPool.getSingleThreadPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                    FindPhotoCacheDbUtil.clearFindTableInfo(application);
                                    FindPhotoCacheDbUtil.listSaveFindPhoto(application, list_gameImg_bean);
                                }
                            });
                            // The pages are touched only while the request's context is alive, and
                            // only when the parsed list differs from the one shown. Unchanged data
                            // therefore does not reset the position to 4000.
                            Context ctx = weakReference.get();
                            if (ctx != null) {
                                if (list_gameImg_bean != null && !list_gameImg_bean.equals(bannerAdapter.getData())) {
                                    bannerAdapter.setData(list_gameImg_bean);
                                    bannerAdapter.notifyDataSetChanged();
                                    banner.setCurrentItem(4000);
                                    refreshIndicator();
                                }
                            }

                            setSignStatus();
                        } else if (status == -1) {
                            WemeDialogs.showToast(application, 0, 13, jsonObject.optString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * true stops the carousel; false restarts it with the same 2000 value used at init.
     */
    public void stopBannerAutoScroll(boolean isStop) {//是否停止轮播
        if (isStop) {
            banner.stopAutoScroll();
        } else {
            banner.startAutoScroll(2000);
        }
    }
}
