package com.bravotra.sdk.customevents;

import android.content.Context;

import java.util.Map;

/** A custom interstitial network for the tests: loads at once, shows when asked; a test can have it report a failure later. */
public class TestNetworkInterstitial implements CustomEventInterstitial {
    /**
     * Static, so it outlives the instance and keeps its value from one test to the next unless it
     * is cleared.
     */
    public static String shownNetworkId = null;
    public static CustomEventInterstitialListener listener;
    String networkId;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener listener, String networkId, Map<String, Object> extras) {
        // this.listener still assigns the static field, so each load replaces the listener of any
        // earlier one.
        this.listener = listener;
        this.networkId = networkId;
        // Reports the interstitial as loaded before loadInterstitial returns.
        listener.onInterstitialLoaded(this);
    }

    @Override
    public void showInterstitial() {
        shownNetworkId = networkId;
        listener.onInterstitialShown(this);
    }
}
