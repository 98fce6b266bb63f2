package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.View;

import java.util.Map;

/** A banner network for the tests: its ad loads at once; a test can have it report an error later, as a failed refresh. */
public class TestNetwork implements CustomEventBanner {
    /**
     * Static, so a test can reach the listener of the last load and report a later error through
     * it.
     */
    public static CustomEventBannerListener listener;

    @Override
    public void loadAd(Context context, CustomEventBannerListener customEventBannerListener, String networkId, Map<String, Object> localExtras) {
        listener = customEventBannerListener;
        // Reports the ad as loaded before loadAd returns.
        listener.onBannerLoaded(new View(context));
    }

    @Override
    public void setListener(CustomEventBannerListener listener) {
    }
}
