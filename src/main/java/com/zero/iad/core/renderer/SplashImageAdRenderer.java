/*
 * Renders a splash image ad by reusing the ImageView built by AdSplashImageGemini rather than
 * inflating one. createAdView remembers the parent, and renderAdView adds the view to it at full
 * size, so createAdView must be called first.
 */
package com.zero.iad.core.renderer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.platform.gemini.AdSplashImageGemini;

public class SplashImageAdRenderer implements AdRenderer<AdItem> {
    private AdSplashImageGemini adPlatform;
    private ViewGroup container;

    public SplashImageAdRenderer(@NonNull AdSplashImageGemini adPlatform) {
        this.adPlatform = adPlatform;
    }

    @Override
    public View createAdView(@NonNull Context context, @NonNull ViewGroup parent) {
        container = parent;
        // Null if the platform's loadAd has not built the view yet.
        return adPlatform.getView();
    }

    @Override
    public void renderAdView(@NonNull View adView, @NonNull AdItem adItem) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.addView(adView, lp);
    }
}
