/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() goes to BUFFERING and then, posted on the main looper, to READY with the duration
 * that MediaMetadataRetriever reads from the source file (C.TIME_UNSET when there is none). While
 * READY and playWhenReady, the position moves with SystemClock, and at the duration the state
 * becomes ENDED; a seek from ENDED makes it READY again. Every change of the state or of
 * playWhenReady calls each listener's onPlayerStateChanged. After release() every call is harmless.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> change(getPlayWhenReady(), STATE_ENDED);
    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long duration = C.TIME_UNSET;
    /** The position at clockStart. */
    private volatile long position;
    private volatile long clockStart;
    private boolean released;

    @Override
    public void addListener(DefaultEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetState is ignored here, while ExoPlayer would also reset its timeline and tracks.
        if (released) {
            return;
        }
        if (resetPosition) {
            position = 0;
        }
        change(playWhenReady, STATE_BUFFERING);
        handler.post(() -> {
            // Only an ExtractorMediaSource works here, because its Uri path is cast out and read
            // for the duration, while ExoPlayer takes any MediaSource and decodes it.
            duration = readDuration(((ExtractorMediaSource) mediaSource).getUri().getPath());
            change(playWhenReady, STATE_READY);
        });
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return time == null ? C.TIME_UNSET : Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        }
    }

    private boolean playing() {
        return state == STATE_READY && playWhenReady;
    }

    /** Fixes the position, applies the new values, plans the end and tells the listeners. */
    private void change(boolean newPlayWhenReady, int newState) {
        if (released) {
            return;
        }
        position = getCurrentPosition();
        clockStart = SystemClock.elapsedRealtime();
        boolean changed = newPlayWhenReady != playWhenReady || newState != state;
        playWhenReady = newPlayWhenReady;
        state = newState;
        handler.removeCallbacks(end);
        if (playing() && duration != C.TIME_UNSET) {
            handler.postDelayed(end, Math.max(0, duration - position));
        }
        if (changed) {
            for (DefaultEventListener listener : listeners) {
                listener.onPlayerStateChanged(newPlayWhenReady, newState);
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        change(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        position = positionMs;
        clockStart = SystemClock.elapsedRealtime();
        change(playWhenReady, state == STATE_ENDED ? STATE_READY : state);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored here, since there is only ever one window, while ExoPlayer
        // seeks within the given window of its timeline.
        seekTo(positionMs);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing()) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - clockStart;
        return duration == C.TIME_UNSET ? now : Math.min(now, duration);
    }

    public int getCurrentWindowIndex() {
        // Always 0 here, while ExoPlayer reports the window it is playing in its timeline.
        return 0;
    }

    public void release() {
        position = getCurrentPosition();
        state = STATE_IDLE;
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
