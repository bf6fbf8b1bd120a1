/*
 * Result for a channel that holds its own strategy: one type, one subtype, and the entries listed
 * under it.
 */
package com.oblalio.strategy_new.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略专辑
 *
 */
public class StrategySingleWrapper implements Serializable {

	private static final long serialVersionUID = 7029740438307518116L;
	// 类型
	public StrategyType type;
	
	// 子类型
	public StrategySubType subType;
	
	// 攻略数据集合
	public List<StrategyWrapper> details;
}
