/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): what its display and vidget ads share.
 * get() caches the ad (on the main thread) for an app id; show() puts a cached ad up.
 */
package com.woobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.woobi.model.WoobiCacheListener;

abstract class WoobiCachedAd {

    final Activity activity;
    private final String appId;
    private WoobiCacheListener cacheListener;
    private boolean cached;

    WoobiCachedAd(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void setClientId(String clientId) {
    }

    public void setWoobiCacheListener(WoobiCacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public void get() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Woobi.usable(appId)) {
                if (Woobi.eventListener != null) Woobi.eventListener.onError(WoobiError.INVALID_APP_ID);
                return;
            }
            cached = true;
            if (cacheListener != null) cacheListener.onReady();
        });
    }

    public void show() {
        if (!cached) return;
        cached = false;
        showCached();
    }

    abstract void showCached();
}
