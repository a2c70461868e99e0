/*
 * Wraps one network's banner for parallel loading under an IAdParallel coordinator. setRequestBody
 * keeps the caller's request body and builds an internal one for the banner. Its listener reports
 * a load only to the coordinator, by placement id. The caller hears onAllianceLoad only when the
 * coordinator calls onParalleFilterTheBest. Errors destroy this banner, and the caller gets one
 * only once the coordinator reports paralleAdSizeOut. Show, click, close and intercept events pass
 * straight to the caller. setAllianceExecuter and setRequestBody must run before loadAd; without a
 * banner, loadAd does nothing.
 */
package com.zero.mediation.handler.banner;

import com.zero.common.base.BaseBanner;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.IParalleHandler;
import com.zero.mediation.interfacz.IAdParallel;
import com.zero.mediation.interfacz.IMediationBanner;

/**
 * 并行banner处理
 */
public class BannerParalle implements IParalleHandler<BaseBanner>, IMediationBanner {

    private String TAG = "BannerParalle";
    protected WrapTadView mParentView;
    /**
     * Set from the network pmid; used in logs and as the key passed to paralleAdBeLoad.
     */
    protected String mPlacementId = "";
    protected TAdRequestBody mAdRequestBody;
    private NetWork netWork;
    private IAdParallel parallel;
    private BaseBanner banner;
    /**
     * The caller's own request body; mAdRequestBody is the internal one handed to the banner.
     * Nulled by destroyAd so that later callbacks are dropped.
     */
    private TAdRequestBody adRequestBody;

    public BannerParalle(NetWork network, IAdParallel iadParallel) {
        this.mPlacementId = network.getPmid();
        this.netWork = network;
        this.parallel = iadParallel;
    }


    /**
     * 装载广告请求 listener实现
     *
     * @param requestBody
     */
    @Override
    public void setRequestBody(TAdRequestBody requestBody) {
        this.adRequestBody = requestBody;
        // The internal listener routes the banner's events either to the coordinator or to the
        // caller, depending on the event.
        this.mAdRequestBody = new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(new TAdAllianceListener() {
            @Override
            public void onAllianceLoad() {
                if (parallel != null) {
                    AdLogUtil.Log().d(TAG, "Ad load success,plaformId is " + mPlacementId);
                    // Only tells the coordinator; whether this ad wins is decided there, and the
                    // caller is notified later through onParalleFilterTheBest.
                    parallel.paralleAdBeLoad(mPlacementId);
                }
            }

            @Override
            public void onAllianceError(TAdErrorCode code) {
                // The failed banner is released first, whether or not the error is finally passed
                // to the caller.
                detorySelf();
                if (parallel != null) {
                    // The error reaches the caller only when paralleAdSizeOut returns true;
                    // otherwise it is only logged while the other parallel loads continue.
                    if (parallel.paralleAdSizeOut()) {
                        AdLogUtil.Log().e(TAG, "error count is time out");
                        if (adRequestBody != null) {
                            // Assumes the caller's request body carries a listener; a body built
                            // without one would throw here.
                            adRequestBody.getAllianceListener().onAllianceError(code);
                        }
                    } else {
                        AdLogUtil.Log().e(TAG, "count is not out,wait next");
                    }
                }
            }

            @Override
            public void onShow() {
                if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onShow();
                }
            }

            @Override
            public void onClicked() {
                if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onClicked();
                }
            }

            @Override
            public void onClosed() {
                if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onClosed();
                }
            }

            @Override
            public void onClickIntercept(InterceptAdapter itAdapter) {
                if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onClickIntercept(itAdapter);
                }
            }
        }).build();
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        AdLogUtil.Log().d(TAG, "BannerParalle start Load");
        // The banner comes from setAllianceExecuter, since getBanner just returns the field.
        banner = getBanner();
        if (banner != null) {
            banner.setRequestBody(mAdRequestBody);
            banner.loadAd();
        }
    }

    public BaseBanner getBanner() {
        return banner;
    }

    /**
     * 显示广告
     *
     * @param wrapTadView
     */
    @Override
    public void show(WrapTadView wrapTadView) {
        if (banner != null) {
            AdLogUtil.Log().d(TAG, "BannerParalle  show");
            banner.show(wrapTadView);
        }
    }

    /**
     * 注销自己
     */
    protected void detorySelf() {
        // Nulling the field makes repeated calls, and any later show or loadAd, do nothing.
        if (banner != null) {
            AdLogUtil.Log().d(TAG, "BannerParalle destroy self");
            banner.destroyAd();
            banner = null;
        }
    }

    /**
     * 绑定view
     *
     * @param wrapTadView
     */
    @Override
    public void bindView(WrapTadView wrapTadView) {
        // Only stored; show uses the view passed to it, and this field is read only by toString.
        this.mParentView = wrapTadView;
    }

    /**
     * 注销广告代码
     */
    @Override
    public void destroyAd() {
        AdLogUtil.Log().d(TAG, TAG + " destroyAd");
        // The coordinator and caller body are cleared before the banner is destroyed, so callbacks
        // fired during teardown fail their null checks and go nowhere.
        this.parallel = null;
        adRequestBody = null;
        detorySelf();
    }

    /**
     * 并发筛选出最优AD时执行
     */
    @Override
    public void onParalleFilterTheBest() {
        // Called when this network is picked as the best; it is the only path that reports load
        // success to the caller.
        if (adRequestBody != null) {
            adRequestBody.getAllianceListener().onAllianceLoad();
        }
    }

    @Override
    public NetWork getNetwork() {
        return netWork;
    }

    @Override
    public void setAllianceExecuter(BaseBanner baseAd) {
        this.banner = baseAd;
    }

    @Override
    public String toString() {
        return "BannerParalle{" +
                "netWork=" + netWork +
                ", iadParallel=" + parallel +
                ", TAG='" + TAG + '\'' +
                ", mParentView=" + mParentView +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                '}';
    }
}
