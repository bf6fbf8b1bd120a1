/*
 * Wraps a Dialog with a spinning image and a line of text. The constructor builds the content and
 * an endless 800 ms linear rotation. showProgress starts the spin and shows the dialog, and
 * showResult stops it and shows a result image in the same window. dismissDialog only hides the
 * dialog for reuse, whereas dismiss also clears all references, after which showProgress does
 * nothing and dialogIsShowIng returns false.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

public class LoadingDialog {
	private Dialog loadingDialog;
	private TextView loadingTxt;
	private RotateAnimation rotateAnimation;
	private ImageView loadingImg;

	public LoadingDialog(Context context) {
		loadingDialog(context, true);
	}

	/**
	 * flag decides whether the back key can cancel the dialog; the one-argument constructor passes
	 * true.
	 */
	public LoadingDialog(Context context, boolean flag) {
		loadingDialog(context, flag);
	}

	public Dialog getLoadingDialog() {
		return loadingDialog;
	}
	
	@SuppressLint("InflateParams")
	private void loadingDialog(Context context, boolean flag) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		loadingImg = (ImageView) view.findViewById(R.id.loading_img);
		// The pivot is half the image's own size, so it spins around its centre, looping 0 to 360
		// degrees at constant speed.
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
		loadingDialog.setCancelable(flag);
		loadingDialog.setCanceledOnTouchOutside(false); // 是否可以按空白处取消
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
				// Dismissing first means a second call while the dialog is showing only updates
				// the text and restarts the spin; a failure in dismiss is logged and ignored.
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingImg.startAnimation(rotateAnimation);
			// Empty or null text never unhides the label; non-empty text makes it visible, and it
			// stays visible because nothing here hides it again.
			if(!TextUtils.isEmpty(txt)){
				loadingTxt.setVisibility(View.VISIBLE);
			}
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
		// Only the animation stops and the dialog stays open showing imgID; a later showProgress
		// restarts the spin but keeps this image.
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
		// Nulling these lets the Dialog and its views, which hold the Context, be garbage
		// collected.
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
		// The runnable is posted through the text view and runs on the UI thread after delay
		// milliseconds.
		loadingTxt.postDelayed(run, delay);
	}
	
	public boolean dialogIsShowIng(){
		return loadingDialog != null && loadingDialog.isShowing();
	}
}
