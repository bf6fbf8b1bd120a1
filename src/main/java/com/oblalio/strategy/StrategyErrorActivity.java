/*
 * Collects an error report for one strategy item, together with a screenshot whose path and item
 * ids come from the starting intent. Tapping the screenshot opens StrategyErrorImgActivity
 * (request 300), and a changed path comes back as changeUrl. Submitting sends message 0 to
 * ErrorHandler. If the chosen image file exists, ErrorUploadTask uploads it first and stores the
 * returned url in errorCode before submitError sends every field; otherwise submitError runs at
 * once. Success (1) and failure (2) come back through the same handler. onDestroy deletes both
 * image files.
 */
package com.oblalio.strategy;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 攻略某个项目提交我要报错界面
 */
public class StrategyErrorActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	
	EditText errorEdit;
	private ImageView errorImage;
	LoadingDialog loadingDialog;
	
	Resources resources;
	/**
	 * Overwritten by getStringExtra in onCreate, so it is null when the intent has no "imgUrl".
	 */
	String imgUrl = "";
	Bitmap bitmap = null;
	
	private ImageView doorsheetImage;
	private RelativeLayout showLayout;
	
	/**
	 * Read from the edit box only when submission starts, in ErrorHandler case 0.
	 */
	String errorDesc = "";
	String channelId = "";
	String h5Id = "";
	/**
	 * Stays empty until an edited image returns from StrategyErrorImgActivity; once set, it takes
	 * priority over imgUrl for upload.
	 */
	String changeUrl = "";
	String strategyId = "";
	String strategyUrl = "";
	String strategyType = "";
	/**
	 * Holds the uploaded image's url; it stays empty when the report is sent without an image.
	 */
	String errorCode = "";
	/** 错误反馈线程池 */
	public ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Set when submission starts and cleared only on failure, so repeated taps cannot start a
	 * second submission; on success the screen closes instead.
	 */
	boolean isSubmitting = false;
	Handler handler = new ErrorHandler(this);

	/** 显示加载框并在后台任务中上传 */
	static void uploadError(StrategyErrorActivity activity, String content) {
		// The loading dialog is shown before the upload, which is why the later submitError call
		// passes true and does not open a second one.
		activity.showLoading();
		new ErrorUploadTask(activity, content).execute(new Void[0]);
	}

	/** 提交报错信息，loadingShown为false时先显示加载框 */
	static void submitError(StrategyErrorActivity activity, boolean loadingShown) {
		if (!loadingShown) {
			activity.showLoading();
		}
		// Every field sent here must already be filled in: errorDesc by case 0, errorCode by a
		// successful upload or left empty.
		StrategyData.getFindHttp().ErrorStrategy(activity, activity.strategyId, activity.strategyUrl,
				activity.strategyType, activity.errorDesc, activity.errorCode, activity.channelId,
				new SubmitErrorCallback(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_error_activity);
		resources = getResources();
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);

		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.VISIBLE);
		optionsText = (TextView) findViewById(R.id.title_options_tv);
		errorEdit = (EditText) findViewById(R.id.strategy_error_edt);
		errorImage = (ImageView) findViewById(R.id.strategy_error_img);
		doorsheetImage = (ImageView) findViewById(R.id.strategy_doorsheet_img);
		showLayout = (RelativeLayout) findViewById(R.id.strategy_show_relat);

		// 按钮随着UI调整
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screens 480 pixels wide or narrower get a fixed 65dp-wide options button.
		if (dm.widthPixels <= 480) {
			ViewGroup.LayoutParams lp = optionsLayout.getLayoutParams();
			lp.width = c_helper.c_fun.screen_dp_2_px(mActivity, 65.0F);
			optionsLayout.setLayoutParams(lp);
		}
		
		Intent intent = getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		strategyId =intent.getStringExtra("strategyId");
		strategyUrl=intent.getStringExtra("strategyUrl");
		strategyType=intent.getStringExtra("strategyType");
		channelId = intent.getStringExtra("channelId");
		h5Id = intent.getStringExtra("h5Id_Str");
		
		titleText.setText(resources.getString(R.string.strategy_error_top));
		optionsText.setText(resources.getString(R.string.error_commit_tv));

		if (!TextUtils.isEmpty(imgUrl)) {
			// If decoding fails, bitmap is null and the image view shows nothing.
			bitmap = BitmapFactory.decodeFile(imgUrl);
			errorImage.setImageBitmap(bitmap);
		} else {
			WemeDialogs.showToast(this, resources.getString(R.string.check_memory_show));
		}

		errorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,StrategyErrorImgActivity.class);
				// The original imgUrl is always sent, even after an edit, so each edit starts from
				// the first screenshot.
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("channelId", channelId);
				startActivityForResult(intent,300);
			}
		});
		
		optionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 提交报错
				 */
				handler.sendEmptyMessage(0);
			}
		});
		
		findViewById(R.id.strategy_error_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_helper.c_fun.input_method_hide_secode(mActivity);
			}
		});
		
		//错误描述输入框获取焦点
		errorEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorEdit.setFocusable(true);
				errorEdit.setFocusableInTouchMode(true);
				errorEdit.requestFocus();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finishWithCleanup();}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 300:
				if (null != data) {
					changeUrl = data.getStringExtra("changeUrl");
					// An empty path, or the same path returned unedited, leaves the current image
					// as it is; the resultCode is not checked.
					if (!TextUtils.isEmpty(changeUrl)&&!changeUrl.equals(imgUrl)) {
						bitmap = BitmapFactory.decodeFile(changeUrl);
						errorImage.setImageBitmap(bitmap);
						// Once an edited image is shown, the two overlay views are hidden.
						doorsheetImage.setVisibility(View.GONE);
						showLayout.setVisibility(View.GONE);
					}
				}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithCleanup();
		super.onBackPressed();
	}
	
	final void finishWithCleanup() {
		c_helper.c_fun.input_method_hide_secode(this);
		finish();
	}
	
	final void showLoading() {
		loadingDialog = new LoadingDialog(this,true);
		loadingDialog.showProgress("提交中，请稍候...");
	}

	@Override
	protected void onDestroy() {
		// Only the bitmap referenced last is recycled here.
		if (bitmap != null&&!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		// Both the original and the edited file are deleted when the screen is destroyed, so they
		// do not outlive this screen.
		if (imgUrl != null) {
			File f = new File(imgUrl);
			if (f.exists()) f.delete(); 
		}
		
		if (changeUrl != null) {
			File f = new File(changeUrl);
			if (f.exists()) f.delete(); 
		}
		//关闭线程池
		executor.shutdown();
		super.onDestroy();
	}

	/** 0 提交报错(有截图时先上传截图),1 提交成功,2 提交失败 */
	static class ErrorHandler extends Handler {
		private final StrategyErrorActivity activity;

		ErrorHandler(StrategyErrorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the activity is finishing are dropped.
			if (activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// A second submit while one is running is ignored.
				if (activity.isSubmitting) {
					return;
				}
				activity.isSubmitting = true;
				activity.errorDesc = activity.errorEdit.getText().toString().trim();
				// The edited image is preferred; for example, with changeUrl empty and imgUrl set,
				// the original screenshot is used.
				String path = TextUtils.isEmpty(activity.changeUrl) ? activity.imgUrl : activity.changeUrl;
				// A missing path or file sends the report without an image, so errorCode keeps its
				// previous value.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					uploadError(activity, path);
				} else {
					submitError(activity, false);
				}
				break;
			case 1:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				WemeDialogs.showToast(activity, activity.resources.getString(R.string.error_commit_success));
				// On success the screen closes, so isSubmitting is not reset.
				activity.finishWithCleanup();
				break;
			case 2:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				// Resetting the flag lets the user tap submit again after a failure.
				activity.isSubmitting = false;
				WemeDialogs.showToast(activity, activity.resources.getString(R.string.error_commit_fail));
				break;
			}
		}
	}

	/** 上传截图,得到地址后提交报错 */
	static class ErrorUploadTask extends AsyncTask<Void, Void, Void> {
		private final StrategyErrorActivity activity;
		private final String content;

		ErrorUploadTask(StrategyErrorActivity activity, String content) {
			this.activity = activity;
			this.content = content;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The upload is started from the task's background thread; its callbacks either post
			// code 2 or call submitError.
			CommHelper.hc_post_file(content, new i_http_client_uploading_status() {
				@Override
				public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o) {
				}

				@Override
				public void hcus_uploading_error(Object o) {
					activity.handler.sendEmptyMessage(2);
				}

				@Override
				public void hcus_uploading_completed(String str_ok, Object o) {
					try {
						JSONObject json = new JSONObject(str_ok);
						// Only status 0 with a content.url counts as success; any other status, or
						// a parse error, falls through and posts code 2.
						if (json.optInt("status", -1) == 0) {
							activity.errorCode = json.getJSONObject("content").getString("url");
							submitError(activity, true);
							// Returning here skips the failure message below once the submission
							// has been handed to submitError.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.handler.sendEmptyMessage(2);
				}
			}, null);
			return null;
		}
	}

	/** 提交结果交给 handler */
	static class SubmitErrorCallback implements AsyncTaskCallback {
		private final StrategyErrorActivity activity;

		SubmitErrorCallback(StrategyErrorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object result) {
			activity.handler.sendEmptyMessage(1);
		}

		@Override
		public void onFailure(Object code) {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
