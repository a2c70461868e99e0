/*
 * Sits between a city-search view and CitySearchModel. A given city is kept as a one-item list
 * that both this presenter and the model share, and the model's callbacks onSearchFinish and
 * onHandleCityFinish forward results to the view. showCity and finishHandleCity turn the model's
 * list, or a chosen city, into one of the state constants for the view. The save methods build a
 * CityBean stamped with the current time. destroy stops and drops the model, after which the
 * handleCity methods do nothing and showCity reports CITY_NONE.
 */
package com.velsatec.weathers.presenter.citysearch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.bean.CityBean;
import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.model.CitySearchModel;
import com.velsatec.weathers.util.config.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class CitySearchPresenter implements CitySearchModel.CitySearchCallbackListener, CitySearchContract.Presenter {

    private Context mContext;
    private List<CityInfo> cities;
    private CitySearchContract.View view;
    private CitySearchModel model;
    /**
     * Set by auto-location, by a finished model search or by setCurrentCity; a search that returns
     * an empty key makes it null.
     */
    private CityInfo currentCity;

    public static final int CITY_NONE = 100;
    public static final int CURRENT_CITY_NONE = 102;
    public static final int HAVE_CURRENT_CITY = 103;
    public static final int STATE_SHOW_SEARCH_RESULT = 101;

    /**
     * Registers itself on the view and as the model's listener, so the view must accept
     * setPresenter during construction.
     */
    public CitySearchPresenter(Context context, CitySearchContract.View view) {
        mContext = context;
        this.view = view;
        this.view.setPresenter(this);
        model = new CitySearchModel(mContext);
        model.setCitySearchCallbackListener(this);
    }

    @Override
    public void start() {

    }

    /**
     * Replaces the contents rather than the list itself, so the model keeps the same list
     * instance, then forwards the list to the view right away.
     */
    public void handleCity(CityInfo city) {
        if (model != null) {
            if (cities != null) {
                cities.clear();
                cities.add(city);
            } else {
                cities = new ArrayList<>();
                cities.add(city);
            }
            model.setCities(cities);
            model.setLocatCityName(city.getCityName());
            // The city's state is what the model receives as its country.
            model.setLocatCountry(city.getState());
            onHandleCityFinish(cities);
        }
    }

    /**
     * Like handleCity but does not notify the view. It also sets currentCity to a new CityInfo
     * with the same name, state and code, even after destroy.
     */
    public void handleAutoLocateCity(CityInfo city) {
        if (model != null) {
            Log.d("testlocattag", "CitySearchPresenter handleAutoLocateCity");
            if (cities != null) {
                cities.clear();
                cities.add(city);
            } else {
                cities = new ArrayList<>();
                cities.add(city);
            }
            model.setCities(cities);
            model.setLocatCityName(city.getCityName());
            model.setLocatCountry(city.getState());
        }
        currentCity = new CityInfo(city.getCityName(), city.getState(), city.getCityCode());
    }

    public List<CityInfo> getCities() {
        return cities;
    }


    /**
     * Passes the name to the model; ignored once destroy has dropped the model.
     */
    public void handleCity(String name) {
        if (model != null) {
            model.handleCityLocation(name);
        }
    }

    /**
     * Reports CITY_NONE when the model is gone or its list is null or empty. Otherwise it reports
     * STATE_SHOW_SEARCH_RESULT and asks the model to show the results. For example, one city in
     * the model gives state 101 and then showSearchResult(scrollTo).
     */
    public void showCity(boolean scrollTo) {
        int citySize = 0;
        if (model != null && model.getCities() != null) {
            citySize = model.getCities().size();
        }
        Log.d("CitySearch", "handler MESSAGE_SHOW_SEARCH_RESULT city size:" + citySize);
        if (citySize == 0) {
            view.updateViewByState(CITY_NONE);
        } else {
            view.updateViewByState(STATE_SHOW_SEARCH_RESULT);
            if (model != null) {
                model.showSearchResult(scrollTo);
            }
        }
    }

    /**
     * Makes the same state choice as showCity but never calls the model, so scrollTo has no
     * effect.
     */
    public void showCityForGuidePage(boolean scrollTo) {
        int citySize = 0;
        if (model != null && model.getCities() != null) {
            citySize = model.getCities().size();
        }
        Log.d("CitySearch", "handler MESSAGE_SHOW_SEARCH_RESULT city size:" + citySize);
        if (citySize == 0) {
            view.updateViewByState(CITY_NONE);
        } else {
            view.updateViewByState(STATE_SHOW_SEARCH_RESULT);
        }
    }

    public void finishHandleCity(CityInfo city) {
        Log.d("CitySearch", "handler MESSAGE_SHOW_LOCAT_RESULT");
        // A city counts as current only with a non-empty code; a null city or an empty code gives
        // CURRENT_CITY_NONE.
        if (city == null || TextUtils.isEmpty(city.getCityCode())) {
            view.updateViewByState(CURRENT_CITY_NONE);
        } else {
            view.updateViewByState(HAVE_CURRENT_CITY);
        }
    }

    /**
     * Returns -1 for a null city without touching storage; otherwise returns what
     * setCityBeanToDatabase returns.
     */
    public long saveCityBeanToDatabase(CityInfo cityInfo, int cityLocation){
        long status = -1;
        if(cityInfo != null) {
            CityBean city = new CityBean();
            city.setCityKey(cityInfo.getCityCode());
            city.setState(cityInfo.getState());
            city.setCityName(cityInfo.getCityName());
            city.setCityLocation(cityLocation);
            // The update time is the current time formatted by SettingsManager with this context.
            city.setUpdateTime(SettingsManager.getInstance().formatDateTime(System.currentTimeMillis(), mContext));
            status = city.setCityBeanToDatabase(city, mContext);
        }
        return status;
    }

    public long updateLocateCityBeanToDatabase(CityInfo cityInfo) {
        long status = -1;
        if(cityInfo != null) {
            CityBean city = new CityBean();
            city.setCityKey(cityInfo.getCityCode());
            city.setState(cityInfo.getState());
            city.setCityName(cityInfo.getCityName());
            // The location is fixed at 1 here, while saveCityBeanToDatabase takes it from the
            // caller.
            city.setCityLocation(1);
            city.setUpdateTime(SettingsManager.getInstance().formatDateTime(System.currentTimeMillis(), mContext));
            status = city.updateLocateCityBeanToDatabase(city, mContext);
        }
        return status;
    }

    @Override
    public void destroy() {
        // Stops the model before dropping it; later calls see a null model.
        if (model != null) {
            model.setStop(true);
            Log.d("CitySearch", "destroy: citySearchPresenter");
            model = null;
        }

    }

    @Override
    public void onSearchFinish(String cityKey, String state, String cityName) {
        // An empty key clears currentCity, so the view receives null.
        if (TextUtils.isEmpty(cityKey)) {
            currentCity = null;
        } else {
            currentCity = new CityInfo(cityName, state, cityKey);
        }
        view.citySearchFinish(currentCity);
    }

    @Override
    public void onHandleCityFinish(List<CityInfo> cities) {
        view.handleCityFinish(cities);
    }

    @Override
    public CityInfo getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(CityInfo cityInfo){
        currentCity = cityInfo;
    }
}
