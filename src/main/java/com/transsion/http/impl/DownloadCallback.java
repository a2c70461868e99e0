/*
 * Base class for download listeners. DownloadTask reads the target file through getFile and
 * reports through the send methods from its worker thread. Each send posts the matching on-method
 * to the main looper, so subclasses can update the UI directly, and the calls arrive in the order
 * they were posted.
 */
package com.transsion.http.impl;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Names the file a download writes to and receives its progress and result on the main thread.
 */
public abstract class DownloadCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File file;

    public DownloadCallback(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Does nothing by default. total is -1 when the server gave no content length.
     */
    public void onProgress(long current, long total) {
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(int statusCode, Throwable throwable);

    public final void sendProgress(final long current, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(current, total);
            }
        });
    }

    public final void sendSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(file);
            }
        });
    }

    public final void sendFailure(final int statusCode, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, throwable);
            }
        });
    }
}
