/*
 * Wraps a Facebook interstitial for a CustomEventInterstitialListener. loadInterstitial stores the
 * context, listener and placement, then builds a fresh InterstitialAd. It attaches a listener that
 * maps display, dismissal, error, load and click events onto the interstitial listener, and
 * requests an ad. Nothing is shown until showInterstitial is called, so the caller must load first
 * and should wait for onInterstitialLoaded. Every callback passes this adapter rather than the
 * library ad, so the listener can tell which adapter fired.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

/**
 * Interstitial adapter that loads a Facebook interstitial, reports it loaded and shows it when
 * showInterstitial is called.
 */
public class FacebookInterstitial implements CustomEventInterstitial {

    InterstitialAd interstitialAd;
    String placementId = "";

    Context context;
    CustomEventInterstitialListener listener;

    public FacebookInterstitial() {
        Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial");
    }

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, String placementId, Map<String, Object> serverParameter) {

        this.context = context;
        this.listener = customEventInterstitialListener;
        this.placementId = placementId;

        loadInterstitialAd();
    }

    @Override
    public void showInterstitial() {
        // This dereferences the ad built by loadInterstitial, so calling it before any load throws
        // NullPointerException.
        interstitialAd.show();
    }

    private void loadInterstitialAd() {
        final FacebookInterstitial self = this;

        // Each load replaces any earlier ad held in the field, so showInterstitial acts on the
        // most recent request.
        interstitialAd = new InterstitialAd(context, placementId);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial displayed");
                listener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial dismissed");
                // Dismissal is reported as closed; the adapter keeps its ad object and does not
                // load a replacement.
                listener.onInterstitialClosed(self);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial error " + adError.getErrorMessage());
                // The library error is wrapped in a plain Exception that carries only its message.
                listener.onInterstitialFailed(self, new Exception(adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loaded is reported and the ad waits for showInterstitial, so the listener
                // receives onInterstitialShown once, from onInterstitialDisplayed.
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial loaded");
                listener.onInterstitialLoaded(self);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial clicked");
                listener.onInterstitialClicked(self);
            }
        });
        // The listener is attached before the request starts, so every outcome of this load
        // reaches it.
        interstitialAd.loadAd();
    }
}
