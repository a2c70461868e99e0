/*
 * Gets one location fix through the AMap location client and reports it, or a failure, to a
 * CityLocationListener. newInstance hands out a shared instance. startLocation configures the
 * client, posts a 10-second timeout and starts updates. The first usable fix, a null fix or the
 * timeout each ends the lookup through stopLocation, which also discards the shared instance, so
 * each lookup needs a fresh newInstance call.
 */
package com.velsatec.weathers.autolocation;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velsatec.weathers.util.LogUtils;

public class AMapCityLocation implements AMapLocationListener, CityLocation {

    private static CityLocation instance;
    private CityLocationListener listener;
    /**
     * Created with the constructing thread's Looper, so newInstance must run on a thread that has
     * one; the timeout also runs there.
     */
    private Handler mHandler = new Handler();
    private AMapLocationClient locationClient = null;
    private boolean started = false;

    private AMapCityLocation() {
    }

    /**
     * Lazily creates the shared instance; after stopLocation clears it, the next call builds a new
     * one.
     */
    public static CityLocation newInstance() {
        if (instance == null) {
            instance = new AMapCityLocation();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(false);//单次定位
        locationOption.setOnceLocationLatest(false);//等待wifi刷新，2S后返回立即返回上次结果
        locationOption.setInterval(2000);//定位间隔
        locationOption.setNeedAddress(true);//逆地理信息
        locationOption.setHttpTimeOut(30000);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);// 强制刷新WIFI
        locationOption.setGpsFirst(false);
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public synchronized void startLocation(Context context, CityLocationListener listener) {
        // started never resets and stopLocation drops the handler, so one instance serves a single
        // lookup.
        if (!started) {
            started = true;
            init(context);
            this.listener = listener;
            mHandler.postDelayed(timeoutRunnable, 10000);
            LogUtils.d("AMapCityLocation", "startLocation");
            locationClient.startLocation();
        }
    }

    @Override
    public synchronized void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            LogUtils.d("AMapCityLocation", "stopLocation");
        }
        releaseHandler();
        instance = null;
    }

    @Override
    public String getProvider() {
        return "amap";
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops before notifying; listener is not cleared by stopLocation here, so it can
            // still be told of the failure.
            stopLocation();
            if (listener != null) {
                // 超时定位失败
                listener.onLocationFail(getProvider());
            }
        }
    };

    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (loc != null) {
            // A fix at exactly 0,0 is ignored without stopping, so the client keeps running until
            // a real fix arrives or the timeout fires.
            if (loc.getLongitude() == 0 && loc.getLatitude() == 0) {
                return;
            }
            if (listener != null)
                listener.onLocationSuccess(loc, "amap");
        } else {
            LogUtils.d("AMapCityLocation", "onLocationChanged loc = null");
            if (listener != null)
                listener.onLocationFail("amap");
        }
        stopLocation();
    }
}
