/*
 * Provides one process-wide SerialExecutor, created lazily under a class lock, that runs submitted
 * tasks one at a time in submission order on a single pooled thread.
 */
package com.dradevo.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 类名称：Thread管理器
 * 类描述：封装一个ThreadPoolExecutor
 */
public class ThreadManager {
	public static SerialExecutor sharedInstance;
	private ThreadPoolExecutor threadPool;
	private ThreadPoolExecutor backgroundPool;
	
	
	public static SerialExecutor getInstance() {
		if (sharedInstance == null) {
			synchronized (ThreadManager.class) {
				// The second check under the lock stops two threads that both saw null from each
				// creating an instance.
				if (sharedInstance == null) {
					int cpuNum = Runtime.getRuntime().availableProcessors();
					int threadNum = cpuNum * 2 + 1;
					sharedInstance = new SerialExecutor(1,
							1, Integer.MAX_VALUE);
				}
			}
		}
		return sharedInstance;
	}

	public static class SerialExecutor {
		private ThreadPoolExecutor executor;
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveMillis;

		private SerialExecutor(int corePoolSize, int maxPoolSize,
				long keepAliveMillis) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveMillis = keepAliveMillis;

		}

		public void execute(Runnable r) {
			if(r != null){
				// The pool is built on first use with one thread and a queue of Integer.MAX_VALUE
				// capacity, so extra tasks wait in order rather than being rejected.
				if (executor == null) {
					executor = new ThreadPoolExecutor(1,
							1, keepAliveMillis, TimeUnit.MILLISECONDS,
							new LinkedBlockingDeque<Runnable>(Integer.MAX_VALUE),
							Executors.defaultThreadFactory(),
							new ThreadPoolExecutor.AbortPolicy() {
								@Override
								public void rejectedExecution(Runnable r,
										ThreadPoolExecutor e) {
									super.rejectedExecution(r, e);
								}

							});
				}
				executor.execute(r); 
			}
		}

		/**
		 * Removes a task only while it is still queued; a running task carries on, and before the
		 * first execute there is nothing to remove.
		 */
		public void cancel(Runnable r) {
			if (executor != null) {
				executor.getQueue().remove(r);
			}
		}
	}
}
