package com.zero.iad.core.bean.request;

import com.google.gson.annotations.SerializedName;

/**
 * One impression asked for: the placement (tagid), how many ads, the size wanted and, for native
 * ads, the assets wanted.
 */
public class ImpBean {
    private String id;
    private String tagid;
    private int ads;
    private int w;
    private int h;
    @SerializedName("native")
    private NativeBean nativeBean;

    public ImpBean(String id, String tagid, int ads, int w, int h, NativeBean nativeBean) {
        this.id = id;
        this.tagid = tagid;
        this.ads = ads;
        this.w = w;
        this.h = h;
        this.nativeBean = nativeBean;
    }

    public NativeBean getNative() {
        return nativeBean;
    }
}
