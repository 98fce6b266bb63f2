/*
 * Drives a MoPub interstitial on behalf of a BravoTra listener. loadInterstitial creates the MoPub
 * ad for the given ad unit and attaches a listener that forwards each MoPub event as the matching
 * BravoTra call, always passing this wrapper rather than the MoPub object. It then starts the
 * load, and showInterstitial shows the ad created there.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Wraps MoPub's interstitial as a BravoTra custom event; the simple name shadows MoPub's class, so
 * that one is always fully qualified.
 */
public class MoPubInterstitial implements CustomEventInterstitial {

    String tag = "BravoTraAdapter";

    /**
     * Null until loadInterstitial runs; each call replaces it with a new MoPub interstitial.
     */
    com.mopub.mobileads.MoPubInterstitial mInterstitial;
    /**
     * Holds this wrapper so the anonymous listener can pass it, not itself, to the BravoTra
     * listener.
     */
    MoPubInterstitial self;

    public MoPubInterstitial() {
        Log.d(tag, "BravoTra MoPub Custom >> constructor");
    }

    @Override
    public void loadInterstitial(Context context, final CustomEventInterstitialListener listener, String networkID, Map<String, Object> params) {
        Log.d(tag, "BravoTra MoPub Custom >> loadInterstitial");
        self = this;
        // MoPub's interstitial needs an Activity. Any other Context makes this cast throw a
        // ClassCastException, which is not caught here.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, networkID);
        mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d(tag, "BravoTra MoPub Custom >> loaded");
                listener.onInterstitialLoaded(self);
            }

            @Override
            public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                Log.d(tag, "BravoTra MoPub Custom >> failed");
                // The MoPub error code survives only as its string form in the exception message,
                // so the BravoTra listener cannot get the enum value back.
                listener.onInterstitialFailed(self, new Exception("errorCode: " + moPubErrorCode));
            }

            @Override
            public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d(tag, "BravoTra MoPub Custom >> shown");
                listener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d(tag, "BravoTra MoPub Custom >> clicked");
                listener.onInterstitialClicked(self);
            }

            @Override
            public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial moPubInterstitial) {
                Log.d(tag, "BravoTra MoPub Custom >> dismissed");
                // A MoPub dismissal is reported to BravoTra as a close.
                listener.onInterstitialClosed(self);
            }
        });
        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Calling this before loadInterstitial does nothing.
        if(mInterstitial == null)
            return;

        mInterstitial.show();
    }
}
