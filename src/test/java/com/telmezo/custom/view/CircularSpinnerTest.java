/*
 * Robolectric tests showing that CircularSpinner's background drawable runs only while the view is
 * both visible and attached. They also check that a spinner built with the code-only constructor
 * still gets a running drawable and accepts a colour change.
 */
package com.telmezo.custom.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.telmezo.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularSpinnerTest {

    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void runsWhileVisibleAndAttached() {
        // Colour and border width come from XML attributes here, unlike the code-built spinner in
        // the second test.
        CircularSpinner spinner = new CircularSpinner(_activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.spinnerForegroundColor, "#ff0000")
            .addAttribute(R.attr.spinnerBorderWidth, "3dp")
            .build());
        FrameLayout root = new FrameLayout(_activity);
        _activity.setContentView(root);
        root.addView(spinner);
        CircularSpinnerDrawable drawable = (CircularSpinnerDrawable) spinner.getBackground();
        // Being added to a visible root is enough to start the drawable.
        assertTrue(drawable.isRunning());

        spinner.setVisibility(View.GONE);
        assertFalse(drawable.isRunning());
        spinner.setVisibility(View.VISIBLE);
        assertTrue(drawable.isRunning());

        // Detaching stops the drawable even though the view stays VISIBLE, and reattaching starts
        // it again.
        root.removeView(spinner);
        assertFalse(drawable.isRunning());
        root.addView(spinner);
        assertTrue(drawable.isRunning());
    }

    @Test
    public void builtFromCodeSpinsAndTakesAColour() {
        CircularSpinner spinner = new CircularSpinner(_activity);
        _activity.setContentView(spinner);

        assertTrue(((CircularSpinnerDrawable) spinner.getBackground()).isRunning());
        // Threw while this constructor left the spinner without its drawable.
        spinner.setForegroundColor(Color.BLUE);
    }
}
