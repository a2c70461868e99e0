package com.zero.adx.bean.response;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * The assets of a native ad: title, description, icon and images.
 */
public class NativeBean implements Serializable {
    private String title;
    private String desc;
    private Image icon;
    private List<Image> image;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImage() {
        return image;
    }

    /**
     * An image asset: its URL, width and height, and the drawable once it is downloaded (not
     * serialized).
     */
    public static class Image implements Serializable {
        private String img;
        private int w;
        private int h;
        private transient Drawable drawable;

        public String getImg() {
            return img;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
