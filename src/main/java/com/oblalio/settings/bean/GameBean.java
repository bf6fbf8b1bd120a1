/*
 * Serializable holder for one game the user can pick; every field is a string set and read as
 * given, with no checks or defaults, so any of them may be null.
 */
package com.oblalio.settings.bean;

import java.io.Serializable;

/**
 * @describe: 描述：可选择绑定的游戏（选择游戏列表的一项）
 */
public class GameBean implements Serializable {

	/**
	 * Fixed version id, so serialized instances still read after changes that keep the fields
	 * compatible; changing it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String gameId; //游戏id
	private String userId; //用户id
	private String gameName; //游戏名称
	private String gameDescription; //游戏描述
	private String gameIcon; //游戏图标
	private String gameServer_id; //游戏服务器id
	private String flag; //标记

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameDescription() {
		return gameDescription;
	}

	public void setGameDescription(String gameDescription) {
		this.gameDescription = gameDescription;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public String getGameServer_id() {
		return gameServer_id;
	}

	public void setGameServer_id(String gameServer_id) {
		this.gameServer_id = gameServer_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
