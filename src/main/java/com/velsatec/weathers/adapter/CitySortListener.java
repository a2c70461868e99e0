/*
 * Callback through which the city list reports a chosen city's accucode, state and name.
 */
package com.velsatec.weathers.adapter;

public interface CitySortListener {
    void onItemClickListener(String accuCode,String state,String cityName);
    void onItemLongClickListener();
}
