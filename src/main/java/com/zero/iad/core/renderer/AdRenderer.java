/*
 * Two-step rendering contract: createAdView supplies the view for a parent, then renderAdView
 * fills that view from an ad object of type T.
 */
package com.zero.iad.core.renderer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public interface AdRenderer<T> {
    View createAdView(@NonNull Context context, @Nullable ViewGroup parent);

    void renderAdView(@NonNull View view, @NonNull T t);
}
