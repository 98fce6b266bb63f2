package com.bravotra.sdk.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * AdMob custom-event interstitial: it reports loaded at once and defers the real BravoTra load to
 * AdMobInterstitialActivity, whose events arrive by local broadcast.
 * Mediation interstitial that defers the real ad load to AdMobInterstitialActivity and reports
 * clicks received by local broadcast.
 */
public class AdMobInterstitialAdapter implements CustomEventInterstitial {
    private Context context;
    private String invh;
    private CustomEventInterstitialListener listener;
    private BroadcastReceiver mMessageReceiver;
    /**
     * The location is kept so showInterstitial can pass it to the activity as "lon"/"lat" extras.
     */
    private Location loc;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String invh, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.d("BravoTraLog", "admob request ad");
        this.context = context;
        this.listener = customEventInterstitialListener;
        this.invh = invh;

        // Location is kept only if AdMob supplied one; showInterstitial then passes it as lon/lat
        // extras.
        if (mediationAdRequest.getLocation() != null) {
            loc = mediationAdRequest.getLocation();
        }

        // listener responded by broadcast from within interstitial activity
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                String message = intent.getStringExtra("message");
                if ("clicked".equals(message)) {
                    Log.d("BravoTraLog", "AdMob Adaptor >>> clicked");
                    listener.onAdClicked();
                    listener.onAdLeftApplication();
                } else if ("closed".equals(message)) {
                    listener.onAdClosed();
                } else if ("loaded".equals(message)) {
                    listener.onAdLoaded();
                } else if ("error".equals(message)) {
                    String data = intent.getStringExtra("data");
                    // Matching is case-insensitive, so any error text containing "no ad" becomes
                    // code 3 (no fill); everything else becomes code 0.
                    if (data != null && data.toLowerCase().contains("no ad")) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    } else {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    }

                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter(AdMobInterstitialActivity.BRAVOTRA_INTERSTITIAL_EVENT));

        // Loaded is reported before anything is fetched, so AdMob will call showInterstitial. A
        // later "loaded" broadcast from the activity reports loaded a second time.
        // Loaded is reported at once, before any BravoTra ad is fetched; the real load happens when
        // the activity starts.
        listener.onAdLoaded();
    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraLog", "admob show interstitial");
        // start the interstitial activity to load and display interstitial ad
        Intent i = new Intent(context.getApplicationContext(), AdMobInterstitialActivity.class);
        i.putExtra("invh", invh);

        if (loc != null) {
            i.putExtra("lon", loc.getLongitude());
            i.putExtra("lat", loc.getLatitude());
        }

        // NEW_TASK is required because the activity is started from the application context, not
        // an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A failure to start is only logged; AdMob receives no failure callback.
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e("BravoTraLog", "admob start activity error", e);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onPause() {
        // Unregistering here means events broadcast while the adapter is paused are lost. onResume
        // registers again, so pause and resume calls must stay paired to avoid duplicate
        // deliveries.
        // Pause and resume unregister and re-register the receiver so clicks are only delivered
        // while the host is active.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter(AdMobInterstitialActivity.BRAVOTRA_INTERSTITIAL_EVENT));
    }
}
