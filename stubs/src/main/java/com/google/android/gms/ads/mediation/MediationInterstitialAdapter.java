/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): an adapter that loads an
 * interstitial of another network and shows it when the host asks.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public interface MediationInterstitialAdapter extends MediationAdapter {
    void requestInterstitialAd(Context context, MediationInterstitialListener listener, Bundle serverParameters, MediationAdRequest mediationAdRequest, Bundle mediationExtras);

    void showInterstitial();
}
