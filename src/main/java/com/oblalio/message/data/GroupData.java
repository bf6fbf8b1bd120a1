/*
 * Static access point to one shared instance each of the group database, HTTP and JSON handlers.
 * Each instance sits in its own private nested holder class, so it is built only when its getter
 * is first called. The JVM's class initialization makes that creation happen once, even across
 * threads. The private constructor keeps GroupData itself from being instantiated.
 */
package com.oblalio.message.data;

//圈子

public class GroupData {

	/**************************************************************************************************************************
	 * 获取单实例
	 **************************************************************************************************************************/
	
	public static IGroupDb getIGroupDb() {
		return IGroupDber.instance;
	}
	
	public static IGroupHttp getIGroupHttp() {
		return IGroupHttper.instance;
	}
	
	public static IGroupJson getIGroupJson() {
		return IGroupJsoner.instance;
	}
	
	/**************************************************************************************************************************
	 * 获取单实例(静态内部类)
	 **************************************************************************************************************************/
	
	/**
	 * 数据处理
	 */
	private static class IGroupDber {
		/**
		 * Created only on the first getIGroupDb call, not when GroupData loads.
		 */
		private static IGroupDb instance = new IGroupDbImp();
	}
	
	/**
	 * 数据访问
	 */
	private static class IGroupHttper {
		private static IGroupHttp instance = new IGroupHttpImp();
	}
	
	/**
	 * 数据解析
	 */
	private static class IGroupJsoner {
		private static IGroupJson instance = new IGroupJsonImp();
	}
	
	/**************************************************************************************************************************
	 * 构造方法
	 **************************************************************************************************************************/
	
	private GroupData() {
		
	}
}
