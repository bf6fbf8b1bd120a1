/*
 * A plain mutable pair of an image path and its description; both fields start null and are read
 * and written only through the accessors.
 */
package com.oblalio.message.main.bean;

/**
 * 发话题编辑列表中的一张图片：本地路径与图片描述
 */
public class ItemInfo {

	private String imgUrl;
	private String description;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
