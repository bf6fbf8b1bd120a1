package com.oblalio.aini.data;

/**
 * 
 * @desc Aini 业务相关的数据接口
 *       
 */
public class AiniData {

	private AiniData() {

	}

	/**
	 * 获取 Aini 业务相关的 http 操作接口
	 * 
	 * @return 单例的 {@link IAiniHttp}
	 */
	public static IAiniHttp getIAiniHttp() {
		// The holder class loads on the first call, so the JVM creates the single implementation
		// lazily and once, without locking.
		return IAiniHttper.instance;
	}

	// 延迟初始化的单例持有类
	private static class IAiniHttper {
		private static IAiniHttp instance = new IAiniHttpImp();
	}

}
