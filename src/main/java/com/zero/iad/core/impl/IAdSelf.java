/*
 * Contract for attaching a required, non-null Intercept to an ad.
 */
package com.zero.iad.core.impl;

import android.support.annotation.NonNull;

public interface IAdSelf {

    void setIntercept(@NonNull Intercept intercept);

}
