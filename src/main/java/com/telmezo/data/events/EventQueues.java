package com.telmezo.data.events;

/**
 * The queues of the EventBus.
 */
public abstract class EventQueues {

    static public final Class<PlaybackSessionStateChangeEvent> PLAYBACK_SESSION_STATE_CHANGE = PlaybackSessionStateChangeEvent.class;
}
