/*
 * Holds bitmaps in an LruCache keyed by the MD5 of the URL and weighed in kilobytes, so the least
 * recently used entries are evicted once the total passes the limit. Group names are ignored and
 * the free methods are not overridden, so entries leave only by eviction.
 */
package com.oblalio.comm.bitmap.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.debug.c_memory_info_monitor;

/*
 * 使用了LruCache Class 去实现界面缓存
 *
 * 内存缓存
 * 
 * 把bitmap存在本地内存
 * 
 * */
public final class c_bmp_cache_lru_cache extends c_bmp_cache_base
{
	/**
	 * 204800 KB, about 200 MB of bitmap data.
	 */
	private c_lru_cache_ex m_o_map_bmp_cache = new c_lru_cache_ex(204800 /* 单位为KB */);

	private String get_key(String s_bmp_url)
	{
		return c_md5.md5_create(s_bmp_url);
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmpx, String str_group_key)
	{
		return set(s_bmp_url, bmpx);
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmpx)
	{
		final String key_new = this.get_key(s_bmp_url);

		m_o_map_bmp_cache.put(key_new, bmpx);

		return key_new;
	}

	@Override
	public void cache_status()
	{

		// size() is the summed sizeOf weight in KB, not an entry count.
		String s_cur_a = " cache_status => Size of this cache in KB units = " + String.valueOf(m_o_map_bmp_cache.size());

		String s_cur_mem_status = c_memory_info_monitor.mim_get_current_mem_status();

		String s_cache_ext_info = " cache.one.item.max.size=" + m_o_map_bmp_cache.get_n_max_cache_size();

		Log.d("breezer", "" + s_cur_a + s_cur_mem_status + s_cache_ext_info);
	}

	@Override
	public Bitmap get(String s_bmp_url)
	{
		final String key_new = this.get_key(s_bmp_url);

		// A hit also marks the entry as most recently used, keeping it from the next eviction.
		return m_o_map_bmp_cache.get(key_new);
	}

	/*
	 * 
	 * 重写了一个LruCache
	 * 
	 * */
	private class c_lru_cache_ex extends LruCache<String, Bitmap>
	{
		private int m_n_max_cache_size;

		public int get_n_max_cache_size()
		{
			return m_n_max_cache_size;
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
		{
			super.entryRemoved(evicted, key, oldValue, newValue);
		}

		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			// Integer division: a 1000x1000 bitmap at 4 bytes per pixel is 4000000 bytes, weighed
			// 3906; one under 1024 bytes weighs 0.
			return value.getByteCount() / 1024;
		};

		public c_lru_cache_ex(int maxSize)
		{
			super(maxSize);
			m_n_max_cache_size = maxSize;
		}
	}
}
