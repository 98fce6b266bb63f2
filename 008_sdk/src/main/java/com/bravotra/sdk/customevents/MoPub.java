package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * Custom event in the reverse direction: BravoTra asks for a banner and this loads it from MoPub
 * under the given ad unit id.
 */
public class MoPub implements CustomEventBanner{

    public MoPub() {
        Log.d("BravoTraCustomLog", "MoPub constructor");
    }

    @Override
    public void loadAd(Context context, final CustomEventBannerListener customEventBannerListener, String adUnitId, Map<String, Object> localExtras) {
        Log.d("BravoTraCustomLog", "adunit: " + adUnitId);
        String AdUnit = adUnitId;
        final MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId(AdUnit);
        // MoPub view callbacks are forwarded to the BravoTra banner listener, with error codes
        // wrapped in an Exception carrying the code's text.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.d("BravoTraCustomLog", "on banner loaded");
                customEventBannerListener.onBannerLoaded(moPubView);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                Log.d("BravoTraCustomLog", "on banner failed");
                String err = moPubErrorCode.toString();
                Exception e = new Exception(err);
                customEventBannerListener.onBannerError(moPubView,e);
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                Log.d("BravoTraCustomLog", "on banner clicked");
                customEventBannerListener.onBannerClicked(moPubView);
            }

            // Expansion is only logged; BravoTra hears about collapse but not expansion.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                Log.d("BravoTraCustomLog", "on banner expanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                Log.d("BravoTraCustomLog", "on banner collapsed");
                customEventBannerListener.onBannerClosed(moPubView);
            }
        });
        // Load starts only after the listener is set so no result is missed.
        moPubView.loadAd();
    }
}
