/*
 * Renders a native splash ad from a layout. createAdView inflates splash_native_ad without
 * attaching it and remembers the parent. renderAdView fills the title, description, icon, main
 * image and call-to-action text, adds the view to the remembered parent at full size, then
 * registers the five filled views as click targets with the native platform. createAdView must be
 * called first, because renderAdView uses the stored parent.
 */
package com.zero.iad.core.renderer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.iad.core.R;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.utils.AdImageHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashNativeAdRenderer implements AdRenderer<TAdNativeInfo> {
    private IAdNativePlatform nativePlatform;
    private ViewGroup container;

    public SplashNativeAdRenderer(IAdNativePlatform nativePlatform) {
        this.nativePlatform = nativePlatform;
    }

    @Override
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        container = parent;
        // With attachToRoot false the parent only supplies layout parameters, and renderAdView
        // adds the view later, so it is not added twice.
        return LayoutInflater.from(context).inflate(R.layout.splash_native_ad, parent, false);
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull TAdNativeInfo adNativeInfo) {
        TextView ad_title = (TextView) view.findViewById(R.id.ad_title);
        TextView ad_des = (TextView) view.findViewById(R.id.ad_des);
        ImageView ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
        ImageView ad_image = (ImageView) view.findViewById(R.id.ad_image);
        Button ad_action = (Button) view.findViewById(R.id.ad_action);

        ad_title.setText(adNativeInfo.getTitle());
        ad_des.setText(adNativeInfo.getDescription());
        // Both the icon and the main image objects are read without null checks, so the info must
        // carry both.
        AdImageHelper.loadImageView(adNativeInfo.getIconImage().getUrl(), ad_icon);
        AdImageHelper.loadImageView(adNativeInfo.getImage().getUrl(), ad_image);
        ad_action.setText(adNativeInfo.getAdCallToAction());

        List<View> clickViews = new ArrayList<>();
        clickViews.add(ad_action);
        clickViews.add(ad_title);
        clickViews.add(ad_des);
        clickViews.add(ad_icon);
        clickViews.add(ad_image);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The view is added to the container before registration, so the click views are already
        // in the hierarchy when the platform receives them.
        container.addView(view, lp);
        //注册view让其支持点击响应
        nativePlatform.registerViewForInteraction(view, clickViews, adNativeInfo);
    }
}
