/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): ads are not rebuilt here.
 * No ad ever loads; only the members that the app calls are present.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view in the banner's place. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests and shows nothing here, so the view stays empty, unlike the SDK, which fetches and
     * draws a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
