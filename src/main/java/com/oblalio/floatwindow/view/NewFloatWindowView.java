/*
 * Runs a draggable floating icon as a system-level overlay, plus helper overlay windows: a drop
 * zone that hides the icon, a full-screen touch catcher that brings it back, and a one-time hint.
 * The constructor inflates every view and builds one WindowManager.LayoutParams per window, and a
 * single handler then applies all window changes as numbered messages. Touch events on the icon
 * move the window, show or hide the drop zone, and on release either hide the icon, slide it to a
 * screen edge, or leave it and save the position. The last position, page name, channel id and
 * docking state are shared fields that saveXy writes to preferences. A tap opens the main dialog
 * or activity, and setChannelBean must supply a channel before that happens.
 */
package com.oblalio.floatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatMainDialog;
import com.oblalio.floatwindow.FloatActivityHanlder;
import com.oblalio.floatwindow.bean.FloatBotShowBean;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.until.FloatWindowManager;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.ImageUtils;

import java.lang.ref.WeakReference;

/**
 * Root view of the floating icon window; the instance itself is the view added to and removed from
 * the WindowManager by show and hide.
 */
@SuppressLint("ServiceCast")
public class NewFloatWindowView extends RelativeLayout {
    
    /**
     * Chooses the click path: true opens FloatMainDialog inside the overlay, false resumes or
     * starts the floating activity instead.
     */
    public static boolean           NEW_FRAMEWORK           = true;
    
    /**
     * Lazily created single instance returned by getInstance; the service passed on later calls is
     * ignored once it exists.
     */
    private static NewFloatWindowView     instance = null;

    /**
     * Window type written into every LayoutParams built by getParamsLayoutS.
     */
    public static final int       WM_TYPE           = 2007;
    public static final int       NEW_WM_TYPE       = 2002;
    
    /**
     * Screen size comes from ImageUtils in the constructor, and the two Part fields are halves
     * used for centring and for the upper-half test; all stay 0 until an instance is built.
     */
    public static int         viewWidth;
    public static int               screen_width            = 0;
    public static int               screen_hight            = 0;
    public static int               screenwidthPart         = 0;
    public static int               screenhightPart         = 0;
    
    private static final String     TAG                     = NewFloatWindowView.class.getSimpleName();

    /** 启动服务 */
    FloatWindowService              mFloatService;
    
    /**
     * Application context of the service; it stays null when the constructor gets a null service,
     * which is why init and initHidden check it.
     */
    private Context mContext;

    public FloatMainDialog          mainViewDialog;

    /**
     * Raw screen coordinates of the current touch, with y already reduced by the status bar
     * height.
     */
    private float                   x                       = 0;
    private float                   y                       = 150;

    /**
     * Touch offset inside the icon at ACTION_DOWN, subtracted so the window's top-left corner
     * follows the finger without jumping.
     */
    private float                   mTouchStartX            = 0;
    private float                   mTouchStartY            = 0;

    /**
     * Down position on the full-screen touch catcher, compared with move events to detect a swipe.
     */
    private float                   viewTouhDowX            = 0;
    private float                   viewTouhDowY            = 0;

    /**
     * Only changeParamsHiddenXy changes this; portrait until then, and 0 in landscape.
     */
    private int                     orientationType         = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Inflated icon layout added as the only child of this view.
     */
    public View                     view;                    // 初次出现时窗口
    private RelativeLayout          giftRelatLeft;
    private TextView                giftLeftTv;
    private RelativeLayout          giftRelatRight;
    private TextView                giftRightTv;
    private View containerView;
    /**
     * Drives the docking slide; the handler reads its current position step by step.
     */
    private Scroller                mScroller;
    private View                    viewHidden;              // 向下移动按钮窗口
    private View                    viewTouch;               // 移动时全屏触摸
    /**
     * One-time hint view, set only by firstHiddenShow.
     */
    View                            viewShow;
    private FrameLayout             mFloatwindoHiddenFrame;
    private ImageButton             mFloatwindowImg;
    private ChannelBean             channelBean;
    private String                  channelId;

    /**
     * Each overlay window has its own WindowManager reference and LayoutParams, so the windows can
     * be moved and removed independently.
     */
    private WindowManager           wm_Hiddeen;
    private WindowManager           wm;
    private WindowManager           wmTouch;                   // 拦截全屏的Window窗口

    private WindowManager           wmTouchShow;               // 第一次游戏时显示浮窗
    private WindowManager.LayoutParams mWMParamsTouchShow;
    private WindowManager.LayoutParams mWMParams;              // 正在显示时窗口属性
    private WindowManager.LayoutParams mWMParamsTouch;         // 拦截全屏窗口属性

    private WindowManager.LayoutParams mWMParams_Hidden;       // 向下移动时窗口属性
    boolean                         isInAnimation;
    /**
     * Set while this view is off the window; touches on the icon are ignored then.
     */
    boolean                         isViewDetached          = false;
    /**
     * True in portrait, false in landscape; selects which screen size counts as the horizontal
     * extent when docking.
     */
    private boolean                 isDirection             = false;
    
    /**
     * Page name passed to show, stored as the first field of the saved position record.
     */
    private String                  showPageNameStr             = "";
    /**
     * Last known window position; restored by the touch catcher and written by saveXy.
     */
    private int                     old_x                   = 0;
    private int                     old_y                   = 0;
    /**
     * Number of ACTION_MOVE events since the last ACTION_DOWN.
     */
    private int                     moveCount               = 0;
    // 如果移动距离不大于 移动次数 可以确定是点击事件
    public static final int         GAP_DISTANCE            = 40;

