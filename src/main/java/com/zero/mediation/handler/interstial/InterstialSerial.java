/*
 * Chains interstitial handlers so networks are tried one after another: each node wraps one
 * executor and, on a load error, destroys it and calls loadAd on the next node, so an error
 * reaches the caller only from a node with no successor. setRequestBody builds an inner request
 * body whose listener forwards events to the caller and, on load success, shows the ad at once
 * unless the caller asked to show it itself. isLoaded and show search down the chain, so the head
 * node can query or show whichever later node holds a loaded ad. destroyAd tears down this node
 * and every node after it.
 */
package com.zero.mediation.handler.interstial;

import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.ISerialHandler;
import com.zero.mediation.interfacz.IMediationIntersitial;

/**
 * 插屏广告串行处理层
 */
public class InterstialSerial  implements ISerialHandler<BaseInterstitial>,IMediationIntersitial
{
    private String             TAG              = "InterstialSerial";
    /**
     * Inner body given to the executor so its callbacks reach the listener built in
     * setRequestBody.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * Caller's own request body; destroyAd sets it to null, which silences every forwarding
     * branch.
     */
    private TAdRequestBody adRequestBody;
    /**
     * Node tried after this one fails, and consulted by show and isLoaded; null ends the chain.
     */
    protected InterstialSerial nextHandler;
    protected String        mPlacementId     = "";
    private BaseInterstitial currentInterstitial     = null;

    @Override
    public void show() {
        // Shows this node's ad if it is loaded, otherwise delegates down the chain, so the first
        // loaded ad from this node onward is shown; if none is loaded nothing happens.
        if (currentInterstitial != null && currentInterstitial.isLoaded()) {
            AdLogUtil.Log().d(TAG, TAG + " show");
            currentInterstitial.show();
        } else if (nextHandler != null) {
            AdLogUtil.Log().d(TAG, TAG + " use next handle to show");
            nextHandler.show();
        }
    }

    @Override
    public boolean isLoaded() {
        // Recursive, so the result is true when this node or any later node holds a loaded
        // executor.
        if (currentInterstitial != null && currentInterstitial.isLoaded()) {
            AdLogUtil.Log().d(TAG, TAG + " is loaded");
            return true;
        }
        AdLogUtil.Log().d(TAG, TAG + " check next loaded status");
        if (nextHandler != null && nextHandler.isLoaded()) {
            return true;
        }
        return false;
    }

    public InterstialSerial(NetWork mNetWork)
    {
        // Only the pmid is kept from the network config.
        this.mPlacementId = mNetWork.getPmid();
    }

    public InterstialSerial getNextHandler()
    {
        return nextHandler;
    }

    public void setNextHandler(InterstialSerial nextHandler)
    {
        this.nextHandler = nextHandler;
    }

    @Override public void setRequestBody(TAdRequestBody requestBody)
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

                    // 通知外层
                    if (adRequestBody != null)
                    {
                        // Success goes straight to the caller, since in a serial chain no other
                        // node is loading at the same moment.
                        adRequestBody.getAllianceListener().onAllianceLoad();
                        // If the caller's onAllianceLoad leads to destroyAd, adRequestBody is null
                        // by now and nothing is shown; otherwise show starts from this node, whose
                        // ad has just loaded.
                        if (adRequestBody != null && !adRequestBody.isShowInterstitialAdByApk()) {
                            AdLogUtil.Log().d(TAG, "interstitia show by sdk");
                            show();
                        }else{
                            AdLogUtil.Log().d(TAG, "interstitia show by apk,pls call show");
                        }
                    }
                }

                @Override
                public void onAllianceError(TAdErrorCode code)
                {
                    // The failed ad is released before the next node starts loading.
                    destroySelf();
                    // Example with chain A -> B: A fails so B loads; when B succeeds the caller
                    // gets onAllianceLoad, and a later show on A finds A's executor null and falls
                    // through to B.
                    if (nextHandler != null)
                    {
                        AdLogUtil.Log().d(TAG, "load error, next");
                        nextHandler.loadAd();

                    }
                    else
                    {
                        // 通知外层
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onAllianceError(code);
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

    @Override public void loadAd()
    {
        AdLogUtil.Log().d(TAG, "FanBannerHandler start Load");
        // With no executor set, returns without loading or reporting anything, and the chain stops
        // at this node.
        currentInterstitial = getInterstitial();
        if (currentInterstitial != null)
        {
            currentInterstitial.setRequestBody(mAdRequestBody);
            currentInterstitial.loadAd();
        }

    }



    public BaseInterstitial getInterstitial()
    {
       return currentInterstitial;
    }


    protected void destroySelf()
    {
        if(  currentInterstitial != null)
        {
            AdLogUtil.Log().d(TAG, "IntersitialSerial destroy self");
            currentInterstitial.destroyAd();
            currentInterstitial = null;
        }
    }


    @Override
    public void destroyAd()
    {
        // adRequestBody is cleared first so callbacks fired during teardown reach no caller; the
        // recursive call destroys the rest of the chain before this node's own executor, and
        // nulling nextHandler unlinks it.
        adRequestBody = null;

        if (nextHandler != null) {
            // 沿责任链依次销毁后续处理者
            AdLogUtil.Log().d(TAG, TAG + " destroy");
            nextHandler.destroyAd();
            nextHandler = null;
        }
        destroySelf();

    }

    @Override
    public void setAllianceExecuter(BaseInterstitial t) {
        this.currentInterstitial = t;
    }

    @Override public String toString()
    {
        return "InterstialSerial{" +
                "TAG='" + TAG + '\'' +
                ", nextHandler=" + nextHandler +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                ", mInterstitial=" + currentInterstitial +
                '}';
    }
}
