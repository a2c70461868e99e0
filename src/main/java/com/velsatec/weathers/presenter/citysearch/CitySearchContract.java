/*
 * Pairs the city-search view and presenter interfaces: the presenter takes a city object or a
 * name, saves cities to storage, and reports results through the view's state and finish
 * callbacks.
 */
package com.velsatec.weathers.presenter.citysearch;

import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.presenter.BasePresenter;
import com.velsatec.weathers.presenter.BaseView;

import java.util.List;

public interface CitySearchContract {
    /**
     * setPresenter receives the presenter typed only as BasePresenter.
     */
    interface View extends BaseView<BasePresenter> {
        void updateViewByState(int state);
        void handleCityFinish(List<CityInfo> cities);
        void citySearchFinish(CityInfo cityInfo);
    }

    interface Presenter extends BasePresenter {
        void handleCity(CityInfo city);
        void handleCity(String s);
        void handleAutoLocateCity(CityInfo city);
        void showCity(boolean scrollTo);
        void finishHandleCity(CityInfo city);
        long saveCityBeanToDatabase(CityInfo city, int location);
        long updateLocateCityBeanToDatabase(CityInfo city);
        CityInfo getCurrentCity();
    }
}
