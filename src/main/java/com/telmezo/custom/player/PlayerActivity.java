/*
 * Keeps the player screen in step with the PlaybackManager. onCreate inflates the layout, injects
 * the manager and bus, and wires the button to toggle play and pause. It then subscribes to
 * session change events on the main thread and draws once. onDestroy drops the subscription.
 */
package com.telmezo.custom.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.prod.app_45388.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * The player screen: the current content's title and a button that plays or pauses it.
 */
public class PlayerActivity extends Activity {

    @Inject PlaybackManager _playbackManager;
    @Inject EventBus _bus;

    private TextView _titleView;
    private CircularPlayButton _playButton;
    private Disposable _subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Injection must come before any use of _playbackManager or _bus below; both fields stay
        // null until this call.
        Application.injector().inject(this);

        _titleView = (TextView) findViewById(R.id.player_title);
        _playButton = (CircularPlayButton) findViewById(R.id.player_play_button);
        _playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_playbackManager.isPlaying()) {
                    _playbackManager.pause();
                } else {
                    _playbackManager.play();
                }
            }
        });

        // Every session change, whatever its state, triggers a full redraw. observeOn moves
        // delivery to the main thread because views may only be touched there, and post can be
        // called from any thread.
        _subscription = _bus
            .queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE).observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultConsumer<PlaybackSessionStateChangeEvent>() {
                @Override
                protected void _accept(PlaybackSessionStateChangeEvent event) {
                    _updateView();
                }
            });

        // Draws the state at creation, because the bus delivers only events posted after
        // subscribing.
        _updateView();
    }

    @Override
    protected void onDestroy() {
        // Without dispose, the singleton bus would keep this activity reachable and call
        // _updateView on a destroyed screen.
        _subscription.dispose();
        super.onDestroy();
    }

    private void _updateView() {
        _titleView.setText(_playbackManager.getCurrentContentTitle());
        // The button shows PLAYING while the player is still preparing, because isPlaying turns
        // true as soon as play is called.
        _playButton.setState(_playbackManager.isPlaying() ? PlayButton.State.PLAYING : PlayButton.State.PAUSED, true);
    }
}
