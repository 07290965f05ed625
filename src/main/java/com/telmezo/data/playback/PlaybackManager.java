/*
 * Plays a list of contents in order, one MediaPlayer at a time. _index points into _contents. play
 * creates a player lazily for the current entry, and the player is released whenever the entry
 * changes, the queue is reloaded, or playback stops. _playing records what the caller asked for,
 * and _prepared records whether the player can start, so a play made during preparation is
 * honoured later in onPrepared. Completion moves to the next entry and keeps playing, or stops
 * after the last.
 */
package com.telmezo.data.playback;

import android.media.MediaPlayer;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays a queue of contents through MediaPlayer and posts every session change on the EventBus.
 */
@Singleton
public class PlaybackManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final EventBus _bus;
    private final List<PlaybackContent> _contents = new ArrayList<>();
    private int _index;
    private MediaPlayer _player;
    private boolean _prepared;
    private boolean _playing;

    @Inject
    public PlaybackManager(EventBus bus) {
        _bus = bus;
    }

    /**
     * =========================================================================================
     * Queue
     * =========================================================================================
     */

    public void load(List<PlaybackContent> contents) {
        // load always ends at index 0 with nothing playing, even if a track was playing. An empty
        // list leaves isLoaded false and the getters return null.
        _release();
        _contents.clear();
        _contents.addAll(contents);
        _index = 0;
        // load posts UPDATED, not STOPPED, even when it has ended playback.
        _post(State.UPDATED);
    }

    public boolean isLoaded() {
        return !_contents.isEmpty();
    }

    public boolean canMoveNext() {
        // With 2 contents at index 0, 1 < 2 gives true; at index 1, 2 < 2 gives false.
        return _index + 1 < _contents.size();
    }

    public boolean canMovePrev() {
        return _index > 0;
    }

    public void moveNext() {
        if (canMoveNext()) {
            _moveTo(_index + 1);
        }
    }

    public void movePrev() {
        if (canMovePrev()) {
            _moveTo(_index - 1);
        }
    }

    public String getCurrentContentTitle() {
        return isLoaded() ? _contents.get(_index).getTitle() : null;
    }

    public String getCurrentContentSubtitle() {
        return isLoaded() ? _contents.get(_index).getSubtitle() : null;
    }

    public String getCurrentContentImageUrl() {
        return isLoaded() ? _contents.get(_index).getImageUrl() : null;
    }

    /**
     * =========================================================================================
     * Playback
     * =========================================================================================
     */

    public boolean isPlaying() {
        return _playing;
    }

    public void play() {
        // A play on an empty queue is ignored, and so is a second play while playing, so PLAYING
        // is posted once per start.
        if (!isLoaded() || _playing) {
            return;
        }

        // _playing is set before the player exists, so onPrepared, which comes later, knows to
        // start it.
        _playing = true;

        if (_player == null) {
            _player = new MediaPlayer();
            _player.setOnPreparedListener(this);
            _player.setOnCompletionListener(this);
            _player.setOnErrorListener(this);

            try {
                _player.setDataSource(_contents.get(_index).getAudioUrl());
                // prepareAsync returns at once; audio begins only in onPrepared.
                _player.prepareAsync();
            } catch (IOException e) {
                // A failed data source releases everything and posts STOPPED; the return skips the
                // PLAYING event below.
                _stop();
                return;
            }

        } else if (_prepared) {
            // Resumes a prepared player. One still preparing is left to onPrepared, which starts
            // it because _playing is now true.
            _player.start();
        }

        // PLAYING is posted as soon as play is asked for, before any audio is heard.
        _post(State.PLAYING);
    }

    public void pause() {
        if (!_playing) {
            return;
        }

        _playing = false;

        // While preparation is still running, clearing _playing is enough, because onPrepared then
        // does not start the player.
        if (_prepared) {
            _player.pause();
        }

        _post(State.PAUSED);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        _prepared = true;

        if (_playing) {
            player.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (canMoveNext()) {
            // _moveTo reads _playing, still true at completion, so playback restarts on the next
            // entry.
            moveNext();
        } else {
            // After the last entry, _stop releases the player and posts STOPPED; the index stays
            // on the last entry.
            _stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        _stop();
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    /**
     * =========================================================================================
     * Internals
     * =========================================================================================
     */

    private void _moveTo(int index) {
        // _playing is saved first because _release clears it; without this, every track change
        // would end paused.
        boolean playing = _playing;

        _release();
        _index = index;
        // UPDATED is posted while nothing plays; if playback resumes, PLAYING follows.
        _post(State.UPDATED);

        if (playing) {
            play();
        }
    }

    private void _stop() {
        _release();
        _post(State.STOPPED);
    }

    private void _release() {
        if (_player != null) {
            _player.release();
            _player = null;
        }

        _prepared = false;
        _playing = false;
    }

    private void _post(State state) {
        _bus.post(new PlaybackSessionStateChangeEvent(state));
    }
}
