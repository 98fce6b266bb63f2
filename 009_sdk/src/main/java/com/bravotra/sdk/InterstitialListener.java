package com.bravotra.sdk;

/**
 * Callbacks for Interstitial. Failed may come from the banner or from the last custom event.
 */
public interface InterstitialListener {
    public void onInterstitialLoaded(Interstitial unit);
    public void onInterstitialFailed(Interstitial unit, Exception exception);
    public void onInterstitialClosed(Interstitial unit);
    public void onInterstitialFinished();
    public void onInterstitialClicked(Interstitial unit);
}
