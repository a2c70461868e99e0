package com.velsatec.weathers;

import com.transsion.athena.server.AthenaServer;
import com.velsatec.weathers.gdpr.tpms.server.TpmsServer;
import com.zero.adx.server.AdxServer;
import com.zero.iad.server.IadServer;
import repository.server.WeatherServer;

/** Starts the stand-in servers once per test run and points the app's settings at them. */
public final class StandIns {
    public static WeatherServer weather;
    public static AthenaServer athena;
    public static TpmsServer tpms;
    public static AdxServer adx;
    public static IadServer iad;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (weather == null) {
            weather = new WeatherServer();
            weather.start();
            athena = AthenaServer.start();
            tpms = TpmsServer.start();
            adx = AdxServer.start();
            iad = IadServer.start();
        }
        // each Robolectric sandbox has its own copy of these statics: point the app at this one's servers
        System.setProperty("weather.base.url", weather.baseUrl());
        System.setProperty("athena.server.url", athena.baseUrl());
        System.setProperty("tpms.server.url", tpms.baseUrl());
        System.setProperty("adx.server.url", adx.baseUrl());
        System.setProperty("iad.server.url", iad.baseUrl());
    }
}
