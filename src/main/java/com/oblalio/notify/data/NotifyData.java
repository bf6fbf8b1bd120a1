/*
 * Hands out one shared implementation each of the notification database, HTTP, JSON and process
 * interfaces. Each getter reads a static field of its own private holder class, so that
 * implementation is created by JVM class initialization on the first call to that getter only, and
 * is reused on every later call.
 */
package com.oblalio.notify.data;

public class NotifyData {
	
	/** 不可实例化对象 */
	private NotifyData() {}
	
	
	public static INotifyDb getINotifyDb() {
		return INotifyDber.instance;
	}
	
	public static INotifyHttp getINotifyHttp() {
		return INotifyHttper.instance;
	}
	
	public static INotifyJson getINotifyJson() {
		return INotifyJsoner.instance;
	}
	
	public static INotifyProcess getINotifyProcess() {
		return INotifyProcesser.instance;
	}
	
	private static class INotifyDber {
		private static INotifyDb instance = new INotifyDbImp();
	}
	
	private static class INotifyHttper {
		private static INotifyHttp instance = new INotifyHttpImp();
	}

	private static class INotifyJsoner {
		private static INotifyJson instance = new INotifyJsonImp();
	}
	
	private static class INotifyProcesser {
		private static INotifyProcess instance = new INotifyProcessImp();
	}
}
