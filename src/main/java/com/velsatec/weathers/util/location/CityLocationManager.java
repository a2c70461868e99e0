/*
 * Finds the device's city and reports the outcome to a caller's Handler.
 * startReceivingLocationUpdates holds a wake lock and starts a SystemLocationFinder, with this
 * object as its callback. The first fix stops updates and starts LocateCityTask, which rounds the
 * coordinates and looks up a CityInfo off the main thread. A city result or a failed fix ends in
 * sendLocationResult, which sends analytics and posts MESSAGE_GET_LOCATION_SUCCEED or
 * MESSAGE_GET_LOCATION_FAILED. The caller then reads getCity and getCityInfo, which hold the
 * values stored by the last lookup.
 */
package com.velsatec.weathers.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.R;
import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.util.others.GoogleAnalyseUtils;
import com.velsatec.weathers.util.search.CitySearchWeatherUtils;

public class CityLocationManager implements LocationFinder.LocationCallback {

    /**
     * Non-null while a city lookup is in flight, so locateSuccess can drop further fixes until
     * onLocateResult clears it.
     */
    private LocateCityTask locateCityTask;
    /**
     * Rounded "lat,lon" string from the last lookup; it is empty until a lookup runs and is
     * reported in analytics.
     */
    private String location;
    private LocationFinder locationFinder;
    private CityInfo cityInfo;
    private String cityName;
    private Context mContext;
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds the wall-clock start of the current attempt until stopReceivingLocationUpdates
     * replaces it with the elapsed milliseconds.
     */
    private long startTime;
    /**
     * Blocks a second start while locating, and stops a repeated stop call from recomputing the
     * elapsed time.
     */
    public boolean mIsLoacating = false;

    private Handler mHandler;

    public static final int MESSAGE_GET_LOCATION_SUCCEED = 100;
    public static final int MESSAGE_GET_LOCATION_FAILED = 101;

    /**
     * Taken from the finder just before it is stopped and discarded, so analytics can still name
     * it later.
     */
    private String provider;

    public CityLocationManager(Context context, Handler mHandler) {
        mContext = context;
        this.mHandler = mHandler;
    }

    public void startReceivingLocationUpdates() {
        Log.i("jdoe", "startReceivingLocationUpdates");
        // A call made while already locating is ignored, so one start creates at most one finder
        // and one wake lock.
        if (!mIsLoacating) {
            mIsLoacating = true;
            acquireWakeLock();
            // Clears the previous result and stamps startTime before the finder starts, so the
            // measured time covers only this attempt.
            resetState();
            locationFinder = new SystemLocationFinder(mContext, mHandler);
            locationFinder.setLocationCallback(this);
            locationFinder.startLocation();
        }
    }

    public void stopReceivingLocationUpdates() {
        long endTime = System.currentTimeMillis();
        // Only the first stop after a start turns the timestamp into a duration. For example, a
        // start at 1000 and a stop at 4500 gives 3500, and a later stop call keeps 3500.
        if (mIsLoacating) {
            startTime = endTime - startTime;
        }
        Log.i("jdoe", "stopReceivingLocationUpdates time = " + startTime);
        releaseWakeLock();
        if (locationFinder != null) {
            provider = locationFinder.getProvider();
            locationFinder.stopLocation();
            locationFinder = null;
        }
        mIsLoacating = false;
    }

    private void resetState() {
        location = "";
        cityName = "";
        cityInfo = null;
        locateCityTask = null;
        provider = "";
        locationFinder = null;
        startTime = System.currentTimeMillis();
    }

