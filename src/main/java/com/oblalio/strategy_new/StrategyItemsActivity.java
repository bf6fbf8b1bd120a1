/*
 * Shows the strategy entries of one sub-type within a channel. entryStrategyItemsActivity packs
 * the channel, type and sub-type into the Intent under three keys. onCreate reads them back
 * through checkData and titles the page as the channel name, a hyphen and the sub-type name. It
 * then hands the same values to a StrategyFragment placed in content_layout. If reading the extras
 * fails, the activity finishes.
 */
package com.oblalio.strategy_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.group.R;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.fragment.StrategyFragment;

public class StrategyItemsActivity extends BaseFragmentActivity {

	private static final String CHANNEL_KEY = "channel";
	private static final String TYPE_KEY = "type";
	private static final String SUB_TYPE_KEY = "sub_type";
	private StrategyType mType;
	private StrategySubType mSubType;
	private ChannelBean mChannel;
	private StrategyFragment mListFragment;
	private TextView titleTex;
	private View contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_items_activity);

		titleTex = (TextView) findViewById(R.id.title_title_tv);
		contentLayout = findViewById(R.id.content_layout);
		findViewById(R.id.title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		if (checkData()) {
			mListFragment = new StrategyFragment();
			// The fragment gets the same string the title bar shows, so channel "A" and sub-type
			// "B" give "A-B".
			mListFragment.putData(mChannel, mType, mSubType,
					mChannel.getChannelName() + "-" + mSubType.getTypeName());
			titleTex.setText(mChannel.getChannelName() + "-"
					+ mSubType.getTypeName());
			getSupportFragmentManager().beginTransaction()
					.replace(contentLayout.getId(), mListFragment)
					.commitAllowingStateLoss();
		} else {
			finish();
		}
	}

	/**
	 * Returns false only when reading or casting an extra throws, such as a ClassCastException
	 * when a key holds another type. A missing extra is stored as null and the result stays true.
	 */
	private boolean checkData() {
		boolean res = false;
		Intent i = getIntent();
		try {
			mChannel = (ChannelBean) i.getSerializableExtra(CHANNEL_KEY);
			mType = (StrategyType) i.getSerializableExtra(TYPE_KEY);
			mSubType = (StrategySubType) i.getSerializableExtra(SUB_TYPE_KEY);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * These keys must match those read in checkData; the type value is passed to the fragment and
	 * is not otherwise used here.
	 */
	public static final void entryStrategyItemsActivity(Activity mActivity,
			ChannelBean channel, StrategyType type, StrategySubType subType) {
		Intent i = new Intent(mActivity, StrategyItemsActivity.class);
		i.putExtra(CHANNEL_KEY, channel);
		i.putExtra(TYPE_KEY, type);
		i.putExtra(SUB_TYPE_KEY, subType);
		mActivity.startActivity(i);
	}
}
