/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): the vidget ad, cached by get() and put up
 * by show().
 */
package com.woobi;

import android.app.Activity;

public class WoobiVidgetAd extends WoobiCachedAd {

    WoobiVidgetAd(Activity activity, String appId) {
        super(activity, appId);
    }

    @Override
    void showCached() {
        Woobi.show(activity, "vidget", () -> Woobi.eventListener.onShowVidget(), () -> Woobi.eventListener.onCloseVidget());
    }
}
