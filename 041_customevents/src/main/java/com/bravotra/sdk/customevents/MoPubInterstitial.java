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
 */
public class MoPubInterstitial implements CustomEventInterstitial {
    private static String TAG = "MoPubCustomEventInter";
    MoPubInterstitial self;
    CustomEventInterstitialListener listener;
    com.mopub.mobileads.MoPubInterstitial mInterstitial;

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener listener, String networkID, final Map<String, Object> params) {
        Log.d(TAG, "BravoTra MoPub Custom >> loadInterstitial");
        this.listener = listener;
        this.self = this;
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before a listener callback can fire.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity)context, networkID);
            List<String> keyWordsList = new ArrayList<String>();
        // Same keyword format as the banner adapter: "m_age:<value>,m_gender:<value>", lowercased;
        // nothing is set when both keys are absent.
        if (params.containsKey("demo_age")) keyWordsList.add("m_age:" + params.get("demo_age").toString().toLowerCase());
        if (params.containsKey("demo_gender")) keyWordsList.add("m_gender:" + params.get("demo_gender").toString().toLowerCase()); 
        if (keyWordsList.size()>0) mInterstitial.setKeywords(TextUtils.join(",", keyWordsList));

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
        mInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Does nothing before loadInterstitial has created the MoPub interstitial.
        if (mInterstitial==null) return;
        mInterstitial.show();
    }

    public void setListener(final CustomEventInterstitialListener l) {
        listener = l;
    }
}
