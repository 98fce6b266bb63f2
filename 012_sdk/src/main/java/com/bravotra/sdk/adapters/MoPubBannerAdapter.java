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
 * Bridges a BravoTra Banner into MoPub's custom event banner flow, forwarding BravoTra callbacks to
 * the MoPub listener.
 */
public class MoPubBannerAdapter extends CustomEventBanner {
    private Banner banner;

    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> map, Map<String, String> map1) {
        // Both size keys must be present, because unboxing a missing value to int throws before
        // any banner is built.
        int width = (int) map.get("com_mopub_ad_width");
        int height = (int) map.get("com_mopub_ad_height");

        banner = new Banner(context, width, height);

        if (map.get("location") != null) {
            Location loc = (Location) map.get("location");
            banner.setLongitude(loc.getLongitude());
            banner.setLatitude(loc.getLatitude());
        }

        final CustomEventBannerListener listener = customEventBannerListener;
        // Whatever sits under "invh" in the server extras is passed to load; it is null when the
        // key is absent.
        String invh = map1.get("invh");

        banner.setListener(new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraLog", "BRAVOTRA Custom >> ad not loaded",e);
                // Every BravoTra error maps to this one MoPub code, so the real cause is visible
                // only in the log.
                listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

            @Override
            public void onBannerLoaded(View view) {
                Log.d("BravoTraLog", "BRAVOTRA Custom >> ad loaded");
                listener.onBannerLoaded(banner);

            }

            @Override
            public void onBannerFinished() {

            }

            @Override
            public void onBannerClicked(View view) {
                listener.onBannerClicked();
            }

            @Override
            public void onBannerClosed(View view) {
                listener.onBannerCollapsed();
            }

            @Override
            public boolean onCustomEvent(JSONArray jsonArray) {
                return false;
            }
        });

        Log.d("BravoTraLog", "BravoTra >> MoPub Custom Event Banner>> loading ad! " + invh);

        banner.load(invh);

    }

    /**
     * Relies on loadBanner having run first, since banner is only assigned there.
     */
    protected void onInvalidate() {
        banner.onPause();
    }
}
