/*
 * Common ad-source contract: set placement and listener, check whether an item is accepted, load,
 * then destroy.
 */
package com.zero.iad.core.impl;

import com.zero.iad.core.bean.AdItem;

public interface IAdPlatform {

    //is the platform exists?
    boolean isPlatformExists();

    void loadAd();

    boolean isAdAccepted(AdItem ad);

    void setPlacementId(String placementId);

    void setAdListener(TAdListener listener);

    void destroy();

}
