/*
 * Stand-in for Moat's analytics SDK (an ad measurement service, not rebuilt): start() records
 * that measurement is on.
 */
package com.moat.analytics.mobile.mat;

import android.app.Application;

public class MoatAnalytics {

    private static final MoatAnalytics instance = new MoatAnalytics();
    boolean started;

    public static MoatAnalytics getInstance() {
        return instance;
    }

    /**
     * The options and application are ignored here; Moat's own start applies them.
     */
    public void start(MoatOptions options, Application application) {
        started = true;
    }
}
