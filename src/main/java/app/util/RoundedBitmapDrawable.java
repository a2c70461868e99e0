/*
 * Draws a bitmap inside a rounded rectangle. The bitmap is set as a BitmapShader on an
 * anti-aliased paint, and draw fills the current bounds with a round rect of the set radius, so
 * the shader supplies the pixels. Intrinsic size is the bitmap's size. setBounds must run before
 * draw, because bounds is assigned only there.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private RectF bounds;
    private Paint paint;
    private int radius;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // CLAMP in both directions stretches the edge pixels when the bounds exceed the bitmap,
        // instead of tiling it.
        this.paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
    }

    public final void setRadius(int radius) {
        this.radius = radius;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.bitmap.getHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.bitmap.getWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // Translucent, since the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setBounds(int left, int top, int right, int bottom) {
        // Kept as a RectF because drawRoundRect takes float coordinates, and calling super as well
        // keeps getBounds in step.
        this.bounds = new RectF(left, top, right, bottom);
        super.setBounds(left, top, right, bottom);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
