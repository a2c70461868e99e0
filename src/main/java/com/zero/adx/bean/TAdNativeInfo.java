package com.zero.adx.bean;

import com.zero.adx.bean.response.NativeBean;

import java.util.List;

/**
 * A loaded native ad as the app gets it: title, description, icon and images. The images are the
 * ad's own NativeBean.Image objects, so drawables downloaded into them show here.
 */
public class TAdNativeInfo {
    private final String title;
    private final String description;
    private final NativeBean.Image icon;
    private final List<NativeBean.Image> image;

    public TAdNativeInfo(NativeBean nativeBean) {
        title = nativeBean.getTitle();
        description = nativeBean.getDesc();
        icon = nativeBean.getIcon();
        image = nativeBean.getImage();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public NativeBean.Image getIcon() {
        return icon;
    }

    public List<NativeBean.Image> getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "TAdNativeInfo{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", icon=" + (icon != null ? icon.getImg() : null) +
                ", images=" + (image != null ? image.size() : 0) +
                '}';
    }
}
