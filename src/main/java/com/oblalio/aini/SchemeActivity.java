/*
 * Handles URL scheme launches whose data URI begins with the duoduo prefix. It reads an optional
 * downloadGameId query parameter, routes to the matching screen, and then finishes; other URIs are
 * not routed.
 */
package com.oblalio.aini;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.settings.help.SettingsEnterActivity;

/**
 * URL Scheme跳转Activity
 * @description 用于接收Scheme跳转请求
 */
public class SchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Uri uri = intent.getData();

		if (intent != null && uri != null) {
			if (uri.toString().startsWith("wemeduoduoex://duoduo")) {
				String downloadGameId = uri.getQueryParameter("downloadGameId");
				Logg.i("SchemeActivity downloadGameId: " + downloadGameId);

				if (TextUtils.isEmpty(downloadGameId)) {
					// With no game id, the app opens through splash with an empty extra.
					gotoSplashActivity("");
				} else {
					// If the home screen already exists, the id goes straight to the download
					// list; otherwise it is passed to SplashActivity as the downloadGameId extra.
					if (CommHelper.HOME_EXISTS) {
						SettingsEnterActivity.enterMyDownloadListActivity(
								this, downloadGameId);
					} else  {
						gotoSplashActivity(downloadGameId);
					} 
				}

				finish();
			}
		}
	}

	private void gotoSplashActivity(String downloadGameId) {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("downloadGameId", downloadGameId);
		startActivity(intent);
	}
}
