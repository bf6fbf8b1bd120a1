/*
 * Loads an image from the path in the launching intent, shows it in a HeadMyCropImageView, and
 * returns the path of a saved JPEG as the activity result. onCreate picks a load size from screen
 * density, retries at smaller sizes when loading fails, undoes the picture's stored rotation, and
 * wires the buttons. The rotate buttons call rotateShown, which keeps the latest rotation in
 * tempBitmap. The OK button saves on a background thread, then calls finishWithResult on the UI
 * thread. srcBitmap and tempBitmap are shared by the UI and the save thread, and recycling and
 * saving both lock on the activity.
 */
package com.oblalio.settings.head;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.head.view.HeadMyCropImageView;
import com.oblalio.view.WemeDialogs;

public class CropImageActivity extends BaseActivity{

	
	HeadMyCropImageView cropImageView;

	Bitmap srcBitmap ;
	/**
	 * Latest result of rotateShown; null until the first rotation, after which it replaces
	 * srcBitmap as the shown and saved image.
	 */
	Bitmap tempBitmap ;
	String finishImagePath;
	/** 图片路径 */
	private String startImagePath;
	
	ProgressDialog progressDialog;
	
  /**
   * Only "rotation" is tested, so any other non-empty value from the intent behaves as crop.
   */
  String type="crop";//是剪切或者旋转
  /**
   * "1" makes setDrawable receive 300 and 200; any other value, including null, gives 230 and 230.
   */
  String imgCropType="";
  String clickerType="";

