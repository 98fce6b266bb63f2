package com.bravotra.sdk.customevents;

import android.content.Context;

import java.util.Map;

/**
 * Adapter that loads a third-party interstitial and shows it later.
 */
public interface CustomEventInterstitial {
    /**
     * The listener reports the result of the load.
     */
    void loadInterstitial(Context context, CustomEventInterstitialListener listener, String networkId, Map<String, Object> extras);
    void showInterstitial();
    /**
     * Adapters that keep the listener of loadInterstitial need not implement these.
     */
    default void setListener(CustomEventInterstitialListener listener) {
    }

    default void onPause() {
    }

    default void onResume() {
    }
}
