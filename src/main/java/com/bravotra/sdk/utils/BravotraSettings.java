package com.bravotra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's settings kept on the device (shared preferences), e.g. the analytics preferences that
 * the server's flags set; and the app's settings that every request carries: its bundle id and,
 * once Google Play services has answered, the advertising id (null while unknown, or when the
 * user limits ad tracking).
 */
public class BravotraSettings {

    private static final String PREFS_NAME = "bravotra_settings";
    private static final String ANALYTICS_REPORT_EVENT_GROUPS = "analytics_report_event_groups";
    private static final String ANALYTICS_REPORT_CRASH_EVENTS = "analytics_report_crash_events";
    private static final String ANALYTICS_REPORT_DMP_EVENTS = "analytics_report_dmp_events";

    private static BravotraSettings instance;

    private final String bundleId;
    /**
     * Volatile, so the id written by the lookup thread is seen by callers on other threads.
     */
    private volatile String oAndadvid;

    private BravotraSettings(final Context context) {
        bundleId = context.getPackageName();
        // The advertising id lookup blocks, so it runs on its own thread. Until it ends, the id
        // reads as null.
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

    /**
     * The lookup thread captures this context, so the application context is passed rather than
     * the caller's. The first call fixes the instance.
     */
    public static synchronized BravotraSettings getInstance(Context context) {
        if (null == instance) {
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

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The event groups the server turned on (none at first); a copy the caller may change. */
    public Set<String> getAnalyticsPrefReportEventGroups(Context ctx) {
        // The set that getStringSet returns must not be modified, hence the copy.
        return new HashSet<>(prefs(ctx).getStringSet(ANALYTICS_REPORT_EVENT_GROUPS, new HashSet<String>()));
    }

    public void setAnalyticsPrefReportEventGroups(Context ctx, Set<String> eventGroups) {
        // A copy is stored, so later changes to eventGroups do not reach the preferences. apply
        // writes in the background.
        prefs(ctx).edit().putStringSet(ANALYTICS_REPORT_EVENT_GROUPS, new HashSet<>(eventGroups)).apply();
    }

    public boolean getAnalyticsPrefReportCrashEvents(Context ctx) {
        return prefs(ctx).getBoolean(ANALYTICS_REPORT_CRASH_EVENTS, false);
    }

    public void setAnalyticsPrefReportCrashEvents(Context ctx, boolean reportCrashEvents) {
        prefs(ctx).edit().putBoolean(ANALYTICS_REPORT_CRASH_EVENTS, reportCrashEvents).apply();
    }

    public void setAnalyticsPrefReportDMPEvents(Context ctx, boolean reportDMPEvents) {
        prefs(ctx).edit().putBoolean(ANALYTICS_REPORT_DMP_EVENTS, reportDMPEvents).apply();
    }
}
