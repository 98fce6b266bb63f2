/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): the lifecycle the host passes
 * on to each mediation adapter.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
