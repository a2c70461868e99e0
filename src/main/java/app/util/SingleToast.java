/*
 * Shows at most one short toast at a time by keeping the current one in a static field: show
 * cancels any toast still held, then makes and shows a new one from the string resource.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SingleToast {

    private static Toast currentToast;
    public static final ToastPresenter Companion = new ToastPresenter(null);

    public static final Toast getCurrentToast() {
        return currentToast;
    }

    public static final void setCurrentToast(Toast toast) {
        currentToast = toast;
    }

    public static final class ToastPresenter {
        private ToastPresenter() {
        }

        public ToastPresenter(DefaultConstructorMarker marker) {
            this();
        }

        public final void show(Context context, int resId) {
            Toast toast = SingleToast.currentToast;
            if (toast != null) {
                toast.cancel();
            }
            // The application context is used, so the static field does not hold the caller's
            // context.
            SingleToast.currentToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            Toast toast2 = SingleToast.currentToast;
            if (toast2 != null) {
                toast2.show();
            }
        }
    }
}
