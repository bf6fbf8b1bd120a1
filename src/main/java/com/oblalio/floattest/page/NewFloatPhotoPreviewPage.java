/*
 * Shows the image paths passed in the "ENTER_SCAN_PICS" argument bundle as swipeable full-screen
 * pages, loading each page through Universal Image Loader into a zoomable PhotoView. onViewCreated
 * registers the close receiver, builds the loading listener, then runs initData, initView and
 * set_listener in that order, because the view setup needs the adapter and the path lists that
 * initData builds. The scan type decides whether the user can toggle a picture's selection
 * (tracked in tempPaths and two SparseBooleanArrays keyed by page position), delete pictures, or
 * only view them. One shared spinner follows per-position loading flags, and a long press saves
 * the current picture on a thread pool and shows a popup that a weak-reference handler dismisses.
 * onDestroy removes pending callbacks, shuts down the pool and unregisters the receiver.
 */
package com.oblalio.floattest.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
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
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.EnterScanPicsParamsBean.ScanPicsType;
import com.oblalio.message.photo_preview.PhotoView;
import com.oblalio.message.photo_preview.PhotoViewAttacher;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.util.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：photo预览
 */
public class NewFloatPhotoPreviewPage extends FloatFramePageView {

    /**
     * Collections.synchronizedList serializes single calls made from different threads; iterating
     * over it still needs a lock on the list itself.
     */
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    private RelativeLayout bottomRL;// 预览底部布局
    private RelativeLayout titleRL;// 预览标题布局
    private ImageButton titleCheckImBtn;// 选择按钮
    private ImageButton deleteImBtn;// 删除button
    private Button nextStepBtn;// 下一步Button
    /**
     * Position of the page the user is on; onPageSelected and the delete button update it, and the
     * check button and savePicture read it.
     */
    private int photoIndex = 0;
    private boolean comeFromChat = false;
    private Bitmap mBitmap;

    private Bitmap bitmap_send_pic = null;
    private Context mContext;
    private PopupWindow popwindow_show_save;

