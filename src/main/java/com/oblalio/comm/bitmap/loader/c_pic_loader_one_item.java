package com.oblalio.comm.bitmap.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.comm.bitmap.factory.c_bmp_cache;
import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;
import com.oblalio.comm.bitmap.interface_ex.i_pic_loader;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;

/**
 * 单个图片加载
 */
public class c_pic_loader_one_item implements Runnable
{
	// 图片URL, 也可能是本地路径
	private String m_str_url_pic = null;
	
	// 从缓存拿到图片后的回调
	private i_pic_loader m_i_pic_loader_ok = null;
	
	private ImageView m_o_iv = null;
	
	// 期望的图片大小, 0表示原图加载
	private int m_n_size = 0;
	
	private BaseAdapter m_o_ba = null;
	
	// 图片缓存, 由第一个创建的实例决定类型
	private static i_bmp_cache m_i_bmp_cache = null;

	/**
	 * Original-size load (m_n_size stays 0) with no adapter to notify.
	 */
	public c_pic_loader_one_item(String str_url_pic, ImageView o_iv, 
			i_pic_loader i_pic_loader_ok)
	{
		m_str_url_pic = str_url_pic;
		m_i_pic_loader_ok = i_pic_loader_ok;
		m_o_iv = o_iv;
		
		if (m_i_bmp_cache == null)
		{
			m_i_bmp_cache = c_bmp_cache.create_c_native_in_disk();
		}
	}
	
	public c_pic_loader_one_item(String str_url_pic, ImageView o_iv, 
		i_pic_loader i_pic_loader_ok, final int n_size, final BaseAdapter m_o_ba) {
		m_str_url_pic = str_url_pic;
		m_i_pic_loader_ok = i_pic_loader_ok;
		m_o_iv = o_iv;
		m_n_size = n_size;
		
		if (m_i_bmp_cache == null)
		{
			m_i_bmp_cache = c_bmp_cache.create_soft_reference();
		}
		this.m_o_ba = m_o_ba;
	}
	
	/**
	 * Runs on a c_pic_loader pool thread; the callback and the adapter refresh are posted to the
	 * main thread.
	 */
	public void run()
	{
		String str_local_file_path = m_str_url_pic;
		
		// HTTP资源先下载到本地缓存文件
		if (HttpUtil.isHttpLink(m_str_url_pic) == true)
		{
			str_local_file_path = c_helper.c_file.cache_create_cache_file_by_file_url(m_str_url_pic);
			
			c_http_client_ex.hc_down_file(m_str_url_pic, str_local_file_path);
		}
		
		// The cache key is always the original URL, not the local file path.
		Bitmap o_bmp = m_i_bmp_cache.get(m_str_url_pic);
		
		// 缓存未命中: 加载并放入缓存, 然后通知适配器刷新; 命中: 在主线程回调
		if (o_bmp == null)
		{
			if (m_n_size == 0) {
				o_bmp = c_bitmap.c_bitmap_ex.load(str_local_file_path);
			} else {
				o_bmp = c_bitmap.load_and_adjust_size_by_file_name(str_local_file_path, m_n_size, 240);
			}
			
			if (o_bmp != null)
			{
				m_i_bmp_cache.set(m_str_url_pic, o_bmp);
				
				// With an adapter, a miss does not call m_i_pic_loader_ok, so the view only changes
				// when the adapter rebinds and a later load hits the cache. With no adapter, the
				// callback is called on the main thread on a miss.
				final BaseAdapter o_ba = m_o_ba;
				final Bitmap o_bmp_ok = o_bmp;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (o_ba != null) {
							o_ba.notifyDataSetChanged();
						} else {
							m_i_pic_loader_ok.ok(m_o_iv, o_bmp_ok);
						}
					}
				});
			}
		}
		else
		{
			Log.d("breezer", 
					" i got cache bitmap successfully" + 
					" => width="              + String.valueOf(o_bmp.getWidth()) + 
					" height="                 + String.valueOf(o_bmp.getHeight()) + 
					" hold.cache.memory.size=" + 
									String.valueOf(o_bmp.getRowBytes() * o_bmp.getHeight() / 1024) + " KB");
			
			// 命中时回调同样放到主线程执行, 回调会修改ImageView
			final Bitmap o_bmp_hit = o_bmp;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					m_i_pic_loader_ok.ok(m_o_iv, o_bmp_hit);
				}
			});
		}
	}
}
