/*
 * Shows a two-button tip dialog built from the comm_exit_dialog layout; both buttons dismiss it
 * and then call the matching AlertDialogListener method. While shown, it is subscribed to
 * FloatWindowManager and dismisses itself when the float window closes or hides, unsubscribing on
 * dismiss. The two constructors differ only in which text view shows the content.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.floatwindow.until.FloatWindowManager;
import com.oblalio.group.R;
import com.oblalio.view.WemeAlertDialog;

public class FloatWemeTipsDialog extends Dialog implements FloatWindowManager.OnFloatWindowStatusChange {
	
	private Button cancelBtn;
	private Button okBtn;
	
	private WemeAlertDialog.AlertDialogListener listener;
	
	@SuppressLint("InflateParams")
	public FloatWemeTipsDialog(Context context, String content, WemeAlertDialog.AlertDialogListener listener) {
		super(context, R.style.NoBgDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		
		View view = LayoutInflater.from(context).inflate(R.layout.comm_exit_dialog, null);
		view.findViewById(R.id.reward_top_linear).setBackgroundResource(R.drawable.common_stroke_white_bg);
		view.findViewById(R.id.msg_tv).setVisibility(View.GONE);
		TextView tv = (TextView) view.findViewById(R.id.msg_tv2);
		tv.setVisibility(View.VISIBLE);
		// Null or empty content shows a placeholder text instead.
		tv.setText(TextUtils.isEmpty(content) ? "content is empty" : content);
		setContentView(view);
		
		// findViews must follow setContentView because findViewById searches the content view;
		// addListeners needs the buttons findViews sets.
		findViews();
		addListeners();
	}
	
	@SuppressLint("InflateParams")
	public FloatWemeTipsDialog(Context context, String content,int tag, WemeAlertDialog.AlertDialogListener listener) {
		super(context, R.style.NoBgDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		
		View view = LayoutInflater.from(context).inflate(R.layout.comm_exit_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.msg_tv);
		tv.setText(TextUtils.isEmpty(content) ? "content is empty" : content);
		setContentView(view);
		
		findViews();
		addListeners();
	}
	
	public void setOkString(String ok) {
		// Empty or null text keeps the layout's label.
		if(!TextUtils.isEmpty(ok)) {
			okBtn.setText(ok);
		}
	}
	
	public void setOkBg(int bg){
		if (okBtn != null) {
			okBtn.setBackgroundResource(bg);
		}
	}
	
	public void setCancelString(String cancel) {
		if(!TextUtils.isEmpty(cancel)) {
			cancelBtn.setText(cancel);
		}
	}

	private void findViews() {
		cancelBtn = (Button) findViewById(R.id.common_dialog_cancel);
		okBtn = (Button) findViewById(R.id.common_dialog_ok);
		// Subscribing on show and unsubscribing on dismiss ties the subscription to the time the
		// dialog is visible.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				FloatWindowManager.getDefault().subscribe(FloatWemeTipsDialog.this);
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				FloatWindowManager.getDefault().unsubscribe(FloatWemeTipsDialog.this);
			}
		});
	}

	private void addListeners() {
		cancelBtn.setOnClickListener(clickListener);
		okBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				// Dismissal errors are printed and swallowed, so the listener still runs.
				dismiss();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			switch (v.getId()) {
			case R.id.common_dialog_cancel:
				// A null listener makes the buttons just close the dialog.
				if (listener != null) {
					listener.onCancel();
				}
				break;

			case R.id.common_dialog_ok:
				if (listener != null) {
					listener.onOK();
				}
				break;
				
			default:
				break;
			}
		}
		
	};

	@Override
	public void onFloatWindowStatusChange(FloatWindowManager.FloatWindowStatus status) {
		// CLOSE and HIDE dismiss the dialog, which also unsubscribes through the dismiss listener.
		switch (status) {
			case CLOSE:
			case HIDE:
				dismiss();
				break;
	
			default:
				break;
		}
	}

}
