/*
 * Wraps one network's entirety ad executor so it can race other networks in parallel.
 * setRequestBody keeps the caller's request body and builds an inner body whose listener sends
 * load success to the shared IAdParallel coordinator rather than to the caller, while show, click,
 * close and click-intercept events pass straight through to the caller's listener.
 * setAllianceExecuter and setRequestBody must both run before loadAd, which hands the inner body
 * to the executor. The caller hears of a load only when the coordinator picks this handler through
 * onParalleFilterTheBest, and hears of an error only once the coordinator reports its error count
 * is out.
 */
package com.zero.mediation.handler.entirety;

import android.support.annotation.NonNull;

import com.zero.common.base.BaseEntirety;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.IParalleHandler;
import com.zero.mediation.interfacz.IAdParallel;
import com.zero.mediation.interfacz.IMediationEntirety;

/**
 * Entirety 广告并行处理层
 */
public class EntiretyParalle  implements IParalleHandler<BaseEntirety> ,IMediationEntirety
{
    /**
     * Network config this handler was built for; getNetwork returns it, and its pmid becomes
     * mPlacementId.
     */
    private final NetWork netWork;
    private String             TAG              = "BannerParalle";
    /**
     * Inner body given to the executor, so the executor's callbacks land in the anonymous listener
     * built in setRequestBody and not in the caller's listener.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * Coordinator shared by every handler racing on the same slot; destroyAd clears it, so later
     * callbacks from a lingering executor report nothing.
     */
    private IAdParallel adParallel;
    /**
     * Caller's own request body whose listener receives forwarded events; destroyAd sets it to
     * null, which turns every forwarding branch into a no-op.
     */
    private TAdRequestBody  adRequestBody;
    protected WrapTadView   mParentView;

    protected String        mPlacementId     = "";
    private BaseEntirety     currentEntirety     = null;

    public EntiretyParalle(@NonNull NetWork netWork, IAdParallel adParallel)
    {
        this.mPlacementId = netWork.getPmid();
        this.netWork = netWork;
        this.adParallel = adParallel;
    }

    @Override public void setRequestBody(TAdRequestBody requestBody)
    {
        this.adRequestBody = requestBody;
        // Besides the wrapping listener, only the show time is copied from the caller's body, and
        // it is read from requestBody directly, so requestBody must be non-null here.
        mAdRequestBody =new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(
                new TAdAllianceListener()
                {
                    // A success is reported only to the coordinator, keyed by placement id; the
                    // caller learns of it later through onParalleFilterTheBest if this handler
                    // wins.
                    @Override public void onAllianceLoad()
                    {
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
                        detorySelf();
                        if (adParallel != null)
                        {
                            // Once the coordinator reports the error count is out, the race is
                            // over and this error goes to the caller; before that the handler
                            // stays silent and waits. With adParallel already null, the error is
                            // dropped.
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


                }).setEntirtyShowTime(requestBody.getEntirtyShowTime()).build();
    }

    /**
     * The inner body is set on the executor before loading so that its callbacks reach the
     * wrapping listener above.
     */
    @Override public void loadAd()
    {
        AdLogUtil.Log().d(TAG, "AdTanBannerParalle start Load");
        currentEntirety = getEntirety();
        currentEntirety.setRequestBody(mAdRequestBody);
        currentEntirety.loadAd();
    }

    public BaseEntirety getEntirety()
    {
        return currentEntirety;
    }

    /**
     * Does nothing after an error or destroyAd has released the executor.
     */
    @Override public void show(WrapTadView tadView)
    {
        if (currentEntirety != null )
        {
            AdLogUtil.Log().d(TAG, "AdTanBannerParalle  show");
            currentEntirety.show(tadView);
        }
    }

    /**
     * A second call is a no-op because currentEntirety is already null.
     */
    protected void detorySelf()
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
     * adParallel and adRequestBody are cleared before the executor is released, so any callback
     * that still arrives finds nothing to report to.
     */
    @Override
    public void destroyAd()
    {
        AdLogUtil.Log().d(TAG, TAG+" destroyAd");
        adParallel = null;
        adRequestBody = null;
        detorySelf();
    }

    /**
     * Called when the coordinator picks this handler as the best; only now does the caller's
     * listener receive onAllianceLoad.
     */
    @Override public void onParalleFilterTheBest()
    {
        if (adRequestBody != null)
        {
            adRequestBody.getAllianceListener().onAllianceLoad();
        }
    }

    @Override
    public NetWork getNetwork() {
        return netWork;
    }

    /**
     * Stores the executor that loadAd, show and detorySelf act on.
     */
    @Override
    public void setAllianceExecuter(BaseEntirety t) {
        this.currentEntirety = t;
    }

    @Override public String toString()
    {
        return "EntiretyParalle{" +
                "netWork=" + netWork +
                ", iadParallel=" + adParallel +
                ", TAG='" + TAG + '\'' +
                ", mParentView=" + mParentView +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                '}';
    }
}
