/*
 * Wraps a Dialog that shows a spinning image and a line of text in a small square window, placed
 * at the right edge and vertical centre and offset by a background view's width. The constructor
 * inflates the content, builds an endless linear rotation and sizes the window. showProgress
 * starts the spin, and showResult stops it and swaps in a result image. dismissDialog only hides
 * the dialog so it can be shown again, while dismiss also drops every reference, after which
 * showProgress does nothing.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

public class FloatLoadingDialog {
	private Dialog loadingDialog;
	private View mBackgroudView;
	private TextView loadingTxt;
	private Activity mAct;
	private int mWidth;
	private RotateAnimation rotateAnimation;
	private ImageView loadingImg;

	public FloatLoadingDialog(Context context, View view) {
		this.mBackgroudView = view;
		// Precondition: the context must be an Activity, or this cast throws ClassCastException.
		mAct = (Activity) context;
		// mWidth sets both the window's width and its height, which makes the window square.
		mWidth = mAct.getResources().getDimensionPixelSize(R.dimen.dp_30);
		loadingDialog(context, true);
	}

	public Dialog getLoadingDialog() {
		return loadingDialog;
	}
	
	@SuppressLint("InflateParams")
	private void loadingDialog(Context context, boolean flag) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.float_loading_dialog, null);// 得到加载view
		loadingImg = (ImageView) view.findViewById(R.id.loading_img);
		// The pivot is half the image's own width and height, so it spins around its centre;
		// INFINITE with RESTART repeats 0 to 360 degrees every 800 ms at constant speed.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());;
		 
		loadingTxt = (TextView) view.findViewById(R.id.loading_txt);
		// 创建自定义样式dialog
		loadingDialog = new Dialog(context, R.style.GameDialogStyle_alpha);
		loadingDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// flag decides whether the back key can cancel; the constructor always passes true.
		loadingDialog.setCancelable(flag);
		loadingDialog.setCanceledOnTouchOutside(false); // 是否可以按空白处取消
		initSize();
	}

	private void initSize() {
		int gravity = Gravity.CENTER_VERTICAL |Gravity.END;
		// With END gravity, x is an offset in from the right edge: a 1080 px background view and a
		// 90 px mWidth give x = (1080 - 90) / 2 = 495.
		loadingDialog.getWindow().getAttributes().x=(mBackgroudView.getWidth() - mWidth) / 2;
		loadingDialog.getWindow().setGravity(gravity);
		loadingDialog.getWindow().getAttributes().width = mWidth;
		loadingDialog.getWindow().getAttributes().height = mWidth;
	}

	public void setDialogTouchOutside(boolean b_flag){
		loadingDialog.setCanceledOnTouchOutside(b_flag);
	}
	/**
	 * 加载中
	 * @param txt
	 */
	public void showProgress(String txt) {
		if (loadingDialog != null) {
			try {
				// Dismissing first lets a dialog already on screen be shown again with new text;
				// any exception from dismiss is only logged.
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingImg.startAnimation(rotateAnimation);
			loadingTxt.setText(txt);
			loadingDialog.show();
		}
	}
	/**
	 * 显示结果
	 * @param imgID
	 * @param txt
	 */
	public void showResult(int imgID, String txt) {
		// Only the rotation stops; the same window stays open and shows imgID and txt.
		rotateAnimation.cancel();
		loadingImg.setImageResource(imgID);
		loadingTxt.setText(txt);
		loadingDialog.show();
	}

	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After these resets dialogIsShowIng returns false and showProgress is a no-op.
		rotateAnimation = null;
		loadingImg = null;
		loadingTxt = null;
		loadingDialog = null;
	}
	
	public void dismissDialog(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void postDelayed(Runnable run, long delay){
		// The runnable is posted through the text view, so it runs on the UI thread after delay
		// milliseconds.
		loadingTxt.postDelayed(run, delay);
	}
	
	public boolean dialogIsShowIng(){
		return loadingDialog != null && loadingDialog.isShowing();
	}
}
