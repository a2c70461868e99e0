package com.transsion.http.download;

/**
 * Told when a download task has succeeded or failed (not when paused or cancelled).
 */
public interface OnTaskFinishListener {
    void onFinish(Object key);
}
