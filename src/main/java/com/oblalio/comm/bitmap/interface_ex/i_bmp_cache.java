/*
 * Declares a bitmap cache keyed by strings: store with an optional tag, look up, free one key,
 * part or all, and report status.
 */
package com.oblalio.comm.bitmap.interface_ex;

import android.graphics.Bitmap;

public interface i_bmp_cache 
{
	public String set(String str_key, Bitmap o_bmp);
	
	public String set(String str_key, Bitmap o_bmp, String str_tag);
	
	public Bitmap get(String str_key);
	
	public void free(String str_key);
	
	public void free_part();
	
	public void free();
	
	public void cache_status();
}
