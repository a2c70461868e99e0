/*
 * Holds one ad's data as plain fields with getters and setters: ids, size, price, markup, tracking
 * and landing URLs, package details, native assets and four image kinds. The class declares no
 * constructor, so instances come from the implicit no-argument one and are filled through setters.
 * Nothing is checked, so any field left unset stays 0 for numbers and null for objects. It is
 * Serializable but declares no serialVersionUID, so Java derives that id from the class shape.
 * Adding, removing or retyping a field can therefore stop earlier serialized copies from being
 * read back.
 */
package com.zero.iad.core.bean;

import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.bean.response.NativeBean;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.utils.AdSourceField;
import com.zero.iad.core.utils.TranssionObject;

import java.io.Serializable;
import java.util.List;

/**
 * One ad as the SDK uses it (built by JsonUtil from a bid). It travels as the intent extra
 * "aditem" and is stored by JsonHelper (the splash cache), so it holds only primitive, String,
 * List and annotated object fields, and no static field.
 */
public class AdItem implements Serializable {
    /**
     * adId and cId hold the bid's ids as Strings; neither is checked, so either may be null or
     * empty.
     */
    private String adId;
    private String cId;
    /**
     * adType, like every int field here, cannot tell an unset value from a real 0.
     */
    private int adType;
    private String iurl;
    private int w;
    private int h;
    private double price;
    /**
     * adm holds the ad's HTML markup as one unparsed String, as BidBean describes it.
     */
    private String adm;
    @AdSourceField
    private AdSource adSource;
    private int matType;
    private int adw;
    private int adh;
    /**
     * fill_url through admob_type keep the snake_case names of ExtBean's fields. placementId and
     * waitTime use camel case, so a search by ExtBean's names will not find those two.
     */
    private String fill_url;
    private String pu_url;
    /**
     * offline_time stays the String that the bid's ext carries; nothing here parses it into a time
     * or number.
     */
    private String offline_time;
    private int img_fill_type;
    private String placementId;
    private int waitTime;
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
     * The getters return the stored lists themselves, so a caller that changes a returned list
     * changes this item too. Each element type implements Serializable, so the lists serialize
     * with the item when the list implementation itself is serializable.
     */
    private List<ImptrackersBean> imptrackers;
    private List<ClickUrlBean> clkUrlsList;
    private String callToAction;
    /**
     * pkgname, pkgver and pkgmd5 match, by meaning of name, the three package arguments of
     * IntercaptInfor's constructor; pkgs is a separate String.
     */
    private String pkgs;
    private String pkgname;
    private String pkgver;
    private String pkgmd5;
    private String skipUrl;
    private int startTime;
    private int startStatus;
    private String ver;
    /**
     * natives holds response NativeBean.AssetsBean elements. Those, with their Title, Data, Img
     * and Ext parts, all implement Serializable, so the whole asset tree can be serialized along
     * with the item.
     */
    private List<NativeBean.AssetsBean> natives;
    private String title;
    private String data;
    private String data2;
    @TranssionObject
    private Image image;
    @TranssionObject
    private Logo logo;
    @TranssionObject
    private Icon icon;
    @TranssionObject
    private Graphics graphics;
    private String cacheNum;
    private String redirectLink;

    public String getAdId() {
        return adId;
    }

    /**
     * Every setter stores its argument as given, with no null, empty or range check, and each
     * getter returns it unchanged.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The lower-case c in getcId and setcId follows the field name cId, so any code or tool that
     * looks these up by name must use that exact spelling.
     */
    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getIurl() {
        return iurl;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    /**
     * The bid price is stored as a double with its fraction kept; for example, 0.35 stays 0.35 and
     * is not rounded.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public int getMatType() {
        return matType;
    }

    public void setMatType(int matType) {
        this.matType = matType;
    }

    public void setAdw(int adw) {
        this.adw = adw;
    }

    public void setAdh(int adh) {
        this.adh = adh;
    }

    public String getFill_url() {
        return fill_url;
    }

    public void setFill_url(String fill_url) {
        this.fill_url = fill_url;
    }

    public String getPu_url() {
        return pu_url;
    }

    public void setPu_url(String pu_url) {
        this.pu_url = pu_url;
    }

    public void setOffline_time(String offline_time) {
        this.offline_time = offline_time;
    }

    public int getImg_fill_type() {
        return img_fill_type;
    }

    public void setImg_fill_type(int img_fill_type) {
        this.img_fill_type = img_fill_type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public String getLanding_url() {
        return landing_url;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public void setThird_cache_url(String third_cache_url) {
        this.third_cache_url = third_cache_url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getWebview() {
        return webview;
    }

    public void setWebview(int webview) {
        this.webview = webview;
    }

    public int getHtml_flag() {
        return html_flag;
    }

    public void setHtml_flag(int html_flag) {
        this.html_flag = html_flag;
    }

    public void setAdmob_type(String admob_type) {
        this.admob_type = admob_type;
    }

    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<ImptrackersBean> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<ClickUrlBean> getClkUrlsList() {
        return clkUrlsList;
    }

    public void setClkUrlsList(List<ClickUrlBean> clkUrlsList) {
        this.clkUrlsList = clkUrlsList;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkgver() {
        return pkgver;
    }

    public void setPkgver(String pkgver) {
        this.pkgver = pkgver;
    }

    public String getPkgmd5() {
        return pkgmd5;
    }

    public void setPkgmd5(String pkgmd5) {
        this.pkgmd5 = pkgmd5;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStartStatus(int startStatus) {
        this.startStatus = startStatus;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setNatives(List<NativeBean.AssetsBean> natives) {
        this.natives = natives;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    /**
     * getImage returns the stored Image object itself, so changing its url or size through the
     * result changes this item.
     */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public String getCacheNum() {
        return cacheNum;
    }

    public void setCacheNum(String cacheNum) {
        this.cacheNum = cacheNum;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    /**
     * The main image.
     */
    public static class Image implements Serializable {
        /**
         * url, w and h describe one image. w and h are ints that stay 0 when no size is set, so a
         * 0 cannot be told apart from an unset size.
         */
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * The logo.
     */
    public static class Logo implements Serializable {
        /**
         * Logo has the same url, w, h shape as Image but is a separate Serializable type, so the
         * two cannot be swapped between setImage and setLogo.
         */
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * The icon.
     */
    public static class Icon implements Serializable {
        /**
         * Icon repeats that shape; AdItem holds it through getIcon and setIcon, and it is
         * serialized along with the item.
         */
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * The graphics image.
     */
    public static class Graphics implements Serializable {
        /**
         * Graphics repeats the shape as well; like Logo, it is set through setGraphics and kept
         * for serialization.
         */
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }
}
