/*
 * Adapts an AdMob banner to the BravoTra custom-banner interface: loadAd reads the Android ID and
 * the banner size from the map, builds and sizes an AdView, and attaches a listener that forwards
 * AdMob events to the BravoTra listener with the AdView as the banner. It then issues a request
 * that marks this device as a test device.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Map;

/**
 * Wraps an AdMob AdView as a BravoTra custom banner, translating AdMob callbacks into BravoTra banner
 * events.
 */
public class AdMob implements CustomEventBanner {


    AdView mAdView = null;
    AdRequest adRequest = null;
    String androidID="";
    int  width=0;
    int height=0;
    @Override
    public void loadAd(final Context context, final CustomEventBannerListener customEventBannerListener, String  adUnit, Map<String, Object> map) {
        Log.d("BravoTraLog", "adunit: "+adUnit);

        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The map must hold Integer values under "width" and "height"; a missing key fails
        // unboxing with a NullPointerException, and any other type fails with a
        // ClassCastException.
        this.width =  (int) map.get("width");
        this.height =  (int) map.get("height");

        mAdView = new AdView(context);
        mAdView.setAdUnitId(adUnit);

        // For example, a width of 320 and a height of 50 in the map give a 320 by 50 banner.
        AdSize adSize=new AdSize(this.width, this.height);

        mAdView.setAdSize(adSize);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                customEventBannerListener.onBannerLoaded(mAdView);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Exception e=new Exception("AdMob failed, error code: "+String.valueOf(errorCode));
                customEventBannerListener.onBannerError(mAdView, e);
            }
            @Override
            public void onAdOpened() {customEventBannerListener.onBannerClicked(mAdView);}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdClosed() {customEventBannerListener.onBannerClosed(mAdView);}
        });

        // Without an Android ID no request is sent, so the BravoTra listener gets no callback at
        // all.
        if(androidID==null){
            Log.d("BravoTraLog", "android id null");
        }else {
            adRequest = new AdRequest.Builder().addTestDevice(androidID).build();
            mAdView.loadAd(adRequest);
        }
    }
}
