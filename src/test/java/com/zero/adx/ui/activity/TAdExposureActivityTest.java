/*
 * Opens the landing-page screen TAdExposureActivity with a url extra and checks how it handles two
 * kinds of link: an ordinary web page goes into its WebView, while a Play Store link is handed to
 * the Play Store app and the screen finishes.
 */
package com.zero.adx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.transsion.core.CoreUtil;
import com.zero.adx.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TAdExposureActivityTest {

    private Activity open(String url) {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TAdExposureActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(TAdExposureActivity.class, intent).setup().get();
    }

    @Test
    public void loadsAWebLandingPageInItsWebView() {
        Activity page = open("http://127.0.0.1:1/landing/201");

        WebView web = page.findViewById(R.id.wv_webview);
        // Robolectric's WebView records the last URL it was asked for without loading it, so an
        // unreachable address is enough.
        assertEquals("http://127.0.0.1:1/landing/201", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void handsAPlayStoreLinkToThePlayStoreAndCloses() {
        Activity page = open("https://play.google.com/store/apps/details?id=com.example.boots");

        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.boots", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // Having handed the link on, the screen finishes itself.
        assertTrue(page.isFinishing());
    }
}
