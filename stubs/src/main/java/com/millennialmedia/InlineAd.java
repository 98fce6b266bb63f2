/*
 * Stand-in for the Millennial Media SDK (an ad network, not rebuilt): a banner placed in the app's
 * ViewGroup. A request answers on the main thread: for a placement id the ad view goes into the
 * container and the listener hears onRequestSucceeded; a blank id gets onRequestFailed.
 */
package com.millennialmedia;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Any non-blank placement id succeeds at once with a labelled TextView of the chosen size, unlike
 * the real SDK, which requests an ad over the network and may get none.
 */
public class InlineAd {

    public enum AdSize {
        BANNER(320, 50), LARGE_BANNER(320, 100), MEDIUM_RECTANGLE(300, 250), LEADERBOARD(728, 90), FULL_BANNER(468, 60);

        final int width, height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * This stub only ever calls onRequestSucceeded, onRequestFailed and onClicked.
     */
    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);
        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);
        void onClicked(InlineAd inlineAd);
        void onResize(InlineAd inlineAd, int width, int height);
        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);
        void onExpanded(InlineAd inlineAd);
        void onCollapsed(InlineAd inlineAd);
        void onAdLeftApplication(InlineAd inlineAd);
    }

    public static class InlineErrorStatus {
        private final String description;

        InlineErrorStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class InlineAdMetadata {
        AdSize adSize = AdSize.BANNER;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }
    }

    private final String placementId;
    private final ViewGroup container;
    private InlineListener listener;

    private InlineAd(String placementId, ViewGroup container) {
        this.placementId = placementId;
        this.container = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        MMSDK.checkInitialized();
        if (container == null) throw new MMException("no container for the inline ad");
        return new InlineAd(placementId, container);
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    public void request(final InlineAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.trim().isEmpty()) {
                    if (listener != null) listener.onRequestFailed(InlineAd.this, new InlineErrorStatus("no ad for this placement"));
                    return;
                }
                TextView ad = new TextView(container.getContext());
                ad.setText("Millennial ad " + metadata.adSize.width + "x" + metadata.adSize.height);
                ad.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
                ad.setTextColor(Color.WHITE);
                ad.setOnClickListener(v -> {
                    if (listener != null) listener.onClicked(InlineAd.this);
                });
                // Replaces whatever the container held, so each successful request swaps in a new
                // view.
                container.removeAllViews();
                container.addView(ad);
                if (listener != null) listener.onRequestSucceeded(InlineAd.this);
            }
        });
    }
}
