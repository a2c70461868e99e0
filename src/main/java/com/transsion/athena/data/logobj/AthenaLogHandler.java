/*
 * Routes a Track to storage, refreshes server configuration for each registered app id, and
 * uploads cached data when a tid's timing or cache limit allows. save picks aggregated storage or
 * direct file storage from the track's text; checkUpload converts aggregated data into records
 * before submitting. One LogBuilder is shared by all these paths, and each call overwrites its tid
 * and stream flag before using it.
 */
package com.transsion.athena.data.logobj;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.data.Config;
import com.transsion.athena.data.LogBuilder;
import com.transsion.athena.data.MultiApps;
import com.transsion.athena.data.transfer.AthenaTransferLog;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.GlobalConfig;
import com.transsion.athena.entry.config.TidConfigBean;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;

import org.json.JSONObject;

public class AthenaLogHandler {
    private final static String tag = AthenaLogHandler.class.getName();
    private GlobalConfig globalConfig;
    private AppConfig appConfig;
    private LogBuilder logBuilder;
    private AppDataHandler appDataHandler;
    private AthenaTransferLog athenaTransferLog;

    {
        globalConfig = GlobalConfig.getInstance();
        appConfig = AppConfig.getInstance();
        appDataHandler = new AppDataHandler();
        athenaTransferLog = new AthenaTransferLog(CoreUtil.getContext());
        logBuilder = new LogBuilder(athenaTransferLog);
    }

    public void save(Track track) {
        // A negative push duration marks the tid as not accepted: the track is flagged -1 below
        // and nothing is saved.
        long push_during = appConfig.getPushDuring(track.getTid());
        //更新tid和streamFlag到logBuilder
        logBuilder.setTid(track.getTid());
        logBuilder.setStreamFlag(appConfig.queryOrGenConfigByTid(track.getTid()).getTidConfig().getStreamFlag());
        //如果push_during不小于0，则写入app数据
        if (push_during >= 0) {
            String json = track.getJsonData();
            // Raw text check: {"n":"1&add"} or a nested object written as ":{" goes to aggregated
            // storage, {"n":"x"} to a file; a nested object written with a space after the colon
            // takes the file path.
            if (json.contains("&add") || json.contains("&append") || json.contains(":{")) {
                track.setFlag(1);
                // The data flag is what checkUpload reads to decide whether aggregated data must
                // be converted before submitting.
                appConfig.changeDataFlag(track.getTid(), 1);
                AthenaUtils.LOG.i("SaveData succeed  tid:" + track.getTid());
                appDataHandler.saveToDB(track);
            } else {
                track.setFlag(0);
                appConfig.changeDataFlag(track.getTid(), 0);
                appDataHandler.saveToFile(logBuilder, track);
            }
        } else {
            track.setFlag(-1);
            AthenaUtils.LOG.w("SaveData error tid:" + track.getTid());
        }
    }

    /**
     * 根据时间间隔拉取服务端配置信息
     */
    public void checkAthenaConfig() {
        int mode = globalConfig.checkTimeMode();
        // The time mode is computed once for the whole loop; iterating the copy-on-write list sees
        // a snapshot, so ids added meanwhile wait for the next check.
        for (int tid : MultiApps.getExtAppIds()) {
            // A sync happens at init or after the interval, or when the tid has no config yet.
            // Other modes skip a tid that already has a config.
            if (mode == GlobalConfig.TIME_MODE_IS_INIT || AppConfig.getInstance().findConfigByAppId(tid) == null) {
                syncServerConfig(tid);
            } else if (mode == GlobalConfig.TIME_MODE_IS_OUT) {
                syncServerConfig(tid);
            }
        }
    }

