package com.transsion.ga;

import android.util.Log;

import com.transsion.athena.data.logobj.AthenaLogHandler;
import com.transsion.athena.entry.Track;
import com.transsion.athena.utils.AthenaUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stores tracks and uploads them on one background thread, through AthenaLogHandler: an upload
 * first syncs the server config when it is due, then submits every tid whose push time or cache
 * limit has come.
 */
public class EventStore {
    private static EventStore instance;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "athena-store");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Made on the worker thread at its first use.
     */
    private AthenaLogHandler handler;
    private ScheduledFuture<?> pendingUpload;

    private EventStore() {
    }

    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    public void save(final Track track) {
        worker.execute(() -> {
            try {
                handler().save(track);
            } catch (Throwable e) {
                AthenaUtils.LOG.e(Log.getStackTraceString(e));
            }
        });
    }

    public void upload() {
        upload(0);
    }

    /**
     * Runs an upload after the delay, unless one not yet started is due no later than that.
     */
    synchronized void upload(long delayMillis) {
        if (pendingUpload != null) {
            if (pendingUpload.getDelay(TimeUnit.MILLISECONDS) <= delayMillis) {
                return;
            }
            pendingUpload.cancel(false);
        }
        pendingUpload = worker.schedule(this::runUpload, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void runUpload() {
        synchronized (this) {
            pendingUpload = null;
        }
        try {
            handler().checkAthenaConfig();
            handler().checkUpload(-1);
        } catch (Throwable e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
    }

    private AthenaLogHandler handler() {
        if (handler == null) {
            handler = new AthenaLogHandler();
        }
        return handler;
    }
}
