/*
 * Full-screen interstitial that shows one ad passed in the launching Intent. When the html flag is
 * 1 and adm is non-empty, the ad goes into a WebView as HTML or a URL; otherwise it is a
 * downloaded image. Showing the ad broadcasts a show action suffixed with the ad ID and fires any
 * impression trackers. Clicks, close and back end in broadcasts on the interstitial action with
 * ad_clicked 0 or 1. Touch listeners record the raw down position that handleAdClick passes on
 * with click trackers. handleAdClick ignores repeats within two seconds and finishes the activity,
 * and onDestroy tears down the WebView and recycles the shown bitmap.
 */
package com.zero.iad.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.utils.ScreenUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.adx.widget.TAdWebView;

/**
 * Advertising display activities
 */
public class TAdActivity extends Activity {
    // The web advertisements display container
    private RelativeLayout webContainer;
    // The image advertisements display container
    private RelativeLayout imageContainer;
    // The advertisements to show the imageview
    private ImageView imageView;
    // The advertisements to show the webview
    private TAdWebView webView;
    // Advertisement object
    private AdItem adItem = null;
    // Placement ID
    private String placementId = null;

    /**
     * -1 means no touch has been recorded yet. These values go to the click trackers as they
     * stand.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Starts at 0, so the first click always clears the two-second window.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_ad);

        imageContainer = (RelativeLayout) findViewById(R.id.interstitial_imageview);
        webContainer = (RelativeLayout) findViewById(R.id.interstitial_webview);
        imageView = (ImageView) findViewById(R.id.interstitial_img);
        webView = (TAdWebView) findViewById(R.id.webview);
        initWebView();

        // Reads the "aditem" and "placementId" extras. Without an ad the activity finishes at once
        // below.
        if (getIntent() != null) {
            adItem = (AdItem) getIntent().getSerializableExtra("aditem");
            placementId = getIntent().getStringExtra("placementId");
        }
        if (adItem == null) {
            finish();
        } else {

            // Their containers have been confirmed according to the type of advertisements displayed
            imageContainer.setVisibility(adItem.getHtml_flag() == 1 ? View.GONE : View.VISIBLE);

            if(adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm()))
            {
                // Both overloads return true, so the WebView never navigates by itself. For ads
                // that are not self-landing, any navigation counts as a click: the URL opens
                // through clickToLink and the click is recorded. For self-landing ads, navigation
                // is swallowed and clicks come from TAdWebOnTouchListener instead.
                webView.setWebViewClient(new WebViewClient() {
                    //Rewrite the shouldOverrideUrlLoading method
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if(!PlatformUtil.isOurSelflanding(adItem)) {
                            if (!TextUtils.isEmpty(url)) {
                                clickToLink(TAdActivity.this, url);
                            }
                            handleAdClick(view);
                        }
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                        // Same handling as the String overload, but only on Lollipop or later.
                        // Below that the request is still swallowed by returning true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if(!PlatformUtil.isOurSelflanding(adItem)) {
                                if (webResourceRequest != null && !TextUtils.isEmpty(webResourceRequest.getUrl().toString())) {
                                    clickToLink(TAdActivity.this, webResourceRequest.getUrl().toString());
                                }
                                handleAdClick(view);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The web container is revealed only here, once a page has finished
                        // loading. The show broadcast below goes out earlier, right after loading
                        // starts.
                        webContainer.setVisibility(View.VISIBLE);
                    }
                });
                //Here we support both HTML code string and URL web chain
                if (adItem.getAdm().startsWith("http://") || adItem.getAdm().startsWith("https://")) {
                    webView.loadUrl(adItem.getAdm());
                } else {
                    webView.loadDataWithBaseURL(null, adItem.getAdm(), "text/html", "utf-8", null);
                }
                logAdMessage("use web to show ad adm is:\n" + adItem.getAdm());
                sendShowBroadcast();
                //Initialize a TAdWebOnTouchListener to monitor user click and other touch methods
                webView.setOnTouchListener(new TAdWebOnTouchListener());
            } else if (!TextUtils.isEmpty(adItem.getIurl())) {
                // Image mode: the web container is hidden, and the image container appears only
                // after the drawable is set.
                webContainer.setVisibility(View.GONE);
                //Use the picture to show the content of the advertisement
                DownLoadRequest downLoadRequest = new DownLoadRequest().setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int id, Drawable bitmap, RequestBase request) {
                                // A download that completes after finish is ignored, so a closing
                                // activity gets no view updates or broadcasts.
                                if (isFinishing()) {
                                    return;
                                }
                                // A null drawable is treated as a failure: an error broadcast with
                                // "bitmap is null", then finish.
                                if (bitmap == null) {
                                    sendErrorBroadcast("bitmap is null");
                                    finish();
                                    return;
                                } else {
                                    // Types 1 and 3 set the view to window width and scale its
                                    // height to the drawable's aspect ratio. For example, a window
                                    // 1080 wide and a 540x960 drawable give 1080*960/540 = 1920.
                                    // Type 3 also crops to fill, type 2 only centers inside the
                                    // current size, and other values keep the layout's own
                                    // settings.
                                    switch (adItem.getImg_fill_type()) {
                                        case 1:
                                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                            lp.width = ScreenUtil.getWinWidth();
                                            int w = PlatformUtil.getDrawableWidth(bitmap, 0);
                                            // Guards the division. With a zero width, the height
                                            // keeps its layout value.
                                            if (w > 0) {
                                                lp.height = lp.width * PlatformUtil.getDrawableHeight(bitmap, 0) / w;
                                            }
                                            AdLogUtil.Log().d("TAdActivity", "WRAP_CONTENT");
                                            imageView.setLayoutParams(lp);
                                            break;
                                        case 2:
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                            AdLogUtil.Log().d("TAdActivity", "CENTER_INSIDE");
                                            break;
                                        case 3:
                                            ViewGroup.LayoutParams lp2 = imageView.getLayoutParams();
                                            lp2.width = ScreenUtil.getWinWidth();
                                            int w2 = PlatformUtil.getDrawableWidth(bitmap, 0);
                                            if (w2 > 0) {
                                                lp2.height = lp2.width * PlatformUtil.getDrawableHeight(bitmap, 0) / w2;
                                            }
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            imageView.setLayoutParams(lp2);
                                            AdLogUtil.Log().d("TAdActivity", "CENTER_CROP");
                                            break;
                                        default:
                                            break;
                                    }
                                    imageView.setImageDrawable(bitmap);
                                    sendShowBroadcast();
                                    // Touch and click listeners are attached only once the image
                                    // is shown, so no click can register earlier.
                                    imageView.setOnTouchListener(new TAdOnTouchListener());
                                    imageView.setOnClickListener(new TAdOnClickListener());
                                    imageContainer.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            protected void onRequestError(TAdError error) {
                                // Any download error ends the ad with an error broadcast carrying
                                // its message.
                                sendErrorBroadcast(error.getErrorMessage());
                                finish();
                            }
                        })
                        .setUrl(adItem.getIurl());
                logAdMessage("use image to show ad adm is:= " + adItem.getIurl());
                // Issued only after the listener and URL are set, since the listener is what
                // handles the downloaded drawable.
                downLoadRequest.netRequestPreExecute();
            }
        }
    }

    /**
     * Initialize the WebView
     */
    private void initWebView() {
        //Set the browser may respond to the code window.alert ()
        webView.setWebChromeClient(new WebChromeClient());
        // Enable JavaScript support
        webView.getSettings().setJavaScriptEnabled(true);
        //Sets the layout style of the web page
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //Calculate the window size when the web page is loaded
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Broadcast advertising displayed
     */
    private void sendShowBroadcast() {
        Intent intent = new Intent();
        // Action carries the ad ID
        intent.setAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adItem.getAdId());
        sendBroadcast(intent);

        // Impression trackers fire only when the ad has a tracker list. In web mode this happens
        // when loading starts; in image mode, once the drawable is set.
        if (adItem.getImptrackers() != null) {
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    /**
     * Log output
     *
     * @param message Log information
     */
    private void logAdMessage(String message) {
        if (null != message) {
            AdLogUtil.Log().d("TAdActivity", message);
        }
    }

    /**
     * Broadcasting error information
     *
     * @param str Error information
     */
    private void sendErrorBroadcast(String str) {
        Intent i = new Intent();
        // Action carries the ad ID
        i.setAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adItem.getAdId());
        // The "reason" extra carries the failure text, such as "bitmap is null" or the download
        // error message.
        i.putExtra("reason", str);
        sendBroadcast(i);
    }

    /**
     * Handle advertising click
     *
     * @param view View
     */
    private void handleAdClick(View view) {
        try {
            AdLogUtil.Log().d("TAdActivity", "asyncAction");
            if (adItem != null) {
                // Debounce: with lastClickTime at 10,000, a click at 11,500 (difference 1,500) is
                // ignored, while one at 12,001 is handled. A view tagged "close" broadcasts 1 and
                // skips click trackers; any other view fires click trackers with the recorded down
                // position, then broadcasts 0. Exceptions are printed and swallowed.
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime > 2000) {
                    if (view.getTag() instanceof String && "close".equals(view.getTag())) {
                        sendClickBroadcast(1);
                    } else {
                        if (adItem.getClkUrlsList() != null) {
                            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downX, downY);
                        }
                        AdLogUtil.Log().d("TAdActivity", "sendBroadcast(0);");
                        sendClickBroadcast(0);
                    }

                    if (!isFinishing()) {
                        finish();
                    }
                    lastClickTime = curTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast returning advertising click events
     *
     * @param adclicked Whether to click on the event,The parameter if 0, said clicked, said the parameter for 1 is clicked off
     */
    private void sendClickBroadcast(int adclicked) {
        Intent i = new Intent();
        // Unlike the show and error actions, this one carries no ad ID; only the ad_clicked extra
        // tells click (0) from close (1).
        i.setAction(Constants.RECEIVER_ACTION_INTERSTITIALAD);
        i.putExtra("ad_clicked", adclicked);
        AdLogUtil.Log().d("TAdActivity", "sendBroadcast");
        sendBroadcast(i);
    }

    /**
     * Opens the click link
     *
     * @param context Context
     * @param clkUrl  Click link
     */
    public void clickToLink(Context context, String clkUrl) {
        // Null context or an empty URL does nothing. Otherwise the URL and the placement ID from
        // the intent go to PlatformUtil.startActivity.
        if (context != null && !TextUtils.isEmpty(clkUrl)) {
            AdLogUtil.Log().d("TAdActivity", "clk url is:=" + clkUrl);
            PlatformUtil.startActivity(context, placementId, clkUrl, null, 0, null);
        }
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute requires. The "close"
     * tag makes handleAdClick broadcast 1. finish is called again, so close still closes when the
     * debounce skips the click.
     */
    public void onClickClose(View view) {
        view.setTag("close");
        handleAdClick(view);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the activity leaves the screen.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity. The close broadcast goes out directly, with no debounce and
        // no click trackers.
        sendClickBroadcast(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before stopLoading and destroy, as
            // WebView.destroy requires.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
        // The bitmap is recycled and then the drawable is cleared, so the view never draws a
        // recycled bitmap. Drawables that are not bitmaps are only cleared.
        if (imageView != null && imageView.getDrawable() != null) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                imageView.setImageDrawable(null);
            } else if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Connect to the web advertisement to the touch event monitor, monitor the touch on the action
     *
     */
    protected class TAdWebOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false so the WebView still gets every event for scrolling and link handling.
            // ACTION_UP counts as a click only for self-landing ads, whose navigation
            // shouldOverrideUrlLoading swallows.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (PlatformUtil.isOurSelflanding(adItem)) {
                        handleAdClick(view);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Picture advertising touch event monitor, monitored the user touch on the action
     *
     */
    protected class TAdOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only records the down position and returns false, so the click listener still fires
            // and handleAdClick sees the coordinates.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
            }
            return false;
        }
    }

    /**
     * Picture advertising click listener, handles the user's click
     *
     */
    protected class TAdOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleAdClick(view);
        }
    }
}
