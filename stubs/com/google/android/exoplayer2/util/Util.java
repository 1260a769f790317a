/*
 * Stand-in for ExoPlayer 2.8, whose 2.8 API is not served: a plain player that plays no
 * media, with only the members that the app calls.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app's version name and the trailing ExoPlayerLib part that ExoPlayer's
        // user agent carries, giving for example "App (Linux;Android 9)".
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
