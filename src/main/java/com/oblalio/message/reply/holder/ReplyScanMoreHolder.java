/*
 * Drives a load-more row in the reply list that shows either a clickable text or a spinning
 * progress bar. setData picks the mode. Clicking the text in either text mode posts an event on
 * the default EventBus. It then switches the row to loading, which hides the text and starts the
 * rotation.
 */
package com.oblalio.message.reply.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MsgConstants;

import de.greenrobot.event.EventBus;

/**
 * 点击查看更多的holder
 * 
 */
public class ReplyScanMoreHolder {
	private Context context;
	/**查看楼上的回复*/
	public final static int TYPE_SCAN_MORE = 0;
	/** 查看同楼其他人的回复*/
	public static final int TYPE_SCAN_OTHER_REPLY = 1;
	/**显示加载动画*/
	public final static int TYPE_LOADING = 2;
	/**点击项的显示字体*/
	private TextView scanMoreTextV;
	/**点击后的预加载动画*/
	private View loadingLayout;
	/**转动的菊花*/
	private ProgressBar progressBar;
	/**旋转的动画*/
	private RotateAnimation rotateAnimation;
	/**
	 * Starts as TYPE_SCAN_MORE. The click listener reads it to choose which event to post.
	 */
	private int type = 0;

	public ReplyScanMoreHolder(Context context, View view) {
		this.context = context;
		initViews(view);
		initConfigs();
	}
	
	private void initViews(View view) {
		scanMoreTextV = (TextView) view.findViewById(R.id.msg_reply_scan_before_item_txt);
		loadingLayout = view.findViewById(R.id.msg_reply_scan_before_item_lin);
		progressBar = (ProgressBar) view.findViewById(R.id.msg_reply_scan_before_item_prg);
		scanMoreTextV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type == TYPE_SCAN_MORE) {
					EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_LOAD_MORE_MSG_115, null));
					// Switching to loading sets type to TYPE_LOADING and hides the text, so a
					// second click cannot post the event again.
					setData(TYPE_LOADING);
				}else if (type == TYPE_SCAN_OTHER_REPLY) {
					EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_SCAN_ALL_REPLY_MSG_116, null));
					setData(TYPE_LOADING);
				}
				
			}
		});
	}

	private void initConfigs() {
		// One full turn around the view's center every 800 ms, repeating with no limit at a
		// constant speed.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setData(int type) {
		// A value other than the three type constants is stored but changes no view.
		this.type = type;
		if (type == TYPE_SCAN_MORE) {
			scanMoreTextV.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			scanMoreTextV.setText(context.getResources().getString(R.string.scan_before));
		}else if (type == TYPE_SCAN_OTHER_REPLY) {
			scanMoreTextV.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			scanMoreTextV.setText(context.getResources().getString(R.string.scan_others_reply));
		}else if (type == TYPE_LOADING) {
			scanMoreTextV.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			progressBar.startAnimation(rotateAnimation);
		}
		
	}

}
