/*
 * An abstract page view that lives as a child of a FloatBranchView container, which works as a
 * back stack of pages. The constructor inflates the layout a subclass returns from onCreateView.
 * Attaching to and detaching from the window, and visibility changes, drive fragment-like hooks
 * (onCreate through onDestroy). Pages navigate by adding a new page to the container or removing
 * themselves from it. Between onCreate and onDestroy the page may be subscribed to login-state
 * broadcasts, and in portrait it paints rounded corners over its content.
 */
package com.oblalio.floattest.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.custom.FloatWindowAction;
import com.oblalio.floattest.custom.FloatWindowCornerDrawer;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.group.R;

/**
 * Subclasses supply only onCreateView and override the protected hooks they need; the navigation
 * and statistics helpers are final.
 */
public abstract class FloatFramePageView extends FrameLayout implements LoginStateChangedReceiver.OnLoginStateChangedListener, FloatWindowAction {

    private static final String TAG = FloatFramePageView.class.getSimpleName();

    // 浮动窗口圆角
    private FloatWindowCornerDrawer drawer;

    public FloatFramePageView(Context context, Bundle args) {
        this(context, null, args);
    }

    public FloatFramePageView(Context context, AttributeSet attrs, Bundle args) {
        this(context, attrs, 0, args);
    }

    /**
     * init calls the abstract onCreateView from inside this constructor, so a subclass's own
     * fields are not yet initialized when onCreateView runs.
     */
    public FloatFramePageView(Context context, AttributeSet attrs, int defStyleAttr, Bundle args) {
        super(context, attrs, defStyleAttr);
        this.args = args;
        init(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatFramePageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Bundle args) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.args = args;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // The drawer is created before inflation because draw() dereferences it on every portrait
        // frame.
        this.drawer = new FloatWindowCornerDrawer(this);

        final int layout = onCreateView();

        // A negative id skips both inflation and the queued redraw, for example -1 gives an empty
        // page. Zero is still passed to inflate.
        if (layout > -1) {

            LayoutInflater.from(context).inflate(layout, this, true);

            // Queues an invalidate on the view's message loop, so one redraw happens after
            // construction finishes and the inflated children are in place.
            post(new Runnable() {
                public void run() {
                    invalidate();
                }
            });
        }
    }

