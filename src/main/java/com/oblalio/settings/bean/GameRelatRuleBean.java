/*
 * Serializable rule for binding a game's data: an id, its text, and four string arrays describing
 * the named fields, their edit hints, types and values. The setters store the array references as
 * given, without copying them or checking their lengths.
 */
package com.oblalio.settings.bean;

import java.io.Serializable;

/**
 * @describe: 描述：绑定游戏资料的规则
 */
public class GameRelatRuleBean implements Serializable {

	/**
	 * Fixed version id so serialized rules remain readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String ruleId; //规则id
	private String ruleName; //规则内容
	private String[] tvName; //名称
	private String[] tvHit; //名称编辑的提示
	private String[] tvType; //名称的类型
	private String[] value; //名称类型对应的值

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String[] getTvName() {
		return tvName;
	}

	public void setTvName(String[] tvName) {
		this.tvName = tvName;
	}

	public String[] getTvHit() {
		return tvHit;
	}

	public void setTvHit(String[] tvHit) {
		this.tvHit = tvHit;
	}

	public String[] getTvType() {
		return tvType;
	}

	public void setTvType(String[] tvType) {
		this.tvType = tvType;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
