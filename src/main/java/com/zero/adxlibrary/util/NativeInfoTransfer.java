/*
 * Copies an adx native ad into the common native ad type. It carries over the text fields, icon,
 * image list, rating and price fields, stamps on the caller's adt and ttl, and takes source and
 * priority from the given IadNative. The original adx object and iad travel along inside a
 * NativeAdWrapper.
 */
package com.zero.adxlibrary.util;

import android.text.TextUtils;

import com.zero.adx.bean.response.NativeBean;
import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.IadNative;

import java.util.ArrayList;
import java.util.List;

public class NativeInfoTransfer {

    /**
     * Converts the adx native info into the common native info.
     * @return the converted info, or null if info is null
     */
    public static TAdNativeInfo getTAdNativeInfo(com.zero.adx.bean.TAdNativeInfo info, int adt, int ttl, final IadNative iad) {
        TAdNativeInfo nativeInfo = null;
        // A null info returns null without touching iad. Otherwise iad must be non-null, since its
        // getters are called without a check.
        if (info != null) {
            nativeInfo = new TAdNativeInfo();
            TAdNativeInfo.Image icon = null;
            List<TAdNativeInfo.Image> images = new ArrayList<>();
            nativeInfo.setTitle(info.getTitle());
            nativeInfo.setDescription(info.getDescription());
            nativeInfo.setAdCallToAction(info.getCtatext());
            nativeInfo.setSource(-65);
            // The icon is copied only when it has a non-empty URL, so an icon that carries just a
            // drawable ends up null here.
            if (info.getIcon() != null &&
                    !TextUtils.isEmpty(info.getIcon().getImg())) {
                icon = new TAdNativeInfo.Image();
                icon.setUrl(info.getIcon().getImg());
                icon.setWidth(info.getIcon().getW());
                icon.setHeight(info.getIcon().getH());
                icon.setDrawable(info.getIcon().getDrawable());
            }
            nativeInfo.setIcon(icon);
            // Each image is copied whatever its URL. The list is set even when empty, so callers
            // get an empty list rather than null.
            if (info.getImage() != null && info.getImage().size() > 0) {
                for (NativeBean.Image i : info.getImage()) {
                    TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                    image.setUrl(i.getImg());
                    image.setWidth(i.getW());
                    image.setHeight(i.getH());
                    image.setDrawable(i.getDrawable());
                    images.add(image);
                }
            }
            nativeInfo.setImageList(images);
            nativeInfo.setSponsored(info.getSponsor());
            nativeInfo.setRating(info.getRating());
            nativeInfo.setDownloads(info.getDownloads());
            nativeInfo.setPrice(info.getPrice());
            nativeInfo.setSaleprice(info.getSaleprice());
            nativeInfo.setDisplay(info.getDisplay());
            nativeInfo.setBrand(info.getBrand());
            nativeInfo.setAdt(adt);
            nativeInfo.setTtl(ttl);
            nativeInfo.setAdSource(iad.getAdSource());
            nativeInfo.setPriority(iad.getPriority());
            nativeInfo.setNativeAdWrapper(new NativeAdWrapper<com.zero.adx.bean.TAdNativeInfo>(info, iad) {
                @Override
                public void destroy() {
                }
            });
        }
        return nativeInfo;
    }
}
