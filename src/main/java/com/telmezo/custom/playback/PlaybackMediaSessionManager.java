/*
 * Builds one MediaSessionCompat from the injected Context when Dagger first creates this singleton
 * and activates it at once, so callers of getSessionToken get the token of a session already made
 * active.
 */
package com.telmezo.custom.playback;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Owns the app's one active media session.
 */
@Singleton
public class PlaybackMediaSessionManager {

    private final MediaSessionCompat _session;

    @Inject
    public PlaybackMediaSessionManager(Context context) {
        _session = new MediaSessionCompat(context, "playback");
        _session.setActive(true);
    }

    public MediaSessionCompat.Token getSessionToken() {
        return _session.getSessionToken();
    }
}
