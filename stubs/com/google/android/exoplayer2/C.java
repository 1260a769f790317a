/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
