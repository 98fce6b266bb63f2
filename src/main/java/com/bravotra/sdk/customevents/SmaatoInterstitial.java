/*
 * Wraps a SOMA Interstitial for the caller's CustomEventInterstitialListener. loadInterstitial
 * parses the ids, builds the interstitial on the given Activity, forwards its ready, show, click,
 * close and failure callbacks, and starts an asynchronous load. showInterstitial then displays it,
 * so it needs a prior loadInterstitial, which creates mInterstitial.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Map;

public class SmaatoInterstitial implements CustomEventInterstitial {

    /**
     * Holds this adapter so the anonymous callbacks pass it, not the listener instance, to the
     * caller.
     */
    CustomEventInterstitial self;

    @Override
    public void loadInterstitial(Context context, final CustomEventInterstitialListener listener, String networkID, Map<String, Object> params) {

        Log.i("BravoTraDemo", "dbg: ### Smaato: >>> loadInterstitial ###");
        Log.i("BravoTraDemo", "dbg: ### Smaato: networkID: " + networkID);

        self = this;

        long pubId = 0;
        long adId = 0;
        // networkID is "publisherId;adSpaceId" (SOMA's test ids are "0;0"); a malformed one fails.
        try {
            String[] ids = networkID.split(";");
            pubId = Long.parseLong(ids[0].trim());
            adId = Long.parseLong(ids[1].trim());
        } catch (Exception e) {
            // A parse failure is reported through the listener, and the method returns before any
            // SDK object is built.
            listener.onInterstitialFailed(self, e);
            return;
        }

        Log.i("BravoTraDemo", "dbg: ### Smaato: pubId=" + pubId + ", adId=" + adId);

        // The context must be an Activity, or the cast throws ClassCastException.
        mInterstitial = new Interstitial((Activity) context);
        mInterstitial.getAdSettings().setPublisherId(pubId);
        mInterstitial.getAdSettings().setAdspaceId(adId);

        mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onReadyToShow() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onReadyToShow ###");
                // Ready-to-show is reported as loaded; the caller may then call showInterstitial.
                listener.onInterstitialLoaded(self);
            }

            @Override
            public void onWillShow() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillShow ###");
                listener.onInterstitialShown(self);
            }


            @Override
            public void onWillOpenLandingPage() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillOpenLandingPage ###");
                listener.onInterstitialClicked(self);
            }

            @Override
            public void onWillClose() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillClose ###");
                listener.onInterstitialClosed(self);
            }

            @Override
            public void onFailedToLoadAd() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onFailedToLoadAd ###");
                // The SDK gives no failure detail here, so the caller receives a fixed message.
                Exception exx = new Exception("onFailedToLoadAd");
                listener.onInterstitialFailed(self,exx);
            }

        });

        mInterstitial.asyncLoadNewBanner();

    }

    @Override
    public void showInterstitial() {
        Log.i("BravoTraDemo", "dbg: ### Smaato: >>> showInterstitial ###");
        mInterstitial.show();
    }
    /**
     * Replaced on each loadInterstitial, so showInterstitial always shows the most recently loaded
     * instance.
     */
    Interstitial mInterstitial;
}
