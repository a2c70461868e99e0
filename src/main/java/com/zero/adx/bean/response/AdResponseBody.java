package com.zero.adx.bean.response;

import java.util.List;

/**
 * The ad server's answer: code 0 for success, the server's message, the request id and the ads.
 */
public class AdResponseBody {
    private int code;
    private String msg;
    private String rid;
    private List<AdBean> ads;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRid() {
        return rid;
    }

    public List<AdBean> getAds() {
        return ads;
    }

    @Override
    public String toString() {
        return "AdResponseBody{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", rid='" + rid + '\'' +
                ", ads=" + ads +
                '}';
    }
}
