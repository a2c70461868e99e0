/*
 * Runs one platform's native loader as a single branch of a parallel load coordinated by an
 * IAdParallel. setRequestBody keeps the caller's body and builds an internal body whose listener
 * intercepts results. A successful load only stores the list and tells the coordinator this
 * placement finished; the list reaches the caller later, when the coordinator calls
 * onParalleFilterTheBest. Errors destroy the branch and reach the caller only once the coordinator
 * reports the error count is out. setRequestBody and setAllianceExecuter must be called before
 * loadAd, which otherwise does nothing or passes a null body.
 */
package com.zero.mediation.handler.native_;

import android.support.annotation.NonNull;

import com.zero.common.base.BaseNative;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.handler.IParalleHandler;
import com.zero.mediation.interfacz.IAdParallel;

import java.util.List;

public class NativeParalle implements IParalleHandler<BaseNative> {

    private String TAG="NativeParalle";
    private final NetWork netWork;
    private IAdParallel iadParallel;
    protected WrapTadView mParentView;
    protected String mPlacementId = "";
    /**
     * Results held between load and the coordinator's choice; released and cleared by detorySelf.
     */
    private List<TAdNativeInfo> loadedInfos;

    /**
     * Internal body handed to the executer; its listener routes every callback through this
     * branch.
     */
    protected TAdRequestBody mAdRequestBody;
    /**
     * The caller's body; destroyAd nulls it, which stops all forwarding to the caller.
     */
    private TAdRequestBody adRequestBody;

    private BaseNative allianceExecuter = null;

    public NativeParalle(@NonNull NetWork fitPlfm, IAdParallel iadParallel) {
        this.netWork = fitPlfm;
        this.mPlacementId = fitPlfm.getPmid();
        this.iadParallel = iadParallel;
    }

    @Override
    public void setRequestBody(TAdRequestBody adRequestBody) {
        this.adRequestBody = adRequestBody;
        mAdRequestBody = new TAdRequestBody
                .AdRequestBodyBuild()
                .setAllianceListener(new TAdAllianceListener() {

                    @Override
                    public void onAllianceLoad(List<TAdNativeInfo> list) {
                        // After destroyAd the coordinator is null, so a late load is neither
                        // stored nor reported.
                        if(iadParallel!=null){
                            AdLogUtil.Log().d(TAG,"Ad load success,plaformId is "+mPlacementId);
                            loadedInfos=list;
                            iadParallel.paralleAdBeLoad(mPlacementId);
                        }
                    }

                    @Override
                    public void onAllianceError(TAdErrorCode code) {
                        // A failed branch frees its executer and any held ads before the
                        // coordinator is consulted.
                        detorySelf();
                        if (iadParallel != null) {
                            // Only when the coordinator says the error count is out does the
                            // caller hear the error; until then other branches may still succeed.
                            if (iadParallel.paralleAdSizeOut()) {
                                AdLogUtil.Log().e(TAG, "error count is time out");
                                if(NativeParalle.this.adRequestBody!=null)
                                    NativeParalle.this.adRequestBody.getAllianceListener().onAllianceError(code);
                            } else {
                                AdLogUtil.Log().e(TAG,"count is not out,wait next");
                            }
                        }
                    }

                    @Override
                    public void onShow() {
                        // Show, click, close and intercept events bypass the coordinator and go
                        // straight to the caller while its body is set.
                        if(NativeParalle.this.adRequestBody!=null)
                            NativeParalle.this.adRequestBody.getAllianceListener().onShow();
                    }

                    @Override
                    public void onClicked() {
                        if(NativeParalle.this.adRequestBody!=null)
                            NativeParalle.this.adRequestBody.getAllianceListener().onClicked();
                    }

                    @Override
                    public void onClosed() {
                        if(NativeParalle.this.adRequestBody!=null)
                            NativeParalle.this.adRequestBody.getAllianceListener().onClosed();
                    }

                    @Override
                    public void onClickIntercept(InterceptAdapter interceptAdapter) {
                        if (NativeParalle.this.adRequestBody != null) {
                            NativeParalle.this.adRequestBody.getAllianceListener().onClickIntercept(interceptAdapter);
                        }
                    }
                })
                .setReturnUrlsForImageAssets((adRequestBody != null && adRequestBody.isUrlForImage()))
                .build();
    }

    @Override
    public void onParalleFilterTheBest() {
        // Delivers the list stored by onAllianceLoad, which is still null if this branch never
        // loaded.
        if(adRequestBody!=null&&adRequestBody.getAllianceListener()!=null){
            AdLogUtil.Log().d(TAG,TAG+ " onAllianceLoad");
            adRequestBody.getAllianceListener().onAllianceLoad(loadedInfos);
        }
    }

    @Override
    public NetWork getNetwork() {
        return netWork;
    }

    @Override
    public void setAllianceExecuter(BaseNative executer) {
        this.allianceExecuter = executer;
    }

    @Override
    public void loadAd() {
        AdLogUtil.Log().d(TAG,"NativeParalle start Load");
        if (allianceExecuter != null) {
            allianceExecuter.setRequestBody(mAdRequestBody);
            allianceExecuter.loadAd();
        }
    }

    /**
     * Destroys the executer and releases every held ad, so a branch that fails or is discarded
     * keeps nothing alive.
     */
    protected void detorySelf() {
        if (allianceExecuter != null) {
            AdLogUtil.Log().d(TAG,"NativeParalle destroy self");
            allianceExecuter.destroyAd();
            allianceExecuter = null;
        }
        if(loadedInfos!=null&&loadedInfos.size()>0){
            for(TAdNativeInfo info:loadedInfos){
                info.release();
            }
            loadedInfos.clear();
        }
    }

    @Override
    public void destroyAd() {
        AdLogUtil.Log().d(TAG,TAG +" destroyAd");
        // Coordinator and caller body are cleared before teardown, so any callback the executer
        // fires while being destroyed goes nowhere.
        iadParallel = null;
        adRequestBody = null;
        detorySelf();
    }

    @Override
    public String toString() {
        return "NativeParalle{" +
                "TAG='" + TAG + '\'' +
                ", netWork=" + netWork +
                ", iadParallel=" + iadParallel +
                ", mParentView=" + mParentView +
                ", mPlacementId='" + mPlacementId + '\'' +
                ", mAdRequestBody=" + mAdRequestBody +
                ", adRequestBody=" + adRequestBody +
                '}';
    }

}
