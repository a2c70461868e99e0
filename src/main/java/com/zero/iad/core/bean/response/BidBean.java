/*
 * Holds one bid's fields as parsed from JSON, readable only through getters.
 */
package com.zero.iad.core.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * One ad of the bid response: adm holds the HTML, iurl the image, "native" the native assets.
 */
public class BidBean {
    private String id;
    private String cid;
    private String iurl;
    private int w;
    private int h;
    private double price;
    private String adm;
    private ExtBean ext;
    @SerializedName("native")
    private NativeBean nativeBean;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getIurl() {
        return iurl;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public ExtBean getExt() {
        return ext;
    }

    public NativeBean getNativeBean() {
        return nativeBean;
    }
}
