/*
 * Hands out the single shared StrategyHttp, created on first use through a holder class.
 */
package com.oblalio.strategy.helper;

/**
 * 数据获取接口汇总处
 *
 */
public class StrategyData {

	public static StrategyHttp getFindHttp() {
		return StrategyHttper.instance;
	}

	private static class StrategyHttper {
		private static StrategyHttp instance = new StrategyImp();
	}

}
