/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): the lifecycle the host passes
 * on to each custom event.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
