/*
 * Pairs a tid number with its TidConfig; both fields are serialized into app.config as part of
 * AppConfig's list.
 */
package com.transsion.athena.entry.config;

import com.transsion.json.annotations.TserializedName;

public class TidConfigBean {

    @TserializedName
    private TidConfig tidConfig = new TidConfig();
    @TserializedName
    private int tid;

    /**
     * Leaves tid 0 and a fresh TidConfig; AppConfig.setServerData sets the tid right after.
     */
    public TidConfigBean() {

    }

    public TidConfigBean(int tid, TidConfig tidConfig) {
        this.tid = tid;
        this.tidConfig = tidConfig;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }

    public void setTidConfig(TidConfig config) {
        this.tidConfig = config;
    }

    public TidConfig getTidConfig() {
        return tidConfig;
    }

}
