/*
 * Caches bitmaps as WeakReferences under the MD5 of the URL, with groups that list entry keys
 * under the MD5 of a group name. get yields a bitmap only while its reference is uncleared.
 * free(group) and free_part collect keys into a ';'-joined string that free_part_ex deletes from
 * the map and passes to the native store. free() empties the map and the native store.
 */
package com.oblalio.comm.bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.oblalio.comm.AppDefine;
import com.oblalio.jni.main;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.debug.c_memory_info_monitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * 
 * 使用弱引用的缓存模型
 * 
 *  */
public final class c_bmp_cache_weak_reference_mode_ex extends c_bmp_cache_base
{
	/**
	 * Each bitmap is held only by its WeakReference, so an entry stays while the bitmap is still in
	 * use elsewhere and can be cleared at a collection after that.
	 */
	private HashMap<String, WeakReference<Bitmap>> m_o_map_bmp_cache = new HashMap<String, WeakReference<Bitmap>>();
	/**
	 * Maps a group name's hash to the entry keys set under that group, in insertion order.
	 */
	private HashMap<String, bmp_cache_one_group> m_o_map_bmp_cache_group = new HashMap<String, c_bmp_cache_weak_reference_mode_ex.bmp_cache_one_group>();


	private String get_key(String s_bmp_url)
	{
		return c_md5.md5_create(s_bmp_url);
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmpx, String str_group_key)
	{
		final String key_new_group = this.get_key(str_group_key);

		// Entry key hashes URL plus group name, so one URL cached in two groups makes two entries,
		// and a repeated set adds the key to the group list again.
		String key_new = set(s_bmp_url + str_group_key, bmpx);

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
	public String set(String s_bmp_url, Bitmap bmpx)
	{
		final String key_new = this.get_key(s_bmp_url);
		// Nothing goes to the native store here; a set for an existing key replaces its reference.
		m_o_map_bmp_cache.put(key_new, new WeakReference<Bitmap>(bmpx));

		return key_new;
	}

	@Override
	public void cache_status()
	{

		String s_cur_a = " cache_status => bmp.map.count = " + String.valueOf(m_o_map_bmp_cache.size());

		String s_cur_mem_status = c_memory_info_monitor.mim_get_current_mem_status();

		Log.d("breezer", "" + s_cur_a + s_cur_mem_status);
	}

	@Override
	public Bitmap get(String s_bmp_url)
	{
		final String key_new = this.get_key(s_bmp_url);
		
		WeakReference<Bitmap> o_cur_bmp_item_cache = m_o_map_bmp_cache.get(key_new);
		if (o_cur_bmp_item_cache == null)
		{
			return null;
		}
		else
		{
			// A present key with a cleared reference returns null like a missing key, and the
			// stale entry stays until free_part, free or a group free removes it.
			Bitmap bmp = o_cur_bmp_item_cache.get();

			if (bmp == null)
			{
				return null;
			}
			else
			{
				return bmp;
			}

		}
	}

	@Override
	public void free(String str_group_key)
	{
		final String key_new_group = this.get_key(str_group_key);
		
		StringBuffer sb_all_keys_need_be_remove = new StringBuffer();
		
		bmp_cache_one_group o_cur_cache_one_group = m_o_map_bmp_cache_group.get(key_new_group);
		
		if(o_cur_cache_one_group != null)
		{
			for(String str_key:o_cur_cache_one_group.get_all_group_keys())
			{
				sb_all_keys_need_be_remove.append(str_key).append(";");
			}
			
			// Keys were already copied into the string, so clearing the list here does not change
			// what free_part_ex removes.
			o_cur_cache_one_group.get_all_group_keys().clear();
			m_o_map_bmp_cache_group.remove(key_new_group);
			
			
			free_part_ex(sb_all_keys_need_be_remove.toString());
		}
	}
	
	private void free_part_ex(String keys_delete)
	{
		// 'a;b;' splits into two keys since trailing empties are dropped; an empty string gives
		// one empty element, so the branch below still runs.
		String[] ar = keys_delete.split(";");
		
		Log.d("breezer", "free_part_ex.count =>" + String.valueOf(ar.length));
		
		if (ar.length > 0)
		{


			for(String str_key_del:ar)
			{
				m_o_map_bmp_cache.remove(str_key_del);
			}

			main.jniBitmapCacheFreePart(keys_delete);
		}
	}

	@Override
	public void free_part()
	{
		StringBuffer sb_all_keys_need_be_remove = new StringBuffer();

		int n_cache_size_cur = 0;
		
		// HashMap order is unspecified, so which entries pass the limit depends on hashing, not on
		// when they were set.
		Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = m_o_map_bmp_cache.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, WeakReference<Bitmap>> e = iterator.next();
			
			if(e != null)
			{
				WeakReference<Bitmap> o_cur_bmp_item_cache = e.getValue();
				if(o_cur_bmp_item_cache != null)
				{
					Bitmap o_bmp = o_cur_bmp_item_cache.get();
					// Cleared references add nothing to the total and are dropped from the map.
					if(o_bmp != null)
					{
						// A throwaway item computes the size as width*height*4; a 200x100 bitmap
						// adds 80000.
						n_cache_size_cur += new bmp_cache_one_item(o_bmp).get_size_of_bmp();
						// With a limit of 100 and bitmaps of 40 each, totals run 40, 80, 120, so
						// the third and every later live bitmap are marked.
						if(n_cache_size_cur > AppDefine.define_so_image_cache_size_max)
						{
							// 累计大小超出上限后的项都加入待删除列表
							sb_all_keys_need_be_remove.append(e.getKey()).append(";");

						}
					}
					else
					{
						iterator.remove();
					}
				}
			}
		}
		
		free_part_ex(sb_all_keys_need_be_remove.toString());
	}
	
	@Override
	public void free()
	{
		m_o_map_bmp_cache.clear();
		// Group lists survive this call, so a later free(group) still sends its old keys.
		main.jniBitmapCacheFree();
	}

	private class bmp_cache_one_group
	{
		private ArrayList<String> m_o_all_group_keys = new ArrayList<String>();

		public ArrayList<String> get_all_group_keys()
		{
			return m_o_all_group_keys;
		}
	}

	/**
	 * Wraps a bitmap to compute its estimated byte size for free_part.
	 */
	private class bmp_cache_one_item
	{
		private int n_width;
		private int n_heigth;
		private Bitmap m_bmp;

		public int get_width()
		{
			return n_width;
		}
		
		public int get_height()
		{
			return n_heigth;
		}

		public bmp_cache_one_item(Bitmap bmp)
		{
			n_width = bmp.getWidth();
			n_heigth = bmp.getHeight();
			m_bmp = bmp;
		}
		
		public int get_size_of_bmp()
		{
			return this.get_width() * this.get_height() * 4;
		}

		public Bitmap get_bmp()
		{
			return m_bmp;
		}
	}
}
