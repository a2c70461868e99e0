/*
 * Serves one self-served interstitial ad. isAdAccepted stores the AdItem, then loadAd checks that
 * the item has HTML markup or downloads its image URL. Once that check passes, loadAd registers a
 * broadcast receiver and reports the ad as loaded, and show opens TAdActivity with the item. The
 * receiver turns broadcasts from the ad screen into listener callbacks for click, close, show and
 * error, and it unregisters itself after a click, a close or an error. The context, listener,
 * placement and item must be set before loadAd, and loadAd must run before show.
 */
package com.zero.iad.core.platform.gemini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.ui.activity.TAdActivity;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.lang.ref.WeakReference;

/**
 * A non-null adReceiver doubles as the loaded flag that isLoaded and show test.
 */
public class AdInterstitialGemini extends BasePlatform implements IAdInterstitial, IAdSelf {

	private Context mContext;
	private TAdListener adListener;
	/**
	 * Registered on the application context, not on mContext, and cleared by the receiver itself
	 * or by destroy.
	 */
	private InterstitialReceiver adReceiver;
	/**
	 * Set by isAdAccepted even when the item is rejected, and kept after destroy.
	 */
	private AdItem adItem;
	private Intercept intercept = null;
	private String placementId;
	/**
	 * Int extra key on the shared interstitial broadcast; the value 0 means a click.
	 */
	public static final String AD_CLICKED = "ad_clicked";
	/**
	 * String extra key carrying the error text of an error broadcast.
	 */
	public static final String REASON = "reason";

	public AdInterstitialGemini(IAd ad) {
		super(ad);
	}

	@Override
	public void setContext(Context con) {
		this.mContext = con;
	}

	@Override
	public boolean isPlatformExists() {
		return true;
	}

