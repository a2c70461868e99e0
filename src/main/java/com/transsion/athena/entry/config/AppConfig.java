/*
 * Keeps per-tid upload settings in a lazily loaded singleton persisted as JSON in app.config.
 * Server responses go through setServerData, which rewrites tid entries and saves. Callers read
 * timing, sampling, network and cache limits through lookups that create a default entry for an
 * unknown tid. changeDataFlag and resetDataFlag mark pending data and restart a tid's push window,
 * saving afterwards, while entries created by queryOrGenConfigByTid are written only by a later
 * save.
 */
package com.transsion.athena.entry.config;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.data.Config;
import com.transsion.athena.data.logobj.AppConfigCallBack;
import com.transsion.athena.upload.DataUtils;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.json.Tson;
import com.transsion.json.annotations.TserializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Control Data post
 */
public class AppConfig {

    @TserializedName(include = false)
    public static final String TAG = AppConfig.class.getName();

    /**
     * push time or push duration is not set
     */
    @TserializedName(include = false)
    public static final int PUSH_TIME_ERROR = -1;

    /**
     * push duration has elapsed
     */
    @TserializedName(include = false)
    public static final int PUSH_TIME_OUT = 1;

    /**
     * push duration has not elapsed yet
     */
    @TserializedName(include = false)
    public static final int PUSH_TIME_NORMAL = 2;

    /**
     * Serialized list of tid entries; lookups take the first entry with a matching tid.
     */
    @TserializedName
    public List<TidConfigBean> tidConfigs = new ArrayList<>();

    private static AppConfig instance;

    private AppConfig() {

    }

    private static String getConfigPath() {
        return CoreUtil.getContext().getFilesDir() + File.separator + "app.config";
    }

    /**
     * On first use reads app.config, and a successful parse also sets the session interval from
     * the last entry's sessionExpired. Empty or unparsable content yields a fresh instance whose
     * tids 0 to 10 get push duration 0 and are saved.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            String data = DataUtils.readFile(new File(getConfigPath()));
            if (!TextUtils.isEmpty(data)) {
                try {
                    instance = Tson.fromJson(data, AppConfig.class);
                    if (instance.tidConfigs.size() > 0) {
                        Config.setSessionInterval(instance.tidConfigs.get(instance.tidConfigs.size() - 1).getTidConfig().getSessionExpired());
                    }
                } catch (Exception e) {
                    AthenaUtils.LOG.e(Log.getStackTraceString(e));
                }
            }
            if (instance == null) {
                instance = new AppConfig();
                instance.resetPushDuration(0L);
            }
        }
        return instance;
    }

    /**
     * Compares the time elapsed since the tid's pushTime with its pushDuration. Example: pushTime
     * 1,000 and duration 600,000 at now 700,000 gives 699,000 elapsed, so PUSH_TIME_OUT; at now
     * 500,000 it is PUSH_TIME_NORMAL. A -1 in either value gives PUSH_TIME_ERROR.
     */
    public int checkTimeMode(int tid) {
        long pushTime = queryOrGenConfigByTid(tid).getTidConfig().getPushTime();
        long pushDuring = queryOrGenConfigByTid(tid).getTidConfig().getPushDuration();
        AthenaUtils.LOG.i("tid config tid:" + tid + " " + queryOrGenConfigByTid(tid).getTidConfig().toString());
        AthenaUtils.LOG.i("currentTime:" + System.currentTimeMillis() + " pushTime:" + pushTime + " pushDuration:" + pushDuring + " should to post data, out of Time is " + (System.currentTimeMillis() - pushTime >= pushDuring));
        if (pushTime != -1 && pushDuring != -1) {
            if (System.currentTimeMillis() - pushTime >= pushDuring) {
                return PUSH_TIME_OUT;
            }
            return PUSH_TIME_NORMAL;
        } else {
            return PUSH_TIME_ERROR;
        }
    }

    /**
     * maxCachedItems 0 turns the check off. Otherwise the result is true once cached items reach
     * the limit: with num 50, cached 49 gives false and 50 gives true.
     */
    public boolean checkCachedItems(int tid) {
        TidConfig tidConfig = queryOrGenConfigByTid(tid).getTidConfig();
        if (tidConfig.getMaxCachedItems() == 0) {
            return false;
        }
        if (tidConfig.getMaxCachedItems() <= tidConfig.getCachedItems()) {
            return true;
        }
        return false;
    }

