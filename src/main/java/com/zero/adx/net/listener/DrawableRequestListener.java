package com.zero.adx.net.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.core.CoreUtil;
import com.zero.adx.constant.TAdErrorCode;

/**
 * Receives a downloaded image as a Drawable, or the error, on the thread the request calls back
 * on (the main thread for ImageLoadRequest).
 */
public abstract class DrawableRequestListener {

    public abstract void onRequestSuccess(int statusCode, Drawable drawable);

    protected abstract void onRequestError(TAdErrorCode errorCode);

    /**
     * Decodes the bytes; bytes that are no image give a null drawable.
     */
    public final void onServerRequestSuccess(int statusCode, byte[] bytes) {
        Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        onRequestSuccess(statusCode, bitmap != null ? new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap) : null);
    }

    public final void onServerRequestFailure(TAdErrorCode errorCode) {
        onRequestError(errorCode);
    }
}
