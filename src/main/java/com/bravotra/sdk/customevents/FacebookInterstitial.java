/*
 * Adapts a Facebook interstitial to the BravoTra interstitial listener. loadInterstitial stores
 * the context, listener and placement, makes a main-looper Handler, then builds an InterstitialAd
 * and starts loading it. Each Facebook callback (displayed, dismissed, error, loaded, clicked) is
 * posted to the main thread as the matching BravoTra callback. showInterstitial and onPause act on
 * the ad and listener set by loadInterstitial, so it must run first.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.os.Handler;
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
    String placementId;
    Context context;
    Handler handler;
    CustomEventInterstitialListener customEventInterstitialListener;
    InterstitialAdListener listener;
    InterstitialAd interstitialAd;
    /**
     * Passed to BravoTra callbacks, since inside the anonymous listener and Runnables this would
     * refer to those objects, not the adapter.
     */
    FacebookInterstitial self;

    public FacebookInterstitial() {
        Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial");
    }

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, String placementId, Map<String, Object> extras) {
        this.context = context;
        this.customEventInterstitialListener = customEventInterstitialListener;
        // Every Facebook callback is re-posted through this handler, so BravoTra listeners run on
        // the main thread.
        handler = new Handler(context.getMainLooper());
        this.placementId = placementId;
        loadInterstitialAd();
        // The posted Runnables read self when they run, not when they are posted.
        self = this;
    }

    @Override
    public void showInterstitial() {
        // Throws NullPointerException if loadInterstitial has not run, because interstitialAd is
        // only created there.
        interstitialAd.show();
    }


    private void loadInterstitialAd() {
        // A fresh InterstitialAd is built on every load, replacing any earlier one without
        // destroying it.
        interstitialAd = new InterstitialAd(context, placementId);
        listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial displayed");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventInterstitialListener.onInterstitialShown(self);
                    }
                });
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial dismissed");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventInterstitialListener.onInterstitialClosed(self);
                    }
                });
            }

            @Override
            public void onError(Ad ad, final AdError adError) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial error " + adError.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Folds code and message into one text, so code 2 with message "x" gives
                        // "2, x".
                        Exception e = new Exception(adError.getErrorCode() + ", " + adError.getErrorMessage());
                        customEventInterstitialListener.onInterstitialFailed(self,e);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loaded is reported and the ad waits for showInterstitial, so the listener
                // receives onInterstitialShown once, from onInterstitialDisplayed.
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial loaded");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventInterstitialListener.onInterstitialLoaded(self);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("BravoTraInterstitial", "bravoTra >> facebook interstitial clicked");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventInterstitialListener.onInterstitialClicked(self);
                    }
                });
            }

        };
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
    }





    @Override
    public void onPause() {
        if (interstitialAd != null) {
            // Skipped when no ad was built, but onInterstitialFinished below is still reported.
            interstitialAd.destroy();
        }
        // Runs even without an ad, so loadInterstitial must have set the listener or this throws
        // NullPointerException.
        customEventInterstitialListener.onInterstitialFinished();
    }
}
