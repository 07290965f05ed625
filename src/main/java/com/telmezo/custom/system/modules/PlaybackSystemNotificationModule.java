/*
 * Drives the media playback notification from a notification service module. It builds a
 * notification with previous, play or pause, and next buttons from the playback manager's state,
 * and turns button presses, delivered back as service intents, into playback commands. onCreate
 * injects dependencies, creates the PendingIntents the builder references, enters or exits the
 * foreground by the current play state, then follows playback session events on the main thread.
 * PLAYING, PAUSED, STOPPED and UPDATED events each enter the foreground, exit it or refresh the
 * notification, and onDestroy disposes that subscription.
 */
package com.telmezo.custom.system.modules;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.NotificationCompat;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.prod.app_45388.R;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

public class PlaybackSystemNotificationModule extends BaseSystemNotificationModule {

    /**
     * These are filled by Application.injector().inject in onCreate and are null before it.
     */
    @Inject DataManager _dataManager;
    @Inject ImageLoader _imageLoader;
    @Inject PlaybackManager _playbackManager;
    @Inject EventBus _bus;
    @Inject PlaybackMediaSessionManager _playbackMediaSessionManager;

    /**
     * Created once in onCreate and reused by each builder the module makes.
     */
    private PendingIntent _pauseIntent;
    private PendingIntent _playIntent;
    private PendingIntent _nextIntent;
    private PendingIntent _previousIntent;
    /**
     * Used as the content intent, so tapping the notification body goes through ACTION_OPEN in
     * onIntent and opens the player.
     */
    private PendingIntent _openIntent;
    /**
     * Held so onDestroy can dispose it; null before onCreate and after onDestroy.
     */
    private Disposable _subscription;

    /**
     * Each action string routes one button press back to onIntent through the service.
     */
    private static final String ACTION_PAUSE = "com.telmezo.custom.prod.app_45388.PlaybackNotificationModule.PLAYBACK_ACTION_PAUSE";
    private static final String ACTION_PLAY = "com.telmezo.custom.prod.app_45388.PlaybackNotificationModule.PLAYBACK_ACTION_PLAY";
    private static final String ACTION_PREV = "com.telmezo.custom.prod.app_45388.PlaybackNotificationModule.PLAYBACK_ACTION_PREV";
    private static final String ACTION_NEXT = "com.telmezo.custom.prod.app_45388.PlaybackNotificationModule.PLAYBACK_ACTION_NEXT";
    private static final String ACTION_OPEN = "com.telmezo.custom.prod.app_45388.PlaybackNotificationModule.PLAYBACK_ACTION_OPEN";

