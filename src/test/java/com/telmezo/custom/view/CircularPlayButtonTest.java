/*
 * Robolectric tests for CircularPlayButton built from XML attributes. Its background and play and
 * pause icons come from those attributes, and setState swaps the icon. BUFFERING replaces the
 * background with a CircularSpinnerDrawable that runs only while the button is visible, and
 * leaving BUFFERING brings back the original background object. With plainBackground set, the
 * background is a filled circle in backgroundColor, and the play icon falls back to a default when
 * playIcon is absent.
 */
package com.telmezo.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telmezo.custom.R;
import com.telmezo.custom.common.PlayButton.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularPlayButtonTest {

    /**
     * A fully set-up activity gives the views a window to attach to, which the spinner's running
     * state depends on.
     */
    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsEachStateAndSpinsOnlyWhileBufferingAndVisible() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.buttonBackground, "@drawable/player_mini_placeholder_48dp")
            .addAttribute(R.attr.playIcon, "@drawable/ic_play_arrow_white_24dp")
            .addAttribute(R.attr.pauseIcon, "@drawable/ic_pause_white_24dp")
            .build();
        CircularPlayButton button = new CircularPlayButton(_activity, attrs);
        // The button is attached here so that the visibility changes below reach the spinner.
        _activity.setContentView(button);
        Drawable background = button.getBackground();

        // A new button starts PAUSED, which shows the play icon.
        assertEquals(State.PAUSED, button.getState());
        assertEquals(com.telmezo.custom.prod.app_45388.R.drawable.player_mini_placeholder_48dp, shadowOf(background).getCreatedFromResId());
        assertEquals(com.telmezo.custom.prod.app_45388.R.drawable.ic_play_arrow_white_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.setState(State.PLAYING, false);
        assertEquals(com.telmezo.custom.prod.app_45388.R.drawable.ic_pause_white_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        // PLAYING changes only the icon; the background stays the very same object.
        assertEquals(background, button.getBackground());

        button.setState(State.BUFFERING, false);
        // BUFFERING swaps the background for a spinner drawable, which starts running at once
        // because the button is visible.
        CircularSpinnerDrawable spinner = (CircularSpinnerDrawable) button.getBackground();
        assertTrue(spinner.isRunning());
        button.setVisibility(View.INVISIBLE);
        assertFalse(spinner.isRunning());
        button.setVisibility(View.VISIBLE);
        assertTrue(spinner.isRunning());

        button.setState(State.PLAYING, false);
        // Leaving BUFFERING stops the spinner and puts the original background back.
        assertFalse(spinner.isRunning());
        assertEquals(background, button.getBackground());
    }

    @Test
    public void plainFlagDrawsACircleInTheBackgroundColorAndIconsDefault() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.buttonBackground, "@drawable/player_mini_placeholder_48dp")
            .addAttribute(R.attr.plainBackground, "true")
            .addAttribute(R.attr.backgroundColor, "#ff3f51b5")
            .build();
        // This button is never attached; its background is drawn straight onto a canvas instead.
        CircularPlayButton button = new CircularPlayButton(_activity, attrs);
        int[] drawn = new int[1];
        // The canvas records the paint colour of the last drawOval call, which is how the circle's
        // fill colour is read.
        button.getBackground().draw(new Canvas() {
            @Override
            public void drawOval(RectF oval, Paint paint) {
                drawn[0] = paint.getColor();
            }
        });

        assertEquals(0xff3f51b5, drawn[0]);
        // No playIcon attribute is given, so the default 36dp play arrow is used.
        assertEquals(com.telmezo.custom.prod.app_45388.R.drawable.ic_play_arrow_white_36dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
