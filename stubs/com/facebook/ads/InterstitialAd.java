/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): ads are not rebuilt here.
 * No ad ever loads; only the members that the app calls are present.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped here, so none of its callbacks ever run, unlike the SDK, which
     * reports load, error and display through it.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
