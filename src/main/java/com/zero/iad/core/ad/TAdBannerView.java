/*
 * Turns a layout-declared or code-built RelativeLayout into a banner slot that asks the ad server
 * for an ad and shows it through a third-party or self-rendered platform view. loadAd checks the
 * network and media config, cancels any earlier server request, starts a new one and arms a
 * timeout timer. The server callback parses the first returned item and either filters it out or
 * hands it to loadPlatformAd, which builds the matching platform and adds its view as a child.
 * Platform and server outcomes pass through the private adListener, which drops them once timedOut
 * is set and otherwise forwards them to the listener held by adRequest.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.AdSize;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdBannerAdmob;
import com.zero.iad.core.platform.facebook.AdBannerFacebook;
import com.zero.iad.core.platform.gemini.AdBannerGemini;
import com.zero.iad.core.service.RunTimer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.utils.cache.AdCacheUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.util.HashMap;

/**
 * All EventTracker methods delegate to one EventTrackerImpl instance, so reporting state is kept
 * per view.
 */
public class TAdBannerView extends RelativeLayout implements IadListener,IAd,EventTracker {
	private final String TAG = "TAdBannerView";
	private String placementId = "";
	private int bannerSize = 0;
	/**
	 * Starts as a request with no listener; setAdRequest or setAdListener replaces it, and every
	 * outward callback goes to its listener, so callbacks are silently dropped until one is set.
	 */
	private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
	/**
	 * sizeFixed, width and height are read only when the platform view is added in loadPlatformAd,
	 * so they must be set before the response arrives.
	 */
	private boolean sizeFixed = false;
	private int width;
	private int height;
	/**
	 * Set to null by destroy, which is why every use checks it first.
	 */
	private RunTimer runTimer = new RunTimer();
	/**
	 * Set by timeOutCallback and cleared by loadAd and runTimerTask; the server callbacks and
	 * adListener.onError/onAdLoaded return early while it is true.
	 */
	private boolean timedOut = false;// 是否超时
	/**
	 * Set just before the server request runs; each response branch reports now minus this value
	 * as the "during" parameter in milliseconds.
	 */
	private Long startTime;//请求开始时间
	private IAdPlatform adPlatform;//广告展示实体类
	private EventTracker eventTracker = new EventTrackerImpl();
	/**
	 * At most one request is kept; a new loadAd or destroy cancels it.
	 */
	private AdServerRequest serverRequest;
	/**
	 * The item being shown, read later by notifyAdShown and adListener.onAdLoaded for tracking
	 * URLs and the cache count.
	 */
	private AdItem adItem;

	public TAdBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		// The view itself is bound to the application context, while attributes are still read
		// through the context passed in.
		super(context.getApplicationContext(), attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TAdBannerView);
		int indexCount = a.getIndexCount();
		// Only attributes actually present in the XML are visited, so absent ones keep their field
		// defaults.
		for (int i = 0; i < indexCount; i++) {
			int index = a.getIndex(i);
			if (index == R.styleable.TAdBannerView_placementId) {
				placementId = a.getString(index);
			} else if (index == R.styleable.TAdBannerView_tadSize) {
				bannerSize = a.getInt(index, 0);
				// Sizes outside 0..2 fall back to 0; for example tadSize 5 becomes 0, the 50-high
				// banner.
				if (bannerSize < 0 || bannerSize > 2) {
					bannerSize = 0;
				}
			}
		}
		
		if(indexCount > 0){
			AdLogUtil.Log().d(TAG, "placementId="+placementId+",bannerSize="+bannerSize);
		}

