/*
 * Adapts a MoPub interstitial to the SDK's CustomEventInterstitial contract in two steps.
 * loadInterstitial creates the MoPub interstitial for the ad unit, adds demographic keywords,
 * wires a listener and starts loading; showInterstitial later displays it. The MoPub object is
 * kept in a field shared by both methods, so show does nothing until a load has been requested.
 * Every forwarded callback names this adapter, not the MoPub object, as its source.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubInterstitial implements CustomEventInterstitial{
    private static String TAG = "MoPubCustomEventInter";
    /**
     * Null until the first loadInterstitial call, and replaced on every later call.
     */
    com.mopub.mobileads.MoPubInterstitial mInterstitial;
    /**
     * Holds this adapter so the anonymous listener below can pass it on, since inside that
     * listener this would be the listener itself.
     */
    MoPubInterstitial self;

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener listener, final String networkID, final Map<String, Object> params) {
        self = this;
        Log.d(TAG, "BravoTra MoPub Custom >> loadInterstitial");
        // The cast requires an Activity, and any other Context throws ClassCastException out of
        // this method because nothing here catches it.
        mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, networkID);

        List<String> keyWordsList = new ArrayList<String>();
        // Each present key adds key:value with the value lowercased, so demo_gender "Female" gives
        // "m_gender:female". Absent keys add nothing, and a null value for a present key throws.
        if(params.containsKey("demo_age")){
            keyWordsList.add("m_age:"+(params.get("demo_age").toString().toLowerCase()));
        }

        if(params.containsKey("demo_gender")){
            keyWordsList.add("m_gender:"+(params.get("demo_gender").toString().toLowerCase()));
        }

        if(keyWordsList.size()>0){
            mInterstitial.setKeywords(TextUtils.join(",", keyWordsList));
        }

        mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> loaded");
                listener.onInterstitialLoaded(self);
            }

            @Override
            public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.d(TAG, "BravoTra MoPub Custom >> failed");
                // The MoPub error code is passed on only as text in the exception message.
                listener.onInterstitialFailed(self, new Exception("errorCode: "+errorCode));
            }

            @Override
            public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> shown");
                listener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> clicked");
                listener.onInterstitialClicked(self);
            }

            @Override
            public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial interstitial) {
                Log.d(TAG, "BravoTra MoPub Custom >> dismissed");
                // Dismissal is reported to the SDK as closed.
                listener.onInterstitialClosed(self);
            }
        });
        mInterstitial.load();

    }

    @Override
    public void showInterstitial() {
        // Calling show before any load is silently ignored, and readiness of the ad is left to
        // MoPub's show.
        if(mInterstitial==null){
            return;
        }
        mInterstitial.show();
    }
}