	/**
	 * Any earlier dialog is dismissed first, so progressDialog only ever tracks one. Touching
	 * outside does not cancel it, so the user waits for the save to finish.
	 */
	void showProgressDialog() {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.comm_progress_dialog);
	}

	// 返回裁剪结果路径并关闭页面
	void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("crop_finish_image_path", finishImagePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment_cropimage);
		
		startImagePath = getIntent().getStringExtra("crop_start_image_path");
		// The result carries the input path until a successful save replaces it.
		finishImagePath = startImagePath;
		type=getIntent().getStringExtra("type");
		imgCropType=getIntent().getStringExtra("img_crop_type");		
		
		clickerType=getIntent().getStringExtra("clicker_typer");
		
	
		// A missing or empty extra falls back to crop mode, which also keeps the later type.equals
		// call from failing on null.
		if (type == null || type.isEmpty()) {
			type = "crop";
		}
		
		cropImageView=(HeadMyCropImageView)this.findViewById(R.id.cropImg);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		
		// Screens above 320 dpi load with 1000. Others load with 800 and reload with 500 when the
		// bitmap exceeds the screen in both width and height.
		if (dm.densityDpi > 320) {
			
			srcBitmap = c_bitmap.load_and_adjust_size_by_file_name(startImagePath, 1000, c_helper.c_fun.get_densityDpi(this));
		} else {
			srcBitmap = c_bitmap.load_and_adjust_size_by_file_name(startImagePath, 800, c_helper.c_fun.get_densityDpi(this));
			// 若图片宽高都超过屏幕宽高,改用500重新加载
			int viewHeight = c_helper.c_fun.get_screen_height(this);
			int viewWidth = c_helper.c_fun.get_screen_width(this);
			if (srcBitmap != null && srcBitmap.getHeight()>viewHeight&&srcBitmap.getWidth()>viewWidth) {
				srcBitmap = c_bitmap.load_and_adjust_size_by_file_name(startImagePath, 500, c_helper.c_fun.get_densityDpi(this));
			}
		}
		// A null load is retried with 500 and then with 200 before giving up.
		if (srcBitmap == null) {
			Log.e("c_crop_image_activity", "mBitmap_src is null 创建500质量的图");
			srcBitmap = c_bitmap.load_and_adjust_size_by_file_name(startImagePath, 500, c_helper.c_fun.get_densityDpi(this));
		}

		if (srcBitmap == null) {
			Log.e("c_crop_image_activity", "mBitmap_src is null 创建200质量的图");
			srcBitmap = c_bitmap.load_and_adjust_size_by_file_name(startImagePath, 200, c_helper.c_fun.get_densityDpi(this));
		}
		findViewById(R.id.back_layout).setOnClickListener(new BackClickListener(this));

		if (srcBitmap != null) {
			
			// 先修正 root 角度
			int degree = c_bitmap.readPictureDegree(startImagePath);
			if (degree > 0) {
				Bitmap bitmap = rotateBitmap(srcBitmap, degree);

				// createBitmap may hand back the same instance, so the bitmap is only recycled
				// when a distinct copy came back. recycleBitmaps frees the unrotated source
				// (tempBitmap is still null here), and then the copy takes its place.
				if (bitmap != null && !bitmap.equals(srcBitmap)) {
					recycleBitmaps();
					srcBitmap = bitmap;
				}
			}
	
			cropImageView.set_b_can_crop(true);
			if("1".equals(imgCropType)){

			    cropImageView.setDrawable(new BitmapDrawable(getResources(), srcBitmap),300,200);
			}else{

			    cropImageView.setDrawable(new BitmapDrawable(getResources(), srcBitmap),230,230);
			}

			// Cropping is enabled first and turned off again in rotation mode, so the rotate
			// buttons still work on a non-croppable view.
			if (type.equals("rotation")) {

				cropImageView.set_b_can_crop(false);
			}
			// These three buttons are only wired when a bitmap loaded. On failure only back works
			// and a toast explains why.
			findViewById(R.id.crop_ok_layout).setOnClickListener(new CropOkListener(this));
			findViewById(R.id.crop_rotation_layout_left).setOnClickListener(new RotateLeftListener(this));
			findViewById(R.id.crop_rotation_layout_right).setOnClickListener(new RotateRightListener(this));
		
		} else {
			WemeDialogs.showToast(getApplicationContext(), 0, 13, "加载图片失败,请重试!");
			return;
		}
	}
	

	/**
	 * Builds a filtered copy over the whole origin. For 90 or -90 degrees, a 400x300 origin comes
	 * back as 300x400.
	 */
	static Bitmap rotateBitmap(Bitmap origin, int degrees) {
	    int width = origin.getWidth();
	    int height = origin.getHeight();
	    Matrix matrix = new Matrix();
	    matrix.postRotate(degrees);
	   
	    Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	  
                                
	    return newBM;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		recycleBitmaps();
	}

	/**
	 * Synchronized on the activity, the same lock the save thread and rotateShown take, so a
	 * bitmap is not recycled mid-save.
	 */
	private synchronized void recycleBitmaps() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}

		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 关掉页面 */
	static class BackClickListener implements View.OnClickListener {
		private final CropImageActivity activity;

		BackClickListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * 完成：裁剪模式取裁剪框内的图，旋转模式取旋转后的整图，存为 jpeg 后返回其路径
	 */
	static class CropOkListener implements View.OnClickListener {
		private final CropImageActivity activity;

		CropOkListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog is shown on the UI thread before the work starts and is dismissed inside
			// runOnUiThread, whichever way the save ends.
			activity.showProgressDialog();
			new Thread() {
				@Override
				public void run() {
					Bitmap result;
					// Rotation mode saves the whole image, rotated if the user rotated it. Crop
					// mode asks the view for the cropped region.
					if ("rotation".equals(activity.type)) {
						result = activity.tempBitmap != null ? activity.tempBitmap : activity.srcBitmap;
					} else {
						result = activity.cropImageView.getCropImage();
					}
					String path = null;
					// The isRecycled check runs under the lock, so a bitmap freed concurrently by
					// recycleBitmaps or rotateShown is skipped and the save fails instead.
					synchronized (activity) {
						if (result != null && !result.isRecycled()) {
							path = c_bitmap.save_bitmap_to_disk_file_by_jpeg(result,
									c_helper.c_file.cache_create_cache_file_by_file_name_for_pic(), 70);
						}
					}
					final String savedPath = path;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.dismissProgressDialog();
							// A null path means nothing was written; the page stays open after the
							// toast.
							if (savedPath == null) {
								WemeDialogs.showToast(activity, 0, 13, activity.getString(R.string.crop_show_save_fail));
								return;
							}
							activity.finishImagePath = savedPath;
							activity.finishWithResult();
						}
					});
				}
			}.start();
		}
	}

	/** 向左旋转90度 */
	static class RotateLeftListener implements View.OnClickListener {
		private final CropImageActivity activity;

		RotateLeftListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.rotateShown(-90);
		}
	}

	/** 向右旋转90度 */
	static class RotateRightListener implements View.OnClickListener {
		private final CropImageActivity activity;

		RotateRightListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.rotateShown(90);
		}
	}

	/** 把当前显示的图旋转 degrees 度后重新显示，旋转结果保存在 tempBitmap */
	final void rotateShown(int degrees) {
		// Rotates whatever is shown, so clicks accumulate: two right clicks give 180 degrees, and
		// a left then a right give 0.
		Bitmap shown = tempBitmap != null ? tempBitmap : srcBitmap;
		if (shown == null || shown.isRecycled()) {
			return;
		}
		Bitmap rotated = rotateBitmap(shown, degrees);
		// A missing or identical result means nothing changed, so the current bitmaps are left
		// alone.
		if (rotated == null || rotated == shown) {
			return;
		}
		// The previous tempBitmap is freed under the activity lock, but only when it is not
		// srcBitmap, which must survive for recycleBitmaps.
		if (tempBitmap != null && tempBitmap != srcBitmap) {
			synchronized (this) {
				tempBitmap.recycle();
			}
		}
		tempBitmap = rotated;
		// Uses the same size arguments as onCreate, so rotating keeps the crop type's dimensions.
		if ("1".equals(imgCropType)) {
			cropImageView.setDrawable(new BitmapDrawable(getResources(), tempBitmap), 300, 200);
		} else {
			cropImageView.setDrawable(new BitmapDrawable(getResources(), tempBitmap), 230, 230);
		}
	}
}
