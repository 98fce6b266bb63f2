/*
 * Contract for a banner loaded through a custom event. loadAd receives a context, a listener, a
 * network id and a map of extra parameters.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;

import java.util.Map;

public interface CustomEventBanner {

    void loadAd(
            Context context,
            CustomEventBannerListener customEventBannerListener,
            String networkId,
            Map<String, Object> localExtras);

    void setListener(CustomEventBannerListener listener);

}
