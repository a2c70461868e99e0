/*
 * A Material bottom bar whose content fades in and out. Builder.make wraps the given view in a
 * FadeContentCallback and sets the duration, and make$default supplies -1 as the duration when it
 * is omitted. The constructors taking a DefaultConstructorMarker ignore it and forward to the
 * private ones.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FadeSnackbar extends BaseTransientBottomBar<FadeSnackbar> {
    public static final Builder Companion = new Builder(null);

    public FadeSnackbar(ViewGroup viewGroup, View view, ContentViewCallback callback, DefaultConstructorMarker marker) {
        this(viewGroup, view, callback);
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        // Uses -1 for the last argument when bit 4 of the mask marks it as omitted
        public static FadeSnackbar make$default(Builder builder, ViewGroup viewGroup, View view, int i, int mask, Object obj) {
            if ((mask & 4) != 0) {
                i = -1;
            }
            return builder.make(viewGroup, view, i);
        }

        public final FadeSnackbar make(ViewGroup parent, View view, int duration) {
            // The same view serves as both the bar content and the callback's target, so the alpha
            // animations act on what the user sees.
            FadeSnackbar fadeSnackbar = new FadeSnackbar(parent, view, new FadeContentCallback(view), null);
            fadeSnackbar.setDuration(duration);
            return fadeSnackbar;
        }
    }

    private static final class FadeContentCallback implements ContentViewCallback {
        private final View contentView;

        public FadeContentCallback(View content) {
            this.contentView = content;
        }

        @Override // com.google.android.material.snackbar.ContentViewCallback
        public void animateContentIn(int delay, int duration) {
            // Alpha is set to the start value before animating, so the fade always covers the full
            // range even if an earlier animation stopped partway.
            this.contentView.setAlpha(0.0f);
            ViewCompat.animate(this.contentView).alpha(1.0f).setDuration(duration).setStartDelay(delay);
        }

        @Override // com.google.android.material.snackbar.ContentViewCallback
        public void animateContentOut(int delay, int duration) {
            this.contentView.setAlpha(1.0f);
            ViewCompat.animate(this.contentView).alpha(0.0f).setDuration(duration).setStartDelay(delay);
        }
    }

    private FadeSnackbar(ViewGroup viewGroup, View view, ContentViewCallback callback) {
        super(viewGroup, view, callback);
    }
}
