/*
 * Runs download tasks on thread pools chosen by name and keeps tasks by key so they can be paused,
 * resumed or cancelled. getEngine returns one engine per pool name. execute wraps a RequestCall
 * and a callback in a DownloadTask, cancels any task with the same key, and submits the new one.
 * Each task removes its key from the map when it reports that it has finished.
 */
package com.transsion.http;

import com.transsion.core.pool.TranssionPoolExecutor;
import com.transsion.http.download.OnTaskFinishListener;
import com.transsion.http.download.DownloadTask;
import com.transsion.http.impl.DownloadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadEngineEx {

    /**
     * Shared by all engines and guarded by the HttpClient class lock in getEngine.
     */
    private static Map<String, DownloadEngineEx> engines = new HashMap<>();

    private ExecutorService executor;

    private final Map<Object, DownloadTask> tasks =
            Collections.synchronizedMap(new HashMap<Object, DownloadTask>());


    private DownloadEngineEx() {
        executor = TranssionPoolExecutor.newSourceExecutor();
    }

    private DownloadEngineEx(int poolThreadSize) {
        executor = new ThreadPoolExecutor(poolThreadSize, poolThreadSize,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }


    /**
     * The thread count matters only on the first call for a pool name; later calls return the
     * existing engine whatever size they pass. That pool has a fixed size and an unbounded queue.
     */
    public static DownloadEngineEx getEngine(String poolName, int poolThreadSize) {
        DownloadEngineEx engine;
        synchronized (HttpClient.class) {
            engine = engines.get(poolName);
            if (null == engine) {
                engine = new DownloadEngineEx(poolThreadSize);
                engines.put(poolName, engine);
            }
        }
        return engine;
    }


    /**
     * Submits a DownloadTask to execute
     *
     * @param callback The callback to dispatch the DownLoadTask's events to.
     */
    public void execute(RequestCall call, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(call, callback);

        task.setOnFinishListener(new OnTaskFinishListener() {
            @Override
            public void onFinish(Object key) {
                tasks.remove(key);
            }
        });

        // A task with a null key still runs but is not tracked, so the key-based pause, continue
        // and cancel methods cannot reach it.
        Object key = task.getKey();
        if (key != null) {
            DownloadTask oldTask = tasks.get(key);
            if (oldTask != null) {
                oldTask.cancel();
            }
            tasks.put(task.getKey(), task);
        }
        executor.execute(task);
    }


    /**
     * Submits the same task object again; a paused task is still in the map because pauseLoad does
     * not remove it.
     */
    public void continueLoad(Object key) {
        if (null != key) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                executor.execute(task);
            }
        }

    }

    public void pauseLoad(Object key) {

        if (null != key) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                task.pause();
            }
        }
    }

    public void cancelLoad(Object key) {

        if (null != key) {
            DownloadTask task = tasks.get(key);
            if (task != null) {
                task.cancel();
            }
            tasks.remove(key);
        }
    }

    public void cancelAll() {

        List<DownloadTask> snapshot;
        // Iterating a synchronized map needs its own lock, so the copy is made under it; the
        // cancels then run on the copy, outside the lock.
        synchronized (tasks) {
            snapshot = new ArrayList<>(tasks.values());
        }
        for (DownloadTask task : snapshot) {
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
    }


}
