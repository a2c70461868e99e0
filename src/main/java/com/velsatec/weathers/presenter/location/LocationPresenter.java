/*
 * Drives the location screen step by step: location permission first, then GPS, then network, and
 * only then location updates. Each check either moves on to the next one or reports a state
 * constant to the view, so the view only ever sees one outcome for each attempt. A
 * CityLocationManager is created lazily on the first GPS check and shared by later steps. Results
 * come back through locationSuccess or locationFail, and destroy stops any running updates and
 * drops the manager.
 */
package com.velsatec.weathers.presenter.location;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.util.location.CityLocationManager;
import com.velsatec.weathers.util.others.CheckPermissionsUtil;
import com.velsatec.weathers.util.search.WeatherUtils;

public class LocationPresenter implements LocationContract.Presenter, CheckPermissionsUtil.CheckPermissionListener {

    /**
     * The state values are shown to the view through updateViewByState, one for each point where
     * the flow stops or waits.
     */
    public static final int STATE_ENTER = 0;
    public static final int STATE_NO_PERMIS = 1;
    public static final int STATE_SELECT_NO_PERMIS = 2;
    public static final int STATE_HAS_PERMIS_NO_NET = 3;
    public static final int STATE_HAS_PERMIS_CLOSE_GPS = 4;
    public static final int STATE_HAS_PERMIS_START_LOCAT = 5;
    public static final int STATE_LOCAT_FAIL = 6;
    /**
     * This is passed to showTheDialog, which has its own codes, so it is not compared with the
     * state values above.
     */
    public static final int SHOW_GPS_OPEN_DIALOG = 4;

    private LocationContract.View locationView;
    private Context mContext;
    private CityLocationManager cityLocationManager;

    private Handler mHandler;

    public LocationPresenter(Context context, Handler handler, LocationContract.View locationView) {
        mContext = context;
        mHandler = handler;
        this.locationView = locationView;
        // Binds the view to this presenter in the constructor, so the view can call back as soon
        // as it is built.
        this.locationView.setPresenter(this);
    }

    @Override
    public void start() {
        locationView.updateViewByState(STATE_ENTER);
    }

    @Override
    public void startLocation(CheckPermissionsUtil permissionsUtil) {
        Log.d("chengli", "startLocation: permission");
        // The listener is registered before the check so that beforeRequest can switch the view to
        // STATE_NO_PERMIS if a permission request is made.
        permissionsUtil.setCheckPermissionListener(this);
        if (permissionsUtil.checkLocationPermission()) {
            checkGPS(false);
        } else {
            locationView.updateViewByState(STATE_SELECT_NO_PERMIS);
        }
    }

    @Override
    public void checkGPS(boolean isGPSOpenByRequest) {
        // The manager is built on first use and again after destroy has cleared it.
        if (cityLocationManager == null) {
            cityLocationManager = new CityLocationManager(mContext, mHandler);
        }
        if (cityLocationManager.isGPSOpen()) {
            Log.d("chengli", "checkGPS isGPSOpen");
            checkNetWork();
        } else {
            Log.d("chengli", "checkGPS not is GPSOpen!!!");
            // The first time, the user is asked to turn GPS on; when the check follows that
            // request and GPS is still off, the flow stops with STATE_HAS_PERMIS_CLOSE_GPS instead
            // of showing the dialog again.
            if (!isGPSOpenByRequest) {
                locationView.showTheDialog(SHOW_GPS_OPEN_DIALOG);
            } else {
                Log.d("chengli", "onActivityResul REQUEST_CODE_OPEN_GPS is not GPSOpen");
                locationView.updateViewByState(STATE_HAS_PERMIS_CLOSE_GPS);
            }
        }
    }

    @Override
    public void checkNetWork() {
        if (WeatherUtils.isNetworkAvailable(mContext)) {
            Log.d("chengli", "checkNetWork isNetworkAvailable");
            locationView.updateViewByState(STATE_HAS_PERMIS_START_LOCAT);
            // If checkNetWork is called before any checkGPS, there is no manager yet, so the view
            // is told that locating started but no updates are requested.
            if (null != cityLocationManager) {
                cityLocationManager.startReceivingLocationUpdates();
            }
        } else {
            Log.d("chengli", "checkNetWork not is NetworkAvailable!!!");
            locationView.updateViewByState(STATE_HAS_PERMIS_NO_NET);
        }
    }

    @Override
    public void locationSuccess() {
        if (cityLocationManager == null) {
            return;
        }
        String cityName = cityLocationManager.getCity();
        CityInfo cityInfo = cityLocationManager.getCityInfo();
        // Success needs both a non-empty city name and a CityInfo; if either is missing, it is
        // handled the same way as locationFail.
        if (!TextUtils.isEmpty(cityName) && cityInfo != null) {
            locationView.handleCity(cityInfo);
        } else {
            locationView.updateViewByState(STATE_LOCAT_FAIL);
        }
    }

    @Override
    public void locationFail() {
        locationView.updateViewByState(STATE_LOCAT_FAIL);
    }

    @Override
    public void destroy() {
        if (cityLocationManager != null) {
            Log.d("chengli", "destroy: locationPresenter");
            // Updates are stopped only while the manager reports it is locating, and the reference
            // is then cleared so a later checkGPS builds a new one.
            if (cityLocationManager.mIsLoacating) {
                Log.d("chengli", "destroy: locationPresenter isLocating");
                cityLocationManager.stopReceivingLocationUpdates();
            }
            cityLocationManager = null;
        }
    }

    @Override
    public void beforeRequest() {
        Log.d("chengli", "beforeRequest: updateUI");
        locationView.updateViewByState(STATE_NO_PERMIS);
    }

}
