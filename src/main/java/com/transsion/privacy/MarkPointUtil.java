package com.transsion.privacy;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import config.MarkPointConfig;

import markpoint.MarkPointManager;

/**
 * 泪点SDK接入类
 *
 */
public class MarkPointUtil implements LifecycleObserver {

	/**
	 * 上报API
	 *
	 * @param context  context
	 * @param apkEvent apk名称
	 * @param eventId  事件ID
	 * @param category 事件类型
	 * @param cache    cache
	 */
	public static void trackEvent(Context context, String apkEvent, int eventId, int category, boolean cache) {
		// Forwards unchanged to the MarkPointManager singleton; this class adds no checks and
		// keeps no state.
		MarkPointManager.getInstance().track(context, apkEvent, eventId, category, cache);
	}


	/**
	 * 设置是否启动
	 *
	 * @param enabled 是否启动SDK
	 */
	public static void setEnabled(boolean enabled) {
		MarkPointManager.getInstance().setEnabled(enabled);
	}

	/**
	 * 注册配置信息
	 *
	 * @param config 配置信息
	 */
	public static void setConfig(MarkPointConfig config) {
		MarkPointManager.getInstance().setConfig(config);
	}
}
