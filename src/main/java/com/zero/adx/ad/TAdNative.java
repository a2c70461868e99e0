/*
 * Loads native ads for one placement and passes their lifecycle events to the listener held by the
 * current TAdRequest. loadAd sends one server request with one impression per wanted ad, then
 * starts a timeout timer. A successful, matching response is handed to a PlatformAd, which reports
 * back through the internal mNativeListener. That listener and the timeout callback share the
 * isTimeout and isAdLoaded flags: once the timer fires, later load and error results are dropped,
 * and a delivered result cancels the timer. After loading, registerView ties a view tree to the
 * ad, and destroy releases the platform ad, timer, request and listener references.
 */
package com.zero.adx.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.ad.request.TAdRequest;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.bean.request.ImpBean;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.bean.response.AdResponseBody;
import com.zero.adx.net.callback.RequestCallback;
import com.zero.adx.net.request.AdServerRequest2;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.platform.PlatformAd;
import com.zero.adx.util.AdLogger;
import com.zero.adx.util.AdTimeoutTimer;
import com.zero.adx.impl.TAdListener;

import java.util.ArrayList;
import java.util.List;

public class TAdNative {
	
	static private final String TAG="AdxNative";
	/**
	 * Fallback ad count, used when no count is given or the given one is below 1.
	 */
	private final int defultCount=1;//默认的广告数目

	/**
	 * Number of impressions asked for per request; the counting constructor keeps it within 1 to
	 * 5.
	 */
	private int mAdsCount = defultCount;
	private String mSelfPlacementId = "";
	private Long  startTime;
	private List<AdBean> mAdBeans;
	private PlatformAd mPlatform;

	/**
	 * Set true by a delivered load result and false by an error; registerViews does nothing while
	 * it is false.
	 */
	private boolean isAdLoaded = false;
	/**
	 * View currently tied to this ad; its tag is set to this instance so unregisterView can check
	 * that it still belongs here.
	 */
	private View registerView = null;
	private AdServerRequest2 adServerRequest = null;
	/**
	 * Set only by the timeout callback and cleared when a load starts; while true, server and
	 * platform load and error results are ignored.
	 */
	private boolean isTimeout = false;
	private TAdNativeInfo mTadNativeInfor;

	/**
	 * destroy nulls this, after which runTimerTask does nothing.
	 */
	private AdTimeoutTimer runTimer=new AdTimeoutTimer();
	/**
	 * Its listener receives every forwarded event and its schedule time sets the timeout length;
	 * destroy nulls it, which stops all forwarding.
	 */
	private TAdRequest tAdRequest = new TAdRequest.TAdRequestBuild().build();


	/**
	 * The context is not kept, and the ad count stays at the default of one.
	 */
	public TAdNative(Context context, String placementId) {
		this.mSelfPlacementId = placementId;
	}

	public TAdNative(Context context, String placementId, int count) {
		this.mSelfPlacementId = placementId;
		// Clamp the count into 1..5: for example 8 becomes 5, 0 or -3 become 1, and 3 stays 3.
		if(count > 5){
            mAdsCount = 5;
        }else if(count<1){
            mAdsCount = defultCount;
        }else{
            mAdsCount = count;
        }
	}
	
	public void setPlacementId(String placementId) {
		mSelfPlacementId = placementId;
	}
	
	public void setAdRequest(@NonNull TAdRequest tAdRequest) {
		this.tAdRequest = tAdRequest;
	}

	public TAdRequest getAdRequest() {
		return tAdRequest;
	}

	public String getPlacementId() {
		return mSelfPlacementId;
	}
	
