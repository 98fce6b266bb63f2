/*
 * Stand-in for Moat's analytics SDK: makes the tracker of an ad's web view.
 */
package com.moat.analytics.mobile.mat;

import android.webkit.WebView;

public class MoatFactory {

    public static MoatFactory create() {
        return new MoatFactory();
    }

    /**
     * The view is ignored here; a Moat tracker measures the web view it is given.
     */
    public WebAdTracker createWebAdTracker(WebView view) {
        return new WebAdTracker();
    }
}
