package com.bravotra.sdk;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks for a banner load: no ad, failure, or success.
 * Then what the shown ad does: clicked, closed, finished.
 */
public interface BannerListener {

    public void onBannerError(View banner, Exception e);

    public void onBannerLoaded(View banner);

    public void onBannerClosed(View banner);

    /**
     * The ad's video has finished. Listeners that need no view implement the first form.
     */
    default void onBannerFinished() {
    }

    default void onBannerFinished(View banner) {
        onBannerFinished();
    }

    public void onBannerClicked(View banner);

    /**
     * The server had no ad. Listeners that don't tell it apart hear it as an error.
     */
    default void onNoFill(View banner) {
        onBannerError(banner, new Exception("no ad available"));
    }

    /**
     * The ad response names custom events; return true to handle them here instead of the
     * banner's own waterfall. Listeners that need no ad response implement the first form.
     */
    default boolean onCustomEvent(JSONArray events) {
        return false;
    }

    default boolean onCustomEvent(JSONArray events, JSONObject adObj) {
        return onCustomEvent(events);
    }
}
