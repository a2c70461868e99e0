package com.velsatec.weathers;

import com.transsion.athena.server.AthenaServer;
import com.velsatec.weathers.gdpr.tpms.server.TpmsServer;
import repository.server.WeatherServer;

/** Starts the stand-in servers once per test run and points the app's settings at them. */
public final class StandIns {
    public static WeatherServer weather;
    public static AthenaServer athena;
    public static TpmsServer tpms;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (weather == null) {
            weather = new WeatherServer();
            weather.start();
            System.setProperty("weather.base.url", weather.baseUrl());
            athena = AthenaServer.start();
            System.setProperty("athena.server.url", athena.baseUrl());
            tpms = TpmsServer.start();
            System.setProperty("tpms.server.url", tpms.baseUrl());
        }
    }
}
