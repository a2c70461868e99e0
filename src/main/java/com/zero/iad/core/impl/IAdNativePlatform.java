/*
 * Native-ad contract that binds an ad's info to a host view and its clickable children, and later
 * unbinds it.
 */
package com.zero.iad.core.impl;

import android.view.View;

import com.zero.iad.core.bean.TAdNativeInfo;

import java.util.List;

public interface IAdNativePlatform extends IAdPlatform{

    void registerViewForInteraction(View view, List<View> clickView, TAdNativeInfo info);

    void unregisterView();

    void unregisterView(TAdNativeInfo info);
}
