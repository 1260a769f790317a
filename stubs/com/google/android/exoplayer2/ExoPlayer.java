/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    /**
     * Takes only a DefaultEventListener here, while ExoPlayer's addListener takes any
     * Player.EventListener.
     */
    void addListener(DefaultEventListener listener);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void seekTo(int windowIndex, long positionMs);

    long getDuration();

    long getCurrentPosition();

    void release();
}
