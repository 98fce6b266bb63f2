/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): what a custom-event banner
 * tells the host; loaded hands over the view to show.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
