/*
 * Loads a BravoTra banner when MoPub asks for one and relays its events to MoPub. loadBanner keeps
 * MoPub's listener in a field, reads the size from localExtras and the inventory hash from
 * serverExtras, then builds a Banner whose listener maps each BravoTra event to a MoPub call, and
 * only then starts the load. onInvalidate uses the stored listener, so it acts only after
 * loadBanner has stored one.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges a BravoTra Banner into MoPub's custom event banner flow, translating BravoTra banner
 * callbacks into MoPub listener calls.
 */
public class MoPubBannerAdapter extends CustomEventBanner {

    String tag = "BravoTraAdapter";
    /**
     * Set at the start of loadBanner and read by onInvalidate; stays null until the first load.
     */
    CustomEventBannerListener customEventBannerListener;

    public MoPubBannerAdapter() {
        Log.d(tag, "BravoTra MoPub Adapter >> constructor");
    }

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(tag, "BravoTra MoPub Adapter >> load");

        this.customEventBannerListener = customEventBannerListener;

        int width;
        int height;

        try {
            // The casts unbox Integer values. A missing key gives a NullPointerException and any
            // other type a ClassCastException; both are caught below, and the method then returns
            // without calling the MoPub listener.
            width = (int) localExtras.get("com_mopub_ad_width");
            height = (int) localExtras.get("com_mopub_ad_height");
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
            return;
        }

        String invh;

        try {
            // A missing key yields null rather than an exception, so only a null map reaches the
            // catch. A null hash is passed on to the banner as it is.
            invh = serverExtras.get("invh");
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
            return;
        }

        Banner bravoTra = new Banner(context, width, height);
        bravoTra.setInventoryHash(invh);
        bravoTra.setListener(new BannerListener() {
            @Override
            public void onBannerError(View view, Exception exception) {
                Log.e(tag, "BravoTra MoPub Adapter >> error", exception);
                // Every BravoTra error is reported to MoPub as INTERNAL_ERROR; only onNoFill maps to
                // NO_FILL.
                customEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onBannerLoaded(View view) {
                Log.d(tag, "BravoTra MoPub Adapter >> loaded");
                customEventBannerListener.onBannerLoaded(view);
            }

            @Override
            public void onBannerClosed(View view) {
                Log.d(tag, "BravoTra MoPub Adapter >> closed");
                // A BravoTra close is reported to MoPub as a collapse.
                customEventBannerListener.onBannerCollapsed();
            }

            @Override
            public void onBannerFinished() {
                // Finishing has no MoPub counterpart here, so it is only logged.
                Log.d(tag, "BravoTra MoPub Adapter >> finished");
            }

            @Override
            public void onBannerClicked(View view) {
                Log.d(tag, "BravoTra MoPub Adapter >> clicked");
                customEventBannerListener.onBannerClicked();
            }

            @Override
            public void onNoFill(View view) {
                Log.d(tag, "BravoTra MoPub Adapter >> no fill");
                customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            }
        });
        bravoTra.load();

        // Runs after load() has been started, so a missing or unparsable ad report only adds a log
        // line and never affects the request.
        try {
            AdReport adReport = (AdReport) localExtras.get("mopub-intent-ad-report");

            JSONObject data = MoPubUtils.parseReport(adReport);

            Log.d(tag, "BravoTra MoPub Adapter >> adReport: " + data.toString());

        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
        }
    }

    @Override
    protected void onInvalidate() {
        if(customEventBannerListener == null) {
            return;
        }

        // Invalidation is reported to MoPub as a collapse, the same call used for a BravoTra
        // close.
        customEventBannerListener.onBannerCollapsed();
    }
}