    private EnterScanPicsParamsBean scanPicsParamsBean = null;
    /**
     * Positions whose check icon shows as selected; after any toggle a position sits in at most
     * one of this and unSelectedPicsNum, which decides the icon.
     */
    SparseBooleanArray selectedPicsNum = new SparseBooleanArray();
    SparseBooleanArray unSelectedPicsNum = new SparseBooleanArray();
    /**
     * Runs picture saves off the UI thread; onDestroy shuts it down, and a later execute call is
     * rejected and lands in savePicture's catch.
     */
    private ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);

    /**
     * Nulling the window after dismissing it makes the next save inflate a fresh popup with the
     * new text; it is reached through handler message 1 and from onDestroy.
     */
    private void dimiss_version_popwindow() {
        if (popwindow_show_save != null) {
            popwindow_show_save.dismiss();
            popwindow_show_save = null;
        }
    }

    /**
     * Created while the page is constructed, so it is bound to that thread's Looper, and runnables
     * posted from the save thread run there.
     */
    private Handler mHandler = new MyHandler(this);

    private ImageLoader mImageLoader;
    private DisplayImageOptions optionsPicScan;// 放大预览图的显示配置

    private DotLayout dotLayout;
    private String pageId;
    private ViewPager mViewPager;
    private ScanPicsType scanType = null;
    private int mIndex;
    private ArrayList<String> pathes;
    private ArrayList<String> tempPaths;
    private MyPageAdapter samplePagerAdapter;

    /**
     * Set by the first instantiateItem call and never replaced afterwards.
     */
    private ViewGroup viewGroup;// 首次 instantiateItem 时的 container

    private View progress;

    /**
     * Maps a page position to whether its image is still loading; only the current page's flag can
     * make the spinner visible.
     */
    private SparseArrayCompat<Boolean> progressArray;

    public NewFloatPhotoPreviewPage(Context context, Bundle data) {
        super(context, data);
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_img_preview_layout;
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // Registered before anything else; onDestroy unregisters it inside a try because
        // unregistering a receiver that is not registered throws.
        getContext().registerReceiver(closeReceiver, new IntentFilter("colse_float"));

        mContext = getContext();
        progress = findViewById(R.id.progress);
        findViewById(R.id.loading_txt).setVisibility(View.GONE);

        // Each callback finds its page through the Integer tag that instantiateItem puts on the
        // PhotoView, and updates that position's spinner flag.
        imageLoadingListener = new ImageLoaderUtil.ImageLoadingListenerAdapter(getContext()) {
            @Override
            public void onLoadingStartedEx(String imageUri, View view, WeakReference<Context> contextWeakReference, Application application) {
                super.onLoadingStartedEx(imageUri, view, contextWeakReference, application);
                //图片下载监听
                HttpUtil.networkToast(application);//网络提示
                if (contextWeakReference.get() != null && view != null && view.getTag() != null) {
                    // True when the URI is not cached yet, so an already cached image starts
                    // without showing the spinner.
                    boolean cache = !CommHelper.hasCachedUri(imageUri);
                    showProgress((Integer) view.getTag(), cache);
                }
            }

            @Override
            public void onLoadingFailedEx(String uri, View view, FailReason failReason, WeakReference<Context> contextWeakReference, Application application) {
                super.onLoadingFailedEx(uri, view, failReason, contextWeakReference, application);
                if (contextWeakReference.get() != null) {
                    showProgress((Integer) view.getTag(), false);
                }
                FloatWemeDialogs.showToast(application, 0, 12, "加载失败");
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadingCompleteEx(String imageUri, View view, Bitmap loadedImage, WeakReference<Context> contextWeakReference, Application application) {
                super.onLoadingCompleteEx(imageUri, view, loadedImage, contextWeakReference, application);
                if (contextWeakReference.get() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WeLog.i("roman", "Bitmap Size # " + loadedImage.getAllocationByteCount());
                    }
                    showProgress((Integer) view.getTag(), false);
                    PhotoView mPhotoView = (PhotoView) view;
                    mPhotoView.setmCanScale(true);
                    mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    BitmapUtils.BitmapSize bitmapSize = BitmapUtils.getBitmapSize(imageUri);
                    // When the original bitmap is shown, the zoom levels derive from the
                    // fit-screen scale: a scale of 0.5 gives min 0.5, mid 0.875 and max 1.0, and
                    // the view zooms straight to 0.5.
                    if (BitmapUtils.showOriginalBitmap(imageUri, mPhotoView.getContext())) {
                        float scale = BitmapUtils.getFitScreenScale(loadedImage, mPhotoView.getContext());
                        mPhotoView.setMinScale(scale);
                        mPhotoView.setMidScale(7 * scale / 4);
                        mPhotoView.setMaxScale(2 * scale);
                        mPhotoView.zoomTo(scale);
                    } else {
                        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mPhotoView.setMinScale(1f);
                        mPhotoView.setMidScale(1.75f);
                        mPhotoView.setMaxScale(3f);
                    }
                    // Falls back to 600 when querying the maximum texture size throws; the
                    // Throwable is swallowed.
                    int maxSize = 600;
                    try {
                        maxSize = BitmapUtils.getMaxTextureSize();
                    } catch (Throwable e) {
                    }
                    // A hardware layer is used only when the image fits within the GPU texture
                    // limit; with a limit of 4096, a 3000x5000 image is drawn with a software
                    // layer.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        if (bitmapSize.width < maxSize && bitmapSize.height <= maxSize) {
                            mPhotoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        } else {
                            mPhotoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelledEx(String imageUri, View view, WeakReference<Context> contextWeakReference, Application application) {
                super.onLoadingCancelledEx(imageUri, view, contextWeakReference, application);
                if (contextWeakReference.get() != null && view != null && view.getTag() != null) {
                    showProgress((Integer) view.getTag(), false);
                }
            }
        };

        // 初始化数据
        initData();
        // 初始化view
        initView();
        // 初始化点击事件
        set_listener();

    }

    /**
     * 初始化图片数据
     */
    private void initData() {
        // ImageScaleType.NONE keeps the original pixel size, and RGB_565 stores 2 bytes per pixel
        // instead of the 4 of ARGB_8888; loading, empty and failed states all show transparent.
        mImageLoader = ImageLoader.getInstance();
        optionsPicScan = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent).showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).imageScaleType(ImageScaleType.NONE) // image 原图显示 防止失真
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        // The serializable bean is required; without it the following getter calls throw.
        scanPicsParamsBean = (EnterScanPicsParamsBean) getArgs().getSerializable("ENTER_SCAN_PICS");
        scanType = scanPicsParamsBean.getType();
        pathes = scanPicsParamsBean.getImgUrls();
        pageId = scanPicsParamsBean.getPageId();
        // 判断是否是聊天
        if ("chat".equals(scanPicsParamsBean.getComeFrom())) {
            comeFromChat = true;
        } else {
            comeFromChat = false;
        }
        // The adapter holds the same list object as pathes, so removing an entry from pathes
        // changes the adapter's data too.
        samplePagerAdapter = new MyPageAdapter(pathes);
        // Copy of the paths that are currently selected; it starts with every path, matching the
        // keys marked below.
        tempPaths = new ArrayList<String>();
        tempPaths.addAll(pathes);

        // Marks keys 0 to size - 1, the page indexes, as selected; with 3 paths, the keys are 0, 1
        // and 2.
        for (int i = 0; i < tempPaths.size(); i++) {
            selectedPicsNum.put(i, true);
        }

        // Both branches of the conditional yield getScanIndex(), so mIndex and photoIndex start at
        // the requested page.
        mIndex = scanPicsParamsBean.getScanIndex() == 0 ? 0 : scanPicsParamsBean.getScanIndex();
        photoIndex = mIndex;
    }

    private void initView() {

        // One full turn about the view's center every 800 ms, repeated forever at a constant
        // speed; showProgressByPosition starts it on the loading image.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());// 匀速

        dotLayout = (DotLayout) findViewById(R.id.dot_layout);
        mViewPager = (ViewPager) findViewById(R.id.HackyViewPager);
        bottomRL = (RelativeLayout) findViewById(R.id.preview_photo_bottom_rl);
        titleRL = (RelativeLayout) findViewById(R.id.preview_photos_title_rl);
        titleCheckImBtn = (ImageButton) findViewById(R.id.preview_photo_title_check_imb);
        deleteImBtn = (ImageButton) findViewById(R.id.preview_photo_bottom_delete_btn);
        nextStepBtn = (Button) findViewById(R.id.preview_photo_bottom_next_btn);

        findViewById(R.id.HackyViewPager).setVisibility(View.VISIBLE);
        // The adapter is set before the dots are attached and the current item is chosen, because
        // both depend on the page count.
        mViewPager.setAdapter(samplePagerAdapter);
        dotLayout.attachToViewPager(mViewPager, R.drawable.point_nomal, R.drawable.point_choose);
        progressArray = new SparseArrayCompat<>(samplePagerAdapter.getCount());
        mViewPager.setCurrentItem(mIndex);

        // Chooses the controls: the preview type shows the check button and the count on the next
        // button, thumbnails show delete without the bottom bar, normal hides all three, and the
        // head-picture type hides only delete.
        if (ScanPicsType.SCAN_PIC_FROM_PREVIEW.equals(scanType)) {
            // 选择图片
            deleteImBtn.setVisibility(View.GONE);
            titleCheckImBtn.setVisibility(View.VISIBLE);
            channNextBtnTxt(pathes.size());
        } else if (ScanPicsType.SCAN_PIC_FROM_THUMBNAIL.equals(scanType)) {
            // 来源于缩略图
            titleCheckImBtn.setVisibility(View.GONE);
            deleteImBtn.setVisibility(View.VISIBLE);
            bottomRL.setVisibility(View.GONE);
        } else if (ScanPicsType.SCAN_PIC_FROM_NORMAL.equals(scanType)) {
            // 正常预览
            bottomRL.setVisibility(View.GONE);
            titleCheckImBtn.setVisibility(View.GONE);
            deleteImBtn.setVisibility(View.GONE);
        } else if (ScanPicsType.SCAN_USER_BIG_HEAD_PIC.equals(scanType)) {
            // 大图查看头像
            deleteImBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 改变 nextStepButton 显示
     */
    private void channNextBtnTxt(int num) {
        // Builds the label, count and brackets from string resources, for example a send or next
        // label followed by (3) when three pictures are selected.
        if (comeFromChat) {
            nextStepBtn.setText(getResources().getString(R.string.send_btn) + getResources().getString(R.string.left_bracket) + num + getResources().getString(R.string.right_bracket));
        } else {
            nextStepBtn.setText(getResources().getString(R.string.checkcode_btn_text_next) + getResources().getString(R.string.left_bracket) + num + getResources().getString(R.string.right_bracket));
        }
    }

    public void set_listener() {

        deleteImBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the current page's path from the shared list, which the adapter reads as
                // well.
                photoIndex = mViewPager.getCurrentItem();
                pathes.remove(photoIndex);
                Log.d("tony", "remove  path  photo_index = " + photoIndex);
                if (pathes.size() == 0) {
                    backward();
                }
                samplePagerAdapter.setDatas(pathes);
                samplePagerAdapter.notifyDataSetChanged();
                // Setting the adapter again rebuilds every page; notifyDataSetChanged alone keeps
                // existing views, because the default getItemPosition reports them unchanged.
                mViewPager.setAdapter(samplePagerAdapter);
                // With one picture left the pager goes to page 0; otherwise it stays on the same
                // index, which ViewPager clamps to the last page, so deleting index 2 of 3 lands
                // on index 1.
                if (pathes.size() == 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(photoIndex);
                }
                // Reports the delete to statistics with an action that depends on which page
                // opened the preview.
                if (StatisticsConstant.NEW_TOPIC_BIG_PIC_PAGE_3500.equals(pageId)) {

                } else if (StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600.equals(pageId)) {//大图点击）-删除按钮（新建回复）
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.REPLY_TOPIC_BIG_PIC_P_DEL_ACTION_3502, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                } else if ("1700".equals(pageId)) {//大图点击）-删除按钮（发帖页）
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "1604", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                }

            }
        });

        // Returning false leaves the touch unconsumed, so the click listener below still fires.
        titleCheckImBtn.setOnTouchListener(new View.OnTouchListener()

        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }

                return false;
            }
        });

        titleCheckImBtn.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {
                // Selection is tested by the path string in tempPaths: with three selected paths,
                // tapping page 1 removes its path, moves position 1 to unSelectedPicsNum, sets the
                // button count to 2 and shows the unselected icon.
                String tempPath = pathes.get(photoIndex);
                int currentNum = mViewPager.getCurrentItem();
                //如果当前路径已经在 tempPaths 中则取消选中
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
                    tempPaths.add(tempPath);
                }

                channNextBtnTxt(tempPaths.size());
                // At most one of the two arrays holds the position after the toggle, so only one
                // icon is applied.
                if (selectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_selected);
                }
                if (unSelectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_unselected);
                }
                if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.PIC_PREVIEW_P_CHOICE_VS_CANCEL_ACTION_3601, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                }
            }
        });
        // 下一步按钮
        nextStepBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {
                }
                // Closes the preview; the selections made here stay in this page's fields.
                backward();
            }

        });

        // Page changes reach this listener through dotLayout, which is attached to the pager.
        dotLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restores the check icon of the newly selected page; a position in neither array
                // keeps whatever icon was shown before.
                photoIndex = position;
                int currentNum = mViewPager.getCurrentItem();
                if (selectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_selected);
                }
                if (unSelectedPicsNum.get(currentNum)) {
                    titleCheckImBtn.setImageResource(R.drawable.pic_unselected);
                }
                // 用户查看大图
                if (StatisticsConstant.BIG_PIC_PREVIEW_1700.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "1601", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                } else if (StatisticsConstant.NEW_TOPIC_BIG_PIC_PAGE_3500.equals(pageId)) {
                    // 新版统计
                } else if (StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600.equals(pageId)) {//大图点击）-左右滑动操作（回复页）
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.REPLY_TOPIC_BIG_PIC_P_SLIDE_ACTION_3501, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                } else if (StatisticsConstant.PIC_PICKER_PREVIEW_PAGE_3700.equals(pageId)) {
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.PIC_PREVIEW_P_SLIDE_ACTION_3603, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                } else if (StatisticsConstant.REPLY_BIG_PIC_PAGE_3800.equals(pageId)) {
                }

                // Re-evaluates the shared spinner so a page that is still loading shows it once
                // swiped to.
                showProgressByPosition(position);
            }
        });
    }

    /**
     * Synchronized on the page so concurrent loader callbacks update the flag map one at a time.
     */
    private synchronized void showProgress(int position, boolean visible) {
        progressArray.put(position, visible);
        WeLog.i("ROMAN", "progressArray # " + progressArray.toString());
        showProgressByPosition(position);
    }

    /**
     * One spinner serves all pages: it shows only when the position's flag is true and the
     * position is the pager's current item, so page 2 loading behind page 1 stays hidden until the
     * user swipes to it.
     */
    private void showProgressByPosition(int position) {
        if (progress != null && mViewPager != null) {

            // Created lazily if the method runs before initView has built the map.
            if (progressArray == null) {
                progressArray = new SparseArrayCompat<>();
            }

            Boolean show = progressArray.get(position);

            boolean isCurrentPage;

            if (show != null && show && mViewPager.getCurrentItem() == position) {
                isCurrentPage = true;
            } else {
                isCurrentPage = false;
            }

            int i = isCurrentPage ? View.VISIBLE : View.GONE;

            // Visibility is changed only when it differs, avoiding needless layout passes.
            if (progress.getVisibility() != i) {
                progress.setVisibility(i);
            }

            if (isCurrentPage) {
                View loadingImg = progress.findViewById(R.id.loading_img);
                loadingImg.startAnimation(rotateAnimation);
            }
        }
    }


    /**
     * 保存图片
     */
    public void savePicture() {
        // Takes the text after the last separator as the file name, so "/a/b/c.jpg" gives "c.jpg"
        // and a URL ending in "/z.png" gives "z.png".
        String photo_name_str = pathes.get(photoIndex).toString().substring(pathes.get(photoIndex).toString().lastIndexOf(File.separator) + 1, pathes.get(photoIndex).toString().length());
        final String file_photo_str = c_helper.c_file.get_app_dir_for_photo();
        File file = new File(file_photo_str);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            final File file_photo = new File(file_photo_str + File.separator + photo_name_str);
            final String popu_show_str = "图片已保存至" + file_photo_str;
            // An existing file is not written again; the media scan is requested and the popup is
            // shown right away.
            if (file_photo != null && file_photo.exists()) {
                notifty_photo_change(file_photo.getAbsolutePath());
                show_popwindow_show_save(popu_show_str);
            } else {
                final String photo_path_str = pathes.get(photoIndex).toString();
                // Loads the bitmap from the URL or the local path at the screen density, writes it
                // under the photo directory, and posts the popup back through mHandler because a
                // PopupWindow has to be shown on the UI thread.
                m_o_executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap_save_photo;

                        if (HttpUtil.isHttpLink(photo_path_str)) {
                            bitmap_save_photo = c_bitmap.load_by_url(photo_path_str, c_helper.c_fun.get_densityDpi(getContext()));
                        } else {
                            bitmap_save_photo = c_bitmap.load(photo_path_str, c_helper.c_fun.get_densityDpi(getContext()));
                        }

                        String file_photo_save_str = c_bitmap.save_bitmap_to_disk_file(bitmap_save_photo, file_photo_str + File.separator + photo_name_str);
                        // The scan is requested only for a usable bitmap, which is then recycled
                        // to free its pixel memory.
                        if (bitmap_save_photo != null && !bitmap_save_photo.isRecycled()) {
                            notifty_photo_change(file_photo_save_str);
                            bitmap_save_photo.recycle();
                        }
                        // The popup appears only when the save returned a file path.
                        if (file_photo_save_str != null) {
                            saveHint = new SaveHintRunnable(popu_show_str);
                            mHandler.post(saveHint);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    @SuppressLint("InflateParams")
    private void show_popwindow_show_save(String save_file_path) {
        // The text is set only when the window is first inflated; because dismissal nulls the
        // window, each save after an auto-dismiss gets a fresh popup.
        if (!isDetached()) {
            if (popwindow_show_save == null) {
                View popu_view = LayoutInflater.from(getContext()).inflate(R.layout.photo_popuwindow_show, null);
                TextView popu_view_tx = (TextView) popu_view.findViewById(R.id.photo_popuwidow_tx);
                popu_view_tx.setText(save_file_path);
                popwindow_show_save = new PopupWindow(popu_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }
            popwindow_show_save.showAtLocation(titleRL, Gravity.BOTTOM, 0, (int) mContext.getResources().getDimension(R.dimen.dp_17));
            // Dismisses the popup 1500 ms after it is shown, through runn and handler message 1.
            mHandler.postDelayed(runn, 1500);
        }
    }

    Runnable saveHint;
    /**
     * Sends message 1 instead of dismissing directly, so the handler can first check that the page
     * is still alive and attached.
     */
    Runnable runn = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * 通知系统媒体库进行更新
     *
     * @param file_url 文件路径
     */
    public void notifty_photo_change(String file_url) {
        Uri mUri = Uri.parse("file://" + file_url);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri);
        getContext().sendBroadcast(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending popup runnables are removed first, so no popup is shown against a destroyed
        // page.
        if (saveHint != null) {
            mHandler.removeCallbacks(saveHint);
        }
        if (runn != null) {
            mHandler.removeCallbacks(runn);
        }
        // shutdown lets a save already queued finish but accepts no new tasks.
        m_o_executorService.shutdown();
        if (bitmap_send_pic != null) {
            c_bitmap.free(bitmap_send_pic);
            bitmap_send_pic = null;
        }
        try {
            getContext().unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pathes is shared with the adapter, so clearing it also makes the adapter report zero
        // pages.
        tempPaths.clear();
        pathes.clear();
        recycle();
        dimiss_version_popwindow();
    }

    /**
     * Holds the page through a weak reference so queued messages don't keep it alive; message 1
     * dismisses the popup only while the page is reachable and attached.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NewFloatPhotoPreviewPage> mActivity;

        public MyHandler(NewFloatPhotoPreviewPage activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFloatPhotoPreviewPage activity = mActivity.get();
            if (activity != null && !activity.isDetached()) {
                switch (msg.what) {
                    case 1:
                        activity.dimiss_version_popwindow();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Carries the popup text from the save thread to the UI thread through mHandler.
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
     * 图片适配器
     */
    private class MyPageAdapter extends PagerAdapter {

        private ArrayList<String> mPaths;

        public MyPageAdapter(ArrayList<String> paths) {
            mPaths = paths;
        }

        /**
         * Only swaps the list reference; the caller has to notify the pager for the change to
         * show.
         */
        public void setDatas(ArrayList<String> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths != null ? mPaths.size() : 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            if (viewGroup == null) {
                viewGroup = container;
            }

            PhotoView mPhotoView = new PhotoView(container.getContext());
            // ViewPager also creates neighbouring pages, so mIndex ends up holding the position
            // created last, not necessarily the visible page.
            mIndex = position;
            String mImageUrl = mPaths.get(position);
            mPhotoView.setTag(position);
            if (scanType != null && scanType.equals("detai_info_head_scan_picture")) {//详情
                mImageLoader.displayImage(mImageUrl, mPhotoView, optionsPicScan);
            } else {
                if (HttpUtil.isHttpLink(mImageUrl)) {
                    mImageLoader.displayImage(mImageUrl, mPhotoView, optionsPicScan, imageLoadingListener);
                } else {
                    mImageLoader.displayImage(Uri.decode(Uri.fromFile(new File(mImageUrl)).toString()), mPhotoView, optionsPicScan, imageLoadingListener);
                }
            }
            // A single tap on the picture closes the preview.
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    backward();
                }
            });

            // A long press opens a menu with one Save item; choosing it dismisses the dialog and
            // saves the picture at photoIndex.
            mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "1602", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    ArrayList<String> menus = new ArrayList<String>();
                    menus.add(getString(R.string.save));

                    final FloatWemeDialogs dialog = new FloatWemeDialogs(getContext());
                    dialog.showMenuListDialog(getContext(), getString(R.string.picture_details), menus, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "1603", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                            savePicture();
                        }

                    }, null);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            container.addView(mPhotoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return mPhotoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == ((View) object);
        }
    }

    /**
     * Closes the preview when the broadcast action registered in onViewCreated arrives; the action
     * string must match that registration exactly.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null && "colse_float".equals(intent.getAction())) {
                backward();
            }
        }
    };

    /**
     * Recycles the held bitmap and nulls the field so it isn't used or recycled again.
     */
    private void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Built in initView and restarted on the loading image each time the spinner is shown for the
     * current page.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Assigned in onViewCreated before initView sets the adapter, so the pages the adapter creates
     * already receive it.
     */
    private ImageLoadingListener imageLoadingListener = null;
}
