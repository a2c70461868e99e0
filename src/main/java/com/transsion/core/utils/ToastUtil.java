/*
 * Shows short or long toasts on the main thread, reusing one shared Toast object. Each public
 * method checks its argument on the calling thread, then posts a Runnable to a main-looper Handler
 * that either creates the shared toast or updates its text and duration, and then calls show. When
 * an existing toast is reused, its inner handler, reached by reflection, is first wrapped so that
 * exceptions thrown while it dispatches messages are printed instead of thrown.
 */
package com.transsion.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

import java.lang.reflect.Field;

public class ToastUtil {

    /**
     * Bound to the main looper, so every toast is created and shown on the UI thread, whatever
     * thread calls the public methods.
     */
    private static Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Shared by all four show methods and only touched inside posted Runnables, so it is read and
     * written on the main thread; reusing it makes a new call replace the text of a toast still
     * showing.
     */
    private static Toast currentToast=null;
    private static Field toastTnField;
    private static Field tnHandlerField;

    //反射hack拦截toast dispatchMessage时异常崩溃的问题
    static {
        // If either lookup fails, the exception is printed and the field stays null;
        // hookToastHandler then throws inside its own try block, and the toast still shows
        // unwrapped.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            // The handler field is looked up on the declared type of the mTN field, not on Toast
            // itself.
            tnHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            tnHandlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param resId
     */
    public static void showToast(final int resId) {
        // The context is only used, through its application context, when the shared toast is
        // first created.
        final Context context = CoreUtil.getContext();
        // Resource ids of zero or below are dropped silently and nothing is posted.
        if (resId > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first call creates the toast and later calls reuse it; the duration is
                    // reset because the previous call may have been a long toast.
                    if (currentToast != null) {
                        currentToast.setText(resId);
                        currentToast.setDuration(Toast.LENGTH_SHORT);
                        // Wrapping happens only on reuse, so the first toast shows with its own
                        // handler.
                        hookToastHandler(currentToast);
                    } else {
                        currentToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
                    }
                    currentToast.show();
                }
            });
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param text
     */
    public static void showToast(final String text) {
        final Context context = CoreUtil.getContext();
        // Null or empty text is ignored and nothing is posted.
        if (!TextUtils.isEmpty(text)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentToast != null) {
                        currentToast.setText(text);
                        currentToast.setDuration(Toast.LENGTH_SHORT);
                        hookToastHandler(currentToast);
                    } else {
                        currentToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    }
                    currentToast.show();
                }
            });
        }
    }


    /**
     * 长时间显示Toast
     *
     * @param resId
     */
    public static void showLongToast(final int resId) {
        final Context context = CoreUtil.getContext();
        if (resId > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentToast != null) {
                        currentToast.setText(resId);
                        // Same flow as showToast(int) but with LENGTH_LONG; a later short call
                        // sets the duration back.
                        currentToast.setDuration(Toast.LENGTH_LONG);
                        hookToastHandler(currentToast);
                    } else {
                        currentToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
                    }
                    currentToast.show();
                }
            });
        }
    }


    /**
     * 长时间显示Toast
     *
     * @param text
     */
    public static void showLongToast(final String text) {
        final Context context = CoreUtil.getContext();
        if (!TextUtils.isEmpty(text)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentToast != null) {
                        currentToast.setText(text);
                        currentToast.setDuration(Toast.LENGTH_LONG);
                        hookToastHandler(currentToast);
                    } else {
                        currentToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
                    }
                    currentToast.show();
                }
            });
        }
    }


    //hook toast crash问题
    private static void hookToastHandler(Toast t) {
        try {
            Object tn = toastTnField.get(t);
            Handler preHandler = (Handler)tnHandlerField.get(tn);
            // The instanceof check keeps a toast that is reused many times from being wrapped
            // again, so one wrapper always sits around the original handler.
            if (!(preHandler instanceof WrappedHandler)) {
                tnHandlerField.set(tn, new WrappedHandler(preHandler)); //实现异常拦截功能
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 包装Handler,拦截并捕捉异常
     */
    private static class WrappedHandler extends Handler {
        private Handler targetHandler;

        /**
         * No looper is passed, so the wrapper takes the looper of the thread building it, which is
         * the main thread because hookToastHandler runs inside posted Runnables.
         */
        WrappedHandler(Handler targetHandler) {
            this.targetHandler = targetHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage routes to the message callback or to handleMessage below; any
            // Exception from either is printed and swallowed, while Errors still propagate.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // 这里什么也不做，只会将消息派发
            targetHandler.handleMessage(msg);
        }
    }

}
