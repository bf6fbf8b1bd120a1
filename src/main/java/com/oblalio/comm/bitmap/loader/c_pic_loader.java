/*
 * Starts background image loads. Each pl_show call wraps its URL or path in a
 * c_pic_loader_one_item task and submits it to one shared thread pool, with a callback that sets
 * the loaded Bitmap on the ImageView. The second overload also passes a target size and an
 * adapter; with an adapter, a cache miss refreshes the adapter instead of calling the callback.
 */
package com.oblalio.comm.bitmap.loader;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.comm.bitmap.interface_ex.i_pic_loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局图片加载器, 线程数为CPU核数
 */
public class c_pic_loader 
{
	/**
	 * Shared by every call: with N processors, at most N loads run at once and later tasks wait in
	 * the pool's queue.
	 */
	private static final ExecutorService m_o_es = 
			Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	
	private static final ExecutorService pl_get_es() {
		return m_o_es;
	}
	
	public static final void pl_show(final ImageView o_iv, final String str_url_pic) {
		pl_get_es().submit(new c_pic_loader_one_item(str_url_pic, o_iv, new i_pic_loader() {
			public void ok(ImageView o_iv, Bitmap o_bmp) {
				o_iv.setImageBitmap(o_bmp);
			}
		}));
	}
	
	public static final void pl_show(final ImageView o_iv, 
									 final String str_url_pic, final int n_size, 
									 final BaseAdapter ba) {
		pl_get_es().submit(new c_pic_loader_one_item(str_url_pic, o_iv, new i_pic_loader() {
			
			@Override
			public void ok(ImageView o_iv, Bitmap o_bmp) {
				o_iv.setImageBitmap(o_bmp);
				
			}
		}, n_size, ba));
	}
}
