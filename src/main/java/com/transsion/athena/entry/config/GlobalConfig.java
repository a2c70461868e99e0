/*
 * Holds app-wide sync settings in a lazily loaded singleton persisted as JSON in global.config.
 * setServerData turns a server response into pull duration, threshold and the once flag.
 * checkTimeMode tells callers whether a fresh config pull is due, based on pullTime and
 * pullDuration. Most setters save immediately, and setMaxCacheSize also passes the limit to
 * UploadManager.
 */
package com.transsion.athena.entry.config;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.upload.DataUtils;
import com.transsion.athena.upload.UploadManager;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;
import com.transsion.json.Tson;
import com.transsion.json.annotations.TserializedName;

import java.io.File;

import org.json.JSONObject;

public class GlobalConfig {

    /**
     * during of get config of server
     */
    @TserializedName(include = false)
    public static final long DEFAULT_SYNC_DURATION = 12 * 60 * 60 * 1000;

    /**
     * current time mode is 1st init
     */
    @TserializedName(include = false)
    public static final int TIME_MODE_IS_INIT = 1;

    /**
     * current time mode is out of during
     */
    @TserializedName(include = false)
    public static final int TIME_MODE_IS_OUT = 2;

    /**
     * current time mode is in the during
     */
    @TserializedName(include = false)
    public static final int TIME_MODE_IS_NORM = 3;

    @TserializedName(include = false)
    private static GlobalConfig instance;

    /**
     * last get config time
     */
    private long pullTime = -1;

    /**
     * during of get config of server
     */
    private long pullDuration = DEFAULT_SYNC_DURATION;

    /**
     * setServerData stores the server's threshold times 1024, and setThreshold ignores values of 0
     * or less.
     */
    private long threshold = 150000L;

    private long maxCacheSize = 0;

    /**
     * Set from the server's once field; it is true only when that field equals 1.
     */
    private boolean once = true;

    /**
     * device data uploaded flag
     */
    private boolean deviceDataUploaded = false;

    private GlobalConfig() {
    }

    private static String getConfigPath() {
        return CoreUtil.getContext().getFilesDir() + File.separator + "global.config";
    }

    /**
     * Empty or unparsable file content yields defaults, including pullTime -1, so checkTimeMode
     * reports TIME_MODE_IS_INIT.
     */
    public static GlobalConfig getInstance() {
        if (instance == null) {
            String data = DataUtils.readFile(new File(getConfigPath()));
            if (!TextUtils.isEmpty(data)) {
                try {
                    instance = Tson.fromJson(data, GlobalConfig.class);
                } catch (Exception e) {
                    AthenaUtils.LOG.e(Log.getStackTraceString(e));
                }
            }
            if (instance == null) {
                instance = new GlobalConfig();
            }
        }
        return instance;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        if (threshold > 0) {
            this.threshold = threshold;
            save();
        }
    }

    public boolean isOnce() {
        return once;
    }

    public void setOnce(boolean once) {
        this.once = once;
        save();
    }

    public long getPullTime() {
        return pullTime;
    }

    public void setPullTime(long pullTime) {
        this.pullTime = pullTime;
        save();
    }

    public long getPullDuration() {
        return pullDuration;
    }

    /**
     * Unlike the other setters this one does not save; setServerData saves afterwards.
     */
    public void setPullDuration(long pullDuration) {
        this.pullDuration = pullDuration;
    }

    /**
     * check current time mode is TIME_MODE_IS_INIT,TIME_MODE_IS_OUT,TIME_MODE_IS_NORM
     *
     * @return one of TIME_MODE_IS_INIT, TIME_MODE_IS_OUT, TIME_MODE_IS_NORM
     */
    public int checkTimeMode() {
        // Example: pullTime 1,000,000 with the default 43,200,000 ms duration is out from now
        // 44,200,000 onward. A -1 in either field gives TIME_MODE_IS_INIT.
        if (pullTime == -1 || pullDuration == -1) {
            return TIME_MODE_IS_INIT;
        } else if (System.currentTimeMillis() - pullTime >= pullDuration) {
            return TIME_MODE_IS_OUT;
        }
        return TIME_MODE_IS_NORM;
    }

    public void setDeviceDataUploaded(boolean uploaded) {
        this.deviceDataUploaded = uploaded;
        save();
    }

    public boolean isDeviceDataUploaded() {
        return deviceDataUploaded;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        // UploadManager receives the new limit before it is persisted.
        UploadManager.setMaxCacheSize(maxCacheSize);
        save();
    }

    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }

    private void save() {
        try {
            String saveData = Tson.toJson(GlobalConfig.this);
            DataUtils.bufferSave(getConfigPath(), saveData);
        } catch (final Exception e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
    }

    public void setServerData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // cv is in hours, so 12 gives 43,200,000 ms, the default; a threshold of 150
                // becomes 153,600. Keys are read in order, so a missing key throws after the
                // earlier values were applied, and the final save runs either way.
                setPullDuration(object.getLong("cv") * 60 * 60 * 1000);
                setThreshold(object.getLong("threshold") * 1024);
                setOnce(object.getInt("once") == 1);
            }
        } catch (Exception e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
        save();
    }
}
