package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interstitial adapter around the MoPub interstitial; its callbacks report this adapter, not the
 * MoPub object, to the listener.
 * Wraps MoPub's interstitial as a BravoTra custom event; the simple name shadows MoPub's class, so
 * that one is always fully qualified.
 */
public class MoPubInterstitial implements CustomEventInterstitial {
    private static String TAG = "MoPubCustomEventInter";
    /**
     * Holds this wrapper so the anonymous listener can pass it, not itself, to the BravoTra
     * listener.
     * Held so the anonymous listener can hand the adapter itself to the outer listener.
     */
    MoPubInterstitial self;
    CustomEventInterstitialListener listener;
    com.mopub.mobileads.MoPubInterstitial mInterstitial;

    public MoPubInterstitial() {
        Log.d(TAG, "BravoTra MoPub Custom >> constructor");
    }

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener listener, String networkID, final Map<String, Object> params) {
        Log.d(TAG, "BravoTra MoPub Custom >> loadInterstitial");
        this.listener = listener;
        // Inside the anonymous listener, this would mean the listener itself, so the wrapper is
        // captured for the callbacks.
        this.self = this;
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before a listener callback can fire.
        // The context is cast to Activity; any other Context, such as an application context,
        // throws ClassCastException.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity)context, networkID);
            List<String> keyWordsList = new ArrayList<String>();
        // Same keyword format as the banner adapter: "m_age:<value>,m_gender:<value>", lowercased;
        // nothing is set when both keys are absent.
        // Same keyword format as the banner, for example "m_age:25,m_gender:male".
        if (params.containsKey("demo_age")) keyWordsList.add("m_age:" + params.get("demo_age").toString().toLowerCase());
        if (params.containsKey("demo_gender")) keyWordsList.add("m_gender:" + params.get("demo_gender").toString().toLowerCase()); 
        if (keyWordsList.size()>0) mInterstitial.setKeywords(TextUtils.join(",", keyWordsList));

        // Callbacks pass this wrapper, not the MoPub object, so BravoTra sees its own custom event
        // type.
        mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(final com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> loaded");
                // The adapter itself is passed so callers can call showInterstitial on what they
                // receive.
                self.listener.onInterstitialLoaded(self);
            }
            public void onInterstitialFailed(final com.mopub.mobileads.MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                Log.d(TAG, "BravoTra MoPub Custom >> failed");
                // Failures are logged at debug level and wrapped in an Exception carrying the
                // MoPub error code.
                self.listener.onInterstitialFailed(self, new Exception("errorCode: " + errorCode));
            }
            public void onInterstitialShown(final com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> shown");
                self.listener.onInterstitialShown(self);
            }
            public void onInterstitialClicked(final com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> clicked");
                self.listener.onInterstitialClicked(self);
            }
            // A dismissal is reported to the listener as a close.
            public void onInterstitialDismissed(final com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> dismissed");
                self.listener.onInterstitialClosed(self);
            }
        });
        // Loading starts only after the listener is attached, so early callbacks are not lost.
        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Does nothing before loadInterstitial has created the MoPub interstitial.
        // Showing before loadInterstitial has created the MoPub interstitial is silently ignored.
        if (mInterstitial==null) return;
        mInterstitial.show();
    }

    public void setListener(final CustomEventInterstitialListener l) {
        listener = l;
    }
}
