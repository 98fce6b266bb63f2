package com.bravotra.sdk.logging;

import android.content.Context;

/**
 * Events of the mediation adapters (request, loaded, no fill, errors...), queued as analytics
 * events of the reports queue; the event group is the adapter's facility, so the server turns each
 * adapter's reports on or off.
 */
public class RemoteLogger {

    public enum Message {
        REQUEST, LOADED, NO_FILL, ERROR, LOADED_INTERSTITIAL, SHOWN_INTERSTITIAL, ERROR_INTERSTITIAL
    }

    public static void post(Context context, String invh, String message, String facility, String extra) {
        // getLineNumber is called here, not inside queue, so the frame it picks stays at the same
        // depth above the adapter's call.
        queue(context, invh, message, facility, extra, ReportsQueueManager.getLineNumber());
    }

    public static void post(Context context, String invh, String message, String facility, String extra, Exception e) {
        queue(context, invh, message + " " + e, facility, extra, ReportsQueueManager.getLineNumber());
    }

    private static void queue(Context context, String invh, String event, String facility, String extra, String atLine) {
        ReportsQueueManager reports = ReportsQueueManager.getInstance();
        // Every post opens the session first, or records invh for this facility, because
        // addEventLog drops events while no session is open.
        reports.initAnalyticsSession(context, invh, facility);
        // A null or empty extra is left off, so no trailing space is added to the event text.
        reports.addEventLog((null == extra || extra.isEmpty()) ? event : event + " " + extra, facility, atLine);
    }
}
