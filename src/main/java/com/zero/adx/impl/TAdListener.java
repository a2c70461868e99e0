/*
 * Base class for ad event callbacks. Every method has an empty body, so a subclass overrides only
 * the events it needs: load with no result, one result or a list, show, click, close, error and
 * timeout.
 */
package com.zero.adx.impl;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.constant.TAdErrorCode;

import java.util.List;

public abstract class TAdListener {
	/**
	 * 广告加载成功
	 */
	public void onAdLoaded() {

	}

	/**
	 * 广告加载成功,返回单条广告内容
	 */
	public void onAdLoaded(TAdNativeInfo response) {

	}

	/**
	 * 广告加载成功,返回多条广告内容
	 */
	public void onAdLoaded(List<TAdNativeInfo> responses) {

	}

	/**
	 * 广告关闭
	 */
	public void onAdClosed() {

	}

	/**
	 * 广告已经显示出来
	 */
	public void onAdShow() {

	}

	/**
	 * 广告出错的时候返回此错误
	 */
	public void onError(TAdErrorCode errorCode) {

	}

	/**
	 * 广告被点击
	 */
	public void onAdClicked() {

	}

	/*
	 * 加载广告超时后返回
	 */
	public void onTimeOut() {

	}

}
