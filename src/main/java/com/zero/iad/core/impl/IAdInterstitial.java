/*
 * Interstitial contract that adds showing, a readiness check and a context.
 */
package com.zero.iad.core.impl;

import android.content.Context;

public interface IAdInterstitial extends IAdPlatform {

    void show();

    boolean isLoaded();

    void setContext(Context context);
}
