/*
 * Adapts a BravoTra Interstitial to MoPub's custom event interstitial API. MoPub calls
 * loadInterstitial first, which builds the BravoTra ad, optionally copies a location onto it,
 * keeps MoPub's listener in a field, registers a BravoTra listener that forwards load, failure,
 * close and click events to it, and starts a load. showInterstitial and onInvalidate both act on
 * the ad created there, so they need loadInterstitial to have run first.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravoTra Interstitial into MoPub's custom event interstitial flow.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {
    /**
     * Replaced on every load, so only the most recent BravoTra ad is shown or paused.
     */
    private Interstitial inter;
    CustomEventInterstitialListener listener;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> map, Map<String, String> map1) {
        Log.d("BravoTraLog", "BRAVOTRA Custom Interstitial>> starting init");
        inter = new Interstitial(context);

        // The local extra must be an android Location, because the cast fails for any other type.
        // When it is absent, no coordinates are set.
        if (map.get("location") != null) {
            Location loc = (Location) map.get("location");
            inter.getAd().setLongitude(loc.getLongitude());
            inter.getAd().setLatitude(loc.getLatitude());
        }

        // This is stored before load starts, so any BravoTra callback can reach MoPub.
        listener=customEventInterstitialListener;

        // Taken from the server extras, and null when the key "invh" is absent.
        String invh = map1.get("invh");
        inter.setListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(Interstitial interstitial) {
                Log.d("BravoTraLog", "BRAVOTRA Custom Interstitial>> ad loaded");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onInterstitialFailed(Interstitial interstitial, Exception e) {
                Log.e("BravoTraLog", "BRAVOTRA Custom Interstitial>> ad not loaded",e);
                // Every BravoTra failure maps to this one MoPub code, and the exception appears only
                // in the log.
                listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

            @Override
            public void onInterstitialClosed(Interstitial interstitial) {
                listener.onInterstitialDismissed();
            }

            // There is no MoPub callback for this event, so it is ignored.
            @Override
            public void onInterstitialFinished() {

            }

            @Override
            public void onInterstitialClicked(Interstitial interstitial) {
                listener.onInterstitialClicked();
            }
        });
        inter.load(invh);
    }

    @Override
    protected void showInterstitial() {
        // If the ad is not ready, nothing is shown and MoPub receives no callback.
        if (inter.isReady()) {
            Log.d("BravoTraLog", "BRAVOTRA Custom Interstitial>> show");
            inter.show();
            // Shown is reported as soon as show returns, not from a BravoTra event.
            listener.onInterstitialShown();
        }
    }

    @Override
    protected void onInvalidate() {
        // Invalidation only pauses the ad. The field still holds it.
        inter.onPause();
    }
}
