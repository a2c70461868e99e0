/*
 * Declares a per-network parallel load handle: request body, executor, load, best-result callback,
 * teardown.
 */
package com.zero.mediation.handler;

import com.zero.common.bean.TAdRequestBody;
import com.zero.mediation.bean.NetWork;

public interface IParalleHandler<T> {
    NetWork getNetwork();

    void loadAd();

    void setRequestBody(TAdRequestBody requestBody);

    void onParalleFilterTheBest();

    void setAllianceExecuter(T executer);

    void destroyAd();
}
