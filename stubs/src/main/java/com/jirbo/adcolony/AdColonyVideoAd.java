/*
 * Stand-in for the AdColony 2.x SDK (an ad network, not rebuilt): a video ad of a zone. show()
 * plays it (a dialog) when the zone is active and the SDK not paused; the attempt finishes when the
 * dialog closes (canceled by the back key), or at once, not shown, otherwise.
 */
package com.jirbo.adcolony;

import android.app.Dialog;

public class AdColonyVideoAd extends AdColonyAd {

    private final String zoneId;
    private AdColonyAdListener listener;
    private boolean started;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (started) return;
        started = true;
        if (AdColony.paused || !"active".equals(AdColony.statusForZone(zoneId))) {
            if (listener != null) listener.onAdColonyAdAttemptFinished(this);
            return;
        }
        Dialog video = new Dialog(AdColony.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        video.setTitle("AdColony video " + zoneId);
        video.setOnCancelListener(d -> canceled = true);
        video.setOnDismissListener(d -> {
            shown = !canceled;
            if (listener != null) listener.onAdColonyAdAttemptFinished(this);
        });
        video.show();
        if (listener != null) listener.onAdColonyAdStarted(this);
    }
}
