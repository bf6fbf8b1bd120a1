/*
 * Carries one strategy subtype as plain fields with accessors and no logic of its own, so the
 * meaning of showMode, gotoType and msgUuid lies in the code that reads them. Being Serializable,
 * it can be passed whole, for example in an Intent extra or a Bundle.
 */
package com.oblalio.strategy_new.bean;

import java.io.Serializable;

/**
 * 攻略子类:showMode "1" 以宫格显示;gotoType 1 时直接打开 msgUuid 对应的帖子
 */
public class StrategySubType implements Serializable {

	/**
	 * A fixed version number, so serialized copies still load after compatible changes such as
	 * adding a field.
	 */
	private static final long serialVersionUID = 1L;

	private String typeId;
	private String iconUrl;
	private String typeName;
	private int sortId;
	/**
	 * Kept as a string, so a check for grid display compares it with "1" rather than with a
	 * number.
	 */
	private String showMode;
	private boolean testing;
	private boolean isNew;
	private int gotoType;
	private String msgUuid;
	private boolean editAble;
	private String serverId;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getShowMode() {
		return showMode;
	}

	public void setShowMode(String showMode) {
		this.showMode = showMode;
	}

	public boolean isTesting() {
		return testing;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getGotoType() {
		return gotoType;
	}

	public void setGotoType(int gotoType) {
		this.gotoType = gotoType;
	}

	public String getMsgUuid() {
		return msgUuid;
	}

	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public boolean isEditAble() {
		return editAble;
	}

	public void setEditAble(boolean editAble) {
		this.editAble = editAble;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
