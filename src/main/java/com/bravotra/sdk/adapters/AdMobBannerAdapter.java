package com.bravotra.sdk.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;

import org.json.JSONArray;

/**
 * Bridges one AdMob custom-event banner request to a BravoTra Banner and relays the Banner's
 * callbacks to the AdMob listener.
 * Bridges an AdMob mediation banner request to a BravoTra Banner, forwarding the Banner's events to
 * the AdMob listener.
 */
public class AdMobBannerAdapter implements CustomEventBanner {

    private Banner banner;

    CustomEventBannerListener listener;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String invh, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.d("BravoTraLog", "BravoTra AdMob Adapter >> init banner w:"+adSize.getWidth()+" h:"+adSize.getHeight());

        // The Banner is created at the exact size AdMob asked for, so the view handed back in
        // onAdLoaded matches the requested slot.
        // The Banner is sized from the AdSize AdMob requested, so the BravoTra view matches the slot
        // AdMob lays out.
        banner = new Banner(context, adSize.getWidth(), adSize.getHeight());
        banner.setInventoryHash(invh);

        listener = customEventBannerListener;

        // Location is optional; latitude and longitude are only set when AdMob supplies one, and
        // are passed as decimal strings.
        // Location is optional; without it no coordinates are set on the Banner.
        if (mediationAdRequest.getLocation() != null) {
            Location loc = mediationAdRequest.getLocation();
            banner.setLatitude(String.valueOf(loc.getLatitude()));
            banner.setLongitude(String.valueOf(loc.getLongitude()));
        }


        // The listener must be attached before load() so that an immediate error or load result is
        // not missed.
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerError(View v, Exception e) {
                Log.e("BravoTraLog", "BravoTra AdMob Adaptor >> error", e);
                // Every BravoTra error, including no-fill, is reported with code 0 (internal error).
                // Every BravoTra error is reported with the single code 0, so failure reasons are
                // only visible in the log.
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onBannerLoaded(View v) {
                Log.d("BravoTraLog", "BravoTra AdMob Adaptor >> loaded");
                // The Banner itself is the view handed back to AdMob for display.
                listener.onAdLoaded(banner);
            }

            @Override
            public void onBannerClosed(View v) {
                listener.onAdClosed();
            }

            @Override
            public void onBannerFinished(View v) {
            }

            @Override
            public void onBannerClicked(View v) {
                // A click is reported as both a click and leaving the app, in that order.
                // A click is reported both as a click and as leaving the app, in that order.
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }

            @Override
            public boolean onCustomEvent(JSONArray data) {
                return false;
            }
        });

        Log.d("BravoTraLog", "BravoTra AdMob Adaptor >> invh "+invh);
        // Loading starts only after the listener is set, so load results are not missed.

        banner.load();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {
        // This NPEs if onPause arrives before requestBannerAd has created the banner.
        banner.onPause();
    }

    @Override
    public void onResume() {
        banner.onResume();
    }
}
