/*
 * Paints soft shadow gradients for rounded shapes. drawEdge fills a rectangle with a linear fade,
 * and drawCorner fills an arc with a radial fade; both draw under a caller-supplied matrix.
 * setShadowColor derives three alpha levels that both gradients share. The color and position
 * arrays are static, so all instances share them, and each draw call overwrites them before
 * building its shader. Both draw methods modify the RectF passed in.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

    /**
     * Reused across calls and rewound before each non-negative-sweep corner, so it never
     * accumulates earlier arcs.
     */
    private final Path cornerPath = new Path();

    private Paint edgePaint = new Paint();

    /**
     * Not drawn with here; exposed through getShadowPaint and kept at the start color by
     * setShadowColor.
     */
    private final Paint shadowPaint = new Paint();

    private final Paint cornerShadowPaint;

    private final Paint edgeShadowPaint;

    private int shadowStartColor;

    private int shadowMiddleColor;

    private int shadowEndColor;

    private static final int[] linearColors = new int[3];

    private static final float[] linearPositions = {0.0f, 0.5f, 1.0f};

    private static final int[] radialColors = new int[4];

    /**
     * Entries 0 and 3 stay fixed; drawCorner rewrites entries 1 and 2 on every call.
     */
    private static final float[] radialPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    public ShadowRenderer() {
        this(Color.BLACK);
    }


    public ShadowRenderer(int shadowColor) {
        setShadowColor(shadowColor);
        edgePaint.setColor(Color.TRANSPARENT);

        // Dithering reduces banding in the gradients; the edge paint is copied from this paint so
        // it shares the flag and fill style.
        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    public void drawCorner(Canvas canvas, Matrix transform, RectF bounds, int offset,
                           float startAngle, float sweepAngle) {

        // A negative sweep puts the darkest color at the outer radius and skips the path, clip and
        // inset. Otherwise the fade runs from dark to transparent outward beyond the shape.
        boolean rightAngle = sweepAngle < 0;
        Path path = cornerPath;
        if (rightAngle) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = shadowEndColor;
            radialColors[2] = shadowMiddleColor;
            radialColors[3] = shadowStartColor;
        } else {
            // Rewind the path
            path.rewind();
            // Move to the center, arc along the bounds, then close back to the center.
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            // Grows the bounds by offset on every side so the gradient reaches past the shape; the
            // caller's RectF is changed.
            bounds.inset(-offset, -offset);
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = shadowStartColor;
            radialColors[2] = shadowMiddleColor;
            radialColors[3] = shadowEndColor;
        }
        float radius = bounds.width() / 2f;
        if (radius <= 0) {
            return;
        }
        // For example, a 32-wide bounds inset by -4 becomes 40 wide, so the radius is 20. With
        // offset 4 the ratio is 0.8 and the positions become 0, 0.8, 0.9 and 1. The center stays
        // transparent, and the fade covers the outer 4 px.
        float shadowRatio = (1.0f - offset / radius);
        radialPositions[1] = shadowRatio;
        radialPositions[2] = shadowRatio + ((1.0f - shadowRatio) / 2.0f); // midpoint
        RadialGradient radialGradient = new RadialGradient(
                bounds.centerX(),
                bounds.centerY(),
                radius,
                radialColors,
                radialPositions,
                Shader.TileMode.CLAMP);
        cornerShadowPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(transform);
        // Scaling y by height over width stretches the circular gradient into an ellipse for
        // non-square bounds.
        canvas.scale(1f, bounds.height() / bounds.width());
        if (!rightAngle) {
            // Clipping out the shape's own sector keeps the shadow from being drawn underneath it.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, edgePaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
        canvas.restore();
    }

    /**
     * The two steps move the top up by offset and leave the bottom where it was. For example, top
     * 10 and bottom 20 with offset 4 become top 6 and bottom 20. The gradient runs from
     * transparent at the new top to the start color at the bottom.
     */
    public void drawEdge(Canvas canvas, Matrix transform, RectF bounds, int offset) {
        bounds.bottom += offset;
        bounds.offset(0, -offset);

        linearColors[0] = shadowEndColor;
        linearColors[1] = shadowMiddleColor;
        linearColors[2] = shadowStartColor;
        LinearGradient linearGradient =
                new LinearGradient(
                        bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);
        edgeShadowPaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(bounds, edgeShadowPaint);
        canvas.restore();
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }


    public void setShadowColor(int shadowColor) {
        // Alphas are 68, 20 and 0 out of 255; for black these give 0x44000000, 0x14000000 and
        // 0x00000000.
        shadowStartColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        shadowMiddleColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        shadowEndColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        shadowPaint.setColor(shadowStartColor);
    }


}
