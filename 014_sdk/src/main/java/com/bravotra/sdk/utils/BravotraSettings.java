package com.bravotra.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The app's settings that every request carries: its bundle id and, once Google Play services has
 * answered, the advertising id (null while unknown, or when the user limits ad tracking).
 */
public class BravotraSettings {

    private static BravotraSettings instance;

    private final String bundleId;
    private volatile String oAndadvid;

    private BravotraSettings(final Context context) {
        bundleId = context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (!info.isLimitAdTrackingEnabled()) {
                        oAndadvid = info.getId();
                    }
                } catch (Throwable e) {
                    Log.d("BravoTraUtils", "no advertising id: " + e);
                }
            }
        }).start();
    }

    public static synchronized BravotraSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BravotraSettings(context.getApplicationContext());
        }
        return instance;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getoAndadvid() {
        return oAndadvid;
    }
}
