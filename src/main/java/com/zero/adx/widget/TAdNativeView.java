/*
 * Hosts a native ad inside a RelativeLayout and fills the ad's image views. addNativeAdView must
 * run first: it swaps in the caller's ad view, puts the ad choices badge over it and unlocks the
 * setters, which throw IllegalStateException until then. Each setter shows the image's in-memory
 * drawable if it has one, and otherwise fetches its URL through ImageLoadRequest. A static
 * weak-keyed map of per-view tokens, shared by every instance, lets a finished download apply its
 * drawable only if no later setter call has claimed the same ImageView.
 */
package com.zero.adx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zero.adx.R;
import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.bean.response.NativeBean;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.net.request.ImageLoadRequest;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.util.AdLogger;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TAdNativeView extends RelativeLayout {

    private static final String TAG = "TAdNativeView";

    // Latest load token per ImageView, so a late download does not replace a newer image.
    private static final Map<ImageView, Object> LOAD_TOKENS = new WeakHashMap<>();

    /**
     * Stays false until addNativeAdView is first called on this instance and is never reset, so
     * the setters keep working after that.
     */
    private boolean canCreate = false;

    public TAdNativeView(Context context) {
        this(context, null);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the content of this view with the given ad view and adds the ad choices badge.
     * @param group the view that shows the ad.
     * @param adInfo the information of ad view.
     */
    public void addNativeAdView(View group, TAdNativeInfo adInfo) {
        // This is set before the null check, so even a call that returns early here unlocks the
        // setters below.
        canCreate = true;
        if (adInfo == null || group == null) {
            AdLogger.getInstance().d(TAG, "group view is null or nativeInfo is null ");
            return;
        }
        addView(group, adInfo);
        // The badge is added after the ad view, so as the later child it is drawn above it.
        addSelfChoice();
        AdLogger.getInstance().d(TAG, "add view finish");
    }

    // ad choices badge in the top right corner
    private void addSelfChoice() {
        ImageView adChoiceImageView = new ImageView(getContext().getApplicationContext());
        Bitmap adChoice = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.ad_choices);
        adChoiceImageView.setImageBitmap(adChoice);
        // A wrap-content size pinned to the top and right edges puts the badge in the corner over
        // the ad, whatever size the ad view has.
        LayoutParams adChoiceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adChoiceParams.addRule(ALIGN_PARENT_TOP, TRUE);
        adChoiceParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        this.addView(adChoiceImageView, adChoiceParams);
    }

    private void addView(View group, TAdNativeInfo adInfo) {

        // remove all view
        removeAllViews();
        AdLogger.getInstance().d(TAG, "remove all view");
        // Because removeAllViews runs first, calling addNativeAdView again replaces the previous
        // ad and badge instead of stacking them.
        this.addView(getNativeView(group, adInfo));
    }

    /**
     * Returns group unchanged. Its checks throw IllegalStateException for a null argument, a case
     * addNativeAdView already filters out before calling.
     */
    private View getNativeView(final View group, final TAdNativeInfo adInfo) {

        if (adInfo == null) {
            throw new IllegalStateException("TAdNativeInfo is null");
        }

        if (group == null) {
            throw new IllegalStateException("ViewGroup can not be null.");
        }
        return group;
    }


    /**
     * Shows the ad icon in adIcon. The view is cleared and given a fresh token first. A download
     * started by an earlier call for the same view is then ignored when it finishes, even if this
     * call has no icon to show. An icon with neither a drawable nor a URL leaves the view blank.
     */
    public final void setIconView(final ImageView adIcon, final TAdNativeInfo adInfo) {

        if (!canCreate) {
            throw new IllegalStateException("ViewGroup cannot be null. " +
                    "Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }

        if (adIcon == null) {
            throw new IllegalStateException("View cannot be null.");
        }

        if (adInfo == null) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }

        adIcon.setImageDrawable(null);
        final Object token = new Object();
        LOAD_TOKENS.put(adIcon, token);
        NativeBean.Image nativeIcon = adInfo.getIcon();

        if (nativeIcon != null ) {
            if (nativeIcon.getDrawable() != null) {
                adIcon.setImageDrawable(nativeIcon.getDrawable());
            } else if (!TextUtils.isEmpty(nativeIcon.getImg())) {
                new ImageLoadRequest().setListener(new DrawableRequestListener() {
                    @Override
                    protected void onRequestError(TAdErrorCode adError) {
                        AdLogger.getInstance().e(TAG,"download icon failed.");
                    }

                    @Override
                    public void onRequestSuccess(int code, Drawable drawable) {
                        // This is an identity check against the token. If setIconView or
                        // setImageView ran on this view again in the meantime, the map holds a
                        // newer object and this drawable is dropped.
                        if (drawable != null && LOAD_TOKENS.get(adIcon) == token) {
                            AdLogger.getInstance().d(TAG,"download icon Success.");
                            adIcon.setImageDrawable(drawable);
                        }
                    }
                }).setUrl(nativeIcon.getImg()).netRequest();
            }
        }
    }

    /**
     * Shows only the first entry of the ad's image list.
     */
    public final void setImageView(final ImageView cover, final TAdNativeInfo adInfo) {
        if (!canCreate) {
            throw new IllegalStateException("ViewGroup is null. " +
                    "Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (cover == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (adInfo == null) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }
        cover.setImageDrawable(null);
        // Removing the token here means a pending download for this view is discarded even when
        // the list is empty and no new load starts. Otherwise setImageViewImpl puts in a new
        // token.
        LOAD_TOKENS.remove(cover);
        List<NativeBean.Image> imageList = adInfo.getImage();
        if (imageList != null && imageList.size() > 0) {
            setImageViewImpl(cover, imageList.get(0));
        }
    }

    public final void setImageView(final ImageView cover, final NativeBean.Image image) {
        if (!canCreate) {
            throw new IllegalStateException("ViewGroup is null. " +
                    "Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (cover == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (image == null) {
            throw new IllegalStateException("image cannot be null.");
        }
        cover.setImageDrawable(null);
        setImageViewImpl(cover, image);
    }

    /**
     * Shared by both setImageView overloads, it records a new token before choosing the source, so
     * the latest call for a view wins. For example, call A starts a download and call B then sets
     * a drawable directly; A's later result fails the token check and B's image stays.
     */
    private void setImageViewImpl(final ImageView imageView, NativeBean.Image image) {
        final Object token = new Object();
        LOAD_TOKENS.put(imageView, token);
        if (image != null) {
            if (image.getDrawable() != null) {
                imageView.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getImg())) {
                new ImageLoadRequest().setListener(new DrawableRequestListener() {
                    @Override
                    public void onRequestSuccess(int code, Drawable drawable) {
                        if (drawable != null && LOAD_TOKENS.get(imageView) == token) {
                            AdLogger.getInstance().d(TAG,"download Image Success.");
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode adError) {
                        AdLogger.getInstance().e(TAG,"download Image failed.");
                    }

                }).setUrl(image.getImg()).netRequest();
            }
        }
    }
}
