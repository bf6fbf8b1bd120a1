/*
 * Full-screen image viewer that pages through image paths or URLs passed in an
 * EnterScanPicsParamsBean, showing each page as a zoomable PhotoView or a GifImageView. onCreate
 * builds the image-loading listener, then initData reads the bean and creates the adapter before
 * initView attaches it to the ViewPager and set_listener wires the controls, so that order is
 * required. The scan type picks the controls: in preview mode a check button toggles which paths
 * stay in tempPaths, in thumbnail mode a delete button removes paths from pathes, and exit returns
 * the matching list as the activity result. Loader callbacks record per-page loading state in
 * progressArray, and a single spinner with a small cached image reflects that state for the
 * current page only. A long press offers saving the current image on a background pool, followed
 * by a short popup hint that a weakly referencing handler dismisses.
 */
package com.oblalio.message.photo_preview.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.EnterScanPicsParamsBean.ScanPicsType;
import com.oblalio.message.photo_preview.PhotoView;
import com.oblalio.message.photo_preview.PhotoViewAttacher;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.BitmapUtils.ScalingLogic;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

public class PhotoPreviewActivity extends BaseActivity {


    /**
     * 已加载过的图片。
     */
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    private Bitmap mBitmap;
    private PopupWindow popwindow_show_save;
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * Index of the page being shown; set from the bean, then by page changes and deletes. The
     * check button and savePicture read it to pick the path.
     */
    private int photoIndex = 0;
    /**
     * True only when the bean's comeFrom is "chat"; it switches nextStepBtn between the send label
     * and the next-step label.
     */
    private boolean comeFromChat = false;
    private Bitmap bitmap_send_pic = null;
    private RelativeLayout titleRL;
    private RelativeLayout bottomRL;
    private ImageButton deleteImBtn;
    private Button nextStepBtn;
    private ImageButton titleCheckImBtn;
    /**
     * Stays null until initData runs; onKeyDown and exit call equals on it, so they need a bean
     * whose type is set.
     */
    private ScanPicsType scanType = null;
    /**
     * The same list object the adapter holds, so removing from it in the delete handler changes
     * the pager's data directly.
     */
    private ArrayList<String> pathes;
    /**
     * Matched to pathes by position; used only to show a small cached image while the full image
     * for that page loads.
     */
    private ArrayList<String> cachedPathes;
    /**
     * Page numbers of GIF pages; instantiateItem treats any run of non-digits in it as a
     * separator.
     */
    private String gifPositions;
    private EnterScanPicsParamsBean mPicsParamsBean;
    private DisplayImageOptions optionsPicScan;
    private ImageLoadingListener imageLoadingListener = null;
    /**
     * Keyed by page position. After a check toggle a page is in at most one of this and
     * unSelectedPicsNum, and the check icon follows whichever holds it.
     */
    SparseBooleanArray selectedPicsNum = new SparseBooleanArray();
    SparseBooleanArray unSelectedPicsNum = new SparseBooleanArray();
    /**
     * Paths the user keeps selected in preview mode; starts as a copy of every path, and
     * re-selected paths are appended, so its order can differ from pathes.
     */
    private ArrayList<String> tempPaths;
    private String pageId;
    private MyPageAdapter samplePagerAdapter;
    private ViewPager mViewPager;
    /**
     * Start page from the bean; instantiateItem also overwrites it with the last position it
     * built.
     */
    private int mIndex;
    private ViewGroup viewGroup;
    private DotLayout dotLayout;
    /**
     * Page position to whether the loader is still fetching that page's image; a missing entry
     * means not loading.
     */
    private SparseArrayCompat<Boolean> progressArray;
    private View progress;
    private RotateAnimation rotateAnimation;
    private ImageView smallImageView;


