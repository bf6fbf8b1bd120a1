/*
 * Row holder for the strategy screen; the type code says whether obj holds a StrategyType, one
 * StrategyItemWrapper, or a list of items grouped for a grid.
 */
package com.oblalio.strategy_new.bean;

/**
 * 攻略展示数据集合类(包装类)
 *
 */
public class StrategyWrapper {
	
	public static final int TYPE_ALL = 0;
	public static final int TYPE_LIST = 1;
	public static final int TYPE_GRID = 2;
	public static final int COUNT = 3;
	
	// 类型0代表攻略类型和攻略子类型，1代表列表模式，2代表网格模式
	public int type;
	
	// 攻略数据
	public Object obj;
	
	// 是否正在显示message_out_item ， 只适用于攻略模块
	public boolean isSend;
	
	public StrategyWrapper() {
		
	}
	
	public StrategyWrapper(int type , Object obj) {
		this.type = type;
		this.obj = obj;
	}
}
