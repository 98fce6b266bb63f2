/*
 * Stand-in for Moat's analytics SDK: the options of MoatAnalytics.start().
 */
package com.moat.analytics.mobile.mat;

public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
}
