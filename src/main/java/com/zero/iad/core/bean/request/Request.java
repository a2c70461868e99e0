package com.zero.iad.core.bean.request;

import java.util.List;

/**
 * The bid request AdServerRequest posts as JSON: its id, the protocol version, the ad type
 * (Type.AdType) and one imp for the placement.
 */
public class Request {
    private String id;
    private String ver;
    private int ad_type;
    private List<ImpBean> imp;

    public Request(String id, String ver, int ad_type, List<ImpBean> imp) {
        this.id = id;
        this.ver = ver;
        this.ad_type = ad_type;
        this.imp = imp;
    }

    public List<ImpBean> getImp() {
        return imp;
    }
}
