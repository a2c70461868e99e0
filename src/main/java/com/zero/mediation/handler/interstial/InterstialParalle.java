/*
 * Wraps one network's interstitial executor so it can race other networks in parallel.
 * setRequestBody keeps the caller's request body and builds an inner body whose listener sends
 * load success to the shared IAdParallel coordinator and forwards show, click, close and
 * click-intercept events to the caller. When the coordinator picks this handler,
 * onParalleFilterTheBest reports the load to the caller and, unless the caller asked to show the
 * ad itself, shows it at once. Errors reach the caller only after the coordinator reports its
 * error count is out. setAllianceExecuter and setRequestBody must run before loadAd.
 */
package com.zero.mediation.handler.interstial;

import android.support.annotation.NonNull;

import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.IParalleHandler;
import com.zero.mediation.interfacz.IAdParallel;
import com.zero.mediation.interfacz.IMediationIntersitial;

/**
 * 插屏广告并行处理层
 */
public class InterstialParalle implements IParalleHandler<BaseInterstitial>,IMediationIntersitial {
    /**
     * Network config this handler was built for; getNetwork returns it, and its pmid becomes
     * mPlacementId.
     */
    private final NetWork netWork;
    private String             TAG              = "InterstialParalle";
    /**
     * Inner body given to the executor, so its callbacks land in the anonymous listener built in
     * setRequestBody.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * Coordinator shared by the handlers racing on one slot; destroyAd clears it, so later
     * callbacks report nothing.
     */
    private IAdParallel adParallel;
    /**
     * Caller's own request body; destroyAd sets it to null, which silences every forwarding
     * branch.
     */
    private TAdRequestBody  adRequestBody;
    protected WrapTadView   mParentView;

    protected String        mPlacementId     = "";
    private BaseInterstitial currentInterstitial     = null;

    public InterstialParalle(@NonNull NetWork netWork, IAdParallel adParallel)
    {
        this.netWork = netWork;
        mPlacementId = netWork.getPmid();
        this.adParallel = adParallel;
    }

    @Override
    public void setRequestBody(TAdRequestBody requestBody)
    {
        this.adRequestBody = requestBody;
        // The show-by-apk flag is read from adRequestBody, just assigned from requestBody, so it
        // mirrors the caller's setting; a null requestBody gives false.
        mAdRequestBody = new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(
                new TAdAllianceListener()
                {
                    @Override
                    public void onAllianceLoad()
                    {
                        // A success is reported only to the coordinator, keyed by placement id;
                        // the caller hears of it through onParalleFilterTheBest if this handler
                        // wins.
                        if (adParallel != null)
                        {
                            AdLogUtil.Log().d(TAG,
                                    "Ad load success,plaformId is " + mPlacementId);
                            adParallel.paralleAdBeLoad(mPlacementId);
                        }
                    }

                    @Override
                    public void onAllianceError(TAdErrorCode code)
                    {
                        // The failed executor is released first, so this handler holds no ad while
                        // the coordinator decides whether any sibling is still pending.
                        destorySelf();
                        if (adParallel != null)
                        {
                            // Once the coordinator reports the error count is out, this error goes
                            // to the caller; before that the handler waits silently. With
                            // adParallel already null, the error is dropped.
                            if (adParallel.paralleAdSizeOut())
                            {
                                AdLogUtil.Log().e(TAG, "error count is time out");
                                // 通知外层
                                if (adRequestBody != null)
                                {
                                    adRequestBody.getAllianceListener().onAllianceError(code);
                                }

                            }
                            else
                            {
                                AdLogUtil.Log().e(TAG, "count is not out,wait next");

                            }

                        }
                    }

                    @Override
                    public void onShow()
                    {
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onShow();
                        }
                    }

                    @Override
                    public void onClicked()
                    {
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onClicked();
                        }
                    }

                    @Override
                    public void onClosed()
                    {
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onClosed();
                        }
                    }

                    @Override
                    public void onClickIntercept(InterceptAdapter adapter)
                    {
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onClickIntercept(adapter);
                        }
                    }


                }).showInterstitialAdByApk(adRequestBody != null && adRequestBody.isShowInterstitialAdByApk())
                .build();
    }

    @Override
    public void loadAd()
    {
        AdLogUtil.Log().d(TAG, "AdFanInterstialParalle start Load");
        // With no executor set, nothing is loaded or reported.
        currentInterstitial = getInterstitial();
        if (currentInterstitial != null)
        {
            // The inner body is set before loading so the executor's callbacks reach the wrapping
            // listener.
            currentInterstitial.setRequestBody(mAdRequestBody);
            currentInterstitial.loadAd();
        }

    }

    public BaseInterstitial getInterstitial()
    {
        return currentInterstitial;
    }

    protected void destorySelf()
    {
        if(  currentInterstitial != null)
        {
            AdLogUtil.Log().d(TAG, "AdFanInterstialParalle destroy self");
            currentInterstitial.destroyAd();
            currentInterstitial = null;
        }
    }

    @Override
    public void show() {
        // Shows only when the executor exists and reports itself loaded; after an error or
        // destroyAd this does nothing.
        if (isLoaded()) {
            AdLogUtil.Log().d(TAG, "AdFanInterstialParalle show");
            currentInterstitial.show();
        }
    }

    @Override
    public boolean isLoaded() {
        // False once the executor has been released by an error or destroyAd.
        return currentInterstitial != null && currentInterstitial.isLoaded();
    }

    @Override
    public void destroyAd()
    {
        AdLogUtil.Log().d(TAG, TAG+" destroyAd");
        // adParallel and adRequestBody are cleared before the executor is released, so callbacks
        // still arriving find nothing to report to.
        adParallel = null;
        adRequestBody = null;
        destorySelf();
    }

    /**
     * Example: with the flag false the caller receives onAllianceLoad and the ad is shown here;
     * with it true only onAllianceLoad is sent and the caller must call show later.
     */
    @Override public void onParalleFilterTheBest()
    {
        if (adRequestBody != null)
        {
            adRequestBody.getAllianceListener().onAllianceLoad();
            // If the caller's onAllianceLoad leads to destroyAd, adRequestBody is null by now and
            // the ad is not shown.
            if (adRequestBody != null && !adRequestBody.isShowInterstitialAdByApk()) {
                AdLogUtil.Log().d(TAG, "interstitia show by sdk");
                show();
            }else{
                AdLogUtil.Log().d(TAG, "interstitia show by apk,pls call show");
            }
        }
    }

    @Override
    public NetWork getNetwork() {
        return netWork;
    }

    @Override
    public void setAllianceExecuter(BaseInterstitial t) {
        this.currentInterstitial = t;
    }

    @Override public String toString()
    {
        return "InterstialParalle{" +
                "netWork=" + netWork +
                ", TAG='" + TAG + '\'' +
                ", iadParallel=" + adParallel +
                ", mParentView=" + mParentView +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                '}';
    }
}
