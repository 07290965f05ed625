/*
 * Robolectric tests showing that EmptyView creates its title, message and image child views only
 * while attached. It fills them from the emptyTitle, emptyMessage and emptyImage attributes and
 * sets to GONE any part whose attribute is missing. The child fields are null before attachment
 * and again after detachment, so code using them must run while the view is attached.
 */
package com.telmezo.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.telmezo.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewTest {

    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsGivenPartsWhileAttached() {
        EmptyView view = new EmptyView(_activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.emptyTitle, "No episodes")
            .addAttribute(R.attr.emptyMessage, "Pull to refresh")
            .addAttribute(R.attr.emptyImage, "@drawable/ic_headset_white_24dp")
            .build());
        // Before attachment no child views exist, so the title field is still null.
        assertNull(view._titleView);

        FrameLayout root = new FrameLayout(_activity);
        _activity.setContentView(root);
        root.addView(view);
        assertEquals("No episodes", view._titleView.getText().toString());
        assertEquals("Pull to refresh", view._messageView.getText().toString());
        assertEquals(View.VISIBLE, view._messageView.getVisibility());
        assertEquals(View.VISIBLE, view._imageView.getVisibility());

        root.removeView(view);
        // Detaching drops the child views again, so a later attachment builds them afresh.
        assertNull(view._titleView);
    }

    @Test
    public void hidesAbsentParts() {
        EmptyView view = new EmptyView(_activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.emptyTitle, "No episodes")
            .build());
        // Setting the view as the activity's content attaches it, which creates the child views.
        _activity.setContentView(view);

        assertEquals(View.VISIBLE, view._titleView.getVisibility());
        // Neither emptyMessage nor emptyImage was given, so those parts are GONE while the title
        // stays visible.
        assertEquals(View.GONE, view._messageView.getVisibility());
        assertEquals(View.GONE, view._imageView.getVisibility());
    }
}
