/*
 * Adjusts a color by a strength that grows with a level value, leaving the input's own alpha
 * unchanged. adjustColor makes the color opaque and passes it, outThemeColor and the strength from
 * densityAlpha to a helper. When the strength is positive and an overlay color is set, it passes
 * that result and the overlay color at alpha 5 to a second helper. adjustIfEnabled runs this only
 * when the feature is on and the color matches the target background. The Context constructor
 * takes the enabled flag from ThemeReader and the density from the display metrics.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import attributes.ThemeReader;
import colors.ColorMath;
import h4.a_2;
import app.resources.ThemeAttrs;

public class ColorContrastHelper {
    /**
     * Math.round(5.1) is 5, the alpha given to the overlay color before it is combined.
     */
    private static final int ALPHA_DELTA = (int) Math.round(5.1000000000000005d);
    private final boolean enabled;
    private final int outThemeColor;
    private final int overlayAlphaColor;
    private final float density;
    private final int targetBackgroundColor;

    public ColorContrastHelper(Context context) {
        this(ThemeReader.readBoolean(context, ThemeAttrs.contrastEnabled, false), a_2.b(context, ThemeAttrs.outThemeColor, 0), a_2.b(context, ThemeAttrs.overlayAlphaColor, 0), a_2.b(context, ThemeAttrs.targetBackgroundColor, 0), context.getResources().getDisplayMetrics().density);
    }

    public ColorContrastHelper(boolean enabled, int outThemeColor, int overlayAlphaColor, int targetBackgroundColor, float density) {
        this.enabled = enabled;
        this.outThemeColor = outThemeColor;
        this.overlayAlphaColor = overlayAlphaColor;
        this.targetBackgroundColor = targetBackgroundColor;
        this.density = density;
    }

    private boolean isTargetColor(int color) {
        // Alpha is forced to 255 before comparing, so a translucent copy of the target color still
        // matches.
        return ColorMath.withAlpha(color, 255) == this.targetBackgroundColor;
    }

    public int adjustColor(int color, float level) {
        float densityAlpha = densityAlpha(level);
        int alpha = Color.alpha(color);
        int blended = a_2.h(ColorMath.withAlpha(color, 255), this.outThemeColor, densityAlpha);
        if (densityAlpha > 0.0f && this.overlayAlphaColor != 0) {
            blended = a_2.g(blended, ColorMath.withAlpha(this.overlayAlphaColor, ALPHA_DELTA));
        }
        return ColorMath.withAlpha(blended, alpha);
    }

    public int adjustIfEnabled(int color, float level) {
        return (this.enabled && isTargetColor(color)) ? adjustColor(color, level) : color;
    }

    public float densityAlpha(float level) {
        float density = this.density;
        if (!(density <= 0.0f) && !(level <= 0.0f)) {
            // Log of level over density, times 4.5, plus 2, capped at 100 and scaled to 0..1; e.g.
            // level equal to density gives log1p(1) ≈ 0.693, times 4.5 is 3.12, plus 2 is 5.12, so
            // 0.0512. Zero or negative density or level returns 0, which also skips the overlay in
            // adjustColor.
            return Math.min((((float) Math.log1p(level / density)) * 4.5f) + 2.0f, 100.0f) / 100.0f;
        }
        return 0.0f;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
