/*
 * Keeps bitmap pixels on disk through native calls, while a map remembers each entry's width,
 * height and config. set copies the pixels into a byte buffer and hands them to the native saver.
 * get reads the bytes back and rebuilds a Bitmap from the remembered size and config. Both first
 * log the map count and memory status through the overridden cache_status.
 */
package com.oblalio.comm.bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.oblalio.jni.main;
import com.oblalio.library.debug.c_memory_info_monitor;
import com.oblalio.library.helper.c_helper;

import java.nio.ByteBuffer;
import java.util.HashMap;

/*
 * 磁盘缓存
 * 
 * 把bitmap存在磁盘上
 * 
 * */
public final class c_bmp_cache_c_native_in_disk extends c_bmp_cache_base
{
	private HashMap<String, bmp_cache_one_item> m_o_map_bmp_cache = new HashMap<String, c_bmp_cache_c_native_in_disk.bmp_cache_one_item>();;

	/**
	 * The same name serves as the map key and as the key given to the native save and load calls.
	 */
	private String get_key(String s_bmp_url)
	{
		String str_file_name_cache = c_helper.c_file.cache_create_cache_file_by_file_url(s_bmp_url);
		
		return str_file_name_cache + ".bmpx";
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmpx)
	{
		cache_status();

		final String key_new = this.get_key(s_bmp_url);
		
		
		// Only the first set for a URL writes; later ones keep the first bitmap's data but still
		// return the key.
		if (m_o_map_bmp_cache.containsKey(key_new) == false)
		{
			m_o_map_bmp_cache.put(key_new, new bmp_cache_one_item(bmpx));

			// Sized at 4 bytes per pixel, so a 100x50 bitmap needs 20000 bytes.
			ByteBuffer bb = ByteBuffer.allocate(bmpx.getWidth() * bmpx.getHeight() * 4);
			bmpx.copyPixelsToBuffer(bb);

			main.jniBitmapSaveToDisk(key_new, bmpx.getWidth(), bmpx.getHeight(), bb.array());

			bb.clear();
		}

		return key_new;
	}

	@Override
	public void cache_status()
	{

		String s_cur_a = " cache_status => bmp.map.count = " + m_o_map_bmp_cache.size();
		String s_cur_cxt = this.getClass().toString();
		String s_cur_mem_status = c_memory_info_monitor.mim_get_current_mem_status();
		Log.d("breezer.cache_status : " + s_cur_cxt, "" + s_cur_a + s_cur_mem_status);
	}

	@Override
	public Bitmap get(String s_bmp_url)
	{
		this.cache_status();

		final String key_new = this.get_key(s_bmp_url);
	
		Bitmap bmp = null;

		bmp_cache_one_item one_cache_item = m_o_map_bmp_cache.get(key_new);

		if (one_cache_item != null)
		{
			try
			{
				byte[] ar_bytes = main.jniBitmapGetFromDisk(key_new);
				// An empty array leaves the result null; a null array or too few bytes for
				// copyPixelsFromBuffer throws, and the catch below also yields null.
				if (ar_bytes.length != 0)
				{

					Bitmap bmp_ex = Bitmap.createBitmap(one_cache_item.get_width(), one_cache_item.get_height(), one_cache_item.get_bmp_config());

					ByteBuffer bb = ByteBuffer.wrap(ar_bytes);
					bmp_ex.copyPixelsFromBuffer(bb);

					bb.position(0);
					bb.clear();

					bmp = bmp_ex;
				}
			}
			catch (Exception ex)
			{
			}
		}

		return bmp;
	}

	@Override
	public void free()
	{
		String s_cur_cxt = getClass().toString();
		Log.d("breezer", s_cur_cxt + " free()");
	}

	/**
	 * The raw bytes carry no size or format, so these are kept for createBitmap to rebuild the
	 * image.
	 */
	private class bmp_cache_one_item
	{
		private int m_n_width;
		private int m_n_heigth;
		private Bitmap.Config m_bmp_config;

		public int get_height()
		{
			return m_n_heigth;
		}

		public int get_width()
		{
			return m_n_width;
		}

		public Bitmap.Config get_bmp_config()
		{
			return m_bmp_config;
		}

		public bmp_cache_one_item(Bitmap bmp)
		{
			m_n_width = bmp.getWidth();
			m_n_heigth = bmp.getHeight();
			m_bmp_config = bmp.getConfig();
		}
	}

}
