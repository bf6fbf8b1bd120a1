package com.oblalio.library.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Bitmap loading, scaling, rotating and saving. Loaders return null when the file cannot be
 * decoded or memory runs out.
 */
public class c_bitmap
{
	/**
	 * Width and height of an image file, read without decoding its pixels; 0, 0 when unreadable.
	 */
	public static ArrayList<Integer> get_bmp_size(String str_path)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(str_path, opts);
		ArrayList<Integer> bmp_size = new ArrayList<Integer>();
		bmp_size.add(Integer.valueOf(Math.max(opts.outWidth, 0)));
		bmp_size.add(Integer.valueOf(Math.max(opts.outHeight, 0)));
		return bmp_size;
	}
	
	/**
	 * Loads an image file scaled to n_width pixels wide (height in proportion), decoding at the
	 * smallest power-of-two sample size that still covers that width; the bitmap gets n_density.
	 */
	public static Bitmap load_and_adjust_size_by_file_name(String str_path, int n_width, int n_density)
	{
		if (str_path == null || n_width <= 0)
			return null;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(str_path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0)
				return null;
			int n_sample = 1;
			while (opts.outWidth / (n_sample * 2) >= n_width)
				n_sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = n_sample;
			Bitmap bmp = BitmapFactory.decodeFile(str_path, opts);
			if (bmp == null)
				return null;
			Bitmap bmp_ret = adjust_size(bmp, n_width);
			if (bmp_ret != null && n_density > 0)
				bmp_ret.setDensity(n_density);
			return bmp_ret;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Loads a whole image file with n_density set on the bitmap.
	 */
	public static Bitmap load(String str_path, int n_density)
	{
		try
		{
			Bitmap bmp = BitmapFactory.decodeFile(str_path);
			if (bmp != null && n_density > 0)
				bmp.setDensity(n_density);
			return bmp;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Downloads and decodes an image with n_density set on the bitmap.
	 */
	public static Bitmap load_by_url(String str_url, int n_density)
	{
		HttpURLConnection conn = null;
		InputStream is = null;
		try
		{
			conn = (HttpURLConnection) new URL(str_url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			if (bmp != null && n_density > 0)
				bmp.setDensity(n_density);
			return bmp;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			try
			{
				if (is != null)
					is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
	}
	
	/**
	 * Scales a bitmap to n_width pixels wide, height in proportion. The same object comes back when
	 * it already has that width; otherwise the source is recycled.
	 */
	public static Bitmap adjust_size(Bitmap bmp, int n_width)
	{
		if (bmp == null || n_width <= 0 || bmp.getWidth() == n_width)
			return bmp;
		int n_height = Math.max(1, Math.round((float) bmp.getHeight() * n_width / bmp.getWidth()));
		try
		{
			Bitmap bmp_ret = Bitmap.createScaledBitmap(bmp, n_width, n_height, true);
			if (bmp_ret != bmp)
				free(bmp);
			return bmp_ret;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Writes a bitmap as PNG; the path, or null when it could not be written.
	 */
	public static String save_bitmap_to_disk_file(Bitmap bmp, String str_path)
	{
		return save(bmp, str_path, Bitmap.CompressFormat.PNG, 100);
	}
	
	/**
	 * Writes a bitmap as JPEG of the given quality; the path, or null when it could not be written.
	 */
	public static String save_bitmap_to_disk_file_by_jpeg(Bitmap bmp, String str_path, int n_quality)
	{
		return save(bmp, str_path, Bitmap.CompressFormat.JPEG, n_quality);
	}
	
	private static String save(Bitmap bmp, String str_path, Bitmap.CompressFormat format, int n_quality)
	{
		if (bmp == null || bmp.isRecycled() || str_path == null)
			return null;
		File file = new File(str_path);
		if (file.getParentFile() != null && !file.getParentFile().exists())
			file.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			if (!bmp.compress(format, n_quality, fos))
				return null;
			fos.flush();
			return str_path;
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			try
			{
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void free(Bitmap bmp)
	{
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
	}
	
	/**
	 * Rotation of a photo from its EXIF orientation: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String str_path)
	{
		try
		{
			ExifInterface exif = new ExifInterface(str_path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * The bitmap rotated by n_degree; the source itself when it cannot be rotated.
	 */
	public static Bitmap rotaingImageView(int n_degree, Bitmap bmp)
	{
		if (bmp == null || n_degree % 360 == 0)
			return bmp;
		Matrix matrix = new Matrix();
		matrix.postRotate(n_degree);
		try
		{
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			return bmp;
		}
	}
	
	public static class c_bitmap_ex
	{
		/**
		 * Loads a whole image file at its own size.
		 */
		public static Bitmap load(String str_path)
		{
			try
			{
				return BitmapFactory.decodeFile(str_path);
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				return null;
			}
		}
	}
}
