/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): what a custom-event
 * interstitial tells the host.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
