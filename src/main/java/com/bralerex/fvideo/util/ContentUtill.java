/*
 * Reads the width from the system Resources' display metrics, so callers need no Context.
 */
package com.bralerex.fvideo.util;

import android.content.res.Resources;

public class ContentUtill {

    /**
     * The width of the screen in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
