/*
 * Lets BravoTra load and show a MoPub interstitial. loadInterstitial builds a MoPub interstitial
 * for the ad unit, attaches a listener that relays each MoPub event to the BravoTra listener with
 * this wrapper as the source, and starts the load; showInterstitial then shows the same object.
 * The mInterstitial field links the two calls, so loadInterstitial must come first.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Custom event that lets BravoTra load and show a MoPub interstitial for the given ad unit id.
 */
public class MoPubInterstitial implements CustomEventInterstitial {

    /**
     * Replaced on each loadInterstitial call; showInterstitial acts on whichever instance was
     * created last.
     */
    com.mopub.mobileads.MoPubInterstitial mInterstitial;
    /**
     * Empty until the first load, then holds the most recent ad unit id.
     */
    String adUnit = "";

    public MoPubInterstitial() {
        Log.d("BravoTraCustomLog", "MoPub interstitial constructor");
    }

    @Override
    public void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String adUnitId, Map<String, Object> localExtras) {
        Log.d("BravoTraCustomLog","adunit: "+adUnitId);
        adUnit = adUnitId;
        // The context must be an Activity, or the cast throws ClassCastException before any
        // listener is attached.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity)context, adUnit);
        // Callbacks pass this wrapper, not the MoPub object, so BravoTra sees its own custom event
        // type.
        final MoPubInterstitial self = this;
        mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d("BravoTraCustomLog", "on interstitial loaded");
                // A load callback whose interstitial is not ready is reported as a failure, so
                // BravoTra only receives loaded when show() can proceed.
                if(moPubInterstitial.isReady())
                {
                    Log.d("BravoTraCustomLog", "on interstitial loaded");
                    customEventInterstitialListener.onInterstitialLoaded(self);
                }
                else
                {
                    Log.d("BravoTraCustomLog", "interstitial not ready");
                    customEventInterstitialListener.onInterstitialFailed(self, new Exception("interstitial not ready"));
                }
            }

            @Override
            public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                Log.d("BravoTraCustomLog","on interstitial failed");
                // The MoPub error code's text becomes the exception message, so BravoTra sees only
                // a string, not the code object.
                Exception e = new Exception(moPubErrorCode.toString());
                customEventInterstitialListener.onInterstitialFailed(self,e);

            }

            @Override
            public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d("BravoTraCustomLog","on interstitial shown");
                customEventInterstitialListener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d("BravoTraCustomLog","on interstitial clicked");
                customEventInterstitialListener.onInterstitialClicked(self);
            }

            @Override
            public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d("BravoTraCustomLog", "on interstitial dismissed");
                // MoPub's dismissal is reported to BravoTra as closed.
                customEventInterstitialListener.onInterstitialClosed(self);
            }
        });
        // Loading is asynchronous; the outcome comes back only through the listener set above.
        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraCustomLog", "show interstitial");
        // Uses mInterstitial from loadInterstitial, so this must follow a load whose loaded
        // callback has fired.
        mInterstitial.show();
    }
}