    /**
     * Horizontal distance of the docking slide, distanceRight + 150.
     */
    private int                     scrollder_dx;
    /**
     * Measured height of the icon layout, read once in the first pre-draw pass and used as the
     * icon's size in the drop-zone and docking math.
     */
    private int                     view_Hight              = 0;
    /**
     * Blocks a second gift request while one is pending or after one succeeded.
     */
    private boolean                 isRequestGift           = false;
    private boolean                 isShowGift              = false;

    /**
     * Set when hide removes the window, so the next show re-registers the icon listeners and the
     * touch catcher clears it.
     */
    public boolean                  isDestroy               = false;
    private int                     statusBarHeight         = 0;
    /**
     * 40 / 8 = 5: more than five move events turn a gesture into a drag, which suppresses the
     * click.
     */
    private int                     moveNumber              = GAP_DISTANCE / 8;     // 检测的次数；

    /**
     * Set by show; only after that does hide broadcast the saved record.
     */
    public boolean                  isRecordPosition        = false;                // 显示位置和动画位置保存开关
    /**
     * Sizes in dp subtracted from the screen centre when placing the drop zone.
     */
    private int                     hiddeHeight             = 78;
    private int                     hiddeWidth              = 28;
    /**
     * Edge thresholds for docking, 0 until the first ACTION_UP derives them from view_Hight.
     */
    private int                     distanceLeft            = 0;                    // 侧边栏显示
    private int                     distanceRight           = 0;

    /**
     * Docking state saved with the position: -1 left, 1 right, 0 free.
     */
    private int                     iconState               = 0;
    private boolean                 isIconState             = false;
    private float                   x1                      = 0;
    private float                   y1                      = 0;
    private float                   x2                      = 0;
    private float                   y2                      = 0;
    private boolean                 isMove                  = false;
    private static final int        ICONSTATE_LEFT          = -1;
    private static final int        ICONSTATE_RIGHT         = 1;
    /**
     * Message codes handled by MyHandler; each names one window or visibility change.
     */
    private static final int        ADD_FLOADHIDDEN_249     = 249;
    private static final int        SHOW_FLOADHIDDEN_250    = 250;
    private static final int        HIDDEN_FLOADHIDDEN_251  = 251;
    private static final int        SHOW_FLOADHIDDEN_252    = 252;
    private static final int        HIDDEN_FrameView_253    = 253;
    private static final int        HIDDEN_FrameView_254    = 254;
    private static final int        HIDDEN_HOME_255         = 255;
    private static final int        SHOW_FLOATWINDOW_256    = 256;
    private static final int        HIDDEN_FLOATWINDOW_264  = 264;
    private static final int        HIDDEN_GIFT_VIEW        = 265;
    private static final int        HIDDEN_FIRST_SHOW       = 267;
    private static final int        FLOAT_RIGHT_WELT_269    = 269;
    private static final int        FLOAT_LEFT_WELT_270     = 270;

    /**
     * Delay in milliseconds before the gift label is hidden again.
     */
    private static final int        HIDDEN_GIFT_SHOW_TIME   = 3000;
    private static final int        FLOAT_ALPHA_268         = 268;

