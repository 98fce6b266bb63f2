/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): an adapter that loads a
 * banner of another network; the host shows getBannerView() once the listener hears loaded.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public interface MediationBannerAdapter extends MediationAdapter {
    void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameters, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtras);

    View getBannerView();
}
