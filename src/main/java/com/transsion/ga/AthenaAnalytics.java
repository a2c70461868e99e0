/*
 * Provides one shared analytics entry point that sets up the core utilities and passes tracked
 * events to an EventSender backed by the EventStore singleton. Callers run init or sdkInit first;
 * both reach getInstance, which registers the app id. After that, track rolls the session over
 * when too much time has passed and then hands the event to the sender. Session id, channel, last
 * track time and session data live in the static Config, so all methods here share them.
 */
package com.transsion.ga;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.data.Config;
import com.transsion.athena.data.MultiApps;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.entry.config.GlobalConfig;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaAnalytics {
    /**
     * Static switch that track, submitCached, uploadDeviceInfo and changeSession check first; when
     * false they return without doing anything.
     */
    private static boolean enabled = true;
    private EventSender sender;
    private static AthenaAnalytics instance;
    private static final Object lock = new Object();

    private AthenaAnalytics() {
    }

    /**
     * Creates the sender lazily and without locking; getInstance calls this while it creates the
     * singleton, so the field is set before the instance is handed out.
     */
    private EventSender getSender() {
        if (sender == null) {
            sender = new EventSender(EventStore.getInstance());
        }
        return sender;
    }

    /**
     * Sets no channel, so the device-info upload is scheduled only if a channel was stored
     * earlier.
     */
    public static void sdkInit(Context context) {
        CoreUtil.init(context);
        getInstance(Constants.SDK_APP_ID);
    }

    /**
     * The channel is stored in setupCore before getInstance runs, which lets the first getInstance
     * schedule the device-info upload.
     */
    public static void init(Context context, String channel, int appId, boolean debugMode) {
        setupCore(context, channel, debugMode);
        Config.setSessionId(AthenaUtils.genUUid());
        getInstance(appId);
    }


    private static void setupCore(Context ctx, String channel, boolean debugMode) {
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("Channel must not be empty!");
        }
        CoreUtil.init(ctx);
        CoreUtil.setDebug(debugMode);
        CoreUtil.setLogForceOpen(debugMode);
        Config.setChannel(channel);
        AthenaUtils.LOG.i("SDK Version is 1.2.15.09");
    }

    public static void setDebug(boolean debug) {
        CoreUtil.setDebug(debug);
        CoreUtil.setLogForceOpen(debug);
    }

    public static void setChannel(String channel) {
        Config.setChannel(channel);
    }

    public static void setTest(boolean isTest) {
        Config.setTest(isTest);
    }

    public final void track(String eventName, TrackData data, int appId) {
        if (!enabled) return;
        if (!CoreUtil.isInit()) return;
        // The first four characters of the app id are checked against MultiApps, which getInstance
        // adds each id to; a rejected id throws rather than being ignored.
        if (!MultiApps.isSupport(String.valueOf(appId).substring(0, 4)))
            throw new IllegalArgumentException("the appId is not belong the app");

        // The last track time is updated before changeSession because changeSession calls track
        // again for its session event, and that nested call sees almost no elapsed time and takes
        // the else branch. Example: with an interval of 1800000 ms and a previous event 1860000 ms
        // ago, this call first sends a session event and then its own event.
        if (null != Config.getSessionData() && (System.currentTimeMillis() - Config.getLastTrackTime() > Config.getSessionInterval())) {
            Config.setLastTrackTime(System.currentTimeMillis());
            AthenaUtils.LOG.i("changeSession:" + Config.getSessionInterval());
            changeSession(Config.getSessionTid(), Config.getSessionData());
        } else {
            Config.setLastTrackTime(System.currentTimeMillis());
        }
        Config.getStepCallBack().step(appId, StepCallBack.STEP_TRACK_BIGIN, "appId:" + appId);
        Config.getStepCallBack().step(appId, StepCallBack.STEP_TRACK_BIGIN_1, "appId:" + appId);

        if (data != null) {
            getSender().track(eventName, data.getJsonObject(), appId);
        } else {
            getSender().track(eventName, new JSONObject(), appId);
        }
    }

    public void setDelayTime(int second) {
        getSender().setDelayTime(second);
    }

    public void setStepCallback(StepCallBack stepCallback) {
        Config.setStepCallBack(stepCallback);
    }

    public static void setMaxCacheSize(long maxSize) {
        GlobalConfig.getInstance().setMaxCacheSize(maxSize);
    }

    /**
     * Every call checks that the id has at least four characters and registers it with MultiApps,
     * even after the singleton exists. Only the first call creates the instance, registers the
     * connectivity receiver and schedules the upload.
     */
    public static AthenaAnalytics getInstance(int appId) {
        if (String.valueOf(appId).length() < 4) {
            throw new IllegalArgumentException("Length of appId must be large than 4");
        }
        MultiApps.addAppId(appId);
        synchronized (lock) {
            if (instance == null) {
                instance = new AthenaAnalytics();
                instance.getSender();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                ConnectivityReceiver receiver = new ConnectivityReceiver();
                CoreUtil.getContext().registerReceiver(receiver, filter);

                if (!TextUtils.isEmpty(Config.getChannel())) {
                    // The no-argument Handler binds to the calling thread's Looper, so the first
                    // getInstance must run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadDeviceInfo();
                        }
                    }, 8000);
                }
            }
        }
        return instance;
    }

    private void submitCached() {
        if (!enabled) return;
        if (AthenaUtils.isDataConnected(CoreUtil.getContext())
                && getSender() != null
                && getSender().getStore() != null) {
            getSender().getStore().upload();
        }
    }

    public static void submitAll() {
        if (instance != null) {
            instance.submitCached();
        }
    }

    public final void destroy() {
    }

    private static void uploadDeviceInfo() {
        if (!enabled) return;
        // Skipped only when once-only mode is on and the device record was already sent. A
        // JSONException leaves the uploaded flag unset, so a later run sends the record again.
        if (!GlobalConfig.getInstance().isOnce() || !GlobalConfig.getInstance().isDeviceDataUploaded()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mcc", SimInfo.getMcc());
                jsonObject.put("cl", SimInfo.getCl());
                jsonObject.put("cn", Config.getChannel());
                jsonObject.put("aver", Build.VERSION.RELEASE);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("aid", DeviceInfo.getAndroidID());
                // instance is set here because this method is scheduled only from inside
                // getInstance, after creation.
                instance.getSender().track("device", jsonObject, Constants.GLOBAL_TID_DEVICE);
                GlobalConfig.getInstance().setDeviceDataUploaded(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the session event through track before storing the tid and bundle, so this bundle is
     * what a later rollover in track sends again.
     */
    public static void changeSession(int appId, Bundle bundle) {
        if (!enabled) return;
        String session = AthenaUtils.genUUid();
        Config.setSessionId(session);
        AthenaUtils.LOG.i("new session is " + session);
        AthenaUtils.LOG.i("changeSession:" + Config.getSessionInterval());
        TrackData data = new TrackData(bundle);
        getInstance(appId).track("session", data, appId);
        Config.setSessionTid(appId);
        Config.setSessionData(bundle);
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }
}
