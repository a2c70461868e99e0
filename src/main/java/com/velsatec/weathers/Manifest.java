/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.velsatec.weathers;

public final class Manifest {

    public static final class permission {
        public static final String info = "transsion.weather.permission.get.default.city.info";
    }
}
