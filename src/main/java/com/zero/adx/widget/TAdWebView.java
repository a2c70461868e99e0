/*
 * Configures a WebView for showing ad pages: scripts and automatic image loading are on, pages fit
 * the screen width in a single column, and scrolling indicators are turned off.
 */
package com.zero.adx.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TAdWebView extends WebView {

    public TAdWebView(Context context) {
        this(context, null);
    }

    public TAdWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Lets media start without a user gesture. The setting is applied only on API 17 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // With scrollbars and overscroll effects off, no scroll indicators or edge glow appear
        // over the ad.
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        setWebChromeClient(new WebChromeClient());

    }
}
