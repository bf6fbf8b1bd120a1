/*
 * Shares app-wide executors: a lazily created single-thread pool and a five-thread network pool,
 * each rebuilt if found shut down, plus a fixed two-thread executor.
 */
package com.oblalio.home.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的线程池：
 * getSingleThreadPool() 单线程顺序执行（数据库读写等）,
 * getNetworkThreadPool() 网络请求,
 * DUAL_THREAD_EXECUTOR 两个线程的 Executor（AsyncTask.executeOnExecutor 用）。
 */
public class ThreadPool {
	private static final int NETWORK_THREAD_COUNT = 5;

	/**
	 * Created when the class loads and final, so shutting it down leaves it unusable for the rest
	 * of the process.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);

	private static ExecutorService singleThreadPool;
	private static ExecutorService networkThreadPool;

	public static synchronized ExecutorService getSingleThreadPool() {
		// The check runs under the class lock, so concurrent first callers get one shared
		// instance.
		if (singleThreadPool == null || singleThreadPool.isShutdown()) {
			singleThreadPool = Executors.newSingleThreadExecutor();
		}
		return singleThreadPool;
	}

	public static synchronized ExecutorService getNetworkThreadPool() {
		if (networkThreadPool == null || networkThreadPool.isShutdown()) {
			networkThreadPool = Executors.newFixedThreadPool(NETWORK_THREAD_COUNT);
		}
		return networkThreadPool;
	}
}
