/*
 * Shows the strategy screen for one channel. entryStrategyActivity puts a serializable ChannelBean
 * into the Intent, and onCreate reads it back through checkData. If the bean is absent, the
 * activity finishes. Otherwise init sets the title, builds the image options and hosts a
 * StrategyFragment filled with the channel. getBanner builds a header image on demand and depends
 * on init having run, because it uses the channel and options fields.
 */
package com.oblalio.strategy_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.strategy_new.fragment.StrategyFragment;

public class StrategyActivity extends BaseFragmentActivity {
	private static final String ENTRY_BEAN = "channel";
	private ChannelBean channel;
	private StrategyFragment typeFragment;
	private DisplayImageOptions options;
	private ImageView banner;
	private TextView titleTex;
	private View contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_activity_new);
		titleTex = (TextView) findViewById(R.id.title_title_tv);
		contentLayout = findViewById(R.id.content_layout);
		findViewById(R.id.title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Without a channel nothing can be shown, so the activity finishes before init, which
		// dereferences channel.
		if (checkData()) {
			init();
		} else {
			finish();
		}
	}

	/**
	 * True only when an Intent exists and carries a non-null ChannelBean under ENTRY_BEAN; the
	 * bean is kept in the channel field as a side effect.
	 */
	private boolean checkData() {
		boolean res = false;
		Intent intent = getIntent();
		if (intent != null) {
			channel = (ChannelBean) intent
					.getSerializableExtra(ENTRY_BEAN);
			if (channel != null) {
				res = true;
			}
		}
		return res;
	}

	private void init() {
		// Options are kept in a field so getBanner can reuse them; RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4, and the failure colour fills the empty, failed and
		// loading states.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(R.color.uil_failure).build();
		titleTex.setText(channel.getChannelName() + " 攻略");
		typeFragment = new StrategyFragment();
		typeFragment.putData(channel);
		// commitAllowingStateLoss lets the fragment be attached even if the activity state was
		// already saved.
		getSupportFragmentManager().beginTransaction()
				.replace(contentLayout.getId(), typeFragment)
				.commitAllowingStateLoss();
	}

	public View getBanner() {
		int w = c_helper.c_fun.get_screen_width(this);
		// Each call creates a new ImageView and overwrites the banner field.
		banner = new ImageView(this);
		// Height is nine sixteenths of the screen width, so a 1080 px wide screen gives 1080 by
		// 607 px because integer division drops the .5. AbsListView params are the type a ListView
		// requires of its child views.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, w * 9 / 16);
		banner.setLayoutParams(lp);
		banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance()
				.displayImage(channel.getChangelBgUrl(), banner, options);
		return banner;
	}

	public static void entryStrategyActivity(Activity mActivity,
			ChannelBean channel) {
		Intent intent = new Intent(mActivity, StrategyActivity.class);
		intent.putExtra(ENTRY_BEAN, channel);
		mActivity.startActivity(intent);
	}
}
