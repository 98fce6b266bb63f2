package com.bravotra.sdk;

import java.util.TimerTask;

/**
 * Timer task that asks the given BravoTraView to load its next ad.
 */
class ReloadTask extends TimerTask {
    private final BravoTraView bravoTraWebView;

    public ReloadTask(BravoTraView bravoTraWebView) {
        this.bravoTraWebView = bravoTraWebView;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, not the UI thread, each time the task fires.
        bravoTraWebView.loadNextAd();
    }
}
