/*
 * Keeps bitmap pixels in a native store keyed by the MD5 of the URL, with a Java map of each
 * entry's width, height and config so get can rebuild the Bitmap. Groups are lists of entry keys
 * filed under the MD5 of a group name. This lets free(group) drop just that group's entries from
 * both the map and the native store, while free() clears every entry at once.
 */
package com.oblalio.comm.bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.oblalio.jni.main;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.debug.c_memory_info_monitor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 内存缓存 , 以及指定分组缓存
 * 
 * 把bitmap存在本地内存
 * 
 * */
public final class c_bmp_cache_c_native_in_memory extends c_bmp_cache_base
{
	private HashMap<String, bmp_cache_one_item> m_o_map_bmp_cache = new HashMap<String, c_bmp_cache_c_native_in_memory.bmp_cache_one_item>();
	private HashMap<String, bmp_cache_one_group> m_o_map_bmp_cache_group = new HashMap<String, c_bmp_cache_c_native_in_memory.bmp_cache_one_group>();

	private String get_key(String s_bmp_url)
	{
		String md5 = c_md5.md5_create(s_bmp_url);
		return md5;
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmp, String str_group_key)
	{
		final String key_new_group = this.get_key(str_group_key);

		// The entry is keyed on URL plus group name, so the same URL in two groups gives two
		// entries; a repeated set appends the key to the group list again.
		String key_new = set(s_bmp_url + str_group_key, bmp);

		{
			bmp_cache_one_group o_cur_cache_one_group = m_o_map_bmp_cache_group.get(key_new_group);
			if (o_cur_cache_one_group == null)
			{
				o_cur_cache_one_group = new bmp_cache_one_group();
				m_o_map_bmp_cache_group.put(key_new_group, o_cur_cache_one_group);
			}

			o_cur_cache_one_group.get_all_group_keys().add(key_new);
		}

		return key_new;
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmp)
	{
		this.cache_status();

		final String key_new = this.get_key(s_bmp_url);

		{

			{
				// Each set replaces any earlier record and native pixels for the key, with no
				// check for an existing entry.
				m_o_map_bmp_cache.put(key_new, new bmp_cache_one_item(bmp));
				// 4 bytes per pixel: a 100x50 bitmap needs 20000 bytes.
				ByteBuffer bb = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
				bmp.copyPixelsToBuffer(bb);

				main.jniBitmapCacheSet(key_new, bmp.getWidth(), bmp.getHeight(), bb.array());
			}
		}

		return key_new;
	}

	@Override
	public void cache_status()
	{

		String s_cur_a = " cache_status => bmp.map.count = " + m_o_map_bmp_cache.size();
		String s_cur_cxt = this.getClass().toString();
		String s_cur_mem_status = c_memory_info_monitor.mim_get_current_mem_status();
		Log.d("breezer: " + s_cur_cxt, "" + s_cur_a + s_cur_mem_status);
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
			// The Bitmap is rebuilt from the recorded size and config, then filled with the bytes
			// the native store returns for the key.
			bmp = Bitmap.createBitmap(one_cache_item.get_width(), one_cache_item.get_height(), one_cache_item.get_bmp_config());

			ByteBuffer bb = ByteBuffer.wrap(main.jniBitmapCacheGet(key_new));
			bmp.copyPixelsFromBuffer(bb);

			bb.clear();
		}

		return bmp;
	}

	@Override
	public void free()
	{
		// Clears the entries only; the group lists remain in m_o_map_bmp_cache_group.
		m_o_map_bmp_cache.clear();
		main.jniBitmapCacheFree();
	}

	@Override
	public void free(String str_group_key)
	{
		// The group's keys leave the map and, joined with ';', the native store.
		bmp_cache_one_group o_cur_cache_one_group = m_o_map_bmp_cache_group.remove(this.get_key(str_group_key));
		if (o_cur_cache_one_group != null)
		{
			StringBuffer sb_all_keys_need_be_remove = new StringBuffer();
			for (String str_key : o_cur_cache_one_group.get_all_group_keys())
			{
				m_o_map_bmp_cache.remove(str_key);
				sb_all_keys_need_be_remove.append(str_key).append(";");
			}
			main.jniBitmapCacheFreePart(sb_all_keys_need_be_remove.toString());
		}
	}

	/**
	 * Holds the entry keys added under one group, in the order set added them, duplicates
	 * included.
	 */
	private class bmp_cache_one_group
	{
		private ArrayList<String> m_o_all_group_keys = new ArrayList<String>();

		public ArrayList<String> get_all_group_keys()
		{
			return m_o_all_group_keys;
		}
	}

	/**
	 * The native bytes have no size or format, so these are recorded for createBitmap.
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
