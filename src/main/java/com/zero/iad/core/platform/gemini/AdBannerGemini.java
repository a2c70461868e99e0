/*
 * Renders one self-served ad item as a banner view: HTML markup in a web view when the item is
 * flagged as HTML, otherwise an image downloaded from its image URL. isAdAccepted has to run
 * first, because it stores the item that getBannerView, the click handlers and onAdLoaded all
 * read, and it accepts only the AD_SELF source. When a page or image finishes loading, onAdLoaded
 * tells the listener and may store a redirect link on the item. Touches record where the press
 * happened, and reportClick sends click logs at most once per two seconds, opens the deeplink or
 * landing page and notifies the listener. destroy frees the bitmap and the web view and clears the
 * item, views, listener and intercept.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.adx.widget.TAdWebView;

/**
 * Custom Banner Ad.
 */
public class AdBannerGemini extends BasePlatform implements IAdBanner, IAdPlatform, IAdSelf {
    private final String TAG = "AdBannerGemini";

    /**
     * Set by isAdAccepted and read by every rendering, click and redirect step. It must be set
     * before getBannerView runs, and it is null again after destroy.
     */
    private AdItem adItem;
    private TAdListener listener;

    /**
     * Created on the first getBannerView call that takes the image path and reused by later calls.
     */
    private ImageView imageView;
    /**
     * Created, with its WebViewClient, on the first HTML render and reused afterwards, so the
     * client keeps the Context captured on that first call.
     */
    private TAdWebView webView;
    private String placementId;
    /**
     * Cleared on every page start and set once onAdLoaded has fired, so each load of the markup
     * reports loaded a single time even if onPageFinished arrives more than once.
     */
    private boolean loadingFinished;

    /**
     * Screen coordinates of the last ACTION_DOWN, sent with the click logs; they stay -1 if a
     * click is reported before any press was recorded.
     */
    private float downRawX = -1;
    private float downRawY = -1;
    /**
     * Passed to the redirect check and to landing launches; set by setIntercept and cleared by
     * destroy.
     */
    private Intercept intercept = null;

    public AdBannerGemini(IAd ad) {
        super(ad);
    }

    /**
     * Ignored; the view's size comes from the window width and the item's fill type in
     * getBannerView.
     */
    @Override
    public void setBannerSize(int size) {

    }

