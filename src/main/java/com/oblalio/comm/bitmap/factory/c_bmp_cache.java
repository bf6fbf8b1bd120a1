/*
 * Static factory for i_bmp_cache. Each create_ method builds a new instance of one cache
 * implementation on every call, so two calls never return the same cache object and this class
 * holds no state of its own. create() is the default choice and delegates to create_lru_cache.
 */
package com.oblalio.comm.bitmap.factory;

import com.oblalio.comm.bitmap.cache.c_bmp_cache_c_native_in_disk;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_c_native_in_memory;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_lru_cache;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_none;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_soft_reference_mode;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_weak_reference_mode;
import com.oblalio.comm.bitmap.cache.c_bmp_cache_weak_reference_mode_ex;
import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;

/**
 * 图片缓存对象工厂
 */
public final class c_bmp_cache 
{
	public static final i_bmp_cache create_none() {
		return new c_bmp_cache_none();
	}
	
	public static final i_bmp_cache create_soft_reference() {
		return new c_bmp_cache_soft_reference_mode();
	}
	
	public static final i_bmp_cache create_weak_reference() {
		return new c_bmp_cache_weak_reference_mode();
	}
	
	public static final i_bmp_cache create_weak_reference_ex() {
		return new c_bmp_cache_weak_reference_mode_ex();
	}
	
	public static final i_bmp_cache create_c_native_in_memory() {
		return new c_bmp_cache_c_native_in_memory();
	}
	
	public static final i_bmp_cache create_c_native_in_disk() {
		return new c_bmp_cache_c_native_in_disk();
	}
	
	public static final i_bmp_cache create_lru_cache() {
		return new c_bmp_cache_lru_cache();
	}
	
	/**
	 * 默认缓存类型(LRU)
	 */
	public static final i_bmp_cache create() {
		// Changing this one line changes the cache type that every caller of create() receives.
		return c_bmp_cache.create_lru_cache();
	}
}
