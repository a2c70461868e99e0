/*
 * Turns a raw response body into a Drawable and hands it to onRequestSuccess. The call runs on the
 * handler's thread when ResponseBaseListener created a handler, and on the calling thread
 * otherwise.
 */
package com.zero.common.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.zero.common.utils.AdLogUtil;

public abstract class DrawableResponseListener extends ResponseBaseListener {
    private String TAG = "DrawableResponseListener";

    protected DrawableResponseListener() {
        super();
    }

    protected DrawableResponseListener(Looper looper) {
        super(looper);
    }

    protected DrawableResponseListener(boolean sync) {
        super(sync);
    }

    public abstract void onRequestSuccess(int statusCode, Drawable drawable);

    /**
     * Entry point for a response that is already a Drawable: there is no decoding, only the same
     * thread switch as the byte path below.
     */
    public final void onServerRequestSuccess(final int statusCode, final Drawable drawable) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(statusCode, drawable);
                }
            });
        } else {
            onRequestSuccess(statusCode, drawable);
        }
    }

    @Override
    public final void onServerRequestSuccess(final int statusCode, byte[] response) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        // Any exception while decoding, such as a null body reaching response.length, is logged
        // and leaves drawable null. onRequestSuccess is still called, so subclasses must accept a
        // null drawable.
        try {
            bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            drawable = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
            AdLogUtil.Log().e(TAG, "IOException");
        }
        // A final copy is needed because the posted Runnable captures it.
        final Drawable finalResultDrawable = drawable;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(statusCode, finalResultDrawable);
                }
            });
        } else {
            onRequestSuccess(statusCode, drawable);
        }
    }
}
