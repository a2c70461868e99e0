package com.velsatec.weathers.widget;

/**
 * Holds the widget's package name, broadcast action strings and an update interval as plain
 * constants with no logic.
 */
public final class WidgetConstant {

	public static final String WEATHER_PACKAGE_NAME = "com.velsatec.weathers";
	
	/**
	 * Senders and receivers match these actions by exact string, so changing one means changing
	 * every place that sends or filters for it.
	 */
	public static final String ACTION_SERVICE_DESTROY = "com.velsatec.weathers.SERVICE_DESTROY";
	
	public static final String WIDGET_REFRESH_BUTTON = "com.velsatec.weathers.WIDGET_REFRESH_BUTTON";
	public static final String WIDGET_VISIT_ACCU = "com.velsatec.weathers.WIDGET_VISIT_ACCU";
	
	public static final String WIDGET_TIME_UPDATE = "com.velsatec.weathers.WIDGET_TIME_UPDATE";
	public static final String WIDGET_REFRESH_NOCITY = "com.velsatec.weathers.WIDGET_REFRESH_NOCITY";
	/**
	 * Each refresh outcome has its own action, so a receiver can tell success, no city, network
	 * failure and other failure apart.
	 */
	public static final String WIDGET_REFRESH_SUCCESS = "com.velsatec.weathers.WIDGET_REFRESH_SUCCESS";
	public static final String WIDGET_REFRESH_NETWORKFAIL = "com.velsatec.weathers.WIDGET_REFRESH_NETWORKFAIL";
	public static final String WIDGET_REFRESH_FAIL = "com.velsatec.weathers.WIDGET_REFRESH_FAIL";
	
	//Mediatek
	public static final String SETTINGS_PACKAGE_DATA_CLEARED = "com.mediatek.intent.action.SETTINGS_PACKAGE_DATA_CLEARED";
	
	public static final int WIDGET_UPDATE_INTERVAL = 5000;
}
