package com.oblalio.comm;

import android.content.Context;

import java.io.File;

/**
 * Where the guide images of the screens are kept: one file per guide index in the app's files
 * folder (guide/guide_<index>.png). A screen shows its guide only when that file can be decoded.
 */
public class AppGuideHelper {

	public static String getGuideImgPath(Context context, int index) {
		File dir = new File(context.getFilesDir(), "guide");
		return new File(dir, "guide_" + index + ".png").getAbsolutePath();
	}
}
