/*
 * Shows six statistics labels in a floating window that is added straight through the
 * WindowManager, and lets the user drag that window around. The constructor inflates the layout,
 * keeps references to its labels and calls init, which builds the window layout params with a
 * start position near the screen centre. setDate fills the labels and calls show, which adds the
 * view to the window only once; hide removes it. onTouchEvent stores the finger offset inside the
 * view on ACTION_DOWN and moves the window on each ACTION_MOVE so that offset stays under the
 * finger.
 */
package com.oblalio.comm.statistics.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;

public class StatisticsToastView extends RelativeLayout {

    Context c;
	private View view;
	private WindowManager toastWindow;
	private WindowManager.LayoutParams mWMParams;

	TextView txtPageId,txtActionId, txtH5Id,txtChannelId,txtsubPage,txtSubAction;

	/**
	 * Target position in screen pixels: first the start position from init, then the raw touch
	 * point with the status bar height taken off.
	 */
	private float x = 0.0f;
	private float y = 0.0f;

	/**
	 * Offset of the finger inside this view, taken at ACTION_DOWN. updateViewPosition subtracts it
	 * so the window does not jump its top-left corner to the finger.
	 */
	private float mTouchStartX = 0.0f;
	private float mTouchStartY = 0.0f;

	@SuppressLint("InflateParams")
	public StatisticsToastView(Context context) {
		super(context);
		// The caller must pass a non-null context: on this early return the labels, layout params
		// and window manager all stay null.
		if (context == null) {
			return;
		}
		c = context;
		view = LayoutInflater.from(c).inflate(R.layout.weme_statistics_toast,null);

		txtPageId = (TextView) view.findViewById(R.id.txt_pageId);
		txtActionId = (TextView) view.findViewById(R.id.txt_actionId);
		txtH5Id = (TextView) view.findViewById(R.id.txt_h5Id);
		txtChannelId = (TextView) view.findViewById(R.id.txt_channelId);
		txtsubPage = (TextView) view.findViewById(R.id.txt_subPage);
		txtSubAction = (TextView) view.findViewById(R.id.txt_subAction);

		addView(view);
		init();
	}

	/**
	 * The parameters come in a different order from the labels they fill; for example, subPage
	 * comes before channelId. Each call overwrites all six labels and then makes sure the window
	 * is showing.
	 */
	public void setDate(Context mc,String pageId,String actionId, String subPage,String subAction,String channelId, String h5Id){

		txtPageId.setText(pageId);
		txtActionId.setText(actionId);
		txtChannelId.setText(channelId);
		txtH5Id.setText(h5Id);
		txtsubPage.setText(subPage);
		txtSubAction.setText(subAction);
		show();
	}

	private void init(){

		if (c == null) {
			return;
		}

		toastWindow = (WindowManager)c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// 设置LayoutParams(全局变量）相关参数
		mWMParams = new WindowManager.LayoutParams();

		mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; // 系统提示类型,重要
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; //不能被获取焦点
		mWMParams.format = 1; // 默认可透明
		mWMParams.width = LayoutParams.WRAP_CONTENT;
		mWMParams.height = LayoutParams.WRAP_CONTENT;

		mWMParams.gravity = Gravity.START|Gravity.TOP;// 调整悬浮窗口至左上角，便于调整坐标

		// Puts the start position left of and above the screen centre. For example, with a screen
		// width of 1080 and the helper returning 180 for 60, x = 540 - 180 = 360.
		x	= ImageUtils.SCREEN_WIDTH / 2 - c_helper.c_fun.screen_dp_2_px(c, 60.0F);
		y	= ImageUtils.SCREEN_HIGHT / 2 - c_helper.c_fun.screen_dp_2_px(c, 120.0F);

		// 以屏幕左上角为原点，设置x、y初始值
		mWMParams.x = (int) x;
		mWMParams.y = (int) y;
	}

	// 根据x、y移动控件
	private void updateViewPosition() {
		mWMParams.x = (int) (x - mTouchStartX);
		mWMParams.y = (int) (y - mTouchStartY);
		// updateViewLayout needs the view to be in the window already. This method is only reached
		// from touch events, which arrive only while it is shown.
		toastWindow.updateViewLayout(this, mWMParams);
	}

	public void hide() {
		// Checking isShown first keeps removeViewImmediate from being called on a view that was
		// never added or is already removed.
		if (isShown()) {
			toastWindow.removeViewImmediate(this);
		}
	}

	public void show() {
		if (!isShown()) {
			// The guard stops the same view being added to the WindowManager twice.
			toastWindow.addView(this, mWMParams);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// Raw coordinates count from the top of the screen, while the window's y is placed below
		// the status bar. For example, rawY 500 with a status bar of 72 gives y = 428.
		int statusBarHeight = frame.top;    //获取状态栏高度
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// 捕获手指触摸按下动作

			// 获取相对View的坐标，即以此View左上角为原点
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作

			// Example: after a touch down at (40, 20) inside the view, a move to raw (400, 600)
			// with a status bar of 72 gives window x = 360 and y = 508.
			updateViewPosition();

			break;

		case MotionEvent.ACTION_UP:// 捕获手指触摸离开动作

			// Clears the offset so the next drag starts from a fresh touch down.
			mTouchStartX = mTouchStartY = 0;

			break;
		}
		return super.onTouchEvent(event);
	}
}
