/*
 * Stand-in for the AdColony 2.x SDK (an ad network, not rebuilt): configure with an app id and
 * zones. Each zone turns "active" on the main thread for an app id ("off" otherwise), and the
 * availability listeners hear it.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony {

    static Activity activity;
    static boolean paused;
    static final Map<String, String> zones = new HashMap<>();
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();

    public static void configure(Activity activity, String clientOptions, final String appId, final String... zoneIds) {
        AdColony.activity = activity;
        for (String zone : zoneIds) if (!zones.containsKey(zone)) zones.put(zone, "loading");
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean usable = appId != null && !appId.trim().isEmpty();
            for (String zone : zoneIds) {
                zones.put(zone, usable ? "active" : "off");
                for (AdColonyAdAvailabilityListener l : new ArrayList<>(listeners)) l.onAdColonyAdAvailabilityChange(usable, zone);
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.remove(listener);
    }

    public static String statusForZone(String zoneId) {
        String status = zones.get(zoneId);
        return status == null ? "invalid" : status;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
        paused = false;
    }
}
