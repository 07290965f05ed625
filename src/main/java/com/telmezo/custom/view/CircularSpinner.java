/*
 * Shows a circular progress ring as the view's background, configured from styled attributes. The
 * ring animates only while the view is visible and attached: construction, attach and visibility
 * changes start it, and hiding or detaching stops it.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telmezo.custom.R;

public class CircularSpinner extends View {

    /**
     * Read once from attributes in _initFromAttributes.
     */
    private int _fgColor;
    private int _bgColor;
    private int _borderWidth;
    private CircularSpinnerDrawable _drawableProgress;

    public CircularSpinner(Context context) {
        super(context);
        _initFromAttributes(null);
    }

    public CircularSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initFromAttributes(attrs);
    }

    public CircularSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initFromAttributes(attrs);
    }

    /**
     * =========================================================================================
     * Init
     * =========================================================================================
     */

    private void _initFromAttributes(AttributeSet attrs) {
        // Style defaults of 0 leave attrs and the theme as the only sources.
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircularSpinner, 0, 0);
        Resources r = getResources();

        try {
            // Defaults are an accent foreground, a transparent background and a 4dp border, e.g.
            // 8px at density 2; the int cast truncates fractional pixels.
            _fgColor = arr.getColor(R.styleable.CircularSpinner_spinnerForegroundColor, ContextCompat.getColor(getContext(), com.telmezo.custom.prod.app_45388.R.color.accent));
            _bgColor = arr.getColor(R.styleable.CircularSpinner_spinnerBackgroundColor, Color.TRANSPARENT);
            _borderWidth = arr.getDimensionPixelSize(R.styleable.CircularSpinner_spinnerBorderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics()));
        } finally {
            arr.recycle();
        }

        // Create the view
        _drawableProgress = new CircularSpinnerDrawable(_fgColor, _bgColor, _borderWidth);
        // As the background, the drawable is sized to the view's full bounds.
        setBackground(_drawableProgress);

        // Start the spinner only if the view is visible
        if (getVisibility() == VISIBLE) {
            _drawableProgress.start();
        }
    }

    /**
     * =========================================================================================
     * Events
     * =========================================================================================
     */

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Null when the callback comes before _initFromAttributes has set the drawable.
        if (_drawableProgress != null) {
            // visibility belongs to the changed view, which may be an ancestor, so hiding a parent
            // also stops the ring.
            if (visibility == VISIBLE) {
                _drawableProgress.start();
            } else {
                _drawableProgress.stop();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (_drawableProgress != null && getVisibility() == VISIBLE) {
            _drawableProgress.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the base detaches, so no animation keeps running for a view off screen.
        if (_drawableProgress != null) {
            _drawableProgress.stop();
        }

        super.onDetachedFromWindow();
    }

    /**
     * =========================================================================================
     * Public Interface
     * =========================================================================================
     */

    public void setForegroundColor(int color) {
        // MULTIPLY combines the color with the ring's drawn colors, so the result equals color
        // only where the ring was drawn white; over the default accent foreground it is a mix.
        _drawableProgress.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
