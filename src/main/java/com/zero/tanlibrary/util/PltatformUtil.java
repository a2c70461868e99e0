/*
 * Converts a native ad from the iad core library into the common TAdNativeInfo model. It copies
 * the text fields, the icon and at most one main image, then stamps the supplied adt and ttl plus
 * the source and priority read from iadNative. The result also carries a NativeAdWrapper whose
 * destroy forwards to onDestroy on the wrapped ad.
 */
package com.zero.tanlibrary.util;

import android.text.TextUtils;

import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.IadNative;

import java.util.ArrayList;
import java.util.List;

public class PltatformUtil {


    /**
     * Returns null when nativeInfo is null; otherwise iadNative must be non-null, since its source
     * and priority are read unconditionally.
     */
    public static TAdNativeInfo getTAdNativeInfo(com.zero.iad.core.bean.TAdNativeInfo nativeInfo, int adt, int ttl, IadNative iadNative) {
        TAdNativeInfo tAdNativeInfo = null;
        if (nativeInfo != null) {
            List<TAdNativeInfo.Image> imageList = new ArrayList<>();
            tAdNativeInfo = new TAdNativeInfo();
            tAdNativeInfo.setAdId(nativeInfo.getAdId());
            tAdNativeInfo.setcId(nativeInfo.getcId());
            tAdNativeInfo.setTitle(nativeInfo.getTitle());
            tAdNativeInfo.setDescription(nativeInfo.getDescription());
            tAdNativeInfo.setDescription2(nativeInfo.getDescription2());
            tAdNativeInfo.setAdCallToAction(nativeInfo.getAdCallToAction());
            tAdNativeInfo.setSource(-60);
            TAdNativeInfo.Image icon = null;
            // The icon is built only when getIcon() is non-null with a non-empty icon URL, while
            // its url, size and drawable are copied from getIconImage(); otherwise the icon stays
            // null.
            if (nativeInfo.getIcon() != null && !TextUtils.isEmpty(nativeInfo.getIcon().getIconUrl())) {
                icon = new TAdNativeInfo.Image();
                icon.setUrl(nativeInfo.getIconImage().getUrl());
                icon.setWidth(nativeInfo.getIconImage().getWidth());
                icon.setHeight(nativeInfo.getIconImage().getHeight());
                icon.setDrawable(nativeInfo.getIconImage().getDrawable());
            }
            tAdNativeInfo.setIcon(icon);
            // An image with no URL is skipped, so imageList ends up empty rather than null when
            // the ad has no usable image.
            if (nativeInfo.getImage() != null && !TextUtils.isEmpty(nativeInfo.getImage().getUrl())) {
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                image.setUrl(nativeInfo.getImage().getUrl());
                image.setWidth(nativeInfo.getImage().getWidth());
                image.setHeight(nativeInfo.getImage().getHeight());
                image.setDrawable(nativeInfo.getImage().getDrawable());
                imageList.add(image);
            }
            tAdNativeInfo.setImageList(imageList);
            tAdNativeInfo.setAdt(adt);
            tAdNativeInfo.setTtl(ttl);
            tAdNativeInfo.setAdSource(iadNative.getAdSource());
            tAdNativeInfo.setPriority(iadNative.getPriority());
            tAdNativeInfo.setNativeAdWrapper(new NativeAdWrapper<com.zero.iad.core.bean.TAdNativeInfo>(nativeInfo, iadNative) {
                @Override
                public void destroy() {
                    getNativeAd().onDestroy();
                }
            });
        }
        return tAdNativeInfo;
    }

}
