/*
 * Lets the user crop the image file given by the "path" extra, either as a square avatar or as a
 * wider background chosen by "img_type". The saved crop's path is returned in the
 * "crop_finish_image_path" result extra. onCreate decodes and rotates the source bitmap, sizes the
 * crop frame for the type and orientation, and hands both to CropImageView. Tapping OK crops,
 * rescales and writes a JPEG on a worker thread. It then returns to the UI thread to close the
 * progress dialog and either finish with RESULT_OK or show a failure toast.
 */
package com.oblalio.settings.head;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.WemeDialogs;

public class PhotoCutActivity extends FragmentActivity {
	private String mImagePath;
	private String mCropFinishImagePath;

	public static final String TAG_PATH = "path";
	public static final String IMG_CROP_TYPE = "img_type";
	public static final int IMG_CROP_TYPE_HEAD = 0;
	public static final int IMG_CROP_TYPE_BG = 1;

	private int imgCropType;
	
	private Bitmap mBitmapSrc = null;
	private Bitmap mBitmap = null;
	private CropImageView mCropImage;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weme_cut_out_photo_layout);
		// The result path starts as the source path and is replaced only when a crop is saved.
		mCropFinishImagePath = mImagePath = getIntent().getStringExtra(TAG_PATH);
		// A missing type defaults to 0, the head crop.
		imgCropType = getIntent().getIntExtra(IMG_CROP_TYPE, 0);

		mCropImage = (CropImageView) findViewById(R.id.weme_id_cutout_photo_cropImg);
		if (Build.VERSION.SDK_INT > 11) {
			mCropImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The target decode size grows on screens above 320 dpi. If decoding fails, the loads
		// below retry at 500 and then 200 before giving up with a toast.
		int defaultSize = 800;
		if (c_helper.c_fun.get_densityDpi(this) > 320) {
			defaultSize = 1000;
		}
		
		mBitmapSrc = c_bitmap.load_and_adjust_size_by_file_name(mImagePath, defaultSize, c_helper.c_fun.get_densityDpi(this));
		if (mBitmapSrc == null) {
			mBitmapSrc = c_bitmap.load_and_adjust_size_by_file_name(mImagePath, 500, c_helper.c_fun.get_densityDpi(this));
		}
		if (mBitmapSrc == null) {
			mBitmapSrc = c_bitmap.load_and_adjust_size_by_file_name(mImagePath, 200, c_helper.c_fun.get_densityDpi(this));
		}
		
		if (mBitmapSrc == null) {
			WemeDialogs.showToast(this, 0, 13, "加载图片失败,请重试!");
		}else {
			int degree = c_bitmap.readPictureDegree(mImagePath);
			// Rotates only for a positive degree read from the file. When a new bitmap comes back,
			// the old source is released and replaced.
			if (degree > 0) {
				Bitmap bitmap = rotate(mBitmapSrc, degree);
				if(bitmap != null && !bitmap.equals(mBitmapSrc)){
					destroy_bitmap();
					mBitmapSrc = bitmap;
				}
			}
			
			int init_width;
			int init_height;
			int dst_margin_left = 0;
			if(IMG_CROP_TYPE_BG == imgCropType){
				// Frame width is the shorter screen side less 16dp, and height is 0.8 of that,
				// rounded up. At 1080 px with 16dp = 48 px, this gives width 1032 and height 826.
				init_width = Math.min(c_helper.c_fun.get_screen_width(this), c_helper.c_fun.get_screen_height(this)) - c_helper.c_fun.screen_dp_2_px(this, 16);
				/**
				 * 初始的比例
				 */
				final float init_hight_width_rate = 0.8f;
				init_height = (int) Math.ceil(init_width * init_hight_width_rate);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					/**
					 * 横屏放大1.2
					 */
					init_width = (int) Math.ceil(init_width * 1.2f);
					init_height = (int) Math.ceil(init_height * 1.2f);
					dst_margin_left = -c_helper.c_fun.screen_dp_2_px(this, 60);
				}
			}else if(IMG_CROP_TYPE_HEAD == imgCropType){
				// Head frames are square: the shorter screen side less 80dp.
				int init_width_height = Math.min(c_helper.c_fun.get_screen_width(this), c_helper.c_fun.get_screen_height(this)) - c_helper.c_fun.screen_dp_2_px(this, 80);
				init_width = init_width_height;
				init_height = init_width_height;
			}else{
				// Unknown types get a zero-size frame.
				init_width = 0;
				init_height = 0;
			}
			mCropImage.setOnBlackClickListener(new CropImageView.OnBlackClickListener() {
				@Override
				public void onBlackClick() {
				}
			});
			mCropImage.setDstMarginLeft(dst_margin_left);
			mCropImage.setDrawable(new BitmapDrawable(getResources(), mBitmapSrc), init_width, init_height);
			
			findViewById(R.id.weme_id_cutout_photo_crop_ok_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show_progress();
					new Thread(){
						public void run() {
							try {
								// A new cache file path is made before cropping. Saving may return
								// a different path, and that returned path is the one sent back.
								mCropFinishImagePath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
								mBitmap = mCropImage.getCropImage();
								int max_size = mBitmap.getWidth();
								if(imgCropType == IMG_CROP_TYPE_HEAD){
									int min = c_helper.c_fun.screen_dp_2_px(getApplicationContext(),50);
									int max = 640;
									// Head crops are clamped between 50dp and 640 px wide. A 1000
									// px crop becomes 640, and with 50dp = 150 px a 100 px crop is
									// scaled up to 150.
									max_size = Math.min(Math.max(max_size, min), max);
								}else if(imgCropType == IMG_CROP_TYPE_BG){
									int max = 984;
									// Background crops are only capped at 984 px.
									max_size = Math.min(max_size, max);
								}
								mBitmap = c_bitmap.adjust_size(mBitmap, max_size);
								
								// A null or recycled result means the resize failed, so nothing is
								// written.
								if(mBitmap != null && !mBitmap.isRecycled()){
									mCropFinishImagePath = c_bitmap.save_bitmap_to_disk_file_by_jpeg(mBitmap, mCropFinishImagePath, 70);
								}else{
									// Dialog and toast work from the worker thread must go through
									// runOnUiThread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hide_progress();
											WemeDialogs.showToast(PhotoCutActivity.this,0,13, getString(R.string.crop_show_save_fail));
										}
									});
									return;
								}
								runOnUiThread(new Runnable() {
									public void run() {
										hide_progress();
										exitCrop();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hide_progress();
										WemeDialogs.showToast(PhotoCutActivity.this,0,13, getString(R.string.crop_show_save_fail));
									}
								});
							}
						};
					}.start();
				}
			});
		}
	}
	
	private void exitCrop(){
		Intent in = new Intent();
		in.putExtra("crop_finish_image_path", mCropFinishImagePath);
		setResult(RESULT_OK, in);
		finish();
	}
	
	private Bitmap rotate(Bitmap bitmap_src , int degree){
		Bitmap bitmap = c_bitmap.rotaingImageView(degree, bitmap_src);
		// Frees the source only when rotation produced a separate bitmap; if the same object came
		// back, it is still in use.
		if(!bitmap.equals(bitmap_src)){
			c_bitmap.free(bitmap_src);
		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it does not outlive the activity.
		hide_progress();
		destroy_bitmap();
	}
	/**
	 * 释放图片
	 */
	private void destroy_bitmap() {
		// Already-recycled bitmaps are skipped, since rotate may have freed the source earlier.
		if(mBitmapSrc != null && !mBitmapSrc.isRecycled()){
			mBitmapSrc.recycle();
			mBitmapSrc = null;
		}
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * 显示等待框
	 */
	private void show_progress() {
		// Dismisses any earlier dialog so only one is open at a time.
		hide_progress();
		mDialog = new ProgressDialog(PhotoCutActivity.this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// The custom layout is set after show(), replacing the dialog's default content.
		mDialog.setContentView(R.layout.comm_progress_dialog);
	}

	/**
	 * 隐藏等待框
	 */
	private void hide_progress() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
