/*
 * Callbacks a custom interstitial adapter reports to; a failure may pass a null unit, and
 * Interstitial's handler then tries the next waterfall entry.
 */
package com.bravotra.sdk.customevents;

public interface CustomEventInterstitialListener {
    public void onInterstitialLoaded(CustomEventInterstitial unit);
    public void onInterstitialFailed(CustomEventInterstitial unit, Exception exception);
    public void onInterstitialClosed(CustomEventInterstitial unit);
    public void onInterstitialFinished();
    public void onInterstitialClicked(CustomEventInterstitial unit);
    public void onInterstitialShown(CustomEventInterstitial unit);
}
