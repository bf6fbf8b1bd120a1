/*
 * Supplies the no-op defaults shared by the bitmap caches: cache_status logs the concrete class
 * name with the current memory status, while set returns null, get returns null and the three free
 * methods do nothing, so a subclass keeps only what it overrides.
 */
package com.oblalio.comm.bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;
import com.oblalio.library.debug.c_memory_info_monitor;

public class c_bmp_cache_base implements i_bmp_cache
{

	@Override
	public void cache_status()
	{
		String s_cur_cxt = getClass().toString();
		
		String s_cur_mem_status = c_memory_info_monitor.mim_get_current_mem_status();
		
		Log.d("cache_status => : " + s_cur_cxt, "" + s_cur_mem_status);
	}
	
	@Override
	public String set(String s_bmp_url, Bitmap bmp)
	{
		return null;
	}

	@Override
	public String set(String s_bmp_url, Bitmap bmp, String str_group_key)
	{
		return null;
	}

	@Override
	public Bitmap get(String s_bmp_url)
	{
		return null;
	}
	
	@Override
	public void free_part()
	{
	}

	@Override
	public void free()
	{
	}

	@Override
	public void free(String str_group_key)
	{
	}

}
