/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): an adapter that loads a
 * native ad of another network and answers with a mapper of its assets.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public interface MediationNativeAdapter extends MediationAdapter {
    void requestNativeAd(Context context, MediationNativeListener listener, Bundle serverParameters, NativeMediationAdRequest mediationAdRequest, Bundle mediationExtras);
}
