/*
 * Immutable queue entry. It holds a title and subtitle for display, an image url read back through
 * getCurrentContentImageUrl, and the audio url that PlaybackManager gives MediaPlayer as its data
 * source.
 */
package com.telmezo.data.playback;

/**
 * One playable content of the PlaybackManager's queue.
 */
public class PlaybackContent {

    private final String _title;
    private final String _subtitle;
    private final String _imageUrl;
    private final String _audioUrl;

    public PlaybackContent(String title, String subtitle, String imageUrl, String audioUrl) {
        _title = title;
        _subtitle = subtitle;
        _imageUrl = imageUrl;
        _audioUrl = audioUrl;
    }

    public String getTitle() {
        return _title;
    }

    public String getSubtitle() {
        return _subtitle;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getAudioUrl() {
        return _audioUrl;
    }
}
