/*
 * Upload size limits in bytes, one for 2G and one for 3G or Wi-Fi.
 */
package com.oblalio.comm.uploadedpic;

public class UploadConstants {

	/** 2g模式的上传大小 */
	public static final int UPLOAD_MODE_2G = 700000;

	/** 3g或者wifi模式的上传大小 */
	public static final int UPLOAD_MODE_3G_WIFI = 8000000;
	
}