		a.recycle();
	}

	/**
	 * Runs the attribute constructor with no attributes, then overwrites the placement and size
	 * with the arguments.
	 */
	public TAdBannerView(Context context, String placementId,int adSize) {
		this(context, null);
		this.placementId = placementId;
		this.bannerSize = adSize;
		if (bannerSize < 0 || bannerSize > 2) {
			bannerSize = 0;
		}
		AdLogUtil.Log().d(TAG, "placementId="+placementId+",bannerSize="+bannerSize);
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	/**
	 * 指定banner广告条的宽高，需要在loadAd之前调用，不设置宽高，默认全RelativeLayout的全屏实例化为广告条
	 *
	 * @param fixed  true：指定宽高；false: 不指定宽高
	 */
	public void setBannerWH(boolean fixed, int width, int height) {
		this.sizeFixed = fixed;
		this.width = width;
		this.height = height;
	}

	/**
	 * Unlike the constructors this does not clamp, so a value outside 0..2 leaves adSize null in
	 * loadAd and reaches the platform's setBannerSize unchanged.
	 */
	public void setAdBannerSize(int bannerSize) {
		this.bannerSize = bannerSize;
	}

	@Override
	public void setAdRequest(@NonNull TAdRequest adRequest) {
		this.adRequest = adRequest;
	}
		
	@Override
	public TAdRequest getAdRequest() {
		return adRequest;
	}

	@Override
	public void loadAd() {
		timedOut = false;
		// Without a network the request is never built and the error is reported synchronously
		// through adListener.
		if (!NetUtil.checkNetworkState()) {
			if (adListener != null) {
				adListener.onError(TAdError.NETWORK_ERROR);
			}
			return;
		}
		//获取媒体配置信息
		MediaControl.mediaConfigRequest();
		if(TAdNetUtil.checkMediaConfig() != null){
			//媒体配置信息获取失败
			if (adListener != null) {
				adListener.onError(TAdNetUtil.checkMediaConfig());
			}
			return ;
		}
		// Calling loadAd again cancels the pending request so an old response cannot reach this
		// view.
		if (serverRequest != null){
			AdLogUtil.Log().d(TAG, "Called TAdNative.loadAd() more than once. Auto reset request.");
			serverRequest.cancelRequest();
			serverRequest = null;
		}

		AdSize adSize = null;
		// Maps 0 to a 50-high banner, 1 to 90 and 2 to a 250-high rectangle.
		switch (bannerSize) {
		case 0:
			adSize = AdSize.BANNER_HEIGHT_50;
			break;
		case 1:
			adSize = AdSize.BANNER_HEIGHT_90;
			break;
		case 2:
			adSize = AdSize.RECTANGLE_HEIGHT_250;
			break;
		}
		// Clears the tracker's earlier data before recording this slot, so each load reports on
		// its own.
		trackClearEvent();
		trackSelfSlotId(placementId,false);
		serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
			@Override
			protected void onRequestSuccess(int method, AdBean t, RequestBase request, String cacheJson) {
				handleResponse(method, t, request, cacheJson);
			}

			@Override
			public void onRequestStart(String s) {
				if (adRequest != null && adRequest.getListener() != null) {
					AdLogUtil.Log().d(TAG, "onServerRequestStart");
					adRequest.getListener().onStartLoad(s);
				}
			}

			protected void handleResponse(int method, AdBean adBean, RequestBase request, String cacheJson) {
				// A response that arrives after the timeout fired is ignored; the listener has
				// already had onTimeOut.
				if(isTimeout()){
					return;
				}
				
				if (adBean == null || request == null || !(request instanceof AdServerRequest)) {	
					return;
				}
				
				AdLogUtil.Log().d(TAG, R.string.request_self_toast);
				Response fetchResponse = JsonUtil.parseToResponse(adBean, ((AdServerRequest) request).getRequest());
				AdLogUtil.Log().d(TAG, "response = " + fetchResponse.toString());
				// Only the first item of the response is used; any others are ignored.
				if (fetchResponse.getAdItems() != null && fetchResponse.getAdItems().size() > 0) {
					AdItem item = fetchResponse.getAdItems().get(0);
					// A fresh, non-sync result with a positive offline time and non-empty JSON is
					// stored under the encoded placement id, together with its save time and
					// offline time so it can be expired later.
					if(!((AdServerRequest) request).isSync() && adBean.getExt() != null && adBean.getExt().getOffline() > 0 && !TextUtils.isEmpty(cacheJson)){
						//非同步请求且有离线时间时，缓存返回结果到本地，以便下次生成广告的时候使用
						CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(request .getPlacementid()), cacheJson);
						//记录缓存时间，以便删除使用
						AdCacheUtil.cacheAdLastModefieTime(request.getPlacementid());
						//记录自渲染推送数据离线时间，以便删除
						AdCacheUtil.cacheAdOfflineTime(request.getPlacementid(), adBean.getExt().getOffline());
					}
					// For sync results the cache count comes from preferences under "cache_num"
					// plus the placement id, defaulting to "0".
					if(((AdServerRequest) request).isSync()){
						item.setCacheNum(PreferencesHelper.getInstance().getString("cache_num"+request.getPlacementid(), "0"));
					}
					// data_type is "1" for a sync result and "2" otherwise; status starts as "200"
					// and is changed only when the ad is filtered.
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("net_type", AdNetUtil.getNetType());
					params.put("during", String.valueOf(System.currentTimeMillis() - startTime));
					params.put("tid", fetchResponse.getResponse_id());
					params.put("status", "200");
					params.put("data_type",((AdServerRequest) request).isSync()?"1":"2");
					
					// Self-rendered results are also saved to the slot record; third-party ones
					// are not.
					trackSelfEvent(params, item.getAdSource() == AdSource.AD_SELF );
					if(item.getAdSource() == AdSource.AD_SELF ){			 // 自渲染广告
						//需要判断自渲染包是否存在
						if(adRequest != null && adRequest.isCheckPkg()){
							if(!TextUtils.isEmpty(item.getLanding_url()) && !TextUtils.isEmpty(item.getPkgname()) && !TextUtils.isEmpty(item.getPkgver()) ){
								if(PlatformUtil.isPreDownLoad(item.getLanding_url()) && PackageUtil.checkApkExist(getContext(), item.getPkgname(), Integer.parseInt(item.getPkgver()))){// 如apk已存在，不拉取广告
									//下载去重判断
									if(adRequest != null && adRequest.getListener() != null){
										params.put("status", String.valueOf(-999));
										AdLogUtil.Log().e(TAG,item.getPkgname()+" "+item.getVer()+" is exist");
										adRequest.getListener().selfServeResponse(params);
									}
									if(adListener != null){
										adListener.onError(TAdError.SELF_AD_BE_FILTER);
									}
									//不拉取，上报pu_url
									if(!TextUtils.isEmpty(item.getPu_url())){
										LogRequest.syncUpdateLogRequest(item.getPu_url(), null,"");
									}
									return;
								}
							}
						}
					}

					// The listener receives the same parameters that were tracked, here with
					// status "200".
					if(adRequest != null && adRequest.getListener() != null){
						adRequest.getListener().selfServeResponse(params);
					}
					
					loadPlatformAd(request, item);
				} else  {
					//处理广告位下没有广告的情况
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("net_type", AdNetUtil.getNetType());
					params.put("during", String.valueOf(System.currentTimeMillis() - startTime));
					params.put("status", "1001");
					trackSelfEvent(params, true);
					if(adRequest != null && adRequest.getListener() != null){
						adRequest.getListener().selfServeResponse(params);
					}
					if(adListener != null){
						adListener.onError(new TAdError(fetchResponse.getNbr(), fetchResponse.getCustomdata()));
					}
				}
			}

			@Override
			protected void onRequestError(TAdError error) {
				// Errors after the timeout are dropped; otherwise the error code becomes the
				// status parameter.
				if(isTimeout()){
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("net_type", AdNetUtil.getNetType());
				params.put("during",String.valueOf(System.currentTimeMillis() - startTime));
				params.put("status", String.valueOf(error.getErrorCode()));
				trackSelfEvent(params, true);
				if (adRequest != null && adRequest.getListener() != null) {
					adRequest.getListener().selfServeResponse(params);
				}
				if (adListener != null) {
					adListener.onError(error);
				}
			}
		}).setPlacementid(placementId).setAd_type(Type.AdType.BANNER).setmAdSize(adSize);
		startTime = System.currentTimeMillis();
		// The request is started before the old platform is torn down and before the timer is
		// armed.
		serverRequest.netRequestPreExecute();
		reset();
		runTimerTask();
	}
	/**
	 * Fires only while a platform is set, and is called from adListener.onAdLoaded: first
	 * onAdShow, then the impression trackers are sent with the item's cache count.
	 */
	private void notifyAdShown() {
		if (adPlatform != null) {
			if (adListener != null) {
				AdLogUtil.Log().d(TAG, "Request onAdShow");
				adListener.onAdShow();
			}
			if (adItem != null && adItem.getImptrackers() != null) {
				AdLogUtil.Log().d(TAG, "ad banner show...");
				LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(),adItem.getCacheNum());
			}
		}
	}

	@Override
	public void runTimerTask() {
		if(adRequest != null && runTimer != null){
			int time = adRequest.getScheduleTime();
			timedOut = false;
			runTimer.resetTimerTask();
			runTimer.setTimeOutCallback(timeOutCallback);
			runTimer.setScheduleTime(time);
			runTimer.runTimerTask();
		}
	}

	@Override
	public boolean isTimeout() {
		return timedOut;
	}

	/**
	 * Removes the shown view and destroys the platform, so the previous banner disappears as soon
	 * as a new load starts.
	 */
	private void reset() {
		removeAllViews();
		if (adPlatform != null) {
			adPlatform.destroy();
			adPlatform = null;
		}
		
		AdLogUtil.Log().d(TAG, "reset");
	}

	/**
	 * Picks the platform from the item's source: self ads use the request's placement id, Facebook
	 * is built only if the Facebook app is installed, and AdMob uses the item's placement id; when
	 * no platform results, PLATFORM_IS_NOT_EXIT is reported.
	 */
	private void loadPlatformAd(RequestBase request, AdItem adItem) {
		this.adItem = adItem;
		try {
			String adPlacementId = placementId;
			switch (adItem.getAdSource()) {
			case AD_SELF://自渲染广告
				adPlacementId = request.getPlacementid();
				adPlatform = new AdBannerGemini(this);
				break;
			case AD_FAN://fb广告
				if (PackageUtil.checkApkExist(getContext(),
						"com.facebook.katana", 0)) {// Facebook已安装
					adPlacementId = adItem.getPlacementId();
					adPlatform = new AdBannerFacebook(this);
				}
				break;
			case AD_ADMOB://admob广告
				adPlacementId = adItem.getPlacementId();
				adPlatform = new AdBannerAdmob(this);;
				break;
			}
			// The platform must exist on the device and accept the item, or the error path below
			// runs.
			if (adPlatform != null && adPlatform.isPlatformExists() && adPlatform.isAdAccepted(adItem)) {
				adPlatform.setPlacementId(adPlacementId);// 不同平台广告使用不同的adPlacementId
				// The platform reports through the internal adListener, so its results are also
				// subject to the timeout check.
				adPlatform.setAdListener(adListener);
				((IAdBanner)adPlatform).setBannerSize(bannerSize);
				if(adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null){
					((IAdSelf)adPlatform).setIntercept(adRequest.getIntercept());
				}
				// The view is fetched before loadAd and added after it; a null view falls through
				// to the error path.
				View view = ((IAdBanner)adPlatform).getBannerView(getContext());
				AdLogUtil.Log().d(TAG, "start load ad");
				adPlatform.loadAd();//加载广告
				if (view != null) {
					// With fixed size the given width and height are used; otherwise the view
					// fills this layout.
					if (sizeFixed) {// 指定宽高
						addView(view, width, height);
					} else { // 不指定宽高
						addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					}
					return;
				}
			}
			if (adListener != null) {
				adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
			}
			AdLogUtil.Log().e(TAG, "no ad show, set visible gone");
			// The whole banner is hidden when nothing could be shown.
			TAdBannerView.this.setVisibility(View.GONE);
		} catch (Exception e) {
			AdLogUtil.Log().e(TAG, e.getMessage());
			if (adListener != null) {
				adListener.onError(TAdError.INTERNAL_ERROR);
			}
		}
	}


	@Override
	@Deprecated
	public void setAdListener(@NonNull TAdListener adListener) {
		// Replaces the entire adRequest with a default one wrapping this listener, so settings
		// made through setAdRequest, such as schedule time or intercept, are lost.
		adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(adListener)).build();
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	@Override
	public void destroy() {
		// After this the view holds no request, listener, timer or server request; later callbacks
		// find null fields and forward nothing.
		reset();
		timeOutCallback = null;
		if(adRequest != null){
			adRequest = null;
		}
		if (adListener != null) {
			adListener = null;
		}
		if (runTimer != null){
			runTimer.resetTimerTask();
			runTimer = null;
		}
		if(serverRequest != null){
			serverRequest.cancelRequest();
			serverRequest = null;
		}
		trackDestroyEvent();
		AdLogUtil.Log().d(TAG, "TAdBannerView destroy");
	}
	@Override
	public void trackSelfSlotId(String self_slot,boolean auto) {
		eventTracker.trackSelfSlotId(self_slot,auto);
	}

	@Override
	public void trackKeyValue(String who, String key, boolean send) {
		eventTracker.trackKeyValue(who, key, send);
	}

	@Override
	public void trackSelfEvent(HashMap<String, String> params, boolean saveToSlot) {
		eventTracker.trackSelfEvent( params, saveToSlot);
	}

	@Override
	public void trackThirdEvent(HashMap<String, String> params,
			boolean savePlat2Event) {
		// Besides tracking, third-party results are also forwarded to the caller's listener as
		// thirdServeResponse.
		eventTracker.trackThirdEvent( params, savePlat2Event);
		if(adRequest != null&& adRequest.getListener() != null){
			adRequest.getListener().thirdServeResponse(params);
		}
	}

	@Override
	public void trackDestroyEvent() {
		eventTracker.trackDestroyEvent();
	}

	@Override
	public void trackClearEvent() {
		eventTracker.trackClearEvent();
	}
	
	/**
	 * Marks the load as timed out, records the schedule time under the "timeout" key and notifies
	 * the caller; from then on errors and loads for this attempt are dropped.
	 */
	private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
		
		@Override
		public void isTimeOut() {
			timedOut = true;
			trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime():0), true);
			if (adListener != null) {
				adListener.onTimeOut();
			}
		}
	};
	/**
	 * Single funnel for server and platform outcomes: onError and onAdLoaded are dropped after a
	 * timeout and otherwise stop the timer before forwarding; the remaining callbacks forward
	 * without a timeout check.
	 */
	private TAdListener adListener = new TAdListener() {

		@Override
		public void onError(TAdError adError) {
			if (isTimeout()) {
				AdLogUtil.Log().e(TAG, "Request time out");
				return;
			}
			if (runTimer != null)
				runTimer.resetTimerTask();			
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().e(TAG, "adError："+ "="+ adError.getErrorMessage());
				adRequest.getListener().onError(adError);
			}
		}

		@Override
		public void onAdLoaded() {
			if (isTimeout()) {
				AdLogUtil.Log().e(TAG, "Request time out");
				return;
			}

			if (runTimer != null)
				runTimer.resetTimerTask();
			
			// The fill URL is reported only for third-party sources.
			if(adItem !=null && !TextUtils.isEmpty(adItem.getFill_url()) && adItem.getAdSource() !=AdSource.AD_SELF ){//上报广告拉取成功返回日志
				LogRequest.syncUpdateLogRequest(adItem.getFill_url(), null,adItem.getCacheNum());
			}
			
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdLoaded");
				adRequest.getListener().onAdLoaded();
			}
			// Showing is signalled right after loading, since the view was already added when the
			// platform started loading.
			notifyAdShown();
		}

		@Override
		public void onTimeOut() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().e(TAG, "onTimeOut");
				adRequest.getListener().onTimeOut();
			}
		}

		@Override
		public void onAdShow() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdShow");
				adRequest.getListener().onAdShow();
			}
		}

		@Override
		public void onAdClicked() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdClicked");
				adRequest.getListener().onAdClicked();
			}
		}

		@Override
		public void onAdClosed() {
			if (adRequest != null && adRequest.getListener() != null) {
				AdLogUtil.Log().d(TAG, "onAdClosed");
				adRequest.getListener().onAdClosed();
			}
		}

	};

}
