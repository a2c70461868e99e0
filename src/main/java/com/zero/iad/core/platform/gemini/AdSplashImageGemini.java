/*
 * Shows a self-served splash ad as a full-width image and turns taps into click logging plus
 * landing-page navigation. isAdAccepted stores the AdItem and accepts only AD_SELF sources. loadAd
 * then builds the ImageView once, downloads the image URL, scales the bitmap against the screen
 * width and reports onAdLoaded, and attaching the view to a window reports onAdShow. A touch
 * listener records the raw down coordinates that the click handler sends with the click log.
 * destroy recycles the shown bitmap and drops the view, item, listener and intercept, so
 * isAdAccepted must run again before another loadAd.
 */
package com.zero.iad.core.platform.gemini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.zero.iad.core.utils.cache.BitmapUtil;

public class AdSplashImageGemini extends BasePlatform implements IAdPlatform, IAdSelf {
    private ImageView imageView;
    private TAdListener adListener;
    private AdItem adItem;
    private String placementId;

    /**
     * -1 means no touch-down has been seen yet; the values are passed to the click log as they
     * are.
     */
    private float downRawX = -1.0f;
    private float downRawY = -1.0f;

    /**
     * Time of the last click that was handled, used for the 2000 ms repeat-click window.
     */
    private long lastClickTime;

    /**
     * Handed to PlatformUtil.startActivity on both the deeplink and the landing path; it stays
     * null until setIntercept is called.
     */
    private Intercept intercept = null;

    private Context context;

    public AdSplashImageGemini(IAd adView, Context context) {
        super(adView);
        this.context = context;
    }

    /**
     * Null until loadAd runs with a non-empty image URL, and null again after destroy.
     */
    public View getView() {
        return imageView;
    }

    /**
     * Ignores the click when there is no landing URL or when it comes 2000 ms or less after the
     * last handled click. For example, clicks at t=1000 and t=2500 give a gap of 1500, so the
     * second is dropped, and a click at 3001 is handled. A handled click sends the click URLs with
     * the down coordinates, opens the landing target and then notifies the listener. Exceptions
     * are printed and swallowed so a tap never throws.
     */
    private void handleClick(View view) {
        try {
            if (adItem != null && !TextUtils.isEmpty(adItem.getLanding_url())) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) > 2000) {
                    if (adItem.getClkUrlsList() != null) {
                        LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum(), downRawX, downRawY);
                    }
                    openLanding(view.getContext(), adItem);
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    // Updated only for handled clicks, so the window is measured from the last
                    // handled click, not from the last tap.
                    lastClickTime = currentTime;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A deeplink wins and carries the landing URL along as a second target; otherwise only the
     * landing URL is opened.
     */
    private void openLanding(Context context, AdItem adItem) {
        if (adItem != null && context != null) {
            if (!TextUtils.isEmpty(adItem.getDeeplink())) {
                PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(), 0, intercept, adItem.getWebview(), adItem);
            } else if (!TextUtils.isEmpty(adItem.getLanding_url())) {
                PlatformUtil.startActivity(context, placementId, adItem.getLanding_url(), intercept, adItem.getWebview(), adItem);
            }
        }
    }

    @Override
    public boolean isPlatformExists() {
        return true;
    }

    @Override
    public void loadAd() {
        // adItem is set only by isAdAccepted, so without that call this returns without any
        // listener callback.
        if (adItem == null) return;
        final String url = adItem.getIurl();
        if (!TextUtils.isEmpty(url)) {
            // The view is reused across repeated loads, so the attach listener is added only once.
            if (imageView == null) {
                imageView = new ImageView(context);

                imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        // The listener removes itself on the first detach, so a later re-attach
                        // does not report another show.
                        view.removeOnAttachStateChangeListener(this);
                    }
                });
            }

            //开始下载图片
            new DownLoadRequest().setListener(new DrawableResponseListener() {
                @Override
                public void onRequestSuccess(int src, Drawable result, RequestBase requestBase) {
                    if (imageView != null && result != null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                        int weight = ScreenUtil.getWinWidth();
                        // The factor is bitmap width over screen width; for example, a 1440 px
                        // wide image on a 1080 px screen gives 1.333.
                        Bitmap scaleBitmap = BitmapUtil.scaleBitmap(bitmap, bitmap.getWidth() / (float) weight);
                        imageView.setImageBitmap(scaleBitmap);
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                }

                @Override
                protected void onRequestError(TAdError error) {
                    // No image is set on this path, so onAdLoaded is not reported.
                    AdLogUtil.Log().e("AdSplashImageGemini", error.getErrorMessage());
                    if (adListener != null) {
                        adListener.onError(error);
                    }
                }
            }).setUrl(url).netRequestPreExecute();

            // Touch and click listeners are set again on every load and replace the earlier ones.
            imageView.setOnTouchListener(new TouchListener());
            imageView.setOnClickListener(new ClickListener());
        }
    }

    private class TouchListener implements View.OnTouchListener {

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
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // the coordinates are saved.
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    }

    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is stored before the source check, so a later loadAd uses it whether or not it
        // was accepted.
        this.adItem = adItem;
        boolean ret = false;
        switch (adItem.getAdSource()) {
            case AD_SELF:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener tAdListener) {
        this.adListener = tAdListener;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdSplashImageGemini", "Destroy gemini banner ad.");

        // The bitmap is recycled only when the drawable is a BitmapDrawable; any other drawable is
        // just cleared.
        if (imageView != null && imageView.getDrawable() != null) {
            //如果是bitmap，需要将图片释放掉
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                // The drawable is cleared after recycling so the view no longer draws the recycled
                // bitmap.
                imageView.setImageDrawable(null);
            } else if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }

        imageView = null;
        adItem = null;

        if (adListener != null) {
            adListener = null;
        }

        intercept = null;

        AdLogUtil.Log().d("AdSplashImageGemini", "destroy");
    }
}