	public void loadAd() {
		// Clearing the flag here means a timeout from an earlier load does not block results of
		// this one.
		isTimeout = false;
		//check NetWork
		if(!NetUtil.checkNetworkState()){
			if (mNativeListener != null) {
				mNativeListener.onError(TAdErrorCode.NETWORK_ERROR);
			}
			return ;
		}
		
		AdLogger.getInstance().d(TAG, "start load ad...");
		List<ImpBean> imps = new ArrayList<>();
		// One impression per requested ad, numbered from 1: with mAdsCount 3 the ids are 1, 2 and
		// 3, all for this placement.
		for (int i = 0; i < mAdsCount; i++) {
			ImpBean imp = new ImpBean();
			imp.setId(i + 1);
			imp.setAdt(Constants.AdType.NATIVE);
			imp.setPmid(mSelfPlacementId);
			imps.add(imp);
		}
		
		// A repeated call cancels and drops the previous request before a new one is built.
		if (adServerRequest != null) {
			AdLogger.getInstance().d(TAG, "Called TAdNative.loadAd() more than once. Auto reset request.");
			adServerRequest.cancel();
			adServerRequest = null;
		}

		adServerRequest = new AdServerRequest2().setPlacementId(mSelfPlacementId).setCallback(new RequestCallback<AdResponseBody>() {
			@Override
			protected void onRequestSuccess(int code, AdResponseBody response) {

				//如果回调超时了，就直接返回，不做处理了
				if (isTimeout()) {
					return;
				}

				//返回数据
				if (response != null && response.getCode() == Constants.ResponseCode.BUSINESS_SUCCESS_CODE) {
					AdLogger.getInstance().d(TAG, "got data from net, response is :" + response.toString());
					if (response.getAds() != null && response.getAds().size() > 0) {//拿到所有广告，使用第一方加载

						// The response id is stored on the first ad only, and only that first ad's
						// placement id is compared with this instance's.
						mAdBeans = response.getAds();
						mAdBeans.get(0).setRid(response.getRid());

						if (!mAdBeans.get(0).getPmid().equals(mSelfPlacementId)) {
							AdLogger.getInstance().e(TAG, "request's pmid is diffrent with response's");
							mNativeListener.onError(TAdErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
							return;
						}
						// The platform layer does the actual loading and reports back through
						// mNativeListener.
						loadPlatformAd();

					} else {//返回的广告列表为空,直接回调给APP/Media
						AdLogger.getInstance().w(TAG, "ads list is empty");
						if (mNativeListener != null) {
							mNativeListener.onError(TAdErrorCode.RESPONSE_AD_IS_EMPTY);
						}
					}
				} else {

					//失败返回数据
					AdLogger.getInstance().w(TAG, response != null ? ("error,response code is :" + response.getCode()
							+ ",response msg is " + response.getMsg()) : "error, response is null");
					if (mNativeListener != null) {
						if (response != null) {
							// The server's own code and message are passed on unchanged.
							mNativeListener.onError(new TAdErrorCode(response.getCode(), response.getMsg()));
						} else {
							mNativeListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "response is null"));
						}
					}
				}
			}

			@Override
			protected void onRequestError(TAdErrorCode code) {

				// Transport errors are likewise dropped once the timeout has fired.
				if (!isTimeout()) {
					if (mNativeListener != null) {
						mNativeListener.onError(code);
					}
				}
			}
		}).setImpList(imps).setAdType(Constants.AdType.NATIVE);

