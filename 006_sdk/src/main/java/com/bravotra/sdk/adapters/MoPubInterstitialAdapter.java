/*
 * Loads a BravoTra interstitial when MoPub asks for one and relays its lifecycle to MoPub.
 * loadInterstitial stores MoPub's listener and the created InterstitialAd in fields, builds a
 * listener that maps each BravoTra event to its MoPub call, and logs the MoPub ad report. Only
 * then does it set the inventory hash, attach the listener and start loading. showInterstitial
 * relies on that order, since it displays the ad that loadInterstitial left in the field.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges a BravoTra InterstitialAd into MoPub's custom event interstitial flow; the ad is kept in a
 * field so showInterstitial can reach it.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    String tag = "BravoTraAdapter";
    /**
     * Assigned first in loadInterstitial, before the hash is read, and checked for null by
     * showInterstitial and onInvalidate.
     */
    CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Replaced by a new InterstitialAd on each loadInterstitial call whose hash lookup does not
     * throw; showInterstitial calls show() on it.
     */
    InterstitialAd bravoTra;

    public MoPubInterstitialAdapter() {
        Log.d(tag, "BravoTra MoPub Adapter >> constructor");
    }

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(tag, "BravoTra MoPub Adapter >> loadInterstitial");

        this.customEventInterstitialListener = customEventInterstitialListener;

        String invh;

        try {
            // A missing key gives null, not an exception. Only a null map makes the method log and
            // return, with no MoPub callback and no ad created.
            invh = serverExtras.get("invh");
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
            return;
        }

        bravoTra = new InterstitialAd(context);

        InterstitialAdListener bravoTraListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                Log.d(tag, "BravoTra MoPub Adapter >> loaded");
                customEventInterstitialListener.onInterstitialLoaded();
            }

            @Override
            public void onInterstitialFailed(InterstitialAd interstitialAd, Exception exception) {
                Log.e(tag, "BravoTra MoPub Adapter >> error", exception);
                // The exception is only logged; MoPub receives INTERNAL_ERROR for every BravoTra
                // failure reported here.
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onInterstitialClosed(InterstitialAd interstitialAd) {
                Log.d(tag, "BravoTra MoPub Adapter >> closed");
                // A BravoTra close is reported to MoPub as a dismissal.
                customEventInterstitialListener.onInterstitialDismissed();
            }

            @Override
            public void onInterstitialFinished() {
                // Finishing has no MoPub counterpart here, so it is only logged.
                Log.d(tag, "BravoTra MoPub Adapter >> finished");
            }

            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {
                Log.d(tag, "BravoTra MoPub Adapter >> clicked");
                customEventInterstitialListener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialShown(InterstitialAd interstitialAd) {
                Log.d(tag, "BravoTra MoPub Adapter >> shown");
                customEventInterstitialListener.onInterstitialShown();
            }
        };

        // The ad report is read before the load is set up, but a failure here is caught and
        // logged, so the load below still runs.
        try {
            AdReport adReport = (AdReport) localExtras.get("mopub-intent-ad-report");

            JSONObject data = MoPubUtils.parseReport(adReport);

            Log.d(tag, "BravoTra MoPub Adapter >> adReport: " + data.toString());

        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
        }

        bravoTra.setInventoryHash(invh);
        bravoTra.setListener(bravoTraListener);
        bravoTra.load();
    }

    @Override
    protected void showInterstitial() {
        Log.d(tag, "BravoTra MoPub Adapter >> showInterstitial");

        // A null listener means loadInterstitial never ran, so bravoTra is also unset and show()
        // must not be called.
        if(customEventInterstitialListener == null)
            return;

        bravoTra.show();
    }

    @Override
    protected void onInvalidate() {
        Log.d(tag, "BravoTra MoPub Adapter >> onInvalidate");
        if(customEventInterstitialListener == null) {
            return;
        }
        // Invalidation is no dismissal, so MoPub is not told the user left the application.
    }
}
