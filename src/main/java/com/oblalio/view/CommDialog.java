/*
 * Dialog that inflates a layout resource, keeps the inflated view for callers, and shows it in a
 * window anchored to the bottom of the screen by default. The constructors differ in style,
 * content size and whether the window fills the screen. Gravity can be changed afterwards, and
 * dismiss notifies an optional listener first.
 */
package com.oblalio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblalio.group.R;

/**
 * 正常Dialog 的布局选择
 * 
 * */
public class CommDialog extends Dialog {

	/**
	 * Root view inflated from the constructor's layout id; it is set once and returned by
	 * getDialogView.
	 */
	private View dialogView;
	private DialogInterfaceDismissListener dialogInterfaceListener;

	/**
	 * 从底部弹出
	 * 
	 * @param res_id_layout
	 *            layout xml 文件的 ID
	 * */
	public CommDialog(Context context, int res_id_layout) {
		super(context, R.style.MyDialogStyle_alpha);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.BOTTOM; // 设置位置
		dialogWindow.setAttributes(lp);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the size comes from the LayoutParams passed to
		// setContentView rather than from the layout root's attributes.
		dialogView = mLayoutInflater.inflate(res_id_layout, null);
		setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 可以自定义 style(样式)
	 * 
	 * */
	public CommDialog(Context context, int res_id_layout, int styleId) {
		super(context, styleId);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.BOTTOM; // 设置位置
		dialogWindow.setAttributes(lp);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		dialogView = mLayoutInflater.inflate(res_id_layout, null);
		setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/***
	 * 全屏弹出
	 * 
	 * @param res_id_layout
	 *            layout xml 文件的 ID
	 * */
	public CommDialog(Context context, int res_id_layout, String type) {
		// The String only selects this overload and its value is not read; content and window both
		// use MATCH_PARENT so the dialog covers the screen.
		super(context, R.style.MyDialogStyle_alpha);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		dialogView = mLayoutInflater.inflate(res_id_layout, null);
		setContentView(dialogView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.BOTTOM; // 设置位置
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 自定义 dialog 的 宽高 style
	 * 
	 * */
	public CommDialog(Context context, int res_id_layout, int width, int height) {
		super(context, R.style.MyDialogStyle_alpha);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.BOTTOM; // 设置位置
		dialogWindow.setAttributes(lp);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		dialogView = mLayoutInflater.inflate(res_id_layout, null);
		// width and height are pixel sizes or ViewGroup.LayoutParams constants, and they apply to
		// the content view only.
		setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
	}

	public void setDialogDismissInterface(DialogInterfaceDismissListener dialogInterface) {
		this.dialogInterfaceListener = dialogInterface;
	}

	/**
	 * 从当前的 View 当中 重新设置 dialog 的参数 一般设置 dialog 宽高
	 * */
	public void updateWidthHeight(int width, int height) {
		if (dialogView != null) {
			// Re-sets the same view object with new LayoutParams, so its children and listeners
			// stay as they were.
			setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
		}
	}

	/**
	 * 设置在屏幕中央
	 * */
	public void setShowInMiddle() {
		WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Changes gravity on the window's attributes object; CommItemDialog calls this before
		// show.
		lp.gravity = Gravity.CENTER;
	}

	/**
	 * 设置显示位置
	 * */
	public void setGravity(int gravityType) {
		WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.gravity = gravityType;
	}

	/**
	 * 返回创建的view
	 * */
	public View getDialogView() {
		return dialogView;
	}

	@Override
	public void dismiss() {
		// The listener runs on each dismiss call, before the window is removed, even if the dialog
		// is not showing.
		if (dialogInterfaceListener != null) {
			dialogInterfaceListener.dialogListener();
		}
		super.dismiss();
	}

	/**
	 * dialog消息回调接口
	 * */
	public interface DialogInterfaceDismissListener {
		public void dialogListener();
	}
}