		// The timer starts after execute, so its window covers the request and the platform load
		// until mNativeListener cancels it.
		startTime = System.currentTimeMillis();
		adServerRequest.execute();
		runTimerTask();

	}

	/*
	* 追加超时时间,防止网络加载过长
	* */
	public void runTimerTask() {
		if(tAdRequest!=null&&runTimer!=null){
			// The timeout length is read from the current TAdRequest, so a request set through
			// setAdRequest before loadAd controls it.
			final int scheduleTime=tAdRequest.getScheduleTime();
			isTimeout=false;
			// Cancel any timer still running from an earlier load before rescheduling it with the
			// same callback.
			runTimer.cancel();
			runTimer.setScheduleTime(scheduleTime);
			runTimer.setTimeOutCallback(timeOutCallback);
			runTimer.runTimerTask();
		}
	}

	/*
	* 判断是否超时
	* 获取Native当前加载的状态
	* */
	public boolean isTimeout(){
		return isTimeout;
	}

	private void loadPlatformAd() {
		// Any earlier platform ad is destroyed before it is replaced, so only one is held at a
		// time.
		if (mPlatform != null) {
			mPlatform.destroy();
			mPlatform = null;
		}

		try {
			mPlatform = new PlatformAd(mAdBeans);
			if (mPlatform != null) {
				mPlatform.setPlacementId(mSelfPlacementId);
				// The platform reports to the internal listener, not the app's, so the timeout and
				// loaded-state gating also apply to its events.
				mPlatform.setListener(mNativeListener);
				AdLogger.getInstance().d(TAG, "loadPlatformAd start load ad");
				mPlatform.loadAd();
			}
		} catch (Exception e) {
			AdLogger.getInstance().e(TAG, e.getMessage());
			if (mNativeListener != null) {
				mNativeListener.onError(new TAdErrorCode(TAdErrorCode.UNKNOW_ERROR_CODE, "load platform ad failed: " + e.getMessage()));
			}
		}
	}
	
	public boolean isAdLoaded() {
		return isAdLoaded;
	}
	
	private synchronized boolean isRegisterView() {
		return registerView != null;
	}
	
	private synchronized void unregisterView() {
		// Unregister only when the stored view's tag still points to this instance; a view
		// re-tagged by another ad is left alone.
		if (isRegisterView() && registerView.getTag() == this) {
			if (mPlatform != null) {
				mPlatform.unregisterView();
			}
			registerView = null;
			AdLogger.getInstance().d(TAG, "View unregister ");
		} else {
			AdLogger.getInstance().d(TAG, "View not registered with this NativeAd");
		}
	}

    /**
     * Depth-first walk that adds the view and then each of its descendants; a root with two
     * children and one grandchild yields four views, root first.
     */
    private void setRegisterViews(List<View> clickableViews, View v) {
        if (clickableViews == null) return;
        clickableViews.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int n = vg.getChildCount();
            for (int i = 0; i < n; i++) {
                setRegisterViews(clickableViews, vg.getChildAt(i));
            }
        }
    }
	
	/**
	 * Collects the whole view tree so that every view in it is passed as clickable.
	 */
	public synchronized void registerView(@NonNull View view, TAdNativeInfo adNativeInfo) {
		List<View> views = new ArrayList<>();
        setRegisterViews(views, view);
		registerViews(view, views, adNativeInfo);
	}
	
	public synchronized void registerViews(@NonNull View view, List<View> clickableViews ,TAdNativeInfo adNativeInfo) {
		// A null or empty list, or an ad that has not loaded, ends the call without registering
		// anything.
		if (clickableViews == null || clickableViews.size() == 0) {
			return;
		}
		
		if (!isAdLoaded()) {
			AdLogger.getInstance().e(TAG, "Ad is not finish load.");
			return;
		}
		// A previous registration is undone before the new view takes over.
		if (isRegisterView()) {
			AdLogger.getInstance().d(TAG, "Native Ad was already registered with a View. Auto unregistering and proceeding.");
			unregisterView();
		}
		registerView = view;
		registerView.setTag(this);

		if (mPlatform != null) {
			mPlatform.registerView(registerView, clickableViews, adNativeInfo);
			AdLogger.getInstance().d(TAG, "Native Ad start registered");
		}
		// A view hidden with GONE is made visible once it is registered.
		if (View.GONE == view.getVisibility()) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public synchronized void destroy() {
		timeOutCallback=null;
		if (mPlatform != null) {
			mPlatform.destroy();
			mPlatform = null;
		}
		if (registerView != null) {
			registerView.setTag(null);
			registerView.setOnClickListener(null);
			
		}
		if (runTimer!=null){
			runTimer.cancel();
			runTimer=null;
		}
		if(adServerRequest != null){
			adServerRequest.cancel();
			adServerRequest = null;
		}
		registerView = null;
		// With tAdRequest nulled, the internal listener's forwards all stop and runTimerTask
		// becomes a no-op.
		tAdRequest = null;
		mNativeListener = null;
		AdLogger.getInstance().d(TAG, "destroy");
	}
	
	/**
	 * Internal listener that gates platform and request results: load and error results are
	 * dropped after a timeout and otherwise cancel the timer; events are then forwarded to the
	 * TAdRequest listener if one is set.
	 */
	private TAdListener mNativeListener = new TAdListener() {
		@Override
		public void onAdLoaded(TAdNativeInfo tAdNativeInfos) {

            try {

                if (isTimeout) {
                    AdLogger.getInstance().d(TAG, "Request time out");
                    return;
                }
                if (runTimer != null) {
                    runTimer.cancel();
                }
                // The ad counts as loaded even when no app listener is set or the info is null.
                isAdLoaded = true;

                if (tAdRequest != null && tAdRequest.getListener() != null) {
                    if (tAdNativeInfos == null) {
                        return;
                    }
                    // Holds the last single result, stored only when an app listener exists.
                    mTadNativeInfor = tAdNativeInfos;
                    AdLogger.getInstance().d(TAG, "onAdLoaded TAdNativeInfo is:=" + tAdNativeInfos.toString());
                    tAdRequest.getListener().onAdLoaded(tAdNativeInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> tadNativeInfos) {

            // With one ad requested, a list result is reduced to its first item and handled by the
            // single-item path; a null or empty list is ignored.
            if (mAdsCount == 1) {
                if (tadNativeInfos != null && tadNativeInfos.size() > 0) {
                    onAdLoaded(tadNativeInfos.get(0));
                }
                return;
            }

            try {

                if (isTimeout) {
                    AdLogger.getInstance().d(TAG, "Request time out");
                    return;
                }
                if (runTimer != null) {
                    runTimer.cancel();
                }
                isAdLoaded = true;

                if (tAdRequest != null && tAdRequest.getListener() != null) {
                    if (tadNativeInfos == null) {
                        return;
                    }
                    AdLogger.getInstance().d(TAG, "onAdLoaded TadNativeInfos size is:=" + tadNativeInfos.size());
                    tAdRequest.getListener().onAdLoaded(tadNativeInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
		public void onError(TAdErrorCode errorCode) {
			
			if (isTimeout) {
				AdLogger.getInstance().e(TAG, "Request time out");
				return;
			}
			if (runTimer!=null) {
				runTimer.cancel();
			}
			
			// An error clears the loaded state, so registerViews refuses to run until a later load
			// succeeds.
			isAdLoaded = false;
			if (tAdRequest != null && tAdRequest.getListener() != null) {
				AdLogger.getInstance().e(TAG, "native onError");
				tAdRequest.getListener().onError(errorCode);
			}
		}

		@Override
		public void onAdClicked() {
			if (tAdRequest != null && tAdRequest.getListener() != null) {
				AdLogger.getInstance().d(TAG, "onAdClicked");
				tAdRequest.getListener().onAdClicked();
			}
		}

		@Override
		public void onAdShow() {
			if (tAdRequest != null && tAdRequest.getListener() != null) {
				AdLogger.getInstance().d(TAG, "onAdShow");
				tAdRequest.getListener().onAdShow();
			}
		}

		@Override
		public void onTimeOut() {
			// Reached from the timer callback; unlike the load and error paths, it is not gated by
			// isTimeout.
			if (tAdRequest != null && tAdRequest.getListener() != null) {
				AdLogger.getInstance().e(TAG, "onError");
				tAdRequest.getListener().onTimeOut();
			}
		}

		@Override
		public void onAdClosed() {
			if (tAdRequest != null && tAdRequest.getListener() != null) {
				tAdRequest.getListener().onAdClosed();
			}
		}
	};

	/**
	 * Fired by AdTimeoutTimer after the schedule time; the flag is set before the timeout is
	 * forwarded, so any later result is discarded.
	 */
	private AdTimeoutTimer.TimeOutCallback timeOutCallback = new AdTimeoutTimer.TimeOutCallback() {
		@Override
		public void isTimeOut() {
			isTimeout = true;
			if (mNativeListener != null) {
				mNativeListener.onTimeOut();
			}
		}
	};
	
}
