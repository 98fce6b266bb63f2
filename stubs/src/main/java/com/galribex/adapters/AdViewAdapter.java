/*
 * Stand-in for the galribex mediation host (a host program, not rebuilt): the base of its network
 * adapters. The host calls initAdapter, handle, showInstl and clean; the callbacks are recorded in
 * the slot manager's events.
 */
package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class AdViewAdapter {

    protected Reference<AdViewManager> adViewManagerReference;
    protected Ration ration;
    /** Set when the host asked to show an interstitial. */
    protected boolean isShow;

    public AdViewAdapter() {
    }

    public void initAdapter(Context context, AdViewManager manager, Ration ration) {
        this.adViewManagerReference = new WeakReference<>(manager);
        this.ration = ration;
    }

    public abstract void handle();

    public void showInstl(Context context) {
        isShow = true;
    }

    public void clean() {
        adViewManagerReference.clear();
    }

    private void report(String event, String suffixKey) {
        AdViewManager manager = adViewManagerReference.get();
        if (manager != null) manager.events.add(event + " " + suffixKey);
    }

    public void onAdFailed(Context context, String suffixKey, Ration ration) { report("onAdFailed", suffixKey); }

    public void onAdReady(Context context, String suffixKey, Ration ration) { report("onAdReady", suffixKey); }

    public void onAdRecieved(Context context, String suffixKey, Ration ration) { report("onAdRecieved", suffixKey); }

    public void onAdDisplyed(Context context, String suffixKey, Ration ration) { report("onAdDisplyed", suffixKey); }

    public void onAdClick(Context context, String suffixKey, Ration ration) { report("onAdClick", suffixKey); }

    public void onAdClosed(Context context, String suffixKey, Ration ration) { report("onAdClosed", suffixKey); }
}
