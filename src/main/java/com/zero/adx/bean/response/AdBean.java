package com.zero.adx.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * One ad of the server's answer: its creative (an image URL or H5 for the creative type crvt, or
 * native assets), the landing URL, the refresh interval in seconds and the impression and click
 * tracker URLs. Serializable, as it travels to TAdActivity as the intent extra "adBean".
 */
public class AdBean implements Serializable {
    private int id;
    private String pmid;
    private String rid;
    private int crvt;
    private String image;
    private String h5;
    private String url;
    private int refresh;
    private List<String> imptk;
    private List<String> clktk;
    private NativeBean nativeBean;

    public int getId() {
        return id;
    }

    public String getPmid() {
        return pmid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getCrvt() {
        return crvt;
    }

    public String getImage() {
        return image;
    }

    public String getH5() {
        return h5;
    }

    /**
     * The landing page a click opens.
     */
    public String getUrl() {
        return url;
    }

    public int getRefresh() {
        return refresh;
    }

    public List<String> getImptk() {
        return imptk;
    }

    public List<String> getClktk() {
        return clktk;
    }

    /**
     * The native assets; null for banner and interstitial ads.
     */
    public NativeBean getNativeBean() {
        return nativeBean;
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "id=" + id +
                ", pmid='" + pmid + '\'' +
                ", crvt=" + crvt +
                ", refresh=" + refresh +
                '}';
    }
}
