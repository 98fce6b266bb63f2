package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Banner adapter with no Woobi banner to show: loadAd tells the passed listener it has no ad, so
 * the waterfall moves on.
 */
public class WoobiBanner implements CustomEventBanner {
    private static final String TAG = "WoobiBanner";

    /*
    * Your event listener for internal events
    */
    private CustomEventBannerListener mCustomEventBannerListener = new CustomEventBannerListener() {
        @Override
        public void onBannerError(View adView, Exception error) {
        }

        @Override
        public void onBannerLoaded(View adView) {
        }

        @Override
        public void onBannerClosed(View adView) {
        }

        @Override
        public void onBannerFinished() {
        }

        @Override
        public void onBannerClicked(View adView) {
        }

    };

    @Override
    public void loadAd(Context context, CustomEventBannerListener eventBannerListener, String networkID,
            Map<String, Object> extraInformations) {
        eventBannerListener.onBannerError(null, new Exception("Woobi has no banner ad"));
    }

    @Override
    public void setListener(CustomEventBannerListener listener) {
        mCustomEventBannerListener = listener;
    }
}