    public PlaybackSystemNotificationModule(SystemNotificationsService service, int id, ImageLoader imageLoader) {
        super(service, id, imageLoader, R.drawable.player_mini_placeholder_48dp);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection has to come before anything below, which reads _playbackManager.
        Application.injector().inject(this);

        // Create pending intents
        // All five intents share request code 0 but differ by action, so they stay distinct
        // PendingIntents.
        _pauseIntent = PendingIntent.getService(getService(), 0, new Intent(ACTION_PAUSE, null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _playIntent = PendingIntent.getService(getService(), 0, new Intent(ACTION_PLAY, null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _previousIntent = PendingIntent.getService(getService(), 0, new Intent(ACTION_PREV, null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _nextIntent = PendingIntent.getService(getService(), 0, new Intent(ACTION_NEXT, null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _openIntent = PendingIntent.getService(getService(), 0, new Intent(ACTION_OPEN, null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);

        // Enter the foreground only if playback is playing
        if (_playbackManager.isPlaying()) {
            NotificationCompat.Builder builder = _createNotificationBuilder();
            enterForeground(builder, _playbackManager.getCurrentContentImageUrl());

        } else {
            exitForeground(true);
        }

        // Subscribe to playback session state changes
        _subscription = _bus
            .queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE).observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackSessionChange());
    }

    @Override
    public void onIntent(Intent intent, int flags, int startId) {
        super.onIntent(intent, flags, startId);

        // A null intent or action matches none of the branches and does nothing beyond the base
        // handling.
        String action = intent != null ? intent.getAction() : null;

        if (ACTION_NEXT.equals(action)) {
            _playbackManager.moveNext();

        } else if (ACTION_PREV.equals(action)) {
            _playbackManager.movePrev();

        } else if (ACTION_PLAY.equals(action)) {
            _playbackManager.play();

        } else if (ACTION_PAUSE.equals(action)) {
            _playbackManager.pause();

        } else if (ACTION_OPEN.equals(action)) {
            NavigationHelper.openPlayer(getService());
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribe from playback session state changes
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    /**
     * Builds a fresh builder from the current playback state each time; nothing is cached, so
     * every show reflects the latest title, buttons and ongoing flag.
     */
    private NotificationCompat.Builder _createNotificationBuilder() {
        // Create notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService());

        // Get the string resources
        Resources res = getService().getResources();

        // Actions are added in a fixed order, previous, play or pause, next, and the compact view
        // index below depends on it.
        if (_playbackManager.canMovePrev()) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp, res.getString(R.string.action_playback_prev_episode), _previousIntent);
        }

        if (_playbackManager.isPlaying()) {
            // Play and pause are exclusive: the button offers the action that reverses the current
            // state.
            builder.addAction(R.drawable.ic_pause_white_24dp, res.getString(R.string.action_pause), _pauseIntent);
        } else {
            builder.addAction(R.drawable.ic_play_arrow_white_24dp, res.getString(R.string.action_play), _playIntent);
        }

        if (_playbackManager.canMoveNext()) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp, res.getString(R.string.action_playback_next_episode), _nextIntent);
        }

        // Get notification values
        String title = _playbackManager.getCurrentContentTitle();
        String subtitle = _playbackManager.getCurrentContentSubtitle();
        // The loading string is used as the title while the content title is null.
        String defaultTitle = getResources().getString(R.string.common_loading);

        // Use the application primary color, falling back to the default one
        UserApplication app = _dataManager.getApplication();
        int color = app != null ? app.getPrimaryColor() : ContextCompat.getColor(getService(), R.color.primary);

        // Build notification
        builder
            .setSmallIcon(R.drawable.ic_headset_white_24dp)
            .setColor(color)
            .setContentIntent(_openIntent)
            .setContentTitle(title != null ? title : defaultTitle)
            .setContentText(subtitle)
            .setWhen(0)
            .setOngoing(_playbackManager.isPlaying())
            ;

        // Use MediaStyle when a media session is available
        MediaSessionCompat.Token sessionToken = _playbackMediaSessionManager.getSessionToken();

        // Without a session token the notification keeps the default style and visibility.
        if (sessionToken != null) {
            // The compact view shows one button, play or pause: with previous present it sits at
            // index 1, e.g. actions prev, pause, next gives index 1; without previous it is index
            // 0.
            builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(
                    new NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(_playbackManager.canMovePrev() ? 1 : 0)
                    .setMediaSession(sessionToken)
                );
        }

        return builder;
    }

    private void _showNotification() {
        NotificationCompat.Builder builder = _createNotificationBuilder();
        show(builder, _playbackManager.getCurrentContentImageUrl());
    }

    private void _updateNotification() {
        // Update only if is visible, which means we're are running in foreground
        if (isVisible() && _playbackManager.isLoaded()) {
            _showNotification();
        }
    }

    /**
     * =========================================================================================
     * PlaybackSession
     * =========================================================================================
     */

    private class HandlePlaybackSessionChange extends DefaultConsumer<PlaybackSessionStateChangeEvent> {

        @Override
        protected void _accept(PlaybackSessionStateChangeEvent event) {
            // Any other state leaves the notification as it is.
            switch (event.getState()) {
                case PLAYING:
                    // Make sure to enter in foreground...
                    NotificationCompat.Builder builder = _createNotificationBuilder();
                    enterForeground(builder, _playbackManager.getCurrentContentImageUrl());
                    break;

                case PAUSED:
                    // Change the notification to "can be dimissed"
                    exitForeground(false);

                    // Update the notification layout, since if it is dismissed,
                    // it's layout must be aligned to the current playback state
                    _updateNotification();
                    break;

                case STOPPED:
                    // Make sure to exit from the foreground...
                    exitForeground(true);
                    break;

                case UPDATED:
                    // Refreshes the notification under the same visibility and loaded checks.
                    _updateNotification();
                    break;
            }
        }

    }
}