    /**
     * 根据配置参数上传SDK中的缓存数据
     *
     * @param tid 当为-1时象征上传缓存中的所有数据，否则只上传指定的数据
     */
    public void checkUpload(int tid) {
        if (!AthenaUtils.isDataConnected(CoreUtil.getContext()))
            return;
        // The callback receives a TidConfigBean per call; a false result from checkConfig only
        // leads to the log below.
        if (!appConfig.checkConfig(new AppConfigCallBack() {
            @Override
            public void call(TidConfigBean tidConfigBean) {
                int mode = appConfig.checkTimeMode(tidConfigBean.getTid());
                boolean overCached = appConfig.checkCachedItems(tidConfigBean.getTid());
                if (overCached) {
                    AthenaUtils.LOG.i("Over Cached");
                }
                // Uploads when the push interval is over or the cache is over its limit.
                if (mode == AppConfig.PUSH_TIME_OUT || overCached) {
                    // The shared builder takes this tid even when the filter below skips it.
                    logBuilder.setTid(tidConfigBean.getTid());
                    logBuilder.setStreamFlag(tidConfigBean.getTidConfig().getStreamFlag());
                    if (tid == -1 || tid == tidConfigBean.getTid()) {
                        // Conversion runs before submitJson so the aggregated events are in the
                        // records being sent.
                        if (tidConfigBean.getTidConfig().getDataFlag() == 1) {//如果必要，转换大数据到文件
                            appDataHandler.convertDBToFile(logBuilder);
                        }
                        boolean result = logBuilder.submitJson();
                        if (result) {//提交上传，成功后，重设缓存数目
                            // On failure the data flag stays set, so the next check converts and
                            // submits again.
                            appConfig.resetDataFlag(tidConfigBean.getTid());
                        }
                    }
                } else {
                    AthenaUtils.LOG.i("The upload condition is not met" + "  tid:" + tidConfigBean.getTid() + "  timeMode:" + mode + " push during:" + tidConfigBean.getTidConfig().getPushDuration());
                }
            }
        })) {
            AthenaUtils.LOG.i("If there is no matching value, insist that your tid exists in the cloud");
        }
    }

    //---------------------------工具方法-----------------------------------

    /**
     * 同步服务端配置
     */
    private void syncServerConfig(int tid) {
        if (!AthenaUtils.isDataConnected(CoreUtil.getContext())) {
            return;
        }

        //拉取最新的配置文件
        String jsonData = fetchLogConfig(tid);//新配置的json文件
        AthenaUtils.LOG.i("get Push Json:" + jsonData + " tid:" + tid);
        AthenaUtils.LOG.json(jsonData);
        // Stored even when null, which fetchLogConfig returns for tids below RESERVED_TID or after
        // an error.
        appConfig.setServerData(jsonData);
        String jsonInfo = fetchAthenaConfig();//获取tid列表

        AthenaUtils.LOG.json(jsonInfo);
        if (!TextUtils.isEmpty(jsonData) && !TextUtils.isEmpty(jsonInfo)) {
            // Pull time moves only when both answers are non-empty, so a failed fetch leaves the
            // last recorded time in place.
            globalConfig.setPullTime(System.currentTimeMillis());//记录拉取时间
        }
        globalConfig.setServerData(jsonInfo);//不管jsonInfo是否为空均设置
    }

    private String fetchAthenaConfig() {
        return AthenaUtils.doPost(Config.getAthenaConfigUrl(), "");
    }

    private String fetchLogConfig(int tid) {
        String jsonString = null;
        if (tid >= Constants.RESERVED_TID) {
            // For example tid 10261234 sends sname "1026"; tids 10 to 999 have fewer than four
            // digits, so substring throws, the catch logs it and null is returned.
            String sName = String.valueOf(tid).substring(0, 4);
            try {
                JSONObject json = new JSONObject();
                json.put("sname", sName);
                json.put("appver", "" + AppUtil.getVersionCode());
                json.put("model", Build.MODEL);
                json.put("brand", Build.BRAND);
                json.put("anver", Build.VERSION.RELEASE);//操作系统版本
                json.put("apppkg", AppUtil.getPkgName());
                jsonString = AthenaUtils.doPost(Config.getLogConfigUrl(), json.toString());
            } catch (Throwable e) {
                AthenaUtils.LOG.e(Log.getStackTraceString(e));
            }
        }
        return jsonString;
    }

    public TidConfigBean getTidConfig(int tid) {
        return appConfig.queryOrGenConfigByTid(tid);
    }
}
