/*
 * Carries one strategy category, with its own fields and the list of its subtypes, as a
 * serializable record without logic.
 */
package com.oblalio.strategy_new.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略大类(1407),含其下的子类
 */
public class StrategyType implements Serializable {

	/**
	 * A fixed version number, as in StrategySubType, so serialized copies survive compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String channelId;
	private String serverId;
	private String typeName;
	private String typeId;
	private String iconUrl;
	private int sortId;
	/**
	 * Null until it is set. Its elements are StrategySubType, which is also Serializable, so the
	 * whole tree serializes together as long as the list implementation is serializable.
	 */
	private List<StrategySubType> detailTypes;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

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

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public List<StrategySubType> getDetailTypes() {
		return detailTypes;
	}

	public void setDetailTypes(List<StrategySubType> detailTypes) {
		this.detailTypes = detailTypes;
	}
}
