package com.zero.iad.core.bean.request;

import java.util.List;

/**
 * The native assets a request asks for; the response answers each by its id.
 */
public class NativeBean {
    private List<AssetsBean> assets;

    public NativeBean(List<AssetsBean> assets) {
        this.assets = assets;
    }

    public List<AssetsBean> getAssets() {
        return assets;
    }

    /**
     * Exactly one of title, img and data is set.
     */
    public static class AssetsBean {
        private int id;
        private Title title;
        private Img img;
        private Data data;

        public AssetsBean(int id, Title title, Img img, Data data) {
            this.id = id;
            this.title = title;
            this.img = img;
            this.data = data;
        }

        public int getId() {
            return id;
        }

        public Img getImg() {
            return img;
        }
    }

    public static class Title {
        private int len;

        public Title(int len) {
            this.len = len;
        }
    }

    /**
     * type: 1 icon, 2 logo, 3 main image, 4 graphics.
     */
    public static class Img {
        private int type;

        public Img(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * type 2 is the description; others the second description.
     */
    public static class Data {
        private int type;

        public Data(int type) {
            this.type = type;
        }
    }
}
