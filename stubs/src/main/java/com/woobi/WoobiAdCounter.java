/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): counts the ads of one kind (4 carousel,
 * 5 display, 7 vidget) for an app id. get() answers on the main thread: one ad for an app id and a
 * known kind, an error otherwise.
 */
package com.woobi;

import android.os.Handler;
import android.os.Looper;

public class WoobiAdCounter {

    private final String appId;
    private final int type;
    private final WoobiAdCountListener listener;

    WoobiAdCounter(String appId, int type, WoobiAdCountListener listener) {
        this.appId = appId;
        this.type = type;
        this.listener = listener;
    }

    public void get() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Woobi.usable(appId)) listener.onError(WoobiError.INVALID_APP_ID);
            else if (type != 4 && type != 5 && type != 7) listener.onError(WoobiError.UNKNOWN_AD_TYPE);
            else listener.onCount(1);
        });
    }
}
