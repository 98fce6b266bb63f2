/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): its entry point. It hands out the ad
 * kinds and ad counters for an app id, and tells the one event listener when an ad shows (in a
 * dialog) and closes (the dialog is dismissed).
 */
package com.woobi;

import android.app.Activity;
import android.app.Dialog;

public class Woobi {

    public static boolean staging;
    public static boolean verbose;
    static WoobiEventListener eventListener;

    public static void setEventListener(WoobiEventListener listener) {
        eventListener = listener;
    }

    public static WoobiCarouselAd getWoobiCarouselAd(Activity activity, String appId) {
        return new WoobiCarouselAd(activity, appId);
    }

    public static WoobiDisplayAd getWoobiDisplayAd(Activity activity, String appId) {
        return new WoobiDisplayAd(activity, appId);
    }

    public static WoobiVidgetAd getWoobiVidgetAd(Activity activity, String appId) {
        return new WoobiVidgetAd(activity, appId);
    }

    public static WoobiAdCounter getAdCounter(Activity activity, String appId, String clientId, int type, WoobiAdCountListener listener) {
        return new WoobiAdCounter(appId, type, listener);
    }

    /** Puts an ad up in a dialog; onShow runs once it shows, onClose once it is dismissed. */
    static void show(Activity activity, String what, Runnable onShow, final Runnable onClose) {
        Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setTitle("Woobi " + what);
        ad.setOnDismissListener(d -> {
            if (eventListener != null) onClose.run();
        });
        ad.show();
        if (eventListener != null) onShow.run();
    }

    static boolean usable(String appId) {
        return appId != null && !appId.trim().isEmpty();
    }
}
