/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): the carousel, fetched and shown at once.
 */
package com.woobi;

import android.app.Activity;

public class WoobiCarouselAd {

    private final Activity activity;
    private final String appId;

    WoobiCarouselAd(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void setClientId(String clientId) {
    }

    public void getAndShow() {
        if (!Woobi.usable(appId)) {
            if (Woobi.eventListener != null) Woobi.eventListener.onError(WoobiError.INVALID_APP_ID);
            return;
        }
        Woobi.show(activity, "carousel", () -> Woobi.eventListener.onShowCarousel(), () -> Woobi.eventListener.onCloseCarousel());
    }
}
