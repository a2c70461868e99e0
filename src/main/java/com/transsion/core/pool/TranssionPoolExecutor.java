package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for the transsion libraries.
 */
public class TranssionPoolExecutor {

    /**
     * A pool for loading sources (downloads): one thread per processor, at least two; idle threads
     * end after 60 s and extra tasks wait in an unbounded queue.
     */
    public static ExecutorService newSourceExecutor() {
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
