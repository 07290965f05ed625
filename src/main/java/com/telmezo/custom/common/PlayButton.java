package com.telmezo.custom.common;

/**
 * A control that shows the playback state.
 */
public interface PlayButton {

    enum State { PAUSED, PLAYING, BUFFERING }

    State getState();

    void setState(State state, boolean animate);
}
