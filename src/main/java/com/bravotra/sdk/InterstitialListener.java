package com.bravotra.sdk;

/**
 * Callbacks for Interstitial. Failed may come from the banner or from the last custom event.
 * Listeners that need no Interstitial implement the forms without it; each other form with it
 * hands on to the form without.
 */
public interface InterstitialListener {
    public void onInterstitialLoaded(Interstitial unit);
    public default void onInterstitialFailed(Interstitial unit, Exception exception) { onInterstitialFailed(String.valueOf(exception.getMessage())); }
    public default void onInterstitialClosed(Interstitial unit) { onInterstitialClosed(); }
    public default void onInterstitialFinished() {}
    public default void onInterstitialClicked(Interstitial unit) { onInterstitialClicked(); }
    public default void onInterstitialShown(Interstitial unit) { onInterstitialShown(); }

    public default void onInterstitialFailed(String error) {}
    public default void onInterstitialClosed() {}
    public default void onInterstitialClicked() {}
    public default void onInterstitialShown() {}
}
