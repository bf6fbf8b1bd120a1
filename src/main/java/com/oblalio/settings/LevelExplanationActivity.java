/*
 * Fixed help screen explaining user levels. It loads two picture explanations over the network and
 * recolours the opening of three tip texts in place. The back control closes the screen, and the
 * bottom link opens the task screen. findView must run before addListener and initView, and the
 * display options must be built before initView uses them.
 */
package com.oblalio.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;
import com.oblalio.settings.help.SettingsEnterActivity;

public class LevelExplanationActivity extends BaseActivity {

	private View titleBack;
	private ImageView levelImg, signImg;
	private TextView titleName, expGetTxt, giftsGetTxt, medalGetTxt, enterGetExp;
	private DisplayImageOptions iamgeLoader;
	
	private String levelInfoImgUrl = "http://test.images.example/1.10.0/pic.x/level_info.jpg";
	private String signInfoImgUrl = "http://test.images.example/1.10.0/pic.x/sign_info.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_explanation_activity);
		findView();
		addListener();
		// A colour placeholder covers loading, empty address and failure. Images are cached on
		// disk only, not in memory. RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
		iamgeLoader = new DisplayImageOptions.Builder().showImageOnLoading(R.color.color_eaeaea).showImageForEmptyUri(R.color.color_eaeaea)
				.showImageOnFail(R.color.color_eaeaea).imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
	}

	private void findView() {
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		levelImg = (ImageView) findViewById(R.id.id_iv_level_level_img_view);
		signImg = (ImageView) findViewById(R.id.id_iv_level_exp_img_view);
		expGetTxt = (TextView) findViewById(R.id.id_tv_level_exp_get_tips);
		giftsGetTxt = (TextView) findViewById(R.id.id_tv_level_gifts_get_tips);
		medalGetTxt = (TextView) findViewById(R.id.id_tv_level_medal_get_tips);
		enterGetExp = (TextView) findViewById(R.id.id_iv_level_enter_get_exp);
	}

	private void addListener() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		enterGetExp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterTaskDestActivity(mActivity, 0);
			}
		});
	}

	private void initView() {
		titleName.setText(R.string.level_exp_act_tltle_txt);
		// Each tip is recoloured from the text already set in the layout, trimmed first so the
		// span starts at the first visible character.
		expGetTxt.setText(getBuilderString(expGetTxt.getText().toString().trim()));
		giftsGetTxt.setText(getBuilderString(giftsGetTxt.getText().toString().trim()));
		medalGetTxt.setText(getBuilderString(medalGetTxt.getText().toString().trim()));
		
		ImageLoader.getInstance().displayImage(levelInfoImgUrl, levelImg,  iamgeLoader);
		ImageLoader.getInstance().displayImage(signInfoImgUrl, signImg,  iamgeLoader);
	}

	private SpannableStringBuilder getBuilderString(String str) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		int color = mActivity.getResources().getColor(R.color.color_ff9d35);
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
		// Colours characters 0 to 6, because the end index 7 is exclusive. For "abcdefghij", only
		// "abcdefg" gets the orange colour.
		builder.setSpan(greenSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

}
