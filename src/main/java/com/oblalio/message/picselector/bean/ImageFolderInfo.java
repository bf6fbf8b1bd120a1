/*
 * Plain data holder for one image folder: its path, a name, a count and a list of file paths, with
 * a toString that prints all four fields.
 */
package com.oblalio.message.picselector.bean;

import java.util.ArrayList;

public class ImageFolderInfo {
	
	public String path;
	public int pisNum = 0;
	public String file_name;
	public ArrayList<String> filePathes = new ArrayList<String>();
	/*
	 * 数据源集合
	 * 
	 * 每个图片文件夹的名称，
	 * 
	 * 图片文件夹中图片的数量
	 */

	@Override
	public String toString() {
		return "ImageFolderInfo [path=" + path + ", pisNum=" + pisNum
				+ ", file_name=" + file_name + ", filePathes=" + filePathes
				+ "]";
	}
	
	
}
