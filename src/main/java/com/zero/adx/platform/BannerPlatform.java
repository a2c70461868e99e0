/*
 * setAdBean, and normally setListener, must be called before createView, because createView reads
 * adBean without a null check. createView picks the kind of creative, builds the view and returns
 * it at once; for an image the returned view is still empty while the download runs, and the
 * listener hears the outcome later. Touches on the web view and clicks on the image both end in
 * the private onClick. destroy() cuts off the listener so that late downloads or posted callbacks
 * are ignored.
 */
package com.zero.adx.platform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zero.adx.bean.response.AdBean;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.net.request.ImageLoadRequest;
import com.zero.adx.track.AdReporter;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdUtils;
import com.zero.adx.widget.TAdWebView;

/**
 * Renders one banner ad: an H5 creative (BANNER_HTML) in a TAdWebView, any other creative as its
 * downloaded image. The listener hears onAdLoaded once the creative is in the view, or onError; a
 * click reports the click and its trackers, tells the listener and opens the landing page.
 */
public class BannerPlatform {
    private static final String TAG = "BannerPlatform";
    private TAdListener listener;
    private AdBean adBean;
    /**
     * Kept so that destroy() can tear down a web view.
     */
    private View adView;

    public void setListener(TAdListener listener) {
        this.listener = listener;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    /**
     * The view that shows the creative, or null (after onError) when the ad has none.
     */
    public View createView(Context context) {
        // Takes the H5 path only when the creative type is BANNER_HTML and the H5 is non-empty; a
        // BANNER_HTML ad with empty H5 falls through to the image branch.
        if (adBean.getCrvt() == Constants.CrvType.BANNER_HTML && !TextUtils.isEmpty(adBean.getH5())) {
            TAdWebView webView = new TAdWebView(context);
            // H5 that is itself an http(s) URL is loaded as a page; anything else is rendered as
            // HTML markup with no base URL.
            if (adBean.getH5().startsWith("http://") || adBean.getH5().startsWith("https://")) {
                webView.loadUrl(adBean.getH5());
            } else {
                webView.loadDataWithBaseURL(null, adBean.getH5(), "text/html", "utf-8", null);
            }
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the lift of a touch counts, and only when the ad has a landing URL.
                    // Returning false leaves the event to the web view, so it can still scroll and
                    // handle its own links.
                    if (event.getAction() == MotionEvent.ACTION_UP && AdUtils.shouldHandleClick(adBean)) {
                        onClick(v.getContext());
                    }
                    return false;
                }
            });
            adView = webView;
            // the H5 is in the ad itself: loaded once the view is in place
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked when the posted task runs, so a destroy() before
                    // then silences onAdLoaded.
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(adBean.getImage())) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BannerPlatform.this is needed because the anonymous listener's own
                    // onClick(View) shadows the outer method. Unlike the web view, this path does
                    // not check shouldHandleClick, so reports and trackers go out even without a
                    // landing URL, and openLandingPage then does nothing.
                    BannerPlatform.this.onClick(v.getContext());
                }
            });
            // Stored before the download starts, so the caller receives the view before it has a
            // drawable.
            adView = imageView;
            new ImageLoadRequest().setListener(new DrawableRequestListener() {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable) {
                    // After destroy() the drawable is not even put into the view.
                    if (listener == null) {
                        return;
                    }
                    if (drawable == null) {
                        // Bytes that are not an image are reported as HTTP_RESPONSE_ERROR.
                        listener.onError(TAdErrorCode.HTTP_RESPONSE_ERROR);
                        return;
                    }
                    imageView.setImageDrawable(drawable);
                    listener.onAdLoaded();
                }

                @Override
                protected void onRequestError(TAdErrorCode errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
            }).setUrl(adBean.getImage()).netRequest();
        } else {
            AdLogger.getInstance().e(TAG, "ad " + adBean.getId() + " has no creative");
            if (listener != null) {
                listener.onError(TAdErrorCode.INVALID_CRVT_TYPE);
            }
        }
        return adView;
    }

    private void onClick(Context context) {
        // Once destroyed, a click does nothing at all, including no reporting.
        if (listener == null) {
            return;
        }
        // The order is: report the click, call each click tracker, tell the listener, then open
        // the landing page.
        AdReporter.getInstance().reportClick(adBean);
        if (adBean.getClktk() != null) {
            for (String url : adBean.getClktk()) {
                AdReporter.getInstance().sendTrackingUrl(url);
            }
        }
        listener.onAdClicked();
        AdUtils.openLandingPage(context, adBean);
    }

    /**
     * The listener hears nothing more; a web view is destroyed.
     */
    public void destroy() {
        // Cleared first so that in-flight downloads and posted tasks find no listener.
        listener = null;
        // Only a web view needs explicit teardown; an image view is simply dropped.
        if (adView instanceof TAdWebView) {
            ((TAdWebView) adView).destroy();
        }
        adView = null;
    }
}
