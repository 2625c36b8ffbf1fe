package com.galdarix.staff.client.util.io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 阻塞队列线程池工具
 * 本工具线程池的核心线程数只有可用线程处理器数目减2（若可用线程处理器数目大于2），最小为1
 *
 */
public class BlockingQueueThreadPoolFactory {
	/**
	 * Each call builds a new pool the caller must shut down. With 8 processors it has 6 threads;
	 * with 2 or fewer it has 1.
	 */
	public static ExecutorService getPool() {
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		int corePoolSize = availableProcessors > 2 ? (availableProcessors - 2)
				: 1;
		return Executors.newFixedThreadPool(corePoolSize);
	}

	/**
	 * A pool of the given number of threads that end after a minute without work, so a pool that
	 * is dropped without a shutdown leaves no threads behind.
	 */
	public static ExecutorService getIdleTimeoutPool(int threads) {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
}
