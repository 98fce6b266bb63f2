/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): what every custom event
 * tells the host.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdLeftApplication();

    void onAdClosed();
}