    // 页面参数
    private Bundle args;

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return this.args;
    }

    /**
     * The order of steps is onCreate (login subscription), onViewCreated, the framework attach,
     * the back-button setup, then onAttach, onActivityCreated and onStart. Each re-attach runs
     * this whole sequence again, which pairs with the unsubscribe in onDestroy.
     */
    @Override
    protected void onAttachedToWindow() {

        onCreate(args);

        onViewCreated();

        super.onAttachedToWindow();

        // Throws IllegalArgumentException through findBranchContainer if no ancestor is a
        // FloatBranchView. The first child of the container is the root page, so its back button
        // is hidden.
        boolean isOnlyPage = bottomOfContainer();

        // The back button is optional in a layout; pages without it simply get no handler.
        View back = findViewById(R.id.float_title_back);
        if (back != null){
            back.setVisibility(isOnlyPage ? GONE : VISIBLE);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backward();
                }
            });
        }

        onAttach();

        onActivityCreated(args);

        onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, onStop, onDestroy and onDetach run in that order, after the framework detach.
        super.onDetachedFromWindow();
        WeLog.i(TAG, "onDetachedToWindow # " + getClass().getSimpleName());
        onStop();
        onDestroy();
        onDetach();
    }

    private FloatBranchView branch;

    /**
     * 获取所在集合
     * 向上查找第一个 {@link FloatBranchView} 类型的 {@link ViewParent}，找到后做缓存处理
     */
    protected final FloatBranchView findBranchContainer() {
        // Walks up the ancestors until it finds a FloatBranchView, then caches it in branch for
        // later calls.
        if (branch == null) {
            ViewParent parent = getParent();
            while (!(parent instanceof FloatBranchView)) {
                parent = parent.getParent();
                if (parent == null) {
                    throw new IllegalArgumentException("ViewParent should be instanceof " + FloatBranchView.class.getName());
                }
            }
            branch = (FloatBranchView) parent;
        }
        return branch;
    }

    /**
     * 返回上一页
     */
    public final void backward() {
        // Removing this page from the container detaches it from the window, which runs the
        // onStop, onDestroy and onDetach sequence.
        FloatBranchView container = findBranchContainer();
        if (container != null) {
            container.removeView(this);
        }
    }

    /**
     * 打开下一页
     */
    public final void forward(FloatFramePageView fragment) {
        // The new page becomes the container's last child, which topOfContainer treats as the page
        // on show.
        FloatBranchView container = findBranchContainer();
        if (container != null) {
            container.addView(fragment);
        }
    }

    /**
     * 是否正在展示
     */
    public final boolean topOfContainer() {

        boolean add = false;
        FloatBranchView container = findBranchContainer();

        if (container != null) {
            int count = container.getChildCount();
            if (count > 0) {
                // With children [A, B, C], only C is on top, while bottomOfContainer is true only
                // for A.
                add = container.getChildAt(container.getChildCount() - 1)
                        .equals(this);
            }
        }
        return add;
    }

    /**
     * 是否在集合的底部
     */
    public final boolean bottomOfContainer() {
        boolean bottom = false;
        FloatBranchView container = findBranchContainer();

        if (container != null) {
            int count = container.getChildCount();
            if (count > 0) {
                bottom = container.getChildAt(0).equals(this);
            }
        }
        return bottom;
    }

    /**
     * 是已添加到集合
     */
    public final boolean isAdded() {
        // Checks only the immediate parent, unlike findBranchContainer, which searches all
        // ancestors.
        return getParent() != null && getParent() instanceof FloatBranchView;
    }

    /**
     * 是否未添加到集合
     */
    public final boolean isDetached() {
        return getParent() == null || !(getParent() instanceof FloatBranchView);
    }

    // 添加页面统计
    public final void addActionStatistics(String actionId, String... more) {
        // Each id, actionId first and then each entry of more, is recorded as its own statistics
        // call.
        addActionStatistics(actionId);
        if (more != null) {
            for (String id : more)
                addActionStatistics(id);
        }
    }

    // 添加统计记录
    public final void addActionStatistics(String id) {
        // When the channel id is empty or null, it falls back to AppDefine.NA.
        String titleId = FloatChannelUtil.getInstance().getChannelId();

        StatisticsUtil.statisticsDataHelper(getContext(),
                AppDefine.NA,
                id,
                AppDefine.NA,
                AppDefine.NA,
                TextUtils.isEmpty(titleId) ? AppDefine.NA : titleId,
                AppDefine.NA);
    }

    // 返回页面布局资源 id，小于 0 时不加载布局
    protected abstract int onCreateView();

    /**
     * 设置标题
     *
     * @param res
     */
    protected final void setTitle(int res) {
        TextView title = (TextView) findViewById(R.id.float_title_tex);
        if (title != null) {
            title.setText(res);
        }
    }

    protected final void setTitle(CharSequence chars) {
        TextView title = (TextView) findViewById(R.id.float_title_tex);
        if (title != null) {
            title.setText(chars);
        }
    }

    /**
     * 是跟随登陆状态改变而变化
     */
    protected boolean changeWhenLoginStateChanged() {
        return true;
    }

    @Override
    public void onLoginStateChanged(boolean fromApp) {
        // changeWhenLoginStateChanged() == true 才会触发
    }

    protected final String getString(int res) {
        return getContext().getString(res);
    }

    @Override
    public void setVisibility(int visibility) {

        // This reads the old visibility before super changes it. VISIBLE to GONE calls onStop,
        // GONE to INVISIBLE calls nothing, and INVISIBLE to VISIBLE calls onStart.
        final int beforeVisibility = getVisibility();

        if (beforeVisibility == View.VISIBLE) {
            if (beforeVisibility != visibility) {
                onStop();
            }
        } else {
            if (visibility == View.VISIBLE) {
                onStart();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * 当前 View 创建时
     */
    protected void onCreate(Bundle bundle) {
        // onDestroy checks the same flag before unsubscribing, so an override must keep returning
        // the same value, or subscribe and unsubscribe will not pair up.
        if (changeWhenLoginStateChanged()) {
            LoginStateChangedReceiver.subscribe(this);
        }
    }

    protected void onViewCreated() {
    }

    /**
     * 当{@link View} 与{@link Window}创建产生交互时
     *
     * @param bundle
     */
    protected void onActivityCreated(Bundle bundle) {
    }

    /**
     * 当前的 {@link View}与{@link Window} 交互
     */
    protected void onAttach() {
        WeLog.i(TAG, "onAttachedToWindow # " + getClass().getSimpleName());
    }

    /**
     * 开始显示
     */
    protected void onStart() {
        WeLog.i(TAG, getClass().getSimpleName() + "#onStart");
    }

    /**
     * 停止显示
     */
    protected void onStop() {
        WeLog.i(TAG, getClass().getSimpleName() + "#onStop");
    }

    /**
     * 当前{@link View} 销毁时
     */
    protected void onDestroy() {
        if (changeWhenLoginStateChanged()) {
            LoginStateChangedReceiver.unsubscribe(this);
        }

        // Bitmap cache entries are keyed by the concrete class name, so every instance of the same
        // page class frees the same key.
        WemeApplication.bmpCacheList.free(this.getClass().getName());
    }

    /**
     * 当前 {@link View} 与{@link Window}分离时
     */
    protected void onDetach() {
    }


    /**
     * 返回键处理，默认返回上一页
     */
    public void onBackPressed() {
        // By default, the back key pops this page off the container.
        backward();
    }


    /**
     * 是否在离线状态下也可用
     */
    protected boolean activeForOffline() {
        return true;
    }

    @Override
    public void requestDataRefresh() {
        WeLog.i(TAG, getClass().getName() + "#requestDataRefresh");
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The corners are drawn after super.draw, so they sit over the children, and only when the
        // device is not in landscape.
        if (!CommHelper.landscape(getResources())) {
            drawer.drawCorner(canvas);
            WeLog.i(TAG, "draw");
        }

    }

}
