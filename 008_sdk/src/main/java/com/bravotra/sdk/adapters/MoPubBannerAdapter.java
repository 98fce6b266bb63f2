/*
 * Bridges MoPub banner mediation to a BravoTra banner. loadBanner checks its inputs, builds a
 * Banner sized to the MoPub slot, copies optional targeting from localExtras and the required invh
 * from serverExtras, then attaches a listener that relays BravoTra events to the stored MoPub
 * listener and starts the load. The listener and context fields are written by loadBanner and read
 * later by the relay and by onInvalidate, so loadBanner must run first.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONArray;

/**
 * Custom event that lets MoPub mediation load a BravoTra banner, translating BravoTra banner callbacks
 * into MoPub banner listener calls.
 */
public class MoPubBannerAdapter extends CustomEventBanner {

    /**
     * Created anew by every loadBanner call that passes the null checks, replacing any earlier
     * banner.
     */
    private Banner banner;
    /**
     * MoPub's listener for the current request; both the anonymous BannerListener and onInvalidate
     * call it, so they depend on loadBanner having stored it.
     */
    private CustomEventBanner.CustomEventBannerListener listener;
    private Context context;

    @Override
    protected void loadBanner(Context context, CustomEventBanner.CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("BravoTraCustomLog", "mopub load banner");
        // Each failed check returns before any field is set, so this request gets no banner and no
        // MoPub callback.
        if(context == null)
        {
            Log.d("BravoTraCustomLog","context is null");
            return;
        }
        if(customEventBannerListener == null)
        {
            Log.d("BravoTraCustomLog","customEventBannerListener is null");
            return;
        }
        if(serverExtras == null)
        {
            Log.d("BravoTraCustomLog","serverExtras is null");
            return;
        }
        listener = customEventBannerListener;
        this.context = context;
        // The casts unbox Object values, so localExtras must be non-null and hold these two keys
        // as Integer; a 320x50 slot gives width 320 and height 50.
        int width = (int)localExtras.get("com_mopub_ad_width");
        int height = (int) localExtras.get("com_mopub_ad_height");
        Log.d("BravoTraCustomLog", "width: "+width+", height: "+height);
        // The banner is sized from the width and height MoPub supplies, so the BravoTra request
        // matches the slot MoPub is filling.
        banner = new Banner(context,width, height);
        // Each targeting key is optional and is copied only when present; gender, keywords and age
        // must be String values or the cast throws.
        if(localExtras.get("location")!=null) {
            Location loc = (Location) localExtras.get("location");
            // Coordinates are passed as decimal text, so a longitude of -0.1276 becomes "-0.1276".
            banner.setLongitude(String.valueOf(loc.getLongitude()));
            banner.setLatitude(String.valueOf(loc.getLatitude()));
            Log.d("BravoTraCustomLog", "set location");
        }
        if(localExtras.get("gender")!=null) {
            String demo_gender = (String) localExtras.get("gender");
            banner.setDemo_gender(demo_gender);
            Log.d("BravoTraCustomLog", "set gender");
        }
        if(localExtras.get("keywords")!=null) {
            String demo_keywords = (String) localExtras.get("keywords");
            banner.setDemo_keywords(demo_keywords);
            Log.d("BravoTraCustomLog", "set keywords");
        }
        if(localExtras.get("age")!=null) {
            String demo_age = (String) localExtras.get("age");
            banner.setDemo_age(demo_age);
            Log.d("BravoTraCustomLog", "set age");
        }

        String invh = null;
        // invh is the only required server value: without it the method returns after building the
        // banner but before attaching a listener or calling load.
        if(serverExtras.get("invh")!=null) {
            invh = serverExtras.get("invh");
            Log.d("BravoTraCustomLog", "set invh");
        }
        else
        {
            Log.d("BravoTraCustomLog","invh is null");
            return;
        }
        // The listener is attached before setInventoryHash and load so that callbacks raised by
        // loading reach MoPub.
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraCustomLog", "on banner error", e);
                // Every BravoTra error is reported to MoPub under one error code, whatever the
                // underlying exception.
                listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

            @Override
            public void onBannerLoaded(View view) {
                listener.onBannerLoaded(view);
                Log.d("BravoTraCustomLog", "on banner loaded");
            }

            // Closed and finished both map to collapse, so MoPub cannot tell them apart.
            @Override
            public void onBannerClosed(View view) {
                listener.onBannerCollapsed();
                Log.d("BravoTraCustomLog", "on banner closed");
            }

            @Override
            public void onBannerFinished(View view) {
                listener.onBannerCollapsed();
                Log.d("BravoTraCustomLog", "on banner finished");
            }

            @Override
            public void onBannerClicked(View view) {
                listener.onBannerClicked();
                Log.d("BravoTraCustomLog", "on banner clicked");
            }

            @Override
            public boolean onCustomEvent(JSONArray jsonArray) {
                return false;
            }
        });
        // The inventory hash is set last, just before load, once size, targeting and listener are
        // in place.
        banner.setInventoryHash(invh);
        banner.load();
        Log.d("BravoTraCustomLog", "MoPub >> MoPub Custom Event Banner >> loading BravoTra ad! " + invh);

    }


    @Override
    protected void onInvalidate() {
        // Uses the listener stored by loadBanner to report a collapse, without calling the banner
        // itself.
        listener.onBannerCollapsed();
    }
}
