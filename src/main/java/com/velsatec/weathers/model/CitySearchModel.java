/*
 * Runs a city search for typed text, lets the user pick a result from a list dialog, stores the
 * pick in the default city table and reports it to a listener. handleCityLocation fills the shared
 * cities list on a background thread and then calls onHandleCityFinish. The caller then calls
 * showSearchResult, whose item clicks index into that same list in onCityItemClick. A pick, the
 * second button, cancel and most failures end in onSearchFinish, with null arguments when nothing
 * was chosen. handleCityLocation calls the listener without a null check, so the listener must be
 * set before a search.
 */
package com.velsatec.weathers.model;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

import com.velsatec.weathers.bean.CityInfo;
import com.velsatec.weathers.db.DefaultCityInfoDB;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.OSUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.search.CitySearchWeatherUtils;

import java.util.List;

public class CitySearchModel {
    
    private CitySearchCallbackListener callbackListener;
    /**
     * Holds the result of the last search; it is written by the background thread in
     * handleCityLocation and read by showSearchResult and onCityItemClick.
     */
    private List<CityInfo> cities;
    /**
     * Set through setStop; when it is true, a search that finishes later still stores its results
     * but skips onHandleCityFinish.
     */
    private boolean stopped;
    /**
     * Holds the parsed name and country shown as the single row when showSearchResult gets
     * locatFlag true; callers can also set them directly through the setters.
     */
    private String locatCityName;
    private String locatCountry;
    private Context mContext;
    private Dialog dialog;
    
    public CitySearchModel(Context context) {
        this.mContext = context;
    }
    
    public void setCitySearchCallbackListener(CitySearchCallbackListener callback) {
        callbackListener = callback;
    }
    
    
    public void setLocatCityName(String locatCityName) {
        this.locatCityName = locatCityName;
    }
    
    public void setLocatCountry(String locatCountry) {
        this.locatCountry = locatCountry;
    }
    
