/*
 * Root view of the floating window, held as a process-wide singleton. It inflates a layout with a
 * left navigation list, a right content area, a tappable network-warning banner and a fullscreen
 * overlay placeholder. Navigation clicks go through FloatContainerManager, which swaps tab
 * containers inside rightContent and then asks the current one to refresh. setArgs must be called
 * before the view is attached, because onAttachedToWindow reads args to pick the navigation
 * adapter and to select the first tab. Each attach registers the network and offline receivers and
 * auto-selects a tab; each detach releases all branches and unregisters both receivers.
 */
package com.oblalio.floattest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.nav.NavAdapter;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;

import java.util.List;

public class FloatMainView extends FrameLayout {

    protected static final String TAG = FloatMainView.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance and dropped by releaseInstance.
     */
    private static volatile FloatMainView instance = null;

    private Bundle args;
    private ListView leftNavigation;
    private ViewGroup rightContent;
    private NavAdapter adapter;
    /**
     * A value of -1 means no tab is selected. initView also resets it to -1 so that its automatic
     * click is treated as a new selection.
     */
    private int currentSelectionIndex = -1;

    private View networkHint;
    /**
     * On a connectivity change, unlock or screen-on, the banner is hidden when a network is
     * connected and shown otherwise.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) ||
                    Intent.ACTION_USER_PRESENT.equals(intent.getAction()) ||
                    Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (CommHelper.isNetworkConnected(context)) {
                    networkHint.setVisibility(GONE);
                } else {
                    networkHint.setVisibility(VISIBLE);
                }
            }
        }
    };

    private NewFloatOfflineBroadcast offlineReceiver;

    private FloatMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private FloatMainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }
    /**
     * A null detector leaves any existing touch listener in place. Otherwise every touch is passed
     * to the detector, and its result decides whether the touch is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setMainViewGestureDetector(final GestureDetector mainViewGestureDetector) {
        if (mainViewGestureDetector != null) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    return mainViewGestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
    }
    /**
     * The posted runnable runs only after init returns and layout has happened, so rightContent is
     * assigned by then and its width is the measured one rather than 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setId(CommHelper.generateViewId());
        post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.FLOAT_SCREEN_WIDTH = rightContent.getWidth();
            }
        });
        LayoutInflater.from(getContext()).inflate(R.layout.float_activity_new, this, true);

        networkHint = findViewById(R.id.network_hint);
        networkHint.setBackgroundResource(R.color.color_fff9e1);
        networkHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the system settings screen. FLAG_ACTIVITY_NEW_TASK is
                // needed because the context may not be an Activity, and resolveActivity prevents
                // a launch when no activity matches.
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                    getContext().startActivity(intent);
                }
            }
        });

        // The fullscreen placeholder in the layout must be a FloatFullscreenContainerView, or this
        // cast fails.
        FloatContainerManager.getDefault().setFullscreenContainer((FloatFullscreenContainerView) findViewById(R.id.fullscreen_placeholder));

        leftNavigation = (ListView) findViewById(R.id.left_nav);
        leftNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // args must already be set; a null Bundle makes this toString call throw.
                WeLog.i(TAG, args.toString());

                // The chat tab needs a group: the first group for this channel and user is stored
                // in args under "com.oblalio.floatwindow.CHAT_GROUP" for the chat container. With
                // no usable group, a toast is shown, the previous tab is re-checked, and the click
                // ends without switching.
                if (id == R.id.float_nav_chat) {
                    List<ChatGroup> groups = ChatGroupDbManager.getInstance().getFloatChatGroups(getContext(), args.getString("com.oblalio.floatwindow.CHANNEL_ID"), UserInfoBean.getUserId(getContext()));
                    if (groups.isEmpty() || groups.get(0) == null) {
                        FloatWemeDialogs.showToast(getContext(), "没有群聊信息");
                        leftNavigation.setItemChecked(currentSelectionIndex, true);
                        return;
                    } else {
                        args.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", groups.get(0));
                    }
                } 

                // A new position switches containers. Re-clicking the selected tab calls home() on
                // its branch instead of rebuilding it.
                if (currentSelectionIndex != position) {
                    FloatContainerManager.getDefault().switchContainer(rightContent, getContext(), (int) id, args);
                    currentSelectionIndex = position;
                } else {
                    FloatBranchView branch = FloatContainerManager.getDefault().getBranchById((int) id);
                    if (branch != null) {
                        branch.home();
                    }
                }

                // Both kinds of click end with a refresh of whichever branch the manager now
                // reports as current.
                FloatContainerManager.getDefault().getCurrentBranch().requestDataRefresh();
            }
        });
        rightContent = (ViewGroup) findViewById(R.id.right_content);
        rightContent.setBackgroundColor(Color.WHITE);
    }

    /**
     * 是否有群组信息
     */
    private boolean hasGroup() {
        // Only the exact string "1" counts; a missing key yields null and so false.
        return "1".equals(args.getString("com.oblalio.floatwindow.CHANNEL_STATUE"));
    }

    private FloatMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FloatMainView(Context context) {
        this(context, null);
    }

    /**
     * The first call creates the view with the given context; later contexts are ignored until
     * releaseInstance clears the reference.
     */
    public static FloatMainView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatMainView.class) {
                instance = new FloatMainView(context);
            }
        }
        return instance;
    }

    /**
     * Order matters here: the adapter must be set before initView, because the automatic click
     * reads item ids from it. hasGroup chooses between the full navigation list and the one
     * without group items.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerNetworkChange(getContext());

        if (hasGroup()) {
            adapter = NavAdapter.create(getContext());
        } else {
            adapter = NavAdapter.createNoGroup(getContext());
        }

        leftNavigation.setAdapter(adapter);

        setTag(new Object());
        initView(args);

        // A new offline receiver is created and registered on each attach; onDetachedFromWindow
        // unregisters it.
        offlineReceiver = new NewFloatOfflineBroadcast();
        offlineReceiver.register(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching clears every tab container, so the next attach rebuilds them through initView.
        super.onDetachedFromWindow();
        FloatContainerManager.getDefault().releaseAllBranches();
        getContext().unregisterReceiver(receiver);
        offlineReceiver.unregister(getContext());
    }

    private void initView(Bundle args) {
        // Selection restore: a previous index of 2 gives index 2, then currentSelectionIndex is
        // set to -1. The click therefore sees 2 != -1 and calls switchContainer, which rebuilds
        // the container released on detach. An index of 0 or -1 falls back to the first item.
        int index = 0;
        
        if (currentSelectionIndex > 0 ) {
            index = currentSelectionIndex;
        }
        currentSelectionIndex = -1;
        
        leftNavigation.performItemClick(null, index, adapter.getItemId(index));
    }

    /**
     * The same Bundle is passed to every container that is built and is changed in place by the
     * chat click.
     */
    public void setArgs(Bundle args) {
        this.args = args;
    }


    /**
     * Parameters for a phone-type overlay window: translucent, sized to its content and centred on
     * screen.
     */
    public static WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Only the static reference is cleared; receivers and branches are released by
     * onDetachedFromWindow.
     */
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * The receiver is registered on each attach and unregistered in onDetachedFromWindow, so each
     * attach must be followed by a detach before registering again.
     */
    public void registerNetworkChange(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Logs every draw pass, but only while the debug switch is on.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        WeLog.i(TAG, "draw");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WeLog.i(TAG, "onDraw");
    }
}
