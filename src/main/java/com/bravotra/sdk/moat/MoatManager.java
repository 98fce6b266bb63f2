/*
 * Connects the Moat library to the SDK's web views. createTracker makes a web ad tracker for one
 * view; its listener only logs when tracking starts, fails to start or stops. StartMoatAnalytics
 * starts Moat for the app's Application. Each of them catches NoClassDefFoundError: createTracker
 * then returns null and StartMoatAnalytics only logs, so the app keeps running.
 */
package com.bravotra.sdk.moat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.moat.analytics.mobile.mat.MoatAnalytics;
import com.moat.analytics.mobile.mat.MoatFactory;
import com.moat.analytics.mobile.mat.MoatOptions;
import com.moat.analytics.mobile.mat.TrackerListener;
import com.moat.analytics.mobile.mat.WebAdTracker;

/**
 * Moat viewability tracking of the tags' web views. Moat is optional: without its classes no
 * tracker is made.
 */
public class MoatManager {

    public static WebAdTracker createTracker(WebView viewForTracking) {
        try {
            final MoatFactory factory = MoatFactory.create();
            WebAdTracker moatTracker = factory.createWebAdTracker(viewForTracking);
            moatTracker.setListener(new TrackerListener() {
                @Override
                public void onTrackingStarted(String s) {
                    Log.d("MoatTracker", "onTrackingStarted");
                }

                @Override
                public void onTrackingFailedToStart(String s) {
                    Log.d("MoatTracker", "onTrackingFailedToStart");
                }

                @Override
                public void onTrackingStopped(String s) {
                    Log.d("MoatTracker", "onTrackingStopped");
                }
            });
            return moatTracker;
        } catch (final NoClassDefFoundError e) {
            return null;
        }
    }

    public static void StartMoatAnalytics(Context context) {
        // Only an Activity gives access to the Application here; any other context skips starting
        // Moat without a log.
        if (context instanceof Activity) {

            try {
                MoatOptions options = new MoatOptions();
                // Moat is started with advertising id collection and location services both turned
                // off.
                options.disableAdIdCollection = true;
                options.disableLocationServices=true;
                MoatAnalytics.getInstance().start(options, ((Activity) context).getApplication());
                Log.d("startMoat", "Starting MoatAnalytics");
            } catch (NoClassDefFoundError e) {
                Log.e("startMoat", "NO MOAT!!!");
            }
        }
    }
}
