/*
 * Defines the contract between the location screen and its presenter: the presenter reports
 * progress as integer states, a resolved city, or a dialog request, and the view forwards the
 * user's actions back.
 */
package com.velsatec.weathers.presenter.location;

import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.presenter.BasePresenter;
import com.velsatec.weathers.presenter.BaseView;
import com.velsatec.weathers.util.others.CheckPermissionsUtil;

public interface LocationContract {

    interface View extends BaseView<BasePresenter> {

        void updateViewByState(int state);

        void handleCity(CityInfo cityInfo);

        void showTheDialog(int type);
    }

    interface Presenter extends BasePresenter {

        void startLocation(CheckPermissionsUtil permissionsUtil);

        /**
         * The flag is true when the call follows a request to turn GPS on, so a GPS that is still
         * off is reported rather than asked for again.
         */
        void checkGPS(boolean isGPSOpenByRequest);

        void checkNetWork();

        void locationSuccess();

        void locationFail();
    }
}
