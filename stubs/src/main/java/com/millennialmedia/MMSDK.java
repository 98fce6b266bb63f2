/*
 * Stand-in for the Millennial Media SDK (an ad network, not rebuilt): its start. Ads can only be
 * created once the SDK is initialized with an Activity.
 */
package com.millennialmedia;

import android.app.Activity;

public class MMSDK {

    static Activity activity;

    public static void initialize(Activity activity) {
        MMSDK.activity = activity;
    }

    static void checkInitialized() throws MMException {
        if (activity == null) throw new MMException("MMSDK is not initialized");
    }
}
