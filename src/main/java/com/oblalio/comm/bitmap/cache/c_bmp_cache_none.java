package com.oblalio.comm.bitmap.cache;

/*
 * 不缓存
 * */
public final class c_bmp_cache_none extends c_bmp_cache_base
{

}
