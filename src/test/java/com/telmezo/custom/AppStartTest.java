/*
 * Checks the whole start path end to end. The manifest's Application must build the injector and
 * start the service, and the launcher intent must open PlayerActivity. Loading the queue must
 * update the title through the bus, and a tap on the play button must put the service in the
 * foreground with the first content's notification.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_45388.R;
import com.telmezo.custom.system.SystemNotificationsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric: the Application from the manifest, the service it starts and the
 * launcher screen; plays two contents from the screen's button and prints the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsServiceAndPlayerAndPlaysIntoTheNotification() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        // Robolectric only records the startService call, so the service is built from the
        // recorded intent.
        SystemNotificationsService service = TestApp.startService();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PlayerActivity.class.getName(), launch.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, launch).setup().get();

        // Null image urls: only the title and actions of the notification are looked at.
        TestApp.loadTwoContents(null, null);
        TextView title = player.findViewById(R.id.player_title);
        assertEquals("First", title.getText().toString());
        // Loading alone must not put the service into the foreground.
        assertNull(shadowOf(service).getLastForegroundNotification());

        player.findViewById(R.id.player_play_button).performClick();
        // Idling runs the main-looper tasks the click queued, such as bus deliveries observed on
        // the main thread.
        TestApp.idle();

        // The foreground notification must carry the current content's title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("First", TestApp.title(notification));
        System.out.println("Playing; notification: " + TestApp.title(notification)
            + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
            + ", actions: " + notification.actions.length);
    }
}
