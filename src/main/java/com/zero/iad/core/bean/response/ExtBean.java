/*
 * Holds a bid's extension values as parsed from JSON, exposed through getters only. Field names
 * are the JSON keys themselves, with no @SerializedName, so renaming a field changes which key
 * fills it. A key missing from the JSON leaves the field at its Java default.
 */
package com.zero.iad.core.bean.response;

import java.util.List;

/**
 * The ext object of a bid (and, for offline only, of the whole response).
 */
public class ExtBean {
    /**
     * offline is an int count of seconds, per AdBean's comment, and stands apart from
     * offline_time, which is kept as a String.
     */
    private int offline;
    private int source;
    private int mat_type;
    private int adw;
    private int adh;
    private String fill_url;
    private String pb_url;
    private String offline_time;
    private int img_fill_type;
    /**
     * placement_id and wait_time use snake_case here as JSON keys; AdItem holds the same values
     * under the names placementId and waitTime.
     */
    private String placement_id;
    private int wait_time;
    private String landing_url;
    private String third_cache_url;
    private String deeplink;
    private String downloads;
    private String sponsored;
    private String rating;
    private String likes;
    private int webview;
    private int html_flag;
    private String admob_type;
    /**
     * imptrackers and clicktrackers hold Serializable beans even though ExtBean itself is not
     * Serializable. The getters return the parsed lists as they are, which may be null when the
     * key is absent.
     */
    private List<ImptrackersBean> imptrackers;
    private List<ClickUrlBean> clicktrackers;
    private String button;
    private String pkgs;
    private String pkgname;
    private String pkgver;
    private String pkgmd5;
    private String skipUrl;
    private int startTime;
    /**
     * startTime and startStatus are ints, like offline and wait_time, so an absent value and 0
     * look the same.
     */
    private int startStatus;

    public int getOffline() {
        return offline;
    }

    public int getSource() {
        return source;
    }

    public int getMat_type() {
        return mat_type;
    }

    public int getAdw() {
        return adw;
    }

    public int getAdh() {
        return adh;
    }

    public String getFill_url() {
        return fill_url;
    }

    public String getPb_url() {
        return pb_url;
    }

    public String getOffline_time() {
        return offline_time;
    }

    public int getImg_fill_type() {
        return img_fill_type;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public int getWait_time() {
        return wait_time;
    }

    public String getLanding_url() {
        return landing_url;
    }

    public String getThird_cache_url() {
        return third_cache_url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getSponsored() {
        return sponsored;
    }

    public String getRating() {
        return rating;
    }

    public String getLikes() {
        return likes;
    }

    public int getWebview() {
        return webview;
    }

    public int getHtml_flag() {
        return html_flag;
    }

    public String getAdmob_type() {
        return admob_type;
    }

    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    public List<ClickUrlBean> getClicktrackers() {
        return clicktrackers;
    }

    public String getButton() {
        return button;
    }

    public String getPkgs() {
        return pkgs;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getPkgver() {
        return pkgver;
    }

    public String getPkgmd5() {
        return pkgmd5;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStartStatus() {
        return startStatus;
    }
}
