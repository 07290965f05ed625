/*
 * Renders a round play button in three looks: a play icon for PAUSED, a pause icon for PLAYING,
 * and a pause icon over an animated spinner for BUFFERING. _init reads styled attributes into the
 * drawables once, and _setStateInternal swaps icon and background and starts or stops the spinner.
 * Visibility changes also start or stop it, so it animates only while buffering and shown.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.telmezo.custom.R;
import com.telmezo.custom.common.PlayButton;

public class CircularPlayButton extends ImageButton implements PlayButton {

    /**
     * Null until _init's setState call, which is why that first call always applies.
     */
    private State _state;
    private CircularSpinnerDrawable _bufferingAnimation;
    private Drawable _backgroundDrawable;
    private Drawable _pauseIconDrawable;
    private Drawable _playIconDrawable;

    public CircularPlayButton(Context context) {
        super(context);
        _init(context, null);
    }

    public CircularPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context, attrs);
    }

    public CircularPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context, attrs);
    }

    /**
     * =========================================================================================
     * PlayButton Interface
     * =========================================================================================
     */

    @Override
    public State getState() {
        return _state;
    }

    /**
     * A repeated state is ignored, so setting the same state again does not restart the spinner.
     */
    @Override
    public void setState(State state, boolean animate) {
        if (state != _state) {
            _setStateInternal(state);
        }
    }

    /**
     * The current state is re-applied so the tinted spinner is set again as the background and
     * restarted if buffering.
     */
    public void setBufferingForegroundColor(int color) {
        _bufferingAnimation.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        _setStateInternal(getState());
    }

    /**
     * =========================================================================================
     * Events
     * =========================================================================================
     */

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The field is null until _init has run, so the check keeps an earlier call from failing.
        if (_bufferingAnimation != null) {
            // Animates only while buffering and visible; every other case stops it.
            if (getState() == State.BUFFERING && visibility == VISIBLE) {
                _bufferingAnimation.start();
            } else {
                _bufferingAnimation.stop();
            }
        }
    }

    /**
     * =========================================================================================
     * Internals
     * =========================================================================================
     */

    private void _setStateInternal(State newState) {
        _state = newState;

        // A state other than these three changes only the field.
        switch (_state) {
            case PAUSED:
                setImageDrawable(_playIconDrawable);
                setBackground(_backgroundDrawable);
                _bufferingAnimation.stop();
                break;

            case PLAYING:
                setImageDrawable(_pauseIconDrawable);
                setBackground(_backgroundDrawable);
                _bufferingAnimation.stop();
                break;

            case BUFFERING:
                // Use the circular progress as the background while buffering
                setImageDrawable(_pauseIconDrawable);
                setBackground(_bufferingAnimation);
                _bufferingAnimation.start();
                break;

            default:
                // Nothing to do here...
                break;
        }
    }

    private void _init(Context context, AttributeSet attrs) {
        // Default style attribute and resource are 0, so only the attrs and the theme supply
        // values.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularPlayButton, 0, 0);
        Resources r = context.getResources();

        // Extract parameters
        try {
            // Background color defaults to 0, fully transparent.
            int bgColor = arr.getColor(R.styleable.CircularPlayButton_backgroundColor, 0);
            int fgColor = arr.getColor(R.styleable.CircularPlayButton_foregroundColor, r.getColor(com.telmezo.custom.prod.app_45388.R.color.accent));
            // Default ring width is 2dp in pixels, e.g. density 1.5 gives 3px. The int cast truncates.
            float ringWidth = arr.getDimensionPixelSize(R.styleable.CircularPlayButton_ringWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()));

            // Initialize
            _bufferingAnimation = new CircularSpinnerDrawable(r.getColor(com.telmezo.custom.prod.app_45388.R.color.white), bgColor, ringWidth);
            // The spinner is drawn white and multiplied by fgColor; white times any color gives
            // that color, so the ring shows fgColor, e.g. accent when no foregroundColor is set.
            _bufferingAnimation.setColorFilter(fgColor, PorterDuff.Mode.MULTIPLY);

            // Plain background (if set)
            if (arr.getBoolean(R.styleable.CircularPlayButton_plainBackground, false)) {
                // With the plain flag set, buttonBackground is ignored in favour of a drawn circle.
                _backgroundDrawable = new CircularDrawable(bgColor, false, ringWidth);
            } else {
                // Null when buttonBackground is not set, leaving no background in the
                // non-buffering states.
                _backgroundDrawable = arr.getDrawable(R.styleable.CircularPlayButton_buttonBackground);
            }

            // Icons
            _playIconDrawable = ResourcesCompat.getDrawable(r, arr.getResourceId(R.styleable.CircularPlayButton_playIcon, com.telmezo.custom.prod.app_45388.R.drawable.ic_play_arrow_white_36dp), null);
            _pauseIconDrawable = ResourcesCompat.getDrawable(r, arr.getResourceId(R.styleable.CircularPlayButton_pauseIcon, com.telmezo.custom.prod.app_45388.R.drawable.ic_pause_white_36dp), null);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            arr.recycle();
        }

        // Set default state
        setState(PlayButton.State.PAUSED, false);
    }
}
