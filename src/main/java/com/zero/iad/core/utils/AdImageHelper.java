/*
 * Downloads ad images with DownLoadRequest and reports the result to an ImageListener. The batch
 * methods share two values per call: an AtomicInteger that counts the downloads still pending and
 * an AtomicBoolean that makes sure only the first failure is reported. The success callback fires
 * only when the count reaches zero with no failure recorded. loadImageView puts the drawable
 * straight into a view, and preCacheAdImage stores it on the image object. preCacheAdImages runs
 * preCacheAdImage once per image and wraps each listener so the results are gathered in one place.
 */
package com.zero.iad.core.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdImageHelper {

    /**
     * Empty urls are skipped, but they still count toward the list size. With an empty list no
     * request is sent and neither callback fires.
     */
    public static void preCacheImages(@NonNull List<String> urlList, @NonNull final ImageListener listener) {
        // Starts at the number of urls, and each success or error takes one off.
        final AtomicInteger countDown = new AtomicInteger(urlList.size());
        final AtomicBoolean failed = new AtomicBoolean(false);

        DrawableResponseListener drawableResponseListener = new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(int requestCode, Drawable drawable, RequestBase what) {
                // A null drawable is only ignored, so the pending count does not change.
                if(drawable != null) {
                    AdLogUtil.Log().d("AdImageHelper", "image cache success");
                    // For example, with 3 urls the successes bring the count to 2, 1 and then 0,
                    // and onImagesCached fires only on that last one, and only if no error has set
                    // the flag.
                    if(countDown.decrementAndGet() == 0 && !failed.get()) {
                        listener.onImagesCached();
                    }
                }
            }

            @Override
            protected void onRequestError(final TAdError error) {
                AdLogUtil.Log().e("AdImageHelper", "image cache fail," + error.toString());
                // getAndSet returns the old value, so only the first error reaches the listener.
                // Later errors just lower the count.
                boolean hasFailed = failed.getAndSet(true);
                countDown.decrementAndGet();
                if(!hasFailed) {
                    listener.onImagesFailedToCache(error);
                }
            }
        };
        // A single request object is reused: each url is set on it and then sent, one after the
        // other.
        DownLoadRequest downLoadRequest = new DownLoadRequest().setListener(drawableResponseListener);
        for (String url: urlList) {
            if (!TextUtils.isEmpty(url)) {
                AdLogUtil.Log().d("AdImageHelper", "request url:" + url);
                downLoadRequest.setUrl(url).netRequestPreExecute();
            }
        }
    }

    /**
     * The drawable is set only when it is non-null. Errors are only logged.
     */
    public static void loadImageView(@NonNull String url, @NonNull final ImageView imgView) {
        new DownLoadRequest().setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(int requestCode, Drawable drawable, RequestBase what) {
                AdLogUtil.Log().d("AdImageHelper", "image cache success");
                if(drawable != null) {
                    imgView.setImageDrawable(drawable);
                }
            }

            @Override
            protected void onRequestError(TAdError error) {
                AdLogUtil.Log().e("AdImageHelper", "image load fail," + error.toString());
            }
        }).setUrl(url).netRequestPreExecute();
    }

    /**
     * The listener may be null. On error the listener gets a new TAdError with the same code, and
     * its message adds the image url.
     */
    public static void preCacheAdImage(@NonNull final TAdNativeInfo.Image adImage, final ImageListener listener) {
        String url = adImage.getUrl();
        AdLogUtil.Log().d("AdImageHelper", "request url:" + url);
        new DownLoadRequest().setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(int requestCode, Drawable drawable, RequestBase what) {
                AdLogUtil.Log().d("AdImageHelper", "图片缓存成功，image cache success");
                if(drawable != null) {
                    adImage.setDrawable(drawable);
                    if(listener != null) {
                        listener.onImagesCached();
                    }

                }
            }

            @Override
            protected void onRequestError(TAdError error) {
                AdLogUtil.Log().e("AdImageHelper", "图片缓存失败，image load fail,url:" + adImage.getUrl() + ", " + error.toString());
                if(listener != null) {
                    listener.onImagesFailedToCache(new TAdError(error.getErrorCode(), "cache image fail, url:" + adImage.getUrl() + ", " + error.getErrorMessage()));
                }
            }
        }).setUrl(url).netRequestPreExecute();
    }

    /**
     * Counts the same way as preCacheImages, but through a wrapping listener for each image that
     * forwards to the caller's listener.
     */
    public static void preCacheAdImages(@NonNull List<TAdNativeInfo.Image> imageList, @NonNull final ImageListener listener) {
        final AtomicInteger countDown = new AtomicInteger(imageList.size());
        final AtomicBoolean failed = new AtomicBoolean(false);

        for(final TAdNativeInfo.Image image: imageList) {
            preCacheAdImage(image, new ImageListener() {
                @Override
                public void onImagesCached() {
                    if(countDown.decrementAndGet() == 0 && !failed.get()) {
                        listener.onImagesCached();
                    }
                }

                @Override
                public void onImagesFailedToCache(TAdError error) {
                    boolean hasFailed = failed.getAndSet(true);
                    countDown.decrementAndGet();
                    if(!hasFailed) {
                        listener.onImagesFailedToCache(error);
                    }
                }
            });
        }
    }

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(TAdError error);
    }
}