    /**
     * Calls back for each tid whose dataFlag is not -1, the value resetDataFlag writes. The lock
     * is held while callbacks run, and the result is always true.
     */
    public synchronized boolean checkConfig(AppConfigCallBack callBack) {
        for (TidConfigBean configBean : tidConfigs) {
            if (configBean.getTidConfig().getDataFlag() != -1) {
                callBack.call(configBean);
            }
        }
        return true;
    }

    /**
     * Returns the stored duration unless the device is sampled out, which gives -1. That happens
     * when the local hash is above urHash or the GAID bucket (absolute hashCode mod 100) falls
     * outside gmin..gmax. Example: bucket 37 with range 0 to 50 passes the GAID test, while bucket
     * 72 returns -1.
     */
    public long getPushDuring(int tid) {
        TidConfigBean tidConfigBean = queryOrGenConfigByTid(tid);
        long pushDuring = tidConfigBean.getTidConfig().getPushDuration();

        int urHash = tidConfigBean.getTidConfig().getUrHash();
        long ur = AthenaUtils.getHashCode();
        int gaIdHash = Math.abs(DeviceInfo.getGAId().hashCode()) % 100;

        AthenaUtils.LOG.i("local Hash: " + ur + "  config urHash: " + urHash);
        AthenaUtils.LOG.i(String.format(Locale.ENGLISH, "Local gaidHash = %s config gHash (%d, %d)", gaIdHash, tidConfigBean.getTidConfig().getGmin(), tidConfigBean.getTidConfig().getGmax()));

        if (ur > urHash
                || gaIdHash < tidConfigBean.getTidConfig().getGmin()
                || gaIdHash > tidConfigBean.getTidConfig().getGmax()) {
            pushDuring = -1;
            AthenaUtils.LOG.i("Because of the hash, Ignore this point true");
            return pushDuring;
        }

        return pushDuring;
    }

    public int queryNetWorkFlag(int tid) {
        return queryOrGenConfigByTid(tid).getTidConfig().getNetWorkFlag();
    }

    /**
     * 修改tid对应的dataFlag
     */
    public void changeDataFlag(int incTid, int dataFlag) {
        // An unknown tid changes nothing, yet the config is still saved. Each call counts one more
        // cached item, which checkCachedItems compares with the limit.
        TidConfigBean tidConfig = findConfigByTid(incTid);
        if (tidConfig != null) {
            tidConfig.getTidConfig().setDataFlag(dataFlag);
            tidConfig.getTidConfig().addOneCachedItem();
        }
        save();
    }

    /**
     * 重置tid对应的dataFlag、推送时间和缓存条数
     */
    public void resetDataFlag(int tid) {
        // Clearing to -1 drops the tid from checkConfig callbacks, and stamping pushTime with the
        // current time restarts the window checked by checkTimeMode.
        TidConfigBean tidConfig = findConfigByTid(tid);
        if (tidConfig != null) {
            tidConfig.getTidConfig().setDataFlag(-1);
            tidConfig.getTidConfig().setPushTime(System.currentTimeMillis());
            tidConfig.getTidConfig().setCachedItems(0);
        }
        save();
    }

    /**
     * find the tid config
     */
    public synchronized TidConfigBean findConfigByTid(long tid) {
        // Linear scan returning the first match; the int tid is widened for comparison with the
        // long argument.
        for (TidConfigBean tidConfig : tidConfigs) {
            if (tidConfig.getTid() == tid) {
                return tidConfig;
            }
        }
        return null;
    }

    /**
     * find the config whose tid starts with the first four digits of the app id
     */
    public synchronized TidConfigBean findConfigByAppId(long appID) {
        // Matches on the first four characters of the decimal app id, and an id shorter than four
        // characters makes substring throw StringIndexOutOfBoundsException. The first entry in
        // list order whose tid starts with that prefix wins.
        String strAppId = "" + appID;
        String strAppId4 = strAppId.substring(0, 4);
        for (TidConfigBean tidConfig : tidConfigs) {
            String tidSub = "" + tidConfig.getTid();
            if (tidSub.startsWith(strAppId4)) {
                return tidConfig;
            }
        }
        return null;
    }

    /**
     * query Or Gen Config By Tid, if not find one, will create a new one
     */
    public TidConfigBean queryOrGenConfigByTid(int tid) {
        // A created entry uses urHash 100, stream flag 1 and network flag 0, which canUpload
        // treats as any data connection. It joins the list at once but reaches app.config only on
        // the next save.
        TidConfigBean tidConfig = findConfigByTid(tid);
        if (tidConfig == null) {
            TidConfig config = new TidConfig();
            // 默认上传间隔十分钟
            config.setPushDuration(Constants.DEFAULT_DURATION);
            config.setUrHash(100);
            config.setStreamFlag(1);
            config.setNetWorkFlag(0);

            tidConfig = new TidConfigBean(tid, config);
            tidConfigs.add(tidConfig);
        }
        return tidConfig;
    }

