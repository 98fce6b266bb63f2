/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): the display ad, cached by get() and put up
 * by show().
 */
package com.woobi;

import android.app.Activity;

public class WoobiDisplayAd extends WoobiCachedAd {

    WoobiDisplayAd(Activity activity, String appId) {
        super(activity, appId);
    }

    @Override
    void showCached() {
        Woobi.show(activity, "display", () -> Woobi.eventListener.onShowDisplay(), () -> Woobi.eventListener.onCloseDisplay());
    }
}
