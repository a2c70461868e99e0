/*
 * Wraps image responses as a Drawable for onRequestSuccess. The call goes through the handler when
 * one exists and otherwise runs on the current thread. Raw bytes are decoded into a Bitmap and
 * wrapped in a BitmapDrawable using the app context's resources. The direct constructor skips the
 * handler, so callbacks run synchronously on the thread that delivers the response.
 */
package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;

public abstract class DrawableResponseListener extends ResponseBaseListener {
    private String TAG = "DrawableResponseListener";

    /**
     * Implicitly calls the base no-arg constructor, which binds to the calling thread's Looper if
     * it has one.
     */
    protected DrawableResponseListener() {
    }

    protected DrawableResponseListener(Looper looper) {
        super(looper);
    }

    protected DrawableResponseListener(boolean direct) {
        super(direct);
    }

    public final void onServerRequestSuccess(final int code, final Drawable bitmap, final RequestBase request) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DrawableResponseListener.this.onRequestSuccess(code, bitmap, request);
                }
            });
        else {

            DrawableResponseListener.this.onRequestSuccess(code, bitmap, request);
        }
    }

    @Override
    public final void onServerRequestSuccess(final int code, byte[] bytes, final RequestBase request) {

        // Decoding comes before dispatch, so only the finished Drawable is handed to the handler
        // thread.
        final Drawable temp = decodeBitmap(bytes);
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DrawableResponseListener.this.onRequestSuccess(code, temp, request);
                }
            });
        else {

            DrawableResponseListener.this.onRequestSuccess(code, temp, request);
        }
    }


    private Drawable decodeBitmap(byte[] bytes) {
        try {
            // Null bytes throw here and are caught, which gives a null Drawable.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            return new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e(TAG, "IOException");
        }
        return null;
    }

    public abstract void onRequestSuccess(int code, Drawable response, RequestBase request);
}
