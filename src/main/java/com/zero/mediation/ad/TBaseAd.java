/*
 * Loads an ad for one slot through a mediation pipeline. loadAd moves onto the main thread, clears
 * the previous load, checks the network and the ad switch, and lets an optional cache handler
 * preload. It then serves a stored mediation response for the slot or asks the server for one, and
 * posts the accepted response to subclass hooks on the main looper. A timeout timer started after
 * the load clears everything and notifies the listener. The loaded flag, cacheHandler, runTimer
 * and adServerRequest are shared by every step, and clearCurrentAd resets them before each load
 * and on destroy.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.event.EventTrack;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.adapter.TAdAllianceListenerAdapter;
import com.zero.mediation.adapter.TAdMediationListenerAdapter;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.MediaSync;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.db.ResponseBodyDaoImp;
import com.zero.mediation.handler.CacheHandler;
import com.zero.mediation.http.callback.CommonResponseListener;
import com.zero.mediation.http.request.AdServerRequest;
import com.zero.mediation.util.ConfigUtil;
import com.zero.mediation.util.DeviceUtil;
import com.zero.mediation.util.MitNetUtil;
import com.zero.mediation.util.RunTimer;

import java.util.ArrayList;

/**
 * Subclasses decide whether the server's ad type fits (checkAdt) and dispatch a validated response
 * (requestMediationSuccess); the other abstract hooks are not called here.
 */
public abstract class TBaseAd {
  protected boolean mDispatched;
  /**
   * Cleared at the start of each load and set true here only when the cache handler's preLoad
   * returns false; clearCurrentAd reads it to decide whether to call destoryUseCache.
   */
  private boolean loaded;
  protected boolean mParalleWaiting;
  /**
   * Bound to the main looper; it carries both the deferred loadAdInternal from loadAd and the
   * posted response handling, so removing its callbacks drops both.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private String TAG = "TBaseAd";
  private RunTimer runTimer;

  private CacheHandler cacheHandler;
  protected static final int BUSINESS_SUCCESS_CODE = 0;
  protected static final String SUCCESS_MSG = "success";

  /**
   * processResponse will not store a response while this is empty.
   */
  protected String mSlotId = "";
  protected Context mContext = null;
  /**
   * Set just before each network request; tracking reports now minus this as request duration,
   * while cache hits report 0.
   */
  private long startTime = 0;
  //并行等待时间
  protected int mParalleWaitTime = 0;

  protected TBaseAd(Context context, String id) {
    this.mSlotId = id;
    // Keeping the application context means the loader does not hold the shorter-lived context it
    // was given; a null context throws here.
    this.mContext = context.getApplicationContext();
    AdLogUtil.Log().d(TAG, "mSlotId:=" + id);
  }