    /**
     * Runs save tasks from savePicture, at most five at once; shut down in onDestroy.
     */
    private ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);


    /**
     * Message 1 dismisses the save popup; runn sends it after the popup has been shown for 1.5
     * seconds.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the activity through a WeakReference, so a message still queued does not keep a closed
     * activity reachable, and ignores messages once the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PhotoPreviewActivity activity = (PhotoPreviewActivity) mActivity.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }

                switch (msg.what) {
                    // Sent by runn; dismisses and drops the save popup.
                    case 1:
                        activity.dimiss_version_popwindow();
                        break;
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_preview_layout);
        // Lets another component close this screen by broadcasting the "colse_float" action;
        // unregistered in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("colse_float"));
        mContext = this;

        progress = findViewById(R.id.progress);
        smallImageView = (ImageView) findViewById(R.id.preview_photos_small_imageV);
        findViewById(R.id.loading_txt).setVisibility(View.GONE);

        // Each callback reads the page position from the view tag that instantiateItem sets, and
        // updates that page's loading state through showProgress.
        imageLoadingListener = new ImageLoaderUtil.ImageLoadingListenerAdapter(this) {

            @Override
            public void onLoadingStartedEx(String imageUri, View view, WeakReference<Context> ref, Application application) {
                super.onLoadingStartedEx(imageUri, view, ref, application);
                HttpUtil.networkToast(application);
                if (ref.get() != null && view != null && view.getTag() != null) {
                    // The spinner is requested only when CommHelper.hasCachedSingleUri reports the
                    // uri as not cached, so a cached image loads without flashing it.
                    boolean needProgress = !CommHelper.hasCachedSingleUri(imageUri);
                    showProgress((Integer) view.getTag(), needProgress);
                }
            }

            @Override
            public void onLoadingFailedEx(String imageUri, View view,
                                             FailReason failReason, WeakReference<Context> ref, Application application) {
                super.onLoadingFailedEx(imageUri, view, failReason, ref, application);
                if (ref.get() != null) {
                    showProgress((Integer) view.getTag(), false);
                }
                WemeDialogs.showToast(application, 0, 12, "加载失败");

            }

            @SuppressLint("NewApi")
            @TargetApi(19)
            @Override
            public void onLoadingCompleteEx(String imageUri, View view,
                                               Bitmap loadedImage, WeakReference<Context> ref, Application application) {
                super.onLoadingCompleteEx(imageUri, view, loadedImage, ref, application);
                if (ref.get() != null) {
                    showProgress((Integer) view.getTag(), false);
                    if (view instanceof PhotoView) {

                        PhotoView mPhotoView = (PhotoView) view;
                        mPhotoView.setmCanScale(true);
                        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        BitmapUtils.BitmapSize size = BitmapUtils.getBitmapSize(imageUri);
                        // When the original bitmap is shown, the zoom range is built on the
                        // fit-screen scale: for a minScale of 0.5 the mid scale is 0.875 and the
                        // max is 1.0. Otherwise fixed scales of 1, 1.75 and 3 are used.
                        if (BitmapUtils.showOriginalBitmap(imageUri, mPhotoView.getContext())) {
                            float minScale = BitmapUtils.getFitScreenScale(loadedImage, mPhotoView.getContext());
                            mPhotoView.setMinScale(minScale);
                            mPhotoView.setMidScale(minScale * 7 / 4);
                            mPhotoView.setMaxScale(minScale * 2);
                            mPhotoView.zoomTo(minScale);
                        } else {
                            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mPhotoView.setMinScale(1.f);
                            mPhotoView.setMidScale(1.75f);
                            mPhotoView.setMaxScale(3.0f);
                        }

                        // Falls back to 600 pixels when BitmapUtils.getMaxTextureSize throws.
                        int MAXTEXTURESIZE = 600;
                        try {
                            MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
                        } catch (Throwable e) {
                        }

                        // A hardware layer is stored as a GPU texture and cannot exceed the
                        // maximum texture size, so images at that size or larger are drawn with a
                        // software layer. For a limit of 4096, an image 4096 wide goes to
                        // software, one 4000 by 3000 to hardware.
                        if (Build.VERSION.SDK_INT > 11) {
                            if (size.width >= MAXTEXTURESIZE || size.height > MAXTEXTURESIZE) {
                                mPhotoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            } else {
                                mPhotoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelledEx(String imageUri, View view,
                                                WeakReference<Context> ref, Application application) {
                super.onLoadingCancelledEx(imageUri, view, ref, application);
                // A cancelled load clears the page's loading state so the spinner does not stay
                // on.
                if (ref.get() != null && view != null && view.getTag() != null) {
                    showProgress((Integer) view.getTag(), false);
                }
            }
        };

        // initData must run first because initView uses samplePagerAdapter and scanType;
        // set_listener needs the views found in initView.
        initData();
        initView();
        set_listener();

    }

    private void initView() {
        // One full turn every 800 ms around the view's own center, repeated without end at
        // constant speed.
        rotateAnimation = new RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        dotLayout = (DotLayout) findViewById(R.id.dot_layout);
        mViewPager = (ViewPager) findViewById(R.id.HackyViewPager);
        bottomRL = (RelativeLayout) findViewById(R.id.preview_photo_bottom_rl);
        titleRL = (RelativeLayout) findViewById(R.id.preview_photos_title_rl);
        titleCheckImBtn = (ImageButton) findViewById(R.id.preview_photo_title_check_imb);
        deleteImBtn = (ImageButton) findViewById(R.id.preview_photo_bottom_delete_btn);
        nextStepBtn = (Button) findViewById(R.id.preview_photo_bottom_next_btn);

        findViewById(R.id.HackyViewPager).setVisibility(View.VISIBLE);
        mViewPager.setAdapter(samplePagerAdapter);
        dotLayout.attachToViewPager(mViewPager, R.drawable.point_nomal, R.drawable.point_choose);

        // One slot per page, sized from the adapter built in initData.
        progressArray = new SparseArrayCompat<Boolean>(samplePagerAdapter.getCount());

        mViewPager.setCurrentItem(mIndex);

        // Preview mode shows the check button and seeds the counter with the full count; thumbnail
        // mode shows delete and hides the bottom bar; normal mode hides all three; big head mode
        // hides only delete.
        if (ScanPicsType.SCAN_PIC_FROM_PREVIEW.equals(scanType)) {
            deleteImBtn.setVisibility(View.GONE);
            titleCheckImBtn.setVisibility(View.VISIBLE);
            channNextBtnTxt(pathes.size());
        } else if (ScanPicsType.SCAN_PIC_FROM_THUMBNAIL.equals(scanType)) {
            titleCheckImBtn.setVisibility(View.GONE);
            deleteImBtn.setVisibility(View.VISIBLE);
            bottomRL.setVisibility(View.GONE);
        } else if (ScanPicsType.SCAN_PIC_FROM_NORMAL.equals(scanType)) {
            bottomRL.setVisibility(View.GONE);
            titleCheckImBtn.setVisibility(View.GONE);
            deleteImBtn.setVisibility(View.GONE);
        } else if (ScanPicsType.SCAN_USER_BIG_HEAD_PIC.equals(scanType))
            deleteImBtn.setVisibility(View.GONE);

    }

    /**
     * Builds the label as text plus the count in brackets, e.g. the next-step string, left
     * bracket, 3, right bracket when three images are selected.
     */
    private void channNextBtnTxt(int num) {
        if (comeFromChat)
            nextStepBtn.setText(getResources().getString(R.string.send_btn) + getResources().getString(R.string.left_bracket) + num + getResources().getString(R.string.right_bracket));
        else
            nextStepBtn.setText(getResources().getString(R.string.checkcode_btn_text_next) + getResources().getString(R.string.left_bracket) + num + getResources().getString(R.string.right_bracket));
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        // Placeholders are transparent, ImageScaleType.NONE keeps the full image for zooming, and
        // RGB_565 takes two bytes per pixel instead of four for ARGB_8888. Images are cached in
        // memory and on disk, and EXIF orientation is applied.
        optionsPicScan = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent).showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).imageScaleType(ImageScaleType.NONE).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

        // The intent must carry the bean under ENTER_SCAN_PICS, since the next line dereferences
        // it.
        mPicsParamsBean = (EnterScanPicsParamsBean) getIntent().getSerializableExtra("ENTER_SCAN_PICS");
        scanType = mPicsParamsBean.getType();
        pathes = mPicsParamsBean.getImgUrls();
        cachedPathes = mPicsParamsBean.getCachedImageUrls();
        gifPositions = mPicsParamsBean.getGifPositions();
        pageId = mPicsParamsBean.getPageId();

        if ("chat".equals(mPicsParamsBean.getComeFrom()))
            comeFromChat = true;
        else
            comeFromChat = false;

        // The adapter gets pathes itself, not a copy.
        samplePagerAdapter = new MyPageAdapter(pathes);
        tempPaths = new ArrayList<String>();
        tempPaths.addAll(pathes);

        // Every page starts selected, matching tempPaths holding every path.
        for (int i = 0; i < tempPaths.size(); i++) {
            selectedPicsNum.put(i, true);
        }

        mIndex = 0;
        if (mPicsParamsBean.getScanIndex() != 0) {
            mIndex = mPicsParamsBean.getScanIndex();
        }

        photoIndex = mIndex;

    }

    @SuppressLint("ClickableViewAccessibility")
    public void set_listener() {

        // Removes the current path from the shared list. When the list becomes empty, exit
        // finishes the activity, but the steps below still run on the empty list.
        deleteImBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                photoIndex = mViewPager.getCurrentItem();
                pathes.remove(photoIndex);
                Log.d("tony", "remove  path  photo_index = " + photoIndex);
                if (pathes.size() == 0)
                    exit(Activity.RESULT_OK);
                samplePagerAdapter.setDatas(pathes);
                samplePagerAdapter.notifyDataSetChanged();
                // Setting the adapter again makes the pager rebuild every page; PagerAdapter's
                // default getItemPosition keeps existing pages, so notifyDataSetChanged alone
                // would leave the deleted image showing.
                mViewPager.setAdapter(samplePagerAdapter);
                // Deleting page 2 of 4 leaves 3 and stays on index 2, now the next image. Deleting
                // index 2 of 3 leaves 2, and ViewPager clamps index 2 to the last page, 1.
                if (pathes.size() == 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(photoIndex);
                }

                // Only page ids 3600 and "1700" record a delete event; 3500 records nothing.
                if (!StatisticsConstant.NEW_TOPIC_BIG_PIC_PAGE_3500.equals(pageId)) {
                    if (StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600.equals(pageId)) {
                        StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                                AppDefine.NA,
                                StatisticsConstant.REPLY_TOPIC_BIG_PIC_P_DEL_ACTION_3502,
                                AppDefine.NA,
                                AppDefine.NA,
                                AppDefine.NA,
                                AppDefine.NA);
                    } else if ("1700".equals(pageId)) {
                        StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                                AppDefine.NA,
                                "1604",
                                AppDefine.NA,
                                AppDefine.NA,
                                AppDefine.NA,
                                AppDefine.NA);
                    }
                }

            }
        });

        // Returns false, so the touch is not consumed and the click listener below still receives
        // it.
        titleCheckImBtn.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        });

        // Toggles the current page in or out of tempPaths; the direction depends only on whether
        // the path string is already in tempPaths.
        titleCheckImBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String tempPath = pathes.get(photoIndex);
                int currentNum = mViewPager.getCurrentItem();

                // Example: with three selected, tapping on page 1 removes its path, moves key 1
                // from selectedPicsNum to unSelectedPicsNum, shows the unselected icon and changes
                // the count from 3 to 2.
                if (tempPaths.contains(tempPath)) {

                    if (selectedPicsNum.get(currentNum)) {
                        selectedPicsNum.delete(currentNum);
                    }

                    if (!unSelectedPicsNum.get(currentNum)) {
                        unSelectedPicsNum.put(currentNum, true);
                    }

                    tempPaths.remove(tempPath);
                } else {

                    if (!selectedPicsNum.get(currentNum)) {
                        selectedPicsNum.put(currentNum, true);
                    }

                    if (unSelectedPicsNum.get(currentNum)) {
                        unSelectedPicsNum.delete(currentNum);
                    }

                    unSelectedPicsNum.delete(currentNum);
                    // Re-selecting appends the path, so tempPaths can end up in a different order
                    // than pathes.
                    tempPaths.add(tempPath);

                }
                // The count on the button always equals the number of paths in tempPaths.
                channNextBtnTxt(tempPaths.size());

                if (selectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_selected);
                }

                if (unSelectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_unselected);
                }

                if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                            AppDefine.NA,
                            StatisticsConstant.PIC_PREVIEW_P_CHOICE_VS_CANCEL_ACTION_3601,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);
                }

            }
        });

        // Returns with OK; in preview mode the caller receives tempPaths as the selection.
        nextStepBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {

                }
                exit(Activity.RESULT_OK);
            }
        });

        // onPageSelected receives the index of the new page; the other two callbacks do nothing.
        dotLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                photoIndex = position;
                int currentNum = mViewPager.getCurrentItem();

                // A page in neither array leaves the icon as it was.
                if (selectedPicsNum.get(currentNum))
                    titleCheckImBtn.setImageResource(R.drawable.pic_selected);

                if (unSelectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_unselected);
                }

                if (StatisticsConstant.BIG_PIC_PREVIEW_1700.equals(pageId)) {

                    StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                            AppDefine.NA,
                            "1601",
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);

                } else if (StatisticsConstant.NEW_TOPIC_BIG_PIC_PAGE_3500.equals(pageId)) {


                } else if (StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                            AppDefine.NA,
                            StatisticsConstant.REPLY_TOPIC_BIG_PIC_P_SLIDE_ACTION_3501,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);
                } else if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                            AppDefine.NA,
                            StatisticsConstant.PIC_PREVIEW_P_SLIDE_ACTION_3603,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);
                } else if (StatisticsConstant.REPLY_BIG_PIC_PAGE_3800.equals(pageId)) {

                }
                // Loader callbacks for a page that was not current only stored its state, so the
                // spinner is refreshed here for the newly shown page.
                showProgressByPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending save hint and the pending popup dismissal so neither runs after the
        // activity is destroyed.
        if (saveHint != null)
            mHandler.removeCallbacks(saveHint);

        if (runn != null)
            mHandler.removeCallbacks(runn);

        if (bitmap_send_pic != null) {
            c_bitmap.free(bitmap_send_pic);
            bitmap_send_pic = null;
        }
        // unregisterReceiver throws when the receiver is not registered; that exception is caught
        // here.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // shutdown lets save tasks already queued finish but accepts no new ones.
        m_o_executorService.shutdown();
        tempPaths.clear();
        pathes.clear();
        recycle();
        // A PopupWindow still showing when the activity is destroyed would leak its window, so it
        // is dismissed here.
        dimiss_version_popwindow();
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "colse_float".equals(intent.getAction())) {
                PhotoPreviewActivity.this.finish();
            }
        }
    };

    /**
     * Records the page's loading state first, then refreshes the shared views, which only change
     * when that page is current.
     */
    private synchronized void showProgress(int position, boolean show) {
        progressArray.put(position, show);
        WeLog.i("ROMAN", "progressArray # " + progressArray.toString());
        showProgressByPosition(position);
    }

    /**
     * The spinner and small image are single views over the whole screen, so only the current
     * page's state may change them; other pages just keep their entry in progressArray.
     */
    private void showProgressByPosition(int position) {
        if (mViewPager.getCurrentItem() == position) {
            if (progress == null || mViewPager == null) return;// viewpager canbe destroy
            if (progressArray == null) {
                progressArray = new SparseArrayCompat<Boolean>();
            }
            // A page with no entry yet counts as not loading.
            Boolean value = progressArray.get(position);
            boolean show = value == null ? false : value;
            int visibility = show ? View.VISIBLE : View.GONE;

            if (progress.getVisibility() != visibility) {
                progress.setVisibility(visibility);
            }

            if (show) {
                // Shows the low-resolution cached image only when cachedPathes has an entry at
                // this position and it is cached; with two cached paths and position 3 the small
                // image stays hidden.
                if (cachedPathes != null && cachedPathes.size() > position
                        && CommHelper.hasCachedSingleUri(cachedPathes.get(position))) {
                    smallImageView.setVisibility(View.VISIBLE);
                    Logg.i("show cache Image === ");
                    mImageLoader
                            .displayImage(cachedPathes.get(position), smallImageView, optionsPicScan);
                } else {
                    if (mViewPager.getCurrentItem() == position) {
                        smallImageView.setVisibility(View.GONE);
                    }
                    Logg.i("no small image cache >>> ");
                }
                Logg.i("show progress startAnimation === ");
                // The animation is started again each time the spinner is shown for a page.
                progress.findViewById(R.id.loading_img).startAnimation(rotateAnimation);
            } else {

                if (mViewPager.getCurrentItem() == position) {
                    smallImageView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Back returns OK in thumbnail mode so deletions reach the caller; every other mode returns
     * canceled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_THUMBNAIL))
                exit(Activity.RESULT_OK);
            else
                exit(Activity.RESULT_CANCELED);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only preview and thumbnail modes set a result with their paths list; the other types finish
     * with no result set here. overridePendingTransition(0, 0) after finish turns off the close
     * animation.
     */
    private void exit(int resultCode) {
        Intent intent = new Intent();

        if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_PREVIEW)) {
            intent.putStringArrayListExtra(MsgConstants.PREVIEW_PHOTO_RESULT_PATHS, tempPaths);
            if (resultCode == Activity.RESULT_OK)
                setResult(Activity.RESULT_OK, intent);
            else
                setResult(Activity.RESULT_CANCELED, intent);
        } else if (scanType.equals(ScanPicsType.SCAN_PIC_FROM_THUMBNAIL)) {
            intent.putStringArrayListExtra(MsgConstants.PREVIEW_PHOTO_RESULT_PATHS, pathes);
            if (resultCode == Activity.RESULT_OK)
                setResult(Activity.RESULT_OK, intent);
            else
                setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();

        overridePendingTransition(0, 0);
    }

    /**
     * The last save hint posted from a save task, kept so onDestroy can remove it.
     */
    Runnable saveHint;

    /**
     * Carries the popup message, stored in path, from a save task to the main thread.
     */
    class SaveHintRunnable implements Runnable {

        private String path;

        public SaveHintRunnable(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            show_popwindow_show_save(path);
        }
    }

    /**
     * The popup is built once, and its text is set only then; dimiss_version_popwindow sets it to
     * null, so the next call builds a fresh one with the new text.
     */
    @SuppressLint("InflateParams")
    private void show_popwindow_show_save(String save_file_path) {
        if (this != null && !isFinishing()) {
            if (popwindow_show_save == null) {
                View popu_view = LayoutInflater.from(this).inflate(R.layout.photo_popuwindow_show, null);
                TextView popu_view_tx = (TextView) popu_view.findViewById(R.id.photo_popuwidow_tx);
                popu_view_tx.setText(save_file_path);
                popwindow_show_save = new PopupWindow(popu_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }
            // Shown at the bottom of the window, raised by dp_17; titleRL only supplies the window
            // to attach to.
            popwindow_show_save.showAtLocation(titleRL, Gravity.BOTTOM, 0, (int) (mContext.getResources().getDimension(R.dimen.dp_17)));
            // runn sends message 1 after 1.5 seconds, which dismisses the popup.
            mHandler.postDelayed(runn, 1500);
        }
    }

    private void dimiss_version_popwindow() {
        if (popwindow_show_save != null) {
            popwindow_show_save.dismiss();
            popwindow_show_save = null;
        }
    }

    /**
     * Sends a message instead of dismissing directly, so MyHandler's finishing check applies
     * before the popup is touched.
     */
    Runnable runn = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view each time the screen resumes, but only when a page id was passed in.
        if (!TextUtils.isEmpty(pageId)) {
            StatisticsUtil.statisticsDataHelper(getApplicationContext(), pageId, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
    }

    public void notifty_photo_change(String file_url) {
        Uri mUri = Uri.parse("file://" + file_url);
        PhotoPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
    }

    private void recycle() {
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * FIT returns a box inside dst that keeps the source aspect; any other logic returns the full
     * dst size. Example: src 400x200 (aspect 2) into 100x100 (aspect 1) is wider, so the result is
     * 100x50.
     */
    public static Rect calculateDstRect(int srcWidth, int srcHeight,
                                        int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect rect;
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                rect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                rect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            rect = new Rect(0, 0, dstWidth, dstHeight);
        }
        return rect;
    }

    /**
     * CROP returns the centered part of the source with the dst aspect; any other logic returns
     * the whole source. Example: src 400x200 into 100x100 gives width 200*1 = 200 and left
     * (400-200)/2 = 100, so Rect(100, 0, 300, 200).
     */
    public static Rect calculateSrcRect(int srcWidth, int srcHeight,
                                        int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect rect;
        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                rect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth,
                        srcHeight);
            } else {
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                rect = new Rect(0, scrRectTop, srcWidth, scrRectTop
                        + srcRectHeight);
            }
        } else {
            rect = new Rect(0, 0, srcWidth, srcHeight);
        }
        return rect;
    }

    /**
     * With CROP the source is cropped and the output has the full dst size; with FIT the whole
     * source is drawn into a smaller box. The new ARGB_8888 bitmap belongs to the caller, the
     * input is not recycled, and FILTER_BITMAP_FLAG smooths the scaling.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
                                            int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight,
                scalingLogic);
        Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight,
                scalingLogic);
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(),
                dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(
                Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Decodes in two passes: bounds only to read the size, then with a sample size. The first
     * eight characters of pathName are dropped before decoding, so the caller must pass at least
     * eight characters of prefix before the file path.
     */
    public static Bitmap decodeResource(String pathName,
                                        int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String localPah = pathName.substring(8);
        BitmapFactory.decodeFile(localPah, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth,
                options.outHeight, dstWidth, dstHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(localPah, options);
        return unscaledBitmap;
    }

    /**
     * Divides along the axis that limits the fit, using integer division. Example: 4000x3000 into
     * 1000x1000 has source aspect 1.33 above 1, so 4000/1000 = 4. BitmapFactory treats values of 1
     * or less as 1 and rounds others down to a power of two.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight,
                                          int dstWidth, int dstHeight) {
        final float srcAspect = (float) srcWidth / (float) srcHeight;
        final float dstAspect = (float) dstWidth / (float) dstHeight;

        if (srcAspect > dstAspect) {
            return srcWidth / dstWidth;
        } else {
            return srcHeight / dstHeight;
        }
    }

    /**
     * The file name is the text after the last separator of the current path. If that file is
     * already in the photo folder, it is only rescanned and the hint shown; otherwise a pool
     * thread loads the image and writes it there.
     */
    public void savePicture() {
        String photo_name_str = pathes.get(photoIndex).toString().substring(
                pathes.get(photoIndex).toString().lastIndexOf(File.separator) + 1,
                pathes.get(photoIndex).toString().length());
        // The folder is created if missing, and saving goes on only if it then exists.
        final String file_photo_str = c_helper.c_file.get_app_dir_for_photo();
        File file = new File(file_photo_str);

        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.exists()) {
                File file_photo = new File(file_photo_str + File.separator + photo_name_str);
                final String popu_show_str = "图片已保存至" + file_photo_str;
                if (file_photo != null && file_photo.exists()) {
                    notifty_photo_change(file_photo.getAbsolutePath());
                    show_popwindow_show_save(popu_show_str);
                } else {
                    final String photo_name = photo_name_str;
                    final String photo_path = pathes.get(photoIndex).toString();
                    m_o_executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bitmap_save_photo = null;
                            // HTTP links are loaded from the network and other paths from local
                            // storage, both at the device's density.
                            if (HttpUtil.isHttpLink(photo_path))
                                bitmap_save_photo = c_bitmap
                                        .load_by_url(
                                                photo_path,
                                                c_helper.c_fun.get_densityDpi(PhotoPreviewActivity.this));
                            else
                                bitmap_save_photo = c_bitmap
                                        .load(photo_path,
                                                c_helper.c_fun.get_densityDpi(PhotoPreviewActivity.this));

                            String file_photo_save_str = c_bitmap
                                    .save_bitmap_to_disk_file(bitmap_save_photo,
                                            file_photo_str + File.separator
                                                    + photo_name);
                            // The file is rescanned only when a bitmap was loaded, and the bitmap
                            // is recycled once it has been written.
                            if (null != bitmap_save_photo
                                    && !bitmap_save_photo.isRecycled()) {
                                notifty_photo_change(file_photo_save_str);
                                bitmap_save_photo.recycle();
                            }
                            // The hint is posted through mHandler, which was created on the main
                            // thread with the activity, because the popup must be shown on the UI
                            // thread.
                            if (file_photo_save_str != null) {
                                saveHint = new SaveHintRunnable(popu_show_str);
                                mHandler.post(saveHint);
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
        }
    }

    /********************
     * Memory Trim
     ****************************************/

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
        // When the UI is hidden or the app moves to the background, this screen's images are
        // dropped from the memory cache; the disk cache keeps them.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
                freeImageLoaderMemCache();
                break;
        }
    }

    /**
     * 释放ImageLoader的内存缓存。
     */
    private void freeImageLoaderMemCache() {
        // Removes each current path from ImageLoader's shared memory cache; images used by other
        // screens under other keys stay.
        if (null != pathes && !pathes.isEmpty()) {
            final int j = pathes.size();
            for (int i = 0; i < j; i++) {
                MemoryCacheUtils.removeFromCache(pathes.get(i),
                        ImageLoader.getInstance().getMemoryCache());
            }
        }
    }

    /********************
     * 释放图片内存
     *******************/

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        freeImageLoaderMemCache();
    }

    /**
     * Serves one view per path; the list it holds is the one it was given, not a copy.
     */
    private class MyPageAdapter extends PagerAdapter {

        private ArrayList<String> mPaths;

        public MyPageAdapter(ArrayList<String> paths) {
            mPaths = paths;
        }

        public void setDatas(ArrayList<String> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return mPaths != null ? mPaths.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // Keeps the first container passed in.
            if (viewGroup == null) {
                viewGroup = container;
            }

            boolean isGif = false;
            // An empty or null gifPositions means no page is a GIF. In the check below each run of
            // non-digits becomes a comma and the result is wrapped in commas, so with "2;12"
            // position 1 does not match but 12 does.
            if (!TextUtils.isEmpty(gifPositions)) {
                // A page is treated as a GIF when its position appears as a whole number in
                // gifPositions. For example, position 3 with gifPositions "3" is a GIF.
                if (("," + gifPositions.replaceAll("\\D+", ",") + ",").contains("," + position + ",")) {
                    isGif = true;
                }
            }

            String mImageUrl = mPaths.get(position);
            // mIndex ends up as the last page built, which can be a neighbour of the shown page.
            mIndex = position;
            View view;
            if (isGif) {
                // GIF pages are centered inside without zooming; the tag lets the loading listener
                // find the page position.
                GifImageView gifView = new GifImageView(mContext);
                gifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                gifView.setTag(position);
                ImageUtils
                        .showGifView(gifView, mImageUrl, imageLoadingListener);
                view = gifView;

            } else {
                PhotoView mPhotoView = new PhotoView(container.getContext());
                view = mPhotoView;
                // The position tag is how the loading listener maps a callback to its page.
                mPhotoView.setTag(position);

                if (scanType != null
                        && scanType.equals("detai_info_head_scan_picture")) {
                    mImageLoader.displayImage(mImageUrl, mPhotoView, optionsPicScan);
                } else {
                    // Local paths become a file URI, and Uri.decode then undoes the percent
                    // escaping that Uri.fromFile adds.
                    if (HttpUtil.isHttpLink(mImageUrl)) {
                        mImageLoader.displayImage(mImageUrl, mPhotoView, optionsPicScan,
                                imageLoadingListener);
                    } else {
                        mImageLoader.displayImage(Uri.decode(Uri.fromFile(
                                new File(mImageUrl)).toString()), mPhotoView,
                                optionsPicScan, imageLoadingListener);
                    }
                }
                // A tap on the photo closes the viewer with OK.
                mPhotoView
                        .setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                            @Override
                            public void onViewTap(View view, float x, float y) {
                                exit(Activity.RESULT_OK);
                            }

                        });

            }

            // The menu has a single save item. The listener returns false, so the long click is
            // reported as not consumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                            AppDefine.NA,
                            "1602",
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA,
                            AppDefine.NA);
                    final ArrayList<String> menus = new ArrayList<String>();
                    menus.add(getString(R.string.save));
                    final WemeDialogs dialog = new WemeDialogs(mActivity);
                    dialog.showMenuListDialog(mActivity, getString(R.string.picture_details), menus, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            StatisticsUtil.statisticsDataHelper(getApplicationContext(),
                                    AppDefine.NA,
                                    "1603",
                                    AppDefine.NA,
                                    AppDefine.NA,
                                    AppDefine.NA,
                                    AppDefine.NA);
                            // Saves the page at photoIndex, the page currently shown.
                            savePicture();
                        }
                    }, null);
                    return false;
                }
            });

            // The pager owns the added view until destroyItem removes it.
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == ((View) object);
        }

    }

}
