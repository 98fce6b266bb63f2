/*
 * Stand-in for Moat's analytics SDK: told when a tracker starts or stops.
 */
package com.moat.analytics.mobile.mat;

public interface TrackerListener {
    void onTrackingStarted(String status);

    void onTrackingFailedToStart(String status);

    void onTrackingStopped(String status);
}
