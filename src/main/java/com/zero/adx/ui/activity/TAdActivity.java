/*
 * Full-screen interstitial that reads a serialized ad bean from its intent and renders it in one
 * of two ways: as a URL or inline HTML in a WebView, or as a downloaded image scaled to the screen
 * width. Once the ad renders, the activity sends a show broadcast, reports the show and fires the
 * impression tracking URLs. Taps go through a shared click handler, which reports the click, fires
 * the click tracking URLs, broadcasts the result and finishes. Show and error actions carry the ad
 * id as a suffix. Click and close use one fixed action with an ad_clicked extra.
 */
package com.zero.adx.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import com.zero.adx.R;
import com.zero.adx.track.AdReporter;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.net.request.ImageLoadRequest;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.util.AdUtils;
import com.zero.adx.util.AdLogger;
import com.zero.adx.widget.TAdWebView;

public class TAdActivity extends Activity {

	private RelativeLayout imageContainer;
	private RelativeLayout webContainer;
	private ImageView adImageView;
	private TAdWebView adWebView;
	private AdBean mAdBean = null;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, written by both touch listeners; -1 means no
	 * press has been recorded yet.
	 */
	private float touchDownX = -1, touchDownY = -1;
	/**
	 * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
	 * passes the 2000 ms gate in handleClick.
	 */
	private long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adx_interstitial_ad_layout);
		imageContainer = (RelativeLayout) this
				.findViewById(R.id.interstitial_imageview);
		webContainer = (RelativeLayout) this
				.findViewById(R.id.interstitial_webview);
		adImageView = (ImageView) this.findViewById(R.id.interstitial_img);
		adWebView = (TAdWebView) this.findViewById(R.id.webview);
		// WebView settings are applied before the ad type is known, so they are set even when the
		// image path is taken.
		initWebView();

		if (getIntent() != null) {
			mAdBean = (AdBean) getIntent().getSerializableExtra("adBean");
		}

		// Without an ad bean there is nothing to render, so the activity closes at once.
		if (null == mAdBean) {
			finish();
		} else {

			
			// Creative type 7 selects WebView rendering, and the image container is hidden only
			// when that type comes with non-empty H5.
			imageContainer.setVisibility(mAdBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML && !TextUtils.isEmpty(mAdBean.getH5()) ? View.GONE
					: View.VISIBLE);

			if (mAdBean.getCrvt() == Constants.CrvType.INTERSTITIAL_HTML && !TextUtils.isEmpty(mAdBean.getH5())) {
				// Returning false from both overloads lets the WebView follow links itself. The
				// web container is shown only once a page finishes loading.
				adWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,	WebResourceRequest request) {
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webContainer.setVisibility(View.VISIBLE);
					}

				});
				
				// H5 content that starts with an http or https scheme is loaded as a URL. Anything
				// else is loaded as inline HTML markup with no base URL.
				if (mAdBean.getH5().startsWith("http://") || mAdBean.getH5().startsWith("https://")) {
					adWebView.loadUrl(mAdBean.getH5());
				} else {
					adWebView.loadDataWithBaseURL(null, mAdBean.getH5(), "text/html",  "utf-8", null);
				}
				logAdMessage("use web to show ad adm is:\n" + mAdBean.getH5());
				// Stretches the WebView to screen width and, if it already has a measured width,
				// keeps its aspect ratio. With integer math, a 300x250 view on a 1080-wide screen
				// gets height 1080*250/300 = 900.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
				params.width = ScreenUtil.getWinWidth();
				if (adWebView != null && adWebView.getWidth() > 0) {
					params.height = params.width * adWebView.getHeight() / adWebView.getWidth();
				}
				adWebView.setLayoutParams(params);
				AdLogger.getInstance().d("TAdActivity", "web WRAP_CONTENT");
				// The show event goes out right after loading starts, not from onPageFinished.
				onAdShow();
				// For web ads, clicks come from ACTION_UP in ClickTouchListener, gated by
				// AdUtils.shouldHandleClick, rather than from an OnClickListener.
				adWebView.setOnTouchListener(new ClickTouchListener());
			} else if (!TextUtils.isEmpty(mAdBean.getImage())) {

				webContainer.setVisibility(View.GONE);
				// A failed image load and a null drawable both broadcast an error for this ad id
				// and close the activity.
				final ImageLoadRequest imageLoadRequest = new ImageLoadRequest().setListener(new DrawableRequestListener() {
					@Override
					protected void onRequestError(TAdErrorCode errorCode) {
						sendErrorBroadcast(errorCode.getErrorMessage());
						finish();
					}

					@Override
					public void onRequestSuccess(int requestId, Drawable response) {
						// Ignores the result if the activity is already closing.
						if (isFinishing()) {
							return;
						}
						Drawable bitmap = response;
						if (bitmap == null) {
							sendErrorBroadcast("bitmap is null");
							finish();
						} else {
							ViewGroup.LayoutParams params = adImageView.getLayoutParams();
							params.width = ScreenUtil.getWinWidth();

							// Uses the same aspect-ratio scaling as the web path. A 640x960
							// drawable on a 720-wide screen gives height 720*960/640 = 1080. If
							// the width is not positive, the layout's height is kept.
							int width = AdUtils.getDrawableWidth(response, 0);
							if (width > 0) {
								params.height = params.width * AdUtils.getDrawableHeight(response, 0) / width;
							}
							AdLogger.getInstance().d("TAdActivity", "WRAP_CONTENT");
							adImageView.setLayoutParams(params);

							adImageView.setImageDrawable(response);
							// The show is reported only after the drawable is set. The press
							// listener returns false, so the click listener still fires.
							onAdShow();
							adImageView.setOnTouchListener(new PressTouchListener());
							adImageView.setOnClickListener(new ClickListener());
						}

					}

				}).setUrl(mAdBean.getImage());
				logAdMessage("use image to show ad adm is:= " + mAdBean.getImage());
				imageLoadRequest.netRequest();
			} 
			
			
		}

	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		adWebView.setWebChromeClient(new WebChromeClient());
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		adWebView.getSettings().setLoadWithOverviewMode(true);
	}
	
	
	/**
	 * Broadcasts a show action suffixed with the ad id, reports the show, then requests each
	 * impression tracking URL. A null or empty list sends no tracking requests.
	 */
	private void onAdShow() {
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + mAdBean.getId());
		sendBroadcast(intent);
		AdReporter.getInstance().reportShow(mAdBean);
		if (mAdBean != null && mAdBean.getImptk() != null && mAdBean.getImptk().size() > 0) {
			for (String url : mAdBean.getImptk()) {
				AdReporter.getInstance().sendTrackingUrl(url);
			}
		}
	}

	/**
	 * Broadcasts an error action suffixed with the ad id, with the message in the "reason" extra.
	 */
	private void sendErrorBroadcast(String message) {
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + mAdBean.getId());
		intent.putExtra("reason", message);
		sendBroadcast(intent);
	}
	
	private void logAdMessage(String message) {
		if (message != null) {
			AdLogger.getInstance().d("TAdActivity", message);
		}
	}
	
	/**
	 * Shared by the image click listener, the web touch listener and the close button. Calls
	 * within 2000 ms of the last accepted click are ignored. A view tagged "close" only broadcasts
	 * ad_clicked=0. Any other view reports the click, fires each click tracking URL and broadcasts
	 * ad_clicked=1. In both cases the activity then finishes. Exceptions are logged and swallowed.
	 */
	private void handleClick(View v) {
		try {
			AdLogger.getInstance().d("TAdActivity", "asyncAction");
			if (null != mAdBean) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastClickTime > 2000) {// 防止点击过快
					if (v.getTag() instanceof String && "close".equals(v.getTag())) {
						AdLogger.getInstance().d("TAdActivity", "sendBroadcast(TAG_CLOSE);");
						sendAdClickedBroadcast(0);
					} else {
						AdReporter.getInstance().reportClick(mAdBean);
						if (mAdBean != null && mAdBean.getClktk() != null && mAdBean.getClktk().size() > 0) {
							for (String url : mAdBean.getClktk()) {
								AdReporter.getInstance().sendTrackingUrl(url);
							}
						}

						AdLogger.getInstance().d("TAdActivity", "sendBroadcast(EVENT_CLICK);");
						sendAdClickedBroadcast(1);
					}
					if (!isFinishing()) {
						finish();
					}
					// The timestamp updates only for accepted clicks, so ignored taps do not
					// extend the window.
					lastClickTime = curTime;
				}
			}
		} catch (Exception e) {
			AdLogger.getInstance().d("TAdActivity", e.getLocalizedMessage());
		}
	}
	
	/**
	 * Sends 1 for an ad click and 0 for a close, in the ad_clicked extra of the fixed interstitial
	 * action.
	 */
	private void sendAdClickedBroadcast(int clicked) {
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_ACTION_INTERSTITIALAD);
		intent.putExtra("ad_clicked", clicked);
		AdLogger.getInstance().d("TAdActivity", "sendBroadcast");
		sendBroadcast(intent);
	}

	/**
	 * Tags the view "close" so that handleClick sends a close instead of a click. It has the
	 * public View-parameter signature that an XML onClick binding needs.
	 */
	public void onClickClose(View view) {
		view.setTag("close");
		handleClick(view);
		finish();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	protected void onPause() {
		super.onPause();
		// Passing 0 for both animations removes the transition when the activity leaves the
		// foreground.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap only for a BitmapDrawable whose bitmap is not yet recycled, then
		// detaches any drawable from the view.
		if (adImageView != null && adImageView.getDrawable() != null) {
			if (adImageView.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable bmd = (BitmapDrawable) adImageView.getDrawable();
				if (bmd != null) {
					Bitmap bm = bmd.getBitmap();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}

				adImageView.setImageDrawable(null);
			} else if (adImageView.getDrawable() instanceof Drawable) {
				adImageView.setImageDrawable(null);
			}
		}
		
		// Stops, empties and destroys the WebView, then removes it from its parent and drops the
		// reference.
		if (adWebView != null) {
			adWebView.stopLoading();
			adWebView.removeAllViews();
			adWebView.destroy();
			ViewGroup parent = (ViewGroup)adWebView.getParent();
			parent.removeView(adWebView);
			adWebView = null;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		AdLogger.getInstance().d("TAdActivity", "sendBroadcast(TAG_CLOSE);");
		sendAdClickedBroadcast(0);
		super.onBackPressed();
	}
	
	protected class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			handleClick(v);
		}
	}

	/**
	 * Records only the press position and returns false, so the view's own click handling still
	 * runs.
	 */
	protected class PressTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				touchDownY = event.getRawY();
				break;

			default:
				break;
			}
			return false;
		}
	}
	
	/**
	 * Handles clicks for the WebView on ACTION_UP. Returning false passes every event on to the
	 * WebView as well.
	 */
	protected class ClickTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            	if (AdUtils.shouldHandleClick(mAdBean)) {
            		 handleClick(v);
            	}
                break;

            default:
                break;
            }
            return false;
		}
	}

}
