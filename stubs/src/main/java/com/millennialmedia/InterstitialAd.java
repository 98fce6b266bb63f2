/*
 * Stand-in for the Millennial Media SDK (an ad network, not rebuilt): a full-screen ad. A load
 * answers on the main thread, onLoaded for a placement id, onLoadFailed for a blank one; show puts
 * the ad up in a dialog, and closing that dialog is onClosed.
 */
package com.millennialmedia;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Any non-blank placement id loads at once, unlike the real SDK, which requests an ad over the
 * network; show puts up a blank full-screen dialog, and onShowFailed, onClicked,
 * onAdLeftApplication and onExpired are never called here.
 */
public class InterstitialAd {

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);
        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);
        void onShown(InterstitialAd interstitialAd);
        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);
        void onClosed(InterstitialAd interstitialAd);
        void onClicked(InterstitialAd interstitialAd);
        void onAdLeftApplication(InterstitialAd interstitialAd);
        void onExpired(InterstitialAd interstitialAd);
    }

    public static class InterstitialErrorStatus {
        private final String description;

        InterstitialErrorStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class InterstitialAdMetadata {
    }

    private final String placementId;
    private InterstitialListener listener;
    private boolean ready;

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        MMSDK.checkInitialized();
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load(Context context, InterstitialAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = placementId != null && !placementId.trim().isEmpty();
            if (listener == null) return;
            if (ready) listener.onLoaded(this);
            else listener.onLoadFailed(this, new InterstitialErrorStatus("no ad for this placement"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Context context) throws MMException {
        if (!ready) throw new MMException("interstitial is not ready");
        ready = false;
        Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setTitle("Millennial interstitial");
        ad.setOnDismissListener(d -> {
            if (listener != null) listener.onClosed(this);
        });
        ad.show();
        if (listener != null) listener.onShown(this);
    }
}
