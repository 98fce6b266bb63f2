/*
 * Wraps a MoPub interstitial as a BravoTra custom event interstitial. loadInterstitial builds the
 * MoPub ad, registers a listener that translates MoPub callbacks into BravoTra ones, and then
 * loads. showInterstitial only delegates to the MoPub object, so it depends on a prior load.
 * BravoTra callbacks receive this wrapper, not the MoPub object.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MoPubInterstitial implements CustomEventInterstitial {

    /**
     * Null until loadInterstitial runs, which showInterstitial requires.
     */
    com.mopub.mobileads.MoPubInterstitial mInterstitial;
    String adUnit="";

    @Override
    public void loadInterstitial(final Context context, CustomEventInterstitialListener customEventInterstitialListener, String adUnitId, Map<String, Object> localExtras) {
        Log.d("BravoTraLog", "adunit: " + adUnitId);
        adUnit=adUnitId;
        // The context must be an Activity, because the cast throws for any other Context.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, adUnit);
        final CustomEventInterstitialListener customEventInterstitialListener1 = customEventInterstitialListener;
        // Inside the anonymous listener, this would be the listener itself, so the wrapper is
        // captured here for the callbacks.
        final MoPubInterstitial self = this;

        mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                // A load whose ad is not ready produces no BravoTra callback at all, neither loaded
                // nor failed.
                if (moPubInterstitial.isReady()) {
                    customEventInterstitialListener1.onInterstitialLoaded(self);
                }
            }

            @Override
            public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                // Only the error code's text survives, as the exception message.
                Exception e = new Exception(moPubErrorCode.toString());
                customEventInterstitialListener1.onInterstitialFailed(self ,e);
            }

            // MoPub's shown event has no BravoTra counterpart here.
            @Override
            public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
            }

            @Override
            public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                customEventInterstitialListener1.onInterstitialClicked(self);
            }

            @Override
            public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                // A MoPub dismissal is reported to BravoTra as closed.
                customEventInterstitialListener1.onInterstitialClosed(self);
            }
        });
        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraLog", "top showInterstitial");
        // No readiness check is made here, unlike the isReady test on the load path.
        mInterstitial.show();
    }

}
