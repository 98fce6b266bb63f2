/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): a mediated native ad as the
 * host sees it. The host calls trackView with the view it shows the ad in; the adapter's mapper
 * hands that view to its own network.
 */
package com.google.android.gms.ads.mediation;

import android.view.View;

public abstract class NativeAdMapper {
    public void trackView(View view) {
    }
}
