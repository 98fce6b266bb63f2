/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): what a native adapter tells
 * the host.
 */
package com.google.android.gms.ads.mediation;

public interface MediationNativeListener {
    void onAdLoaded(MediationNativeAdapter adapter, NativeAdMapper mapper);

    void onAdFailedToLoad(MediationNativeAdapter adapter, int errorCode);

    void onAdClicked(MediationNativeAdapter adapter);
}
