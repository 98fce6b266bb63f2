/*
 * Bridges MoPub interstitial mediation to a BravoTra interstitial. loadInterstitial checks its
 * inputs, creates the Interstitial, wires a listener that relays each BravoTra event to MoPub's
 * listener, copies optional targeting and the required invh, then starts the load. MoPub later
 * calls showInterstitial and onInvalidate, both of which act on the interstitial that
 * loadInterstitial created, so they rely on a prior load.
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
 * Custom event that lets MoPub mediation load and show a BravoTra interstitial, translating BravoTra
 * interstitial callbacks into MoPub interstitial listener calls.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    /**
     * Replaced by each loadInterstitial call that passes the null checks.
     */
    private Interstitial bravoTraInterstitial;
    /**
     * Kept in a field as well as handed to setListener; it forwards to the listener field, not to
     * the method argument.
     */
    private InterstitialListener bravoTraListener;
    /**
     * Package-private and read by the relay callbacks at event time, so it must be assigned before
     * any BravoTra event can fire.
     */
    CustomEventInterstitial.CustomEventInterstitialListener listener;
    Context context;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("BravoTraCustomLog", "mopub load interstitial");
        // Each failed check returns before any field is set, leaving bravoTraInterstitial null for
        // onInvalidate to test.
        if(context == null)
        {
            Log.d("BravoTraCustomLog","context is null");
            return;
        }
        if(customEventInterstitialListener == null)
        {
            Log.d("BravoTraCustomLog", "customEventBannerListener is null");
            return;
        }
        if(serverExtras == null)
        {
            Log.d("BravoTraCustomLog","serverExtras is null");
            return;
        }
        listener = customEventInterstitialListener;
        this.context = context;
        // Created before the listener and targeting so that each later setter acts on this
        // request's object.
        bravoTraInterstitial = new Interstitial(context);
        bravoTraListener = new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(Interstitial interstitial) {
                Log.d("BravoTraCustomLog", "on interstitial loaded");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onInterstitialFailed(Interstitial interstitial, Exception e) {
                Log.e("BravoTraCustomLog", "on interstitial failed", e);
                // Every BravoTra failure is reported under one MoPub error code; the exception
                // itself only reaches the log.
                listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

            // Closed and finished both map to dismissed, so MoPub hears the same event for either.
            @Override
            public void onInterstitialClosed(Interstitial interstitial) {
                Log.d("BravoTraCustomLog", "on interstitial closed");
                listener.onInterstitialDismissed();
            }

            @Override
            public void onInterstitialFinished() {
                Log.d("BravoTraCustomLog", "on interstitial finished");
                listener.onInterstitialDismissed();
            }

            @Override
            public void onInterstitialClicked(Interstitial interstitial) {
                Log.d("BravoTraCustomLog", "on interstitial clicked");
                listener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialShown(Interstitial interstitial) {
                Log.d("BravoTraCustomLog", "on interstitial shown");
                listener.onInterstitialShown();
            }
        };
        // The listener is attached before targeting and load, so events raised by loading are
        // relayed.
        bravoTraInterstitial.setListener(bravoTraListener);

        // Optional targeting is copied only when present; gender, keywords and age must be String
        // values, and location is sent as decimal text.
        if(localExtras.get("location")!=null) {
            Location loc = (Location) localExtras.get("location");
            bravoTraInterstitial.setLongitude(String.valueOf(loc.getLongitude()));
            bravoTraInterstitial.setLatitude(String.valueOf(loc.getLatitude()));
            Log.d("BravoTraCustomLog", "set location");
        }
        if(localExtras.get("gender")!=null) {
            String demo_gender = (String) localExtras.get("gender");
            bravoTraInterstitial.setDemo_gender(demo_gender);
            Log.d("BravoTraCustomLog", "set gender");
        }
        if(localExtras.get("keywords")!=null) {
            String demo_keywords = (String) localExtras.get("keywords");
            bravoTraInterstitial.setDemo_keywords(demo_keywords);
            Log.d("BravoTraCustomLog", "set keywords");
        }
        if(localExtras.get("age")!=null) {
            String demo_age = (String) localExtras.get("age");
            bravoTraInterstitial.setDemo_age(demo_age);
            Log.d("BravoTraCustomLog", "set age");
        }

        String invh = null;
        // invh is required: without it the interstitial and its listener exist but load is never
        // called and MoPub receives no callback.
        if(serverExtras.get("invh")!=null) {
            invh = serverExtras.get("invh");
            Log.d("BravoTraCustomLog", "set invh");
        }
        else
        {
            Log.d("BravoTraCustomLog","invh is null");
            return;
        }
        bravoTraInterstitial.setInventoryHash(invh);
        // Results arrive asynchronously through bravoTraListener, which tells MoPub loaded or
        // failed.
        bravoTraInterstitial.load();
    }

    /**
     * MoPub hears shown once, from the BravoTra onInterstitialShown callback.
     */
    @Override
    protected void showInterstitial() {
        // Works on the interstitial from the last loadInterstitial, so MoPub must call this only
        // after a load.
        bravoTraInterstitial.show();
        Log.d("BravoTraCustomLog", "BravoTra Custom Interstitial>> show");
    }

    /**
     * Both bravoTraInterstitial and listener are null if loadInterstitial returned early, so this
     * returns at once in that case.
     */
    @Override
    protected void onInvalidate() {
        if (bravoTraInterstitial == null) return;
        // The ad's banner is destroyed and tells nothing more; invalidation is no dismissal.
        bravoTraInterstitial.getAd().onDestroy();
        Log.d("BravoTraCustomLog", "BravoTra Custom Interstitial>> dismiss");
    }
}
