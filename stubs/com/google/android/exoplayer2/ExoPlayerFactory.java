/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // Both arguments are ignored and the player decodes and renders nothing, unlike ExoPlayer,
        // which builds its renderers around the given track selector.
        return new SimpleExoPlayer();
    }
}