  /**
   * Called off the main thread, the load is posted and runs later; on the main thread it runs at
   * once, so loadAdInternal always runs on the main looper.
   */
  public final void loadAd() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          loadAdInternal();
        }
      });
    } else {
      loadAdInternal();
    }
  }

  protected void loadAdInternal() {
    //重新加载广告，清除之前数据
    loaded = false;
    // loaded is reset first, so clearCurrentAd always calls destoryUseCache on the previous cache
    // handler before destroying it, stops the old timer and cancels the old request and posted
    // work.
    clearCurrentAd();
    if(!MitNetUtil.isNetWorkAvailable()) {
      AdLogUtil.Log().e(TAG, "net error");
      if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
        mAdRequestBody.getMediationListener().onMediationError(TAdErrorCode.NETWORK_ERROR);
        return;
      }
    }
    //拉取广告
    AdLogUtil.Log().d(TAG, "start load ad");
    MediaSync.mediaSyncRequest();
    // Order matters: with ads closed only an error is reported and no timer starts; if preLoad
    // returns false the load is marked done without mediation; otherwise mediation starts and the
    // timer is armed right after.
    if (!ConfigUtil.adIsOpen()) {
      AdLogUtil.Log().e(TAG, "ad is close");
      if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
        mAdRequestBody.getMediationListener()
            .onMediationError(TAdErrorCode.MEDIATION_CLOSE_ERROR);
      }
    } else if (!preLoadCache()) {
      loaded = true;
    }else {
      // load ad (start mediation)
      startMediationLoad();
      //Task Timer
      runTimerTask();
    }
  }

  private void startMediationLoad() {
    AdLogUtil.Log().d(TAG, "start mediation load");
    if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
      mAdRequestBody.getMediationListener().onMediationStartLoad();
    }

    // An expired stored response is still passed to requestFromServer as a fallback; no stored
    // response means a plain server request.
    ResponseBody oldResponse = ResponseBodyDaoImp.getsInstance().getAdMsgById(mSlotId);
    if (oldResponse != null) {
      if (oldResponse.isExpires()) {//过期了同步最新数据
        AdLogUtil.Log().d(TAG, "out of time，sync with net");
        requestFromServer(oldResponse);
      } else {
        // A fresh cached response is tracked with duration 0 and source 0, and onMediationLoad
        // gets 0, whereas the network path uses 1.
        EventTrack.getInstance().mediationLoad(
            new TrackInfor(TAdManager.getAppToken(), oldResponse.getRid(),
                TAdManager.getAppId(), mSlotId, 0L, 0, SUCCESS_MSG, 0,
                oldResponse.getAdt(), DeviceInfo.getGAId(), DeviceUtil
                .getSdkVersion()));
        if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
          mAdRequestBody.getMediationListener().onMediationLoad(0);
        }
        AdLogUtil.Log().d(TAG, "get date from cache");
        // load from cache
        handleMediationResponse(oldResponse);
      }
    } else {
      // load from server
      AdLogUtil.Log().d(TAG, "not have cache, sync with net");
      requestFromServer(null);
    }
  }

  private void onNetResponse(ResponseBody responseBody) {
    processResponse(responseBody, false);
  }

  /**
   * Null body gives RESPONSE_ERROR; a non-zero code is tracked and reported with the server's own
   * code and message; only code 0 reaches handleMediationResponse.
   */
  private void processResponse(ResponseBody responseBody, boolean fromCache) {
    if (responseBody != null) {
      if (responseBody.getCode() == 0) {
        // A fallback response reprocessed after a failed request skips the database so the stored
        // copy is not rewritten or deleted.
        if (!fromCache) {
          // A positive offdur with a slot id and at least one network stamps the slot and load
          // time and stores the body; offdur of 0 or less deletes it, so the next load goes to the
          // server.
          if (responseBody.getOffdur() > 0) {
            if (!TextUtils.isEmpty(mSlotId) && responseBody.getNetwork() != null
                && responseBody.getNetwork().size() > 0) {
              AdLogUtil.Log().d(TAG, "offdur is " + responseBody.getOffdur() + " save in db");
              responseBody.setSlotid(mSlotId);
              responseBody.setLastLoadTime(System.currentTimeMillis());
              ResponseBodyDaoImp.getsInstance().insertAll(responseBody);
            }else{
              AdLogUtil.Log().e(TAG, "slot id is  null or empty");
            }
          } else {//offdur为0的清空缓存
            AdLogUtil.Log().d(TAG, " offdur is unUseful, delete object from db");
            ResponseBodyDaoImp.getsInstance().delete(responseBody);
          }
        }
        // On the fallback path this duration includes the failed request, and the source is still
        // reported as 1.
        EventTrack.getInstance().mediationLoad(
            new TrackInfor(TAdManager.getAppToken(), responseBody.getRid(),
                TAdManager.getAppId(), mSlotId,
                System.currentTimeMillis() - startTime, BUSINESS_SUCCESS_CODE,
                SUCCESS_MSG, 1, responseBody.getAdt(),
                DeviceInfo.getGAId(), DeviceUtil.getSdkVersion()));
        //开始请求第三方
        if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
          mAdRequestBody.getMediationListener().onMediationLoad(1);
        }
        AdLogUtil.Log().d(TAG, "get data from net");
        handleMediationResponse(responseBody);
      } else {
        AdLogUtil.Log().d(TAG, "mediation is error:" + responseBody.getMsg());
        EventTrack.getInstance().mediationLoad(
            new TrackInfor(TAdManager.getAppToken(), responseBody.getRid(),
                TAdManager.getAppId(), mSlotId,
                System.currentTimeMillis() - startTime, responseBody.getCode(),
                responseBody.getMsg(), 1, 0,
                DeviceInfo.getGAId(), DeviceUtil.getSdkVersion()));
        if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
          mAdRequestBody.getMediationListener().onMediationError(
              new TAdErrorCode(responseBody.getCode(), responseBody.getMsg()));
        }
      }
    } else {
      if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
        mAdRequestBody.getMediationListener().onMediationError(TAdErrorCode.RESPONSE_ERROR);
      }
    }
  }

  private void requestFromServer(final ResponseBody oldResponseBody) {
    // The request is kept in adServerRequest so cancelPendingRequests can cancel it.
    adServerRequest = new AdServerRequest()
        .setSlotId(mSlotId)
        .setListener(new CommonResponseListener<ResponseBody>(true) {
          @Override
          protected void onRequestSuccess(int requestCode, ResponseBody responseBody) {
            onNetResponse(responseBody);
          }

          @Override
          protected void onRequestError(TAdErrorCode errorCode) {
            AdLogUtil.Log().d(TAG, "mediation is error:" + errorCode.toString());
            // On failure an expired stored response is reused as if it had just arrived.
            if (oldResponseBody != null) {
              //请求错误，再次检查缓存
              processResponse(oldResponseBody, true);
            }else{
              //SDK错误统一错误码表现为TAdErrorCode.ErrorCode+10000
              EventTrack.getInstance().mediationLoad(
                  new TrackInfor(TAdManager.getAppToken(), "", TAdManager.getAppId(), mSlotId,
                      System.currentTimeMillis() - startTime, errorCode.getErrorCode() + 10000,
                      errorCode.getErrorMessage(), 1, 0, DeviceInfo.getGAId(), DeviceUtil.getSdkVersion()));
              if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
                mAdRequestBody.getMediationListener().onMediationError(errorCode);
              }
            }
          }
        })
        .setUrl(ServerManager.getServerUrl());
    // startTime is set after the request is built and before it starts, so duration covers only
    // the network call.
    startTime = System.currentTimeMillis();
    adServerRequest.netRequestPreExecute();
  }

  /**
   * Replaced by each server request and set to null once cancelled.
   */
  protected AdServerRequest adServerRequest;

  private void handleMediationResponse(final ResponseBody response) {
    AdLogUtil.Log().d(TAG, "response is " + response.toString());
    // Set synchronously, before the posted work runs, so it is already current when subclasses
    // dispatch.
    mParalleWaitTime =  response.getWaitime();
    // Posting puts handling on the main looper and lets clearCurrentAd drop it if the load is
    // cancelled before it runs.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        ArrayList<NetWork> networkList = response.getNetwork();
        if (networkList != null && networkList.size() > 0) {
          // Placement ids are trimmed in place on the response object itself.
          for (int i = 0; i < networkList.size(); i++) {
            String id = networkList.get(i).getPmid();
            if (id != null) {
              networkList.get(i).setPmid(id.trim());
            }
          }
        }
        //检查当前请求是否合法
        if (!checkAdt(response.getAdt())) {
          // On a type mismatch the alliance is never started; both returns end the runnable the
          // same way.
          AdLogUtil.Log().d(TAG, "ad type is error");
          if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
            mAdRequestBody.getMediationListener()
                .onMediationError(TAdErrorCode.AD_TYPE_ERROR);
            return;
          }
          return;
        }
        // The alliance start is signalled before the cache handler gets first claim; if it handles
        // the response, requestMediationSuccess is skipped.
        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
          mAdRequestBody.getAllianceListener().onAllianceStart();
        }

        CacheHandler cacheHandler = getCacheHandler();
        if (cacheHandler != null && cacheHandler.handleResponse(mContext, response)) {
          return;
        }
        requestMediationSuccess(response);
      }
    });
  }

  /**
   * Default body built at construction; setRequestBody replaces it.
   */
  protected TAdRequestBody mAdRequestBody = new TAdRequestBody
      .AdRequestBodyBuild()
      .setAllianceListener(new TAdAllianceListenerAdapter(this))
      .setMediationListener(new TAdMediationListenerAdapter(this))
      .build();

  /**
   * The caller's body is changed in place: its listeners are wrapped in adapters that also hold
   * this loader, so passing the same body twice wraps the wrappers again.
   */
  public void setRequestBody(TAdRequestBody requestBody) {
    this.mAdRequestBody = requestBody;
    //进行二次包装
    mAdRequestBody.setAllianceListener(new TAdAllianceListenerAdapter(
        mAdRequestBody.getAllianceListener(),this));
    mAdRequestBody.setmMediationListener(new TAdMediationListenerAdapter(
        mAdRequestBody.getMediationListener(),this));
  }

  /**
   * Affects only later loads; it does not clear what was stored for the old slot.
   */
  public void setId(String id) {
    this.mSlotId = id;
    AdLogUtil.Log().d(TAG, "slot id:=" + id);
  }

  private void cancelPendingRequests() {
    // Passing null removes every pending runnable and message on the main handler, not only the
    // request's.
    mHandler.removeCallbacksAndMessages(null);
    if (adServerRequest != null) {
      adServerRequest.cancelRequest();
      adServerRequest = null;
    }
  }

  protected void clearCurrentAd() {
    AdLogUtil.Log().d(TAG, "TBase ad destroy");
    mDispatched = false;

    stopTimer();
    clearDelayTimeHandler();

    // A cache handler whose load did not finish also gets destoryUseCache before destroy.
    if (cacheHandler != null) {
      if(!isLoaded()){
        cacheHandler.destoryUseCache();
      }

      cacheHandler.destroy();
    }
    cacheHandler = null;

    cancelPendingRequests();
  }

  /**
   * With mAdRequestBody null, later callbacks fail their listener checks and report nothing;
   * loaded is reset first so clearCurrentAd calls destoryUseCache, and its inner cancel finds
   * nothing left.
   */
  public void onDestroy() {
    mContext = null;
    mAdRequestBody = null;
    loaded = false;

    cancelPendingRequests();
    clearCurrentAd();
  }

  public void stopTimer() {
    if (runTimer != null) {
      AdLogUtil.Log().d(TAG, "stop timer");
      // The timer is reset and dropped; runTimerTask builds a new one on the next load.
      runTimer.resetTimerTask();
      runTimer = null;
    }
  }

  /**
   * 加载超时回调
   */
  private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
    @Override
    public void isTimeOut() {
      AdLogUtil.Log().d(TAG, "Load ad is time out");
      //清除所有保存的信息
      clearCurrentAd();
      if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
        mAdRequestBody.getMediationListener().onTimeOut();
      }
    }
  };

  private void runTimerTask() {
    // 60000 ms applies only without a request body; otherwise the body's value is used, and 0 or
    // less starts no timer.
    int scheduleTime = 60000;
    if (mAdRequestBody != null) {
      scheduleTime = mAdRequestBody.getScheduleTime();
    }
    if (scheduleTime > 0) {
      if (runTimer == null) {
        runTimer = new RunTimer();
      }
      // initCacheHandler ran after stopTimer had nulled runTimer and handed the handler null, so
      // the live timer is passed to it here.
      if (cacheHandler != null) {
        cacheHandler.setRunTimer(runTimer);
      }
      // Resetting before reconfiguring keeps an earlier schedule from firing on a reused timer.
      runTimer.resetTimerTask();
      runTimer.setTimeOutCallback(timeOutCallback);
      runTimer.setScheduleTime(scheduleTime);
      runTimer.runTimerTask();
      AdLogUtil.Log().d(TAG, "start timer,schedule time is " + scheduleTime);
    }
  }

  /**
   * 创建抛log对象
   */
  protected TrackInfor createTrackInfor(NetWork networkBody, ResponseBody mediationBody) {
    return new TrackInfor(TAdManager.getAppToken(), mediationBody.getRid(), networkBody.getId(),
        TAdManager.getAppId(), mSlotId, networkBody.getPmid(), 1, mediationBody.getAdt(),
        DeviceInfo.getGAId(), DeviceUtil.getSdkVersion());
  }

  /**
   * Static form for callers that supply the slot id themselves rather than using this loader's.
   */
  public static TrackInfor createTrackInfor(NetWork networkBody, ResponseBody mediationBody,String slotId) {
    return new TrackInfor(TAdManager.getAppToken(), mediationBody.getRid(), networkBody.getId(),
        TAdManager.getAppId(), slotId, networkBody.getPmid(), 1, mediationBody.getAdt(),
        DeviceInfo.getGAId(), DeviceUtil.getSdkVersion());
  }


  /**
   * 检测当前的加载请求类型与后台返回的类型是否一致（先过滤，在回调）
   *
   */
  protected abstract boolean checkAdt(int adt);

  protected abstract boolean isHighestPriority(String curAllianceName);

  /**
   * Runs on the main looper after the ad type check passes and no cache handler has taken the
   * response.
   */
  protected abstract void requestMediationSuccess(ResponseBody response);

  protected abstract void parallelRequest(ResponseBody response);

  protected abstract void serialRequest(ResponseBody response);


  /************************************* mParalleExecuteHandler ****************************************/
  protected Handler mParalleExecuteHandler;

  /************************************* CacheHandler ****************************************/

  protected CacheHandler buildCacheHandler() {
    // Returning null means no cache handling even when flag 1 is set.
    return null;
  }

  private final void initCacheHandler() {
    // A cache handler is built only when the request body carries flag 1; otherwise any previous
    // one is dropped.
    if(mAdRequestBody != null && mAdRequestBody.hasFlag(1)){
      cacheHandler = buildCacheHandler();
      if(cacheHandler != null){
        cacheHandler.setRequestBody(mAdRequestBody);
        cacheHandler.setRunTimer(runTimer);
      }
    }else{
      cacheHandler = null;
    }
  }

  /**
   * Returns null whenever flag 1 is missing, even if a handler is still stored.
   */
  protected final CacheHandler getCacheHandler() {
    if (mAdRequestBody == null
        || !mAdRequestBody.hasFlag(1)) {
      return null;
    }

    return cacheHandler;
  }

  /**
   * With no cache handler this returns true, so the normal mediation path runs.
   */
  private boolean preLoadCache() {
    initCacheHandler();
    if(cacheHandler != null) {
      return cacheHandler.preLoad();
    }
    return true;
  }

  protected void initDelayTimeHandler(){
    if(mParalleExecuteHandler == null) {
      // new Handler() binds to the calling thread's looper, so this must be called on a looper
      // thread; the waiting flag is reset each time.
      mParalleExecuteHandler = new Handler();
    }
    mParalleWaiting = false;
  }


  protected void clearDelayTimeHandler(){
    if(mParalleExecuteHandler != null) {
      // Pending delayed parallel work is removed and the handler dropped, so initDelayTimeHandler
      // creates a fresh one.
      mParalleExecuteHandler.removeCallbacksAndMessages(null);
      mParalleExecuteHandler = null;
    }
  }


  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Public so code outside this class can mark the load as finished, which changes how
   * clearCurrentAd treats the cache handler.
   */
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }
}
