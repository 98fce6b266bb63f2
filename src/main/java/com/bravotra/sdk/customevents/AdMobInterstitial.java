/*
 * Adapts an AdMob interstitial to the BravoTra custom-interstitial interface in two steps.
 * loadInterstitial creates the ad, sets its unit, requests it with this device's Android ID marked
 * as a test device, and attaches a listener that forwards AdMob events. showInterstitial later
 * displays the loaded ad.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

/**
 * Wraps an AdMob InterstitialAd as a BravoTra custom interstitial, reporting this object back
 * through the BravoTra listener.
 */
public class AdMobInterstitial implements  CustomEventInterstitial {


    InterstitialAd mInterstitialAd=null;
    AdRequest adRequest = null;
    String androidID="";

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, String adUnit, Map<String, Object> map) {
        Log.d("BravoTraLog", "adunit: "+adUnit);
        // The adapter itself, not the AdMob ad, is what every BravoTra callback receives.
        final AdMobInterstitial self=this;

        mInterstitialAd = new InterstitialAd(context);

        // The ID has to be read before requestNewInterstitial, which builds the request from it.
        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mInterstitialAd.setAdUnitId(adUnit);
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Loaded is reported only while AdMob confirms the ad is ready to show.
                if (mInterstitialAd.isLoaded()) {
                    customEventInterstitialListener.onInterstitialLoaded(self);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // An error code of 3, for example, yields the message "AdMob failed, error code:
                // 3".
                Exception e=new Exception("AdMob failed, error code: "+String.valueOf(errorCode));
                customEventInterstitialListener.onInterstitialFailed(self, e);
            }
            // Opening is the ad being shown; a click on it leaves the application.
            @Override
            public void onAdOpened() {customEventInterstitialListener.onInterstitialShown(self);}
            @Override
            public void onAdLeftApplication() {customEventInterstitialListener.onInterstitialClicked(self);}
            @Override
            public void onAdClosed() {customEventInterstitialListener.onInterstitialClosed(self);}
        });
    }

    /**
     * Each call replaces the stored request and starts a fresh load on mInterstitialAd.
     */
    private void requestNewInterstitial() {
        adRequest = new AdRequest.Builder().addTestDevice(androidID).build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void showInterstitial() {
        // Must follow loadInterstitial, which creates mInterstitialAd; before that call the field
        // is null and this line throws a NullPointerException.
        mInterstitialAd.show();
    }
}