    /**
     * Every window change from touch, network and service callbacks goes through this handler, so
     * the changes run in order on its looper.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the view weakly, so queued messages don't keep it alive; a message that arrives after
     * the view is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NewFloatWindowView> mFloatWindowView;

        public MyHandler(NewFloatWindowView floatWindowView) {
            mFloatWindowView = new WeakReference<NewFloatWindowView>(floatWindowView);
        }

        @Override
        public void handleMessage(Message msg) {
            WeLog.log_write_file("FloatWindowView # MessageWhat # " + msg.what);
            NewFloatWindowView mFloatWindow = mFloatWindowView.get();
            if (null == mFloatWindow) { return; }

            // No fade runs here: the icon is marked free and its current window position is
            // recorded and saved.
            if (msg.what == FLOAT_ALPHA_268) {
                mFloatWindow.iconState = 0;
                mFloatWindow.old_x = mFloatWindow.mWMParams.x;
                mFloatWindow.old_y = mFloatWindow.mWMParams.y;
                mFloatWindow.saveXy();
            } else if (msg.what == FLOAT_RIGHT_WELT_269 || msg.what == FLOAT_LEFT_WELT_270) {
                mFloatWindow.mScroller.computeScrollOffset();
                mFloatWindow.mWMParams.x = mFloatWindow.mScroller.getCurrX();
                mFloatWindow.mWMParams.y = mFloatWindow.mScroller.getCurrY();
                mFloatWindow.old_x = mFloatWindow.mWMParams.x;
                mFloatWindow.old_y = mFloatWindow.mWMParams.y;
                mFloatWindow.wm.updateViewLayout(mFloatWindow, mFloatWindow.mWMParams);
                if (!mFloatWindow.mScroller.isFinished()) {
                    Message message = obtainMessage(msg.what);
                    sendMessage(message);
                } else {
                    mFloatWindow.isIconState = true;
                    if (FLOAT_RIGHT_WELT_269 == msg.what) {
                        mFloatWindow.iconState = ICONSTATE_RIGHT;
                        mFloatWindow.setFloatImgDrawable(R.drawable.float_welt_right_icon);
                    } else {
                        mFloatWindow.iconState = ICONSTATE_LEFT;
                        mFloatWindow.setFloatImgDrawable(R.drawable.float_welt_left_icon);
                    }
                    mFloatWindow.saveXy();
                }
                // 初始化 添加 向下隐藏框
            } else if (msg.what == ADD_FLOADHIDDEN_249) {
                mFloatWindow.addFloatHidden();
            } else if (msg.what == SHOW_FLOADHIDDEN_250) {
                mFloatWindow.showFloatHidden();
            } else if (msg.what == HIDDEN_FLOADHIDDEN_251) {
                mFloatWindow.hiddenFloatHidden();
            } else if (msg.what == SHOW_FLOADHIDDEN_252) {
                mFloatWindow.moveshowFrame();
            } else if (msg.what == HIDDEN_FrameView_253) {
                mFloatWindow.moveHiddenFrame();
            } else if (msg.what == HIDDEN_FrameView_254) {
                // The icon was dropped on the drop zone: log it, reset to the default position
                // (20, 150), save that, remove the icon window, show the one-time hint, and add
                // the full-screen catcher that restores the icon.
                StatisticsUtil.statisticsDataHelper(mFloatWindow.mContext, AppDefine.NA, StatisticsConstant.FLOATWINDOW_P_CANNEL_4502,
                        AppDefine.NA, AppDefine.NA, mFloatWindow.channelId, AppDefine.NA);
                mFloatWindow.iconState = 0;
                mFloatWindow.initPosition();
                mFloatWindow.saveXy();
                mFloatWindow.hide();
                mFloatWindow.firstHiddenShow();
                // 拦截触摸事件
                mFloatWindow.addFloatTocuh();
            } else if (msg.what == HIDDEN_HOME_255) {
                mFloatWindow.hiddenHidden();
                mFloatWindow.hiddenFloatView();
                FloatWindowManager.getDefault().statusChange(FloatWindowManager.FloatWindowStatus.HIDE);
            } else if (msg.what == SHOW_FLOATWINDOW_256) {
                mFloatWindow.showFloatView();
            } else if (msg.what == 262) {
                mFloatWindow.hide();
            } else if (msg.what == HIDDEN_FLOATWINDOW_264) {
                mFloatWindow.hiddenFloatView();
                FloatWindowManager.getDefault().statusChange(FloatWindowManager.FloatWindowStatus.HIDE);
            } else if (msg.what == HIDDEN_GIFT_VIEW) {// 隐藏menu
                mFloatWindow.giftRelatLeft.setVisibility(View.GONE);
                mFloatWindow.giftRelatRight.setVisibility(View.GONE);
            } else if (msg.what == HIDDEN_FIRST_SHOW) {
                mFloatWindow.hiddenFirstShow();
            }
        }
    }

    /**
     * 控制浮窗显示
     */
    @SuppressLint("InflateParams")
    public NewFloatWindowView(FloatWindowService floatService) {
        // Builds all views and window parameters; with a null service the context and views stay
        // null, and later calls that use them will fail.
        super(floatService);
        if (floatService != null) {
            mFloatService = floatService;
            mContext = floatService.getApplicationContext();
            // Inflated without a parent because each view is later added to its own overlay
            // window.
            view = LayoutInflater.from(mContext).inflate(R.layout.floatwindow, null);
            giftRelatLeft = (RelativeLayout) view.findViewById(R.id.float_gift_relat_left);
            giftLeftTv = (TextView) view.findViewById(R.id.float_gift_left_tv);
            giftRelatRight = (RelativeLayout) view.findViewById(R.id.float_gift_relat_right);
            giftRightTv = (TextView) view.findViewById(R.id.float_gift_right_tv);
            containerView = view.findViewById(R.id.container_rl);
            mScroller = new Scroller(mContext);

            viewHidden = LayoutInflater.from(mContext).inflate(R.layout.floatwindow_hidden, null);
            mFloatwindoHiddenFrame = (FrameLayout) viewHidden.findViewById(R.id.floatwindo_hidden_frame);

            mFloatwindowImg = (ImageButton) view.findViewById(R.id.floatwindow_img);
            // Screen metrics are static, so they follow the most recently built instance.
            screen_width = ImageUtils.SCREEN_WIDTH;
            screen_hight = ImageUtils.SCREEN_HIGHT;

            screenhightPart = ImageUtils.SCREEN_HIGHT / 2;
            screenwidthPart = ImageUtils.SCREEN_WIDTH / 2;

            // Full-screen catcher, added after the icon is dropped into the drop zone; a swipe in
            // the upper half of the screen brings the icon back.
            viewTouch = LayoutInflater.from(mContext).inflate(R.layout.float_touch, null);
            viewTouch.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float viewTouhMoveX;
                    float viewTouhMoveY;
                    boolean btouch = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            viewTouhDowX = event.getX();
                            viewTouhDowY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            viewTouhMoveX = event.getX();
                            viewTouhMoveY = event.getY();
                            // Landscape compares y with half the screen width because the stored
                            // sizes aren't swapped when the device rotates.
                            if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
                                if (viewTouhMoveY < screenhightPart) {
                                    btouch = true;
                                }
                            } else {
                                if (viewTouhMoveY < screenwidthPart) {
                                    btouch = true;
                                }
                            }
                            // 现在在浮窗以外，移动到浮窗以内-----------
                            if (btouch) {
                                // A move of at least 5 px on either axis counts as a swipe;
                                // smaller jitter is ignored.
                                if (Math.abs(viewTouhDowX - viewTouhMoveX) >= 5 || Math.abs(viewTouhDowY - viewTouhMoveY) >= 5) {
                                    // 显示浮窗
                                    show(showPageNameStr, old_x, old_y, 0);
                                    isDestroy = false;
                                    // 关闭触摸事件
                                    removeFloatTouch();
                                }
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed.
                    return false;
                }
            });

            // The inflated layout becomes the content of this view, which is the window later
            // added by show.
            addView(view);
            // Reads the laid-out height once, before the first draw, then unregisters; returning
            // false skips only that one frame.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view_Hight = view.getHeight();
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

            // Order matters: initHidden must build wm_Hiddeen before the queued
            // ADD_FLOADHIDDEN_249 runs, and initTouch must build mWMParamsTouch before
            // initFirshtShowTouc writes to it.
            initHidden();
            hiddenHidden();
            initTouch(); // 全局触摸窗口
            // Posted rather than called, so the drop-zone window is added on the handler's next
            // pass after construction returns.
            mHandler.sendEmptyMessage(ADD_FLOADHIDDEN_249);
            init();// 初始化窗口
            mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
            initEvent(); // 单击 长按 拖动动作
            initFirshtShowTouc(); // 第一次 游戏 显示
            isRequestGift = false;
        }
    }

    /**
     * Double-checked lock on the class; the service argument only matters on the first call.
     */
    public static NewFloatWindowView getInstance(FloatWindowService floatService) {
        if (instance == null) {
            synchronized (NewFloatWindowView.class) {
                if (instance == null) {
                    instance = new NewFloatWindowView(floatService);
                }
            }
        }
        return instance;
    }

    
    /**
     * Default position (20, 150) used after the icon is dropped into the drop zone.
     */
    public void initPosition() {
        old_x = 20;
        old_y = 150;
    }

    /** 单击 长按 移动事件触发 */
    public void initEvent() {
        mFloatwindowImg.setOnTouchListener(new FloatingListener());
        mFloatwindowImg.setOnLongClickListener(new MyLongClickListener());
        mFloatwindowImg.setOnClickListener(new MyClickerListener());
    }

    GestureDetector mGestureDetector;
    /**
     * Keeps the superclass behaviour; the detector only supplies the return value of the drag
     * listener.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

    }

    /** 单击浮窗事件~~~~~~~ **/
    class MyClickerListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A drag of more than moveNumber moves sets isMove, so the click that follows the
            // release is ignored.
            if (!isMove) {
                hiddenFloatView();
                StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.FLOATWINDOW_P_CLICKER_4503, AppDefine.NA,
                        AppDefine.NA, channelId, AppDefine.NA);
                // Tapping while the dialog is visible replaces it with a new one; a hidden dialog
                // is shown again; with no dialog, a new one is opened.
                if (NEW_FRAMEWORK) {
                    if (mainViewDialog == null) {
                        openMainView();
                    } else {
                        WeLog.i(TAG, "FloatWindow # " + NewFloatWindowView.this.toString() + ", MainView # " + mainViewDialog);
                        if (!mainViewVisible()) {
                            mainViewDialog.show();
                        } else {
                            // 移除
                            removeMainView();
                            // 新的
                            openMainView();
                        }
                    }
                } else {
                    // Falls back to starting the floating activity when no earlier one can be
                    // resumed; this path needs channelBean to be set.
                    if (!FloatActivityHanlder.getInstance().resumeLastActivity(mContext)) {
                        FloatEnterActivity.gotoFloatMain(mContext, channelId, channelBean.getChannelServerId(), channelBean.getChannelStatus());
                    }
                }
            }
        }

        /**
         * Dismisses and forgets the dialog so openMainView builds a new one.
         */
        private void removeMainView() {
            if (mainViewDialog != null) {
                mainViewDialog.dismiss();
                mainViewDialog = null;
            }
        }

        /**
         * Needs channelBean from setChannelBean; with the debug switch on, the channel and server
         * ids are fixed debug values instead of the bean's.
         */
        private void openMainView() {
            Bundle args = new Bundle();
            args.putSerializable("com.oblalio.floatwindow.CHANNEL", channelBean);
            args.putString("com.oblalio.floatwindow.CHANNEL_ID", AppDefine.APP_DEBUG_SWITCH ? "131" : channelId);
            args.putString("com.oblalio.floatwindow.SERVER_ID", AppDefine.APP_DEBUG_SWITCH ? "1" : channelBean.getChannelServerId());
            args.putString("com.oblalio.floatwindow.CHANNEL_STATUE", channelBean.getChannelStatus());
            mainViewDialog = new FloatMainDialog(mContext, args);
            mainViewDialog.setOnFloatMainDialogStateListener(new FloatMainDialog.OnFloatMainDialogStateListener() {
                @Override
                public void onDialogStateChange(int state, DialogInterface dialog) {
                    // State 1 drops the reference, so the next tap builds a new dialog instead of
                    // showing the old one.
                    if (state == 1) {
                        mainViewDialog = null;
                    }
                }
            });
            mainViewDialog.show();
        }
    }

    /** 长按事件 */
    class MyLongClickListener implements View.OnLongClickListener {
        /**
         * Returning false leaves the long press unconsumed.
         */
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Sets the starting position of the icon window to (20, 150), in pixels from the top-left
     * corner.
     */
    private void init() {
        if (mContext != null) {
            // "window" is the system service name for the WindowManager.
            wm = (WindowManager) getContext().getApplicationContext().getSystemService("window");
            mWMParams = getParamsLayoutS();
            mWMParams.x = 20;
            mWMParams.y = 150;
            old_x = 20;
            old_y = 150;
        }
    }

    /**
     * Starting position of the drop zone; changeParamsHiddenXy recentres it once the orientation
     * is known.
     */
    private void initHidden() {
        if (mContext != null) {
        wm_Hiddeen = (WindowManager) getContext().getApplicationContext().getSystemService("window");
        mWMParams_Hidden = getParamsLayoutS();
        mWMParams_Hidden.x = 100;
        mWMParams_Hidden.y = 100;
        }
    }

    /**
     * 创建WindowManager.LayoutParams
     * 
     * @return WindowManager.LayoutParams
     */
    private WindowManager.LayoutParams getParamsLayoutS() {
        // Returns a new object on each call, so every overlay window owns its parameters and
        // moving one leaves the others in place.
        WindowManager.LayoutParams mWMParamsLayout = new WindowManager.LayoutParams();
        // 设置window type
        mWMParamsLayout.type = WM_TYPE;
        /*
         * 注意，flag的值可以为： LayoutParams.FLAG_NOT_TOUCH_MODAL不影响后面的事件
         * LayoutParams.FLAG_NOT_FOCUSABLE不可聚焦
         * LayoutParams.FLAG_NOT_TOUCHABLE不可触摸
         */
        mWMParamsLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 像素格式 RGBA_8888
        mWMParamsLayout.format = 1;
        // 悬浮框长度
        mWMParamsLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 悬浮框宽度
        mWMParamsLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner.
        mWMParamsLayout.gravity = Gravity.LEFT | Gravity.TOP;
        return mWMParamsLayout;
    }

    // =第一次显示处理==拦截第一次浮窗===========================================//
    
    public void initFirshtShowTouc() {
        // Must run after initTouch, because it writes into mWMParamsTouch.
        wmTouchShow = (WindowManager) getContext().getApplicationContext().getSystemService("window");
        mWMParamsTouchShow = getParamsLayoutS();
        mWMParamsTouchShow.x = 0;
        mWMParamsTouch.y = 2;
    }

    /**
     * 拦截不是浮窗区域的窗口
     */
    private void initTouch() {
        wmTouch = (WindowManager) getContext().getApplicationContext().getSystemService("window");
        mWMParamsTouch = getParamsLayoutS();
        mWMParamsTouch.x = 0;
        mWMParamsTouch.y = 2;
    }

    /**
     * Set once the drop-zone window is added; until then changeParamsHiddenXy can't update it.
     */
    private boolean isAddHiddenWidow = false;
    
    /**
     * Centres the drop zone for the given orientation. Example: 1080x1920 portrait gives halves
     * 540 and 960; at 3 px per dp, 78 dp = 234 and 28 dp = 84, so the zone sits at (306, 876).
     */
    public void changeParamsHiddenXy(int i_orientationType) {
        if (isAddHiddenWidow && mContext != null && wm_Hiddeen != null) {
            if (i_orientationType == Configuration.ORIENTATION_PORTRAIT) {
                isDirection = true;
                orientationType = Configuration.ORIENTATION_PORTRAIT;
                mWMParams_Hidden.x = screenwidthPart - c_helper.c_fun.screen_dp_2_px(mContext, hiddeHeight);
                mWMParams_Hidden.y = screenhightPart - c_helper.c_fun.screen_dp_2_px(mContext, hiddeWidth);
            } else {
                isDirection = false;
                // In landscape the halves swap roles, so the height half is used for x and the
                // width half for y.
                orientationType = 0;
                mWMParams_Hidden.x = screenhightPart - c_helper.c_fun.screen_dp_2_px(mContext, hiddeHeight);
                mWMParams_Hidden.y = screenwidthPart - c_helper.c_fun.screen_dp_2_px(mContext, hiddeWidth);
            }
            wm_Hiddeen.updateViewLayout(viewHidden, mWMParams_Hidden);
        }
    }

    /**
     * 显示第一次浮窗游戏界面显示隐藏浮窗图标
     */
    @SuppressLint("InflateParams")
    private void firstHiddenShow() {
        // Shows a hint only once per install: the preference flag is written right after the first
        // display, and the hint window is removed by message 267 2000 ms later.
        if (channelBean != null) {
            String hiddenShow = c_preference.get(mContext, "com.oblalio.floatwindow.first_hidden_show");
            if (!"true".equals(hiddenShow)) {
                viewShow = LayoutInflater.from(mContext).inflate(R.layout.float_first_hidden_show, null);
                if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
                    mWMParamsTouchShow.x = 0;
                    mWMParamsTouchShow.y = screenhightPart / 2;
                } else {
                    mWMParamsTouchShow.x = 0;
                    mWMParamsTouchShow.y = screenwidthPart / 2;
                }
                // The hint is placed at the left edge, a quarter of the way down the current
                // screen height.
                wmTouchShow.addView(viewShow, mWMParamsTouchShow);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(HIDDEN_FIRST_SHOW);
                    }
                }, 2000);
                c_preference.set(mContext, "com.oblalio.floatwindow.first_hidden_show", "true");
            }
        }
    }

    /** 隐藏首次浮窗显示图标 */
    private void hiddenFirstShow() {
        // Removes the hint window; viewShow isn't cleared afterwards.
        if (viewShow != null) {
            wmTouchShow.removeView(viewShow);
        }
    }

    /** 设置频道信息并请求礼包数据 */
    public void setChannelBean(ChannelBean bean, String namePackage) {
        // The bean must not be null; its channel id is stored and then the gift information is
        // requested once.
        channelBean = bean;
        channelId = AppDefine.APP_DEBUG_SWITCH ? "131" : channelBean.getChannelId();
        getIsGifeInfo(namePackage);
    }

    // =触摸屏幕的监听==============================================================//

    /** 移动浮窗时触发~~~~~~ **/
    private class FloatingListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isViewDetached) { return false; }
            // 获取相对屏幕的坐标，即以屏幕左上角为原点
            Rect frame = new Rect();
            // The top of the visible display frame is taken as the status bar height and
            // subtracted from raw y to get window coordinates.
            NewFloatWindowView.this.getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;

            x = event.getRawX();
            y = event.getRawY() - statusBarHeight;

            // Any running animation on the container is cleared on every touch event.
            removeAnimationCallback();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    containerView.clearAnimation();
                    // Offsets inside the icon, also kept as the start point for the 15 px
                    // drop-zone threshold.
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    x1 = event.getX();
                    y1 = event.getY();
                    moveCount = 0;
                    isMove = false;
                    setFloatImgDrawable(R.drawable.floatwindow_icon);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x2 = event.getX();
                    y2 = event.getY();
                    moveCount++;
                    if (moveCount > moveNumber) {
                        isMove = true;
                    }
                    // A docked icon switches back to the normal drawable as soon as it is dragged.
                    if (isIconState) {
                        setFloatImgDrawable(R.drawable.floatwindow_icon);
                        isIconState = false;
                    }
                    updateViewPosition();
                    
                    // A visible gift label is hidden on the first drag movement.
                    if (isShowGift) {
                        mHandler.sendEmptyMessage(HIDDEN_GIFT_VIEW);
                        isShowGift = false;
                    }

                    // The drop zone appears only after the finger moves more than 15 px from the
                    // down point, so small taps don't flash it.
                    if (Math.abs(x1 - x2) > 15 || Math.abs(y1 - y2) > 15) {
                        if (viewHidden.getVisibility() == View.INVISIBLE) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(SHOW_FLOADHIDDEN_250);
                            }
                        }
                    }
                    // Highlights the drop zone's inner frame while the icon's top-left corner is
                    // over it, and clears the highlight when it leaves.
                    if (isCheckFloatHidden(mWMParams.x, mWMParams.y)) {// 浮窗坐标
                        if (mFloatwindoHiddenFrame.getVisibility() == View.INVISIBLE) {
                            mHandler.sendEmptyMessage(SHOW_FLOADHIDDEN_252);
                        }
                    } else {
                        if (mFloatwindoHiddenFrame.getVisibility() == View.VISIBLE) {
                            mHandler.sendEmptyMessage(HIDDEN_FrameView_253);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    updateViewPosition();
                    // The icon is dropped only if the drop zone is showing; otherwise the zone is
                    // just hidden.
                    if (isCheckFloatHidden(mWMParams.x, mWMParams.y) && viewHidden.getVisibility() == View.VISIBLE) {
                        mHandler.sendEmptyMessage(HIDDEN_FrameView_254);
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(HIDDEN_FLOADHIDDEN_251);
                        }
                    }
                    mTouchStartX = mTouchStartY = 0;
                    // Derived once from the icon height: with view_Hight 120 the left threshold is
                    // 60 and the right threshold 180.
                    if (distanceLeft == 0) {
                        distanceLeft = view_Hight / 2;
                    }
                    if (distanceRight == 0) {
                        distanceRight = view_Hight + view_Hight / 2;
                    }
                    // 浮窗显示一般出现的位置是（左，上） 边界值
                    if (isDirection) {
                        if (screen_width - old_x < distanceRight) {
                            floatWelt(true);
                        } else if (distanceLeft > old_x) {
                            floatWelt(false);
                        } else {
                            floatImgAlpha();
                        }
                    } else {
                        // 浮窗显示 横屏当（左，上）
                        if (screen_hight - old_x < distanceRight) {
                            floatWelt(true);
                        } else if (distanceLeft > old_x) {
                            floatWelt(false);
                        } else {
                            floatImgAlpha();
                        }
                    }
                    break;
            }
            // The detector's result decides whether the icon's own click and long-press handling
            // also sees the event.
            return mGestureDetector.onTouchEvent(event);
        }
    }

    // ===对外提供点浮窗位置==================================================//
    
    public void saveXy() {
        String record = showPageNameStr + "&" + channelId + "&" + old_x + "&" + old_y + "&" + iconState;
        c_preference.set(mContext, "come.weme.floatwindow.RECORDPOSITION", record);
    }

    // ===浮窗显示===========================================================//
    
    public void hide() {
        if (isRecordPosition) {
            // 广播发送回来初始化
            String record = c_preference.get(mContext, "come.weme.floatwindow.RECORDPOSITION");
            if (!TextUtils.isEmpty(record)) {
                FloatWindowBroatcastHelper.updateXYBroadcast(mContext, record);
            }
        }
        // Forced visible first because isShown is false for a GONE view, and a hidden but attached
        // icon must still be removed.
        setVisibility(View.VISIBLE);
        if (isShown()) {
            isDestroy = true;
            wm.removeViewImmediate(this);
            hiddenHidden();
        }
    }

    /* 显示到ｘｙ坐标，iconStateType为正负１时显示停靠图标 */
    public synchronized void show(String showPageName, int initX, int initY, int iconStateType) {
        if (wm != null && mWMParams != null) {
            mWMParams.x = initX;
            mWMParams.y = initY;
            old_x = initX;
            old_y = initY;
            if (mFloatwindowImg != null) {
                if (ICONSTATE_LEFT == iconStateType) {// 停靠在最左边
                    isIconState = true;
                    setFloatImgDrawable(R.drawable.float_welt_left_icon);
                } else if (ICONSTATE_RIGHT == iconStateType) {
                    isIconState = true;
                    setFloatImgDrawable(R.drawable.float_welt_right_icon);
                } else {
                    setFloatImgDrawable(R.drawable.floatwindow_icon);
                }
                iconState = iconStateType;
            }
            showPageNameStr = showPageName;
        }
        // 点击触发
        if (!isShown()) {
            if (isDestroy) {
                initEvent();
                isDestroy = false;
            }
            isRecordPosition = true;// 在显示位置出标志设置为可以保存xy
            showFloatView(); // 显示自己的浮窗 到 界面icon
            showPageNameStr = showPageName;
            
            // A null window token means the view isn't attached, so it is added; otherwise the
            // existing window is moved.
            if (getWindowToken() == null) {
                WeLog.log_write_file("ThreadId # " + Thread.currentThread().getId() + ", isShown # " + isShown() + ", Visibility # " + getVisibility());
                wm.addView(this, mWMParams);
            } else {
                if (wm != null && mWMParams != null) {
                    wm.updateViewLayout(this, mWMParams);
                }
            }
            StatisticsUtil.statisticsDataHelper(mContext, StatisticsConstant.FLOATWINDOW_PAGE_4600, AppDefine.NA, AppDefine.NA,
                    AppDefine.NA, channelId, AppDefine.NA);
        } else {
            if (wm != null && mWMParams != null) {
                wm.updateViewLayout(this, mWMParams);
            }
        }
    }
    
    /**
     * Every icon drawable change goes through here, loading via CommHelper with the application
     * context.
     */
    private void setFloatImgDrawable(int drawableId) {
        mFloatwindowImg.setImageDrawable(CommHelper.getDrawable(mContext, drawableId));
    }

    // ==浮窗向下隐藏==================================================================//
    
    /**
     * 显示浮窗下移窗口
     */
    public void showHidden() {
        viewHidden.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏浮窗下移窗口
     */
    public void hiddenHidden() {
        viewHidden.setVisibility(View.INVISIBLE);
    }

    // =============================================================//
    
    public void hiddenFloatView() {
        removeAnimationCallback();
        setVisibility(View.GONE);
    }
    
    /**
     * Stays hidden while the main dialog is visible, so the icon never covers it.
     */
    public void showFloatView() {
        if (!mainViewVisible()) {
            setVisibility(View.VISIBLE);
        }
    }
    
    // = 添加向下隐藏窗口===========================================================//
    
    public void addFloatHidden() {
        if (wm_Hiddeen != null) {
            isAddHiddenWidow = true;
            wm_Hiddeen.addView(viewHidden, mWMParams_Hidden);
        }
    }

    /**
     * 显示拦截窗口
     */
    public void addFloatTocuh() {
        if (wmTouch != null) {
            if (!viewTouch.isShown()) {
                viewTouch.setVisibility(View.VISIBLE);
                wmTouch.addView(viewTouch, mWMParamsTouch);
            }
        }
    }

    /**
     * 移除拦截窗口
     */
    public void removeFloatTouch() {
        if (viewTouch.isShown()) {
            if (wmTouch != null) {
                wmTouch.removeViewImmediate(viewTouch);
            }
        }
    }

    /**
     * Hides the catcher view; its window stays attached.
     */
    public void hiddenFloatTouch() {
        if (viewTouch != null) {
            viewTouch.setVisibility(View.GONE);
        }
    }

    public void showFloatHidden() {
        viewHidden.setVisibility(View.VISIBLE);
    }

    public void moveshowFrame() {
        mFloatwindoHiddenFrame.setVisibility(View.VISIBLE);
    }

    public void moveHiddenFrame() {
        mFloatwindoHiddenFrame.setVisibility(View.INVISIBLE);
    }

    public void hiddenFloatHidden() {
        viewHidden.setVisibility(View.INVISIBLE);
    }

    /** 判断是否在隐藏solid中 */
    public boolean isCheckFloatHidden(int x, int y) {
        boolean b_flag = false;
        int[] location = new int[2];
        viewHidden.getLocationOnScreen(location);

        int hiddenX = location[0];
        int hiddenY = location[1];
        int hiddenXMax = hiddenX + viewHidden.getWidth();
        int hiddenYMax = hiddenY + viewHidden.getHeight();
        if (x >= hiddenX && y >= hiddenY && x <= hiddenXMax && y <= hiddenYMax) {
            // ((x, y)在范围内//手指在范围内-----------|-~~~。
            b_flag = true;
        } else if (x < hiddenX // 浮窗左边在范围左外边
                && view_Hight + x - 10 >= hiddenX // 但是在范围右边-- -|--~~~~~~。
                && x <= hiddenXMax // ~~~。
                && y >= hiddenY // 但是上下在范围内--- ~|~。
                && y <= hiddenYMax) {
            b_flag = true;
        } else if (x >= hiddenX // 在范围左右--- ~ | ~。
                && x <= hiddenXMax //
                && y < hiddenY // 但是上边在范围外
                && view_Hight + y - 20 >= hiddenY // 但是下边在范围内-----~ ~ ~。
                && view_Hight + y <= hiddenYMax) {
            b_flag = true;
        }
        return b_flag;
    }
    
    /**
     * Queued only when the icon layout isn't GONE.
     */
    public void sendHiddenFloatView255() {
        if (mHandler != null && view.getVisibility() != View.GONE) {
            mHandler.sendEmptyMessage(HIDDEN_HOME_255);
        }
    }
    
    /**
     * Queued only when the icon is hidden and the main dialog isn't covering the screen.
     */
    public void sendShowFloatView256() {
        if (mHandler != null && getVisibility() != VISIBLE && !mainViewVisible()) {
            mHandler.sendEmptyMessage(SHOW_FLOATWINDOW_256);
        }
    }

    /**
     * True only when the dialog exists, is showing and its decor view is VISIBLE.
     */
    private boolean mainViewVisible() {
        return mainViewDialog != null && mainViewDialog.isShowing() && mainViewDialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    public void sendHiddenFloatView264() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HIDDEN_FLOATWINDOW_264);
        }
    }

    /**
     * Window top-left = finger position minus the touch offset inside the icon; the result becomes
     * the last known position.
     */
    private void updateViewPosition() {
        mWMParams.x = (int) (x - mTouchStartX);
        mWMParams.y = (int) (y - mTouchStartY);
        old_x = mWMParams.x;
        old_y = mWMParams.y;
        wm.updateViewLayout(this, mWMParams);
    }

    /** 浮窗自动停靠动画~~~~~~ **/
    public void floatWelt(Boolean flagWelt) {
        removeAnimationCallback();
        isInAnimation = true;
        scrollder_dx = distanceRight + 150;
        if (mScroller != null) {
            if (flagWelt) {// 停靠右
                mScroller.startScroll(mWMParams.x, mWMParams.y, scrollder_dx, 0, 500);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(FLOAT_RIGHT_WELT_269);
                }
            } else {// 停靠左
                mScroller.startScroll(mWMParams.x, mWMParams.y, -scrollder_dx, 0, 500);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(FLOAT_LEFT_WELT_270);
                }
            }

        }
    }

    /**
     * Ends the drag without movement; the handler records and saves the current position.
     */
    private void floatImgAlpha() {
        removeAnimationCallback();
        isInAnimation = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(FLOAT_ALPHA_268);
        }
    }

    /**
     * Drops every queued message, including pending docking steps and the gift-hide timer, so
     * nothing updates a detached window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isViewDetached = true;
        mHandler.removeCallbacksAndMessages(null);
        removeAnimationCallback();
        isInAnimation = false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-enables touch handling once the view is back on a window.
        super.onAttachedToWindow();
        isViewDetached = false;
    }

    private void removeAnimationCallback() {
        containerView.clearAnimation();
    }

    /**
     * Allows the next setChannelBean call to request gift data again.
     */
    public void resettingMenuData() {
        isRequestGift = false;
    }

    /** ~~~查询数据接口~~~~ **/
    private void getIsGifeInfo(String namePack) {
        if (!isRequestGift) {
            isRequestGift = true;
            FloatWindowHttpHelper.getIsGifeInfo(mContext, channelId, new AsyncTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    FloatBotShowBean botShowBean = (FloatBotShowBean) object;
                    if (botShowBean != null) {
                        giftShow(botShowBean.getFwReddot(), botShowBean.getTitle());
                    }
                }

                @Override
                public void onFailure(Object object) {
                    isRequestGift = false;
                }
            });
        }
    }

    /**
     * Shows a gift label beside the icon when there is a red dot or a title, with the title
     * replacing the generic text. Example: portrait width 1080, half 540, icon x 600 leaves 480 <=
     * 540, so the label goes on the left; it is hidden again after 3000 ms.
     */
    private void giftShow(int fwReddot, String title) {
        if (fwReddot > 0 || !TextUtils.isEmpty(title)) { // 有返回礼包
            isShowGift = true;
            giftRelatRight.setVisibility(View.GONE);
            giftRelatLeft.setVisibility(View.GONE);
            boolean isShow = true;
            if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
                if (screen_width - mWMParams.x <= screenwidthPart) {
                    isShow = false;
                }
            } else {
                if (screen_hight - mWMParams.x <= screenhightPart) {
                    isShow = false;
                }
            }

            String giftStr = mContext.getString(R.string.float_gift_txt);
            if (isShow) {
                if (fwReddot > 0) {
                    giftRightTv.setText(giftStr);
                }
                if (!TextUtils.isEmpty(title)) {
                    giftRightTv.setText(title);
                }
                giftRelatRight.setVisibility(View.VISIBLE);
            } else {
                if (fwReddot > 0) {
                    giftLeftTv.setText(giftStr);
                }
                if (!TextUtils.isEmpty(title)) {
                    giftLeftTv.setText(title);
                }
                giftRelatLeft.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HIDDEN_GIFT_VIEW);
                }
            }, HIDDEN_GIFT_SHOW_TIME);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        WeLog.i(TAG, "setVisibility # " + visibility);
        super.setVisibility(visibility);
    }
}