	/**
	 * Runs from the receiver on a click broadcast; the catch keeps a failure here from stopping
	 * the click callback and the unregistering that follow.
	 */
	private void openClickedAd() {
		try {
			if (mContext != null) {
				openLanding(mContext, adItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefers the deeplink and passes the landing URL along as a fallback. With only a landing URL
	 * it opens that URL, and with neither it does nothing.
	 */
	private void openLanding(Context context, AdItem adItem) {
		if (adItem == null) {
			return;
		}
		if (context == null) {
			return;
		}
		if (!TextUtils.isEmpty(adItem.getDeeplink())) {
			PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(), 0, intercept, adItem.getWebview(), adItem);
		} else if (!TextUtils.isEmpty(adItem.getLanding_url())) {
			PlatformUtil.startActivity(context, placementId, adItem.getLanding_url(), intercept, adItem.getWebview(), adItem);

		}
	}

	@Override
	public void loadAd() {
		// Three outcomes: HTML markup loads at once, an image URL loads after a download, and
		// anything else reports an error.
		if (adItem != null) {
			if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
				// The null check keeps a repeated loadAd from registering a second receiver.
				if (adReceiver == null) {
					adReceiver = new InterstitialReceiver(this, adListener);
					registerInterstitialAdReceiver();
				}
				onAdLoaded();
			} else if (!TextUtils.isEmpty(adItem.getIurl())) {
				DownLoadRequest request = new DownLoadRequest();
				request.setListener(new DrawableResponseListener() {
					@Override
					public void onRequestSuccess(int code, Drawable drawable, RequestBase request) {
						// A null drawable produces neither a load callback nor an error callback.
						if (drawable != null) {
							if (adReceiver == null) {
								adReceiver = new InterstitialReceiver(AdInterstitialGemini.this, adListener);
								registerInterstitialAdReceiver();
							}
							AdInterstitialGemini.this.onAdLoaded();
						}
					}

					@Override
					protected void onRequestError(TAdError error) {
						if (adListener != null) {
							adListener.onError(error);
						}
					}
				});
				// setUrl returns the request, so the download starts on the same object that holds
				// the listener.
				request.setUrl(adItem.getIurl()).netRequestPreExecute();
			} else {
				// The item has neither usable markup nor an image URL.
				if (adListener != null) {
					adListener.onError(TAdError.INVALID_URL);
				}
			}
		} else {
			// isAdAccepted was never called, or it was given null.
			if (adListener != null) {
				adListener.onError(TAdError.UNKNOWN_ERROR);
			}
		}
	}

    /**
     * Tells the listener first, then prepares adItem's redirect link when PlatformUtil says one is
     * needed.
     */
    private void onAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }

        AdRedirectRequest request = new AdRedirectRequest();

        if (PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(),adItem.getLanding_url(),intercept,adItem.getWebview(),adItem)) {
            if (adItem.getLanding_url() != null && adItem.getLanding_url().startsWith("https://play.google.com/store/apps/")) {
                String redirectUrl = adItem.getLanding_url().replaceAll("https://play.google.com/store/apps/", "market://");
                adItem.setRedirectLink(redirectUrl);
            } else {
                // Asynchronous: the redirect link is set only when the response arrives, which can
                // be after show.
                request.getAdRedirectLink(adItem.getLanding_url(), new IAdRedirectListener() {
                    @Override
                    public void onReceiveRedirect(String redirectUrl) {
                        AdLogUtil.Log().d("AdInterstitialGemini","redirect response url is :"+redirectUrl);
                        adItem.setRedirectLink(redirectUrl);
                    }
                });
            }
        }
    }

	@Override
	public void show() {
		// Without a registered receiver, an item and a context, show does nothing and reports
		// nothing.
		if (adReceiver != null && adItem != null && mContext != null) {
			Intent intent = new Intent(mContext, TAdActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("aditem", adItem);
			intent.putExtra("placementId", placementId);
			mContext.startActivity(intent);
		}
	}

	@Override
	public boolean isLoaded() {
		// Becomes false again once the receiver handles a click, close or error, or once destroy
		// runs.
		return adReceiver != null && adItem != null;
	}

	@Override
	public boolean isAdAccepted(AdItem adItem) {
		// The item is stored before the source check, so a rejected item still replaces the
		// previous one.
		this.adItem = adItem;
		if (adItem != null) {
			switch (adItem.getAdSource()) {
			case AD_SELF:
                return true;
			default:
				return false;
			}
		}
        return false;
	}

	@Override
	public void setIntercept(@NonNull Intercept intercept) {
		this.intercept = intercept;
	}

	@Override
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	@Override
	public void setAdListener(TAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void destroy() {
		// Unregisters before dropping references so the receiver does not outlive this object;
		// adItem and placementId are kept.
		unregisterInterstitialAdReceiver();
		this.mContext = null;
		this.adListener = null;
		this.intercept = null;
		AdLogUtil.Log().d("AdInterstitialGemini", "destroy");
	}

	/**
	 * Listens for the shared interstitial action and for show and error actions suffixed with "_"
	 * and the ad id, e.g. ad id 7 gives RECEIVER_INTERSAD_SHOW + "_7". Needs adItem and adReceiver
	 * to be set first.
	 */
	private void registerInterstitialAdReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.RECEIVER_ACTION_INTERSTITIALAD);
		filter.addAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adItem.getAdId());
		filter.addAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adItem.getAdId());
		// From API 33 the receiver is registered as RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			CoreUtil.getContext().registerReceiver(adReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			CoreUtil.getContext().registerReceiver(adReceiver, filter);
		}
		AdLogUtil.Log().d("AdInterstitialGemini", "registerInterstitialAdReceiver");
	}

	private void unregisterInterstitialAdReceiver() {
		// The null check makes repeated calls harmless, and clearing the field makes isLoaded
		// false.
		if (adReceiver != null) {
			CoreUtil.getContext().unregisterReceiver(adReceiver);
			adReceiver = null;
		}
	}

	/**
	 * Static, with weak references, so the registered receiver holds neither the ad nor the
	 * listener alive; callbacks stop once either is collected.
	 */
	private static class InterstitialReceiver extends BroadcastReceiver {

		private WeakReference<AdInterstitialGemini> interstitialRef;
		private WeakReference<TAdListener> listenerRef;

		InterstitialReceiver(AdInterstitialGemini instance, TAdListener listener) {
			interstitialRef = new WeakReference<>(instance);
			listenerRef = new WeakReference<>(listener);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					AdInterstitialGemini instance = interstitialRef.get();
					// The ad object has been collected, so there is nothing to report to or
					// unregister.
					if (instance == null) {
						return;
					}
					if (action.equals(Constants.RECEIVER_ACTION_INTERSTITIALAD)) {
						// AD_CLICKED == 0 means the ad was clicked, anything else means it was closed
						if (intent.getIntExtra(AD_CLICKED, 1) == 0) {
							AdLogUtil.Log().d("AdInterstitialGemini", "onReceive");
							if (interstitialRef.get() != null) {
								interstitialRef.get().openClickedAd();
							}
							if (listenerRef.get() != null) {
								listenerRef.get().onAdClicked();
							}
						} else {
							if (listenerRef.get() != null) {
								listenerRef.get().onAdClosed();
							}
						}
						// A click or a close ends this ad, so the receiver is removed and isLoaded
						// turns false.
						instance.unregisterInterstitialAdReceiver();
						instance.adReceiver = null;
					} else if (action.startsWith(Constants.RECEIVER_INTERSAD_SHOW)) {
						if (listenerRef.get() != null) {
							listenerRef.get().onAdShow();
						}
					} else if (action.startsWith(Constants.RECEIVER_INTERSAD_ERROR)) {
						if (listenerRef.get() != null) {
							String reason = intent.getStringExtra(REASON);
							// Reported with code -101; the reason is null when the broadcast
							// carries no REASON extra.
							listenerRef.get().onError(new TAdError(-101, reason));
						}
						instance.unregisterInterstitialAdReceiver();
						instance.adReceiver = null;
					}
				}
			}
		}
	}
}
