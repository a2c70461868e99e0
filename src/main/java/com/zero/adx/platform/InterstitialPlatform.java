/*
 * Expected order: construct with the ad, set placement, listener and context, call loadAd(), then
 * call show() once after onAdLoaded. The loaded flag gates show() and is cleared by it, so one
 * load allows one show. The receiver is registered on the application context in show() and
 * removed on the first error, click or close, or by destroy(). receiverContext records whether the
 * receiver is registered, and both the receiver and show() rely on it.
 */
package com.zero.adx.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zero.adx.bean.response.AdBean;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.net.request.ImageLoadRequest;
import com.zero.adx.ui.activity.TAdActivity;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdUtils;

/**
 * One interstitial ad. loadAd() gets its creative ready (an H5 creative is in the ad itself, an
 * image one is downloaded) and tells the listener; show() starts TAdActivity with the ad as the
 * extra "adBean" and hears the screen's broadcasts: its show, its error, and a click (the landing
 * page is opened) or a close.
 */
public class InterstitialPlatform {
    private static final String TAG = "InterstitialPlatform";
    /**
     * Its id is appended to the show and error actions, so those broadcasts from other ads are
     * ignored. The click/close action carries no id.
     */
    private final AdBean adBean;
    private String placementId;
    private TAdListener listener;
    private Context context;
    private boolean loaded;
    /**
     * Non-null exactly while the receiver is registered, which lets unregister() run repeatedly
     * without unregistering twice; Android throws IllegalArgumentException for a receiver that is
     * not registered.
     */
    private Context receiverContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AdLogger.getInstance().d(TAG, "placement " + placementId + " got " + action);
            // After destroy() the listener is null and every broadcast is ignored.
            if (listener == null || action == null) {
                return;
            }
            if (action.equals(Constants.RECEIVER_INTERSAD_SHOW + "_" + adBean.getId())) {
                // The receiver stays registered after a show, so that it can still hear the later
                // click or close.
                listener.onAdShow();
            } else if (action.equals(Constants.RECEIVER_INTERSAD_ERROR + "_" + adBean.getId())) {
                // Unregistering before calling the listener means a listener that loads and shows
                // again starts with no stale registration.
                unregister();
                // The broadcast's "reason" extra becomes the message of an UNKNOW_ERROR_CODE
                // error.
                listener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, intent.getStringExtra("reason")));
            } else if (intent.getIntExtra("ad_clicked", 0) == 1) {
                unregister();
                listener.onAdClicked();
                // Here context is the onReceive parameter, which shadows the field.
                AdUtils.openLandingPage(context, adBean);
            } else {
                unregister();
                listener.onAdClosed();
            }
        }
    };

    public InterstitialPlatform(AdBean adBean) {
        this.adBean = adBean;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(TAdListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadAd() {
        // An H5 creative needs no download. Posting the callback still makes onAdLoaded
        // asynchronous, as it is on the image path.
        if (adBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML && !TextUtils.isEmpty(adBean.getH5())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLoaded();
                }
            });
        } else if (!TextUtils.isEmpty(adBean.getImage())) {
            new ImageLoadRequest().setListener(new DrawableRequestListener() {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable) {
                    // The drawable itself is not kept; a successful decode only confirms the image
                    // is usable, while undecodable bytes give HTTP_RESPONSE_ERROR.
                    if (drawable != null) {
                        onLoaded();
                    } else if (listener != null) {
                        listener.onError(TAdErrorCode.HTTP_RESPONSE_ERROR);
                    }
                }

                @Override
                protected void onRequestError(TAdErrorCode errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
            }).setUrl(adBean.getImage()).netRequest();
        } else if (listener != null) {
            listener.onError(TAdErrorCode.INVALID_CRVT_TYPE);
        }
    }

    private void onLoaded() {
        // loaded is set only while a listener is present, so a destroyed platform never becomes
        // showable.
        if (listener != null) {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    /**
     * True from a successful load until the ad is shown or destroyed.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Needs both a completed load and a prior setContext call; otherwise show() only logs.
        if (!loaded || context == null) {
            AdLogger.getInstance().e(TAG, "placement " + placementId + ": nothing loaded to show");
            return;
        }
        // Cleared before the screen starts, so a second show() does nothing until the ad is loaded
        // again.
        loaded = false;
        unregister();
        // The application context keeps the registration independent of the context passed in,
        // which may be an activity.
        receiverContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adBean.getId());
        filter.addAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adBean.getId());
        filter.addAction(Constants.RECEIVER_ACTION_INTERSTITIALAD);
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            receiverContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            receiverContext.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(context, TAdActivity.class);
        intent.putExtra("adBean", adBean);
        // NEW_TASK lets the screen start even when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void unregister() {
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(receiver);
            receiverContext = null;
        }
    }

    public void destroy() {
        // Unregistering here also covers a screen that is still open and has not yet sent a close.
        unregister();
        listener = null;
        loaded = false;
    }
}
