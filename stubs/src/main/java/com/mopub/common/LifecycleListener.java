/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): a network's hook into the activity
 * lifecycle; no adapter here has one.
 */
package com.mopub.common;

public interface LifecycleListener {
}