    /**
     * PowerManager.SCREEN_DIM_WAKE_LOCK:保持CPU 运转，屏幕保持微亮。
     */
    private void acquireWakeLock() {
        // Creates and acquires a lock only when this object holds none, so repeated starts do not
        // stack locks.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "weather_wakelock");
            wakeLock.acquire();
            Log.i("jdoe", "mWakeLock.acquire()");
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        // The field is reset to null after release, so the next start acquires a fresh lock.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            Log.i("jdoe", "mWakeLock.release()");
        }
    }

    public String getCity() {
        return this.cityName;
    }


    public CityInfo getCityInfo() {
        return this.cityInfo;
    }

    /**
     * 定位成功后，异步查询位置对应的城市
     */
    @Override
    public void locateSuccess(Location location) {
        // Stops updates first, so no more fixes arrive and the elapsed time is fixed before the
        // lookup begins. A fix that arrives while a lookup is running is dropped.
        stopReceivingLocationUpdates();
        if (locateCityTask != null)
            return;
        locateCityTask = new LocateCityTask();
        locateCityTask.execute(new Location[]{location});
    }

    @Override
    public void locateFail() {
        stopReceivingLocationUpdates();
        sendLocationResult(false);
    }

    public boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(mContext.LOCATION_SERVICE);
        boolean isOpen;

        // Returns false only when both the GPS and network providers are disabled; either one
        // enabled counts as open.
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            isOpen = false;
        } else
            isOpen = true;
        Log.i("jdoe", "CityLocationManager location isOpen = " + isOpen);
        return isOpen;
    }

    /**
     * The category collects markers for success or failure, for whether coordinates exist and for
     * whether a city was found. The action string adds the provider (on success), the position,
     * the city and the elapsed time. The result is handed to GoogleAnalyseUtils.sendAction.
     */
    private void sendLocationAnalytics(boolean result) {
        StringBuilder category = new StringBuilder();
        StringBuilder action = new StringBuilder();
        if (result) {
            category.append("--定位成功");
            if (!TextUtils.isEmpty(provider)) {
                action.append("--定位方式=").append(provider);
            }
        } else {
            category.append("--定位失败");
        }

        if (!TextUtils.isEmpty(location)) {
            category.append("--有经纬度");
            action.append("--位置=").append(location);
        } else {
            category.append("--无经纬度");
        }

        if (!TextUtils.isEmpty(cityName)) {
            category.append("--有对应城市");
            action.append("--城市=").append(cityName);
        } else {
            category.append("--无对应城市");
        }
        action.append("--定位时间=").append(startTime);
        GoogleAnalyseUtils googleAnalyseUtils = new GoogleAnalyseUtils();
        googleAnalyseUtils.sendAction(mContext.getString(R.string.ga_locate), category.toString(), action.toString());
    }

    private void sendLocationResult(boolean result) {
        Log.d("jdoe", "sendMessageForResult result=" + result);

        // Analytics is sent for both outcomes before the Handler message is posted.
        sendLocationAnalytics(result);

        if (result) {
            Message msg = mHandler.obtainMessage(MESSAGE_GET_LOCATION_SUCCEED);
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage(MESSAGE_GET_LOCATION_FAILED);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the AsyncTask worker thread and returns 0 when a city with a name is found, or -1
     * otherwise. Coordinates are rounded to two decimals: latitude 39.9042 gives
     * Math.round(3990.42) = 3990, then 39.9, and longitude 116.4074 gives 116.41, so the string is
     * "39.9,116.41".
     */
    private int locateCity(Location location) {
        float lat = (float) (Math.round(location.getLatitude() * 100)) / 100;
        float lon = (float) (Math.round(location.getLongitude() * 100)) / 100;
        this.location = lat + "," + lon;
        CitySearchWeatherUtils cswu = new CitySearchWeatherUtils(this.location);
        this.cityInfo = cswu.getLocationCity(null, null, null);
        Log.i("asmith","null == cityInfo"+(null == cityInfo));
        if (cityInfo == null)
            return -1;
        cityName = cityInfo.getCityName();
        if (cityName == null)
            return -1;

        return 0;
    }

    /**
     * Runs locateCity off the main thread, then reports its code back on the main thread through
     * onPostExecute.
     */
    private class LocateCityTask extends AsyncTask<Location, Integer, Integer> {
        @Override
        protected Integer doInBackground(Location... locations) {
            Integer errorType = locateCity(locations[0]);
            return errorType;
        }

        @Override
        protected void onPostExecute(Integer errorType) {
            onLocateResult(errorType);
        }

        protected void onLocateResult(Integer errorType) {
            super.onPostExecute(errorType);
            Log.i("asmith","result====="+errorType);
            // Any -1 from locateCity, whether no CityInfo or no city name, is reported as a
            // failure.
            if (errorType == -1) {
                sendLocationResult(false);
            } else {
                sendLocationResult(true);
            }
            // Cleared after reporting so that a later fix can start a new lookup.
            locateCityTask = null;

        }
    }
}
