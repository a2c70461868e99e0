package com.transsion.athena.data.logobj;

import com.transsion.athena.entry.config.TidConfigBean;

/**
 * Called by AppConfig.checkConfig for each tid config that has data waiting.
 */
public interface AppConfigCallBack {
    void call(TidConfigBean tidConfigBean);
}
