/*
 * Carries a native ad's texts, images and ids to the host as a mutable holder filled through
 * setters. It declares no constructor and checks nothing, so unset fields stay null. Unlike AdItem
 * it is not Serializable, and its Image type holds an Android Drawable.
 */
package com.zero.iad.core.bean;

import android.graphics.drawable.Drawable;

import com.zero.iad.core.constants.AdSource;

/**
 * A native ad as the host gets it: texts, images and the ids that tie it to its ad.
 */
public class TAdNativeInfo {
    /**
     * source and adId are set here and read back within this class only through toString.
     */
    private AdSource source;
    private String adId;
    private String cId;
    private String pkgs;
    private String adCallToAction;
    private String title;
    /**
     * description and description2 are two separate text slots; only description has a getter and
     * appears in toString.
     */
    private String description;
    private String description2;
    private String likes;
    private String sponsored;
    private String downloads;
    private String rating;
    /**
     * image and iconImage share the Image type, which can carry a downloaded Drawable. icon uses
     * the smaller Icon type, which holds only a URL and a size.
     */
    private Image image;
    private Image iconImage;
    private Icon icon;

    public void setSource(AdSource source) {
        this.source = source;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public void setAdCallToAction(String adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Image getIconImage() {
        return iconImage;
    }

    public void setIconImage(Image iconImage) {
        this.iconImage = iconImage;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Only source, adId, cId, title, description and adCallToAction are printed. pkgs,
        // description2, likes, sponsored, downloads, rating and the images are left out, so two
        // items that differ only there print the same.
        return "TAdNativeInfo{source=" + source + ", adId='" + adId + "', cId='" + cId + "', title='" + title
                + "', description='" + description + "', adCallToAction='" + adCallToAction + "'}";
    }

    /**
     * An image of the ad; the drawable once it is downloaded.
     */
    public static class Image {
        private String url;
        private int width;
        private int height;
        /**
         * drawable stays null until setDrawable is called, so a caller must check it before
         * drawing; url, width and height can be set before that.
         */
        private Drawable drawable;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public static class Icon {
        /**
         * Icon exposes setters only; readable icon details live in iconImage's Image.
         */
        private String iconUrl;
        private int width;
        private int height;

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