    public List<CityInfo> getCities() {
        return cities;
    }
    
    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
    }
    
    public void handleCityLocation(final String inputCityName) {
        LogUtils.d("CitySearchModel","handleCityLocation inputcityname="+inputCityName);
        Thread mThread = new Thread("CitySearchModel") {
            @Override
            public void run() {
                String country = null;
                // Splits the text on the first comma, so "Paris, France" gives city "Paris" and
                // country "France". Text without a comma sets only the city and leaves
                // locatCountry unchanged.
                String city = inputCityName.trim();
                final int position = city.indexOf(",");
                if (-1 == position) { 
                    locatCityName = city;
                } else {
                    country = city.substring(position + 1, city.length()).trim();
                    city = city.substring(0, position).trim();
                    locatCityName = city;
                    locatCountry = country;
                }
                LogUtils.d("CitySearchModel", "handleCityLocation country=" + country + " ; city=" + city);
                CitySearchWeatherUtils mCitySearchWeatherUtils;
                mCitySearchWeatherUtils = new CitySearchWeatherUtils(city);
                
                // Only the city part goes into the search. The call runs on this worker thread, so
                // it may block without stalling the caller.
                cities = mCitySearchWeatherUtils.getSearchCites(city, null, null);
                if (!stopped) {
                    // Called on this background thread rather than the main thread, so a listener
                    // that touches views must switch threads itself.
                    callbackListener.onHandleCityFinish(cities);
                }
            }
        };
        mThread.start();
    }
    
    public void setStop(boolean stop) {
        this.stopped = stop;
    }
    
    public void showSearchResult(final Boolean locatFlag) {
        CharSequence[] item;
        // With locatFlag the dialog shows a single row built from the parsed name, but a click on
        // it still maps to cities.get(0). If the list is empty, that click takes the out-of-range
        // path in onCityItemClick.
        if (locatFlag) {
            item = new CharSequence[1];
            if (!TextUtils.isEmpty(locatCountry)) {
                item[0] = String.format("%s , %s", locatCityName, locatCountry);
            } else {
                item[0] = String.format("%s", locatCityName);
            }
        } else {
            item = new CharSequence[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                item[i] = cities.get(i).toString();
            }
        }
        // The first listener handles row clicks. The second dismisses the dialog and reports all
        // nulls, as the cancel listener does when the user backs out of the dialog.
        dialog = OSUtils.createListDialog(mContext, item,
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCityItemClick(which, locatFlag);
                    }
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CitySearchModel.this.dialog.dismiss();
                        if (callbackListener != null) {
                            callbackListener.onSearchFinish(null, null, null);
                        }
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callbackListener != null) {
                    callbackListener.onSearchFinish(null, null, null);
                    
                }
                
            }
        });
        dialog.show();
    }
    
    private void onCityItemClick(int position, boolean locatFlag) {
        LogUtils.e("CitySearchModel", "itemClick LocatFlag = " + locatFlag + " ; position = " + position);
        CityInfo mCityInfo = null;
        // An out-of-range position dismisses the dialog, reports all-null values and returns here.
        try {
            mCityInfo = cities.get(position);
        } catch (Exception e) {
            LogUtils.e("CitySearchModel", "itemClick Exception mCities: size = " + cities.size() + " ; position = " + position);
            e.printStackTrace();
            dialog.dismiss();
            if (callbackListener != null) {
                callbackListener.onSearchFinish(null, null, null);
            }
            return;
        }
        String cityname = mCityInfo.getCityName();
        String state = mCityInfo.getState();
        String cityAccuCode = mCityInfo.getCityCode();
        // Records that onSearchFinish has already run, so a later failure while closing the cursor
        // or database does not report a second time with nulls.
        boolean reported = false;
        try {
            DefaultCityInfoDB.getInstance(mContext).open();
            Cursor mCursor = DefaultCityInfoDB.getInstance(mContext).query("cityaccucode=?",
                    new String[]{cityAccuCode});
            // A stored row with the same code means the city is already in the table. Its columns
            // 1, 2 and 3 are then used as name, state and code in place of the search values.
            if (null != mCursor && mCursor.getCount() >= 1) {
                
                if (mCursor.getCount() > 0) {
                    LogUtils.d("CitySearchModel", "itemClick city is already in the table");
                    mCursor.moveToFirst();
                    
                    // Only a location pick also saves the city into the settings as the located
                    // city.
                    if (locatFlag) {
                        SettingsManager.getInstance().setLocatLocationName(mContext, mCursor.getString(1));
                        SettingsManager.getInstance().setLocatLocationState(mContext, mCursor.getString(2));
                        SettingsManager.getInstance().setLocatLocationAccuCode(mContext, mCursor.getString(3));
                    }
                    reported = true;
                    callbackListener.onSearchFinish(mCursor.getString(3), mCursor.getString(2), mCursor.getString(1));
                    
                }
            } else {
                // A new city is inserted with exactly these three columns before it is reported.
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("cityname", cityname);
                mContentValues.put("state", state);
                mContentValues.put("cityaccucode", cityAccuCode);
                LogUtils.d("CitySearchModel", "itemClick cursor is null and insertCity");
                DefaultCityInfoDB.getInstance(mContext).insertCity(mContentValues);
                try {
                    if (locatFlag) {
                        SettingsManager.getInstance().setLocatLocationName(mContext, cityname);
                        SettingsManager.getInstance().setLocatLocationState(mContext, state);
                        SettingsManager.getInstance().setLocatLocationAccuCode(mContext, cityAccuCode);
                    }
                    reported = true;
                    callbackListener.onSearchFinish(cityAccuCode, state, cityname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCursor != null)
                mCursor.close();
            DefaultCityInfoDB.getInstance(mContext).close();
            LogUtils.d("CitySearchModel", "itemClick cursor close");
        } catch (Exception e) {
            e.printStackTrace();
            if (!reported && callbackListener != null) {
                callbackListener.onSearchFinish(null, null, null);
            }
        }
        
        // Reached on every path except the out-of-range one, which has already dismissed the
        // dialog and returned.
        dialog.dismiss();
    }
    
    /**
     * onHandleCityFinish receives the raw search list. onSearchFinish receives code, state and
     * name, all null when nothing was chosen.
     */
    public interface CitySearchCallbackListener{
        void onHandleCityFinish(List<CityInfo> cities);
        void onSearchFinish(String cityAccuCode, String state,
                                   String cityname);
    }
}
