/*
 * Links entirety ad handlers into a chain tried one at a time: each node wraps one executor, and
 * on a load error it destroys that executor and calls loadAd on the next node, so an error reaches
 * the caller only from a node with no successor. setRequestBody keeps the caller's request body
 * and builds an inner body whose listener forwards load, show, click, close and click-intercept
 * straight to the caller. Each node needs its own setRequestBody and setAllianceExecuter before
 * its loadAd runs, since a node without an executor loads nothing. destroyAd tears down this node
 * and every node after it.
 */
package com.zero.mediation.handler.entirety;

import com.zero.common.base.BaseEntirety;
import com.zero.common.bean.EntiretyAdsize;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.ISerialHandler;
import com.zero.mediation.interfacz.IMediationEntirety;

/**
 * Entirety 广告串行处理层
 */
public class EntiretySerial  implements ISerialHandler<BaseEntirety>,IMediationEntirety
{
    private String             TAG              = "BannerSerial";
    /**
     * Inner body given to the executor so its callbacks reach the listener built in
     * setRequestBody.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * Node tried when this one fails; null marks the end of the chain, where the error goes to the
     * caller.
     */
    protected EntiretySerial nextHandler;
    /**
     * Caller's own request body; destroyAd sets it to null, which silences every forwarding
     * branch.
     */
    private TAdRequestBody  adRequestBody;
    protected EntiretyAdsize entiretyAdsize;
    protected WrapTadView   mParentView;

    protected String        mPlacementId     = "";
    private BaseEntirety     currentEntirety     = null;

    public EntiretySerial(NetWork mNetWork)
    {
        // Only the pmid is kept from the network config.
        this.mPlacementId = mNetWork.getPmid();
    }

    public EntiretySerial getNextHandler()
    {
        return nextHandler;
    }

    public void setNextHandler(EntiretySerial nextHandler)
    {
        this.nextHandler = nextHandler;
    }

    @Override public void setRequestBody(TAdRequestBody requestBody)
    {
        this.adRequestBody = requestBody;
        // The inner body carries the forwarding listener plus the caller's show time, read from
        // requestBody directly, so requestBody must be non-null.
        mAdRequestBody = new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(
                new TAdAllianceListener()
                {
                    @Override
                    public void onAllianceLoad()
                    {

                        // 通知外层
                        if (adRequestBody != null)
                        {
                            adRequestBody.getAllianceListener().onAllianceLoad();
                        }
                    }

                    @Override
                    public void onAllianceError(TAdErrorCode code)
                    {
                        // The failed ad is released before the next node starts loading.
                        destroySelf();
                        // Example with chain A -> B -> C: A fails so B loads, B fails so C loads,
                        // C fails with no successor so the caller receives C's error code.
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
                }).setEntirtyShowTime(requestBody.getEntirtyShowTime()).build();
    }

    /**
     * With no executor set, returns without loading or reporting anything, and the chain stops at
     * this node.
     */
    @Override public void loadAd()
    {
        AdLogUtil.Log().d(TAG, "AdTanBannerParalle start Load");
        currentEntirety = getEntirety();
        if (currentEntirety != null)
        {
            currentEntirety.setRequestBody(mAdRequestBody);
            currentEntirety.loadAd();
        }

    }

    public BaseEntirety getEntirety()
    {
        return currentEntirety;
    }

    /**
     * Unlike the interstitial chain, show never falls back to the next node; it uses only this
     * node's executor.
     */
    @Override public void show(WrapTadView tadView)
    {
        if (currentEntirety != null )
        {
            AdLogUtil.Log().d(TAG, "AdTanBannerParalle  show");
            currentEntirety.show(tadView);
        }
    }

    protected void destroySelf()
    {
        if(  currentEntirety != null)
        {
            AdLogUtil.Log().d(TAG, "AdTanBannerParalle destroy self");
            currentEntirety.destroyAd();
            currentEntirety = null;
        }
    }

    @Override
    public void bindView(WrapTadView mParentView)
    {
        this.mParentView = mParentView;
    }

    /**
     * adRequestBody is cleared first so callbacks fired during teardown reach no caller; the
     * recursive call destroys the rest of the chain before this node's own executor, and nulling
     * nextHandler unlinks it.
     */
    @Override
    public void destroyAd()
    {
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
    public void setAllianceExecuter(BaseEntirety t) {
        this.currentEntirety = t;
    }

    @Override public String toString()
    {
        return "EntiretySerial{" +
                "TAG='" + TAG + '\'' +
                ", nextHandler=" + nextHandler +
                ", mParentView=" + mParentView +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", entiretyAdsize=" + entiretyAdsize +
                ", adRequestBody=" + adRequestBody +
                '}';
    }
}
