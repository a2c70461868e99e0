package com.zero.iad.core.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The native part of a bid: its assets (title text, data values, images), impression trackers and
 * the link with its click trackers.
 */
public class NativeBean {
    private String ver;
    private List<AssetsBean> assets;
    private List<ImptrackersBean> imptrackers;
    private Link link;

    public String getVer() {
        return ver;
    }

    public List<AssetsBean> getAssets() {
        return assets;
    }

    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    public Link getLink() {
        return link;
    }

    public static class Link {
        private String url;
        private List<ClickUrlBean> clicktrackers;

        public String getUrl() {
            return url;
        }

        public List<ClickUrlBean> getClicktrackers() {
            return clicktrackers;
        }
    }

    /**
     * assetType is Assets.TEXT (title) or Assets.DATA (data); an image asset carries img.
     */
    public static class AssetsBean implements Serializable {
        private int id;
        private int assetType;
        private Title title;
        private Data data;
        private Img img;

        public int getId() {
            return id;
        }

        public int getAssetType() {
            return assetType;
        }

        public Title getTitle() {
            return title;
        }

        public Data getData() {
            return data;
        }

        public Img getImg() {
            return img;
        }
    }

    public static class Title implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class Data implements Serializable {
        private String value;
        private Ext ext;

        public String getValue() {
            return value;
        }

        public Ext getExt() {
            return ext;
        }
    }

    public static class Img implements Serializable {
        private String url;
        private int w;
        private int h;
        private Ext ext;

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public Ext getExt() {
            return ext;
        }
    }

    /**
     * For data: 2 is the description, others the second description. For images: 1 icon,
     * 2 logo, 3 main image, 4 graphics.
     */
    public static class Ext implements Serializable {
        private int type;

        public int getType() {
            return type;
        }
    }
}
