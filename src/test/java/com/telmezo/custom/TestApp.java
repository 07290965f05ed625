/*
 * Shared helpers for the Robolectric tests. They start the service that the Application asked for,
 * fill the singleton PlaybackManager with two contents that ShadowMediaPlayer can play, drain the
 * main looper, and read back the posted notification, its title and its action intents.
 */
package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.playback.PlaybackContent;
import com.telmezo.data.playback.PlaybackManager;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helpers: the service as the Application starts it, and two contents in the PlaybackManager.
 */
public abstract class TestApp {

    /**
     * Must equal the id SystemNotificationsService gives its playback module.
     */
    static public final int NOTIFICATION_ID = 1;

    static public SystemNotificationsService startService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) delivers the recorded start intent once after onCreate.
        return Robolectric.buildService(SystemNotificationsService.class, intent).create().startCommand(0, 1).get();
    }

    /** Loads two contents, "First" and "Second", whose audio lasts one second. */
    static public PlaybackManager loadTwoContents(String firstImageUrl, String secondImageUrl) {
        for (String audio : new String[] {"first.mp3", "second.mp3"}) {
            // ShadowMediaPlayer needs media info registered for a data source before it can
            // prepare it. The second argument is a preparation delay of 0 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }

        // This is the app's singleton, so the service and the activity see the same queue.
        PlaybackManager playback = Application.injector().playbackManager();
        playback.load(Arrays.asList(
            new PlaybackContent("First", "Episode 1", firstImageUrl, "first.mp3"),
            new PlaybackContent("Second", "Episode 2", secondImageUrl, "second.mp3")));
        // Idling delivers the UPDATED event to main-thread observers before callers check views or
        // notifications.
        idle();
        return playback;
    }

    static public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static public Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under the playback module's id through the shadow
        // manager.
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    static public String title(Notification notification) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Sends the intent behind a notification's PendingIntent to the service, as the system does. */
    static public void send(SystemNotificationsService service, PendingIntent pendingIntent) {
        // Calls onStartCommand directly with the intent the PendingIntent holds; startId 2 follows
        // the 1 used at start.
        service.onStartCommand(shadowOf(pendingIntent).getSavedIntent(), 0, 2);
        idle();
    }

    static public PendingIntent action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return action.actionIntent;
            }
        }
        // Fails the test when no action has that title, instead of returning null.
        throw new AssertionError("no action " + title);
    }
}
