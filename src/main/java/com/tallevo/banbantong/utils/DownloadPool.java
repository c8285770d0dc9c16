/*
 * Lazily built singleton around a fixed thread pool sized at twice the processor count, for
 * example 8 threads on 4 cores. putTask queues runnables; close stops the pool and clears the
 * instance, so the next getInstance builds a new pool.
 */
package com.tallevo.banbantong.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class DownloadPool {
	private final static String TAG = DownloadPool.class.getSimpleName();

	private static ExecutorService executor = null;

	@SuppressWarnings("unused")
	private static FutureTask<String> pendingTask = null;

	private static int poolSize = 1;
	private static DownloadPool instance = null;

	private DownloadPool() {
		poolSize = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(poolSize * 2);
	}

	public static synchronized DownloadPool getInstance() {
		if (instance == null) {
			instance = new DownloadPool();
		}
		return instance;
	}

	public synchronized void putTask(Runnable runnable) {
		// A null runnable is dropped instead of being submitted.
		if (null != runnable && !executor.isShutdown()) {
			executor.submit(runnable);
		}
	}
	
	public void close() {
		executor.shutdownNow();
		instance = null;
		executor = null;
		pendingTask = null;
	}
}
