package com.bravotra.sdk.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Mediation interstitial that defers the real ad load to AdMobInterstitialActivity and reports
 * clicks received by local broadcast.
 */
public class AdMobInterstitialAdapter implements CustomEventInterstitial {
    private Context context;
    private CustomEventInterstitialListener listener;
    private String invh;
    private Location loc;
    private BroadcastReceiver mMessageReceiver;

    public void onDestroy() {

    }

    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String invh, MediationAdRequest mediationAdRequest, Bundle bundle) {
        this.context = context;
        this.listener = customEventInterstitialListener;
        this.invh = invh;
        // Location is kept only if AdMob supplied one; showInterstitial then passes it as lon/lat
        // extras.
        if (mediationAdRequest.getLocation() != null) {
            this.loc = mediationAdRequest.getLocation();
        }

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("message");
                Log.d("BravoTraLog", "AdMob Adaptor >>> clicked");
                // This compares references, not string contents, so a match depends on both sides
                // holding the same String instance.
                if (msg == "clicked") {
                    listener.onAdClicked();
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(
                mMessageReceiver, new IntentFilter(AdMobInterstitialActivity.BRAVOTRA_INTERSTITIAL_EVENT));

        // Loaded is reported at once, before any BravoTra ad is fetched; the real load happens when
        // the activity starts.
        this.listener.onAdLoaded();
    }

    public void showInterstitial() {
        Intent i = new Intent(context.getApplicationContext(), AdMobInterstitialActivity.class);
        i.putExtra("invh", invh);
        if (loc != null) {
            i.putExtra("lon", loc.getLongitude());
            i.putExtra("lat", loc.getLatitude());
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    public void onPause() {
        // Pause and resume unregister and re-register the receiver so clicks are only delivered
        // while the host is active.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mMessageReceiver, new IntentFilter(AdMobInterstitialActivity.BRAVOTRA_INTERSTITIAL_EVENT));
    }
}
