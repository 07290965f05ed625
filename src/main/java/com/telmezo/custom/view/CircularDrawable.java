/*
 * Drawable that paints a single anti-aliased oval filling its bounds, either solid or as a stroke.
 * Alpha and colour filter both go to its one Paint.
 */
package com.telmezo.custom.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One circle in one colour: filled, or a ring of the given width.
 */
public class CircularDrawable extends Drawable {

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float _width;

    public CircularDrawable(int color, boolean ring, float width) {
        // A filled circle gets width 0, so draw insets nothing and the stroke width stays 0.
        _width = ring ? width : 0;
        _paint.setColor(color);
        _paint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
        _paint.setStrokeWidth(_width);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // Insetting by half the stroke keeps the stroke inside the bounds. With bounds 100 wide
        // and width 8, the path spans 4 to 96 and the stroke covers 0 to 100.
        rect.inset(_width / 2, _width / 2);
        canvas.drawOval(rect, _paint);
    }

    @Override
    public void setAlpha(int alpha) {
        _paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        _paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
