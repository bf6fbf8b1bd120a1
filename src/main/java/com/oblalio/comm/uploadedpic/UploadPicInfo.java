/*
 * A serializable record of one image upload: the local file path, the ratio and original size as
 * strings, the upload mode, the file MD5 and the URL the server returned. UploadPicInfoDbManager
 * stores each field as a column of the same name, using the MD5 as the key.
 */
package com.oblalio.comm.uploadedpic;

import java.io.Serializable;

public class UploadPicInfo implements Serializable {

	/**
	 * A fixed version number keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 2364536737983908676L;

	// 源文件路径
	private String imageLocalPath;

	// 比例  w,h
	private String imageRatio;

	// 原始宽高
	private String imageWH;

	// 上传模式
	private int uploadMode;

	//==上传md5值
	private String imageFileMd5Value;

	// 服务器返回的地址
	private String imageUrl;

	public String getImageLocalPath() {
		return imageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}

	public String getImageRatio() {
		return imageRatio;
	}

	public void setImageRatio(String imageRatio) {
		this.imageRatio = imageRatio;
	}

	public String getImageWH() {
		return imageWH;
	}

	public void setImageWH(String imageWH) {
		this.imageWH = imageWH;
	}

	public int getUploadMode() {
		return uploadMode;
	}

	/**
	 * The value is stored as an integer column. The lookup by mode returns the row with the
	 * largest value that is not below the one requested.
	 */
	public void setUploadMode(int uploadMode) {
		this.uploadMode = uploadMode;
	}

	public String getImageFileMd5Value() {
		return imageFileMd5Value;
	}

	public void setImageFileMd5Value(String imageFileMd5Value) {
		this.imageFileMd5Value = imageFileMd5Value;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
