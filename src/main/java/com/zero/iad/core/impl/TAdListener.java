/*
 * Callback base for ad events whose methods are all empty by default, so a listener overrides only
 * what it needs. It covers loads of plain, self-served and native ads, plus show, close, click,
 * error, timeout and the tracking data returned by self-served configuration.
 */
package com.zero.iad.core.impl;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.compatible.Ad;

import java.util.HashMap;
import java.util.List;

public abstract class TAdListener {

    /**
     * The AdMob banner and interstitial adapters here call only this no-argument form.
     */
    public void onAdLoaded(){}
    /**
     * 自计广告 interstitial 和 native
     * */
    public void onAdLoaded(Ad ad){}

    /**
     *单个原生广告回调
     * */
    public void onAdLoaded(TAdNativeInfo adNativeInfo){}

    public void onAdLoaded(List<TAdNativeInfo> adNativeInfos){}

    public void onAdClosed(){}

    public void onAdShow(){}

    public void onError(TAdError error){}

    public void onAdClicked(){}

    public void onSelfAdClicked(TAdNativeInfo adNativeInfo){}

    public void onTimeOut(){}

    /**
     *自计配置返回的数据
     * */
    public void selfServeResponse(HashMap<String,String> evevtMap){}

    /**
     *让第三方拿到自计配置返回的数据 用于放入第三方统计
     * */
    public void thirdServeResponse(HashMap<String,String> evevtMap){}

    //开始加载接口
    public void onStartLoad(String platf){}
}
