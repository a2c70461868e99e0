package com.zero.adx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import com.zero.adx.R;
import com.zero.adx.net.listener.ImageRequestListener;
import com.zero.adx.util.AdLogger;

import java.net.URISyntaxException;

public class TAdExposureActivity extends Activity{
	private WebView exposureWebView;
	
	private ProgressBar progressBar;
	
	/**
	 * Read in onPageFinished to decide whether to skip hiding the progress bar. It is reset to
	 * false after every page finish.
	 */
	private boolean pageFinishing = false;
	
	private ImageRequestListener adListener = new ImageRequestListener() {
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adx_tad_exposure_activity);
		
		progressBar = (ProgressBar)findViewById(R.id.pb_progress);
		
		loadExposureUrl();
	}
  
	private void loadExposureUrl(){
		String url = getIntent().getStringExtra("url");
		
		if(url != null && url.startsWith("https://play.google.com/store/apps/")){
			openMarket(url.replaceAll("https://play.google.com/store/apps/", "market://"));
		}else if(url != null && url.startsWith("market://")){
			openMarket(url);
		}else{
			exposureWebView = (WebView)findViewById(R.id.wv_webview);
			// Enables JavaScript, script-opened windows, zoom with controls, wide viewport, app
			// cache and DOM storage before the first load.
			exposureWebView.getSettings().setJavaScriptEnabled(true);
	        exposureWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        exposureWebView.getSettings().setSupportZoom(true);
	        exposureWebView.getSettings().setUseWideViewPort(true);
	        exposureWebView.getSettings().setLoadWithOverviewMode(true);
	        exposureWebView.getSettings().setDisplayZoomControls(true);
	        exposureWebView.getSettings().setAppCacheEnabled(true);  
	        exposureWebView.getSettings().setDomStorageEnabled(true); 
	        
	        exposureWebView.setWebChromeClient(new WebChromeClient(){
	        	@Override  
	            public void onProgressChanged(WebView view, int newProgress) {  
	    			// Hides the bar at 100. For any lower value it shows the bar again if it was
	    			// hidden, so the bar reappears on each new navigation.
	    			if(newProgress==100){  
	    				progressBar.setVisibility(View.GONE);  
	    			}  
	    			else{  
	    				if(View.GONE == progressBar.getVisibility()){  
	    					progressBar.setVisibility(View.VISIBLE);  
	    				}  
	    			}   
	        	}  
	        });
	        exposureWebView.setWebViewClient(new WebViewClient(){
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        		LogUtils.e("TAdExposureActivity", "search url="+url);
	        		return handleUrlLoading(view, url);
	        	}

	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
	        		// Defaults to true, which blocks the load, when the SDK is below Lollipop or
	        		// the request or its URL is empty. Otherwise handleUrlLoading decides.
	        		boolean flag = true;
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        			if(request != null && !TextUtils.isEmpty(request.getUrl().toString())){
							LogUtils.e("TAdExposureActivity", "search url="+request.getUrl().toString());
							flag = handleUrlLoading(view, request.getUrl().toString());
						}
					}

					return flag;
				}
	        	
	        	@Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	super.onPageStarted(view, url, favicon);
	            }
	        	
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	// Hides the progress bar unless pageFinishing is set, then clears the flag.
	            	if(!pageFinishing){
	    				AdLogger.getInstance().d("TAdExposureActivity", "onPageFinished:"+exposureWebView.getUrl());
	    				if(progressBar != null){
	    					if(View.GONE != progressBar.getVisibility()){
	    						progressBar.setVisibility(View.GONE);
	    					}
	    				}
	    			}
	            	pageFinishing = false;
	    		}  
	            
	            @Override
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            	AdLogger.getInstance().d("TAdExposureActivity", "sslerror "+error.getPrimaryError());
	            	// the default implementation cancels the load
	            	super.onReceivedSslError(view, handler, error);
	            }

	        });
	        
	        exposureWebView.loadUrl(url);
		}
		
	}
	
	/**
	 * Opens the URL in the Play Store app as a new task from the application context, then
	 * finishes. If starting fails, the exception is swallowed and the screen stays open.
	 */
	private void openMarket(String url){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CoreUtil.getContext().startActivity(intent);
			finish();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Always returns true, so the WebView never navigates by itself. http and https URLs are
	 * loaded again explicitly, and other URLs are sent out as intents.
	 */
	public boolean handleUrlLoading(WebView webView, String url) {
		Log.d("TAG", "webview get redirect url is:" + url);
		if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
			try {
				// if has intent scheme
				if (url.startsWith("intent://")) {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					if (CoreUtil.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
						CoreUtil.getContext().startActivity(intent);
					}
				} else { // general market
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setPackage("com.android.vending");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CoreUtil.getContext().startActivity(intent);
					finish();
				}
			} catch (URISyntaxException e) {
			} catch (Exception e) {
				// No App to open receive the intent
				LogUtils.e("TAdExposureActivity", "No App to open receive the intent");
			}
			return true;
		} else {
			webView.loadUrl(url);
			return true;
		}
	}
	
	@Override
    protected void onDestroy() {
		// Detaches the WebView from its layout before destroying it.
		if(exposureWebView != null){
			((ViewGroup)exposureWebView.getParent()).removeView(exposureWebView);
		}
		if(exposureWebView != null){
			exposureWebView.destroy();
		}
    	super.onDestroy();
	}
}
