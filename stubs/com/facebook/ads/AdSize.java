/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): ads are not rebuilt here.
 * No ad ever loads; only the members that the app calls are present.
 */
package com.facebook.ads;

public class AdSize {
    /**
     * Carries no width or height here, unlike the SDK, whose BANNER_HEIGHT_50 is 50 units high.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
