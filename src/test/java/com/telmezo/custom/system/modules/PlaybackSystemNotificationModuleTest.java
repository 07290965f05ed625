/*
 * Robolectric tests that drive a PlaybackManager holding two contents and check the notification
 * SystemNotificationsService shows for it: its title, action buttons, media template, ongoing
 * flag, compact actions, colour and tap target. They also check that the notification goes away
 * when playback ends, and stays away after the user dismisses it. Every test starts the service
 * and loads the contents in setUp. It then plays, pauses or moves, and calls idle() between each
 * playback change and the next read of the notification. Notification actions are fired through
 * send(), so they reach the service the way a tap would.
 */
package com.telmezo.custom.system.modules;

import static com.telmezo.custom.TestApp.action;
import static com.telmezo.custom.TestApp.idle;
import static com.telmezo.custom.TestApp.posted;
import static com.telmezo.custom.TestApp.send;
import static com.telmezo.custom.TestApp.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Color;
import android.os.Looper;

import com.telmezo.custom.Application;
import com.telmezo.custom.TestApp;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.system.SystemNotificationHelper;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.playback.PlaybackManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSystemNotificationModuleTest {

    private SystemNotificationsService _service;
    private PlaybackManager _playback;

    @Before
    public void setUp() {
        _service = TestApp.startService();
        // Two contents are loaded, and the titles asserted below show their order: "First", then
        // "Second". The first is current after loading.
        _playback = TestApp.loadTwoContents(null, null);
    }

    @Test
    public void notificationFollowsPlayback() {
        _playback.play();
        idle();
        // While playing, the service runs in the foreground, so the notification is read from the
        // foreground record rather than from posted().
        Notification playing = shadowOf(_service).getLastForegroundNotification();
        assertEquals("First", title(playing));
        // On the first content there is nothing before it, so no "Previous episode" action
        // appears, and Pause sits at index 0.
        assertEquals(Arrays.asList("Pause", "Next episode"), _actionTitles(playing));
        assertEquals(Notification.MediaStyle.class.getName(), playing.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        _playback.pause();
        idle();
        // Pausing leaves the foreground but keeps the notification posted. Without the ongoing
        // flag checked below, the user can swipe it away.
        assertTrue(shadowOf(_service).isForegroundStopped());
        assertEquals(Arrays.asList("Play", "Next episode"), _actionTitles(posted()));
        assertFalse((posted().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The second content plays to its end: the last one, so the session stops.
        _playback.moveNext();
        _playback.play();
        // Idling the main looper for two seconds lets the short second content reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(_playback.isPlaying());
        assertNull(posted());
    }

    @Test
    public void actionsDrivePlaybackAndOpenThePlayer() {
        _playback.play();
        idle();

        send(_service, action(posted(), "Next episode"));
        assertEquals("Second", title(posted()));
        // On the last content "Next episode" disappears and "Previous episode" is listed first,
        // which moves Pause to index 1.
        assertEquals(Arrays.asList("Previous episode", "Pause"), _actionTitles(posted()));

        send(_service, action(posted(), "Pause"));
        assertFalse(_playback.isPlaying());

        send(_service, action(posted(), "Previous episode"));
        assertEquals("First", _playback.getCurrentContentTitle());

        send(_service, action(posted(), "Play"));
        assertTrue(_playback.isPlaying());
        assertEquals("First", title(posted()));

        // Tapping the notification body fires its contentIntent, which should start
        // PlayerActivity.
        send(_service, posted().contentIntent);
        assertEquals(PlayerActivity.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dismissedNotificationIsNotPostedAgain() {
        _playback.play();
        _playback.pause();
        idle();

        // The user swipes the notification away: the system removes it and sends its delete intent.
        Notification notification = posted();
        // The cancel comes before the delete intent, in the same order as a real swipe.
        _service.getSystemService(android.app.NotificationManager.class).cancel(TestApp.NOTIFICATION_ID);
        send(_service, notification.deleteIntent);

        // A playback change that would normally repost the notification must leave nothing posted
        // after the dismissal.
        _playback.moveNext();
        idle();
        assertNull(posted());
    }

    @Test
    public void dismissIntentForAnotherIdKeepsUpdating() {
        _playback.play();
        _playback.pause();
        idle();

        // The dismiss intent names NOTIFICATION_ID + 1, not the playback notification's id, so it
        // is ignored and later updates still post.
        send(_service, SystemNotificationHelper.createDismissIntent(_service, TestApp.NOTIFICATION_ID + 1));
        _playback.moveNext();
        idle();
        assertEquals("Second", title(posted()));
    }

    @Test
    public void compactViewPointsAtPlayPause() {
        _playback.play();
        idle();
        // The compact view shows only the Pause action: index 0 on the first content, where Pause
        // comes first.
        assertArrayEquals(new int[] {0}, posted().extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));

        _playback.moveNext();
        idle();
        // On the second content "Previous episode" comes first, so the compact index shifts to 1.
        assertArrayEquals(new int[] {1}, posted().extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
    }

    @Test
    public void colourIsTheAppsOrPrimary() {
        _playback.play();
        idle();
        // With no application colour set, the notification uses the app's primary colour resource.
        assertEquals(_service.getResources().getColor(com.telmezo.custom.prod.app_45388.R.color.primary, null), posted().color);

        // Setting an application with a colour takes effect on the next update, which moveNext
        // triggers.
        Application.injector().dataManager().setApplication(new UserApplication(Color.RED));
        _playback.moveNext();
        idle();
        assertEquals(Color.RED, posted().color);
    }

    /**
     * Collects the action titles in the order the notification lists them, so assertions check
     * both presence and position.
     */
    private List<String> _actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }
}
