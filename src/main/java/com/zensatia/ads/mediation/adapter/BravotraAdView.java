/*
 * Shows a Bravotra banner inside this view and reports its load, failure and click events through
 * the base view's notify methods. Each load removes any previous banner, builds a new one from the
 * ad context extras, centres it, starts its request and then reports the request. Pause and resume
 * go to whichever banner is current. Destroy detaches the banner and drops it, so later pause or
 * resume calls do nothing.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravotra.sdk.banner.Banner;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

/**
 * Banner adapter that builds a new Bravotra banner on every load.
 */
public class BravotraAdView extends BaseAdView {
    /**
     * Current banner, replaced on each load; it is null before the first load and after destroy,
     * which is why the lifecycle methods check it for null.
     */
    private Banner adView;

    public BravotraAdView(Context context) {
        super(context);
    }

    /**
     * Builds the banner and sets its layout but neither attaches nor loads it; load does both, so
     * calling this alone leaves a detached banner.
     */
    public void initView(AdContext adctx) {
        adctx.getLocalExtraValue("bravotra.app.id");
        adctx.getLocalExtraValue("bravotra.app.test");
        String slotId = adctx.getLocalExtraValue("bravotra.banner.id");

        // The default ad size is 320 by 50 dp, and in that case the layout stays WRAP_CONTENT;
        // only a parsed size sets explicit pixel bounds.
        int w = 320;
        int h = 50;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        );

        Point size = Utils.parseSize(adctx.getLocalExtraValue("bravotra.banner.size"));

        // With a parsed size of (300, 250), the banner is asked for 300 by 250, and the layout
        // params get those dp values converted to pixels for the screen density.
        if (size != null) {
            w = size.x;
            h = size.y;
            params = new LinearLayout.LayoutParams(
                    (int)Utils.pxFromDP(getContext(), size.x),
                    (int)Utils.pxFromDP(getContext(), size.y)
            );
        }

        // Errors and no-fill both report failure, while close and finish events are ignored.
        adView = new Banner(getContext(), w, h, slotId, new Banner.Listener() {
            @Override
            public void onBannerError(Banner banner, Exception e) {
                notifyFailed();
            }

            @Override
            public void onBannerLoaded(Banner banner) {
                notifyLoaded();
            }

            @Override
            public void onBannerClosed(Banner banner) {
            }

            @Override
            public void onBannerFinished() {
            }

            @Override
            public void onBannerClicked(Banner banner) {
                notifyClicked();
            }

            // No fill is a failed load for the host, so it can move on.
            @Override
            public void onNoFill(Banner banner) {
                notifyFailed();
            }
        });

        adView.setLayoutParams(params);
    }

    public void load(AdContext adctx) {

        // Detaching the old banner first keeps at most one banner child in this view.
        if (adView != null) {
            removeView(adView);
            adView = null;
        }

        initView(adctx);

        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(adView);

        // The request is reported only after the banner's load call returns.
        adView.load();
        notifyRequest();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.onResume();
        }
    }

}
