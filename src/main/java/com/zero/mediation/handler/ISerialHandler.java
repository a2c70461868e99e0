/*
 * Declares a serial load handle: request body, executor, load, teardown.
 */
package com.zero.mediation.handler;

import com.zero.common.bean.TAdRequestBody;

public interface ISerialHandler<T> {
    void loadAd();

    void setRequestBody(TAdRequestBody requestBody);

    void setAllianceExecuter(T executer);

    void destroyAd();
}
