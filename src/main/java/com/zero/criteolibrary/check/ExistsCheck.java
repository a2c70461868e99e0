/*
 * Describes the Criteo ad source to the common ad layer: init starts the Criteo SDK with the
 * application context, and the getters name the class used for each ad format. Only banner and
 * interstitial map to classes, CriteoBanner and CriteoInterstitia; native, native view holder and
 * splash return null, and checkExist reports false.
 */
package com.zero.criteolibrary.check;

import android.content.Context;
import android.support.annotation.NonNull;

import com.criteo.Criteo;
import com.zero.common.base.BaseBanner;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.base.BaseNative;
import com.zero.common.base.BaseNativeViewHolder;
import com.zero.common.base.BaseSplash;
import com.zero.common.interfacz.IBaseAdSummary;
import com.zero.criteolibrary.excuter.CriteoBanner;
import com.zero.criteolibrary.excuter.CriteoInterstitia;

public class ExistsCheck implements IBaseAdSummary {
    public void check() {

    }

    @Override
    public void init(@NonNull Context applicationContext) {
        Criteo.initialize(applicationContext);
    }

    @Override
    public boolean checkExist() {
        return false;

    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return CriteoBanner.class;
    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return CriteoInterstitia.class;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        // Null here means no class is provided for this format; the same holds for the next two
        // getters.
        return null;
    }

    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return null;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        return null;
    }
}
