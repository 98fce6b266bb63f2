package com.bravotra.sdk;

import com.bravotra.sdk.webview.BravoTraWebView;

import java.util.TimerTask;

/**
 * Timer task that asks the given BravoTraWebView to load its next ad.
 */
public class ReloadTask extends TimerTask {
    private final BravoTraWebView bravoTraWebView;

    public ReloadTask(BravoTraWebView bravoTraWebView) {
        this.bravoTraWebView = bravoTraWebView;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, not the UI thread, each time the task fires.
        bravoTraWebView.loadNextAd();
    }
}