    /**
     * Returns null when no item is stored, or when the item has neither usable HTML nor an image
     * URL. Every call on either path starts a fresh load, so calling it again reloads the page or
     * downloads the image again, and onAdLoaded fires again.
     */
    @Override
    public View getBannerView(final Context context) {
        if (null == adItem) {
            return null;
        }
        // HTML takes precedence over the image, but only when the flag is 1 and the markup is
        // non-empty; otherwise the image URL is tried.
        if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
            if (null == webView) {
                webView = new TAdWebView(context);

                // 网页回调
                AdLogUtil.Log().d(TAG, "webview impression");

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        AdLogUtil.Log().d(TAG, "onPageStarted url:=" + url);
                        super.onPageStarted(view, url, favicon);
                        loadingFinished = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // With fill type 1 the web view is stretched to the window width and its
                        // height is scaled by the view's current aspect ratio. For example, a
                        // 720x120 view in a 1080-wide window becomes 1080x180. If the view has no
                        // width yet, the height stays WRAP_CONTENT. Other fill types leave the
                        // layout unchanged.
                        switch (adItem.getImg_fill_type()) {
                            case 1: // wrap content
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.width = ScreenUtil.getWinWidth();
                                if (null != webView && webView.getWidth() > 0) {
                                    lp.height = lp.width * webView.getHeight() / webView.getWidth();
                                }
                                webView.setLayoutParams(lp);

                                AdLogUtil.Log().d(TAG, "web WRAP_CONTENT");
                                break;
                            default:
                                break;
                        }
                        AdLogUtil.Log().d(TAG, "onPageFinished url:=" + url);
                        if (loadingFinished == false) {
                            onAdLoaded();
                            loadingFinished = true;
                        }
                    }

                    // Returning true cancels every navigation the page attempts. For items that
                    // are not self-landing, the target URL is opened through clickToLink and then
                    // reportClick also logs the click, opens the item's landing and notifies the
                    // listener. Self-landing items are reported from the touch listener instead.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (false == PlatformUtil.isOurSelflanding(adItem)) {
                            if (!TextUtils.isEmpty(url)) {
                                clickToLink(context, url);
                            }
                            reportClick(view);
                        }
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The request's URL is read only on API levels that have
                        // WebResourceRequest; below that the navigation is still blocked, but
                        // nothing is reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (false == PlatformUtil.isOurSelflanding(adItem)) {
                                if (request != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                                    clickToLink(context, request.getUrl().toString());
                                }
                                reportClick(view);
                            }

                        }
                        return true;
                    }
                });
            }

            // 加载资源
            if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                // Markup that starts with an http or https scheme is loaded as a page address.
                webView.loadUrl(adItem.getAdm());
            } else {
                AdLogUtil.Log().d(TAG, "Load url:=" + adItem.getAdm());
                // Any other markup is loaded as inline HTML with a null base URL.
                webView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
            }

            // webview 点击事件
            webView.setOnTouchListener(new BannerSelfTouchListener());
            return webView;
        } else if (!TextUtils.isEmpty(adItem.getIurl())) {
            if (null == imageView) {
                imageView = new ImageView(context);
            }
            // 图片回调
            AdLogUtil.Log().d(TAG, "imageview impression");
            // The download is asynchronous, so the view is returned empty and filled later in
            // onRequestSuccess. On failure the listener's onError is called and onAdLoaded never
            // runs.
            new DownLoadRequest().setListener(new DrawableResponseListener() {
                @Override
                protected void onRequestError(TAdError error) {
                    AdLogUtil.Log().e(TAG, error.getErrorMessage());
                    if (null != listener) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase requestBase) {
                    // A null drawable, or an image view already cleared by destroy, skips both the
                    // fill and onAdLoaded.
                    if (null != imageView && drawable != null) {
                        // Fill types 1 and 3 set the width to the window width and scale the
                        // height by the image's aspect ratio using integer division. For example,
                        // a 640x100 image in a 1080-wide window gives 1080*100/640 = 168. A zero
                        // image width leaves the height as it was. Type 3 also crops to fill, type
                        // 2 only fits the image inside the view, and other values keep the
                        // defaults.
                        switch (adItem.getImg_fill_type()) {
                            case 1: // wrap content
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = ScreenUtil.getWinWidth();
                                int hheight = PlatformUtil.getDrawableWidth(drawable, 0);
                                if (hheight > 0) {
                                    lp.height = lp.width * PlatformUtil.getDrawableHeight(drawable, 0) / hheight;
                                }
                                AdLogUtil.Log().d(TAG, "WRAP_CONTENT");
                                imageView.setLayoutParams(lp);
                                break;
                            case 2: // center inside
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                AdLogUtil.Log().d(TAG, "CENTER_INSIDE");
                                break;
                            case 3: // center crop
                                lp = imageView.getLayoutParams();
                                lp.width = ScreenUtil.getWinWidth();
                                hheight = PlatformUtil.getDrawableWidth(drawable, 0);
                                if (hheight > 0) {
                                    lp.height = lp.width * PlatformUtil.getDrawableHeight(drawable, 0) / hheight;
                                }
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setLayoutParams(lp);
                                AdLogUtil.Log().d(TAG, "CENTER_CROP");
                                break;
                            default:
                                break;
                        }
                        imageView.setImageDrawable(drawable);
                        onAdLoaded();
                    }
                }
            })
            .setUrl(adItem.getIurl())
            .netRequestPreExecute();

            // 图片点击事件
            imageView.setOnTouchListener(new BannerTouchDownListener());
            // The touch listener returns false, so after it records the press the same gesture
            // still reaches this click listener.
            imageView.setOnClickListener(new BannerClickListener());

            return imageView;
        }

        return null;
    }

    /**
     * Notifies the listener first. Then, when PlatformUtil.isNeedRedirectDpl approves the landing
     * URL, it stores a redirect link on the item. A Play Store web link is rewritten locally by
     * swapping its prefix for the market scheme. Any other URL is resolved asynchronously, and the
     * result is written into the item whenever the callback arrives.
     */
    private void onAdLoaded() {
        if (null != listener) {
            listener.onAdLoaded();
        }
        // 是否重定向
        AdRedirectRequest request = new AdRedirectRequest();
        if (PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(), adItem.getLanding_url(), intercept, adItem.getWebview(), adItem)) {
            if (adItem.getLanding_url() != null &&
                    adItem.getLanding_url().startsWith("https://play.google.com/store/apps/")) {
                String redirectLink = adItem.getLanding_url().replaceAll("https://play.google.com/store/apps/", "market://");
                adItem.setRedirectLink(redirectLink);
            } else {
                request.getAdRedirectLink(adItem.getLanding_url(),
                        new IAdRedirectListener() {    // 获取重定向地址
                            @Override
                            public void onReceiveRedirect(String redirectUrl) {
                                AdLogUtil.Log().d(TAG, "redirect response url is :" + redirectUrl);
                                adItem.setRedirectLink(redirectUrl);
                            }
                        });
            }
        }
    }

    /**
     * 点击监听
     */
    private class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reportClick(v);
        }
    }

    /**
     * 点击touch listener
     */
    private class BannerTouchDownListener implements View.OnTouchListener {
        /**
         * Records only the press position and returns false, so the image view still turns the
         * gesture into a click.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * 自己的html上报
     */
    private class BannerSelfTouchListener implements View.OnTouchListener {
        /**
         * For the web view it records the press on ACTION_DOWN. On ACTION_UP it reports a click
         * for self-landing items, which shouldOverrideUrlLoading skips. Returning false lets the
         * web view still receive the touch.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (PlatformUtil.isOurSelflanding(adItem)) {
                        reportClick(v);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * 防止上报重复
     */
    private long lastClickTime;

    /**
     * 点击上报
     */
    private void reportClick(View view) {
        // A click less than or exactly 2000 ms after the last reported one is dropped without
        // moving lastClickTime. For example, after a report at 10000 ms, a tap at 11500 ms (gap
        // 1500) is ignored and a tap at 12100 ms (gap 2100) is reported. Click logs go out first,
        // then the landing opens, and the listener hears last. Exceptions are caught and printed,
        // so they never escape into the touch or WebView callbacks.
        try {
            if (null != adItem) {
                long currentTime = System.currentTimeMillis();
                long distanceTime = currentTime - lastClickTime;
                //2秒以上上报
                if (distanceTime > 2000L) {
                    if (null != adItem.getClkUrlsList()) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downRawX, downRawY);
                    }
                    openLanding(view.getContext(), adItem);

                    if (null != listener) {
                        listener.onAdClicked();
                    }

                    //重置有效点击时间
                    lastClickTime = currentTime;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击跳转
     */
    public void clickToLink(Context context, String curl) {
        // Opens the URL with no intercept or item, unlike openLanding. An empty URL or a null
        // context does nothing.
        if (context != null && !TextUtils.isEmpty(curl)) {
            AdLogUtil.Log().d(TAG, "clk url is:=" + curl);
            PlatformUtil.startActivity(context, placementId, curl, null, 0, null);
        }
    }

    private void openLanding(Context context, AdItem aAd) {
        // A deeplink wins and is launched with the landing URL alongside it. Without a deeplink
        // the landing URL is opened, and with neither nothing starts.
        if (aAd != null && context != null) {
            if (!TextUtils.isEmpty(aAd.getDeeplink())) {
                PlatformUtil.startActivity(context, placementId, aAd.getDeeplink(), aAd.getLanding_url(), 0, intercept, aAd.getWebview(), aAd);
            } else if (!TextUtils.isEmpty(aAd.getLanding_url())) {
                PlatformUtil.startActivity(context, placementId, aAd.getLanding_url(), intercept, aAd.getWebview(), aAd);
            }
        }
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
    }

    /**
     * Stores the item even when it is rejected, so the last item passed in is what getBannerView
     * renders. Only the AD_SELF source is accepted, and the item must not be null because its
     * source is read directly.
     */
    @Override
    public boolean isAdAccepted(final AdItem adItem) {
        this.adItem = adItem;
        boolean acceptedFlag = false;
        switch (adItem.getAdSource()) {
            case AD_SELF:
                acceptedFlag = true;
                break;
            default:
                break;
        }
        return acceptedFlag;
    }

    @Override
    public void setPlacementId(String placementId) {
    }

    @Override
    public void setAdListener(TAdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    /**
     * The bitmap is recycled only when the image is a BitmapDrawable, and the drawable is detached
     * after recycling. The web view stops loading and loses its child views before it is
     * destroyed. After this, getBannerView returns null until isAdAccepted stores a new item.
     */
    @Override
    public void destroy() {
        AdLogUtil.Log().d(TAG, "Destroy gemini banner ad.");

        if (null != imageView && null != imageView.getDrawable()) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                if (bd != null) {
                    Bitmap bitmap = bd.getBitmap();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                imageView.setImageDrawable(null);
            } else {
                if (null != imageView) {
                    imageView.setImageDrawable(null);
                }
            }
        }

        imageView = null;
        adItem = null;

        if (null != listener) {
            listener = null;
        }

        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        intercept = null;
        AdLogUtil.Log().d(TAG, "destroy");
    }
}