    /**
     * Serialization or write errors are logged, and a failed save leaves the old file in place.
     */
    private void save() {
        try {
            // The whole instance, including every tid entry, is written in one piece.
            String saveData = Tson.toJson(AppConfig.this);
            DataUtils.bufferSave(getConfigPath(), saveData);
        } catch (final Exception e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Expects a JSON object keyed by decimal tid. Each value needs cv, ur, iw and ct and may carry
     * gmin, gmax, num and s; absent optional keys keep the previous values.
     */
    public synchronized void setServerData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                Iterator<String> keys = object.keys();
                // reset all durations only when no tid has a push duration other than -1
                boolean resetAll = true;
                while (keys.hasNext()) {
                    String tid = keys.next();
                    // A non-numeric key throws and ends the loop; entries already processed keep
                    // their changes, and the save below still runs.
                    int tidInt = Integer.parseInt(tid);
                    TidConfigBean tidConfig = findConfigByTid(tidInt);
                    if (tidConfig == null) {
                        tidConfig = new TidConfigBean();
                        tidConfigs.add(tidConfig);
                    }
                    tidConfig.setTid(tidInt);
                    JSONObject itemObj = object.getJSONObject(tid);
                    int pushDuration = itemObj.getInt("cv");
                    int urHash = itemObj.getInt("ur");
                    if (itemObj.has("gmin")) {
                        int gmin = itemObj.getInt("gmin");
                        tidConfig.getTidConfig().setGmin(gmin);
                    }
                    if (itemObj.has("gmax")) {
                        int gmax = itemObj.getInt("gmax");
                        tidConfig.getTidConfig().setGmax(gmax);
                    }
                    int netWorkFlag = itemObj.getInt("iw");
                    int streamFlag = itemObj.getInt("ct");
                    if (itemObj.has("num")) {
                        int num = itemObj.getInt("num");
                        tidConfig.getTidConfig().setMaxCachedItems(num);
                    }
                    if (itemObj.has("s")) {
                        int min = itemObj.getInt("s");
                        // s is in minutes, so s 30 gives 1,800,000 ms. It also updates the global
                        // session interval, so the last tid carrying s sets it.
                        tidConfig.getTidConfig().setSessionExpired(min * 60L * 1000L);
                        Config.setSessionInterval(min * 60L * 1000L);
                    }
                    // cv arrives in minutes, so cv 10 is stored as 600,000 ms, while -1 is kept as
                    // is and makes checkTimeMode report PUSH_TIME_ERROR.
                    tidConfig.getTidConfig().setPushDuration(pushDuration == -1 ? -1L : pushDuration * 60L * 1000L);
                    tidConfig.getTidConfig().setUrHash(urHash);
                    tidConfig.getTidConfig().setStreamFlag(streamFlag);
                    tidConfig.getTidConfig().setNetWorkFlag(netWorkFlag);
                    if (pushDuration != -1) {
                        resetAll = false;
                    }
                }
                // An empty object also leaves resetAll true, and resetPushDuration then writes -1
                // into tids 0 to 10.
                if (resetAll) {
                    resetPushDuration(-1L);
                }
            } catch (Exception e) {
                AthenaUtils.LOG.e(Log.getStackTraceString(e));
            }
            save();
        }
    }

    /**
     * Covers tids 0 through 10 inclusive, eleven entries. Missing ones are created with the same
     * defaults as queryOrGenConfigByTid but with the given duration, and existing ones change only
     * their push duration.
     */
    private synchronized void resetPushDuration(long pushDuration) {
        for (int index = 0; index <= 10; index++) {
            TidConfigBean tidConfigBean = findConfigByTid(index);
            if (tidConfigBean == null) {
                TidConfig config = new TidConfig();
                config.setPushDuration(pushDuration);
                config.setUrHash(100);
                config.setStreamFlag(1);
                config.setNetWorkFlag(0);
                TidConfigBean tidConfig = new TidConfigBean(index, config);
                tidConfigs.add(tidConfig);
            } else {
                TidConfig config = tidConfigBean.getTidConfig();
                config.setPushDuration(pushDuration);
            }
        }
        save();
    }
}
