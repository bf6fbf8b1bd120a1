package com.oblalio.comm.bitmap.interface_ex;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface i_pic_loader 
{
	/**
	 * c_pic_loader_one_item calls this on the main thread, on a cache hit and on a miss with no
	 * adapter.
	 */
	public void ok(ImageView o_iv, Bitmap o_bmp);
}
