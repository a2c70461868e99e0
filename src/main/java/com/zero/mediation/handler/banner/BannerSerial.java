/*
 * One link in a chain for serial banner loading: each BannerSerial wraps one network's banner and
 * points to a fallback through nextHandler. setRequestBody keeps the caller's request body and
 * builds an internal one for the banner. Its listener forwards load, show, click, close and
 * intercept events to the caller. On error it destroys its own banner and calls loadAd on the next
 * link. Only the last link reports the error to the caller. destroyAd tears down the rest of the
 * chain recursively. Each link needs setAllianceExecuter and setRequestBody before its loadAd
 * runs.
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
import com.zero.mediation.handler.ISerialHandler;
import com.zero.mediation.interfacz.IMediationBanner;

/**
 * 串行Banner处理类
 */
public class BannerSerial implements ISerialHandler<BaseBanner>, IMediationBanner {
    /**
     * Fallback tried after this link fails; null marks the end of the chain.
     */
    protected BannerSerial nextHandler;
    protected String mPlacementId = "";
    protected TAdRequestBody mAdRequestBody;
    private String TAG = "BannerSerial";
    private TAdRequestBody adRequestBody;
    private BaseBanner banner = null;

    public BannerSerial(NetWork network) {
        // Only the pmid is kept; the NetWork object itself is not stored.
        this.mPlacementId = network.getPmid();
    }

    public BannerSerial getNextHandler() {
        return nextHandler;
    }

    public void setNextHandler(BannerSerial nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public void setRequestBody(TAdRequestBody requestBody) {
        this.adRequestBody = requestBody;
        this.mAdRequestBody = new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(new TAdAllianceListener() {
            @Override
            public void onAllianceError(TAdErrorCode code) {
                // Example: in chain A, B, C, if A fails, A's banner is destroyed and B.loadAd
                // runs; if C then fails with no next link, the caller receives C's error code.
                destroySelf();
                if (nextHandler != null) {
                    AdLogUtil.Log().d(TAG, "load error, next");
                    nextHandler.loadAd();
                } else if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onAllianceError(code);
                }
            }

            @Override
            public void onAllianceLoad() {
                if (adRequestBody != null) {
                    adRequestBody.getAllianceListener().onAllianceLoad();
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

    @Override
    public void loadAd() {
        AdLogUtil.Log().d(TAG, "BannerSerial start Load");
        // The banner comes from setAllianceExecuter; if none was set, no load starts and the chain
        // does not advance.
        banner = getBanner();
        if (banner != null) {
            banner.setRequestBody(mAdRequestBody);
            banner.loadAd();
        }
    }

    public BaseBanner getBanner() {
        return banner;
    }

    @Override
    public void show(WrapTadView wrapTadView) {
        if (banner != null) {
            AdLogUtil.Log().d(TAG, "BannerSerial  show");
            banner.show(wrapTadView);
        }
    }

    /**
     * Nulling the field makes repeated calls, and any later show or loadAd, do nothing.
     */
    protected void destroySelf() {
        if (banner != null) {
            AdLogUtil.Log().d(TAG, "BannerSerial destroy self");
            banner.destroyAd();
            banner = null;
        }
    }

    /**
     * Does nothing; show takes its target view directly.
     */
    @Override
    public void bindView(WrapTadView wrapTadView) {

    }

    @Override
    public void destroyAd() {
        // Cleared first so the caller is no longer notified; then each following link is destroyed
        // recursively and unlinked before this link's banner is released.
        adRequestBody = null;
        if (null != nextHandler) {
            AdLogUtil.Log().d(TAG, TAG + " destroy");
            nextHandler.destroyAd();
            nextHandler = null;
        }
        destroySelf();
    }

    @Override
    public void setAllianceExecuter(BaseBanner baseAd) {
        // Replaces the banner that loadAd will load, without destroying any banner held before.
        this.banner = baseAd;
    }

    @Override
    public String toString() {
        return "BannerSerial{" +
                ", TAG='" + TAG + '\'' +
                ", nextHandler=" + nextHandler +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                ", mBanner=" + banner +
                '}';
    }
}
