/*
 * Stand-in for Moat's analytics SDK: tracks one ad web view; start and stop are told to its
 * listener, and fail to start while MoatAnalytics has not been started.
 */
package com.moat.analytics.mobile.mat;

public class WebAdTracker {

    private TrackerListener listener;
    public boolean tracking;

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void startTracking() {
        tracking = MoatAnalytics.getInstance().started;
        if (listener == null) return;
        if (tracking) listener.onTrackingStarted("started");
        else listener.onTrackingFailedToStart("MoatAnalytics not started");
    }

    public void stopTracking() {
        tracking = false;
        if (listener != null) listener.onTrackingStopped("stopped");
    }
}
