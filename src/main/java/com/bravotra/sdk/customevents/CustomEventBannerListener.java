package com.bravotra.sdk.customevents;

import android.view.View;

/**
 * What a CustomEventBanner tells the Banner that loads it.
 */
public interface CustomEventBannerListener {

    /**
     * The view is null when the error comes before any view exists, as with a zero or unsupported
     * height.
     */
    void onBannerError(View banner, Exception error);

    void onBannerLoaded(View banner);

    void onBannerClosed(View banner);

    /**
     * Finished carries no view, unlike the other callbacks.
     */
    void onBannerFinished();

    void onBannerClicked(View banner);
}
