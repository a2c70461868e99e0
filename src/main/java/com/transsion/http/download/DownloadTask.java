package com.transsion.http.download;

import com.transsion.http.RequestCall;
import com.transsion.http.impl.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a call's URL into the callback's file, from the start on its first run. The key is
 * the request's tag. Pausing stops a running download and keeps the part it has; running the
 * task again asks the server for the rest (Range). A cancelled task stops, reports nothing and
 * never runs again.
 */
public class DownloadTask implements Runnable {
    private final RequestCall call;
    private final DownloadCallback callback;
    private OnTaskFinishListener onFinishListener;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private boolean started;
    private boolean finished;

    public DownloadTask(RequestCall call, DownloadCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    public void setOnFinishListener(OnTaskFinishListener listener) {
        onFinishListener = listener;
    }

    public Object getKey() {
        return call.getRequest().getTag();
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Synchronized: a task run again while still running waits for the first run to end.
     */
    @Override
    public synchronized void run() {
        if (cancelled || finished) {
            return;
        }
        paused = false;
        File file = callback.getFile();
        long done = started ? file.length() : 0;
        started = true;
        int code = 0;
        HttpURLConnection conn = null;
        try {
            conn = call.getUriRequest().open();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!paused && !cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    callback.sendProgress(done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!paused && !cancelled) {
                finish();
                callback.sendSuccess();
            }
        } catch (IOException e) {
            if (!cancelled) {
                finish();
                callback.sendFailure(code, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish() {
        finished = true;
        if (onFinishListener != null) {
            onFinishListener.onFinish(getKey());
        }
    }
}
