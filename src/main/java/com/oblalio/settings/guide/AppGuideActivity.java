/*
 * Shows one guide screen described by the AppGuideBean passed in the launching intent, and
 * finishes at once if none was passed. The image and, when its text is present, the button share
 * one listener that hands the bean to AppGuideEnter.logicEnterActivity. The close button and the
 * back key both go through closeGuide, which sends the close request for the bean's id and
 * finishes without waiting for a reply.
 */
package com.oblalio.settings.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.guide.helper.AppGuideEnter;
import com.oblalio.settings.guide.helper.AppGuideHttp;

/**
 * 按需引导（闪屏广告）页：显示 appguidBean 的图片和按钮文字。
 * 点击图片或按钮按 show_Type 跳转（AppGuideEnter.logicEnterActivity）；
 * 点击关闭或返回键时告知服务端关闭此引导（1100/1115）并退出。
 */
public class AppGuideActivity extends BaseActivity {

	private AppGuideBean appGuideBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appGuideBean = (AppGuideBean) getIntent().getSerializableExtra("appguidBean");
		// Without a bean there is nothing to show, so the activity ends before its layout is
		// inflated.
		if (appGuideBean == null) {
			finish();
			return;
		}
		setContentView(R.layout.app_guide_activity);

		ImageView guideImg = (ImageView) findViewById(R.id.app_guide_img);
		TextView guideBtn = (TextView) findViewById(R.id.app_guide_btn);
		View closeBtn = findViewById(R.id.app_guide_close);

		// With no image URL the image view keeps whatever the layout gives it, but it stays
		// clickable.
		if (!TextUtils.isEmpty(appGuideBean.getShow_Url_Img())) {
			ImageLoader.getInstance().displayImage(appGuideBean.getShow_Url_Img(), guideImg);
		}
		// Empty button text hides the button, leaving the image as the only way forward.
		if (TextUtils.isEmpty(appGuideBean.getBtn_Tx())) {
			guideBtn.setVisibility(View.GONE);
		} else {
			guideBtn.setVisibility(View.VISIBLE);
			guideBtn.setText(appGuideBean.getBtn_Tx());
		}

		View.OnClickListener enterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppGuideEnter.logicEnterActivity(AppGuideActivity.this, appGuideBean, true);
			}
		};
		guideImg.setOnClickListener(enterListener);
		guideBtn.setOnClickListener(enterListener);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuide();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that it closes the guide through the same request as the close
		// button rather than only finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeGuide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 告知服务端关闭此引导，并退出本页（不等待结果） */
	private void closeGuide() {
		// Both callbacks are empty and finish runs straight after the call, so the outcome of the
		// request never affects the screen.
		AppGuideHttp.closeAppGuidInfo(getApplicationContext(), appGuideBean.getId(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Object result) {
			}
		});
		finish();
	}
}
