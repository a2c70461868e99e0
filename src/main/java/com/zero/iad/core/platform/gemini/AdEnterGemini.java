/*
 * Builds a self-served ad view: getView shows the item's HTML in a web view when the item is
 * flagged as HTML, otherwise it downloads the item's image into an ImageView. isAdAccepted stores
 * the item that getView, the click handlers and openLanding read, and accepts only the AD_SELF
 * source. setPlacementId, setAdListener and setIntercept supply what the launches and callbacks
 * use. Loading reports straight to the listener, with no redirect lookup. reportClick requires a
 * landing URL, sends click logs at most once per two seconds, opens the deeplink or landing page
 * and notifies the listener, and destroy frees the bitmap and web view.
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

import com.transsion.core.utils.ScreenUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.adx.widget.TAdWebView;

public class AdEnterGemini extends BasePlatform implements IAdPlatform, IAdSelf {
    private final String TAG = "AdBannerGemini";

    /**
     * Set by isAdAccepted; getView returns null while it is null, including after destroy.
     */
    private AdItem adItem;
    private TAdListener listener;

    private ImageView imageView;
    private TAdWebView webView;
    /**
     * Set by setPlacementId and passed to every activity launch in clickToLink and openLanding.
     */
    private String placementId;
    /**
     * Cleared when a page starts and set only after the listener has been told. With no listener
     * it stays false, so a later finish can still report.
     */
    private boolean loadingFinished;

    /**
     * Screen coordinates of the last ACTION_DOWN, sent with the click logs; they stay -1 until a
     * press is recorded.
     */
    private float downRawX = -1;
    private float downRawY = -1;

    private Intercept intercept = null;

    public AdEnterGemini(IAd ad) {
        super(ad);
    }

    /**
     * Returns null when no item is stored, or when it has neither usable HTML nor an image URL.
     * Every call on either path reloads the markup or starts a new image download, so the loaded
     * callback can fire again.
     */
    public View getView(final Context context) {
        if (null == adItem) {
            return null;
        }
        if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
            if (null == webView) {
                // The client is attached only here, so it keeps the Context of the call that
                // created the web view.
                webView = new TAdWebView(context);
                // 网页回调
                AdLogUtil.Log().d(TAG, "webview impression");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        loadingFinished = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if(loadingFinished == false && null != listener){
                            listener.onAdLoaded();
                            loadingFinished = true;
                        }

                        // Runs the page's global JavaScript function myFunction after every
                        // finished load, whether or not this load reported loaded.
                        webView.loadUrl("javascript:myFunction()");
                    }
                    // Returning true cancels every navigation the page attempts. For items that
                    // are not self-landing, the target URL is opened through clickToLink and then
                    // reportClick also logs the click and opens the item's landing.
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
                // Any other markup is loaded as inline HTML with a null base URL.
                webView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
            }

            // webview 点击事件
            webView.setOnTouchListener(new EnterSelfTouchListener());
            return webView;
        } else if (!TextUtils.isEmpty(adItem.getIurl())) {
            if (null == imageView) {
                imageView = new ImageView(context);
            }

            // 图片回调
            AdLogUtil.Log().d(TAG, "imageview impression");
            // The download is asynchronous, so the view is returned empty and filled in
            // onRequestSuccess. On failure the listener's onError is called and loaded is never
            // reported.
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
                    if (null != imageView && drawable != null) {
                        // Only type 1 resizes: the width becomes the window width and the height
                        // is scaled by the image's aspect ratio, so a 640x100 image in a 1080-wide
                        // window gives 1080*100/640 = 168. Types 2 and 3 only change the scale
                        // type.
                        switch (adItem.getImg_fill_type()) {
                            case 1: // wrap content
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = ScreenUtil.getWinWidth();
                                int hheight = PlatformUtil.getDrawableWidth(drawable, 0);
                                if (hheight > 0) {
                                    lp.height = lp.width * PlatformUtil.getDrawableHeight(drawable, 0) / hheight;
                                }
                                imageView.setLayoutParams(lp);
                                break;
                            case 2: // center inside
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                break;
                            case 3: // center crop
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                break;
                            default:
                                break;
                        }
                        imageView.setImageDrawable(drawable);
                        if (null != listener) {
                            listener.onAdLoaded();
                        }
                    }
                }
            })
            .setUrl(adItem.getIurl())
            .netRequestPreExecute();

            // 图片点击事件
            imageView.setOnTouchListener(new EnterTouchDownListener());
            // The touch listener returns false, so the gesture still reaches this click listener
            // once the press position is recorded.
            imageView.setOnClickListener(new EnterClickListener());
            return imageView;
        }

        return null;
    }

    /**
     * 点击监听
     */
    private class EnterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reportClick(v);
        }
    }

    /**
     * 点击touch listener
     */
    private class EnterTouchDownListener implements View.OnTouchListener {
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
    private class EnterSelfTouchListener implements View.OnTouchListener {
        /**
         * For the web view it records the press on ACTION_DOWN. On ACTION_UP it reports a click
         * for self-landing items, which shouldOverrideUrlLoading skips. Returning false keeps the
         * touch flowing to the web view.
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
        // Nothing is reported when the item has no landing URL. Otherwise a click less than or
        // exactly 2000 ms after the last reported one is dropped without moving lastClickTime:
        // after 10000 ms, a tap at 11500 ms is ignored and one at 12100 ms is reported. Click logs
        // go first, then the landing opens, and the listener hears last. Exceptions are caught and
        // printed.
        try {
            if (null != adItem && !TextUtils.isEmpty(adItem.getLanding_url())) {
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
     * Stores the item even when it is rejected, so the last item passed in is what getView
     * renders. Only the AD_SELF source is accepted, and the item must not be null.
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
        this.placementId = placementId;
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
     * destroyed. getView returns null until isAdAccepted runs again.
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
