/*
 * Shows a screenshot in an ErrorImgView for editing and returns the result to the caller.
 * Confirming saves the edits beside the original, puts the new path in "changeUrl" (or the
 * unchanged imgUrl when there is nothing to save) and finishes with result code 100. Back finishes
 * without setting any result data.
 */
package com.oblalio.strategy;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.strategy.view.ErrorImgView;
import com.oblalio.view.WemeDialogs;

public class StrategyErrorImgActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	
	/**攻略反馈图片的显示*/
	ErrorImgView imageView;
	
	Resources resources;
	String imgUrl = "";
	Bitmap bitmap = null;
	String errorDesc = "";
	private String channelId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategyerrorimg_activity);
		resources = getResources();
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);

		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.VISIBLE);
		optionsText = (TextView) findViewById(R.id.title_options_tv);
		imageView = (ErrorImgView) findViewById(R.id.error_img_view);
		// 按钮随着UI调整
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screens 480 pixels wide or narrower get a fixed 65dp-wide confirm button, matching the
		// report screen.
		if (dm.widthPixels <= 480) {
			ViewGroup.LayoutParams lp = optionsLayout.getLayoutParams();
			lp.width = c_helper.c_fun.screen_dp_2_px(mActivity, 65.0F);
			optionsLayout.setLayoutParams(lp);
		}
		
		Intent intent = getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		// channelId is stored but not used anywhere else on this screen.
		channelId = intent.getStringExtra("channelId");
		
		titleText.setText(resources.getString(R.string.error_img_top_tv));
		optionsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stragey_sure_img,0,0,0);
	
		if (!TextUtils.isEmpty(imgUrl)) {
			// With no path, a toast is shown and the view stays empty, but confirming still
			// returns the empty imgUrl.
			imageView.loadImage(imgUrl);
		} else {
			WemeDialogs.showToast(this, resources.getString(R.string.check_memory_show));
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller null data, so its onActivityResult
				// keeps the image it already has.
				finish();
			}
		});
		optionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {returnResult();}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 返回图片编辑label结果
	 */
	public final void returnResult() {
		Intent intent = new Intent();
		// An edited image is saved beside the original and its path sent back; without edits the
		// same imgUrl goes back, and the caller, which only reacts to a different path, keeps its image.
		String editedUrl = imageView.saveImage(imgUrl + ".edit.jpg");
		intent.putExtra("changeUrl", editedUrl == null ? imgUrl : editedUrl);//传递当前的图片地址，修改了传递修改后的图片地址
		// The caller branches only on request code 300 and non-null data, so the value 100 is not
		// checked there.
		setResult(100, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}			
		}
		super.onDestroy();
	}

}
