/*
 * One link in a chain of native loaders tried one after another until one succeeds. The internal
 * listener built in setRequestBody forwards loads and user events to the caller's listener. On
 * error it destroys its own executer and starts the next link, reporting the error to the caller
 * only when no link remains. Each link needs its own setRequestBody and setAllianceExecuter before
 * the chain runs, because the next link loads with its own internal body and executer.
 */
package com.zero.mediation.handler.native_;

import com.zero.common.base.BaseNative;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.ISerialHandler;

import java.util.List;

public class NativeSerial implements ISerialHandler<BaseNative> {
    private String TAG="NativeSerial";
    protected String mPlacementId = "";

    protected TAdRequestBody mAdRequestBody;
    private TAdRequestBody adRequestBody;

    private BaseNative allianceExecuter = null;
    /**
     * Link tried when this one fails; null marks the end of the chain.
     */
    private NativeSerial nextHandler;


    public NativeSerial getNextHandler() {
        return nextHandler;
    }

    public void setNextHandler(NativeSerial nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * Only the placement id is kept from the network.
     */
    public NativeSerial(NetWork fitPlfm) {
        this.mPlacementId = fitPlfm.getPmid();
    }


    @Override
    public void setRequestBody(TAdRequestBody adRequestBody) {
        this.adRequestBody = adRequestBody;
        mAdRequestBody = new TAdRequestBody
                .AdRequestBodyBuild()
                .setAllianceListener(new TAdAllianceListener() {
                    @Override
                    public void onAllianceError(TAdErrorCode code) {
                        // The failed executer is destroyed before the next link starts, so at most
                        // one executer in the chain stays alive.
                        destroySelf();
                        if (nextHandler != null) {
                            AdLogUtil.Log().d(TAG,"load error, next");
                            // The next link's loadAd does anything only if that link was given an
                            // executer.
                            nextHandler.loadAd();
                        } else {
                            if(NativeSerial.this.adRequestBody!=null)
                                NativeSerial.this.adRequestBody.getAllianceListener().onAllianceError(code);
                        }
                    }

                    @Override
                    public void onAllianceLoad(List<TAdNativeInfo> list) {
                        super.onAllianceLoad(list);
                        // Success is reported straight to the caller; later links are never
                        // started.
                        if(NativeSerial.this.adRequestBody!=null)
                            NativeSerial.this.adRequestBody.getAllianceListener().onAllianceLoad(list);
                    }
                    @Override
                    public void onShow() {
                        if(NativeSerial.this.adRequestBody!=null)
                            NativeSerial.this.adRequestBody.getAllianceListener().onShow();
                    }
                    @Override
                    public void onClicked() {
                        if(NativeSerial.this.adRequestBody!=null)
                            NativeSerial.this.adRequestBody.getAllianceListener().onClicked();
                    }

                    @Override
                    public void onClosed() {
                        if(NativeSerial.this.adRequestBody!=null)
                            NativeSerial.this.adRequestBody.getAllianceListener().onClosed();
                    }

                    @Override
                    public void onClickIntercept(InterceptAdapter interceptAdapter) {
                        if (NativeSerial.this.adRequestBody != null) {
                            NativeSerial.this.adRequestBody.getAllianceListener().onClickIntercept(interceptAdapter);
                        }
                    }
                })
                .setReturnUrlsForImageAssets((adRequestBody != null && adRequestBody.isUrlForImage()))
                .build();
    }

    @Override
    public void loadAd() {
        AdLogUtil.Log().d(TAG,"NativeSerial start Load");
        if (allianceExecuter != null) {
            allianceExecuter.setRequestBody(mAdRequestBody);
            allianceExecuter.loadAd();
        }
    }

    /**
     * Returns the current executer, which is null before setAllianceExecuter and after
     * destroySelf.
     */
    public BaseNative getNative() {
        return allianceExecuter;
    }

    protected void destroySelf() {
        if (allianceExecuter != null) {
            AdLogUtil.Log().d(TAG,"AdFanNativeSerial destroy self");
            allianceExecuter.destroyAd();
            allianceExecuter = null;
        }
    }

    @Override
    public void destroyAd() {
        // Clearing the caller body first silences callbacks fired during teardown. The recursion
        // destroys from the tail: for links A, B, C, C's executer goes first, then B's, then A's.
        adRequestBody = null;
        if (nextHandler != null) {
            AdLogUtil.Log().d(TAG,TAG + " destroy");
            nextHandler.destroyAd();
            nextHandler = null;
        }
        destroySelf();
    }

    @Override
    public void setAllianceExecuter(BaseNative executer) {
        this.allianceExecuter = executer;
    }

    @Override
    public String toString() {
        // Printing nextHandler prints every following link too, so the output covers the rest of
        // the chain.
        return "NativeSerial{" +
                "TAG='" + TAG + '\'' +
                ", nextHandler=" + nextHandler +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                ", mNative=" + allianceExecuter +
                '}';
    }

}
