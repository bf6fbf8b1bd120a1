/*
 * Carries one tag's display attributes (its id, name, size, color, background and icon) as plain
 * String fields with getters and setters. No field has a default, so an unset attribute reads back
 * as null. Size and color are kept as strings, so a caller that needs a number or a color value
 * must parse them itself.
 */
package com.oblalio.notify.data.bean;

public class TagBean
{
	private String tagId;
	private String tagName;
	private String tagSize;
	private String tagColor;
	private String tagBackground;
	private String tagIcon;
	
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTagSize() {
		return tagSize;
	}
	public void setTagSize(String tagSize) {
		this.tagSize = tagSize;
	}
	public String getTagColor() {
		return tagColor;
	}
	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}
	public String getTagBackground() {
		return tagBackground;
	}
	public void setTagBackground(String tagBackground) {
		this.tagBackground = tagBackground;
	}
	public String getTagIcon() {
		return tagIcon;
	}
	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}
	
}
