/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Measures nothing here, while ExoPlayer's meter estimates bandwidth from the transfers it hears
 * of.
 */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
