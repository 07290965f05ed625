/*
 * Paints a filled circle with a 270-degree arc over it, and turns the arc by rescheduling itself
 * through the Drawable callback. start posts run after 16 ms. Each run advances the start angle by
 * 6 degrees, invalidates, and schedules the next frame, until stop clears the flag and unschedules
 * it. Alpha applies to both paints; the colour filter applies only to the ring paint.
 */
package com.telmezo.custom.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A filled circle in the background colour with an arc of the ring colour, which turns while
 * the drawable runs. A colour filter tints the ring.
 */
public class CircularSpinnerDrawable extends Drawable implements Animatable, Runnable {

    /**
     * At 16 ms and 6 degrees a frame, a full turn takes 60 frames, about 0.96 s.
     */
    static private final long FRAME_DELAY_MS = 16;
    static private final float DEGREES_PER_FRAME = 6;
    static private final float ARC_SWEEP = 270;

    private final Paint _ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float _ringWidth;
    private float _angle;
    private boolean _running;

    public CircularSpinnerDrawable(int ringColor, int backgroundColor, float ringWidth) {
        _ringWidth = ringWidth;
        _ringPaint.setColor(ringColor);
        _ringPaint.setStyle(Paint.Style.STROKE);
        _ringPaint.setStrokeWidth(ringWidth);
        _backgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // The background oval is inset by half the ring width too, so its edge lines up with the
        // middle of the ring.
        rect.inset(_ringWidth / 2, _ringWidth / 2);
        canvas.drawOval(rect, _backgroundPaint);
        canvas.drawArc(rect, _angle, ARC_SWEEP, false, _ringPaint);
    }

    /**
     * =========================================================================================
     * Animatable
     * =========================================================================================
     */

    @Override
    public void start() {
        // The flag keeps a second start from scheduling a second chain of frames.
        if (!_running) {
            _running = true;
            // scheduleSelf goes through the Drawable's callback, so no frame runs while the
            // drawable has no callback set.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    }

    @Override
    public void stop() {
        // Unscheduling is what ends the chain, because run reschedules itself without checking
        // _running.
        _running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return _running;
    }

    @Override
    public void run() {
        // The modulo keeps the angle from 0 to 354: from 354, the next value is 360 % 360 = 0.
        _angle = (_angle + DEGREES_PER_FRAME) % 360;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
    }

    /**
     * =========================================================================================
     * Drawable
     * =========================================================================================
     */

    @Override
    public void setAlpha(int alpha) {
        _ringPaint.setAlpha(alpha);
        _backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The background paint gets no filter, so a tint changes only the ring.
        _ringPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
