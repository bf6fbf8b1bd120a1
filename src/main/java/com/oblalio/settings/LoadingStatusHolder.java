/*
 * Holds which of four load states a status layout is in and attaches one reload listener to both
 * of its retry buttons. Switching state only records the type.
 */
package com.oblalio.settings;

import android.view.View;

import com.oblalio.group.R;

public class LoadingStatusHolder {
	public static final int TYPE_LOADING = 1;
	public static final int TYPE_NO_NETWORK = 2;
	public static final int TYPE_LOAD_FAILED = 3;
	public static final int TYPE_NO_DATA = 4;

	private View mStatusView;
	private int mType;

	public LoadingStatusHolder(View statusLayout) {
		// mType starts at 0, so this call records TYPE_LOADING. mStatusView is not touched by
		// switchLoadStatus, so setting it afterwards is fine.
		switchLoadStatus(TYPE_LOADING);
		mStatusView = statusLayout;
	}

	public void setOnReloadListener(View.OnClickListener listener) {
		// The layout passed in must contain both button ids, because one listener is attached to
		// each.
		mStatusView.findViewById(R.id.again_data_btn).setOnClickListener(listener);
		mStatusView.findViewById(R.id.reload_data_btn).setOnClickListener(listener);
	}

	public void switchLoadStatus(final int type, final int imgRes, final String... showTips) {
		// Forwards only the type. The image resource and tips are not used.
		switchLoadStatus(type);
	}

	public void switchLoadStatus(final int type) {

		// Asking for the current type again is a no-op.
		if (mType == type) {
			return;
		}

		mType = type;

	}

	public int getType() {
		return mType;
	}
}
