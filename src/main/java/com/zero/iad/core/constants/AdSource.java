package com.zero.iad.core.constants;

/**
 * Where an ad comes from: the SDK's own server (self), Facebook, AdMob or StartApp.
 */
public enum AdSource {
    AD_SELF,
    AD_FAN,
    AD_ADMOB,
    AD_START_APP
}
